/*
 * Shows a guide of pictures, one page and one indicator dot per picture from the launching
 * intent's "pictureList" extra, and closes when the user is done. init builds each NetImageView
 * page and its dot, then hands the pages to the pager. Its page listener keeps the isclose flag,
 * which is true on the last page, and moves the selected dot. isShowButton reads isclose to show
 * either the skip text or the "immediate experience" button, and both of them finish the activity.
 */
package com.syvovio.superapp.wisdomlife;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.elvalio.net.bean.PictureData;
import com.elvalio.net.imageview.NetImageView;

import java.util.ArrayList;
import java.util.List;

//盒子使用指导
public class BoundGuidActivity extends BaseActivity{
	private ViewPager viewpage;
	private TextView jump;
	private List<View> viewlist=new ArrayList<View>();
	private LinearLayout guidPointGroup;
	/**
	 * True while the last page is shown, or when there is only one picture; isShowButton and
	 * onPageScrolled both read it.
	 */
	protected boolean isclose;
	private Button immediateExperience;
	private myAdater ad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bunding_guid);
		findViewById();
		init();
	}
	
	/**
	 * Has no parameter, so it does not override Activity.findViewById(int); onCreate must call it
	 * before init, which uses these fields.
	 */
	private void findViewById(){
		viewpage=(ViewPager)findViewById(R.id.viewpager);
		jump=(TextView)findViewById(R.id.jumpover);
		guidPointGroup=(LinearLayout)findViewById(R.id.guid_point_group);
		immediateExperience=(Button)findViewById(R.id.immediate_experience);
		
	}
	private void init(){
		ArrayList<PictureData>pictureList=null;
		Intent it=getIntent();
		// Type argument given explicitly: a cast does not set the element type of the generic getter.
		if(it.<PictureData>getParcelableArrayListExtra("pictureList")!=null){
				pictureList=it.getParcelableArrayListExtra("pictureList");
			}
		// Without the extra, no pages or dots are built and no click listeners are set, so the
		// skip text and button stay inert.
		if(pictureList!=null){
			for(PictureData picData:pictureList){
				// The dot is added in the same pass as its page, so dot i always matches page i.
				addGuidPoint();
				NetImageView netimage=new NetImageView(this);
				netimage.setDefultDownLoadAndFailureImage(R.drawable.loading_h, R.drawable.food_load_fail);
				netimage.loadImage(picData.getPic_url());
				viewlist.add(netimage);
				
			}
			//默认将第一个点点选中
			seletcPoint(0);
			// A single page never fires onPageSelected, so the button state is set here instead.
			if(viewlist.size()==1){
				isclose=true;
				isShowButton();
			}
			ad=new myAdater(viewlist);
			viewpage.setAdapter(ad);
			viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				// Counts successive scroll callbacks with zero offset while isclose holds; any
				// other callback resets it to 0.
				private int i;
				@Override
				public void onPageSelected(int position) {
					if(position==viewlist.size()-1){
						isclose=true;
					}else {
						isclose=false;
					}
					seletcPoint(position);	
					isShowButton();
				}
				@Override
				public void onPageScrolled(int arg0,float arg1, int arg2) {
					//滑动到最后一页的处理
					if(isclose&&arg1==0){
						// The first zero-offset call only raises i to 1, and the next one
						// finishes; offsets 0, 0 on the last page give i 0→1, then finish.
						if(i==1){
						finish();
						}
					i++;
					}else{
					i=0;	
					}	
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {	
				}
			});
			jump.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			immediateExperience.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}	
	}
	
	//增加点
	private void addGuidPoint(){
		// getDimension returns pixels as a float; the cast truncates it.
		int pointWidth=(int)getResources().getDimension(R.dimen.guid_point_width);
		LinearLayout.LayoutParams paramsradiobtn=new LinearLayout
				.LayoutParams(pointWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsradiobtn.rightMargin=(int)getResources().getDimension(R.dimen.guid_point_margin);
		ImageView rb=new ImageView(this);
		rb.setImageResource(R.drawable.unselect_recommend);
		rb.setLayoutParams(paramsradiobtn);
		guidPointGroup.addView(rb);
	}
	
	//选中点的跳转
	private void seletcPoint(int whichPoint){
		int pointSize=guidPointGroup.getChildCount();
		// An index with no matching dot is skipped; with no dots, seletcPoint(0) changes nothing.
		if(guidPointGroup!=null&&pointSize>whichPoint){
			for(int i=0;i<pointSize;i++){
				View myView=guidPointGroup.getChildAt(i);
				if(myView instanceof ImageView){
					if(i==whichPoint){
						((ImageView) myView).setImageResource(R.drawable.select_recommend);
					}else{
						((ImageView) myView).setImageResource(R.drawable.unselect_recommend);
						}
					}
				}
			}
	}
	//判断是否显示跳转“立即体验”按钮
	private void isShowButton(){
		if(isclose){
			jump.setVisibility(View.GONE);
			immediateExperience.setVisibility(View.VISIBLE);
		}else{
			jump.setVisibility(View.VISIBLE);
			immediateExperience.setVisibility(View.GONE);
	}
	
}
	
}
