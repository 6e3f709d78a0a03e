/*
 * Shows a three-bar playing indicator whose bars run the same height-scale animation staggered by
 * 400 ms, and hides it with zero alpha, cancelling pending starts and clearing the animations. The
 * view starts hidden.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovio.ssc.cookbook.R;

public class VideoPlayingIconView extends ConstraintLayout {

    @BindView(R.id.v_block1) View v_block1;
    @BindView(R.id.v_block2) View v_block2;
    @BindView(R.id.v_block3) View v_block3;

    /**
     * A separate Animation object for each bar, so the staggered starts keep their own timing.
     */
    private final Animation mAnimation1;
    private final Animation mAnimation2;
    private final Animation mAnimation3;
    /**
     * Held as fields so setDisplay(false) can cancel them with removeCallbacks; they read the
     * bound views only when they run.
     */
    private final Runnable mStartBlock2;
    private final Runnable mStartBlock3;

    public VideoPlayingIconView(Context context) {
        this(context, null);
    }

    public VideoPlayingIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimation1 = AnimationUtils.loadAnimation(context, R.anim.anim_height_scale);
        mAnimation2 = AnimationUtils.loadAnimation(context, R.anim.anim_height_scale);
        mAnimation3 = AnimationUtils.loadAnimation(context, R.anim.anim_height_scale);
        mStartBlock2 = () -> v_block2.startAnimation(mAnimation2);
        mStartBlock3 = () -> v_block3.startAnimation(mAnimation3);
        initData(context);
    }

    private void initData(Context context) {
        // Inflating and binding must come before setDisplay, which uses the bound bars.
        LayoutInflater.from(context).inflate(R.layout.view_video_playing_icon, this, true);
        ButterKnife.bind(this, this);
        setDisplay(false);
    }

    public void setDisplay(boolean display) {
        // Hidden by alpha only, so the view keeps its layout space.
        setAlpha(display ? 1 : 0);
        if (display) {
            v_block1.startAnimation(mAnimation1);
            // Bars 2 and 3 start 400 and 800 ms after bar 1, both posted on v_block1 so the same
            // view can remove them.
            v_block1.postDelayed(mStartBlock2, 400);
            v_block1.postDelayed(mStartBlock3, 800);
        } else {
            v_block1.removeCallbacks(mStartBlock2);
            v_block1.removeCallbacks(mStartBlock3);
            v_block1.clearAnimation();
            v_block2.clearAnimation();
            v_block3.clearAnimation();
        }
    }
}
