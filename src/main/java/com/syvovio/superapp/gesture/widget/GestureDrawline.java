package com.syvovio.superapp.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture pad: nine points numbered 1 to 9 row by row. A finger drawn across it joins the
 * points it passes, each once, with a line; when it lifts, the numbers in order are the gesture
 * code. In verify mode the code is compared with the saved password (checkedSuccess or
 * checkedFail, the line turns red on a failure); the code itself always goes to onGestureCodeInput.
 */
public class GestureDrawline extends View {

    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;
    private final List<Integer> selected = new ArrayList<>();
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fingerX = -1;
    private float fingerY = -1;
    private boolean failed;

    public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        linePaint.setStrokeWidth(8);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /** Side of one of the nine cells. */
    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int index) {
        return (getWidth() - 3 * cell()) / 2 + (index % 3 + 0.5f) * cell();
    }

    private float centerY(int index) {
        return (getHeight() - 3 * cell()) / 2 + (index / 3 + 0.5f) * cell();
    }

    /** The point (0..8) whose circle holds x, y, or -1. */
    private int pointAt(float x, float y) {
        float radius = cell() * 0.3f;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(clear);
                selected.clear();
                failed = false;
                // fall through: the first point may be under the finger already
            case MotionEvent.ACTION_MOVE:
                int point = pointAt(event.getX(), event.getY());
                if (point >= 0 && !selected.contains(point)) {
                    selected.add(point);
                }
                fingerX = event.getX();
                fingerY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                fingerX = -1;
                if (selected.isEmpty()) {
                    return true;
                }
                StringBuilder code = new StringBuilder();
                for (int index : selected) {
                    code.append(index + 1);
                }
                callBack.onGestureCodeInput(code.toString());
                if (isVerify) {
                    if (code.toString().equals(passWord)) {
                        callBack.checkedSuccess();
                    } else {
                        failed = true;
                        callBack.checkedFail();
                    }
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private final Runnable clear = new Runnable() {
        @Override
        public void run() {
            selected.clear();
            failed = false;
            invalidate();
        }
    };

    /**
     * Clears the drawn gesture after delayTime milliseconds.
     */
    public void clearDrawlineState(long delayTime) {
        removeCallbacks(clear);
        if (delayTime <= 0) {
            clear.run();
        } else {
            postDelayed(clear, delayTime);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = failed ? Color.rgb(0xc7, 0x0c, 0x1e) : Color.rgb(0x1e, 0x88, 0xe5);
        linePaint.setColor(color);
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
        }
        if (!selected.isEmpty() && fingerX >= 0) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            pointPaint.setColor(selected.contains(i) ? color : Color.GRAY);
            canvas.drawCircle(centerX(i), centerY(i), cell() * (selected.contains(i) ? 0.3f : 0.15f), pointPaint);
        }
    }

    public interface GestureCallBack {

        /** The gesture code just drawn (the point numbers 1..9 in order). */
        void onGestureCodeInput(String inputCode);

        /** Verify mode: the code is the saved password. */
        void checkedSuccess();

        /** Verify mode: the code is not the saved password. */
        void checkedFail();
    }
}
