/*
 * Handles the response of an incoming QR check for IncomingScanCameraActivity. Gson turns the body
 * into nested HashMaps. An item with status S and a positive count must pass three checks before
 * anything changes: its detailId is not in pendingCodes, none of its QR codes are in scannedCodes,
 * and its goods count added to scannedCount stays within expectedCount. Only then are the count,
 * the confirm button and both code sets updated. Each outcome ends in a result dialog, while a
 * parse error or a failed request logs and calls scanner.resumeScanning().
 */
package app.scan;

import android.util.Log;

import com.google.gson.Gson;
import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.controller.IncomingScanCameraActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 입고 QR 스캔 확인 콜백.
 * API 응답을 GSON 으로 파싱해 스캔 처리 결과를 분석한다.
 */
public final class IncomingScanCheckCallback implements Callback<Object> {
    public final IncomingScanCameraActivity activity;

    public IncomingScanCheckCallback(IncomingScanCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // A null body makes rootMap null, so the first get throws and the catch path resumes
        // scanning.
        Object body = response.body();

        Gson gson = new Gson();
        Type type = new IncomingScanMapToken().type;

        try {
            String jsonStr = gson.toJson(body);
            HashMap<String, Object> rootMap = gson.fromJson(jsonStr, type);

            // Each nested node is written back to JSON and read again with the same token, so that
            // it becomes a HashMap<String, Object>.
            HashMap<String, Object> infoMap = gson.fromJson(gson.toJson(rootMap.get("info")), type);

            // Gson reads JSON numbers into Object as Double, so a count of 3 arrives as 3.0,
            // String.valueOf gives "3.0", and parseDouble plus the int cast give 3. A missing
            // status throws into the catch.
            if (infoMap.get("status").equals("S") && (int) Double.parseDouble(String.valueOf(infoMap.get("count"))) > 0) {
                // define datasetMap, dataListMap
                HashMap<String, Object> datasetMap = gson.fromJson(gson.toJson(rootMap.get("dataset")), type);
                HashMap<String, Object> dataListMap = gson.fromJson(gson.toJson(datasetMap.get("data")), type);

                // A detailId already in pendingCodes is rejected before any state changes.
                if (activity.pendingCodes.contains(String.valueOf(dataListMap.get("detailId")))) {
                    activity.showResultDialog(activity.context, "", activity.context.getString(R.string.exocoweb_already_scan_error_msg));
                    return;
                }

                List<HashMap<String, Object>> qrListMap = gson.fromJson(gson.toJson(dataListMap.get("qrList")), new IncomingScanListToken().type);

                // One QR code of this item already in scannedCodes is enough to reject the whole
                // item.
                for (HashMap<String, Object> hashMap : qrListMap) {
                    String qrString = String.valueOf(hashMap.get("qrCd"));

                    if (activity.scannedCodes.contains(qrString)) {
                        activity.showResultDialog(activity.context, "", activity.context.getString(R.string.exocoweb_exists_product_error_msg));
                        return;
                    }
                }

                // Example: 8 already scanned plus 3 in this item against an expected 10 gives 11,
                // which is rejected; 8 plus 2 gives 10, which passes.
                int scanGoodsCount = (int) Double.parseDouble(String.valueOf(dataListMap.get("scanGoodsCount"))) + activity.scannedCount;

                if (scanGoodsCount > activity.expectedCount) {
                    activity.showResultDialog(activity.context, "", activity.context.getString(R.string.exocoweb_over_count_error_msg));
                    return;
                }

                int currentCount = (int) Double.parseDouble(String.valueOf(dataListMap.get("scanGoodsCount")));

                // Counts and sets change only after all three checks pass, so every rejection
                // above leaves them untouched.
                activity.scannedCount += currentCount;

                activity.countText.setText(activity.scannedCount + "");

                if (activity.scannedCount > 0) {
                    activity.confirmButton.setBackgroundResource(R.drawable.btn_camera_product_confirm_ok_style);
                    activity.countCheckImage.setImageResource(R.drawable.camera_prod_check);
                }

                // Recording the detailId and its QR codes here is what lets the checks above
                // reject the same item or code on a later scan.
                activity.pendingCodes.add(String.valueOf(dataListMap.get("detailId")));

                for (HashMap<String, Object> hashMap : qrListMap) {
                    activity.scannedCodes.add(String.valueOf(hashMap.get("qrCd")));
                }

                activity.showResultDialog(activity.context, "", activity.context.getString(R.string.exocoweb_scan_success));
            } else {
                // Status S with a count of 0 also reaches here and, not being F, takes its message
                // from the error node instead of from info.
                if (!infoMap.get("status").equals("F")) {
                    HashMap<String, Object> errorMap = gson.fromJson(gson.toJson(rootMap.get("error")), type);
                    String message = String.valueOf(errorMap.get("message"));

                    activity.showResultDialog(activity.context, "", message);
                    return;
                }

                String message = String.valueOf(infoMap.get("message"));

                activity.showResultDialog(activity.context, "", message);
            }
        } catch (Exception e) {
            // Any parse or cast failure, such as a missing key, ends here, and the scan resumes
            // without a dialog.
            e.printStackTrace();
            Log.e("IncomingScanCameraActivity", "qr check api error : " + e.getLocalizedMessage());
            activity.scanner.resumeScanning();
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        Log.e("IncomingScanCameraActivity", "qr check api error : " + t.getLocalizedMessage());
        // A failed request also resumes scanning with only a log entry and no dialog.
        activity.scanner.resumeScanning();
    }
}
