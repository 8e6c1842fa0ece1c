/*
 * Runs a camera screen that scans QR codes for one product's shipment. It reads goods, user and
 * out-count data from the intent's JSON, fills the product panel and starts
 * BackgroundImageDetector. Each QR result pauses the detector and plays feedback. If scanCount
 * already equals outCount it shows a quantity error; otherwise it posts the code and product code
 * to a validation endpoint and passes the response to ScanCameraCheckCallback. bindCamera attaches
 * a preview and an analysis use case, while startScanner hands the provider future, shared
 * executor and detector to CameraBinder. Lifecycle callbacks pause and resume the detector, and
 * the message dialog either resumes it or closes the screen.
 */
package com.eldazo.scanner.controller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.LensFacingCameraFilter;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.eldazo.exocobio.overseadist.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callback.CameraBindCallback;

import app.scan.ScanCameraCheckCallback;
import app.scan.ScanMapTypeToken;

import listener.BackClickListener;
import listener.ConfirmClickListener;
import listener.ResetClickListener;
import listener.TouchListener;

import app.detector.BackgroundImageDetector;
import app.detector.CameraBinder;
import app.feedback.CommonUtil;
import app.webbridge.ApiClient;

public class ScanCameraActivity extends AppCompatActivity {

    public static final int UNUSED_INDEX = 0;

    // 뷰
    public ImageView productImage; // 체크이미지 제품사진
    public TextView goodsNameText; // 체크이미지 제품명
    public TextView goodsCountText; // 체크이미지 출고수량

    public ImageView locationCheckIcon; // 위치확인 체크 이미지
    public TextView locationText; // 위치확인 텍스트

    public ImageView countCheckIcon; // 수량확인 체크 이미지
    public TextView countText; // 수량확인 텍스트

    public Button confirmButton; // 확인 버튼
    public Button resetButton; // 초기화 버튼

    /**
     * Set in onCreate; used as the Context for preferences, feedback and dialogs inside listeners.
     */
    public ScanCameraActivity self;

    // 전달받은 데이터
    public HashMap<String, Object> goodsInfo; // 제품 정보
    public HashMap<String, Object> userInfo; // 사용자 정보
    /**
     * Shipment quantity from the intent; a QR result is refused once scanCount equals it.
     */
    public Integer outCount; // 출고 수량

    // 카메라 정보
    public Camera camera = null;
    public CameraControl cameraControl = null;
    public CameraInfo cameraInfo = null;
    public ScaleGestureDetector scaleGestureDetector = null;
    public float zoomRatio = 1.0f;

    /**
     * Cached pool that startScanner passes to CameraBinder; it is replaced after camera permission
     * is granted and shut down in onDestroy.
     */
    public ExecutorService executor;

    /**
     * Shown in countText at creation and compared with outCount on each QR result.
     */
    public int scanCount = 0; // 스캔 수량
    public boolean finishOnConfirm = false; // true면 메시지 확인 시 화면 종료

    public Context context;

    /**
     * Future used only for bindCamera; startScanner requests its own future separately.
     */
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    /**
     * Frame decoder created in onCreate; it is paused on each QR result and in onPause, and
     * resumed in onResume and by the message dialog.
     */
    public BackgroundImageDetector scanner;
    public PreviewView previewView = null;

