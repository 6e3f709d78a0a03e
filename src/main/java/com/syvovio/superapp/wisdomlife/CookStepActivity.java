/*
 * Shows cooking steps one per ViewPager page, with the step text below the pager and a title
 * showing the current step number enlarged, followed by "/total". getdates reads the step texts,
 * the image URIs and a 1-based starting step from the intent. getAdDates prepares one page view
 * per step, and init wires the adapter, the page listener and the starting page. Each page's image
 * is loaded when the pager instantiates that page, and page views are tracked with Hostat between
 * onResume and onPause.
 */
package com.syvovio.superapp.wisdomlife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.elvalio.net.imageview.NetImageView;

import java.util.ArrayList;

public class CookStepActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout image;
	private TextView title;
	private TextView stepcontext;
	private ViewPager ViewPager;
	private String[] stepstring;
	private ArrayList<View> list;
	private int index;
	private String[] stepUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cookbook_step);
		// On a newly created instance stepUri is null, so the extras are read before getAdDates
		// and init, which depend on them.
		if(stepUri==null){
		 getdates();
		}
		findview();
		list=getAdDates();
		init();
	}
	
	private void getdates() {
		Intent intent=getIntent();
		stepstring=intent.getStringArrayExtra("stepcontext");
		stepUri = intent.getStringArrayExtra("stepuri");
		// steindex is 1-based; init turns it into index-1 for both the text array and the pager
		// position.
		index=intent.getIntExtra("steindex", 0);
	}

	private void init(){
		// If either array is missing, the title, text and pager stay empty and no listener is
		// attached.
		if(stepstring!=null&&stepUri!=null){
		setText(title,index,stepUri.length);
		stepcontext.setText(Html.fromHtml(stepstring[index-1]));
		myAdater ad=new myAdater();
		image.setOnClickListener(this);
		ViewPager.setAdapter(ad);
		ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				// The listener receives the 0-based page, so the title adds 1: the third page of
				// eight shows "3/8".
				stepcontext.setText(Html.fromHtml(stepstring[index]));
				setText(title,index+1,stepUri.length);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// Moves the pager to the starting step, matching the text and title set above.
		ViewPager.setCurrentItem(index-1);
		}
	}

	public ArrayList<View> getAdDates(){
		ArrayList<View> list=new ArrayList<View>();
		// Page views are built only when the texts and URIs have the same length; otherwise the
		// list stays empty and the adapter reports zero pages. Only the loading and failure
		// placeholders are set here; the images load later.
		if(stepstring!=null&&stepUri!=null&&stepstring.length==stepUri.length){
			for(String s:stepstring){
				View view=getLayoutInflater().inflate(R.layout.viewpager_iamge, null);
				NetImageView netimage=(NetImageView)view.findViewById(R.id.netmage);
				netimage.setDefultDownLoadAndFailureImage(R.drawable.loading_bl, R.drawable.fail_iamge);
				list.add(view);	
			}
			
		}
		return list;
		
	}
	
public SpannableString setHreadSpan(int s) {
		
		String text=""+s;
		SpannableString spanString = new SpannableString(text);
		// The number is sized at 23 sp through sp2px: at scaledDensity 2.0 that is 46.5, cast to
		// 46 px.
		AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(sp2px(this,23));
		spanString.setSpan(span1, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}
	
	//为Title设置合适的spanstring
	public void setText(TextView v,int i,int leng){
		// setText replaces the content with the enlarged number, and append adds "/total" in the
		// default size, so 3 and 8 give a large "3" followed by "/8".
		v.setText(setHreadSpan(i));
		v.append("/"+leng);
	}
	public int sp2px(Context context, float spValue) {
	    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
	    return (int) (spValue * fontScale + 0.5f);
	}
	
	private void findview() {
		image=(RelativeLayout)findViewById(R.id.registgoback);
		title=(TextView)findViewById(R.id.title);
		stepcontext=(TextView)findViewById(R.id.text_context);
		ViewPager=(ViewPager)findViewById(R.id.viewpager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registgoback:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with pageviewEndWithName in onPause under the same page name.
		Hostat.getInstance(this).pageviewStartWithName("cookStep_page"); //统计自定义的页面跳转类
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		Hostat.getInstance(this).pageviewEndWithName("cookStep_page");//统计自定义的页面跳转类
	};
	
	public class myAdater extends  PagerAdapter{
		private NetImageView netimage;
		
		@Override
		public int getCount() {
			return list==null?0:list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager)container).removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The image at the matching URI is loaded each time this page is instantiated; the
			// netimage field keeps only the last view loaded.
			View view=list.get(position);
			netimage=(NetImageView) view.findViewById(R.id.netmage);
			netimage.loadImage(stepUri[position]);
			((ViewPager)container).addView(view);
			return view;
		}
		
	}

}
