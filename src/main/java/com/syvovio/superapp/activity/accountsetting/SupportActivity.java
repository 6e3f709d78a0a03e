/*
 * Help screen with eight rows. Seven of them open the same detail screen, each with its own title
 * and a list of answer strings read from resources; the eighth opens the auto-reply support
 * screen, but only for a logged-in user, and forwards the "imgUrl" extra this activity was started
 * with. All rows share one listener that switches on the clicked view's id.
 */
package com.syvovio.superapp.activity.accountsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.activity.accountsetting.support.SupportAutoReplyActivity;
import com.syvovio.superapp.activity.accountsetting.support.SupportDitailActivity;
import com.syvovio.superapp.usercenter.UserCenter;

import java.util.ArrayList;

public class SupportActivity extends BaseActivity {

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support);

        init();
    }

    /**
     * Called once from onCreate after setContentView, since every lookup below reads the
     * activity_support layout.
     */
    void init() {

        LinearLayout layout = (LinearLayout) findViewById(R.id.registgobackarea1);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                // A fresh list is built on each click, so answers never carry over between taps;
                // sizes range from one string for most rows up to ten for support5.
                ArrayList<String> list = new ArrayList<String>();
                switch (v.getId()) {
                    case R.id.support1:
                        list.add(getResources().getString(R.string.c1_1));
                        setData(getResources().getString(R.string.common_issue1), list);
                        break;
                    case R.id.support2:
                        list.add(getResources().getString(R.string.c2_1));
                        setData(getResources().getString(R.string.common_issue2), list);
                        break;
                    case R.id.support3:
                        list.add(getResources().getString(R.string.c3_1));
                        list.add(getResources().getString(R.string.c3_2));
                        list.add(getResources().getString(R.string.c3_3));
                        list.add(getResources().getString(R.string.c3_4));
                        list.add(getResources().getString(R.string.c3_5));
                        setData(getResources().getString(R.string.common_issue3), list);
                        break;
                    case R.id.support4:
                        list.add(getResources().getString(R.string.c4_1));
                        setData(getResources().getString(R.string.common_issue4), list);
                        break;
                    case R.id.support5:
                        list.add(getResources().getString(R.string.c5_1));
                        list.add(getResources().getString(R.string.c5_2));
                        list.add(getResources().getString(R.string.c5_3));
                        list.add(getResources().getString(R.string.c5_4));
                        list.add(getResources().getString(R.string.c5_a));
                        list.add(getResources().getString(R.string.c5_b));
                        list.add(getResources().getString(R.string.c5_c));
                        list.add(getResources().getString(R.string.c5_d));
                        list.add(getResources().getString(R.string.c5_e));
                        list.add(getResources().getString(R.string.c5_f));
                        setData(getResources().getString(R.string.common_issue5), list);
                        break;
                    case R.id.support6:
                        list.add(getResources().getString(R.string.c6_1));
                        list.add(getResources().getString(R.string.c6_2));
                        list.add(getResources().getString(R.string.c6_3));
                        list.add(getResources().getString(R.string.c6_4));
                        list.add(getResources().getString(R.string.c6_5));
                        setData(getResources().getString(R.string.common_issue6), list);
                        break;
                    case R.id.support7:
                        list.add(getResources().getString(R.string.c7_1));
                        setData(getResources().getString(R.string.common_issue7), list);
                        break;
                    case R.id.support8:
                        // Any status other than ON_LIEN opens the login flow and returns without
                        // starting the support screen, so the user has to tap again after logging
                        // in.
                        if (UserCenter.getStatus() != UserCenter.STATUS.ON_LIEN) {
                            UserCenter.getInstance().showLogin(SupportActivity.this);
                            return;
                        }

                        Intent intent = new Intent(SupportActivity.this, SupportAutoReplyActivity.class);
                        // Forwards imgUrl unchanged; if the starting intent lacks that extra,
                        // getStringExtra returns null and null is forwarded.
                        intent.putExtra("imgUrl", getIntent().getStringExtra("imgUrl"));
                        startActivity(intent);

                        break;
                }
            }
        };
        // The eight rows are set up the same way, with the linearpress background and the shared
        // listener, whose switch handles exactly these ids.
        LinearLayout support1 = (LinearLayout) findViewById(R.id.support1);
        support1.setBackgroundResource(R.drawable.linearpress);
        support1.setOnClickListener(listener);
        LinearLayout support2 = (LinearLayout) findViewById(R.id.support2);
        support2.setBackgroundResource(R.drawable.linearpress);
        support2.setOnClickListener(listener);
        LinearLayout support3 = (LinearLayout) findViewById(R.id.support3);
        support3.setBackgroundResource(R.drawable.linearpress);
        support3.setOnClickListener(listener);
        LinearLayout support4 = (LinearLayout) findViewById(R.id.support4);
        support4.setBackgroundResource(R.drawable.linearpress);
        support4.setOnClickListener(listener);
        LinearLayout support5 = (LinearLayout) findViewById(R.id.support5);
        support5.setBackgroundResource(R.drawable.linearpress);
        support5.setOnClickListener(listener);
        LinearLayout support6 = (LinearLayout) findViewById(R.id.support6);
        support6.setBackgroundResource(R.drawable.linearpress);
        support6.setOnClickListener(listener);
        LinearLayout support7 = (LinearLayout) findViewById(R.id.support7);
        support7.setBackgroundResource(R.drawable.linearpress);
        support7.setOnClickListener(listener);
        LinearLayout support8 = (LinearLayout) findViewById(R.id.support8);
        support8.setBackgroundResource(R.drawable.linearpress);
        support8.setOnClickListener(listener);
    }

    /**
     * Starts SupportDitailActivity with the answers under "list" and the title under "title";
     * these two extras are the only data passed.
     */
    void setData(String ttl, ArrayList<String> list) {
        Intent it = new Intent();
        it.putStringArrayListExtra("list", list);
        it.putExtra("title", ttl);
        it.setClass(SupportActivity.this, SupportDitailActivity.class);
        startActivity(it);
    }
}
