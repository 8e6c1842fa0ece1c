/*
 * A Runnable that JsBridge posts, choosing the action by kind. Kind 0 hands data to the system as
 * a URI to view. Kind 2 opens the loss scan camera with request code 7000. Any other value opens
 * the incoming scan camera with 5000; both scan screens receive data as the infoJsonString extra.
 */
package app.webbridge;

import android.content.Intent;
import android.net.Uri;

import com.eldazo.scanner.controller.IncomingScanCameraActivity;
import com.eldazo.scanner.controller.LossScanCameraActivity;

public final class UrlActionTask implements Runnable {

	public final int kind;
	public final JsBridge bridge;
	public final String data;

	public UrlActionTask(JsBridge bridge, String data, int kind) {
		this.kind = kind;
		this.bridge = bridge;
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
                Intent intent = new Intent(bridge.activity, LossScanCameraActivity.class);
                intent.putExtra("infoJsonString", data);
                // The request codes 7000 and 5000 tell the two scans apart when a result comes
                // back to the activity.
                bridge.activity.startActivityForResult(intent, 7000);
            }break;
			default:
            {
                Intent intent = new Intent(bridge.activity, IncomingScanCameraActivity.class);
                intent.putExtra("infoJsonString", data);
                // Only the incoming scan uses CLEAR_TOP, which reuses an existing instance and
                // clears the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bridge.activity.startActivityForResult(intent, 5000);
            }break;
		}
	}

}
