/*
 * Finger strokes are recorded as stroke records in the shared sketch data, and both the screen and
 * getResultBitmap are painted from that data. Each touch-down appends a new record whose paint is
 * built from the current colour, size and type, and it empties the redo list; later moves extend
 * that record's path. Undo and redo move the last record between the two lists. Drawing paints the
 * background first, then all strokes in a separate layer, so eraser strokes clear only stroke
 * pixels and the background shows through.
 */
package com.syvovio.tuyalib.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A drawing board: finger strokes in the chosen colour and width over a background bitmap, an
 * eraser, undo/redo and the result as one bitmap. The strokes live in a BoardSketchData.
 */
public class BoardSketchView extends View {
    public static final int STROKE_TYPE_ERASER = 1;
    public static final int STROKE_TYPE_DRAW = 2;

    /**
     * Holds the record list, the redo list, the stroke type and the background. Passing null to
     * setSketchData gives a fresh empty instance, so this field is never null.
     */
    private BoardSketchData sketchData = new BoardSketchData();
    private int strokeColor = Color.BLACK;
    private int strokeSize = 6;
    private int eraserSize = 12;
    /**
     * Set only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, so a move or up event with no
     * down before it adds nothing.
     */
    private BoardStrokeRecord currentStroke;
    /**
     * The previous touch point is the control point of the next quadratic segment.
     */
    private float lastX;
    private float lastY;
    private final Rect dst = new Rect();

    public BoardSketchView(Context context) {
        super(context);
        init();
    }

    public BoardSketchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoardSketchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The eraser clears pixels, which needs a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setSketchData(BoardSketchData data) {
        this.sketchData = data == null ? new BoardSketchData() : data;
        invalidate();
    }

    /**
     * newPaint reads this at touch-down, so it affects only strokes started afterwards; earlier
     * records keep their own Paint.
     */
    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    /**
     * Sets the width of the pen (type 2) or of the eraser (type 1).
     */
    public void setSize(int size, int type) {
        // Any type other than the eraser's value, not only 2, sets the pen width.
        if (type == STROKE_TYPE_ERASER) {
            eraserSize = size;
        } else {
            strokeSize = size;
        }
    }

    /**
     * Kept in the sketch data, so setSketchData replaces it with the new data's type.
     */
    public void setStrokeType(int type) {
        sketchData.strokeType = type;
    }

    public void setBackgroundByBitmap(Bitmap bitmap) {
        sketchData.backgroundBM = bitmap;
        invalidate();
    }

    /**
     * Removes all strokes (they cannot be redone).
     */
    public void erase() {
        sketchData.strokeRecordList.clear();
        sketchData.strokeRedoList.clear();
        invalidate();
    }

    public void undo() {
        int size = sketchData.strokeRecordList.size();
        if (size > 0) {
            // Undo takes from the end of the records, and redo takes from the end of the redo
            // list. Starting from records [A,B,C], two undos leave [A] with redo [C,B]; one redo
            // then gives [A,B].
            sketchData.strokeRedoList.add(sketchData.strokeRecordList.remove(size - 1));
            invalidate();
        }
    }

    public void redo() {
        int size = sketchData.strokeRedoList.size();
        if (size > 0) {
            sketchData.strokeRecordList.add(sketchData.strokeRedoList.remove(size - 1));
            invalidate();
        }
    }

    /**
     * The board as it is shown: background and strokes, the size of the view.
     */
    public Bitmap getResultBitmap() {
        // Before layout the width and height are 0, and createBitmap rejects a zero size, so the
        // minimum is 1.
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawBackground(canvas, w, h);
        // Strokes go onto their own transparent bitmap so that CLEAR eraser paths punch holes only
        // in strokes; that bitmap is then drawn over the background.
        Bitmap strokes = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawStrokes(new Canvas(strokes));
        canvas.drawBitmap(strokes, 0, 0, null);
        // Only the temporary bitmap is freed; the returned bitmap belongs to the caller.
        strokes.recycle();
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas, getWidth(), getHeight());
        // The offscreen layer plays the same role as the separate bitmap in getResultBitmap:
        // without it, the eraser would clear the background too.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        drawStrokes(canvas);
        canvas.restoreToCount(layer);
    }

    private void drawBackground(Canvas canvas, int w, int h) {
        if (sketchData.backgroundBM != null && !sketchData.backgroundBM.isRecycled()) {
            dst.set(0, 0, w, h);
            // With a null source rect the whole bitmap is stretched to the view's size, and its
            // aspect ratio is not kept.
            canvas.drawBitmap(sketchData.backgroundBM, null, dst, null);
        } else {
            canvas.drawColor(Color.WHITE);
        }
    }

    private void drawStrokes(Canvas canvas) {
        for (BoardStrokeRecord record : sketchData.strokeRecordList) {
            canvas.drawPath(record.path, record.paint);
        }
    }

    private Paint newPaint(int type) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (type == STROKE_TYPE_ERASER) {
            paint.setStrokeWidth(eraserSize);
            // CLEAR sets covered pixels to transparent, so the paint needs no colour.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setStrokeWidth(strokeSize);
            paint.setColor(strokeColor);
        }
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The record is added at once, so it is drawn while the finger is still moving.
                currentStroke = new BoardStrokeRecord(sketchData.strokeType);
                currentStroke.paint = newPaint(sketchData.strokeType);
                currentStroke.path = new Path();
                currentStroke.path.moveTo(x, y);
                sketchData.strokeRecordList.add(currentStroke);
                // Any new stroke discards the redo history.
                sketchData.strokeRedoList.clear();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    // Each segment ends at the midpoint of the last and current points, with the
                    // last point as its control. For example, from last (0,0) to current (10,4),
                    // the curve goes to (5,2) with (0,0) as control, which smooths the corners.
                    currentStroke.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentStroke != null) {
                    // Joins the last midpoint to the final touch point.
                    currentStroke.path.lineTo(x, y);
                    currentStroke = null;
                }
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }
}
