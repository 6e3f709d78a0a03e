/*
 * Hosts the add-member flow in a single R.id.container, starting with MemberAddFragment and
 * swapping in the nickname and health-status pages through switchFragment. The three fragments and
 * the HealthDucumentEntity are created once in initUi and reused, so values held in them persist
 * across switches. The activity relays nickname and health-status text back to the member page and
 * forwards image-picker results to it. It routes the back key to whichever page switchFragment
 * last showed.
 */
package com.syvovio.superapp.healthyrecipes;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;

public class MemberAddActivity extends BaseActivity {

	private MemberAddFragment memberAddFragment;
	private HealthStatusInfoFragment healthStatusFragment;
	private NickNameFragment nicknamefragment;
	public HealthDucumentEntity healtyinfo;
	/**
	 * Last fragment passed to switchFragment; null until the first switch, which onBackPressed
	 * treats as the member page.
	 */
	private Fragment getShowFragment;

	public final String memberAddFragmentTag = "memberAdd";
	public final String healthStatusFragmentTag = "healthStatus";
	// MemberAddFragment switches to the nickname and health status pages under this tag.
	public final String MemberAddFlag = "memberAddFlag";

	public int genderType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_add);
		initUi();
	}

	private void initUi() {
		memberAddFragment = new MemberAddFragment();
		healthStatusFragment = new HealthStatusInfoFragment();
		nicknamefragment = new NickNameFragment();
		healtyinfo = new HealthDucumentEntity();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.container, memberAddFragment,memberAddFragmentTag);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 切换Fragment
	 * @param fragment 
	 * @param tag 
	 */
	public void switchFragment(Fragment fragment,String tag) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.container, fragment,tag);
		// Each switch is pushed on the back stack, but onBackPressed below never calls super, so
		// the system back key does not pop these entries.
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		getShowFragment = fragment;
	}

	public NickNameFragment getNickNameFragment(){
		return nicknamefragment;
	}
	public MemberAddFragment getMemberAddFragment(){
		return memberAddFragment;
	}
	public HealthStatusInfoFragment getHealthStatusFragment(){
		return healthStatusFragment;
	}

	public void setHealthStatusText(String healthStatusText) {
		getMemberAddFragment().setHealthStatusText(healthStatusText);
	}
	
	public void setNicknameValue(String nickname){
		getMemberAddFragment().setNicknameText(nickname);
	}
	
	/**
	 * Member id arrives as a String extra; null when the starter supplied none.
	 */
	public String getId(){
		return getIntent().getStringExtra("id");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the two LoadHeadImageUI request codes are forwarded, with resultCode, to the member
		// page.
		if(requestCode == LoadHeadImageUI.PHOT0_WITH_ABLUM || requestCode == LoadHeadImageUI.PHOTO_WITH_CAMERA){
			memberAddFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public int getGenderType(){
		return genderType;
	}
	
	public void setGenderType(int genderType){
		this.genderType = genderType;
	}
	
	@Override
	public void onBackPressed() {
		// Each page handles back itself; super.onBackPressed is never called, so leaving the
		// activity depends on those handlers.
		if(getShowFragment == null || getShowFragment instanceof MemberAddFragment){
			memberAddFragment.onBackPressed();			
		}
		if(getShowFragment instanceof NickNameFragment){
			nicknamefragment.onBackPressed();
		}
		if(getShowFragment  instanceof HealthStatusInfoFragment){
			healthStatusFragment.onBackPressed();
		}
	}
	
}
