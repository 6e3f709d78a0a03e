/*
 * Runs a continuous scan loop in which each camera frame is decoded on a dedicated background
 * thread and readable text is posted back to this handler, which passes it to the Callback. The
 * constructor starts the preview and requests the first frame through restart, and every decode
 * round ends in another restart, so frames are requested one after another. An empty result that
 * carries a zoom value other than 1.0 requests the next frame at that zoom. quit stops the preview
 * and ends the decode thread.
 */
package com.syvovio.scankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.hm.logutil.HmLogUtil;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.io.ByteArrayOutputStream;

/*
  Access to camera data, call the decoding of the entire process
 */

public final class CommonHandler extends Handler {
    private static final String TAG = "CommonHandler";
    private static final double DEFAULT_ZOOM = 1.0;
    /**
     * Tolerance for comparing the decoder's zoom value with 1.0, because exact equality of doubles
     * is unreliable.
     */
    private double epsilon = 0.000001;
    private Callback mCallback;
    private CameraOperation mCameraOperation;

    private HandlerThread decodeThread;
    /**
     * Handler on the decode thread's looper and the target passed to callbackFrame; its messages
     * carry the width in arg1, the height in arg2 and the NV21 bytes in obj.
     */
    private Handler decodeHandle;

    /**
     * The implicit Handler() super call binds this handler to the constructing thread's looper, so
     * results are delivered on that thread; every decoded border is compared against scanRect.
     */
    public CommonHandler(final Context context, Callback callback, CameraOperation cameraOperation, final Rect scanRect) {
        this.mCallback = callback;
        this.mCameraOperation = cameraOperation;

        decodeThread = new HandlerThread("DecodeThread");
        decodeThread.start();
        decodeHandle = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                //Receive image data, initiate image analysis
                HmsScan[] result = decodeSyn(msg.arg1, msg.arg2, (byte[]) msg.obj, context);
                if (result == null || result.length == 0) {
                    restart(DEFAULT_ZOOM);
                } else {
                    //Only codes lying completely inside the scan rectangle are processed
                    Rect rect = result[0].getBorderRect();
                    // With the rectangle ScanRectangleView computes for a 1080-wide view, (180,
                    // 360, 900, 1080), a code whose border starts at x = 170 is rejected and
                    // another frame is requested.
                    if (rect.left < scanRect.left || rect.top < scanRect.top || rect.right > scanRect.right || rect.bottom > scanRect.bottom) {
                        restart(DEFAULT_ZOOM);
                        return;
                    }
                    //Obtain a scanning result that is too far and needs to be enlarged.
                    if (TextUtils.isEmpty(result[0].getOriginalValue()) && Math.abs(result[0].getZoomValue() - DEFAULT_ZOOM) > epsilon) {
                        //Restart the zoom scan
                        restart(result[0].getZoomValue());
                        return;
                    } else if (TextUtils.isEmpty(result[0].getOriginalValue())) {
                        // An empty value at zoom 1.0 gives nothing to enlarge, so scanning simply
                        // continues at the default zoom.
                        restart(DEFAULT_ZOOM);
                        return;
                    }
                    //Get the scan result, reset the zoom, return
                    else {
                        Message m = new Message();
                        // The frame message's what is copied, and the outer handleMessage delivers
                        // only results whose what is 0.
                        m.what = msg.what;
                        m.obj = result[0].getOriginalValue();
                        CommonHandler.this.sendMessage(m);

                        // Scanning resumes after a hit, so the callback can fire again for later
                        // frames.
                        restart(DEFAULT_ZOOM);
                    }
                }

            }
        };

        // Restart preview
        mCameraOperation.startPreview();
        restart(DEFAULT_ZOOM);
    }
    private HmsScan[] decodeSyn(int width, int height, byte[] data, Context context) {
        Bitmap bitmap = convertToBitmap(width, height, data);

        // Photo mode is off for live frames, while QRScanView.decodeBitmap turns it on for still
        // images.
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.ALL_SCAN_TYPE ).setPhotoMode(false).create();
        return ScanUtil.decodeWithBitmap(context, bitmap, options);
    }

    private Bitmap convertToBitmap(int width, int height, byte[] data) {
        YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole frame is compressed to JPEG at quality 100 and then decoded again to get the
        // Bitmap that ScanUtil takes.
        image.compressToJpeg(new android.graphics.Rect(0, 0, width, height), 100, out);
        byte[] imageBytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    @Override
    public void handleMessage(Message message) {
        // Drops any pending messages with what == 1 before the current message is handled.
        removeMessages(1);
        if (message.what == 0) {
            if (mCallback != null) {
                mCallback.onScanResult((String) message.obj);
            }
        }
    }

    public void quit() {
        try {
            mCameraOperation.stopPreview();
            decodeHandle.getLooper().quit();
            // Waits at most 500 ms for the decode thread to end; any exception is logged and sets
            // the current thread's interrupt flag.
            decodeThread.join(500L);
        } catch (Exception e) {
            HmLogUtil.d(TAG, "quit",e.getMessage());
            Thread.currentThread().interrupt();
        }
    }

    public void restart(double zoom) {
        // Each decode round ends here, and callbackFrame receives the decode handler together with
        // the zoom to apply.
        mCameraOperation.callbackFrame(decodeHandle, zoom);
    }

    public interface Callback {
        void onScanResult(String result);
    }


}
