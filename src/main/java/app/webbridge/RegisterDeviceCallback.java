/*
 * Handles the registerDevice response. On success it stores IS_DEVICE_INFO_API_CALL as true
 * through the bridge's context, which stops JsBridge from registering again. Network failures and
 * parse problems are only logged and leave the flag as it was, so a later request tries again.
 */
package app.webbridge;

import android.util.Log;

import com.google.gson.Gson;

import app.feedback.CommonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class RegisterDeviceCallback implements Callback<Object> {

    public final JsBridge bridge;

    public RegisterDeviceCallback(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onResponse(Call<Object> call, Response<Object> response) {
        Object data = response.body();
        Gson gson = new Gson();
        Type mapType = new DeviceInfoMapTypeToken().type;
        try {
            // The body arrives as generic Gson objects, so it is turned back into JSON and read as
            // a map twice: first the whole body, then its "info" member. Example:
            // {"info":{"status":"S","count":1}} gives infoMap with status "S" and count 1.0.
            HashMap infoMap = gson.fromJson(gson.toJson(((HashMap) gson.fromJson(gson.toJson(data), mapType)).get("info")), mapType);
            // Gson reads JSON numbers into Object as Double, so count is parsed from its string
            // form: 1.0 becomes 1 and passes, 0.0 becomes 0 and fails. A null body, or a missing
            // info, status or count, throws NullPointerException, which the catch logs.
            if (infoMap.get("status").equals("S") && (int) Double.parseDouble(String.valueOf(infoMap.get("count"))) > 0) {
                Log.e("CertiJavascriptMethod", "device info setting api success");
                //로컬 설정값에 성공여부 저장 (디바이스 등록 api 호출 성공여부)
                CommonUtil.putBooleanPref(bridge.context, "IS_DEVICE_INFO_API_CALL", true);
            } else {
                Log.e("CertiJavascriptMethod", "device info setting api failed");
            }
        } catch (Exception e) {
            Log.e("CertiJavascriptMethod", "device info setting api json parser error : " + e.getLocalizedMessage());
        }
    }

    @Override
    public final void onFailure(Call<Object> call, Throwable t) {
        Log.e("CertiJavascriptMethod", "device info setting api error : " + t.getLocalizedMessage());
    }
}
