package com.syvovio.tuyalib.board;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One stroke on the board: its type (BoardSketchView.STROKE_TYPE_DRAW or _ERASER), the paint it
 * was drawn with and its path.
 */
public class BoardStrokeRecord {
    public int type;
    public Paint paint;
    public Path path;

    public BoardStrokeRecord(int type) {
        this.type = type;
    }
}
