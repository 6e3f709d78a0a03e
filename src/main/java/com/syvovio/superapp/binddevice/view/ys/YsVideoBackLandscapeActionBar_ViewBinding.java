/*
 * Binds seven buttons of the landscape playback action bar to fields on the target and sends a
 * click on any of them to target.viewClick. The constructor finds each view by id under source,
 * casts it to the field's type, stores it on the target and keeps its own reference to it. unbind
 * later uses those references to remove the click listeners after it has nulled the target's
 * fields. unbind can run only once: a second call finds target null and throws.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class YsVideoBackLandscapeActionBar_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, so a null value means the bindings were already released.
	 */
	private YsVideoBackLandscapeActionBar target;

	/**
	 * These are kept apart from the target's fields so unbind can still reach each view to clear
	 * its listener after those fields are nulled.
	 */
	private View ivPlayOrPauseClickView;
	private View ivCaptureClickView;
	private View ivRecordClickView;
	private View ivAudioClickView;
	private View ivBackTenSecondClickView;
	private View tvDefinitionClickView;
	private View ivFullscreenClickView;

	public YsVideoBackLandscapeActionBar_ViewBinding(YsVideoBackLandscapeActionBar target) {
		// The single-argument form uses the bar itself as the root that every id is looked up
		// under.
		this(target, target);
	}

	public YsVideoBackLandscapeActionBar_ViewBinding(final YsVideoBackLandscapeActionBar target, View source) {
		this.target = target;

		View view;
		// The description string goes into the exception that findRequiredView throws when the id
		// is missing from the layout.
		view = Utils.findRequiredView(source, R.id.iv_play_or_pause, "field 'iv_play_or_pause' and method 'viewClick'");
		target.iv_play_or_pause = Utils.castView(view, R.id.iv_play_or_pause, "field 'iv_play_or_pause'", ImageView.class);
		ivPlayOrPauseClickView = view;
		// ButterKnife's debouncing listener suppresses rapid repeat clicks, so a double tap
		// triggers viewClick only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// All seven listeners call the same method, so viewClick has to tell the buttons
				// apart by the View it receives.
				target.viewClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_capture, "field 'iv_capture' and method 'viewClick'");
		target.iv_capture = Utils.castView(view, R.id.iv_capture, "field 'iv_capture'", ImageView.class);
		ivCaptureClickView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.viewClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_record, "field 'iv_record' and method 'viewClick'");
		target.iv_record = Utils.castView(view, R.id.iv_record, "field 'iv_record'", ImageView.class);
		ivRecordClickView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.viewClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_audio, "field 'iv_audio' and method 'viewClick'");
		target.iv_audio = Utils.castView(view, R.id.iv_audio, "field 'iv_audio'", ImageView.class);
		ivAudioClickView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.viewClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_back_ten_second, "field 'iv_back_ten_second' and method 'viewClick'");
		target.iv_back_ten_second = Utils.castView(view, R.id.iv_back_ten_second, "field 'iv_back_ten_second'", ImageView.class);
		ivBackTenSecondClickView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.viewClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_definition, "field 'tv_definition' and method 'viewClick'");
		// This one is cast to TextView while the others are ImageView; castView throws if the
		// layout holds a different view type under this id.
		target.tv_definition = Utils.castView(view, R.id.tv_definition, "field 'tv_definition'", TextView.class);
		tvDefinitionClickView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.viewClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_fullscreen, "field 'iv_fullscreen' and method 'viewClick'");
		target.iv_fullscreen = Utils.castView(view, R.id.iv_fullscreen, "field 'iv_fullscreen'", ImageView.class);
		ivFullscreenClickView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.viewClick(p0);
			}
		});
	}

	@Override
	public void unbind() {
		YsVideoBackLandscapeActionBar target = this.target;
		// The target is cleared before the fields, so any later call fails here instead of nulling
		// fields a second time.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.iv_play_or_pause = null;
		target.iv_capture = null;
		target.iv_record = null;
		target.iv_audio = null;
		target.iv_back_ten_second = null;
		target.tv_definition = null;
		target.iv_fullscreen = null;

		// Removing the listener drops the anonymous listener's captured reference to the target.
		ivPlayOrPauseClickView.setOnClickListener(null);
		ivPlayOrPauseClickView = null;
		ivCaptureClickView.setOnClickListener(null);
		ivCaptureClickView = null;
		ivRecordClickView.setOnClickListener(null);
		ivRecordClickView = null;
		ivAudioClickView.setOnClickListener(null);
		ivAudioClickView = null;
		ivBackTenSecondClickView.setOnClickListener(null);
		ivBackTenSecondClickView = null;
		tvDefinitionClickView.setOnClickListener(null);
		tvDefinitionClickView = null;
		ivFullscreenClickView.setOnClickListener(null);
		ivFullscreenClickView = null;
	}
}
