/*
 * Positive-button listener for the SSL error dialog; it tells the handler to continue loading the
 * page despite the error.
 */
package app.web;

public final class SslProceedListener implements android.content.DialogInterface.OnClickListener {

    public final android.webkit.SslErrorHandler handler;

    public SslProceedListener(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        handler.proceed();
    }
}
