/*
 * Shows a health-wiki page: a looping image banner with indicator dots above a list of articles,
 * each opening a detail screen. onCreate wires the views, then sends two requests whose callbacks
 * fill the page. The banner reply stores wikiMain, sets the header title and calls setData, which
 * builds pages and dots and may start a thread that advances the pager every three seconds until
 * onDestroy sets isStop. The list reply replaces wikiList and attaches MyAdapter. count and
 * pointIndex are shared between initData, initAction and BannerListener to keep one dot lit for
 * the current banner.
 */
package com.syvovio.superapp.healthyrecipes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.HealthRecipeDetailInfo;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.imageview.NetImageView;

import java.util.ArrayList;
import java.util.List;

public class HealthWiKiMainActivity extends BaseActivity implements View.OnClickListener {
	ListView listView;
	MyAdapter adapter;
	private TextView mainText;
	List<HealthRecipeDetailInfo> bannerList;
	private LinearLayout mLinearLayout;
	private MyViewPager mViewPager;
	private BannerAdapter mAdapter;
	private BannerListener bannerListener;
	private List<NetImageView> mlist;
	/**
	 * Banner items from the banner reply; initData may append copies of its entries.
	 */
	private List<HealthRecipeDetailInfo> wikiMain;
	/**
	 * Starts empty so MyAdapter.getCount returns 0 until the list reply replaces it.
	 */
	private List<HealthRecipeDetailInfo> wikiList=new ArrayList<HealthRecipeDetailInfo>();
	/**
	 * Index of the dot in mLinearLayout that is currently enabled.
	 */
	private int pointIndex = 0;
	/**
	 * Checked by the auto-scroll thread before each sleep.
	 */
	private boolean isStop = false;
	private HealthRecipeDetailInfo healthRecipeDetailInfo;
	private TextView itemContentText;
	/**
	 * Number of distinct banners, equal to the number of dots; a page index modulo count gives its
	 * dot.
	 */
	int count=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_health_wikimain);
		// Both view setups run before the requests because the callbacks use mainText, listView,
		// mViewPager and mLinearLayout.
		initUi();
		initView();
		requestBannerData();
		requestWiKiData();
	}

	/**
	 * Must run after initData, since it enables the dot at pointIndex and that child view has to
	 * exist.
	 */
	private void initAction() {

		bannerListener = new BannerListener();
		mViewPager.setOnPageChangeListener(bannerListener);
       mLinearLayout.getChildAt(pointIndex).setEnabled(true);
	}
	private void initData() {
		mlist = new ArrayList<NetImageView>();
		// With no banners or an empty first URL, one blank page and one plain view are added and
		// count is left unchanged, so onPageSelected does nothing while count is 0.
		if(wikiMain.size()<1 || (wikiMain.get(0).getUrl()==null || wikiMain.get(0).getUrl().equals(""))){
			NetImageView view = new NetImageView(this);
			mlist.add(view);
			View v = new View(this);
			mLinearLayout.addView(v);
		}else{
			// with only two or three banners the list is doubled so the pager can keep cycling
			if(wikiMain.size()==2){
				// Example: banners A and B become A, B, A, B with count 2, so page 3 maps to dot 3
				// % 2 = 1.
				wikiMain.add(wikiMain.get(0));
				wikiMain.add(wikiMain.get(1));
				count=2;
			}else if(wikiMain.size()==3){
				wikiMain.add(wikiMain.get(0));
				wikiMain.add(wikiMain.get(1));
				wikiMain.add(wikiMain.get(2));
				count=3;
			}else{
				// One banner, or four or more, are used as they are, with one dot each.
				count=wikiMain.size();
			}
			 // One image page per entry, duplicates included, each loading its entry's URL.
			 for (int i = 0; i < wikiMain.size(); i++) {
					NetImageView view = new NetImageView(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					view.setLayoutParams(lp);
					view.setScaleType(ImageView.ScaleType.FIT_XY);
					view.loadImage(wikiMain.get(i).getUrl());
					mlist.add(view);
				}
			 // Only count dots are made, all disabled; initAction lights the first.
			 for (int i = 0; i < count; i++) {
					View view = new View(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
					lp.leftMargin = 10;
					view.setBackgroundResource(R.drawable.point_background);
					view.setLayoutParams(lp);
					view.setEnabled(false);
					mLinearLayout.addView(view);
				}
			}

			// The adapter gets the page views and the possibly extended list.
			mAdapter = new BannerAdapter(mlist, this);
			mAdapter.setMainList(wikiMain);
			mViewPager.setAdapter(mAdapter);
	}
	private void initView() {

		mViewPager = (MyViewPager) findViewById(R.id.viewpager);
		mLinearLayout = (LinearLayout) findViewById(R.id.points);
	}

	@Override
	public void onDestroy() {

		isStop = true;
		super.onDestroy();
	}

	private void initUi(){
		listView=(ListView)findViewById(R.id.listView);
		adapter=new MyAdapter(this);

		findViewById(R.id.back_layout).setOnClickListener(this);
		View back = findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The header holds mainText; adding it before an adapter is set keeps it at the top of the
		// list.
		View view=getLayoutInflater().inflate(R.layout.activity_health_wikimain_headerview, null);
		mainText=(TextView)view.findViewById(R.id.maintitle);

		listView.addHeaderView(view);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Object item = arg0.getAdapter().getItem(arg2);
				// The header row has no item, so tapping it does nothing.
				if (item == null) {
					return;
				}
				Intent intent=new Intent(HealthWiKiMainActivity.this,HealthCareDetailsActivity.class);
				// The detail screen receives the article id under the key "id".
				intent.putExtra("id", ((HealthRecipeDetailInfo)item).getId());
				startActivity(intent);
				
			}
		});

	}
	private void requestBannerData() {
		RequestWrapper requestWrapper = new RequestWrapper(RequestType.HEALTH_RECIPE);
		requestWrapper.setAction("goodhealth/bannerList");
		// Both requests show the dialog, and each callback dismisses it on success or error.
		showProgressDialog();
		HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper responseWrapper) {
				dismissProgressDialog();
				// On error nothing is stored, so setData never runs and the banner stays empty.
				wikiMain = responseWrapper.getHealthRecipeData().getDataList();
				mainText.setText(responseWrapper.getHealthRecipeData().getData().getTitle());
				setData();
			}

			@Override
			public void onErrorResponse() {
				dismissProgressDialog();
			}
		});
	}
	private void requestWiKiData() {
		RequestWrapper requestWrapper = new RequestWrapper(RequestType.HEALTH_RECIPE);
		requestWrapper.setAction("goodhealth/getSeasonList");
		showProgressDialog();
		HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper responseWrapper) {
				dismissProgressDialog();
				wikiList = responseWrapper.getHealthRecipeData().getDataList();
				// The adapter is attached only once wikiList holds the server list; it reads the
				// field directly.
				listView.setAdapter(adapter);
			}

			@Override
			public void onErrorResponse() {
				dismissProgressDialog();
			}
		});
	}
	public void setData() {
		initData();
		initAction();
		// The size is read after initData, so two or three banners already count as four or six
		// here and keep swiping and auto-scroll on.
		if(wikiMain.size()==1){
			mViewPager.setScanScroll(false);
		}else{
			mViewPager.setScanScroll(true);
			// advance the banner every three seconds until the activity is destroyed
			new Thread(new Runnable() {

				@SuppressWarnings("static-access")
				@Override
				public void run() {

					while (!isStop) {
						try {
							// Interruption is only printed; the loop keeps going.
							Thread.currentThread().sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// setCurrentItem must run on the UI thread, so each tick posts one step
						// forward.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								mViewPager.setCurrentItem(mViewPager
										.getCurrentItem() + 1);
							}
						});
					}

				}
			}).start();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.back_layout:
			case R.id.back_btn:
				finish();
				break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	/**
	 * Caches a row's three child views in its tag so recycled rows skip the lookups.
	 */
	public final class ViewHolder{
		public NetImageView img;
		public TextView title;
		public TextView info;

	}
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return wikiList.size();
		}

		@Override
		public Object getItem(int position) {
			return wikiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just the positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A recycled row reuses its holder; a new row inflates the item layout and stores one.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.activity_health_wikimain_item, null);
				holder.img=(NetImageView)convertView.findViewById(R.id.item_img);
				holder.title=(TextView)convertView.findViewById(R.id.wiki_item_title);
				holder.info=(TextView)convertView.findViewById(R.id.item_content_text);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			holder.img.loadImage(wikiList.get(position).getPic());
			holder.title.setText(wikiList.get(position).getTitle());
			holder.info.setLines(4);
			// The description is parsed as HTML and held to four lines.
			holder.info.setText(Html.fromHtml(wikiList.get(position).getDescription()));
			return convertView;
		}
		
		/**
		 * Once laid out, replaces the ellipsized tail of the last line with ">>".
		 */
		public void replaceStr(final TextView textView,String content,final int position){
			
			ViewTreeObserver vto = textView.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				// Keeps the replacement to one pass, since setText triggers another layout and
				// this callback again.
				private boolean isfirstRunning = true;
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					if (isfirstRunning) {
						Layout layout = textView.getLayout();
						if (textView != null && layout != null) {
							int lines = layout.getLineCount();
							if(lines>=2){
								// No ellipsis on the last line means the text already fits, so it
								// is left alone.
								if(layout.getEllipsisCount(lines-1)==0){
									return;
								}
								 String text = textView.getText().toString();
								 // Example: last visible end 120 with 5 ellipsized chars keeps the
								 // first 115 chars, then ">>" is appended and the result is parsed
								 // as HTML again.
								 int startIndexActual =layout.getLineVisibleEnd(lines-1) - layout.getEllipsisCount(lines-1);
								 text=text.substring(0,startIndexActual)
										  .concat(">>");
								 textView.setText(Html.fromHtml(text));
								isfirstRunning = false;
							}
						}
					}
				}
			});
		}
	}
	class BannerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Example: count 3 with six pages, selecting page 4 lights dot 1, clears the old dot
			// and passes 1 to the adapter.
			if(count!=0){
				arg0 = arg0 % count;
				mLinearLayout.getChildAt(arg0).setEnabled(true);
				mLinearLayout.getChildAt(pointIndex).setEnabled(false);
				pointIndex = arg0;
				mAdapter.setPosition(pointIndex);
			}
		}

	}
	
}
