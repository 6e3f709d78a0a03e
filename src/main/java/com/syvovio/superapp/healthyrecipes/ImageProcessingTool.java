package com.syvovio.superapp.healthyrecipes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvovio.superapp.usercenter.HeardPictuere;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads, scales, turns and saves the head picture of a member.
 */
public class ImageProcessingTool {

    /** Decodes the file at about reqWidth x reqHeight (a power-of-two sample size). */
    public Bitmap getimage(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The rotation the camera wrote into the picture's EXIF data, in degrees. */
    public int getBitmapDegree(String path) {
        return HeardPictuere.getInstanceHeardPictuere().getBitmapDegree(path);
    }

    public Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        return HeardPictuere.getInstanceHeardPictuere().rotateBitmapByDegree(bitmap, degree);
    }

    /** Writes the picture as JPEG to the given file. */
    public void saveMyBitmap(String path, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("no picture");
        }
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
