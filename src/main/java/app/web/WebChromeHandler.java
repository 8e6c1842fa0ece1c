/*
 * Handles page-level browser features for a WebView hosted in an activity. onShowCustomView lays a
 * black, touch-absorbing container over the whole window for full-screen content, saves the
 * activity's orientation and the callback, and sets the window full screen; onHideCustomView
 * undoes each step, so the two pair up. File chooser requests go to WebViewActivity.instance, and
 * popup windows open as child WebViews in dialogs. JavaScript alert and confirm use native dialogs
 * whose buttons resolve the JsResult. The context must be an Activity, since several methods cast
 * it.
 */
package app.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.controller.WebViewActivity;

public final class WebChromeHandler extends WebChromeClient {

    /**
     * Non-null only while full-screen content is showing; onShowCustomView uses it to refuse a
     * second view.
     */
    public View customView;
    public CustomViewCallback customViewCallback;
    public TouchBlockingFrameLayout customViewContainer;
    public static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    public java.lang.ref.WeakReference<android.content.Context> contextRef;

    public WebChromeHandler(android.content.Context context) {
        contextRef = new java.lang.ref.WeakReference<>(context);
    }

    @SuppressWarnings("deprecation")
    public void setFullscreen(boolean enabled) {
        android.view.Window window = ((android.app.Activity)contextRef.get()).getWindow();
        android.view.WindowManager.LayoutParams windowParams = window.getAttributes();
        int bits = android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (enabled) {
            windowParams.flags |= bits;
        } else {
            windowParams.flags &= ~bits;
            if (customView != null) {
                customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        window.setAttributes(windowParams);
    }

    /**
     * Black backing for full-screen content, so the page behind it does not show through.
     */
    public static final class TouchBlockingFrameLayout extends FrameLayout {

        public TouchBlockingFrameLayout(android.content.Context context) {
            super(context);
            setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
        }

        /** Consume all touch events to avoid passing them to the parent. */
        @Override
        public boolean onTouchEvent(android.view.MotionEvent ev) {
            return true;
        }
    }

    /**
     * Activity orientation saved when full-screen content appears and restored when it hides.
     */
    public int originalOrientation;

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
        // The chooser result arrives in WebViewActivity's onActivityResult under request code
        // 2002; returning true claims the request.
        // The page's callback waits there until that result hands it the chosen file.
        WebViewActivity.instance.filePathCallback = filePathCallback;
        WebViewActivity.instance.startActivityForResult(Intent.createChooser(intent, "Select picture"), 2002);

        return true;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

        // Each popup gets its own WebView inside a Dialog. The child must be set on the
        // WebViewTransport before sendToTarget so the WebView binds the new window to it, and true
        // reports that a window was created.
        WebView childView = new WebView(contextRef.get());
        WebSettings webSettings = childView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        Dialog newDialog = new Dialog(contextRef.get());
        newDialog.setContentView(childView);
        newDialog.show();

        childView.setWebChromeClient(new CloseWindowChromeClient(newDialog));
        ((WebView.WebViewTransport)resultMsg.obj).setWebView(childView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // OK is the only way out, and it confirms the JsResult the page's script waits on;
        // returning true stops the WebView from showing its own dialog.
        new AlertDialog.Builder(view.getContext())
                .setTitle(contextRef.get().getString(R.string.sys_tit_notice))
                .setMessage(message)
                .setPositiveButton(contextRef.get().getString(R.string.confirm), new ConfirmOrOpenUrlListener(0, result))
                .setCancelable(false)
                .create()
                .show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // OK makes confirm() true and Cancel makes it false; as the dialog cannot be dismissed
        // otherwise, one of the two buttons resolves the JsResult.
        new AlertDialog.Builder(view.getContext())
                .setTitle(contextRef.get().getString(R.string.sys_tit_notice))
                .setMessage(message)
                .setPositiveButton(contextRef.get().getString(R.string.confirm), new ConfirmOrCancelListener(0, result))
                .setNegativeButton(contextRef.get().getString(R.string.cancel), new CancelResultListener(result))
                .setCancelable(false)
                .create()
                .show();
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {

        // Only one full-screen view at a time; a second request is declined at once through its
        // own callback.
        if(customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        originalOrientation = ((android.app.Activity)contextRef.get()).getRequestedOrientation();
        FrameLayout decor = (FrameLayout) ((android.app.Activity)contextRef.get()).getWindow().getDecorView();
        customViewContainer = new TouchBlockingFrameLayout(contextRef.get());
        customViewContainer.addView(view, fullScreenParams);
        decor.addView(customViewContainer, fullScreenParams);
        customView = view;
        setFullscreen(true);
        customViewCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // Delegates to the two-argument form, so requestedOrientation has no effect here.
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        // Hide calls with nothing shown do nothing, so repeated calls are harmless.
        if (customView == null) {
            return;
        }

        // Hide the custom view.
        setFullscreen(false);
        FrameLayout decor = (FrameLayout) ((android.app.Activity)contextRef.get()).getWindow().getDecorView();
        decor.removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        // Tells the WebView its custom view is gone so it can return to normal rendering.
        customViewCallback.onCustomViewHidden();

        ((android.app.Activity)contextRef.get()).setRequestedOrientation(originalOrientation);
    }
}
