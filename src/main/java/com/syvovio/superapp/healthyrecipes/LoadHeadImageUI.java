/*
 * Lets the user set a head image either by taking a photo or by picking one from a gallery
 * chooser. loadHeadImageLayout shows a bottom popup whose buttons call back into onClick. onClick
 * checks that external storage is mounted, then starts the camera or the chooser under one of two
 * request codes. The host activity later hands the result to checkParamValid, which scales the
 * image to 300 by 300, rotates it, writes it to a file in the external storage root and passes
 * that file's path to the listener's onUpload.
 */
package com.syvovio.superapp.healthyrecipes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.widget.DialogUtil;
import com.syvovio.superapp.utility.UriUtil;
import com.syvovio.superapp.widget.SelectPicPopupWindow;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class LoadHeadImageUI implements View.OnClickListener{
	public Activity mContext;
	/**
	 * Request codes given to startActivityForResult; MemberAddActivity matches returned results
	 * against these two values before forwarding them.
	 */
	public static final int PHOTO_WITH_CAMERA = 101;
	public static final int PHOT0_WITH_ABLUM = 102;
	private SelectPicPopupWindow menuWindow;
	private ImageProcessingTool imageProcessingTool;
	public MemberAddFragment.OnClickListItemListener onClickListItemListener;
	
	public LoadHeadImageUI(Activity context,MemberAddFragment.OnClickListItemListener Listener) {
		this.mContext = context;
		this.onClickListItemListener = Listener;
		imageProcessingTool = new ImageProcessingTool();
	}
	
	/**
	 * Anchors the popup to the activity's R.id.container view, so the host layout must contain it;
	 * the window alpha is set to fully opaque both before showing and again on dismiss.
	 */
	public void loadHeadImageLayout(){
			backgroundAlpha(1f);
		
			menuWindow = new SelectPicPopupWindow(mContext, this);
			// 显示窗口
			menuWindow.showAtLocation((View) mContext.findViewById(R.id.container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
		}
	
	/**
	 * The change applies to the whole activity window, not just the popup.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		mContext.getWindow().setAttributes(lp);
	}
	
	/**
	 * Output file shared by camera capture, gallery processing and upload; once getStoreDirectory
	 * creates it, it is reused, so later picks or photos keep the first generated name.
	 */
	private File mPictureFile;

	/**
	 * Name from newFilename; only read when getStoreDirectory first builds mPictureFile.
	 */
	private String filePath;

	/**
	 * The chooser returns a content Uri; nothing is copied here, the chosen image is read,
	 * processed and written to the store file later in checkParamValidWithAblum.
	 */
	public void goAblum() {
		filePath = newFilename();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		mContext.startActivityForResult(Intent.createChooser(intent, "选择图片"),
				LoadHeadImageUI.PHOT0_WITH_ABLUM);
	}

	// 拍照
	public void gocarmar() {
		filePath = newFilename();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full-size photo straight to this file through EXTRA_OUTPUT;
		// setbit later overwrites it with the processed version.
		mPictureFile = getStoreDirectory();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPictureFile));
		mContext.startActivityForResult(intent, PHOTO_WITH_CAMERA);
	}

	/**
	 * Builds the file in the external storage root from filePath on first use and caches it in
	 * mPictureFile for every later call.
	 */
	private File getStoreDirectory() {
		if (mPictureFile != null)
			return mPictureFile;
		mPictureFile = new File(Environment.getExternalStorageDirectory(), "/" + filePath);
		return mPictureFile;
	}

	/**
	 * Gives a 14-digit yyyyMMddHHmmss timestamp followed by a random 0–9999 that is not
	 * zero-padded, so names vary in length; a draw of 42 adds just "42" before ".jpg".
	 */
	@SuppressLint("SimpleDateFormat")
	public String newFilename() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间        
		Random r = new Random();
		return formatter.format(curDate) + r.nextInt(10000) + ".jpg";
	}
	
	/**
	 * resultCode is not passed in and not consulted; any other request code is ignored.
	 */
	public void checkParamValid(int requestCode, Intent data) {
		if (requestCode == PHOT0_WITH_ABLUM) {
			checkParamValidWithAblum(data);
		} else if (requestCode == PHOTO_WITH_CAMERA) {
			checkParamValidWithcamera(data);
		}
	}


	/**
	 * Resolves the returned Uri to a filesystem path through UriUtil and validates it with check.
	 * It then processes that source into the store file and reports the store file's path, not the
	 * source path.
	 */
	public void checkParamValidWithAblum(Intent data) {
		Uri selectedImage = data.getData();
		String picturePath = UriUtil.getPath(mContext.getApplication(), selectedImage);
		if (check(picturePath)) {
			setbit(picturePath);
			onClickListItemListener.onUpload(getStoreDirectory().getAbsolutePath());
		} else {
			DialogUtil.showToast(mContext.getApplication(), "图片类型错误");
		}
	}

	/**
	 * data is not read; success is judged only by mPictureFile having been set by gocarmar, and
	 * the photo is processed in place.
	 */
	public void checkParamValidWithcamera(Intent data) {
		if (mPictureFile == null) {
			DialogUtil.showToast(mContext.getApplication(), "拍照失败，请重试");
		} else {
			setbit(mPictureFile.getAbsolutePath());
			onClickListItemListener.onUpload(getStoreDirectory().getAbsolutePath());
		}
	}

	/**
	 * The suffix test ignores case but includes no dot, so "a.JPG" passes and so does "xjpg".
	 */
	private boolean check(String picturePath) {
		File file = new File(picturePath);
		if (!file.exists()) {
			return false;
		}
		String[] val = { "png", "jpg", "jpeg" };
		for (int i = 0; i < val.length; i++) {
			if (picturePath.toLowerCase(Locale.ROOT).endsWith(val[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decodes at 300 by 300, scales to 300 by 300 and rotates by the degree read from the source
	 * path, then saves over the store file. An IOException is only printed, so callers still
	 * report the path afterwards.
	 */
	private void setbit(String uri) {
		Bitmap originalBitmap = imageProcessingTool.getimage(uri, 300, 300);
		originalBitmap = imageProcessingTool.zoomBitmap(originalBitmap, 300, 300);
		
		int degree = imageProcessingTool.getBitmapDegree(uri);
		originalBitmap = imageProcessingTool.rotateBitmapByDegree(originalBitmap, degree);
		
		try {
			imageProcessingTool.saveMyBitmap(getStoreDirectory().getAbsolutePath(), originalBitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	

	@Override
	public void onClick(View v) {
		// Both buttons require mounted external storage because the output file lives in its root.
		switch (v.getId()) {
		case R.id.btn_take_photo:// 照相
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				DialogUtil.showToast(mContext, "请检查存储卡");
			} else {
				gocarmar();
			}
			break;
		case R.id.btn_pick_photo:// 相册
			String sdStatus1 = Environment.getExternalStorageState();
			if (!sdStatus1.equals(Environment.MEDIA_MOUNTED)) {
				DialogUtil.showToast(mContext, "请检查存储卡");
			} else {
				goAblum();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Does nothing if the popup was never created or is already hidden.
	 */
	public void windowDismiss(){
		if (menuWindow != null && menuWindow.isShowing()) {
			menuWindow.dismiss();
		}
	}
}
