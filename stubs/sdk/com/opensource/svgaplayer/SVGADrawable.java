// Stand-in for SVGAPlayer (not served by any registry): a Drawable that shows the bitmaps of an
// SVGAVideoEntity one after another while it runs, scaled into its bounds.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class SVGADrawable extends Drawable implements Animatable {

    private final SVGAVideoEntity videoItem;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int currentFrame;
    private boolean running;

    /**
     * Frames advance here on the drawable's own timer, one step every 1000 / FPS ms (500 ms at the
     * parser's fixed 2 FPS). In SVGAPlayer, the SVGAImageView's animator sets the frame instead.
     */
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            int count = videoItem.getImages().size();
            if (count > 0) {
                currentFrame = (currentFrame + 1) % count;
            }
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + 1000 / videoItem.getFPS());
        }
    };

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    @Override
    public void draw(Canvas canvas) {
        if (videoItem.getImages().isEmpty()) {
            return;
        }
        Bitmap bitmap = videoItem.getImages().get(currentFrame % videoItem.getImages().size());
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Rect bounds = getBounds();
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return videoItem.getImages().isEmpty() ? -1 : videoItem.getImages().get(0).getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return videoItem.getImages().isEmpty() ? -1 : videoItem.getImages().get(0).getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        scheduleSelf(nextFrame, SystemClock.uptimeMillis() + 1000 / videoItem.getFPS());
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
