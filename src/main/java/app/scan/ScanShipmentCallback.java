/*
 * Handles the response of the shipment creation request for ScanCameraActivity. Status S in the
 * info node sets finishOnConfirm and shows a success dialog. Any other status shows info's
 * message, and a parse error or a failed request shows the fixed shipping failure message.
 */
package app.scan;

import android.util.Log;

import com.google.gson.Gson;
import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.controller.ScanCameraActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 출고 완료 API 응답 콜백.
 * 성공 시 finishOnConfirm 을 설정하고 완료 다이얼로그를, 실패 시 에러 다이얼로그를 표시한다.
 */
public final class ScanShipmentCallback implements Callback<Object> {
    public final ScanCameraActivity activity;

    public ScanShipmentCallback(ScanCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        Object body = response.body();

        Gson gson = new Gson();
        Type type = new ScanShipmentMapToken().type;

        try {
            String jsonStr = gson.toJson(body);

            HashMap<String, Object> rootMap = gson.fromJson(jsonStr, type);
            HashMap<String, Object> infoMap = gson.fromJson(gson.toJson(rootMap.get("info")), type);

            // Unlike the scan checks, this needs no positive count, and status S alone counts as
            // success.
            if (infoMap.get("status").equals("S")) {
                // The flag is set before the dialog is shown, so it is already true when the
                // dialog appears.
                activity.finishOnConfirm = true;
                activity.showMessageDialog(activity.context, "", activity.getString(R.string.exocoweb_shipment_success));
            } else {
                String message = String.valueOf(infoMap.get("message"));
                activity.showMessageDialog(activity.context, "", message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ScanCameraActivity", "create out data api failed : " + e.getLocalizedMessage());
            // Both failure paths end in the same fixed message and, unlike the scan callbacks, do
            // not resume the scanner.
            activity.showMessageDialog(activity.context, "", activity.getString(R.string.exocoweb_failed_shipping_data_error_msg));
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        Log.e("ScanCameraActivity", "create api failed");
        activity.showMessageDialog(activity.context, "", activity.getString(R.string.exocoweb_failed_shipping_data_error_msg));
    }
}
