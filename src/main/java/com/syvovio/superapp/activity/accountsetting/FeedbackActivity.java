/*
 * Feedback form with two modes chosen by the first spinner. Position 0 sends fault feedback for
 * one of the user's real devices, picked in the second spinner; position 1 sends a free suggestion
 * with a typed title. On submit, the text fields are checked against a character pattern and for
 * emptiness. One request to "feedback/addFeedback" then carries the user's cid, phone, email and
 * content, plus the fields for that mode. A response with code "1000" clears the form, and an
 * error response shows a failure toast.
 */
package com.syvovio.superapp.activity.accountsetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.widget.MyEditText;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends BaseActivity {
	private Spinner feedbackTypeSpinner;
	private Spinner feedbackTitleSpinner;
	private ArrayAdapter<String> feedbackTypeAdapter;
	private ArrayAdapter<String> deviceTypeAdapter;
	private RelativeLayout deviceTypeLayout;
	/**
	 * Holds only non-virtual devices and is filled in setData; the device spinner's adapter reads
	 * this list directly.
	 */
	private List<Device> frigeList = new ArrayList<>();
	private List<String> feedbackTypelist = new ArrayList<>();
	private MyEditText feedbackEditContent;
	private MyEditText suggestionTitle;
	private Button sure;
	/**
	 * Allows only ASCII letters, digits, CJK ideographs and the characters / , . & $, in any count
	 * including zero. So "Door, 2" fails on the space while "" passes; emptiness is checked
	 * separately.
	 */
	private String regular="^([A-Za-z]|[0-9]|[\u4e00-\u9fa5]|[/,.&$]){0,}$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
		setData();
	}

	private void setData() {
		frigeList.clear();
		for (Device device : DeviceListManager.getDevicelist()) {
			if (!device.isVirtualDevice()) {
				// A device with an empty name gets the generic fridge label; this renames the
				// Device objects from DeviceListManager itself.
				if (device.getmName().isEmpty()) {
					device.setName(getResources().getString(R.string.fridge));
				}
				frigeList.add(device);
			}

		}
		deviceTypeAdapter.notifyDataSetChanged();
		
		// The order matters: index 0 must be the fault-feedback entry and index 1 the
		// other-suggestion entry, matching the position checks in the spinner listener and the
		// submit handler.
		feedbackTypelist.add(getResources().getString(R.string.feedback));
		feedbackTypelist.add(getResources().getString(R.string.other_suggestion));
		feedbackTypeAdapter.notifyDataSetChanged();

	}

	void init() {
		feedbackTypeSpinner = (Spinner) findViewById(R.id.feedback_type_spinner);
		feedbackTitleSpinner = (Spinner) findViewById(R.id.feedback_title_spinner);
		feedbackTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, feedbackTypelist);
		feedbackTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// getCount and getItem are overridden to read frigeList, so the adapter's own storage
		// stays empty and notifyDataSetChanged is enough after the list changes.
		deviceTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item) {
			@Override
			public int getCount() {
				return frigeList.size();
			}

			@Override
			public String getItem(int position) {
				return frigeList.get(position).getmName();
			}

		};
		deviceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		feedbackTypeSpinner.setAdapter(feedbackTypeAdapter);
		feedbackTitleSpinner.setAdapter(deviceTypeAdapter);
		feedbackTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 shows the device spinner and hides the title field; position 1 does
				// the reverse.
				if(position==0){
					suggestionTitle.setVisibility(View.GONE);
					deviceTypeLayout.setVisibility(View.VISIBLE);
				}else if(position==1){
					suggestionTitle.setVisibility(View.VISIBLE);
					deviceTypeLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		suggestionTitle=(MyEditText) findViewById(R.id.suggestion_title);
		deviceTypeLayout=(RelativeLayout) findViewById(R.id.device_layout);
		sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are checked in either mode, so a hidden title with characters
				// outside the pattern also blocks sending.
				if(!feedbackEditContent.getText().toString().matches(regular)||!suggestionTitle.getText().toString().matches(regular)){
					showToast(R.string.invalid_text);
					return;
				}
				RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
				wrapper.setAction("feedback/addFeedback");
				wrapper.setParam("cid", UserCenter.getInstance().getUserInfo().getCid());
				wrapper.setParam("phone",UserCenter.getInstance().getUserInfo().getPhone());
				wrapper.setParam("email", UserCenter.getInstance().getUserInfo().getEmail());
				wrapper.setParam("content", feedbackEditContent.getText().toString());
				if(feedbackTypeSpinner.getSelectedItemPosition()==0){
					// With no device, the frigeList lookups below would have no entry to read, so
					// submission stops here.
					if (frigeList.isEmpty()) {
						showToast(R.string.no_fridge_binding);
						return;
					}
					wrapper.setParam("type", getResources().getString(R.string.feedback));
					// The spinner position indexes frigeList directly, because the adapter maps
					// positions to that list in the same order.
					wrapper.setParam("dmCode", frigeList.get(feedbackTitleSpinner.getSelectedItemPosition()).getAcmodel());
					if(TextUtils.isEmpty(frigeList.get(feedbackTitleSpinner.getSelectedItemPosition()).getAcmodel().trim()) || TextUtils.isEmpty(feedbackEditContent.getText().toString().trim())){
						showToast(R.string.feedback_data_null);
						return;
					}
				}else{
					wrapper.setParam("type", getResources().getString(R.string.other_suggestion));
					wrapper.setParam("title", suggestionTitle.getText().toString());
					if(TextUtils.isEmpty(suggestionTitle.getText().toString().trim()) || TextUtils.isEmpty(feedbackEditContent.getText().toString().trim())){
						showToast(R.string.feedback_data_null);
						return;
					}
				}
				sendFeedBackData(wrapper);
			}
		});
		feedbackEditContent = (MyEditText) findViewById(R.id.feedback_edit_content);
		findViewById(R.id.registgoback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
	}

	private void sendFeedBackData(RequestWrapper wrapper) {
		HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper response) {
				// Only code "1000" is handled; with any other code the form stays as it is and no
				// toast is shown.
				if (response.getAppservice().getCode().equals("1000")) {
					showToast(R.string.feedback_suc);
					suggestionTitle.setText("");
					feedbackEditContent.setText("");
					// Resets the device spinner to its first entry.
					feedbackTitleSpinner.setSelection(0);
					dismissProgressDialog();
				}
			}

			@Override
			public void onErrorResponse() {
				showToast(R.string.feedback_fail);
				dismissProgressDialog();
			}
		});
	}
}
