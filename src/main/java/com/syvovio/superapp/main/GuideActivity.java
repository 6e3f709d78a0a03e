/*
 * Shows a swipeable guide built from image addresses fetched from a server, with a dot indicator
 * that slides between pages and a start button on the last page. initData builds the views and
 * then sends the page request. Both the success and error callbacks fill picAddrList with at least
 * one entry (an empty address when nothing usable came back) and then call initPagerData.
 * initPagerData creates one ImageView and one gray dot per address. The page listener moves
 * ivPoint by mPaintDis, which is measured once after layout, and swaps the dots for the start
 * button on the last page.
 */
package com.syvovio.superapp.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.AppUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideActivity extends com.syvovio.superapp.binddevice.base.BaseActivity {
    private static final String TAG = "GuideActivity";

    private ViewPager mViewPager;
    private RelativeLayout rlPoint;
    private LinearLayout llContainer;
    private Button btn_start;
    private ImageView ivPoint;
    private ArrayList<ImageView> mNetImgList;
    /**
     * Pixel distance between the left edges of the first two dots. It stays 0 when there is only
     * one dot, so the indicator never moves then.
     */
    private int mPaintDis;

    /**
     * Filled only by the response callbacks, and never empty by the time initPagerData runs.
     */
    private List<String> picAddrList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        getFirstStartPage();
        AppUtil.setActivityDisplayMode(this, true, true);
    }

    private void initView() {
        mViewPager = findViewById(R.id.vp_guide);
        rlPoint = findViewById(R.id.rl_point);
        llContainer = findViewById(R.id.ll_container);
        ivPoint = findViewById(R.id.iv_point);
        btn_start = findViewById(R.id.btn_start);
        //给开始体验按钮设置点击事件
        btn_start.setOnClickListener(view -> {
            //记录版本号,跳过进入再次打开应用不会进入引导页
            SharedPref.getInstance().putInt("VERSION_CODE", AppInfo.getVersionCode());
            // Result 20010 marks leaving through the start button, as against 20009 from the
            // double back press in onKeyDown.
            setResult(20010);
            finish();
        });
    }

    private void getFirstStartPage() {
        JSONObject request = new JSONObject();
        HttpNetWork.getInstance().requestData("https://service.example/security/saserver/ewc2getpage/getFirstStartpage/v1", request, response -> {
            // The response can arrive after the activity is gone, so the page is not built for a
            // destroyed activity.
            if (isDestroyed()) return;
            HmLogUtil.d(TAG, "getFirstStartPage " + response);
            // Only code "1000" reads infos. Null entries are skipped, but each picAddr is added as
            // read, even when empty.
            if ("1000".equals(JsonUtil.getString(response, "code"))) {
                JSONObject data = JsonUtil.getJsonObjFromJsonObj(response, "data");
                if(data!=null){
                    JSONArray infos = JsonUtil.getJsonArrayFromJsonObject(data, "infos");
                    if (infos != null) {
                        for (int i = 0; i < infos.length(); i++) {
                            JSONObject f = JsonUtil.getJsonObjectFromJsonArray(infos, i);
                            if (f == null) continue;
                            String picAddr = JsonUtil.getString(f, "picAddr");
                            picAddrList.add(picAddr);
                        }
                    }
                }
            }
            // With no usable entry, one empty address is added so the pager still shows a single
            // page with the error image.
            if (picAddrList.size() <= 0) {
                picAddrList.add("");
            }
            initPagerData();
        }, error -> {
            if (isDestroyed()) return;
            // On a failed request the list is still empty here, so this gives exactly one
            // placeholder page.
            picAddrList.add("");
            initPagerData();
        });
    }

    private void initPagerData() {
        // 初始化ViewPager数据
        mNetImgList = new ArrayList<>();

        // 初始化小圆点
        for (int i = 0; i < picAddrList.size(); i++) {
            // 添加ViewPager中的图片数据
            ImageView imageView = new ImageView(this);
            // An empty or failing address falls back to the wifi_null drawable.
            Glide.with(this).load(picAddrList.get(i)).error(R.drawable.wifi_null).into(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            mNetImgList.add(imageView);

            // 添加小圆点
            ImageView point = new ImageView(this);
            point.setImageResource(R.drawable.shape_point1);
            // 设置灰色小圆点的宽高
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 从第二个点开始设置左边距
            if (i > 0) {
                params.leftMargin = 12;
            }
            point.setLayoutParams(params);
            // 添加灰色小圆点
            llContainer.addView(point);
        }

        // With a single page there is nothing to swipe to, and onPageSelected is not called for
        // the first page, so the start button is shown here directly.
        if (mNetImgList.size() == 1) {
            rlPoint.setVisibility(View.GONE);
            btn_start.setVisibility(View.VISIBLE);
            //没有图片地址时完整显示占位图
            if (TextUtils.isEmpty(picAddrList.get(0))) {
                // The placeholder is shown whole rather than centered at full size, which could
                // crop it.
                mNetImgList.get(0).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }
        // 设置ViewPager的适配器
        GuideAdapter adapter = new GuideAdapter();
        mViewPager.setPageTransformer(true,new DepthPageTransformer());
        mViewPager.setAdapter(adapter);
        // 监听小圆点是否布局完成，然后获得两个点之间的间距
        ivPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 只需执行一次，移除监听防止多次调用
                ivPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // 两个小圆点之间的间距 = 第二个小圆点left值 - 第一个小圆点left值
                if (llContainer.getChildCount() > 1) {
                    // Example: with 24-pixel dots and the 12-pixel margin, dot 0 sits at left 0
                    // and dot 1 at 36, so mPaintDis is 36.
                    mPaintDis = llContainer.getChildAt(1).getLeft() - llContainer.getChildAt(0).getLeft();
                }
            }
        });

        // 对ViewPager进行滑动监听，滑动到每个页面的回调
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * 页面不断滑动时的回调
             * @param position 当前页面位置
             * @param positionOffset 对应当前页面的百分比
             * @param positionOffsetPixels 滑动时的像素值
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 根据页面位置和百分比滑动的值来动态给小红点设置距离左边的位置
                // 滑动时的像素值 + 当前移动到的页面位置
                int leftMargin = (int) (mPaintDis * positionOffset) + position * mPaintDis;
                // Example with mPaintDis 36: at position 1, offset 0.5, leftMargin = 18 + 36 = 54,
                // halfway between dots 1 and 2.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivPoint.getLayoutParams();
                params.leftMargin = leftMargin;
                ivPoint.setLayoutParams(params);
            }

            /**
             * 页面被选中
             * @param position 当前页面的位置
             */
            @Override
            public void onPageSelected(int position) {
                // The start button replaces the dots only on the last page, and the dots return
                // when the user swipes back.
                if (position == mNetImgList.size() - 1) {
                    rlPoint.setVisibility(View.GONE);
                    btn_start.setVisibility(View.VISIBLE);
                } else {
                    rlPoint.setVisibility(View.VISIBLE);
                    btn_start.setVisibility(View.GONE);
                }
            }

            /**
             * 滑动状态发生变化的回调
             * @param state
             */
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        loadingComplete();
    }

    class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // 返回ViewPager中图片数量
            return mNetImgList.size();
        }

        /**
         * 判断当前View 和我们最后返回的Object是否是对应的
         *
         * @param view
         * @param object
         * @return
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return (view == object);
        }

        /**
         * 返回ViewPager所显示的View布局,类似于BaseAdapter的getView()
         *
         * @param container ViewPager
         * @param position  返回条目在ViewPager中的位置
         * @return 返回需要显示的View
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are made once in initPagerData and reused. destroyItem removes each view from
            // the container, so adding it again later does not fail for having a parent.
            ImageView view = mNetImgList.get(position);
            //把View对象添加到container中
            container.addView(view);
            //返回ViewPager显示的View
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;
        //position: -1~0: 前一页；0: 页面显示状态；0~1: 下一页
        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();
            // For position 0.5 (the next page), alpha is 0.5, translationX is -0.5 × width, which
            // keeps the page in place, and scale is 0.75 + 0.25 × 0.5 = 0.875. Pages at -1 to 0
            // stay fixed at full size.
            if (position < -1) { // [-Infinity,-1)
                // 页面在屏幕中看不到，设为透明
                page.setAlpha(0);
            }else if (position<=0){  //[-1,0]
                page.setAlpha(1);
                page.setTranslationX(0);
                page.setScaleX(1);
                page.setScaleY(1);
            }else if (position<=1){  // (0,1]
                // 添加一个渐变的弹出动画
                page.setAlpha(1 - position);

                // 视图的水平方向移动，在手势滑动时，默认效果是紧跟手势的
                page.setTranslationX(pageWidth * -position);

                // 根据当前页的滑动偏差值动态设置它的缩放比例[0.75,1] 这样能保证MIN_SCALE是0.75
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            }else {
                // 页面在屏幕中看不到，设为透明
                page.setAlpha(0);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press shows a toast and records the time. A second press within 2000 ms
            // closes the guide with result 20009.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.show(R.string.clicke_quit);
                mExitTime = System.currentTimeMillis();
            } else {
                setResult(20009);
                finish();
                super.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starting at 0 means the first back press is always more than 2000 ms later, so it only shows
     * the toast.
     */
    private long mExitTime=0;
}
