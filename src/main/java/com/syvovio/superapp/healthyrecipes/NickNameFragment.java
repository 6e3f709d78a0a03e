/*
 * Edits a member's nickname on its own page and hands the result back to MemberAddFragment through
 * MemberAddActivity. nicknameText holds the value last set by setNickName and is shown when the
 * view is created. The back button and the back key both restore that value and return to the
 * member page. Confirm checks the typed text for emptiness, reserved characters and emoji, shows
 * the first failing reason in hintText, and otherwise passes the text on and marks the member info
 * as changed.
 */
package com.syvovio.superapp.healthyrecipes;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

import cz.msebera.android.httpclient.util.TextUtils;

public class NickNameFragment extends Fragment implements View.OnClickListener {
	private MemberAddFragment memberaddfragment;
	ImageButton backBtn;
	TextView surenickname,hintText;
	private View view;
	EditText nickname;
	String nicknameText = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_nickname, container, false);
		backBtn = (ImageButton) view.findViewById(R.id.nick_back);
		surenickname = (TextView) view.findViewById(R.id.nick_sure);
		hintText = (TextView) view.findViewById(R.id.hint);
		nickname = (EditText) view.findViewById(R.id.input_nickname);
		surenickname.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		if(!TextUtils.isEmpty(nicknameText)){
			nickname.setText("");
			nickname.setText(nicknameText);
		}
		return view;
	}

	@Override
	public void onClick(View view) {
		String nicknametag;
		if (view.getId() == R.id.nick_back) {
			memberaddfragment = ((MemberAddActivity) getActivity()).getMemberAddFragment();
			nicknametag = ((MemberAddActivity) getActivity()).memberAddFragmentTag;
			((MemberAddActivity) getActivity()).setNicknameValue(nicknameText);
			nickname.setText(nicknameText);
			((MemberAddActivity) getActivity()).switchFragment(memberaddfragment, nicknametag);
		}else if(view.getId() == R.id.nick_sure){
			// Checks run in order and only the first failure is shown; a nickname of spaces has
			// nonzero length and passes the empty check.
			String nickname_str = nickname.getText().toString();
			if (nickname_str.length() == 0) {
				hintText.setVisibility(View.VISIBLE);
				hintText.setText("请输入昵称");
			} else if (IfContainSpecialChar(nickname_str)) {
				hintText.setVisibility(View.VISIBLE);
				hintText.setText("昵称中不能包含特殊字符");
			} else if (containsEmoji(nickname_str)) {
				hintText.setVisibility(View.VISIBLE);
				hintText.setText("昵称中不能包含表情符号");
			} else {
				hintText.setVisibility(TextView.GONE);
				memberaddfragment = ((MemberAddActivity) getActivity()).getMemberAddFragment();
				memberaddfragment.setMemberinfochange(true);
				nicknametag = ((MemberAddActivity)getActivity()).memberAddFragmentTag;
				((MemberAddActivity) getActivity()).setNicknameValue(nickname.getText().toString());
				((MemberAddActivity) getActivity()).switchFragment(memberaddfragment, nicknametag);			
			}
		}
	}
    public void setNickName(String nickname){
    	nicknameText = nickname;
    }
	
	/**
	 * 判断字符串中是否包含特殊字符
	 * 
	 * @param original
	 * @return true 是 false 否
	 */
	private boolean IfContainSpecialChar(String original) {
		// Flags any of / \ : * ? < > | " newline or tab; "a:b" returns true at the colon.
		char[] items = original.toCharArray();
		for (int i = 0; i < items.length; i++) {
			String charitem = String.valueOf(items[i]);
			String str = "/\\:*?<>|\"\n\t";
			if (str.contains(charitem)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断字符是否为普通字符（非Emoji）
	 * 
	 * @param codePoint
	 *            比较的单个字符
	 * @return true 普通字符 false Emoji
	 */
	private static boolean isNotEmojiCharacter(char codePoint) {
		// Works on single UTF-16 chars, so the 0x10000–0x10FFFF range cannot match a char.
		// Surrogate halves 0xD800–0xDFFF fail every test, so any character outside the Basic
		// Multilingual Plane counts as emoji, as do control chars such as 0x01 and the chars
		// 0xFFFE and 0xFFFF.
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	/**
	 * Returns on the first char isNotEmojiCharacter rejects; an empty string returns false.
	 */
	public static boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isNotEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
												 
				return true;
			}
		}
		return false;
	}
	/**
	 * Same steps as the back button: the value last set through setNickName is restored and the
	 * member page is shown again, discarding unconfirmed typing.
	 */
	public void onBackPressed() {

		memberaddfragment = ((MemberAddActivity) getActivity()).getMemberAddFragment();
		String nicknametag = ((MemberAddActivity) getActivity()).memberAddFragmentTag;
		((MemberAddActivity) getActivity()).setNicknameValue(nicknameText);
		nickname.setText(nicknameText);
		((MemberAddActivity) getActivity()).switchFragment(memberaddfragment, nicknametag);		
	}
}
