/*
 * Shows the web app in a single WebView: onCreate requests location and storage permissions
 * without waiting for the answer, marks the app as no longer first-run, and initWebView configures
 * the view, attaches JsBridge as the page's Android object along with the chrome and client
 * handlers, clears cookies unless AUTO_LOGIN is set, and loads the url extra. The activity,
 * context and static instance fields all point at this activity and are shared with the bridge and
 * helpers. onActivityResult feeds results for request codes 5000, 7000 and 2002 back into the page
 * through the handler or the pending file chooser callback.
 */
package com.eldazo.scanner.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.eldazo.exocobio.overseadist.R;

import app.feedback.CommonUtil;
import app.web.AppWebViewClient;
import app.web.WebChromeHandler;
import app.webbridge.JsBridge;

import java.util.HashMap;

public class WebViewActivity extends AppCompatActivity {

    public static WebViewActivity instance = null; //객체

    public WebViewActivity activity = null;
    public WebViewActivity context = null;
    public String[] requiredPermissions = { android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public WebView webView = null;

    /**
     * Created while the activity is constructed on the main thread, so work posted to it runs
     * there.
     */
    public Handler handler = new Handler();

    /**
     * Pending file chooser callback; it must be set before a 2002 result arrives, since that
     * branch calls it without a null check.
     */
    public ValueCallback<Uri[]> filePathCallback = null;

    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        // Walks back through the page history first and closes the activity only when there is
        // none; super is not called, so the default back handling never runs.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        //check permissions
        boolean hasAllPermissions = true;
        for(String permission : requiredPermissions){
            if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                hasAllPermissions = false;
        }
        // Request code 999; the request does not block, so setup and page loading continue with
        // whatever is already granted.
        if(!hasAllPermissions) ActivityCompat.requestPermissions(this, requiredPermissions, 999);

        // These must be set before initWebView, which hands them to JsBridge; they would be null
        // there otherwise.
        activity = this;
        context = this;
        instance = this;

        //fisrt check permission
        CommonUtil.putBooleanPref(context, "FirstAppUser", false);

        initWebView();
    }

    @SuppressLint("NewApi")
    private void initWebView() {
        webView = findViewById(R.id.webView);
        // 네트워크 상태에 따라 처리하기 위한 객체 설정
        webView.setNetworkAvailable(true);


        //웹뷰 하단 スクロール / 우측 스크롤 감추기
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // The page reaches this object as window.Android; it shares the same handler and webView
        // the activity uses.
        webView.addJavascriptInterface(new JsBridge(activity, context, handler, webView), "Android");

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // With multiple windows supported and JavaScript allowed to open them, window.open calls
        // go to the chrome client's onCreateWindow instead of loading in this view.
        WebSettings ws = webView.getSettings();

        // 여러개의 윈도우를 사용할 수 있도록 설정
        ws.setSupportMultipleWindows(true);
        //javascript가 window.open()을 사용할 수 있도록 설정
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        ws.setJavaScriptEnabled(true);      //js허용
        ws.setBuiltInZoomControls(true);    //줌 버튼 컨트롤 활성화
        ws.setDisplayZoomControls(false);   //하단 줌 버튼 삭제
        ws.setUseWideViewPort(true);        //wide viewport 설정 활성화
        ws.setLoadWithOverviewMode(true);   //컨텐츠가 웹뷰보다 클경우 스크린 크기에 맞게 조정
        ws.setDomStorageEnabled(true);      //로컬저장소 기능 허용
        ws.setGeolocationEnabled(true);     //위치 정보 센서 기능 허용

        ws.setTextZoom(100);    //텍스트 scale 비율(한글 폰트 영문폰트 크기 차이 방지)

        // 멀티미디어(음성,동영상을 자동 재생할 것인가..) 자동재생 on
        ws.setMediaPlaybackRequiresUserGesture(false);

        //에러인가 ? 외부 파일(html,css,js)에 접근하게 해주는 기능
        ws.setAllowFileAccess(true);

        //에러인가?(캐시 불러오고 기존 디스플레이 어뎁터)
        ws.setAllowContentAccess(true);

        //하드웨어 가속을 위한 메소드
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // webView plugin 연결
        webView.setWebChromeClient(new WebChromeHandler(this));
        // Both handlers are set before loadUrl below, so the first page load already goes through
        // them.
        webView.setWebViewClient(new AppWebViewClient(this));

        //쿠키 생성을 위한 초기화
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // HTTPS pages may not load any HTTP subresources.
        ws.setMixedContentMode( WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Third-party cookies are enabled per WebView, which is why this call takes the view.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        //check auth login
        if (!CommonUtil.getBooleanPref(context, "AUTO_LOGIN", false)) {

            //clear cookie
            CookieManager.getInstance().removeAllCookies(new CookieRemoveCallback());
            // The removal completes asynchronously and reports to CookieRemoveCallback; flush
            // writes the cookie store's current state to persistent storage.
            CookieManager.getInstance().flush();
        }
        else {
            Log.e("WebViewActivity","123981723981729387");
        }

        //entry url
        String entryUrl = getIntent().getStringExtra("url");
        // The url comes from the extra SplashActivity puts on its intent.
        webView.loadUrl(entryUrl);



        //push token 및 push flag 설정
        Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();
        // Completes asynchronously after the page load has started; only a successful fetch
        // overwrites FCM_TOKEN, so a failure keeps any previously stored value.
        tokenTask.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                CommonUtil.putStringPref(context, "FCM_TOKEN", task.getResult());
            }
        });

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result for request 5000: the joinedData string is wrapped as JSON and passed to the
        // page's setDetailIds, so "3,7" becomes setDetailIds({"detailIds":"3,7"}); nothing is sent
        // when the extra is missing.
        if(requestCode == 5000) {
            if(resultCode == Activity.RESULT_OK) {
                String joinedData = data.getStringExtra("joinedData");

                Log.e("WebViewActivity", "joined data : " + joinedData);
                HashMap<String, Object> detailsObj = new HashMap<>();
                detailsObj.put("detailIds", joinedData);
                Gson gson = new Gson();
                String detailData = gson.toJson(detailsObj);

                if (joinedData != null) {
                    handler.post(() -> webView.loadUrl("javascript:setDetailIds(" + detailData + ");"));
                }
            }
        }
        else if(requestCode == 7000) {
            if(resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK reloads the current page; any other result leaves it unchanged.
                handler.post(() -> webView.reload());
            }
        }
        else if(requestCode == 2002) {
            // the chosen file, or null when cancelled (as the WebView's FileChooserParams.parseResult gives it)
            Uri chosen = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            filePathCallback.onReceiveValue(chosen != null ? new Uri[]{chosen} : null);
            // Cleared after delivery so a later result cannot call a callback the WebView has
            // already consumed.
            filePathCallback = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
