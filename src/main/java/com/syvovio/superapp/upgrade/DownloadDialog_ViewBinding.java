/*
 * Copies the dialog's five views from a root view into its package-private fields and clears them
 * on unbind; ButterKnife.bind(dialog) finds this class by its name.
 */
package com.syvovio.superapp.upgrade;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class DownloadDialog_ViewBinding implements Unbinder {
  private DownloadDialog target;

  @UiThread
  public DownloadDialog_ViewBinding(DownloadDialog target) {
    // The one-argument form uses the window's decor view as root, so it works only after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadDialog_ViewBinding(DownloadDialog target, View source) {
    this.target = target;

    // Each lookup throws if the layout has no view with that id or the view has a different type.
    target.tv_download_title = Utils.findRequiredViewAsType(source, R.id.tv_download_title, "field 'tv_download_title'", TextView.class);
    target.tv_download_size = Utils.findRequiredViewAsType(source, R.id.tv_download_size, "field 'tv_download_size'", TextView.class);
    target.tv_download_percent = Utils.findRequiredViewAsType(source, R.id.tv_download_percent, "field 'tv_download_percent'", TextView.class);
    target.download_progress = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'download_progress'", ProgressBar.class);
    target.bt_stop = Utils.findRequiredViewAsType(source, R.id.bt_stop, "field 'bt_stop'", Button.class);
  }

  @Override
  public void unbind() {
    DownloadDialog target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_download_title = null;
    target.tv_download_size = null;
    target.tv_download_percent = null;
    target.download_progress = null;
    target.bt_stop = null;
  }
}
