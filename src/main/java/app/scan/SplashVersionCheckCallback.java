package app.scan;

import android.util.Log;

import com.google.gson.Gson;
import com.eldazo.scanner.controller.SplashActivity;

import model.JsonVO;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

import org.json.JSONObject;

import util.JsonUtils;

/**
 * 앱 버전 체크 API 콜백.
 * 성공 시 버전 비교 후 업데이트 필요 여부를 결정하고, 실패 시 권한 체크로 넘어간다.
 */
public final class SplashVersionCheckCallback implements Callback<Object> {
    public final SplashActivity activity;

    public SplashVersionCheckCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        try {
            Object body = response.body();
            Gson gson = new Gson();
            String resultString = gson.toJson(body);

            JSONObject resultJson = new JSONObject(resultString);
            // The whole response is turned into a map and wrapped in JsonVO for typed access to
            // info and dataset.
            JsonVO jsonVo = new JsonVO(resultJson != JSONObject.NULL ? JsonUtils.toMap(resultJson) : new HashMap<>());

            // This requires status S, a positive count and at least one data row, and only the
            // first row is read. If any test fails, this method starts neither the update dialog
            // nor the download: it goes on to the permission check.
            if (jsonVo.info.status.equals("S") && jsonVo.info.count > 0 && !jsonVo.dataset.data.isEmpty()) {
                HashMap<String, Object> verNoMap = jsonVo.dataset.data.get(0);
                String verNo = String.valueOf(verNoMap.get("verNo"));
                String upVerNo = String.valueOf(verNoMap.get("upVerNo"));
                // downUrl is stored on the activity before any dialog is shown.
                activity.downloadUrl = String.valueOf(verNoMap.get("downUrl"));

                Log.e("SplashActivity", "verNo : " + verNo);
                Log.e("SplashActivity", "upVerNo : " + upVerNo);
                Log.e("SplashActivity", "downloadUrl : " + activity.downloadUrl);

                // An update is offered when verNo requires one, and it is forced when upVerNo also
                // does.
                if (SplashActivity.isUpdateRequired(activity, verNo)) {
                    boolean isForced = SplashActivity.isUpdateRequired(activity, upVerNo);
                    SplashActivity.showUpdateDialog(activity, isForced);
                    // An optional update goes on to the permission check.
                    if (!isForced) {
                        SplashActivity.checkPermissionsAndStart(activity);
                    }
                } else  {
                    SplashActivity.checkPermissionsAndStart(activity);
                }
            } else {
                SplashActivity.checkPermissionsAndStart(activity);
            }
        } catch (Exception e) {
            Log.e("SplashActivity", "app config update api error : " + e.getLocalizedMessage());
            // Parsing errors and request failures both continue to the permission check, so a
            // failed version check does not stop startup.
            SplashActivity.checkPermissionsAndStart(activity);
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        Log.e("SplashActivity", String.valueOf(t.getMessage()));
        SplashActivity.checkPermissionsAndStart(activity);
    }
}
