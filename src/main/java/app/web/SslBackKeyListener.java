/*
 * Key listener for the non-cancelable SSL error dialog that treats back as Cancel. On the back
 * key's release it cancels the pending load and dismisses the dialog, consuming only that event.
 */
package app.web;

import android.view.KeyEvent;

public final class SslBackKeyListener implements android.content.DialogInterface.OnKeyListener {

    public final android.webkit.SslErrorHandler handler;

    public SslBackKeyListener(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public final boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == android.view.KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            handler.cancel();
            dialog.dismiss();
            handled = true;
        }
        return handled;
    }
}
