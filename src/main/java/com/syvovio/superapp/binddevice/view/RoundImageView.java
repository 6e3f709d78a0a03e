/*
 * Draws its image clipped to a rounded rectangle and can fill itself from a URL through Glide.
 * When the URL is empty it shows a fixed default picture instead. The corner radius is fixed in dp
 * and converted to pixels once, in the constructor.
 */
package com.syvovio.superapp.binddevice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.syvovio.ssc.cookbook.R;

/**
 * 圆角图片，用于萤石告警缩略图；setOnlineSrc 加载网络图片
 */
public class RoundImageView extends AppCompatImageView {
    /**
     * 圆角半径（dp）
     */
    private static final float RADIUS_DP = 4;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts the dp radius to pixels, so at density 3 this gives 4 × 3 = 12 px.
        mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        // Cropping fills the whole rounded area, so the clipped corners cut into the image rather
        // than into empty margin.
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * 加载网络图片；地址为空时显示默认图
     */
    public void setOnlineSrc(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.drawable.ic_ys_alarm_default);
            return;
        }
        // The default picture shows while the download runs, and Glide ties the request to this
        // view's context.
        Glide.with(getContext()).load(url).placeholder(R.drawable.ic_ys_alarm_default).into(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        // The path is rebuilt on each draw so the clip follows the current size after a layout
        // change.
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Clipping before super.onDraw keeps the image drawing itself inside the rounded corners.
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
    }
}
