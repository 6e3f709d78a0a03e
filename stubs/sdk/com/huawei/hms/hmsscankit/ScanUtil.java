// Stand-in for Huawei's scan kit (not served by any registry): a small working replacement that
// decodes the codes in a bitmap with ZXing (served), QR codes only when the options ask for QR,
// else every format ZXing knows. An image without a code gives an empty array.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class ScanUtil {

    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        if (bitmap == null) {
            return new HmsScan[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Only scanTypes is read here, while photoMode and the context passed in have no effect on
        // decoding.
        if (options != null && options.scanTypes == HmsScan.QRCODE_SCAN_TYPE) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return new HmsScan[]{new HmsScan(result.getText(), border(result.getResultPoints(), width, height), 1.0)};
        } catch (NotFoundException e) {
            return new HmsScan[0];
        } catch (Exception e) {
            return new HmsScan[0];
        }
    }

    /**
     * The box spans ZXing's result points, which for a QR code are the centres of its finder and
     * alignment patterns, so it falls inside the code's outer edge; with no usable point the whole
     * image is returned.
     */
    private static Rect border(ResultPoint[] points, int width, int height) {
        if (points == null || points.length == 0) {
            return new Rect(0, 0, width, height);
        }
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (ResultPoint p : points) {
            if (p == null) {
                continue;
            }
            left = Math.min(left, p.getX());
            top = Math.min(top, p.getY());
            right = Math.max(right, p.getX());
            bottom = Math.max(bottom, p.getY());
        }
        if (left > right) {
            return new Rect(0, 0, width, height);
        }
        return new Rect((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));
    }
}
