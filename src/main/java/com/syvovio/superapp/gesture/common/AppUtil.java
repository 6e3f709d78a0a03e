/*
 * Keeps per-user gesture-lock settings in the "userInfo" SharedPreferences file: the gesture
 * password, run through Blowfish.encryptString before storing and decryptString on reading, the
 * gesture switch state, and a forgot-password flag. Each preference accessor first opens the file
 * into the shared static handle if that is still null. It then builds its key as a fixed prefix
 * followed by the login name, so one user's values never overwrite another's. getScreenDispaly is
 * a separate helper for the display size.
 */
package com.syvovio.superapp.gesture.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.syvovio.superapp.usercenter.Blowfish;
import com.syvovio.superapp.usercenter.LoginUtil;

/**
 * Per-user settings in the "userInfo" preferences file. Every key gets the account of the saved
 * login (LoginUtil.getUsername) appended, so each user keeps separate values. With no saved login,
 * the bare key names are used.
 */
public class AppUtil {

	/**
	 * Opened lazily by whichever preference accessor runs first, then reused by all of them for
	 * the life of the process.
	 */
	private static SharedPreferences preferences;

	private static String username(Context context) {
		String username = LoginUtil.getUsername(context);
		// Mapping null to an empty string keeps the key concatenation from producing a literal
		// "null" suffix.
		return username == null ? "" : username;
	}

	/**
	 * 获取屏幕的宽和高
	 *
	 */
	public static int[] getScreenDispaly(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// 屏幕宽（像素，如：480px）
		int width = wm.getDefaultDisplay().getWidth();
		// 屏幕高（像素，如：800px）
		int height = wm.getDefaultDisplay().getHeight();
		// Index 0 holds the width and index 1 the height, both in pixels.
		int[] widhhei = new int[2];
		widhhei[0] = width;
		widhhei[1] = height;
		return widhhei;
	}

	/**
	 * 通过SharedPreferences保存手势密码
	 * 
	 */
	public static void saveGesture(Context context, String passWord) {
		String gestur = null;
		if (preferences == null) {
			preferences = context.getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = preferences.edit();
		String username = username(context);
		Blowfish blowfish = new Blowfish(
				"YOUR_ENCRYPTION_KEY");
		gestur = blowfish.encryptString(passWord);
		// Only the encrypted text is written; for a user "u1" the key is "gesturu1".
		editor.putString("gestur" + username, gestur);
		// commit writes synchronously, so a getPassWord call right after this sees the new value.
		editor.commit();
	}

	/**
	 * 通过SharedPreferences取去手势密码
	 * 
	 */
	public static String getPassWord(Context context) {
		String appGesture;
		if (preferences == null) {
			preferences = context.getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
		}
		String username = username(context);
		// The literal "empt" is the default for a missing key and is returned as is, without
		// decryption, so it signals that no gesture is stored.
		appGesture = preferences.getString("gestur" + username, "empt");
		if (!appGesture.equals("empt")) {
			Blowfish blowfish = new Blowfish(
			"YOUR_ENCRYPTION_KEY");
			appGesture = blowfish.decryptString(appGesture);
		}
		return appGesture;
	}

	/**
	 * 保存手势密码开关状态
	 * 
	 */
	public static void saveSlisdeSwitchStates(Context context, Boolean states) {
		if (preferences == null) {
			preferences = context.getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
		}
		String username = username(context);
		SharedPreferences.Editor editor = preferences.edit();
		// states is unboxed for putBoolean, so passing null throws NullPointerException; the same
		// holds in setforgetPass.
		editor.putBoolean("SlideSwitch_states" + username, states);
		editor.commit();
	}

	/**
	 * 取去手势密码开关状态
	 * 
	 */
	public static Boolean getSlisdeSwitchStates(Context context) {
		if (preferences == null) {
			preferences = context.getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
		}
		String username = username(context);
		// Defaults to false, so a user who never saved a state sees the gesture switch off.
		return preferences.getBoolean("SlideSwitch_states" + username, false);
	}

	/**
	 * 保存忘记密码状态
	 * 
	 */
	public static void setforgetPass(Context context, Boolean states) {
		if (preferences == null) {
			preferences = context.getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
		}
		String username = username(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("forget_pass" + username, states);
		editor.commit();
	}

	/**
	 * 取得忘记密码状态
	 * 
	 */
	public static Boolean getforgetPass(Context context) {
		if (preferences == null) {
			preferences = context.getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
		}
		String username = username(context);
		return preferences.getBoolean("forget_pass" + username, false);
	}

}
