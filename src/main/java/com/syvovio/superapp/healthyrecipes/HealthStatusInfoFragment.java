/*
 * Lets the user pick health conditions for the member being edited in MemberAddActivity. On view
 * creation it fetches every health-info category, keeps the items that fit the member's gender,
 * stores the resulting category maps in MemberCenter, and adds one MemberSymptomView per category
 * to the container. Those views report taps through onSelectedItemListener, which edits
 * selectedList. The confirm button sends that list's text to the activity, back restores the
 * member's stored health status, and no-symptom clears every choice. Every action casts the host
 * to MemberAddActivity, so the fragment needs that activity as its host.
 */
package com.syvovio.superapp.healthyrecipes;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.healthyrecipes.bean.MemberCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.HealthInfo;
import com.elvalio.net.bean.HealthRecipeDetailInfo;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康状况部分
 * The Class HealthStatusInfoFragment.
 */
public class HealthStatusInfoFragment extends Fragment implements
		View.OnClickListener {

	/** The view. */
	private View view;
	
	/** The Button. */
	private  Button noChoose;
	
	/** The healthstatus categories. */
	private  LinearLayout symptomContainer;
	
	/** The memberInstance. */
    private  MemberCenter memberInstance = MemberCenter.getInstance();
    
    /** The  selectedList. */
   private  List<HealthInfo> selectedList;

	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_member_health_status,
				container, false);

		initUi();

		// requestData runs after initUi because the response path adds views into
		// symptomContainer.
		requestData();
		return view;
	}
	
	private void setData() {
		// Builds the views from the category list held by MemberCenter and runs only after the
		// response has stored that list. selectedList is assigned before any listener is
		// registered.
		List<Map<String, Object>> TotalSymptonList = memberInstance.getTotalSymptonList();
		if (TotalSymptonList != null) {
			selectedList=memberInstance.getSelectedhealthList();
			for (Map<String, Object> map : TotalSymptonList) {
				// One MemberSymptomView is built per category map, and each one reports taps to
				// the shared listener.
				MemberSymptomView mView = new MemberSymptomView(getActivity(),map);
				mView.registerSelectedListener(onSelectedItemListener);
				symptomContainer.addView(mView);
			}
		}	
	}

	/**
	 * Inits the Ui.
	 */
	private void initUi() {
		symptomContainer = (LinearLayout) view.findViewById(R.id.symptom_container);
		view.findViewById(R.id.back_btn).setOnClickListener(this);
		view.findViewById(R.id.back_layout).setOnClickListener(this);
		view.findViewById(R.id.sure).setOnClickListener(this);
		noChoose = (Button) view.findViewById(R.id.no_symptom);
		noChoose.setOnClickListener(this);

	}

	/**
	 * Request data.
	 */
	private void requestData() {
		RequestWrapper wrapper = new RequestWrapper(RequestType.HEALTH_RECIPE);
		wrapper.setAction("memberinfo/gethealthinfo");
		((BaseActivity) getActivity()).showProgressDialog();
		HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper wrapper) {
				// The fragment may be detached by the time the response arrives; returning early
				// avoids casting or touching views of an activity that is gone.
				if (getActivity() == null) {
					return;
				}
				List<HealthRecipeDetailInfo> categoryList =  wrapper.getHealthRecipeData().getDataList();

				List<Map<String, Object>> TotalSymptonList = new ArrayList<>();
				for (HealthRecipeDetailInfo healthRecipeDetailInfo : categoryList) {
					List<HealthInfo> tempList = slipBySexItem(healthRecipeDetailInfo.getList());
					// Categories left with no item after the gender filter are dropped, so empty
					// sections are not shown.
					if (tempList.size() >= 1) {
						// A LinkedHashMap with the keys categoryId, categoryName and symptomList
						// is the per-category record that MemberSymptomView is built from.
						Map<String, Object> TotalSymptonMap = new LinkedHashMap<String, Object>();
						TotalSymptonMap.put("categoryId", healthRecipeDetailInfo.getCategoryId());
						TotalSymptonMap.put("categoryName", healthRecipeDetailInfo.getCategoryName());
						TotalSymptonMap.put("symptomList", tempList);
						// 增加到存储集合中
						TotalSymptonList.add(TotalSymptonMap);
					}
				}
				// The list is stored before setData is called, because setData reads it back from
				// MemberCenter.
				memberInstance.setTotalSymptonList(TotalSymptonList);
				setData();
				((BaseActivity) getActivity()).dismissProgressDialog();
			}

			@Override
			public void onErrorResponse() {
				if (getActivity() == null) {
					return;
				}
				((BaseActivity) getActivity()).dismissProgressDialog();
			}

		});
		
	}
	
	/**
	 *  按性别分类
	 */
	public List<HealthInfo> slipBySexItem(List<HealthInfo> list) {
		List<HealthInfo> tempList = new ArrayList<>();
		// Filters by the host's getGenderType: for type 1, items whose gender is 2 are dropped;
		// otherwise, items whose gender is 1 are dropped. Any other item gender is kept in both
		// cases. For example, items with genders 0, 1 and 2 give 0 and 1 for type 1, and 0 and 2
		// for type 2.
		if (((MemberAddActivity) getActivity()).getGenderType()==1) {
			for (int i = 0; i < list.size(); i++) {
				HealthInfo healthInfo = list.get(i);
				if (healthInfo.getGender() != 2) {
					tempList.add(healthInfo);
				}
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				HealthInfo healthInfo = list.get(i);
				if (healthInfo.getGender() != 1) {
					tempList.add(healthInfo);
				}
			}
		}

		return tempList;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:                    //返回到基本信息界面，恢复之前的健康状况选项
		case R.id.back_layout:
			// Back discards the picks made on this screen: selectedList is refilled from the
			// health status stored for this member id, or left empty when the id is empty or
			// unknown to MemberCenter.
			String id=((MemberAddActivity) getActivity()).getId();
			if (this.selectedList == null)
				this.selectedList = new ArrayList<HealthInfo>();
			this.selectedList.clear();
			if (id!=null && !id.equals("") && memberInstance.getMemberInfoById(id) != null) {
			if (memberInstance.getMemberInfoById(id).getHealthStatus()!=null) {
				this.selectedList.addAll(memberInstance.getMemberInfoById(id).getHealthStatus());
			}}
			
			((MemberAddActivity) getActivity()).getMemberAddFragment().setMemberinfochange(true);
			((MemberAddActivity) getActivity()).setHealthStatusText(memberInstance.getHealthStatusText(selectedList));
			((MemberAddActivity) getActivity()).switchFragment(
					((MemberAddActivity) getActivity()).getMemberAddFragment(),"memberAdd");
			break;
			
        // Confirm keeps the current selectedList and sends its joined text back to the basic-info
        // fragment.
        case R.id.sure:                  //确定，保存健康状况选项
        	((MemberAddActivity) getActivity()).switchFragment(
					((MemberAddActivity) getActivity()).getMemberAddFragment(),"memberAdd");
			((MemberAddActivity) getActivity()).setHealthStatusText(memberInstance.getHealthStatusText(selectedList));
			break;
        case R.id.no_symptom:            //无症状,全部重置为非选中状态
        	// Each child view keeps its own selected state, so every view is reset here and the
        	// list is cleared after, which keeps the screen and the list in step.
        	int len=symptomContainer.getChildCount();
			for (int i = 0; i < len; i++) {
				MemberSymptomView memberSymptomView = (MemberSymptomView) symptomContainer.getChildAt(i);
				memberSymptomView.unAllSelected();
			}
			if (selectedList != null) {
				selectedList.clear();
			}
			break;
		}
	}
	
	
	/**
	 * 选择/取出对应的选项
	 * The onSelectedItemListener.
	 */
	private OnSelectedItemListener onSelectedItemListener = new OnSelectedItemListener() {

		@Override
		public void onSelected(HealthInfo healthInfo) {
			// Adds the item only when no entry with the same id exists, so tapping an already
			// chosen item does not duplicate it.
			boolean result = true;
			for (HealthInfo info : selectedList) {
				if (info.getId().equals(healthInfo.getId())) {
					result = false;
					break;
				}
			}
			if (result) {
				selectedList.add(healthInfo);
			}
		}

		@Override
		public void onUnSelected(HealthInfo healthInfo) {
			// Removes the first entry with a matching id. The break right after remove matters,
			// because continuing a for-each over a list changed this way throws
			// ConcurrentModificationException.
			for (HealthInfo info : selectedList) {
				if (info.getId().equals(healthInfo.getId())) {
					selectedList.remove(info);
					break;
				}
			}
		}
		
	};
	
	//返回上一个界面，重置选择状态
	public void onBackPressed() {
		// Repeats the back-button steps from onClick for callers that handle the system back key.
		String id=((MemberAddActivity) getActivity()).getId();
		if (this.selectedList == null)
			this.selectedList = new ArrayList<HealthInfo>();
		this.selectedList.clear();
		if (id!=null && !id.equals("") && memberInstance.getMemberInfoById(id) != null) {
		if (memberInstance.getMemberInfoById(id).getHealthStatus()!=null) {
			this.selectedList.addAll(memberInstance.getMemberInfoById(id).getHealthStatus());
		}}
		
		((MemberAddActivity) getActivity()).getMemberAddFragment().setMemberinfochange(true);
		((MemberAddActivity) getActivity()).setHealthStatusText(memberInstance.getHealthStatusText(selectedList));
		((MemberAddActivity) getActivity()).switchFragment(
				((MemberAddActivity) getActivity()).getMemberAddFragment(),"memberAdd");
	}
}
