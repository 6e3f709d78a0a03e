/*
 * Renders one health category as a title plus a grid of HealthInfo items that the user can tick,
 * reading its data from a map with "categoryName", "symptomList" and "categoryId" keys. Category
 * "3" allows one choice and every other category allows several. Initial ticks come from
 * MemberCenter's selected list. Each later click notifies every registered OnSelectedItemListener
 * of the items that became selected or unselected.
 */
package com.syvovio.superapp.healthyrecipes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.healthyrecipes.bean.MemberCenter;
import com.syvovio.superapp.widget.MyGridView;
import com.elvalio.net.bean.HealthInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemberSymptomView extends LinearLayout implements AdapterView.OnItemClickListener{
    private Context mContext;
    private MyGridView symptomGridview;
    private TextView categoryName;
    private Map<String,Object> map;
    private List<HealthInfo> symptomNameList;
    private SymptomGridviewAdapter symptomGridviewAdapter;
    /**
     * Tracked only in single-choice mode; -1 means nothing is checked.
     */
    private int checkedPosition;
    private List<OnSelectedItemListener> onSelectedItemListenerList = new ArrayList<OnSelectedItemListener>();
    View v = null;
    
    public MemberSymptomView(Context context, Map<String,Object> map) {
		super(context);
		this.mContext = context;
		this.map = map;
		initView();
	}

	private void initView(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.member_symptom_view, this);
		categoryName = (TextView) view.findViewById(R.id.categoryName_text);
		symptomGridview = (MyGridView) view.findViewById(R.id.symptom_gridview);
		categoryName.setText(map.get("categoryName").toString());
		// The map must hold a List of HealthInfo under "symptomList" and a non-null "categoryId",
		// since both are used without checks.
		symptomNameList = (List<HealthInfo>) map.get("symptomList");
		symptomGridviewAdapter = new SymptomGridviewAdapter(mContext, symptomNameList,this);
		symptomGridview.setAdapter(symptomGridviewAdapter);
		symptomGridview.setOnItemClickListener(this);
		if(map.get("categoryId").equals("3")){
			symptomGridview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			checkedPosition = symptomGridview.getCheckedItemPosition();
		}else{
			symptomGridview.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		}
		//初始化勾选的选项
		if(MemberCenter.getInstance().getSelectedhealthList() != null){
			// Preselection replays clicks through performItemClick so onItemClick keeps
			// checkedPosition in step; no listener can be registered yet, so none is notified.
			for(int i = 0 ; i < symptomNameList.size() ; i++){
				for(HealthInfo seletedInfo : MemberCenter.getInstance().getSelectedhealthList()){
					if(symptomNameList.get(i).getId().equals(seletedInfo.getId())){
						symptomGridview.performItemClick(null, i, 0L);
					}
				}
			}
		}
		symptomGridviewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Clicking the checked item again clears it; otherwise the click moves the single check
		// here.
		if(map.get("categoryId").equals("3")){
			if(checkedPosition == position){
				symptomGridview.setItemChecked(position, false);
				checkedPosition = -1;
			}else{
				symptomGridview.setItemChecked(position, true);
				checkedPosition = position;
			}
			// Every item other than the new check is reported unselected, then the clicked item is
			// reported below; with 4 items and item 1 checked, clicking 2 sends onUnSelected for
			// 0, 1 and 3, then onSelected for 2.
			for(int i = 0 ; i < symptomGridviewAdapter.getCount() ; i++){
				if(i == checkedPosition){
					//do nothing
				}else{
					for(OnSelectedItemListener onSelectedItemListener : onSelectedItemListenerList){
						onSelectedItemListener.onUnSelected(symptomNameList.get(i));
					}
				}
			}
		}
			// In multiple-choice mode the grid has already toggled the check, so the clicked
			// item's current state decides which callback fires.
			for(OnSelectedItemListener onSelectedItemListener : onSelectedItemListenerList){
				if(symptomGridview.isItemChecked(position)){
				  onSelectedItemListener.onSelected(symptomNameList.get(position));
				}else{
					onSelectedItemListener.onUnSelected(symptomNameList.get(position));
				}
			}
		symptomGridviewAdapter.notifyDataSetChanged();
	}
	
    /**
     * Clears the grid's checks without notifying listeners and without resetting checkedPosition.
     */
    public void unAllSelected(){
    	symptomGridview.clearChoices();
    	symptomGridviewAdapter.notifyDataSetChanged();
    
    }
	
	/**
	 * Duplicate registrations are ignored, so each listener is called once per event.
	 */
	public void registerSelectedListener(OnSelectedItemListener onSelectedItemListener){
		if(!onSelectedItemListenerList.contains(onSelectedItemListener)){
			onSelectedItemListenerList.add(onSelectedItemListener);
		}
	}
	
	public void unRegisterSelectedListener(OnSelectedItemListener onSelectedItemListener){
		if(onSelectedItemListenerList.contains(onSelectedItemListener)){
			onSelectedItemListenerList.remove(onSelectedItemListener);
		}
	}
}
