/*
 * Shows the signed-in user's stored notifications in a list and lets the user pick and delete
 * them. onCreate builds the views and adapter and then loads the list; setListViewUI reloads it on
 * every resume and on each MESSAGE_SHOW_ACTION broadcast. The delete icon switches to an edit
 * mode, where select-all, cancel and confirm work through the checked flag of each XGNotification.
 * Confirmed deletions go to NotificationService and are also removed from the shared msgList.
 */
package com.syvovio.superapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.activity.msgcenter.ConfirmDialog;
import com.syvovio.superapp.activity.msgcenter.NotificationService;
import com.syvovio.superapp.activity.msgcenter.RequestACDefaultList;
import com.syvovio.superapp.activity.msgcenter.XGNotification;
import com.syvovio.superapp.adapters.MsgAdapter;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.pelmevia.device.DeviceCategory;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterNew extends BaseActivity implements View.OnClickListener{

	private MsgAdapter adapter;
        private ImageView back;
	private NotificationService notificationService;
	/**
	 * The adapter is built over this list instance, so every reload and deletion changes it in
	 * place rather than assigning a new list.
	 */
	private List<XGNotification> msgList = new ArrayList<XGNotification>();
	private ListView msg_list;

	private LinearLayout btnBottom;// 删除浮层
	private TextView okBtn;// 是否选择删除
	private boolean isSelectAll = false;// 是否选择全部
	private TextView selectAllBtn;// 全选按钮
	private TextView cancel;//取消
	private ImageView deleteBtn;// 删除按钮
	/**
	 * Set to true while the delete bar is shown; the other edit flags are reset together with it
	 * on cancel and after deletion.
	 */
	public boolean isShowEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_center_new);

		notificationService = NotificationService.getInstance(this);
	    /*请求空调默认列表*/
	    new RequestACDefaultList(this, DeviceListManager.getDeviceList(DeviceCategory.AIRCONDITION)).getACDefaultList();

		IntentFilter filter = new IntentFilter();
		filter.addAction("MESSAGE_SHOW_ACTION");
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(msgComingReceiver, filter);

		initView();
		adapter = new MsgAdapter(this, msgList);
		msg_list.setAdapter(adapter);
		// The adapter must exist before this call, because setListViewUI notifies it.
		setListViewUI();
	}

        @Override
        protected void onResume() {
                // Page view start and end use the same name, so each visible period is recorded as
                // one pair.
                Hostat.getInstance(this).pageviewStartWithName("messageCenter_page");
                super.onResume();
                // Reloading here picks up notifications stored while the screen was in the
                // background.
                setListViewUI();
        }
        
        @Override
        protected void onPause() {
                Hostat.getInstance(this).pageviewEndWithName("messageCenter_page");
                super.onPause();
        }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 一定要反注册，否则会多次处理
		unregisterReceiver(msgComingReceiver);
	}

	private void initView() {

		selectAllBtn = (TextView) findViewById(R.id.select_all);
		okBtn = (TextView) findViewById(R.id.ok_btn);
		msg_list = (ListView) findViewById(R.id.msg_list);
		btnBottom = (LinearLayout) findViewById(R.id.btn_bottom);
		back = (ImageView) findViewById(R.id.back);
		cancel = (TextView) findViewById(R.id.cancel_tv);
		deleteBtn = (ImageView) findViewById(R.id.delete);
			
		back.setOnClickListener(this);
		cancel.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		selectAllBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		msg_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	private void setListViewUI() {

	    UserInfo ui = UserCenter.getInstance().getUserInfo();
	    // The ID falls back from the user info cid to the login user ID; if both are empty the
	    // toast is shown and the list is queried with an empty ID.
	    String cid = "";
	    if (null != ui && !TextUtils.isEmpty(ui.getCid())) {
	        cid = ui.getCid();
	    } else {
	        String userID = LoginUtil.getUserID(this);
	        if (TextUtils.isEmpty(userID)) {
	            showToast("请先登录");
	        } else {
	            cid = userID;
	        }
	    }
	    
		// Removing the list from itself clears every entry before the refill.
		msgList.removeAll(msgList);
		if (notificationService.getAllNotificationList(cid) != null)
			msgList.addAll(notificationService.getAllNotificationList(cid));
		adapter.notifyDataSetChanged();
		// With no messages there is nothing to delete, so the delete icon is hidden.
		if (msgList.size() == 0) {
			findViewById(R.id.delete).setVisibility(View.GONE);
		} else {
			findViewById(R.id.delete).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns RESULT_OK to the caller on both the back arrow and the system back key.
	 */
	public void setFinish() {
		this.setResult(RESULT_OK);
		this.finish();
	}

	@Override
	public void onBackPressed() {
		setFinish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			setFinish();
			break;

		case R.id.delete:
			
			btnBottom.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.GONE);
			cancel.setVisibility(View.VISIBLE);
			isShowEdit = true;
			adapter.notifyDataSetChanged();
			break;
			
		case R.id.cancel_tv:
			
			// Leaving edit mode also clears every check, so stale selections do not reappear the
			// next time the delete icon is tapped.
			btnBottom.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.GONE);
			selectAll(false);
			isSelectAll = false;
			selectAllBtn.setText(getString(R.string.selecte_all));
			isShowEdit = false;
			adapter.notifyDataSetChanged();
			
			break;

		case R.id.select_all:

			// Toggles: from false, the label becomes unselect-all, every item is checked and the
			// flag becomes true; the next tap reverses all three.
			if (isSelectAll) {
				selectAllBtn.setText(getString(R.string.selecte_all));
				selectAll(false);
			} else {
				selectAllBtn.setText(getString(R.string.unselect_all));
				selectAll(true);
			}
			isSelectAll = isSelectAll ? false : true;

			break;

		case R.id.ok_btn:

			// The confirm dialog opens only when at least one item is checked.
			if (hasSelect()) {
				showConfirm();
			} else {
				showToast(getString(R.string.selected_none_msg));
			}

			break;

		default:
			break;
		}
	}

	public boolean hasSelect() {
		// Stops at the first checked item; an empty list gives false.
		boolean result = false;
		for (XGNotification notification : msgList) {
			if (notification.isChecked()) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public void selectAll(boolean isCheck) {
		for (XGNotification notification : msgList) {
			notification.setChecked(isCheck);
		}
		adapter.notifyDataSetChanged();
	}

	public void showConfirm() {
		new ConfirmDialog(this, getString(R.string.is_delete_msg),
				getString(R.string.msg_connot_recover),
				getString(R.string.sure),
				getString(R.string.canceloperation),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Walking from the end keeps the indices still to be visited valid.
						// Example: with three items and indices 0 and 2 checked, i=2 is removed,
						// i=1 is kept, i=0 is removed, leaving one item.
						for (int i = msgList.size() - 1; i >= 0; i--) {
							if (msgList.get(i).isChecked()) {
								notificationService.delete(msgList.get(i)
										.getId());
								msgList.remove(msgList.get(i));
							}
						}
						btnBottom.setVisibility(View.GONE);
			            // The delete icon stays visible only if messages remain.
			            deleteBtn.setVisibility(msgList.size() == 0 ? View.GONE : View.VISIBLE);
			            cancel.setVisibility(View.GONE);
						selectAll(false);
						isSelectAll = false;
						selectAllBtn.setText(getString(R.string.selecte_all));
						isShowEdit = false;
						adapter.notifyDataSetChanged();

						dialog.dismiss();
					}
				}).show();
	}

	private BroadcastReceiver msgComingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is matched case-insensitively and a null action is ignored.
			if (action != null
					&& action.equalsIgnoreCase("MESSAGE_SHOW_ACTION")) {
				setListViewUI();
			}
		}
	};
}
