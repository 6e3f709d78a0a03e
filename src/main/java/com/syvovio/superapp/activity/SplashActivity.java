/*
 * Shows a full-screen splash image chosen by orientation and reports an app start event with the
 * version name and OS release. After a 3-second delay it opens MainActivity with extra "ID" = "1"
 * and finishes. The delayed launch is posted in onStart and removed in onStop, so leaving before
 * the delay ends cancels it, and coming back starts a new 3-second wait.
 */
package com.syvovio.superapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.main.MainActivity;
import com.loopj.android.http.MobileAgent;

/**
 * 启动
 */
public class SplashActivity extends BaseActivity {
    /**
     * Static, so once init has run it stays true for the life of the process; nothing else here
     * reads it.
     */
    static boolean init = false;
    ImageView image;
    private Runnable pendingLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PackageManager pm = SplashActivity.this.getPackageManager();
        // Stays empty if the package lookup below fails, and the empty value is still reported to
        // MobileAgent.
        String version = "";// 获取当前软件版本名称
        try {
            PackageInfo packInfo = pm.getPackageInfo(SplashActivity.this.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        MobileAgent.appStart(SplashActivity.this
                .getApplicationContext(), getString(R.string.data_collection_null_data),
                version, android.os.Build.VERSION.RELEASE,
                getString(R.string.data_collection_start_app_manual));

        image = new ImageView(SplashActivity.this);

        int mCurrentOrientation = getResources().getConfiguration().orientation;
        // Orientations other than portrait and landscape leave the view with no image.
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            image.setImageResource(R.drawable.splash_new);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            image.setImageResource(R.drawable.splash_h);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        setContentView(image);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            image.setImageResource(R.drawable.splash_new);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            image.setImageResource(R.drawable.splash_h);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        init(getApplicationContext());
        pendingLaunch = new Runnable() {
            @Override
            public void run() {

                Intent in = new Intent(SplashActivity.this, MainActivity.class);
                in.putExtra("ID", "1");
                startActivity(in);
                finish();
            }
        };
        // The runnable is kept in a field so onStop can remove this same instance.
        image.postDelayed(pendingLaunch, 3000);
    }

    @Override
    protected void onStop() {
        // Without this, the launch would still fire after the activity stops and open MainActivity
        // over wherever the user went.
        image.removeCallbacks(pendingLaunch);
        super.onStop();
    }

    private void init(Context context) {
        if (false == init) {
            init = true;
        }

    }
}
