package app.webbridge;

import android.content.Intent;
import android.net.Uri;

import com.eldazo.scanner.controller.IncomingScanCameraActivity;
import com.eldazo.scanner.controller.LossScanCameraActivity;

public final class UrlActionTask implements Runnable {

	public final int kind;
	public final JsBridge bridge;
	public final String data;

	public UrlActionTask(JsBridge context, String data, int kind) {
		this.kind = kind;
		this.bridge = context;
		this.data = data;
	}

	@Override
	public void run() {

		switch(kind){
			case 0:
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                bridge.activity.startActivity(intent);
            }break;
			case 2:
            {
                Intent intendExtra = new Intent(bridge.activity, LossScanCameraActivity.class);
                intendExtra.putExtra("infoJsonString", data);
                bridge.activity.startActivityForResult(intendExtra, 7000);
            }break;
			default:
            {
                Intent intendExtra = new Intent(bridge.activity, IncomingScanCameraActivity.class);
                intendExtra.putExtra("infoJsonString", data);
                intendExtra.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bridge.activity.startActivityForResult(intendExtra, 5000);
            }break;
		}
	}

}
