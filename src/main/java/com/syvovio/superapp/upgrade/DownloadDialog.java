/*
 * Shows a fixed-width, untitled dialog for an APK download with a network-dependent title, a
 * progress bar, downloaded and total sizes, and a stop button. Views are filled by ButterKnife
 * after the layout is set. Callers push progress through updateProgress, and the stop click goes
 * to the OnStopListener given at construction.
 */
package com.syvovio.superapp.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovio.ssc.cookbook.R;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;

public class DownloadDialog extends Dialog {

    @BindView(R.id.tv_download_title)
    TextView tv_download_title;
    @BindView(R.id.tv_download_size)
    TextView tv_download_size;
    @BindView(R.id.tv_download_percent)
    TextView tv_download_percent;
    @BindView(R.id.download_progress)
    ProgressBar download_progress;
    @BindView(R.id.bt_stop)
    Button bt_stop;

    private OnStopListener onStopListener;

    public DownloadDialog(Context context, int themeResId, OnStopListener onStopListener) {
        super(context, themeResId);
        this.onStopListener = onStopListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside does not close the dialog, but the back key still can, since cancelable
        // keeps its default.
        setCanceledOnTouchOutside(false);
        // requestFeature must run before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_radius20_solid_white);
        setContentView(R.layout.dialog_download);
        setWindowSize();
        // Binding has to follow setContentView so the views exist when DownloadDialog_ViewBinding
        // looks them up.
        ButterKnife.bind(this);
        // The network type is read once, at creation, so the title does not change if the
        // connection switches later.
        if(NetworkStatusManager.getInstance().getNetworkStatus() == NetworkStatus.WIFI) {
            tv_download_title.setText(R.string.download_in_wifi);
        }else {
            tv_download_title.setText(R.string.download_in_gprs);
        }
        bt_stop.setOnClickListener(view -> {
            // The dialog does not dismiss itself, and with a null listener the button does
            // nothing.
            if(onStopListener != null) onStopListener.stop();
        });
    }

    void setWindowSize() {
        final WindowManager.LayoutParams wlp = getWindow().getAttributes();
        Point outSize = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(outSize);
        // The dialog takes 80% of the display width, truncated: a 1080 px display gives 864, and
        // the background is dimmed by 0.6.
        wlp.width = (int)(outSize.x * 0.8);
        wlp.dimAmount = 0.6f;
        getWindow().setAttributes(wlp);
    }


    /**
     * tv_download_percent receives the downloaded size and tv_download_size the total, with
     * megabyte suffixes added here: updateProgress(33, "5.00", "15.0") sets the bar to 33 and
     * shows "5.00M/" and "15.0M".
     */
    public void updateProgress(int progress, String downloadSize, String fileSize){
        download_progress.setProgress(progress);
        tv_download_percent.setText(downloadSize + "M/");
        tv_download_size.setText(fileSize + "M");
    }

    public interface OnStopListener {
        void stop();
    }
}
