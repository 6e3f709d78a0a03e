/*
 * Account settings screen that shows the signed-in user's portrait, masked phone number, nickname
 * and first family address, and opens the phone, password, nickname and address editors. onCreate
 * registers the login and portrait-upload listeners, inflates the layout, and then wires the views
 * and click handlers. onDestroy unregisters the login and family-address listeners. Tapping the
 * portrait opens a popup to take or pick a photo, and onActivityResult scales and rotates the
 * image, saves it to external storage and hands the path to HeardPictuere for upload. The upload
 * callbacks then reload the portrait, and onResume refreshes the nickname from cached or freshly
 * requested user info.
 */
package com.syvovio.superapp.activity.register;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.activity.HomeAddrActivity;
import com.syvovio.superapp.activity.ModifyPhoneActivity;
import com.syvovio.superapp.gesture.common.AppUtil;
import com.syvovio.superapp.devcontrol.location.FamilyData;
import com.syvovio.superapp.devcontrol.location.ReserveData;
import com.syvovio.superapp.location.BDMapNetReq;
import com.syvovio.superapp.location.FamilyAddressUpdateListener;
import com.syvovio.superapp.usercenter.HeardPictuere;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.LogoutDialog;
import com.syvovio.superapp.usercenter.OnLoginLisener;
import com.syvovio.superapp.usercenter.OnUserInfoListener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.utility.CommonUtil;
import com.syvovio.superapp.widget.DialogUtil;
import com.syvovio.superapp.utility.UriUtil;
import com.syvovio.superapp.widget.SelectPicPopupWindow;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.imageview.PortraitImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AccountSettingActivity extends BaseActivity {

	private ImageView back;
	private PortraitImageView mImage;
	private TextView phoneNum, text,homeLocation;
	private Context context;
	/**
	 * Holds the camera output and the processed portrait. Once getStoreDirectory sets it, later
	 * photos reuse the same file.
	 */
	private File mPictureFile;
	/**
	 * Last nickname seen by setNickname. It is passed to the nickname and address editors only
	 * when non-empty.
	 */
	String nicknames;
	private HeardPictuere mHeardPictuere;
	OnLoginLisener loginListener;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Request codes for the camera and album results. They differ from RequestAdderssCode (10), so
	 * onActivityResult can tell the three launches apart.
	 */
	protected static final int PHOTO_WITH_CAMERA = 1;
	private static final int PHOT0_WITH_ABLUM = 2;

	HeardPictuere.upHeardpictureListener upListener;
	/**
	 * Regenerated by newFileneme before each camera or album launch. It names mPictureFile only
	 * while that field is still null, and it is always passed to connectags.
	 */
	private String filePath;
	private final int RequestAdderssCode = 10;// 控制地址跳转
	private FamilyAddressUpdateListener familyAddressUpdateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which runs a few lines later.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		mHeardPictuere = HeardPictuere.getInstanceHeardPictuere();

		// initListener uses no views, so it can run before the layout is inflated.
		initListener();
		setContentView(R.layout.activity_account_setting_new);

		MobileAgent.appPage(this.getApplicationContext(), this.getString(R.string.data_collection_personalcenter),
				this.getString(R.string.data_collection_setting));

		// findView must run before initSetting and initQuit, because they use mImage, phoneNum and
		// homeLocation assigned there.
		findView();
		initSetting();

		initQuit();

	}

	@Override
	protected void onPause() {
		Hostat.getInstance(this).pageviewEndWithName("accountSetting_page");
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Hostat.getInstance(context).pageviewStartWithName("accountSetting_page");
		// Closes a picture popup still open when the screen returns, for example from the camera.
		if (menuWindow != null && menuWindow.isShowing()) {
			menuWindow.dismiss();
		}

		UserInfo info = UserCenter.getInstance().getUserInfo();
		// If the stored username equals the cached phone, the cached info is used. Otherwise fresh
		// info is requested. Request failures are ignored, so the nickname text keeps its previous
		// value.
		if (LoginUtil.getUsername(context) != null) {
			// 假如说本地存储文件的名字和info所持有的电话号码是相等的
			if (LoginUtil.getUsername(context).equals(info.getPhone())) {
				setNickname(info);
			} else {
				UserCenter.getInstance().requestUserInfo(new OnUserInfoListener() {
					@Override
					public void onUserInfoFailure() {

					}

					@Override
					public void onGetUserInfo(UserInfo info) {
						setNickname(info);
					}

					@Override
					public void onEditUserInfo(UserInfo info) {
					}
				});
			}
		} else {
			if (info != null) {
				setNickname(info);
			} else {
				UserCenter.getInstance().requestUserInfo(new OnUserInfoListener() {
					@Override
					public void onUserInfoFailure() {

					}

					@Override
					public void onGetUserInfo(UserInfo info) {
						setNickname(info);
					}

					@Override
					public void onEditUserInfo(UserInfo info) {
					}
				});
			}
		}

	}

	/**
	 * An empty nickname is still stored in nicknames but leaves the shown text unchanged.
	 */
	public void setNickname(UserInfo info) {
		
		nicknames = info.getNickName();
		if (!TextUtils.isEmpty(nicknames)) {
			text.setText(info.getNickName());
		}
		
	}

	private void findView() {
		mImage = (PortraitImageView) findViewById(R.id.protraitsetting);
		mImage.setDefultDownLoadAndFailureImage(R.drawable.portrait_noborder, R.drawable.portrait_noborder);
		mImage.setBackgroundResource(R.drawable.portrait_noborder);

		// getIconUrl needs mImage, which is assigned just above.
		getIconUrl();
		phoneNum = (TextView) findViewById(R.id.phone_num);

		text = (TextView) findViewById(R.id.nickname);
		back = (ImageView) findViewById(R.id.registgoback);

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		LinearLayout backarea = (LinearLayout) findViewById(R.id.registgobackarea1);
		backarea.setOnClickListener(new OnClickListener() {
			// 返回区域也具有相同作用
			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		homeLocation = (TextView) findViewById(R.id.address);
		// Passes the current phone to the editor and finishes this screen, so the user does not
		// come back to a stale copy.
		findViewById(R.id.phone_edit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountSettingActivity.this, ModifyPhoneActivity.class);
				intent.putExtra("phone", UserCenter.getInstance().getUserInfo().getPhone());
				startActivity(intent);
				finish();
			}
		});

	}

	public void initSetting() {
		// A second upload listener, set after the one from initListener. It also closes the
		// progress dialog that onActivityResult opened.
		mHeardPictuere.setUpHeardpictureListener(new HeardPictuere.upHeardpictureListener() {
			@Override
			public void upHeardpicturSuccess() {
				getIconUrl();
				dismissProgressDialog();
			}

			@Override
			public void upHeardpictureFail() {
				showToast(R.string.update_wrong);
				dismissProgressDialog();
			}
		});

		LinearLayout setpsw = (LinearLayout) findViewById(R.id.resetpsw);
		setpsw.setBackgroundResource(R.drawable.linearpress);
		setpsw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击修改密码触发事件
				Hostat.getInstance(context).logEvent("modifypsw", "modifypsw_event");
				Intent it = new Intent();
				it.setClass(AccountSettingActivity.this, ResetPassword.class);
				startActivity(it);
			}
		});
		LinearLayout nickname = (LinearLayout) findViewById(R.id.msgcenter);
		nickname.setBackgroundResource(R.drawable.linearpress);
		nickname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent it = new Intent();
				it.setClass(AccountSettingActivity.this, ResetNickName.class);
				if (!TextUtils.isEmpty(nicknames)) {
					it.putExtra("nicknames", nicknames);
				}
				startActivity(it);
			}
		});
		LinearLayout setAddress = (LinearLayout) findViewById(R.id.address_layout);
		nickname.setBackgroundResource(R.drawable.linearpress);
		setAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				Intent it = new Intent();
				it.setClass(AccountSettingActivity.this, HomeAddrActivity.class);
				if (!TextUtils.isEmpty(nicknames)) {
					it.putExtra("nicknames", nicknames);
				}
				// The address shown here is refreshed through familyAddressUpdateListener, not
				// from this result.
				startActivityForResult(it, RequestAdderssCode);

			}
		});
		// Only the first family's address is shown. The text stays unchanged if the list is null
		// or empty, or if that address is null.
		if(ReserveData.getInstance().getFamilyList() != null && !ReserveData.getInstance().getFamilyList().isEmpty() &&
				ReserveData.getInstance().getFamilyList().get(0).getAddress() != null){
			homeLocation.setText(ReserveData.getInstance().getFamilyList().get(0).getAddress());;
		}
		familyAddressUpdateListener = new FamilyAddressUpdateListener() {
			
			@Override
			public void onUpadte(List<FamilyData> dataList) {
				// An empty list shows the no-family text. A non-empty list whose first address is
				// null keeps the old text.
				if(dataList.isEmpty()){
					homeLocation.setText(getResources().getString(R.string.no_family_data));
				}else if(dataList.get(0).getAddress()!=null){
					homeLocation.setText(dataList.get(0).getAddress());
				}
			}

			@Override
			public void onError() {
				
			}
		};
		// Unregistered in onDestroy. Without that, the request object would keep calling into a
		// destroyed screen.
		BDMapNetReq.getInstance().registerFamilyAddressUpdateListener(familyAddressUpdateListener);

		String pn = UserCenter.getInstance().getUserInfo().getPhone();
		// 进行隐藏处理 例 138****0000
		phoneNum.setText(CommonUtil.secrecyPhoneNumber(pn, 3, 7, "*"));
	}

	public void initQuit() {

		LinearLayout quit = (LinearLayout) findViewById(R.id.quit);
		quit.setBackgroundResource(R.drawable.linearpress);
		quit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Hostat.getInstance(context).logEvent("logout", "logout_event");
				// 退出按钮的点击时间
				DialogUtil.confirmDialog(context, "确定退出当前账号？", "确定退出", new LogoutDialog.OnRegistFinished() {
					@Override
					public void logout() {
						// 用户注销处理逻辑
						UserCenter.getInstance().loginOut();

						// 获取当前账号信息
						String temp = UserCenter.getInstance().getcurAccount();
						// 假如说用户已经登录成功之后
						if (temp != null) {
							// 用于将数据存储到本地当中
							LoginUtil.hasLogin(temp, AccountSettingActivity.this, false);
						}
						// 当用点击遗忘密码之后再跳转到登录界面之后这个标志会设置为true
						// 但是当用户点击退出的时候我们需要把它设置为false
						AppUtil.setforgetPass(AccountSettingActivity.this, false); 

					}
				});

			}
		});

		// The portrait and its row share clickListener. The same listener is handed to
		// SelectPicPopupWindow, so the popup's buttons are handled by the same switch.
		mImage.setOnClickListener(clickListener);
		LinearLayout frames = (LinearLayout) findViewById(R.id.usericon);
		frames.setOnClickListener(clickListener);
	}

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The two portrait cases do the same work. Setting alpha 1f on open and again on
			// dismiss leaves the window fully opaque.
			switch (v.getId()) {
			case R.id.usericon:
				backgroundAlpha(1f);
				menuWindow = new SelectPicPopupWindow(AccountSettingActivity.this, clickListener);
				menuWindow.showAtLocation((View) AccountSettingActivity.this.findViewById(R.id.popolocation),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
				break;

			case R.id.protraitsetting:
				backgroundAlpha(1f);
				menuWindow = new SelectPicPopupWindow(AccountSettingActivity.this, clickListener);
				menuWindow.showAtLocation((View) AccountSettingActivity.this.findViewById(R.id.popolocation),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
				break;

			// 重新拍照触发事件
			case R.id.btn_take_photo:
				// Both photo paths write their file under external storage, so they stop with a
				// toast when it is not mounted.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					DialogUtil.showToast(AccountSettingActivity.this, "请检查存储卡");
					break;
				}
				Hostat.getInstance(context).logEvent("photo", "photo_event");
				gocarmar();
				break;

			// 重新相册触发事件
			case R.id.btn_pick_photo:
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					DialogUtil.showToast(AccountSettingActivity.this, "请检查存储卡");
					break;
				}
				Hostat.getInstance(context).logEvent("album", "album_event");
				goAblum();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registrations made in initListener and initSetting.
		UserCenter.getInstance().unRegisterLoginListener(loginListener);
		BDMapNetReq.getInstance().unRegisterFamilyAddressUpdateListener(familyAddressUpdateListener);
	};

	public void initListener() {
		loginListener = new OnLoginLisener() {

			@Override
			public void onLoginStatusChange(UserCenter.STATUS status) {
				switch (status) {
				case ON_LIEN:
					// 调用了忘记密码跳转到登录界面之后再次登录
					// 应该重置一下手势
					if (AppUtil.getforgetPass(AccountSettingActivity.this)) {
						// 将忘记密码标志位置为false
						AppUtil.setforgetPass(AccountSettingActivity.this, false);
						// 将滑动开关状态置为false
						AppUtil.saveSlisdeSwitchStates(AccountSettingActivity.this, false);
						// 将手势密码存储为空标记
						AppUtil.saveGesture(AccountSettingActivity.this, "empt");
					}
					break;

				case OFF_LINE:
					// On logout, the upload listener is detached before the screen closes.
					mHeardPictuere.removeUpHeardpictureListener(upListener);
					AccountSettingActivity.this.finish();
					break;

				default:
					break;
				}
			}
		};

		UserCenter.getInstance().registerLoginListener(loginListener);

		// Kept in a field so the OFF_LINE branch can remove the same instance.
		upListener = new HeardPictuere.upHeardpictureListener() {

			@Override
			public void upHeardpictureFail() {
				// 提示
				DialogUtil.showToast(AccountSettingActivity.this, R.string.update_wrong);
			}

			@Override
			public void upHeardpicturSuccess() {
				getIconUrl();
			}
		};

		mHeardPictuere.setUpHeardpictureListener(upListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results do nothing. For OK results the progress dialog opens first.
		// It is closed by the error branches here or by the upload callbacks.
		if (resultCode == RESULT_OK) {

			showProgressDialog("图片重置中");
			switch (requestCode) {

			//说明是调用相机返回的
			case PHOTO_WITH_CAMERA:

				// 检查拍照文件是否正常
				if (mPictureFile == null) {
					dismissProgressDialog();
					DialogUtil.showToast(getApplication(), "拍照失败，请重试");
					return;
				}

				// setbit reads the camera file and writes the processed bitmap back to the same
				// path, because getStoreDirectory returns mPictureFile. That path is then
				// uploaded.
				setbit(mPictureFile.getAbsolutePath());
				mHeardPictuere.connectags(getStoreDirectory().getAbsolutePath(), filePath);
				break;
			case PHOT0_WITH_ABLUM:  
				// The content Uri is resolved to a file path. check then requires an existing file
				// with an image extension before processing.
				Uri selectedImage = data.getData();
				String picturePath = UriUtil.getPath(this.getApplication(), selectedImage);
				if (check(picturePath)) {
					setbit(picturePath);
					mHeardPictuere.connectags(getStoreDirectory().getAbsolutePath(), filePath);
				} else {
					DialogUtil.showToast(getApplication(), "图片类型错误");
					dismissProgressDialog();
				}
				break;
			}
		}
	}

	/**
	 * The file must exist and its path must end with png, jpg or jpeg. The match ignores case
	 * but has no dot, so "a.JPG" passes and so does "xjpg".
	 */
	private boolean check(String picturePath) {
		// Stays false unless the file exists and one of the three endings matches.
		boolean result = false;

		if (new File(picturePath).exists()) {
			String values[] = { "png", "jpg", "jpeg" };
			for (int i = 0; i < values.length; i++) {
				if (picturePath.toLowerCase(Locale.ROOT).endsWith(values[i])) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public void goAblum() {
		// 重新相册触发事件
		filePath = newFileneme();
		// Opens a chooser of apps that can return an openable image.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE); // 筛选类别
		intent.setType("image/*"); // 筛选类型
		startActivityForResult(Intent.createChooser(intent, "选择图片"), PHOT0_WITH_ABLUM); // 直接打开程序选择列表
	}

	public void gocarmar() {
		filePath = newFileneme();
		// The camera writes its full-size photo straight to mPictureFile through the file Uri in
		// EXTRA_OUTPUT.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		mPictureFile = getStoreDirectory();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPictureFile));
		startActivityForResult(intent, PHOTO_WITH_CAMERA);
	}

	/**
	 * Returns the cached file if there is one. Otherwise it creates a file named filePath under
	 * the external storage root and caches it. The local variable shadows the field.
	 */
	private File getStoreDirectory() {
		File mPictureFile;
		if (this.mPictureFile != null) {
			mPictureFile = this.mPictureFile;
		} else {
			this.mPictureFile = new File(Environment.getExternalStorageDirectory(), "/" + filePath);
			mPictureFile = this.mPictureFile;
		}

		return mPictureFile;
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 1f is fully opaque and 0f is fully transparent.
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * A non-empty icon URL is loaded remotely. Otherwise the default portrait is set as both
	 * background and bitmap.
	 */
	void getIconUrl() {
		UserInfo info = UserCenter.getInstance().getUserInfo();
		String imgurl = info.getIconURL();
		if (!TextUtils.isEmpty(imgurl)) {
			mImage.loadImage(imgurl, false);
		} else {
			mImage.setBackgroundResource(R.drawable.portrait_noborder);
			mImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.portrait_noborder));
		}
	}

	public String newFileneme() { // 用于获取用户换的头像的名字
		// Fourteen time digits plus an unpadded random number from 0 to 9999 plus ".jpg". For
		// example, random 7 gives a 20-character name, and 9999 gives 23.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date(System.currentTimeMillis());
		Random random = new Random();
		return formatter.format(date) + random.nextInt(10000) + ".jpg";
	}

	/**
	 * Gets a bitmap with 300 and 300 bounds, zooms it to 300 by 300, then rotates it by the degree
	 * read from the source path. Finally it saves the result to the store file. An IOException is
	 * only printed, so the caller still uploads whatever is at that path.
	 */
	private void setbit(String path) {
		// 获取图片的内容
		Bitmap bt = mHeardPictuere.getimage(path, 300f, 300f);
		// 对图片进行缩放
		bt = mHeardPictuere.zoomBitmap(bt, 300, 300);
		// 获取拍摄照片或者相册选取完照片的旋转角度
		int degree = mHeardPictuere.getBitmapDegree(path);
		// 缩放完成后根据图片的角度对图片进行旋转
		bt = mHeardPictuere.rotateBitmapByDegree(bt, degree);
		try {
			mHeardPictuere.saveMyBitmap(getStoreDirectory().getAbsolutePath(), bt);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Get the value of the data column for this Uri. This is useful for
	 * MediaStore Uris, and other file-based ContentProviders.
	 *
	 * @param context
	 *            The context.
	 * @param uri
	 *            The Uri to query.
	 * @param selection
	 *            (Optional) Filter used in the query.
	 * @param selectionArgs
	 *            (Optional) Selection arguments used in the query.
	 * @return The value of the _data column, which is typically a file path.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		// Only the first row is read. The result is null when the query returns no cursor or no
		// rows, and the finally block closes the cursor even when reading throws.
		Cursor cursor = null;
		final String column = MediaStore.Images.Media.DATA;
		final String[] projection = { column };

		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
