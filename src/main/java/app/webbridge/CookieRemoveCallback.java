/*
 * Logs the value CookieManager passes back once removing all cookies has finished.
 */
package app.webbridge;

import android.util.Log;
import android.webkit.ValueCallback;

public final class CookieRemoveCallback implements ValueCallback {

	@Override
	public void onReceiveValue(Object removed) {
        Log.e("CertiJavascriptMethod", "all cookie remove : " + removed);
    }
}
