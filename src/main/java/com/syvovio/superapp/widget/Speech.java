/*
 * Draws a microphone button. A round background and a speech bitmap are stretched to the view,
 * then up to five short horizontal lines are stacked upward to show the level set by invt. A
 * background thread calls postInvalidate every 120 ms while istop is false; show starts that
 * thread and stopRoto ends it. The ImageView's own drawable is drawn last, on top of everything
 * else.
 */
package com.syvovio.superapp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syvovio.ssc.cookbook.R;

import java.util.ArrayList;

public class Speech extends ImageView {
    private Context mContext;
    public int rotoCunt;
    public boolean isRoto;
    private Bitmap mImagesRound, mImageSpeech;
    Bitmap map, map2;
    private Paint paint = new Paint();
    private ArrayList<Path> pat;
    private float disent;
    private int mwidth,mheight;
    private int vice;
    private volatile boolean istop = true;
    public boolean thredRun = true;
    int voiceValue=0;

    public Speech(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Speech(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // mContext must be set before init, because getDesint reads the window service from it.
        init();
        disent = getDesint();
    }

    public void init() {
        disent = getDesint();
        setListLine();
        setRoundRec(R.drawable.mike_nor_bg);
        setSpeech(R.drawable.speech);
        // istop starts true, so the thread started here exits at once; only show keeps the loop
        // running.
        startRedraw();
    }

    public void setRoundRec(int id) {
        mImagesRound = ((BitmapDrawable) getResources().getDrawable(id)).getBitmap();
    }

    public void setSpeech(int id) {
        mImageSpeech =((BitmapDrawable)getResources().getDrawable(id)).getBitmap();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Rect ro = new Rect();
        ro.left = 0;
        ro.right = getWidth();
        ro.top = 0;
        ro.bottom = getHeight();
        canvas.drawBitmap(mImagesRound, null, ro, paint);
        canvas.drawBitmap(mImageSpeech, null, ro, paint);
        paint.setColor(Color.rgb(73, 216, 227));
        // This uses integer division, so a view 320 px tall gives a 10 px stroke.
        paint.setStrokeWidth(getHeight() / 30);
        drawLine(canvas);
        super.onDraw(canvas);
    }

    void drawLine(Canvas c) {//音量大小线条
        Float i = getWidth() / (this.disent * 14);
        Float ii = getWidth() / (this.disent * 2);
        Float iii = getHeight() / (this.disent * 2);
        for (int a = 0; a < 5; a++) {
            // Line a appears once the level reaches 5a + 1: level 1 shows one line, level 6 shows
            // two, and 21 or more shows all five.
            if (vice >= a * 5 + 1) {
                c.drawLine(disent * (ii - i), disent * (iii + getHeight() / (this.disent * 40)) - getHeight() / 16 * a, disent * (ii + i), disent * (iii + getHeight() / (disent * 40)) - getHeight() / 16 * a, paint);
            }
        }
    }

    public float getDesint() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics m = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(m);
        return m.density;
    }


    /**
     * Builds the same five line paths as drawLine, but from mwidth and mheight, and stores them in
     * pat.
     */
    public ArrayList<Path> setListLine() {
        Float i = mwidth / (this.disent * 14);
        Float ii = mwidth / (this.disent * 2);
        Float iii = mheight / (this.disent * 2);
        pat = new ArrayList<Path>();
        for (int a = 0; a < 5; a++) {
            Path p = new Path();
            p.moveTo(disent * (ii - i), disent * (iii + mheight / (this.disent * 40)) - mheight / 16 * a);
            p.lineTo(disent * (ii + i), disent * (iii + mheight / (this.disent * 40)) - mheight / 16 * a);
            pat.add(p);
        }
        return pat;
    }

    public void invt(int av) {
        this.vice = av;
        // Repaints only an area the size of the speech bitmap, centred horizontally on the bottom
        // edge.
        int left = (this.getWidth() - mImageSpeech.getWidth()) / 2;
        postInvalidate(left, getHeight() - mImageSpeech.getHeight(), left + mImageSpeech.getWidth(), getHeight());
    }

    public void stopRoto(){
        this.rotoCunt = 0;
        this.isRoto = false;
        // Setting istop makes the redraw loop started by show exit.
        this.istop = true;
    }

    public void show(){
        // Returns while a loop is already running, so repeated calls don't start extra threads.
        if (!this.istop) {
            return;
        }
        this.istop = false;
        // Starts a redraw loop that runs every 120 ms until stopRoto sets istop again.
        startRedraw();
    }

    private void startRedraw() {
        new Thread() {
            @Override
            public void run() {
                while (!istop) {
                    postInvalidate();
                    try {
                        sleep(120);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

}
