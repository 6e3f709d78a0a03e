package com.syvovio.scankit;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.hm.logutil.HmLogUtil;

import java.io.IOException;
import java.util.List;

/**
 * Controls the back camera for QR scanning: opens it onto the preview surface, hands single
 * preview frames (NV21) to the decoder, zooms when the decoder asks for it, and switches the torch.
 */
public class CameraOperation {
    private static final String TAG = "CameraOperation";
    private static final int PREVIEW_WIDTH = 1920;
    private static final int PREVIEW_HEIGHT = 1080;
    private Camera camera = null;
    private Camera.Parameters parameters = null;
    private boolean isPreview = false;
    private final FrameCallback frameCallback = new FrameCallback();
    private int width = PREVIEW_WIDTH;
    private int height = PREVIEW_HEIGHT;
    private double defaultZoom = 1.0;

    /** Opens the back camera with continuous focus and the preview size nearest 1920x1080. */
    public synchronized void open(SurfaceHolder holder) throws IOException {
        camera = Camera.open();
        parameters = camera.getParameters();
        Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            width = size.width;
            height = size.height;
        }
        parameters.setPreviewSize(width, height);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        parameters.setPictureFormat(android.graphics.ImageFormat.JPEG);
        camera.setDisplayOrientation(90);
        camera.setParameters(parameters);
        camera.setPreviewDisplay(holder);
    }

    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs((long) size.width * size.height - (long) PREVIEW_WIDTH * PREVIEW_HEIGHT);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    public synchronized void close() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        isPreview = false;
    }

    public synchronized void startPreview() {
        if (camera != null && !isPreview) {
            camera.startPreview();
            isPreview = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && isPreview) {
            camera.stopPreview();
            frameCallback.setProperties(null);
            isPreview = false;
        }
    }

    /**
     * Sends the next preview frame to handler (what 0, arg1 width, arg2 height, obj the NV21
     * bytes), after setting the zoom the decoder asked for (1.0 means no zoom).
     */
    public synchronized void callbackFrame(Handler handler, double zoomValue) {
        if (camera != null && isPreview) {
            frameCallback.setProperties(handler);
            if (parameters.isZoomSupported() && zoomValue != defaultZoom) {
                // Zoom ratios are in hundredths (100 = 1x); take the first step that reaches the wanted factor.
                List<Integer> ratios = parameters.getZoomRatios();
                int want = (int) (zoomValue * 100);
                int index = parameters.getMaxZoom();
                for (int i = 0; ratios != null && i < ratios.size(); i++) {
                    if (ratios.get(i) >= want) {
                        index = i;
                        break;
                    }
                }
                parameters.setZoom(index);
                camera.setParameters(parameters);
            }
            camera.setOneShotPreviewCallback(frameCallback);
        }
    }

    /** Switches the torch on or off where the camera has one. */
    public synchronized void toggleFlashLight(boolean isOpen) {
        if (camera == null) {
            return;
        }
        try {
            parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes == null) {
                return;
            }
            parameters.setFlashMode(isOpen ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            HmLogUtil.d(TAG, "toggleFlashLight", e.getMessage());
        }
    }

    private class FrameCallback implements Camera.PreviewCallback {
        private Handler handler;

        void setProperties(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler target = handler;
            if (target != null) {
                Message message = target.obtainMessage(0, width, height, data);
                message.sendToTarget();
                handler = null;
            }
        }
    }
}
