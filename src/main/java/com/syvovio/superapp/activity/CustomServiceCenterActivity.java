/*
 * Hosts a three-page customer service screen (help, service sites, online consultation) in a
 * ViewPager, with a tab bar and a sliding cursor image under it. Tab taps in onClick only change
 * the pager's page, and the pager's onPageSelected callback then resets every tab and calls
 * selectTab to animate the cursor and recolour the chosen label. The currIndex, position_one and
 * position_two fields are shared by selectTab and initImageView. A separate cover-plus-dialog
 * pair, opened from the title bar, offers a phone call that is placed only when the SIM reports
 * ready. Page views are reported to Hostat between onResume and onPause.
 */
package com.syvovio.superapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.fragment.CSCConsulationFragment;
import com.syvovio.superapp.fragment.CSCHelpFragment;
import com.syvovio.superapp.fragment.CSCServiceSiteFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *功   能：用户服务中心的主Activity ，提供帮助，咨询，服务站的显示
 *
 */
public class CustomServiceCenterActivity extends FragmentActivity implements View.OnClickListener {


	/**
	 * Pages are the three fragments built in initDatas, in the order help, service site,
	 * consultation.
	 */
	private ViewPager mViewPager;

	private LinearLayout mTabHelp;
	private LinearLayout mTabConsulation;
	private LinearLayout mTabServiceSite;
	private ImageButton mImgHelp;
	private ImageButton mImgConsulation;
	private ImageButton mImgServiceSite;
	private TextView CSCTitle;
	private Button CSCCall;
	private Button CSCCancel;
	private View mCSCCover;
	private ImageButton mCSCTile;
	private LinearLayout mCSCTileDialog;
	private ImageButton mGoBack;
	private TextView mTxtHelp;
	private TextView mTxtOnlineQa;
	private TextView mTxtServiceSite;
	/**
	 * Always 0, 1 or 2; selectTab reads it as the tab the cursor is leaving, so it must still hold
	 * the old page when the animation is chosen.
	 */
	private int currIndex = 0;//当前页卡编号
	private ImageView imgCursor ;
	/**
	 * Cursor x positions in pixels for pages 1 and 2, and for page 0 in offset; initImageView
	 * fills them.
	 */
	private int position_one;
	private int position_two;
	private int offset = 0;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the inflated layout picks it up.
		setTheme(R.style.activityTheme);
		setContentView(R.layout.activity_customsare);
		// initViews must run first, because initEvents, initDatas and initImageView all
		// dereference the fields it assigns.
		initViews();
		initEvents();
		initDatas();
	    initImageView();
	}


	@Override
	protected void onResume() {
		super.onResume(); 
		//上报页面  
		Hostat.getInstance(this).pageviewStartWithName("customServiceCenter_page"); 
	}

	@Override
	protected void onPause() {
		//上报页面  
		Hostat.getInstance(this).pageviewEndWithName("customServiceCenter_page"); 
		super.onPause();
	}

	/**
	 * 初始化所有的控件
	 */
	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.csc_viewpager);
		mTabHelp = (LinearLayout) findViewById(R.id.csc_help_linear);
		mTabConsulation = (LinearLayout) findViewById(R.id.csc_consulation_linear);
		mTabServiceSite = (LinearLayout) findViewById(R.id.csc_servicesite_linear);

		mImgHelp = (ImageButton) findViewById(R.id.csc_help_img);
		mImgConsulation = (ImageButton) findViewById(R.id.csc_consulation_img);
		mImgServiceSite = (ImageButton) findViewById(R.id.csc_servicesite_img);
		mCSCTile = (ImageButton) findViewById(R.id.csc_tile);
		TextView tv_csc_tile = (TextView) findViewById(R.id.tv_csc_tile);
		tv_csc_tile.setOnClickListener(this);

		mGoBack = (ImageButton) findViewById(R.id.csc_back);

		CSCCancel = (Button) findViewById(R.id.csc_cancel);
		CSCCall = (Button) findViewById(R.id.csc_call);

		CSCTitle = (TextView) findViewById(R.id.csc_title);
		mTxtHelp = (TextView) findViewById(R.id.txt_cschelp);
		mTxtServiceSite = (TextView) findViewById(R.id.txt_cscservicesite);
		mTxtOnlineQa = (TextView) findViewById(R.id.txt_csconlineqa);

		mCSCCover = findViewById(R.id.csc_cover);
		mCSCTileDialog = (LinearLayout) findViewById(R.id.csc_dialog);
	}

	/**
	 * Cover and dialog always change visibility together, so the cover never stays up without the
	 * dialog.
	 */
	private void setTileDialogVisible(){
		mCSCCover.setVisibility(View.VISIBLE);
		mCSCTileDialog.setVisibility(View.VISIBLE);
	}

	private void setTileDialogHidden(){
		mCSCCover.setVisibility(View.GONE);
		mCSCTileDialog.setVisibility(View.GONE);
	}

	/** 
	 * 初始化所有事件
	 */
	private void initEvents() {
		mTabHelp.setOnClickListener(this);
		mTabConsulation.setOnClickListener(this);
		mTabServiceSite.setOnClickListener(this);
		mGoBack.setOnClickListener(this);
		mCSCTile.setOnClickListener(this);
		CSCCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setTileDialogHidden();
			}
		});
		CSCCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击拨打电话，首先判断SIM卡是否可用
				boolean ifSIMCanUse = isCanUseSim();
				// If the SIM is not ready, a toast is shown and the dialog is closed instead of
				// dialing.
				if(ifSIMCanUse){
					//此为隐式调用,启动拨打电话功能
					Intent phoneIntent = new Intent(
							"android.intent.action.CALL", Uri.parse("tel:"
							+ "4000000000"));
					// 启动
					phoneIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(phoneIntent);
				}else{
					Toast.makeText(getApplicationContext(), "SIM卡不可用", Toast.LENGTH_SHORT).show();
					//如果SIM卡不能用则取消弹出的对话框
					setTileDialogHidden();
				}
			}
		});
	}

	/**
	 * 初始化数据
	 * 创建Fragment集合，
	 * 然后创建主adapter
	 * 然后设置页面切换监听
	 */
	private void initDatas(){
		// The list order defines the page index: 0 help, 1 service site, 2 consultation, the same
		// mapping used by onClick and selectTab.
		mFragments = new ArrayList<Fragment>();
		mFragments.add(new CSCHelpFragment());
		mFragments.add(new CSCServiceSiteFragment());
		mFragments.add(new CSCConsulationFragment());

		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position){
				// Returns the same fragment instances held in mFragments rather than creating new
				// ones.
				return mFragments.get(position);
			}
			@Override
			public int getCount() {
				return mFragments.size();
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.i("CSC---", "................onPageScrollStateChanged starting.............");
				// These branches only log the scroll state; nothing else depends on them.
				if(arg0==ViewPager.SCROLL_STATE_IDLE){
					Log.i("CSC---", "................onPageScrollStateChanged 静止.............");
				}
				if(arg0==ViewPager.SCROLL_STATE_DRAGGING){
					Log.i("CSC---", "................onPageScrollStateChanged 正在滑动.............");
				}
				if(arg0==ViewPager.SCROLL_STATE_SETTLING){
					Log.i("CSC---", "................onPageScrollStateChanged 滑动完毕.............");
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Log.i("CSC---", "................onPageScrolled starting.............position........"+arg0);
				Log.i("CSC---", "................onPageScrolled starting.............positionOffset........"+arg1);
			}

			@Override
			public void onPageSelected(int arg0) {
				Log.i("CSC---", "................onPageSelected starting.............");
				mViewPager.setCurrentItem(arg0);
				resetImgs();
				resetText();
				selectTab(arg0);
			}

		});
	}

	/**
	 * Chooses a cursor slide from the old tab (currIndex) to the new one and greys the new tab's
	 * label. For example, on a 1080 px screen, going from tab 0 to tab 2 slides the cursor from 0
	 * to 720. If position equals currIndex, no branch matches, so no animation runs and no label
	 * colour changes.
	 */
	private void selectTab(int position) {
		Animation animation = null;
		switch (position){
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(position_one, 0,0, 0);
				mTxtHelp.setTextColor(this.getResources().getColor(R.color.disablebtn));
			}
			else if (currIndex == 2) {
				animation = new TranslateAnimation(position_two, 0, 0, 0);
				mTxtHelp.setTextColor(this.getResources().getColor(R.color.disablebtn));
			}

			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, position_one, 0, 0);
				mTxtServiceSite.setTextColor(this.getResources().getColor(R.color.disablebtn));
			}
			else if (currIndex == 2) {
				animation = new TranslateAnimation(position_two, position_one,0, 0);
				mTxtServiceSite.setTextColor(this.getResources().getColor(R.color.disablebtn));
			}
			break;
		case 2:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, position_two, 0, 0);
				mTxtOnlineQa.setTextColor(this.getResources().getColor(R.color.disablebtn));
			}
			else if (currIndex == 1) {
				animation = new TranslateAnimation(position_one, position_two, 0,0);
				mTxtOnlineQa.setTextColor(this.getResources().getColor(R.color.disablebtn));
			}
			break;
		default:
			break;
		}
		// Updated only after the switch, because the animation start point depends on the previous
		// value.
		currIndex = position;
		if (animation != null) {
			animation.setFillAfter(true);// True:图片停在动画结束位置
			// 300 ms slide.
			animation.setDuration(300);
			imgCursor.startAnimation(animation);
		}
		mViewPager.setCurrentItem(position);
	}

	/**
	 * 恢复所有图片为未选中状态
	 */
	private void resetImgs(){
		// The selected icon is not set anywhere here; every tab shows its unselected image after a
		// change.
		mImgHelp.setImageResource(R.drawable.csc_help_unselected);
		mImgServiceSite.setImageResource(R.drawable.csc_servicesite_unselected);
		mImgConsulation.setImageResource(R.drawable.csc_consulation_unselected);
	}

	/**
	 * 初始化图片指示器的尺寸
	 */
	private void initImageView(){
		// Sizes the cursor to a third of the screen width and sets the three stop positions. For
		// example, with widthPixels 1080: cursor width 360, offset 0, position_one 360,
		// position_two 720.
		imgCursor = (ImageView) findViewById(R.id.cursor);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		int bmpW = screenW/3;
		setBmpWidth(imgCursor, bmpW);
		offset = 0;
		position_one = (int) (screenW / 3.0);
		position_two = position_one * 2;
	}

	/**
	 * Edits the view's existing layout params, so the view must already have params from the
	 * inflated layout.
	 */
	private void setBmpWidth(ImageView imageView, int mWidth){
		ViewGroup.LayoutParams para = imageView.getLayoutParams();
		para.width = mWidth;
		imageView.setLayoutParams(para);
	}

	/**
	 * 恢复所有Textview初始颜色
	 */
	private void resetText(){
		mTxtHelp.setTextColor(this.getResources().getColor(R.color.helpText));
		mTxtServiceSite.setTextColor(this.getResources().getColor(R.color.helpText));
		mTxtOnlineQa.setTextColor(this.getResources().getColor(R.color.helpText));
	}

	/**
	 * True only when the SIM state is SIM_STATE_READY; any exception while querying is logged and
	 * treated as unusable.
	 */
	public boolean isCanUseSim() {
		try {
			TelephonyManager mgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
			return TelephonyManager.SIM_STATE_READY == mgr.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Labels and icons are reset for every click, including back and title clicks.
		resetImgs();
		resetText();
		switch (v.getId())
		{
		case R.id.csc_help_linear:
			// Only moves the pager; the cursor animation and label colour then come from
			// onPageSelected.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.csc_servicesite_linear:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.csc_consulation_linear:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.csc_back:
			finish();
			break;
		// The image button and the text label both open the call dialog.
		case R.id.csc_tile:
		case R.id.tv_csc_tile:
			setTileDialogVisible();
			break;
		}
	}
}
