/*
 * Looks up MusicPlayActivity's views by id under a root view and stores them in the activity's
 * fields. Clicks on five of those views go to the activity's single onViewClicked method. The
 * constructor needs the layout already in place, and unbind undoes the work in a fixed order and
 * can run only once.
 */
package com.syvovio.superapp.devcontrol;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

/**
 * Attaches MusicPlayActivity's bound views and its onViewClicked handler (previous, play/pause,
 * next, play mode, timer) to views under a root. unbind reverses this.
 */
public class MusicPlayActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated call is detected.
   */
  private MusicPlayActivity target;

  /**
   * Kept apart from the target's fields so unbind can still reach this view to remove its listener
   * after the fields are nulled.
   */
  private View viewIvPre;

  private View viewIvPlay;

  private View viewIvNext;

  private View viewLlRandom;

  private View viewLlInfo;

  /**
   * Uses the window's decor view as the root, so the content layout must already be set.
   */
  public MusicPlayActivity_ViewBinding(MusicPlayActivity target) {
    // Suits an activity; the two-argument form also takes a root that is not the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MusicPlayActivity_ViewBinding(final MusicPlayActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, which is found, cast into the target field, remembered and
    // then given a listener.
    View view;
    // Each lookup throws if the id is missing from the layout or the view has another type.
    target.mClPlay = Utils.findRequiredViewAsType(source, R.id.cl_play, "field 'mClPlay'", ConstraintLayout.class);
    target.mMusicShowList = Utils.findRequiredViewAsType(source, R.id.ll_music_list, "field 'mMusicShowList'", LinearLayout.class);
    target.mIvPlaymode = Utils.findRequiredViewAsType(source, R.id.iv_playmode, "field 'mIvPlaymode'", ImageView.class);
    target.mTvPlaymode = Utils.findRequiredViewAsType(source, R.id.tv_playmode, "field 'mTvPlaymode'", TextView.class);
    target.mTvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'mTvPlayTime'", TextView.class);
    target.mTimeSetting = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'mTimeSetting'", LinearLayout.class);
    // The description string goes into the error message when the view is missing, naming both the
    // field and the handler that need it.
    view = Utils.findRequiredView(source, R.id.iv_pre, "field 'mIvPre' and method 'onViewClicked'");
    // Cast separately from the lookup so the same View can also be kept untyped for unbind.
    target.mIvPre = Utils.castView(view, R.id.iv_pre, "field 'mIvPre'", ImageView.class);
    viewIvPre = view;
    // The debouncing listener suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five handlers call the same method with the clicked view, so that method must tell
        // them apart by id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'mIvPlay' and method 'onViewClicked'");
    target.mIvPlay = Utils.castView(view, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    viewIvPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'mIvNext' and method 'onViewClicked'");
    target.mIvNext = Utils.castView(view, R.id.iv_next, "field 'mIvNext'", ImageView.class);
    viewIvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_random, "field 'mLlRandom' and method 'onViewClicked'");
    target.mLlRandom = Utils.castView(view, R.id.ll_random, "field 'mLlRandom'", LinearLayout.class);
    viewLlRandom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info, "field 'mLlInfo' and method 'onViewClicked'");
    target.mLlInfo = Utils.castView(view, R.id.ll_info, "field 'mLlInfo'", LinearLayout.class);
    viewLlInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MusicPlayActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later call finds null and throws.
    this.target = null;

    // Nulling each bound field releases the activity's references to the views.
    target.mClPlay = null;
    target.mMusicShowList = null;
    target.mIvPlaymode = null;
    target.mTvPlaymode = null;
    target.mTvPlayTime = null;
    target.mTimeSetting = null;
    target.mIvPre = null;
    target.mIvPlay = null;
    target.mIvNext = null;
    target.mLlRandom = null;
    target.mLlInfo = null;

    // Removing the listeners drops the views' references to the activity.
    viewIvPre.setOnClickListener(null);
    // Dropped once its listener is removed, so the binding itself no longer holds the view either.
    viewIvPre = null;
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;
    viewIvNext.setOnClickListener(null);
    viewIvNext = null;
    viewLlRandom.setOnClickListener(null);
    viewLlRandom = null;
    viewLlInfo.setOnClickListener(null);
    viewLlInfo = null;
  }
}
