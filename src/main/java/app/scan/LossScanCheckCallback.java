/*
 * Handles the response of a loss QR lookup for LossScanCameraActivity. Gson turns the body into
 * nested HashMaps. When info reports status S with a positive count, the item's name, origin and
 * destination users and in date fill the screen's text fields, its image is loaded with Glide, and
 * a success dialog follows. Other statuses show info's message, while a parse error or a failed
 * request logs and resumes the scanner.
 */
package app.scan;

import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.controller.LossScanCameraActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 파손 QR 스캔 정보 조회 콜백.
 * 응답 데이터를 파싱해 화면 필드에 바인딩한다.
 */
public final class LossScanCheckCallback implements Callback<Object> {
    public final LossScanCameraActivity activity;

    public LossScanCheckCallback(LossScanCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        Object body = response.body();

        Gson gson = new Gson();
        Type type = new LossScanMapToken().type;

        try {
            String jsonStr = gson.toJson(body);
            HashMap<String, Object> rootMap = gson.fromJson(jsonStr, type);

            // Nested nodes are serialized again and re-read through the same token so they become
            // HashMaps.
            HashMap<String, Object> infoMap = gson.fromJson(gson.toJson(rootMap.get("info")), type);

            // Count arrives from Gson as a Double such as 1.0 and is truncated to int; a missing
            // status throws into the catch.
            if (infoMap.get("status").equals("S") && (int) Double.parseDouble(String.valueOf(infoMap.get("count"))) > 0) {
                HashMap<String, Object> datasetMap = gson.fromJson(gson.toJson(rootMap.get("dataset")), type);
                HashMap<String, Object> dataListMap = gson.fromJson(gson.toJson(datasetMap.get("data")), type);

                // String.valueOf writes a missing field as the text "null" rather than throwing.
                activity.goodsNameText.setText(String.valueOf(dataListMap.get("goodsNm")));
                activity.originText.setText(String.valueOf(dataListMap.get("outUserNm")));
                activity.pointText.setText(String.valueOf(dataListMap.get("inUserNm")));
                activity.inDateText.setText(String.valueOf(dataListMap.get("inDt")));
                final LossScanCameraActivity self = activity.self;
                // goodsPath is appended as it is to a fixed base address, so a missing path makes
                // the URL end in "null".
                Uri uri = Uri.parse("https://goods-server.example/" + dataListMap.get("goodsPath"));
                Glide.with(self).asDrawable().load(uri).into(activity.productImage);

                activity.showMessageDialog(activity.context, "", activity.context.getString(R.string.exocoweb_loss_process_success_msg));
            } else {
                String message = String.valueOf(infoMap.get("message"));

                // Unlike the scan callbacks, a non-S status or a zero count always takes its
                // message from info, never from an error node.
                activity.showMessageDialog(activity.context, "", message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LossScanCameraActivity", "qr check api error : " + e.getLocalizedMessage());
            activity.scanner.resumeScanning();
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        Log.e("LossScanCameraActivity", "loss check api error : " + t.getLocalizedMessage());
        activity.scanner.resumeScanning();
    }
}
