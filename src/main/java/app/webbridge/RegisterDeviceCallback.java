package app.webbridge;

import android.util.Log;

import com.google.gson.Gson;

import app.feedback.CommonUtil;

import da.a0_2;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class RegisterDeviceCallback implements da.d<Object> {

    public final JsBridge bridge;

    public RegisterDeviceCallback(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void a(da.b_2<Object> call, a0_2<Object> response) {
        Object data = response.b;
        Gson gson = new Gson();
        Type mapType = new DeviceInfoMapTypeToken().n;
        try {
            HashMap infoMap = (HashMap) gson.fromJson(gson.f(((HashMap) gson.fromJson(gson.f(data), mapType)).get("info")), mapType);
            if (infoMap.get("status").equals("S") && (int) Double.parseDouble(String.valueOf(infoMap.get("count"))) > 0) {
                Log.e("CertiJavascriptMethod", "device info setting api success");
                CommonUtil.putBooleanPref(bridge.context, "IS_DEVICE_INFO_API_CALL", true);
            } else {
                Log.e("CertiJavascriptMethod", "device info setting api failed");
            }
        } catch (Exception e) {
            Log.e("CertiJavascriptMethod", "device info setting api json parser error : " + e.getLocalizedMessage());
        }
    }

    @Override
    public final void b(da.b_2<Object> call, Throwable t) {
        Log.e("CertiJavascriptMethod", "device info setting api error : " + t.getLocalizedMessage());
    }
}
