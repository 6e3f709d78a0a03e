/*
 * Reuses RecipeListActivity with its query type set to Quest_Method.ORDER and a reduced header
 * that shows the title "搭配".
 */
package com.syvovio.superapp.wisdomlife.recipe;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

/**
 * 搭配集合页面
 */

public class AutoOrderActivity extends RecipeListActivity {
    FrameLayout hotType;
    LinearLayout search;
    TextView t1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 将类型设为搭配集合
     */
    @Override
    public void initData() {
        setType(Quest_Method.ORDER);
    }

    /**
     * 去除标题栏的部分
     */
    @Override
    void initHead() {
        // Base header setup runs first. Afterwards the FrameLayout1 block and the base-module view
        // with id gone are hidden; both stay in the layout but take no space.
        super.initHead();
        hotType = (FrameLayout) findViewById(R.id.FrameLayout1);
        hotType.setVisibility(View.GONE);
        search = (LinearLayout) findViewById(com.syvovio.base.R.id.gone);
        search.setVisibility(View.GONE);
        t1 = (TextView) findViewById(R.id.textView1);
        t1.setText("搭配");
    }
}