    public ArrayList<String> recentCodes = new ArrayList<>();
    public ArrayList<String> pendingCodes = new ArrayList<>();

    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // Back never finishes directly; it asks for confirmation first.
        showCloseDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_camera);
        self = this;
        context = this;

        // The request runs alongside the rest of setup, and its answer arrives in
        // onRequestPermissionsResult with code 100.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 권한 안 가지고 있으면 퍼미션 요청하게 한다.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
        }

        productImage = findViewById(R.id.imgProd);
        goodsNameText = findViewById(R.id.txtGoodsName);
        goodsCountText = findViewById(R.id.txtGoodsTotalCount);

        locationCheckIcon = findViewById(R.id.imgLocationCheck);
        locationText = findViewById(R.id.txtProductLocation);

        countCheckIcon = findViewById(R.id.imgProductCountCheck);
        countText = findViewById(R.id.txtProductCount);

        confirmButton = findViewById(R.id.btnScanConfirm);
        resetButton = findViewById(R.id.btnScanReset);

        // 버튼 핸들러 설정
        Button backBtn = findViewById(R.id.btnBack);

        backBtn.setOnClickListener(new BackClickListener(4, this));
        resetButton.setOnClickListener(new ResetClickListener(2, this));
        confirmButton.setOnClickListener(new ConfirmClickListener(1, this));

        // 전달받은 데이터 파싱
        String infoJsonString = getIntent().getStringExtra("infoJsonString");
        // The extra is JSON whose "params" object holds goodsInfo, userInfo and outCount; each
        // nested value is serialized again and re-parsed with the token's type to get a HashMap.
        Gson gson = new Gson();
        Type mapType = new ScanMapTypeToken().type;
        HashMap<String, Object> infoMap = gson.fromJson(infoJsonString, mapType);
        HashMap<String, Object> params = gson.fromJson(gson.toJson(infoMap.get("params")), mapType);
        goodsInfo = gson.fromJson(gson.toJson(params.get("goodsInfo")), mapType);
        userInfo = gson.fromJson(gson.toJson(params.get("userInfo")), mapType);
        // Gson parses numbers in an Object-typed map as Double, hence the cast: 5 in the JSON
        // arrives as 5.0 and becomes 5.
        outCount = ((Double) params.get("outCount")).intValue();

        // 제품 정보 체크
        if (goodsInfo == null || goodsInfo.isEmpty()) {
            Log.e("ScanCameraActivity", "goods info data is null");
        }
        // 사용자 정보 체크
        else if (userInfo == null || userInfo.isEmpty()) {
            Log.e("ScanCameraActivity", "user info data is null");
        }
        // 출고 수량 정보 체크
        else if (outCount == null || outCount == 0) {
            Log.e("ScanCameraActivity", "out count data is null");
        }
        // 화면 데이터 입력
        else {
            // 제품 이름 입력
            goodsNameText.setText(String.valueOf(goodsInfo.get("goodsNm")));
            // 출고 수량 입력
            goodsCountText.setText(
                    getResources().getString(R.string.exocoweb_shipment_quantity)
                            + " : " + outCount
            );
            // 위치확인(체크이미지) 초기값 설정
            locationCheckIcon.setImageResource(R.drawable.camera_prod_check);
            // 위치확인(체크텍스트) 초기값 설정
            locationText.setText(String.valueOf(userInfo.get("userNm")));
            // 수량확인(체크이미지) 초기값 설정
            countCheckIcon.setImageResource(R.drawable.camera_prod_uncheck);
            // 수량확인(체크텍스트) 초기값 설정
            countText.setText(scanCount + "");

            // 제품 이미지 URL
            Uri goodsImageUrl = Uri.parse("https://app-host.example/" + goodsInfo.get("goodsPath"));
            // 제품 이미지 호출
            Glide.with(this).load(goodsImageUrl).into(productImage);
        }

        // 카메라 미리보기 화면 바인딩
        previewView = findViewById(R.id.previewView);
        previewView.setOnTouchListener(new TouchListener(1, this));

        // 줌 이벤트 핸들러 등록
        if (scaleGestureDetector == null) {
            // Created once; PinchZoomListener turns pinch scale factors into zoom calls.
            scaleGestureDetector = new ScaleGestureDetector(this, new PinchZoomListener());
        }

        // 스캐너 초기화
        scanner = new BackgroundImageDetector(new BackgroundImageDetector.ResultListener() {
            @Override
            public void onResult(String scanType, String scanCode) {
                // Only QR results are handled; any other type is logged and the detector is not
                // paused.
                if (scanType.equals("QR")) {
                    // 스캐너 정지
                    scanner.pause();
                    // 출고 스캔 요청
                    HashMap<String, Object> qrScanRequestParametersMap = new HashMap<>();
                    qrScanRequestParametersMap.put("qrCd", scanCode);
                    // When goodsInfo was not parsed, the product code is sent as null.
                    qrScanRequestParametersMap.put("goodsCd", goodsInfo != null ? goodsInfo.get("goodsCd") : null);
                    // 스캔 성공했으니 알림처리
                    CommonUtil.playFeedback(self
                            , CommonUtil.getBooleanPref(self, "APP_SOUND_NOTIFICATION", true)
                            , CommonUtil.getBooleanPref(self, "APP_VIBRATE_NOTIFICATION", true));

                    // Feedback has already played by this point, even for a refused scan. Example:
                    // outCount 3 and scanCount 3 → error dialog and no request, and the detector
                    // stays paused until the dialog is confirmed.
                    if (scanCount == outCount) {
                        showMessageDialog(self, "", getString(R.string.exocoweb_shipment_quantity_error_msg));
                    } else {
                        // Headers are built for each request, so a changed COOKIE_TOKEN preference
                        // applies to the next scan.
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Cookie", CommonUtil.getStringPref(self, "COOKIE_TOKEN"));
                        // 스캔 결과 비교를 위해 서버 요청
                        ApiClient.createApiService(headers)
                                .postData("/api/mobiledist/outgoods/release/valid/qrScan", qrScanRequestParametersMap)
                                .enqueue(new ScanCameraCheckCallback(ScanCameraActivity.this));
                    }
                } else {
                    Log.e("ScanCameraActivity", "NOT MATCHED TYPE");
                }
            }
        });
        // Started once here; afterwards it is only paused or resumed, and onDestroy sets its
        // stopped flag.
        scanner.start();

        // 카메라 실행 설정
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // Runs on the main thread once the provider is ready; if get fails or is interrupted, the
        // stack trace is printed and bindCamera is skipped.
        cameraProviderFuture.addListener(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            bindCamera(cameraProviderFuture.get());
                        } catch (ExecutionException | InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                },
                ContextCompat.getMainExecutor(this)
        );

        // Created before startScanner, which reads this field and passes the pool to CameraBinder.
        executor = Executors.newCachedThreadPool();

        // 카메라 스캔 실행
        startScanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (executor != null) {
            executor.shutdown();
        }
        // The detector's stopped flag is set after the pool stops accepting new tasks.
        scanner.stopped = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // An empty result array, as from an interrupted request, counts as a denial and
                // closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    executor.shutdown();
                    executor = Executors.newCachedThreadPool();
                    // The first pool is shut down, a new one is created and the camera binding is
                    // repeated now that permission is granted.
                    startScanner();
                } else {
                    // 카메라 권한이 없으면 카메라를 사용할수 없다.
                    Toast.makeText(this, "need to camera permission.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the pause in onPause.
        scanner.resumeScanning();
    }

    @Override
    public void onPause() {
        super.onPause();
        scanner.pause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Binds a back-camera preview and a keep-latest analysis use case to this activity's
     * lifecycle, stores the camera's control and info for zoom, and starts at 1.5x. Called on the
     * main executor from the provider listener in onCreate.
     */
    public void bindCamera(ProcessCameraProvider cameraProvider) {

        Preview preview = new Preview.Builder().build();

        LinkedHashSet<CameraFilter> availableCamerasLimiter = new LinkedHashSet<>();
        // Only back-facing lenses pass this filter.
        availableCamerasLimiter.add(new LensFacingCameraFilter(CameraSelector.LENS_FACING_BACK));
        CameraSelector cameraSelector = new CameraSelector(availableCamerasLimiter);

        previewView.setImplementationMode(PreviewView.ImplementationMode.PERFORMANCE);
        previewView.setFocusable(View.FOCUSABLE_AUTO);

        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        ImageAnalysis.Builder analysisBuilder = new ImageAnalysis.Builder();
        // When analysis falls behind, older frames are dropped and only the newest is kept.
        analysisBuilder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);
        ImageAnalysis analysis = analysisBuilder.build();

        camera = cameraProvider.bindToLifecycle(
                this,
                cameraSelector,
                preview,
                analysis
        );

        cameraControl = camera.getCameraControl();
        // zoom returns early until cameraInfo has been set here.
        cameraInfo = camera.getCameraInfo();

        // Initial zoom is 1.5; later pinches scale from whatever ratio the camera reports.
        cameraControl.setZoomRatio(1.5f);
    }

    /**
     * Returning true makes each next factor relative to this event, so zoom multiplies the current
     * ratio step by step.
     */
    public final class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            ScanCameraActivity.this.zoom(scaleFactor);
            return true;
        }
    }

    /**
     * Multiplies the camera's current ratio by the pinch factor and clamps the result to the
     * camera's range. Example: current 2.0, factor 1.1, range 1.0–8.0 → 2.2; at 8.0 with factor
     * 1.1, the 8.8 is clamped to 8.0.
     */
    private void zoom(final float scaleFactor) {
        // Nothing happens without camera permission, or before bindCamera has set cameraInfo.
        if (ContextCompat.checkSelfPermission(ScanCameraActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || cameraInfo == null)
            return;
        final ZoomState zoomState = cameraInfo.getZoomState().getValue();
        // The zoom LiveData may not hold a value yet.
        if (zoomState == null) return;
        final float currentZoomRatio = zoomState.getZoomRatio();
        final float minZoomRatio = zoomState.getMinZoomRatio();
        final float maxZoomRatio = zoomState.getMaxZoomRatio();
        if (zoomRatio != 1.0f && Math.signum(scaleFactor) != Math.signum(zoomRatio)) {
            zoomRatio = 1.0f;
            return;
        }
        cameraControl.setZoomRatio(Math.max(minZoomRatio, Math.min(currentZoomRatio * scaleFactor, maxZoomRatio)));
    }

    /**
     * The positive button dismisses and finishes; the negative button only dismisses through
     * DismissListener, so the scan screen stays open.
     */
    public void showCloseDialog() {
        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(self);
        confirmBuilder.setTitle(R.string.closeScanCameraMessage);
        // 아래 DialogInterface의 onClick()을 오버라이드하여 이벤트 처리
        confirmBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        confirmBuilder.setNegativeButton(R.string.closeCamera, new DismissListener());
        confirmBuilder.show();
    }

    /**
     * On confirm it either finishes the screen or resumes the detector paused by the QR result,
     * depending on finishOnConfirm at click time.
     */
    public void showMessageDialog(Context c, String title, String errorMessageString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("");
        builder.setMessage(errorMessageString);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (finishOnConfirm)
                    finish();
                else {
                    // 확인을 누르면 디코딩 스캔 재개
                    scanner.resumeScanning();
                }
            }
        });
        builder.show();
    }

    /**
     * Attaches CameraBinder to a fresh provider future, giving it the current executor, the
     * detector and the preview surface; it runs on the main executor once the provider is ready.
     * Because executor is read at call time, the permission handler swaps the pool before calling
     * this.
     */
    public void startScanner() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        cameraProviderFuture.addListener(
                new CameraBinder(
                        this,
                        cameraProviderFuture,
                        executor,
                        scanner,
                        previewView.getSurfaceProvider(),
                        new CameraBindCallback(14, this)
                ), ContextCompat.getMainExecutor(this)
        );
    }
}
