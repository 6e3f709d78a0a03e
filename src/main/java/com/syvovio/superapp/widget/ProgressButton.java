/*
 * Button-like layout that shows a text label and, while loading, a progress indicator, and ignores
 * clicks until loading stops. Construction inflates the child views and then applies the
 * ProgressButtonStyle attributes to them. A click through setOnClickCallback starts loading,
 * optionally schedules stopLoading after a delay, and then calls the callback; otherwise callers
 * end loading with stopLoading.
 */
package com.syvovio.superapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvovio.ssc.cookbook.R;

/**
 * @ClassName ProgressButton
 */
public class ProgressButton extends ConstraintLayout {
    private TextView mText;
    private ProgressBar mProgressBar;
    /**
     * True between startLoading and stopLoading; the click listener drops clicks while it is set.
     */
    private boolean mIsLoading;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because initData writes into the text and progress views it
        // looks up.
        initView(context);
        initData(context, attrs, defStyleAttr);
    }

    private void initData(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressButtonStyle, defStyleAttr, 0);
        // Attributes are read by their index in the ProgressButtonStyle styleable: 3 is the
        // indeterminate drawable, 2 the label, 1 the text color and 0 the text size.
        int progressDrawableId = typedArray.getResourceId(3, R.drawable.anim_loading_rotate);
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(progressDrawableId));
        // 正常text
        CharSequence txt = typedArray.getString(2);
        mText.setText(txt);
        // 颜色
        int textColor = typedArray.getColor(1,
                context.getResources().getColor(R.color.white));
        mText.setTextColor(textColor);
        // 字体大小
        float textSize = typedArray.getDimension(0,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, getResources().getDisplayMetrics()));
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        typedArray.recycle();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_progress_btn, this, true);
        mText = findViewById(R.id.btn_internal);
        mProgressBar = findViewById(R.id.progress_internal);
    }

    public void setOnClickCallback(OnClickCallback callback) {
        setOnClickCallback(callback, 0);
    }

    /**
     * 事件回调
     *
     * @param callback
     */
    public void setOnClickCallback(OnClickCallback callback, int stopDuration) {
        setOnClickListener(v -> {
            if (!mIsLoading) {
                // 显示加载
                startLoading(stopDuration);
                if (callback != null) {
                    callback.onClick(v);
                }
            }
        });
    }

    /**
     * 显示加载
     */
    public void startLoading() {
        startLoading(0);
    }

    /**
     * 显示加载
     *
     * @param stopDelay 自动关闭加载
     */
    public void startLoading(int stopDelay) {
        if (stopDelay > 0) {
            Handler handler = getHandler();
            // getHandler is null while the view is not attached to a window; then no automatic
            // stop is scheduled, and loading lasts until stopLoading is called.
            if (handler != null) {
                handler.postDelayed(this::stopLoading, stopDelay);
            }
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(VISIBLE);
            mIsLoading = true;
        }
    }

    /**
     * 隐藏加载
     */
    public void stopLoading() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(GONE);
            mIsLoading = false;
        }
    }

    /**
     * 设置文字
     *
     * @param text
     */
    public void setText(String text) {
        mText.setText(text);
    }

    /**
     * 点击事件回调
     */
    public interface OnClickCallback {
        /**
         * 点击事件回调
         */
        void onClick(View view);
    }
}
