/*
 * Runs a chat screen where the user types questions and answers from the server's
 * consult/getAnsByKey action are appended below them. Every message, whether sent or received,
 * goes through reloadData into the shared mDataArrays list that backs the OnLineQAAdapter. send
 * posts the user's text locally and then asks the server. The listener either appends the answers
 * or, on a network error, removes the last entry again. The input box is re-laid out to the bottom
 * of the visible window whenever it is clicked or gains or loses focus.
 */
package com.syvovio.superapp.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.accountsetting.support.AutoReplyEntity;
import com.syvovio.superapp.activity.accountsetting.support.OnLineQAAdapter;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.imageview.PortraitImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CSCConsulationFragment extends Fragment implements OnClickListener {
	private ListView CSCChatListView;
	private EditText CSCChatEditText;
	private Button CSCSend;
	private OnLineQAAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; every change to it is followed by notifyDataSetChanged so
	 * the ListView redraws.
	 */
	private List<AutoReplyEntity> mDataArrays = new ArrayList<AutoReplyEntity>();
	private String[] msgArray = new String[] { "您好，我是CHIQ，请问有什么需要帮助的吗？" };
	/**
	 * Computed once when the fragment object is built, so the greeting's timestamp is the creation
	 * time, not the time the view is shown.
	 */
	private String[] dataArray = new String[] { getDate() };
	private String userName;
	private String hostName = "机器人";
	private static final int COUNT = 1;

	private PortraitImageView protrait;
	private String imgUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.csc_tab_consulation, container, false);

		// initView must run first because initEvent and initData dereference the views it looks
		// up.
		initView(view);
		initEvent();
		initData();
		initUserInfo();

		return view;
	}

	private void initView(View view) {
		// Taken from the host activity's intent and attached to every message that reloadData
		// adds; it is null when the extra is absent.
		imgUrl = getActivity().getIntent().getStringExtra("imgUrl");

		CSCChatEditText = (EditText) view.findViewById(R.id.csc_consulation_edittext);
		CSCSend = (Button) view.findViewById(R.id.csc_consulation_send);
		CSCChatListView = (ListView) view.findViewById(R.id.csc_onlineqa_listview);
	}

	private void initEvent() {
		CSCSend.setOnClickListener(this);
		CSCChatEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("ZN--------", "调用onclick");

				ChangeInputPosition();
			}
		});
		CSCChatEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.i("ZN--------", "调用onFocusChange,hasFocus=" + hasFocus);
				ChangeInputPosition();
			}
		});
	}

	private void initData() {

		AutoReplyEntity entity = new AutoReplyEntity();
		entity.setDate(dataArray[0]);
		entity.setName("机器人");
		// true is the flag used for host messages (getReply also passes true), while send passes
		// false for the user's own messages.
		entity.setMsgType(true);
		entity.setText(msgArray[0]);
		mDataArrays.add(entity);

		mAdapter = new OnLineQAAdapter(getActivity(), mDataArrays);
		CSCChatListView.setAdapter(mAdapter);

	}

	/**
	 * Builds a "year-month-day hour:minute" stamp with no zero padding, so minute 7 prints as "7"
	 * rather than "07".
	 */
	private String getDate() {
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, hence the +1.
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":" + mins);

		return sbBuffer.toString();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.csc_consulation_send:

			send();
			break;

		default:
			break;

		}
	}

	private void send() {
		String contString = CSCChatEditText.getText().toString().trim();

		// The text was already trimmed, so whitespace-only input takes the empty branch and shows
		// a toast instead of sending.
		if (contString.trim().length() > 0) {
			// Order matters here: the local echo is added first, and getReply reads the edit box
			// before the next line clears it.
			reloadData(contString, false, userName);
			getReply();
			CSCChatEditText.setText("");
		} else {
			Toast.makeText(getActivity(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	// 添加一条消息并刷新列表
	private void reloadData(String contString, boolean msgType, String name) {
		AutoReplyEntity entity = new AutoReplyEntity();
		entity.setDate(getDate());
		entity.setName(name);
		entity.setMsgType(msgType);
		// Server answers may carry HTML line breaks; both spellings are turned into newlines
		// before display.
		entity.setText(contString.replace("<br />", "\n").replace("<br/>", "\n"));
		entity.setImgUrl(imgUrl);

		mDataArrays.add(entity);
		mAdapter.notifyDataSetChanged();

		// Scrolls to the last row so the newest message is visible.
		CSCChatListView.setSelection(CSCChatListView.getCount() - 1);
	}

	// 获取网络回复
	private void getReply() {
		RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
		request.setAction("consult/getAnsByKey");
		// Reads the raw, untrimmed field, which still holds the question because send clears it
		// only after this call.
		request.setParam("ques", CSCChatEditText.getText().toString());
		HttpNetWork.getInstance().requestData(request, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper response) {
				try {
					String code = response.getAppservice().getCode();
					// Code "1000" appends one host message per returned AppData answer. Every
					// other code appends the same fallback text, and any exception thrown while
					// reading the response is swallowed.
					if (code.equals("1000")) {
						List<AppData> dataList = response.getAppservice().getDataList();

						for (int i = 0; i < dataList.size(); i++) {
							reloadData(dataList.get(i).getAnswer().toString(), true, hostName);
						}
					} else if (code.equals("1001")) {
						reloadData("无相关信息", true, hostName);
					} else {
						reloadData("无相关信息", true, hostName);
					}
				} catch (Exception e) {
				}

			}

			@Override
			public void onErrorResponse() {
				Toast.makeText(getActivity(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();

				// Removes whatever entry is currently last, which is the question just appended by
				// send unless other messages were added since.
				mDataArrays.remove(mDataArrays.size() - 1);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	// 将输入框移到可见区域底部
	private void ChangeInputPosition() {
		Rect fragmentWindowRect = new Rect();
		Rect fragmentLocalRect = new Rect();
		Rect inputViewRect = new Rect();

		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(fragmentWindowRect);
		getActivity().getWindow().getDecorView().getLocalVisibleRect(fragmentLocalRect);
		CSCChatEditText.getLocalVisibleRect(inputViewRect);

		// Example: input height 120 with the visible frame bottom at 1100 (keyboard up) and the
		// decor bottom at 1920 gives targetBottom 1100 and top 980.
		int inputViewHeight = inputViewRect.bottom - inputViewRect.top;

		// The smaller bottom is the edge not covered by the keyboard or the window.
		int targetBottom = Math.min(fragmentLocalRect.bottom, fragmentWindowRect.bottom);

		int top = targetBottom - inputViewHeight;

		CSCChatEditText.layout(0, top, inputViewRect.right, targetBottom);
	}

	// 获取用户登录信息

	public void initUserInfo() {
		UserInfo info = UserCenter.getInstance().getUserInfo();
		Log.d("进状态监听", "开始");

		// Display name falls back from nickname, to user name, to a masked phone number, to email.
		if (!TextUtils.isEmpty(info.getNickName())) {
			userName = info.getNickName();
		} else if (!TextUtils.isEmpty(info.getUserName())) {
			userName = info.getUserName();
		} else if (!TextUtils.isEmpty(info.getPhone())) {
			String whole = info.getPhone();
			// Expects a phone of at least 11 characters and keeps the first 3 and the characters
			// at indexes 7 to 10, so "12345678901" becomes "123****8901".
			userName = whole.substring(0, 3) + "****" + whole.substring(7, 11);
		} else {
			userName = info.getEmail();
		}
	}

}
