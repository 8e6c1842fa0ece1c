/*
 * Cancel-button listener for the JavaScript confirm dialog; cancelling the JsResult makes the
 * page's confirm() return false.
 */
package app.web;

public final class CancelResultListener implements android.content.DialogInterface.OnClickListener {

    public final android.webkit.JsResult result;

    public CancelResultListener(android.webkit.JsResult result) {
        this.result = result;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        result.cancel();
    }
}
