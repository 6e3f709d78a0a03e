package com.elvalio.net.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Round portrait (user or member head picture) loaded from the network.
 */
public class PortraitImageView extends NetImageView {

    private final Path mClip = new Path();

    public PortraitImageView(Context context) {
        super(context);
    }

    public PortraitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param useCache false loads the picture again even when one of this url is cached (a new
     *                 portrait uploaded under the same url)
     */
    public void loadImage(String url, boolean useCache) {
        load(url, true, useCache);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
