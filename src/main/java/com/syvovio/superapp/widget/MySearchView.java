/*
 * Restyles the platform SearchView's own child views, which it finds by looking up framework ids
 * such as android:id/search_plate through getIdentifier. The constructors run initView once. It
 * adjusts the plate and the text field and keeps the close and search buttons in fields, so that
 * clearSearchText and clickSearchBtn can later fire those buttons' own click handlers.
 */
package com.syvovio.superapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

/**
 * @Description 自定义SearchView
 */
public class MySearchView extends SearchView {
    private TextView searchText;
    private ImageView searchCloseBtn;
    private View searchBtn;

    public MySearchView(Context context) {
        this(context, null);
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context){
        // 修改searchview的样式，必须通过id寻找子控件，id如下
        //找到id为search_plate得到EditText(输入框的父布局)
        View mSearchPlate = findViewById(context.getResources().getIdentifier("android:id/search_plate", null, null));
        // The cast assumes the plate sits inside a LinearLayout; the margin is written into the
        // plate's current params object.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSearchPlate.getLayoutParams();
        params.topMargin=8;
        mSearchPlate.setBackgroundResource(R.drawable.searchview_backgroud);

        //找到id为search_src_text得到EditText(输入框)
        searchText = (TextView) findViewById(context.getResources().getIdentifier("android:id/search_src_text", null, null));
        // 设置高度
        LinearLayout.LayoutParams paramsEdit = (LinearLayout.LayoutParams) searchText.getLayoutParams();
        // Height and top margin are raw pixel values, not dp, so their size on screen varies with
        // display density.
        paramsEdit.height = 60;
        paramsEdit.gravity = Gravity.CENTER_VERTICAL;
        searchText.setLayoutParams(paramsEdit);
        // 设置字体大小，颜色
        searchText.setTextSize(16);
        searchText.setTextColor(context.getResources().getColor(R.color.msg_content_color));

        searchCloseBtn = (ImageView) findViewById(context.getResources().getIdentifier("android:id/search_close_btn", null, null));
        searchBtn = (View) findViewById(context.getResources().getIdentifier("android:id/search_button", null, null));
    }

    /**
     * 清空输入框所有文字
     */
    public void clearSearchText(){
        // callOnClick runs the close button's own listener, so clearing goes through SearchView's
        // normal handling instead of setting the text directly.
        searchCloseBtn.callOnClick();
    }

    /*
    触发SearchView的查询按钮
     */
    public void clickSearchBtn(){
        searchBtn.callOnClick();
    }

}
