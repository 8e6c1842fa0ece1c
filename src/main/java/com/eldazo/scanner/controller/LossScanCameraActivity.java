/*
 * Loss recovery scan screen: the back camera feeds a detector, and each QR code it reports is
 * posted to a recover endpoint, with the answer handled by LossScanCheckCallback. onCreate
 * requests the camera permission if needed, starts the detector, and binds the camera twice:
 * through a provider listener that calls bindCamera, and through startCamera, which hands
 * cameraExecutor, the detector and the preview surface to CameraBinder. The detector is paused in
 * onPause and on each QR result, resumed in onResume and by the confirm button of
 * showMessageDialog, and marked stopped in onDestroy. Back returns RESULT_OK with releaseLoss set
 * to Y.
 */
package com.eldazo.scanner.controller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import androidx.camera.core.Preview;
import androidx.camera.core.impl.LensFacingCameraFilter;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.callbacks.ScanCallbacks;
import app.detector.BackgroundImageDetector;
import app.detector.CameraBinder;
import app.feedback.CommonUtil;
import app.listeners.ActivityClickListener;
import app.scan.LossScanCheckCallback;
import app.webbridge.ApiClient;

import com.eldazo.exocobio.overseadist.R;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LossScanCameraActivity extends AppCompatActivity {

    //카메라 설정값 변수
    public ExecutorService cameraExecutor;
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    public BackgroundImageDetector scanner;

    public LossScanCameraActivity activity;
    /**
     * activity, self and context all hold this activity from onCreate on.
     */
    public LossScanCameraActivity self;
    public Context context;
    public Camera camera = null;
    public static final int DEFAULT_INDEX = 0;
    public CameraControl cameraControl = null;
    public CameraInfo cameraInfo;
    public PreviewView previewView = null;

    public ImageView productImage; // 상품 이미지
    public TextView goodsNameText; // 상품명
    public TextView inDateText; // 입고일
    public TextView originText; // 출고지
    /**
     * These info views are only looked up in this class; their text is not set here.
     */
    public TextView pointText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_camera_loss);

        activity = this;
        self = this;
        context = this;

        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Without the permission, a request with code 100 is made, but setup continues; the answer
        // arrives in onRequestPermissionsResult.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.CAMERA
            }, 100);
        }

        productImage = findViewById(R.id.imgProd);
        goodsNameText = findViewById(R.id.txtGoodsName);
        inDateText = findViewById(R.id.txtInDate);
        originText = findViewById(R.id.txtShippingOrigin);
        pointText = findViewById(R.id.txtShippingPoint);

        Button confirmButton = findViewById(R.id.btnScanConfirm);
        confirmButton.setOnClickListener(new ActivityClickListener(3,this));


        previewView = findViewById(R.id.previewView);

        scanner = new BackgroundImageDetector(new BackgroundImageDetector.ResultListener() {
            @Override
            public void onResult(String codeType, String codeText) {

                // Only QR results are handled; other types leave the detector running.
                if(codeType.equals("QR")) {
                    scanner.pause(); // 비동기 처리 될 때까지 pause
                    HashMap<String, Object> pushData = new HashMap<String, Object>();

                    // Only the code text is sent; unlike the receiving screen, the body carries no
                    // inoutId.
                    pushData.put("qrCd", codeText);
                    HashMap<String, Object> headerMap = new HashMap<String, Object>();
                    // The stored COOKIE_TOKEN preference is sent as the Cookie header.
                    headerMap.put("Cookie", CommonUtil.getStringPref(activity, "COOKIE_TOKEN"));

                    // Feedback plays before the request is made, with sound and vibration each on
                    // by default.
                    CommonUtil.playFeedback(activity, CommonUtil.getBooleanPref(activity, "APP_SOUND_NOTIFICATION", true), CommonUtil.getBooleanPref(activity, "APP_VIBRATE_NOTIFICATION", true));

                    // The request runs asynchronously, and its answer goes to
                    // LossScanCheckCallback with this activity.
                    ApiClient.createApiService(headerMap)
                            .postData("/api/mobiledist/loss/data/recover", pushData)
                            .enqueue(new LossScanCheckCallback(activity));
                }

            }
        });

        scanner.start();

        cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        // Runs on the main thread when the provider is ready; a failure is only printed, and
        // bindCamera is then skipped.
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    bindCamera(cameraProviderFuture.get());
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, ContextCompat.getMainExecutor(this));

        // Must be set before startCamera, which hands this executor to CameraBinder.
        cameraExecutor = Executors.newCachedThreadPool();

        startCamera();
    }


    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // 자원들 해제
        if (cameraExecutor != null) {
            // shutdown lets running tasks finish but accepts no new ones.
            cameraExecutor.shutdown();
        }

        // Sets the detector's stopped flag after the executor is shut down.
        scanner.stopped = true;
    }

    public final void startCamera() {
        // A second provider future; CameraBinder runs as its listener on the main thread with the
        // current executor, the detector, the preview surface and a ScanCallbacks for this
        // activity.
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(new CameraBinder(this, cameraProviderFuture, cameraExecutor, scanner, previewView.getSurfaceProvider(), new ScanCallbacks(13, this)), ContextCompat.getMainExecutor(this));
    }

    @SuppressLint("UnsafeOptInUsageError")
    public final void bindCamera(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();

        //카메라의 렌즈를 선택(전면 / 후면)
        //Preview 객체 생성
        //카메라 선택 및 바인딩
        //프리뷰 surface 설정
        //인식 속도를 위해 PERFORMANCE 모드를 사용

        LinkedHashSet<CameraFilter> originalCameraSelectorIdentifiers = new LinkedHashSet<>();

        // Only back-facing lenses pass this filter.
        originalCameraSelectorIdentifiers.add(new LensFacingCameraFilter(CameraSelector.LENS_FACING_BACK));

        CameraSelector cameraSelector = new CameraSelector(originalCameraSelectorIdentifiers);

        previewView.setImplementationMode(PreviewView.ImplementationMode.PERFORMANCE);
        previewView.setFocusable(View.FOCUSABLE_AUTO);

        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        // CameraX opens and closes the bound camera with this activity's lifecycle; only the
        // preview use case is bound.
        camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview);

        cameraControl = camera.getCameraControl();
        cameraInfo = camera.getCameraInfo();

        // The preview starts at 1.5 times zoom.
        cameraControl.setZoomRatio(1.5F);

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Scanning stops whenever the activity leaves the foreground.
        scanner.pause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 100 matches the request made in onCreate; an empty grantResults counts as denied,
            // which shows a toast and finishes.
            case 100:
                //camera
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After a grant, the first executor is shut down and a new one replaces the field
                    // before the camera is started again.
                    cameraExecutor.shutdown();
                    cameraExecutor = Executors.newCachedThreadPool();
                    startCamera();
                } else {
                    //permission denied
                    Toast.makeText(this, "need to camera permission", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final void onResume() {
        // onResume also runs right after the first onCreate, so resumeScanning follows
        // scanner.start there.
        super.onResume();
        // 앱 다시 실행 시 카메라 이미지 가져옴
        scanner.resumeScanning();
    }

    // back 버튼 클릭해서 현재 창 닫을 때 호출
    @Override
    public final void onBackPressed() {
        // RESULT_OK with releaseLoss Y reaches the caller only if it started this screen for a
        // result; super is not called, and finish closes the screen.
        Intent backIntent = new Intent();
        backIntent.putExtra("releaseLoss", "Y");
        setResult(RESULT_OK, backIntent);
        finish();
    }

    //확인 aler dialog
    public final void showMessageDialog(Context context, String title, String message) {

        AlertDialog.Builder alertType = new AlertDialog.Builder(context);
        alertType.setTitle("");
        alertType.setMessage(message);

        // Only this confirm button resumes the detector after a QR pause.
        alertType.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                scanner.resumeScanning();
            }
        });

        alertType.show();

    }

}
