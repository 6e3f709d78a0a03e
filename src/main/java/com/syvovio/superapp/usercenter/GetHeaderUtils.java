/*
 * Drives choosing a new avatar picture. A bottom popup offers album or camera; each asks for its
 * permission and then starts a system activity for a result with request code 2 or 1, and
 * goCropPhoto starts a crop screen with code 3. filePath and mPictureFile are shared across these
 * calls: each launch makes a fresh name and, for camera and crop, a fresh output file, which
 * setbit later uses as its save target. Upload progress is shown on the activity, and success
 * sends GET_HEADER_ICON to the handler.
 */
package com.syvovio.superapp.usercenter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.PermissionUtil;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.widget.SelectPicPopupWindow;
import com.hm.logutil.HmLogUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class GetHeaderUtils {
	String filePath = "";
	/** 拍照结果 */
	public static final int PHOTO_WITH_CAMERA = 1;
	/** 相册选取结果 */
	public static final int PHOT0_WITH_ABLUM = 2;
	/** 剪裁结果 */
	public static final int CROP_PHOTO = 3;

	public static final int GET_HEADER_ICON = 0x101;

	private BaseActivity mActivity;

	private Handler mHandler;

	private HeardPictuere mHeardPictuere;

	private static final String TAG = "GetHeaderUtils";

	private SelectPicPopupWindow menuWindow;

	public File mPictureFile = null;

	public GetHeaderUtils(BaseActivity activity,Handler handler){
		mActivity = activity;
		mHandler = handler;
		mHeardPictuere = HeardPictuere.getInstanceHeardPictuere();
		// Registers upListener so upload callbacks reach this object's activity and handler.
		mHeardPictuere.setUpHeardpictureListener(upListener);
	}

	HeardPictuere.UploadAvatarListener upListener = new HeardPictuere.UploadAvatarListener() {
		@Override
		public void onStart() {
			mActivity.showProgressDialog("正在上传头像...");
		}

		@Override
		public void onSuccess() {
			mActivity.dismissProgressDialog();
			mHandler.sendEmptyMessage(GET_HEADER_ICON); 
		}

		@Override
		public void onFailure() {
			mActivity.dismissProgressDialog();
		}
	};

	public void showPicPopWindow() {

		// Builds and shows the popup on the UI thread, so this method can be called from other
		// threads.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 实例化SelectPicPopupWindow
				menuWindow = new SelectPicPopupWindow(mActivity,
						picPickerListener);

				// Cast to View: PopupWindow also has a showAtLocation(IBinder, ...).
				menuWindow.showAtLocation((View) mActivity.findViewById(R.id.home_root),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				menuWindow.setOnDismissListener( () -> {
				 });
			}
		});


	}

	/**
	 * Joins the yyyyMMddHHmmss timestamp with a random number from 0 to 9999 that is not
	 * zero-padded, so names are 15 to 18 digits plus ".jpg".
	 */
	public String newFileName() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		Date date = new Date(System.currentTimeMillis());
		Random random = new Random();
		return format.format(date) + random.nextInt(10000) + ".jpg";
	}

	public void goAblum() {
		// Only the name is renewed here; mPictureFile keeps its old value, since
		// ACTION_GET_CONTENT returns the picked image as a Uri in the result.
		filePath = newFileName();
		Intent intent= new Intent(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

		mActivity.startActivityForResult(intent, PHOT0_WITH_ABLUM);

	}

	public void gocarmar() {
		filePath = newFileName();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Clearing the cache first makes getStoreDirectory build a new file from the name just
		// made instead of returning the old one.
		mPictureFile = null;
		mPictureFile = getStoreDirectory();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri  imageUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mPictureFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		} else {
			Uri mImageUri = Uri.fromFile(mPictureFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		}
		mActivity.startActivityForResult(intent, PHOTO_WITH_CAMERA);
	}

	public void goCropPhoto(Uri inPath, boolean cameraJpg) {

		try {
			filePath = newFileName();
			mPictureFile = null;
			mPictureFile = getStoreDirectory();
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(inPath, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);

			if (Build.MANUFACTURER.contains("HUAWEI") || Build.MANUFACTURER.contains("HONOR")) {
				intent.putExtra("aspectX", 9999);
				intent.putExtra("aspectY", 9998);
			} else {
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
			}

			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		    // With return-data false the crop screen writes to EXTRA_OUTPUT instead of returning a
		    // bitmap; setFlags replaces earlier flags and lets the crop app read the input Uri.
		    intent.putExtra("return-data", false);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			// Above Q, the output is the store file (Pictures/<name>, which onActivityResult reads) through
			// the app's FileProvider, granted for writing to the crop screens. Older versions get a plain file Uri.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
				Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mPictureFile);
				for (ResolveInfo crop : mActivity.getPackageManager().queryIntentActivities(intent, 0)) {
					mActivity.grantUriPermission(crop.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPictureFile));
			}

			mActivity.startActivityForResult(intent, CROP_PHOTO);
		}catch (Exception e){
			HmLogUtil.e(TAG, e, "goCropPhoto exception");
			Toast.makeText(mActivity, "无法裁剪图片", Toast.LENGTH_SHORT).show();
		}

	}

	public File getStoreDirectory() {
		// Returns the cached file when set. Otherwise it needs a non-empty filePath and builds the
		// file under the shared Pictures directory above Q, creating that directory if absent, or
		// under the app's external cache directory on Q and below; the file itself is not created.
		if(mPictureFile ==null) {
			if (!TextUtils.isEmpty(filePath)) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
					File picture = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
					if (!picture.exists()) {
						picture.mkdirs();
					}
					mPictureFile = new File(picture, filePath);
				} else {
					mPictureFile = new File(mActivity.getExternalCacheDir(), filePath);
				}
			}else
				return null;
		}
		return mPictureFile;
	}


	/**
	 * True only when the path exists and ends, case-sensitively, in png, jpg or jpeg.
	 */
	public boolean check(String file) {
		File cfile = new File(file);
		if (!cfile.exists()) {
			return false;
		} else {
			String[] str = new String[3];
			str[0] = "png";
			str[1] = "jpg";
			str[2] = "jpeg";
			for (int i = 0; i < 3; i++) {
				if (file.endsWith(str[i])) {
					return true;
				}
			}

			return false;
		}
	}

	public HeardPictuere getHeaderPictuere(){
		return mHeardPictuere;
	}

	public String getFilePath(){
		return filePath;
	}

	public void setbit(String inFilePath) {
		// Loads the image through getimage with 800 as both limits, zooms it to 800 by 800,
		// rotates it by the degree read from the same path and saves it to the current store file.
		// A null bitmap skips every step silently.
		Bitmap bmp = mHeardPictuere.getimage(mActivity, inFilePath, 800f, 800f);
		if (bmp != null) {
			// scale
			bmp = mHeardPictuere.zoomBitmap(bmp, 800, 800);

			// rotate
			int degree = mHeardPictuere.getBitmapDegree(inFilePath);
			bmp = mHeardPictuere.rotateBitmapByDegree(bmp, degree);

			// save
			try {
				String Spath = getStoreDirectory().getAbsolutePath();
				mHeardPictuere.saveMyBitmap(Spath, bmp);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void DismissWindow() {
		if (menuWindow != null && menuWindow.isShowing()) {
			menuWindow.dismiss();
		}
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	View.OnClickListener picPickerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_pick_photo) {
                PermissionUtil.requestPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE, true, (perm, givePerm) -> {
                    if (perm) {
                        goAblum();
                    }
                });

			} else if (id == R.id.btn_take_photo) {
                PermissionUtil.requestPermission(mActivity,Manifest.permission.CAMERA,true, (perm, givePerm) -> {
                    if (perm) {
                        gocarmar();
                    }
                });
			}
			// Runs right after the permission request is made, so the popup closes whether or not
			// the permission is granted.
			DismissWindow();		
		}
	};

}
