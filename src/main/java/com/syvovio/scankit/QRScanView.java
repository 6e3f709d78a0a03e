/*
 * Shows the camera preview under a scan-frame overlay and reports decoded code text to a
 * ScanResultListener. The host must forward onResume, onPause and onDestroy. The camera starts
 * only once the view is shown and the surface exists, so initCamera is called from onResume or
 * surfaceCreated, whichever comes second. onPause tears down the CommonHandler and closes the
 * camera, and a later onResume builds them again. decodeBitmap and decodePath decode still images
 * without the camera and report through the same listener.
 */
package com.syvovio.scankit;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.hm.logutil.HmLogUtil;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.io.IOException;

/**
 * 二维码识别，二维码界面主入口
 */

public class QRScanView extends androidx.constraintlayout.widget.ConstraintLayout {
    private static final String TAG = "QRScanView";
    private ScanRectangleView scanRectangleView;
    private SurfaceHolder surfaceHolder;  //add the callback of surface holder
    private SurfaceView surfaceView;   //display the picture taken by camera
    private Context mContext;
    private CameraOperation cameraOperation; //for camera setting
    private CommonHandler handler; //for decode of scan kit
    private SurfaceCallBack surfaceCallBack;
    /**
     * True from a permitted onResume until onPause.
     */
    private boolean isShow;
    /**
     * Tracks the surface lifetime through SurfaceCallBack; onResume calls initCamera only while
     * this is true.
     */
    private boolean isSurfaceCreated;

    public QRScanView(Context context) {
        this(context, null);
    }

    public QRScanView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_qr_scan, this, true); //add layout as a child of parent
        cameraOperation = new CameraOperation(); //camera controller
        surfaceCallBack = new QRScanView.SurfaceCallBack();

        //surfaceView 全屏 y轴偏移
        surfaceView = findViewById(R.id.surfaceView);
        scanRectangleView = findViewById(R.id.scan_rectangle);
        adjustSurface(surfaceView);
        //set surfaceHolder to have a callback will which inform whether the surface is ready
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallBack);
    }

    /**
     * Resizes the preview to the 1080 x 1920 aspect ratio so that it covers the whole screen, and
     * crops the overflow evenly on both sides with a negative margin.
     */
    private void adjustSurface(SurfaceView surfaceView) {
        ConstraintLayout.LayoutParams layoutParams = (LayoutParams) surfaceView.getLayoutParams();
        if (mContext.getSystemService(Context.WINDOW_SERVICE) != null) {
            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float screenWidth = point.x;
            float screenHeight = point.y;

            float widthScale = screenWidth / 1080f;
            float heightScale = screenHeight/1920f;

            // For a 1080 x 2400 screen, widthScale is 1.0 and heightScale is 1.25, so the else
            // branch sets the width to 1350 and the left margin to -135.
            if (widthScale > heightScale) {
                // For a 1200 x 1920 screen, widthScale is about 1.11, so the height becomes 2133
                // and the top margin -106.
                int height = (int) (1920 * widthScale);
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = height;
                int topMargin = (int) (-(height - screenHeight) / 2f);
                // A margin that works out to 0, as when the screen matches the 1080 x 1920
                // proportion, is left unset.
                if (topMargin < 0) {
                    layoutParams.topMargin = topMargin;
                }
            } else {
                int width = (int) (1080 * heightScale);
                layoutParams.width = width;
                layoutParams.height = LayoutParams.MATCH_PARENT;
                int leftMargin = (int) (-(width - screenWidth) / 2f);
                if (leftMargin < 0) {
                    layoutParams.leftMargin = leftMargin;
                }
            }

            surfaceView.setLayoutParams(layoutParams);
        }
    }

    public void onResume() {
        // Without camera permission nothing is shown and isShow keeps its previous value, so
        // surfaceCreated does not open the camera either.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            HmLogUtil.d(TAG, "onResume error", "没有相机权限");
            return;
        }
        HmLogUtil.d(TAG, "onResume isSurfaceCreated=" + isSurfaceCreated);
        isShow = true;
        surfaceView.setVisibility(VISIBLE);
        // If the surface is not ready yet, surfaceCreated starts the camera instead.
        if (isSurfaceCreated) {
            initCamera();
        }
    }

    public void onPause() {
        HmLogUtil.d(TAG, "onPause");
        isShow = false;
        surfaceView.setVisibility(GONE);
        scanRectangleView.enableScanning(false);
        // Quitting and clearing the handler lets the next initCamera create a fresh one.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        if (cameraOperation != null) {
            cameraOperation.close();
        }
    }

    public void onDestroy() {
        HmLogUtil.d(TAG, "onDestroy");
        // Detaches from the surface and clears the references; the camera itself is closed in
        // onPause, not here.
        surfaceHolder.removeCallback(surfaceCallBack);
        surfaceHolder = null;
        cameraOperation = null;
        handler = null;
    }

    private void initCamera() {
        HmLogUtil.d(TAG, "initCamera handler == null:" + (handler == null));
        try {
            // The null check stops a second call, from onResume or surfaceCreated, from opening
            // the camera again.
            if (handler == null) {
                scanRectangleView.enableScanning(true);
                // Open camera
                cameraOperation.open(surfaceHolder);
                // Create CommonHandler to be used for recall after capturing.
                handler = new CommonHandler(mContext, result -> {
                    if (scanResultListener != null) {
                        scanResultListener.onScanResult(result);
                    }
                }, cameraOperation, scanRectangleView.getScanRect());
            }
        } catch (IOException e) {
            // If opening fails, the scan line animation stops and handler stays null, so a later
            // onResume or surfaceCreated tries again.
            HmLogUtil.d(TAG, "initCamera error", e.getMessage());
            scanRectangleView.enableScanning(false);
        }
    }

    public void decodeBitmap(Bitmap bitmap) {
        // Photo mode is on here because the input is a still image rather than a preview frame.
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(HmsScan.ALL_SCAN_TYPE)
                .setPhotoMode(true)
                .create();
        HmsScan[] result = ScanUtil.decodeWithBitmap(mContext, bitmap, options);
        // A null array, a null first entry or empty text is reported to the listener as null, so a
        // set listener always gets an answer.
        if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
            if (scanResultListener != null) {
                scanResultListener.onScanResult(result[0].getOriginalValue());
            }
        } else {
            if (scanResultListener != null) {
                scanResultListener.onScanResult(null);
            }
        }
    }

    public void decodePath(String filePath) {
        // The file is first decoded to a Bitmap, and scanning then follows decodeBitmap.
        decodeBitmap(BitmapFactory.decodeFile(filePath));
    }

    public void toggleFlashLight(boolean isOpen) {
        // The null check covers calls made after onDestroy has cleared the controller.
        if (cameraOperation != null) {
            cameraOperation.toggleFlashLight(isOpen);
        }
    }

    private ScanResultListener scanResultListener;

    public void setScanResultListener(ScanResultListener scanResultListener) {
        this.scanResultListener = scanResultListener;
    }

    class SurfaceCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            HmLogUtil.d(TAG, "surfaceCreated");
            // The flag is set before the isShow check so that an onResume arriving later can start
            // the camera itself.
            isSurfaceCreated = true;
            if (isShow) {
                initCamera();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            HmLogUtil.d(TAG, "surfaceDestroyed");
            // Only the flag is reset here; the camera is released in onPause.
            isSurfaceCreated = false;
        }
    }

    public interface ScanResultListener {
        void onScanResult(String scanResult);
    }
}
