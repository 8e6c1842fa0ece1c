/*
 * Handles the response of an outgoing QR check for ScanCameraActivity. Gson turns the body into
 * nested HashMaps. An item with status S and a positive count must pass three checks before the
 * count, both code sets and the display change: its detailId is not in pendingCodes, none of its
 * QR codes are in recentCodes, and scanCount plus its goods count does not exceed outCount. Every
 * outcome ends in a message dialog, while parse errors and failed requests log and resume the
 * scanner.
 */
package app.scan;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;
import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.controller.ScanCameraActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 출고 QR 스캔 확인 콜백.
 * API 응답을 파싱해 스캔 처리, 중복 검사, 초과 검사를 수행한다.
 */
public final class ScanCameraCheckCallback implements Callback<Object> {
    public final ScanCameraActivity activity;

    public ScanCameraCheckCallback(ScanCameraActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        Object body = response.body();

        Gson gson = new Gson();
        // 제네릭 타입을 바로 정의할 수 없으므로 별도로 선언하여 사용
        Type type = new ScanCameraMapToken().type;

        try {
            String jsonStr = gson.toJson(body);
            HashMap<String, Object> rootMap = gson.fromJson(jsonStr, type);

            // Each nested node is serialized again and re-read with the same token to get a
            // HashMap.
            HashMap<String, Object> infoMap = gson.fromJson(gson.toJson(rootMap.get("info")), type);

            // Gson gives numbers as Double, so a count of 2 is read as "2.0" and truncated back to
            // 2; a missing status throws into the catch.
            if (infoMap.get("status").equals("S") && (int) Double.parseDouble(String.valueOf(infoMap.get("count"))) > 0) {
                // define datasetMap, dataListMap
                HashMap<String, Object> datasetMap = gson.fromJson(gson.toJson(rootMap.get("dataset")), type);
                HashMap<String, Object> dataListMap = gson.fromJson(gson.toJson(datasetMap.get("data")), type);

                // Rejects a detail already accepted in this session before anything changes.
                if (activity.pendingCodes.contains(String.valueOf(dataListMap.get("detailId")))) {
                    activity.showMessageDialog(activity.context, "", activity.context.getString(R.string.exocoweb_already_scan_error_msg));
                    return;
                }

                List<HashMap<String, Object>> qrListMap = gson.fromJson(gson.toJson(dataListMap.get("qrList")), new ScanCameraListToken().type);
                for (HashMap<String, Object> hashMap : qrListMap) {
                    String qrString = String.valueOf(hashMap.get("qrCd"));
                    // A single matching QR code rejects the whole item.
                    if (activity.recentCodes.contains(qrString)) {
                        activity.showMessageDialog(activity.context, "", activity.context.getString(R.string.exocoweb_exists_product_error_msg));
                        return;
                    }
                }

                // Example: scanCount 5 plus 3 in this item against outCount 7 gives 8, which is
                // rejected; with outCount 8 it passes.
                int scanGoodsCount = (int) Double.parseDouble(String.valueOf(dataListMap.get("scanGoodsCount"))) + activity.scanCount;
                if (scanGoodsCount > activity.outCount) {
                    activity.showMessageDialog(activity.context, "", activity.context.getString(R.string.exocoweb_over_count_error_msg));
                    return;
                }

                int count = (int) Double.parseDouble(String.valueOf(dataListMap.get("scanGoodsCount")));

                // Counts and sets change only after every check has passed.
                activity.scanCount += count;
                activity.countText.setText(activity.scanCount + "");

                // The confirm button and check icon change only when the count reaches outCount
                // exactly, so 8 of 8 changes them and 5 of 8 does not.
                if (activity.scanCount == activity.outCount) {
                    activity.confirmButton.setBackgroundResource(R.drawable.btn_camera_product_confirm_ok_style);
                    activity.countCheckIcon.setImageResource(R.drawable.camera_prod_check);
                }

                // These entries let the checks above reject this detail or its QR codes on later
                // scans.
                activity.pendingCodes.add(String.valueOf(dataListMap.get("detailId")));
                for (HashMap<String, Object> hashMap : qrListMap) {
                    activity.recentCodes.add(String.valueOf(hashMap.get("qrCd")));
                }

                activity.showMessageDialog(activity.context, "", activity.context.getString(R.string.exocoweb_scan_success));
            } else {
                // Status S with count 0 lands here too and, not being F, reads the error node's
                // message.
                if (!infoMap.get("status").equals("F")) {
                    HashMap<String, Object> errorMap = gson.fromJson(gson.toJson(rootMap.get("error")), type);
                    String message = String.valueOf(errorMap.get("message"));
                    activity.showMessageDialog(activity.context, "", message);
                    return;
                }
                String message = String.valueOf(infoMap.get("message"));
                activity.showMessageDialog(activity.context, "", message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ScanCameraActivity", "qr check api error : " + e.getLocalizedMessage());
            activity.scanner.resumeScanning();
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        Log.e("ScanCameraActivity", "qr check api error : " + t.getLocalizedMessage());
        activity.scanner.resumeScanning();
    }
}
