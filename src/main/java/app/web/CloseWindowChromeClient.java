/*
 * Chrome client for popup WebViews that dismisses the hosting dialog when the page asks to close
 * its window.
 */
package app.web;

import android.app.Dialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class CloseWindowChromeClient extends WebChromeClient {

    private final Dialog dialog;
    public CloseWindowChromeClient(Dialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onCloseWindow(WebView window) {
        dialog.dismiss();
    }
}
