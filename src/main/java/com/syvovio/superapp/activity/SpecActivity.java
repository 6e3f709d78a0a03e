/*
 * Instruction-manual home page with two ViewPager tabs (SpecAcFragment and SpecHistoryFragment), a
 * sliding cursor image under the tab labels, and entry points for search and QR scanning. onCreate
 * binds views, sets up the adapter and page listener, then sizes the cursor and computes its tab
 * offsets. Taps on a tab only set the pager item. The page-change listener resets both labels and
 * calls selectTab, which animates the cursor and colors the active label. onResume and onPause
 * open and close a page-view record.
 */
package com.syvovio.superapp.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.fragment.SpecAcFragment;
import com.syvovio.superapp.fragment.SpecHistoryFragment;
import com.syvovio.superapp.binddevice.activity.ScanQrCodeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：说明书首页
 */
public class SpecActivity extends FragmentActivity implements View.OnClickListener {
    public final static String PRODUCT_INFO_NAME_CONTENT = "PRODUCT_INFO_NAME_CONTENT";
    private TextView tv_bind_ac;
    private TextView tv_see_history;
    private ImageView imgCursor;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    /**
     * currIndex holds the last selected tab; selectTab uses it to choose where the cursor
     * animation starts, and onClick uses it to recolor the active label.
     */
    private int currIndex = 0;
    /**
     * Cursor x positions: offset is tab 0, position_one is tab 1 (half the screen width) and
     * position_two is twice that.
     */
    private int position_one;
    private int position_two;
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.activityTheme);
        setContentView(R.layout.activity_spec);
        // 初始化View
        initViews();
        // 初始化Fragment和ViewPager
        initDatas();
        // 初始化游标图片
        initImageView();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.vp_specification);
        LinearLayout ll_bind_ac = (LinearLayout) findViewById(R.id.ll_bind_ac);
        ll_bind_ac.setOnClickListener(this);
        LinearLayout ll_see_history = (LinearLayout) findViewById(R.id.ll_see_history);
        ll_see_history.setOnClickListener(this);
        tv_bind_ac = (TextView) findViewById(R.id.tv_bind_ac);
        tv_see_history = (TextView) findViewById(R.id.tv_see_history);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        EditText et_spec_search = (EditText) findViewById(R.id.et_spec_search);
        et_spec_search.setOnClickListener(this);
        ImageView img_scan = (ImageView) findViewById(R.id.img_scan);
        img_scan.setOnClickListener(this);
    }

    /**
     * 初始化Datas
     */
    private void initDatas() {
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new SpecAcFragment());
        mFragments.add(new SpecHistoryFragment());

        // The adapter hands out the same two fragment instances created above; getCount follows
        // the list size.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };

        mViewPager.setAdapter(mAdapter);

        // onPageSelected fires on swipes as well as on setCurrentItem calls from onClick.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mViewPager.setCurrentItem(position);
                resetText();
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 初始化ImageView
     */
    private void initImageView() {
        // imgCursor是页卡上面的一个解释的Image
        imgCursor = (ImageView) findViewById(R.id.img_cursor);
        // 获取显示器的分辨率,以方便定位
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On a 1080-pixel-wide screen the cursor is 540 wide, position_one is 540 and position_two
        // is 1080.
        int screenW = dm.widthPixels;
        int bmpW = screenW / 2;
        setBmpWidth(imgCursor, bmpW);

        // 图片移动的偏移量
        offset = 0;
        // 第一个跟第二个切换的时候移动的距离
        position_one = (int) (screenW / 2.0);
        // 第一个跟第二个切换的时候移动的距离的两倍
        position_two = position_one * 2;
    }

    /**
     * 通过设置ImageView的宽度来调整imgCursor的宽度
     *
     * @param imageView
     * @param mWidth
     */
    private void setBmpWidth(ImageView imageView, int mWidth) {
        // Edits the layout params the view already has from the inflated layout, then reapplies
        // them so the new width takes effect.
        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        para.width = mWidth;
        imageView.setLayoutParams(para);
    }

    /**
     * Builds a TranslateAnimation from the previous tab's cursor x to the new one and colors the
     * new tab's label with disablebtn; moving from tab 0 to tab 1 on a 1080-pixel screen slides
     * from 0 to 540.
     */
    private void selectTab(int i) {
        Animation animation = null;
        switch (i) {
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(position_one, 0, 0, 0);
                    tv_bind_ac.setTextColor(getResources().getColor(R.color.disablebtn));
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(position_two, 0, 0, 0);
                    tv_bind_ac.setTextColor(getResources().getColor(R.color.disablebtn));
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, position_one, 0, 0);
                    tv_see_history.setTextColor(getResources().getColor(R.color.disablebtn));
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(position_two, position_one, 0, 0);
                    tv_see_history.setTextColor(getResources().getColor(R.color.disablebtn));
                }
                break;
        }
        // currIndex is updated before animating, so the next call starts from this tab.
        currIndex = i;
        // The animation moves only the drawing, so setFillAfter keeps the cursor at its end
        // position; the slide takes 300 ms.
        animation.setFillAfter(true);
        animation.setDuration(300);
        imgCursor.startAnimation(animation);
        mViewPager.setCurrentItem(i);
    }

    /**
     * Sets both labels to helpText; callers then recolor the active one.
     */
    private void resetText() {
        tv_bind_ac.setTextColor(getResources().getColor(R.color.helpText));
        tv_see_history.setTextColor(getResources().getColor(R.color.helpText));
    }

    @Override
    public void onClick(View v) {
        // Both labels are reset first, and after the switch the label for currIndex is recolored,
        // so a click leaves the active tab highlighted even if the page did not change.
        resetText();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_bind_ac:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.ll_see_history:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.et_spec_search:
                startActivity(new Intent(SpecActivity.this, SpecSearchActivity.class));
                break;
            case R.id.img_scan:
                Intent intent = new Intent();
                intent.putExtras(new Bundle());
                // The "SpecTag" extra is passed to ScanQrCodeActivity with the scan request.
                intent.putExtra("SpecTag", "SpecTag");
                intent.setClass(SpecActivity.this, ScanQrCodeActivity.class);
                startActivity(intent);
                break;
        }
        (currIndex == 0 ? tv_bind_ac : tv_see_history).setTextColor(getResources().getColor(R.color.disablebtn));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is used in onPause, so each visit is recorded as one start/end pair.
        Hostat.getInstance(this).pageviewStartWithName("customServiceCenter_page");
    }

    @Override
    protected void onPause() {
        Hostat.getInstance(this).pageviewEndWithName("customServiceCenter_page");
        super.onPause();
    }
}
