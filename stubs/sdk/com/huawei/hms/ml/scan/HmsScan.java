// Stand-in for Huawei's scan kit (not served by any registry): one decoded code, with its text,
// its border in the image and the zoom the decoder suggests (1.0: none).
package com.huawei.hms.ml.scan;

import android.graphics.Rect;

public class HmsScan {

    public static final int ALL_SCAN_TYPE = 0;
    public static final int QRCODE_SCAN_TYPE = 1;

    private final String originalValue;
    private final Rect borderRect;
    private final double zoomValue;

    public HmsScan(String originalValue, Rect borderRect, double zoomValue) {
        this.originalValue = originalValue;
        this.borderRect = borderRect;
        this.zoomValue = zoomValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public Rect getBorderRect() {
        return borderRect;
    }

    public double getZoomValue() {
        return zoomValue;
    }
}
