/*
 * Shows nutrition evaluation results in three swipeable tabs for the day, week and month, each a
 * separate NutriEvaluteResultFragment. The evaluated member's id is read from a long "id" extra
 * and exposed through getId.
 */
package com.syvovio.superapp.healthyrecipes;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NutriEvaluationResultActivity extends BaseActivity implements View.OnClickListener{
	private long id;
	private List<Fragment> pagerList = new ArrayList<Fragment>();// fragment集合
	private List<String> titleList = new ArrayList<String>();// fragment标题
	private EvaluatePagerAdapter evaluatePagerAdapter;
	private ViewPager evaluatePager;
	private NutriEvaluteResultFragment dayFragment;
	private NutriEvaluteResultFragment weekFragment;
	private NutriEvaluteResultFragment monthFragment;
	private PagerTabStrip nutriTabs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nutri_evaluation);
		initUI();
		requestData();
	}

	private void initUI() {
		// getLongExtra yields -1 when the extra is missing or stored under another type, so an id
		// passed as a String also gives -1 here.
		id = getIntent().getLongExtra("id", -1);
		nutriTabs = (PagerTabStrip) findViewById(R.id.nutri_tabs);
		nutriTabs.setTabIndicatorColor(getResources().getColor(
				R.color.normal));
		evaluatePager = (ViewPager) findViewById(R.id.nutri_viewpager);
		evaluatePagerAdapter = new EvaluatePagerAdapter(
				getSupportFragmentManager(), pagerList);
		
		titleList.add("今日");
		titleList.add("本周");
		titleList.add("本月");
		evaluatePagerAdapter.setTitleList(titleList);
		evaluatePager.setAdapter(evaluatePagerAdapter);

		dayFragment = new NutriEvaluteResultFragment();
		weekFragment = new NutriEvaluteResultFragment();
		monthFragment = new NutriEvaluteResultFragment();
		pagerList.add(dayFragment);
		pagerList.add(weekFragment);
		pagerList.add(monthFragment);
		// The adapter was attached while pagerList was empty; this notify lets the pager pick up
		// the three pages, whose order must match titleList: day, week, month.
		evaluatePagerAdapter.notifyDataSetChanged();
	}


	private void requestData() {

	}
	
	//获取当前被评估的对象id
	public long getId(){
		return id;
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}
}
