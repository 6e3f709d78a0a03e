/*
 * About screen that shows the app version, a local about-us text, a back button and a share
 * button. It records page-view start and end for "aboutUs_page" in onResume and onPause. Sharing
 * lists the activities that accept a plain-text ACTION_SEND and keeps only those whose package and
 * activity class match two fixed pairs. It then opens a chooser over them with a download-link
 * message. When none match, or starting the chooser throws, it shows a toast saying no share
 * component exists.
 */
package com.syvovio.superapp.activity.accountsetting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.utility.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        init();
    }

    @Override
    protected void onResume() {
        // Must stay paired with the end call in onPause under the same page name.
        Hostat.getInstance(this).pageviewStartWithName("aboutUs_page");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Hostat.getInstance(this).pageviewEndWithName("aboutUs_page");
        super.onPause();
    }

    void init() {
        TextView tv_version = (TextView) findViewById(R.id.version);
        TextView tv_about_us = (TextView) findViewById(R.id.tv_about_us);
        ImageView img_back = (ImageView) findViewById(R.id.registgoback);
        ImageView img_share = (ImageView) findViewById(R.id.img_share);

        tv_version.setText(AppInfo.getVersionName());

        //本地写好
        String str = getResources().getString(R.string.about_us);
        // Two full-width spaces indent the first line of the text.
        tv_about_us.setText("　　" + str);

        String versionName = null;
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo packInfo = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AboutUsActivity.this.finish();
            }
        });
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                shareToOutside();
            }
        });
    }

    /**
     * Builds one explicit intent per matching target rather than offering every app that can
     * receive text.
     */
    public void shareToOutside() {

        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("text/plain");
        // 获取可以分享的组件
        List<ResolveInfo> resInfo = this.getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
        if (!resInfo.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<>();
            String content = "示例家居APP下载地址：http://download.example:8080/saserver/views/index.html";
            for (ResolveInfo info : resInfo) {
                Intent targeted = new Intent(Intent.ACTION_SEND);
                targeted.setType("text/plain");
                ActivityInfo activityInfo = info.activityInfo;
                // 分享联系人组件
                if (activityInfo.packageName.contains("com.tencent.mm")
                        || activityInfo.packageName.contains("com.tencent.mobileqq")) {
                    // 筛选自己想要分享的组件
                    targeted.putExtra(Intent.EXTRA_SUBJECT, "示例家居APP下载地址");
                    targeted.putExtra(Intent.EXTRA_TEXT, content);
                    targeted.setPackage(activityInfo.packageName);
                    // Setting the class name makes the intent explicit for that one activity.
                    targeted.setClassName(activityInfo.packageName, activityInfo.name);
                    if (activityInfo.name.equals("com.tencent.mm.ui.tools.ShareImgUI")
                            || activityInfo.name.equals("com.tencent.mobileqq.activity.JumpActivity")) {
                        targetedShareIntents.add(targeted);
                    }

                }
            }
            try {
                if (targetedShareIntents.size() == 0) {
                    Toast.makeText(this, "不存在分享组件", Toast.LENGTH_SHORT).show();
                } else {
                    Intent chooserIntent = Intent
                            .createChooser(targetedShareIntents.remove(0), "示例家居APP下载地址");
                    if (chooserIntent != null) {
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                targetedShareIntents.toArray(new Parcelable[] {}));
                        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(chooserIntent);
                    }
                }
            } catch (Exception e) {
                // Any exception, including no activity able to handle the chooser, gets the same
                // toast as an empty result.
                Toast.makeText(this, "不存在分享组件", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "不存在分享组件", Toast.LENGTH_SHORT).show();
        }
    }
}
