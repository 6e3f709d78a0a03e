/*
 * One photo placed on a board: its bitmap, source rectangle and transform matrix, with a zoom
 * limit of 3.
 */
package com.syvovio.tuyalib.board;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public class BoardPhotoRecord {
    public Bitmap bitmap;

    public RectF photoRectSrc = new RectF();
    public float scaleMax = 3f;//最大x3

    public Matrix matrix;
}
