/*
 * Wraps one content view in a frame and covers it with an overlay that shows a loading, error or
 * network-error state, or nothing. The overlay children are inflated and bound in the constructor,
 * and setTargetview then inserts the content view beneath them. Every show method makes the
 * overlay visible and clickable and makes the content view unclickable. loadingComplete hides the
 * overlay and makes the content clickable again. All four of these methods use mTargetview, so
 * setTargetview must be called before any of them.
 */
package com.syvovio.superapp.binddevice.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.KnifeKit;
import com.opensource.svgaplayer.SVGAImageView;

public class LoadingView extends FrameLayout {

    /**
     * These overlay views are assigned by the binding step in setupView and stay null until it
     * runs.
     */
    @BindView(R.id.tv_msg)
    TextView mTvLoadingText;
    @BindView(R.id.iv_error)
    ImageView mIvError;
    @BindView(R.id.iv_loading)
    SVGAImageView mIvLoading;
    @BindView(R.id.fl_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.error_msg)
    TextView mErrorMsg;
    @BindView(R.id.tv_loading)
    TextView mTvLoading;

    /**
     * The wrapped content view, set only through setTargetview; the state methods switch its
     * clickability opposite to the overlay's.
     */
    View mTargetview;

    public LoadingView(Context context) {
        super(context);
        setupView(context);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    /**
     * Inflating must come before binding, because binding finds these ids among the children just
     * added to this frame.
     */
    private void setupView(Context context) {
        inflate(context, R.layout.view_loading, this);
        KnifeKit.bind(this);
    }

    /**
     * Always uses the common_error icon. With a null or empty error, the message text and the hint
     * below it keep whatever text and visibility the previous call left them, so showError("")
     * after showNetError still shows the network texts.
     */
    public void showError(String error) {
        mLoadingView.setVisibility(VISIBLE);
        mLoadingView.setClickable(true);
        mTargetview.setClickable(false);

        mIvError.setImageResource(R.drawable.common_error);
        mIvError.setVisibility(VISIBLE);
        mErrorMsg.setVisibility(VISIBLE);
        mIvLoading.setVisibility(GONE);
        mTvLoading.setVisibility(GONE);

        if (!TextUtils.isEmpty(error)) {
            mErrorMsg.setText(error);
            mTvLoadingText.setText(getResources().getText(R.string.net_error_reset));
            mTvLoadingText.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike showError, this method sets both texts in every case and always shows the hint.
     */
    public void showNetError(String error) {
        mLoadingView.setVisibility(VISIBLE);
        mLoadingView.setClickable(true);
        mTargetview.setClickable(false);

        mIvError.setVisibility(VISIBLE);
        mErrorMsg.setVisibility(VISIBLE);
        mIvLoading.setVisibility(GONE);
        mTvLoading.setVisibility(GONE);

        // Picks between the caller's text with the generic icon and the built-in texts with the
        // network_error icon; null and "" both take the built-in branch.
        if (!TextUtils.isEmpty(error)) {
            mErrorMsg.setText(error);
            mTvLoadingText.setText(getResources().getText(R.string.net_error_reset));
            mIvError.setImageResource(R.drawable.common_error);
        } else {
            mErrorMsg.setText("网络异常");
            mTvLoadingText.setText("请检查后点击屏幕重试");
            mIvError.setImageResource(R.drawable.network_error);
        }
        mTvLoadingText.setVisibility(VISIBLE);
    }

    /**
     * msg is set without an empty check, and the error hint is hidden so that it does not sit
     * under the spinner.
     */
    public void showLoading(String msg) {
        mLoadingView.setVisibility(VISIBLE);
        mLoadingView.setClickable(true);
        mTargetview.setClickable(false);

        mIvLoading.setVisibility(VISIBLE);
        mTvLoading.setVisibility(VISIBLE);
        mIvError.setVisibility(GONE);
        mErrorMsg.setVisibility(GONE);

        mTvLoading.setText(msg);
        mTvLoadingText.setVisibility(GONE);
    }

    /**
     * Only the container is hidden and the inner views are left as they were; the next show method
     * resets the ones it needs.
     */
    public void loadingComplete() {
        mLoadingView.setVisibility(GONE);
        mLoadingView.setClickable(false);
        mTargetview.setClickable(true);
    }

    public View getTargetview() {
        return mTargetview;
    }

    /**
     * Index 0 places the content first in draw order, so the overlay inflated earlier draws on top
     * of it. Each call adds another child, but only the last one is tracked.
     */
    public void setTargetview(View targetview) {
        addView(targetview, 0);
        this.mTargetview = targetview;
    }

    /**
     * Taps reach this listener only while a show method has left the container clickable.
     */
    public void setLoadingViewClickLisenter(OnClickListener clickLisenter) {
        mLoadingView.setOnClickListener(clickLisenter);
    }

}
