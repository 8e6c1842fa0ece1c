/*
 * Receiving scan screen: it reads a JSON extra, shows the goods described in its params, and feeds
 * the back camera into a detector whose QR results are posted to a confirm endpoint. onCreate
 * parses the extra into scanData and expectedCount, fills the views and starts the detector. It
 * then binds the camera twice: once through a provider listener that calls bindCamera, and once
 * through startCamera, which hands cameraExecutor, the detector and the preview surface to
 * CameraBinder. Each QR result pauses the detector. Its answer goes to IncomingScanCheckCallback,
 * or, when the count is full, to showResultDialog, whose confirm button resumes scanning.
 */
package com.eldazo.scanner.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

import app.callbacks.CameraCallbacks;
import app.clicks.ClickActions;
import app.detector.BackgroundImageDetector;
import app.detector.CameraBinder;
import app.feedback.CommonUtil;
import app.listeners.ActivityClickListener;
import app.listeners.ConfirmClickListener;
import app.scan.HashMapTypeToken;
import app.scan.IncomingScanCheckCallback;
import app.webbridge.ApiClient;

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

public class IncomingScanCameraActivity extends AppCompatActivity {

    public IncomingScanCameraActivity activity;
    public Context context;
    public static final int DEFAULT_INDEX = 0;

    public Camera camera = null;
    public CameraControl cameraControl = null;
    public CameraInfo cameraInfo;
    public PreviewView previewView = null;

    public ImageView productImage; // 상품 이미지
    public TextView goodsNameText; // 상품명
    public TextView quantityText; // 총 입고량
    public ImageView locationCheckImage; // 창고 위치
    public TextView locationText;
    public ImageView countCheckImage; // 스캔된 상품 갯수
    public TextView countText;

    public Button confirmButton; // 입고 완료 버튼
    public Button resetButton;

    //QR 코드 인식 처리
    public ExecutorService cameraExecutor;
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    public BackgroundImageDetector scanner;

