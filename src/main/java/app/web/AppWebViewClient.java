/*
 * Drives navigation and error handling for a WebView hosted by an activity. Web links load in
 * place, and PDF links open through the Google Docs viewer. Mail, dial, intent and other
 * app-scheme links go to outside apps, and intent links fall back to a store page when the app is
 * missing. A special finish URL and the confirm button of the network-error dialog both close the
 * host activity. SSL errors are put to the user in a dialog wired to SslProceedListener,
 * ConfirmOrCancelListener and SslBackKeyListener, and left or right D-pad keys move through
 * history.
 */
package app.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldazo.exocobio.overseadist.R;

import java.net.URISyntaxException;

public final class AppWebViewClient extends WebViewClient {

    /**
     * Strong reference to the constructor's context, read only by the String overload of
     * shouldOverrideUrlLoading; every other method goes through contextRef.
     */
    public Context context;

    public java.lang.ref.WeakReference<android.content.Context> contextRef;
    public static final int defaultFlag = 0;

    public AppWebViewClient(Context context) {
        contextRef = new java.lang.ref.WeakReference<>(context);
        this.context = context;
    }
    @Override
    public final void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        Log.e("CustomWebViewClient", "page load end : "+view.getUrl());
        // Writes cookies set during the load to persistent storage rather than leaving them only
        // in memory.
        CookieManager.getInstance().flush();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            Log.e("CustomWebViewClient","######################## : "+errorCode);
            Log.e("CustomWebViewClient","######################## : "+description);
            Log.e("CustomWebViewClient","######################## : "+failingUrl);
            // Every code listed below gets the same treatment: the page is blanked and a
            // non-cancelable dialog appears whose confirm button finishes the host activity, which
            // must therefore be an Activity. Codes not listed are only logged.
            switch (errorCode) {

                case ERROR_AUTHENTICATION:              // 서버에서 사용자 인증 실패
                case ERROR_BAD_URL:                     // 잘못된 URL
                case ERROR_CONNECT:                     // 서버로 연결 실패
                case ERROR_FAILED_SSL_HANDSHAKE:        // SSL handshake에러
                case ERROR_FILE:                        // 일반 파일 오류
                case ERROR_FILE_NOT_FOUND:              // 파일을 찾을 수 없습니다
                case ERROR_HOST_LOOKUP:                 // 서버또는 프록시 호스트 이름 조회 실패
                case ERROR_IO:                          // 서버에서 읽거나 서버로 쓰기 실패
                case ERROR_PROXY_AUTHENTICATION:        // 프록시에서 사용자 인증 실패
                case ERROR_REDIRECT_LOOP:               // 너무 많은 리디렉션
                case ERROR_TIMEOUT:                     // 연결시간 초과
                case ERROR_TOO_MANY_REQUESTS:           // 페이지 로드중 너무 많은 요청 발생
                case ERROR_UNKNOWN:                     // 일반 오류
                case ERROR_UNSUPPORTED_AUTH_SCHEME:     // 지원되지 않는 인증 체계
                case ERROR_UNSUPPORTED_SCHEME:          // URI가 지원되지 않는 방식

                    // Replacing the page with about:blank keeps the browser's own error page from
                    // showing behind the dialog.
                    view.loadUrl("about:blank");
                    final AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());
                    builder.setMessage(contextRef.get().getString(R.string.req_network_err));
                    builder.setPositiveButton(contextRef.get().getString(R.string.confirm), new DialogInterface.OnClickListener()  {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            ((Activity)contextRef.get()).finish();
                        }
                    });
                    // Back and outside taps cannot dismiss it, so the only way out is confirm,
                    // which ends the activity.
                    builder.setCancelable(false);
                    builder.show();
                    break;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        // SSL에러가 발생하면 SslErrorHandler에서 handler.cancel()메소드를 호출하도록 기본 설정되어 있다.
        // handler.cancel() 메소드는 웹페이지 로딩을 취소하는 메소드이다.
        // 사용자에게 진행(proceed) / 취소(cancel)를 묻고, 뒤로가기 키는 취소로 처리한다.
        final AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());
        builder.setMessage(contextRef.get().getString(R.string.ssl_error_msg));
        builder.setPositiveButton(contextRef.get().getString(R.string.confirm), new SslProceedListener(handler));
        builder.setNegativeButton(contextRef.get().getString(R.string.cancel), new ConfirmOrCancelListener(1, handler));
        // Because setCancelable(false) disables back on this dialog, this listener makes a back
        // press act as Cancel.
        builder.setOnKeyListener(new SslBackKeyListener(handler));
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // Left and right D-pad keys move back or forward in history when possible, and true
        // consumes the key; otherwise the key goes to default handling.
        switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(view.canGoBack()) {
                    view.goBack();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(view.canGoForward()) {
                    view.goForward();
                    return true;
                }
                break;
        }
        return super.shouldOverrideKeyEvent(view, event);
    };

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();

        // mailto and tel links open the mail and dialer apps; without such an app the link does nothing.
        if (url.startsWith("mailto:")) {
            Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(url));
            try {
                contextRef.get().startActivity(mIntent);
            } catch (ActivityNotFoundException e) {
                Log.e("CustomWebViewClient", "ActivityNotFoundException : " + e.getLocalizedMessage());
            }
            return true;
        }

        else if (url.startsWith("tel:")) {
            Intent mIntent=new Intent(Intent.ACTION_DIAL,Uri.parse(url));
            try {
                contextRef.get().startActivity(mIntent);
            } catch (ActivityNotFoundException e) {
                Log.e("CustomWebViewClient", "ActivityNotFoundException : " + e.getLocalizedMessage());
            }
            return true;
        }

        else if (url.startsWith("codegate://finish")) {
            // The finish URL closes the host only when the context is an Activity; either way true
            // keeps the WebView from loading it.
            if(contextRef.get() instanceof Activity) {
                ((Activity) contextRef.get()).finish();
            }
            return true;
        }

        else if (url.startsWith("intent:")) {
            try {
                Intent executeIntent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
                executeIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                executeIntent.setSelector(null);

                executeIntent.setComponent(null);

                if(contextRef.get().getPackageManager().getLaunchIntentForPackage(executeIntent.getPackage()) != null) {
                    contextRef.get().startActivity(executeIntent);
                    return true;
                } else {
                    Intent downIntent = new Intent(Intent.ACTION_VIEW);
                    downIntent.setData(Uri.parse("market://details?id=" + executeIntent.getPackage())); // intent에 첫 줄 intent://kakaolink/naverapp? query : .... 에서
                    // mypackage값에 들어있는 값을 가져와서 해당 mypackage에 대한 구글스토어로 이동시킨다.

                    contextRef.get().startActivity(downIntent);
                    return true;
                }
            } catch (Exception e) {
                // Any failure in this branch, including a missing store app, is logged and falls
                // through to the final return false.
                Log.e("CustomWebViewClient", ">>>>>>>>>>>>>>"+e.toString());
            }
        }

        else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // Any other app scheme goes to the app that handles it, as the String overload does.
            return shouldOverrideUrlLoading(view, url);
        }

        else {

            // Web URLs ending in .pdf, case-insensitively, are reloaded in the Google Docs viewer
            // with the URL encoded as its url parameter. The indexOf guard stops a viewer URL from
            // being wrapped again, since Uri.encode keeps the dot and the viewer URL still ends in
            // .pdf. The http or https prefix ensures at least seven characters, so the last-four
            // substring is in range.
            if(url.indexOf("docs.google.com/gview?embedded=true&url=") == -1 && url.toLowerCase().substring(url.length() - 4, url.length()).equals(".pdf")) {
                view.loadUrl("http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
                return true;
            } else {
                return false;
            }

        }
        // Reached only when the intent: branch threw, leaving the URL to the WebView.
        return false;
    }

    /**
     * Also the form older WebView versions call. Returns false, so the WebView loads the URL
     * itself, for null and web URLs; returns true only when an outside app was started.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url == null)
            return false;

        if (url.startsWith("http://") || url.startsWith("https://"))
            return false;

        if (url.startsWith("intent")) {
            Intent intent;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                Log.e("CustomWebViewClient", "URISyntaxException : " + e.getLocalizedMessage());
                return false;
            }
            // Only let the page open browsable activities, never an explicit component.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.e("CustomWebViewClient", "ActivityNotFoundException : " + e.getLocalizedMessage());
                String packageName = intent.getPackage();
                if (packageName != null) {
                    // Store fallback only when the intent names a package and a store app is there.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        return true;
                    } catch (ActivityNotFoundException noStore) {
                        return false;
                    }
                }
                return false;
            }
        } else {
            try {
                // Any other scheme is offered to whatever app handles ACTION_VIEW for it; any
                // failure returns false.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }


}
