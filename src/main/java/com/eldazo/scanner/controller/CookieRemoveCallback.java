/*
 * Logs, under the WebViewActivity tag, whether the asynchronous removal of all WebView cookies
 * succeeded.
 */
package com.eldazo.scanner.controller;

import android.util.Log;
import android.webkit.ValueCallback;

public class CookieRemoveCallback implements ValueCallback {
    @Override
    public void onReceiveValue(Object o) {
        Boolean value = (Boolean) o;
        Log.e("WebViewActivity", "all cookie remove : "+value);
    }
}