    // scan info data
    public HashMap<String, Object> scanData;
    /**
     * Starts at 0, is shown in countText and is compared with expectedCount before each post.
     */
    public int scannedCount = 0;
    /**
     * A boxed Integer; onCreate always assigns it, using 0 when inQty is absent.
     */
    public Integer expectedCount; // 예상 스캔 수
    public ArrayList<String> scannedCodes = new ArrayList<String>();
    public ArrayList<String> pendingCodes = new ArrayList<String>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_camera_in);

        activity = this;
        context = this;

        // Without the permission, a request with code 100 is made, but onCreate still sets up the
        // detector and camera; the answer arrives in onRequestPermissionsResult.
        int permission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {
                    android.Manifest.permission.CAMERA
            }, 100);
        }

        productImage = findViewById(R.id.imgProd);
        goodsNameText = findViewById(R.id.txtGoodsName);
        quantityText = findViewById(R.id.txtGoodsTotalCount);
        locationCheckImage = findViewById(R.id.imgLocationCheck);
        locationText = findViewById(R.id.txtProductLocation);
        countCheckImage = findViewById(R.id.imgProductCountCheck);
        countText = findViewById(R.id.txtProductCount);

        confirmButton = findViewById(R.id.btnScanConfirm);
        resetButton = findViewById(R.id.btnScanReset);

        final Button backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new ClickActions(this, 2));

        resetButton.setOnClickListener(new ActivityClickListener(2,this));

        // 입고 완료 처리
        confirmButton.setOnClickListener(new ConfirmClickListener(1,this));

        Intent intent = getIntent();

        String infoString = intent.getStringExtra("infoJsonString");
        Gson gson = new Gson();
        Type mapType = new HashMapTypeToken().type;
        // Gson turns JSON numbers inside an Object map into Double, which is why inQty is read as
        // a Double below.
        HashMap<String, Object> info = gson.fromJson(infoString, mapType);

        // params is written back to JSON and parsed again with the same type token, so scanData is
        // built as a HashMap<String, Object> whatever map type Gson gave the nested object.
        String str = gson.toJson(info.get("params"));
        scanData = gson.fromJson(str, mapType);

        // inQty must hold a Double, or the cast throws. Without params it is null.
        Double inCountDouble = scanData != null ? (Double)scanData.get("inQty") : null;
        Log.e("IncomingScanCameraActivity", "inCountDouble : " + inCountDouble);

        // intValue truncates: 12.0 and 12.7 both give expectedCount 12. Without inQty nothing is
        // expected, so every scan gets the over-count message.
        expectedCount = inCountDouble != null ? inCountDouble.intValue() : 0;

        // The views are filled only when there is data and a nonzero expected count; otherwise
        // they keep their layout values and only a log line is written. Example: inQty 12.0 gives
        // a quantity line made of the label, a colon and 12, and countText shows 0.
        if(scanData == null || scanData.isEmpty()) {
            Log.e("IncomingScanCameraActivity", "data is null");
        }else if(expectedCount == null || expectedCount == 0) {
            Log.e("IncomingScanCameraActivity", "in count data is null");
        }else {
            goodsNameText.setText(String.valueOf(scanData.get("goodsNm")));
            quantityText.setText(getResources().getString(R.string.exocoweb_incoming_quantity) + " : " + expectedCount);
            locationCheckImage.setImageResource(R.drawable.camera_prod_check);
            locationText.setText(String.valueOf(scanData.get("outUserNm")));
            countCheckImage.setImageResource(R.drawable.camera_prod_uncheck);
            countText.setText(scannedCount + "");

            // goodsPath is appended to a fixed base address, and Glide loads the image into
            // productImage asynchronously.
            Uri imageUri = Uri.parse("https://server.example/" + scanData.get("goodsPath"));
            Glide.with(this).asDrawable().load(imageUri).into(productImage);

        }

        previewView = findViewById(R.id.previewView);

        scanner = new BackgroundImageDetector(new BackgroundImageDetector.ResultListener() {
            @Override
            public void onResult(String codeType, String codeText) {

                // Results of other code types are ignored, and the detector keeps running.
                if(codeType.equals("QR")) {
                    scanner.pause(); // 비동기 처리 될 때까지 pause
                    HashMap<String, Object> pushData = new HashMap<String, Object>();

                    pushData.put("qrCd", codeText);
                    // inoutId comes from params and is null when scanData is null.
                    pushData.put("inoutId", scanData != null ? scanData.get("inoutId") : null);

                    // Sound and vibration each follow their own preference, and each is on when
                    // unset.
                    CommonUtil.playFeedback(activity, CommonUtil.getBooleanPref(activity, "APP_SOUND_NOTIFICATION", true), CommonUtil.getBooleanPref(activity, "APP_VIBRATE_NOTIFICATION", true));

                    // expectedCount is unboxed for this compare. Once the counts match, nothing is
                    // posted and the over-count message is shown.
                    if(scannedCount == expectedCount) {
                        showResultDialog(activity, "", getString(R.string.exocoweb_over_count_error_msg));
                    } else {
                        HashMap<String, Object> headerMap = new HashMap<String, Object>();
                        // The stored COOKIE_TOKEN preference is sent as the Cookie header.
                        headerMap.put("Cookie", CommonUtil.getStringPref(activity, "COOKIE_TOKEN"));
                        // The request runs asynchronously and its result goes to
                        // IncomingScanCheckCallback; nothing in this method resumes the detector.
                        ApiClient.createApiService(headerMap)
                                .postData("/api/mobiledist/ingoods/confirm/qrScan", pushData)
                                .enqueue(new IncomingScanCheckCallback(activity));
                    }
                }

            }
        });

        // The detector is started before either camera binding below is requested.
        scanner.start();

        cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        // Runs on the main thread once the provider is available; a failed or interrupted future
        // is only printed, and bindCamera is then skipped.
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

        // cameraExecutor must be assigned before startCamera, which passes it to CameraBinder.
        cameraExecutor = Executors.newCachedThreadPool();

        startCamera();

    }

    @Override
    @SuppressLint("MissingSuperCall")
    public final void onBackPressed() {
        // super is not called, so back alone never closes the screen; the lint suppression covers
        // the missing super call.
        showCloseDialog();
    }

    public final void startCamera() {
        // A separate provider future from the field; CameraBinder runs as its listener on the main
        // thread with the current executor, the detector, the preview surface and a
        // CameraCallbacks for this activity.
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        cameraProviderFuture.addListener(new CameraBinder(this, cameraProviderFuture, cameraExecutor, scanner, previewView.getSurfaceProvider(), new CameraCallbacks(8, this)), ContextCompat.getMainExecutor(this));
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
        // preview use case is bound here.
        camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview);

        cameraControl = camera.getCameraControl();
        cameraInfo = camera.getCameraInfo();

        // The preview starts at 1.5 times zoom.
        cameraControl.setZoomRatio(1.5F);

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 100 is the request code used in onCreate; an empty grantResults, as after a
            // cancelled request, counts as denied, which shows a toast and finishes.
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

    public final void showCloseDialog() {

        // dialog 버튼을 클릭하면 메인을 벗어나게 된다
        AlertDialog.Builder alertType = new AlertDialog.Builder(activity);
        // The positive button leaves the screen; the negative one only closes the dialog.
        alertType.setTitle(R.string.incomeCameraMessage);

        alertType.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        alertType.setNegativeButton(R.string.closeCamera, new DismissClickListener());

        alertType.show();
    }

    /**
     * Used for the over-count case; only its confirm button restarts the detector, so a QR pause
     * ends when the user taps it.
     */
    public final void showResultDialog(Context context, String title, String message) {
        AlertDialog.Builder alertType = new AlertDialog.Builder(context);
        alertType.setTitle(title);
        alertType.setMessage(message);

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
