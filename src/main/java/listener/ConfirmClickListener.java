package listener;

import android.view.View;

import app.feedback.CommonUtil;
import app.scan.ScanShipmentCallback;
import app.webbridge.ApiClient;

import com.eldazo.scanner.controller.ScanCameraActivity;

import java.util.HashMap;

/**
 * Confirm button of the outgoing scan screen: once scanCount equals outCount, the scanned boxes
 * are sent as one shipment; before that the button does nothing.
 */
public final class ConfirmClickListener implements View.OnClickListener {

    public final int kind;     // 1: ScanCameraActivity confirm button
    public final ScanCameraActivity activity;

    public ConfirmClickListener(int kind, ScanCameraActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.scanCount != activity.outCount) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("detailIds", String.join(",", activity.pendingCodes));
        params.put("goodsCd", activity.goodsInfo.get("goodsCd"));
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", CommonUtil.getStringPref(activity, "COOKIE_TOKEN"));
        ApiClient.createApiService(headers)
                .postData("/api/mobiledist/outgoods/release/create", params)
                .enqueue(new ScanShipmentCallback(activity));
    }
}
