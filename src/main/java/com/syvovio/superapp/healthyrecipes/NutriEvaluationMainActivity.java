/*
 * Builds swipeable daily nutrition-record pages: one for today and one for each earlier day back
 * to the same day of the previous month. Each page's tab title is its day number. The member id
 * comes from the "id" intent extra and is exposed through getId.
 */
package com.syvovio.superapp.healthyrecipes;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NutriEvaluationMainActivity extends BaseActivity {
	private List<Fragment> pagerList = new ArrayList<Fragment>();// fragment集合
	private List<String> titleList = new ArrayList<String>();//标题集合
	private EvaluatePagerAdapter evaluatePagerAdapter;
	private ViewPager evaluatePager;
	private PagerTabStrip nutriTabs;
	private Calendar calendar;
	private long id = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nutri_evaluation);
		// Stays -1 when the intent carries no "id". HealthRecordMainActivity puts the id as a String.
		String memberId = getIntent().getStringExtra("id");
		id = memberId == null ? -1 : Long.parseLong(memberId);
		initUi();
	}
	public void initUi(){
		
		calendar = Calendar.getInstance();
		//将今天加到集合中
		titleList.add("今日");
		pagerList.add(new NutriEvaluteDailyRecordFragment());
		// On the 15th the loop adds 14 down to 1, then the previous month's last day down to 15,
		// and stops after adding that 15. If the previous month lacks that day, as for the 31st
		// after a 30-day month, the walk continues into an earlier month that has it.
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		int addDay = 0;
		
		//往前逐天添加，直到回到上个月的同一日
		while(today != addDay){
			//设置前一天时间
			calendar.add(Calendar.DATE, -1);
			addDay = calendar.get(Calendar.DAY_OF_MONTH);
			//加入集合
			titleList.add(addDay+"");
			pagerList.add(new NutriEvaluteDailyRecordFragment());
		}
		nutriTabs = (PagerTabStrip) findViewById(R.id.nutri_tabs);
		nutriTabs.setTabIndicatorColor(getResources().getColor(R.color.normal));
		evaluatePager = (ViewPager) findViewById(R.id.nutri_viewpager);
		evaluatePagerAdapter = new EvaluatePagerAdapter(getSupportFragmentManager(), pagerList);
		evaluatePagerAdapter.setTitleList(titleList);
		evaluatePagerAdapter.setTitleList(titleList);
		evaluatePager.setAdapter(evaluatePagerAdapter);
		//通知适配器数据改变
		evaluatePagerAdapter.notifyDataSetChanged();
	}
	/**
	 * 获取ID
	 * @return
	 */
	public long getId(){
		return id;
	}
}
