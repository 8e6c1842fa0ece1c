/*
 * Button listener shared by two dialogs: kind 0 confirms a JavaScript confirm's JsResult, and any
 * other kind cancels an SSL error's handler, so payload must match kind or the cast throws
 * ClassCastException.
 */
package app.web;

public final class ConfirmOrCancelListener implements android.content.DialogInterface.OnClickListener {

    public final int kind;     // 0: onJsConfirm // 1: onReceivedSslError
    public final Object payload;   // kind==0 --> JsResult // kind==1 --> SslErrorHandler

    public ConfirmOrCancelListener(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        switch (kind) {
            case 0: ((android.webkit.JsResult) payload).confirm(); break;
            default: ((android.webkit.SslErrorHandler) payload).cancel(); break;
        }
    }
}
