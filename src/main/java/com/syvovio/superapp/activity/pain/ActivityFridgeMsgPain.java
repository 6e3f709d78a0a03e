/*
 * Drawing screen with pen-colour, line-width and background-colour rows, eraser, clear, undo and
 * redo, all drawing into a BoardSketchView. Tool buttons pick which row is visible and whether
 * strokes draw or erase. Done writes the sketch as a JPEG under external storage and returns its
 * path with result 104. The back arrow returns 105 with no path. At start the first item of each
 * row is selected and the colour row is shown.
 */
package com.syvovio.superapp.activity.pain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.tuyalib.board.BoardSketchData;
import com.syvovio.tuyalib.board.BoardSketchView;
import com.cjt2325.cameralibrary.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityFridgeMsgPain extends BaseActivity implements OnClickListener{
	/**
	 * Gets exactly one BoardSketchData, created in initView and handed to the sketch view.
	 */
	private List<BoardSketchData> mSketchDataList = new ArrayList<BoardSketchData>();
	private LinearLayout mBgLayout;
	private LinearLayout mPainColorLayout;
	private LinearLayout mLineLayout;
	private ImageView mUndo, mRedo;
	private BoardSketchView mSketchView;
	private ImageView mPainLine,mPainColor,mPainBg,mPainEraser,mPainEraserAll,mBack;
	private TextView mDone;
	private ImageView iv_paint_back;//返回键
	
	private static final int COLOR_GREEN = Color.parseColor("#ff99cc00");
	
	/**
	 * Folder on the external storage root where Done writes pictures. It is emptied when it grows
	 * past the size limit checked on save.
	 */
	private String mSavePathString = Environment.getExternalStorageDirectory().getPath() + File.separator + "SuperPen";
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fridge_msg_pain_p);
		initView();
	}

	private void initView() {
		mPainColorLayout = (LinearLayout) findViewById(R.id.painColorLayout);
		mLineLayout = (LinearLayout) findViewById(R.id.lineLayout);
		mBgLayout = (LinearLayout) findViewById(R.id.bgLayout);
		mPainColor = (ImageView) findViewById(R.id.colorBtn);
		mPainLine = (ImageView) findViewById(R.id.lineBtn);
		mPainBg = (ImageView) findViewById(R.id.bgBtn);
		mPainEraser = (ImageView) findViewById(R.id.eraserBtn);
		mPainEraserAll = (ImageView) findViewById(R.id.delBtn);
		mDone = (TextView) findViewById(R.id.done);
		mUndo = (ImageView) findViewById(R.id.undo);
		mRedo = (ImageView) findViewById(R.id.redo);
		iv_paint_back = (ImageView) findViewById(R.id.iv_paint_back);
		mPainColor.setOnClickListener(this);
		mPainLine.setOnClickListener(this);
		mPainBg.setOnClickListener(this);
		mPainEraser.setOnClickListener(this);
		mPainEraserAll.setOnClickListener(this);
		mDone.setOnClickListener(this);
		mUndo.setOnClickListener(this);
		mRedo.setOnClickListener(this);
		iv_paint_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 105 tells the caller the drawing was abandoned, and no intent or path is set.
				setResult(105);
				finish();
			}
		});
		// Every child of the colour row must be a PainCircleImageView, or the cast throws
		// ClassCastException.
		final int painColorLayoutChildCount = mPainColorLayout.getChildCount();
		for(int i = 0; i < painColorLayoutChildCount; ++i){
			@SuppressWarnings("null")
			final PainCircleImageView item = (PainCircleImageView) mPainColorLayout.getChildAt(i);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the item that is already selected does nothing. Otherwise all
					// siblings are cleared first, so exactly one item stays selected.
					if(item.isSelected() == false){
						for(int j = 0; j < painColorLayoutChildCount; ++j){
							mPainColorLayout.getChildAt(j).setSelected(false);
						}
						item.setSelected(true);
						// The stroke colour comes from the item's text colour, so the layout
						// defines each swatch through textColor.
						mSketchView.setStrokeColor(item.getCurrentTextColor());
					}
				}
			});
		}
		
		final int painSizeLayoutChildCount = mLineLayout.getChildCount();
		for(int i = 0; i < painSizeLayoutChildCount; ++i){
			final PainLineImageView item = (PainLineImageView) mLineLayout.getChildAt(i);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(item.isSelected() == false){
						for(int j = 0; j < painSizeLayoutChildCount; ++j){
							mLineLayout.getChildAt(j).setSelected(false);
						}
						item.setSelected(true);
						// The item's text size, cast to int, is passed to setSize with the second
						// argument 2. These rows only ever change that value.
						mSketchView.setSize((int)item.getTextSize(), 2);
					}
				}
			});
		}
		
		final int bgColorLayoutChildCount = mBgLayout.getChildCount();
		for(int i = 0; i < bgColorLayoutChildCount; ++i){
			final PainCircleImageView item = (PainCircleImageView) mBgLayout.getChildAt(i);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(item.isSelected() == false){
						for(int j = 0; j < bgColorLayoutChildCount; ++j){
							mBgLayout.getChildAt(j).setSelected(false);
						}
						item.setSelected(true);
						// A 1x1 bitmap filled with the chosen colour is what the sketch view
						// receives as its background.
						Bitmap bitmap = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
						bitmap.eraseColor(item.getCurrentTextColor());
						mSketchView.setBackgroundByBitmap(bitmap);
					}
				}
			});
		}
		
		// mSketchView is assigned only after the listeners are attached. The listeners read the
		// field when clicked, so they see the assigned view.
		mSketchView= (BoardSketchView) findViewById(R.id.sketch_view);
		BoardSketchData newSketchData = new BoardSketchData();
		mSketchDataList.add(newSketchData);
		mSketchView.setSketchData(newSketchData);
		mPainColor.setSelected(true);
		mPainColorLayout.setVisibility(View.VISIBLE);
		mLineLayout.setVisibility(View.INVISIBLE);
		mBgLayout.setVisibility(View.INVISIBLE);
		// Each row must have at least one child, or getChildAt(0) returns null and the cast result
		// throws on use.
		PainCircleImageView painColorCircleImageView = (PainCircleImageView) mPainColorLayout.getChildAt(0);
		painColorCircleImageView.setSelected(true);
		mSketchView.setStrokeColor(painColorCircleImageView.getCurrentTextColor());
		
		PainLineImageView painLineCircleImageView = (PainLineImageView) mLineLayout.getChildAt(0);
		painLineCircleImageView.setSelected(true);
		mSketchView.setSize((int)painLineCircleImageView.getTextSize(), 2);
		// The first line item sets the value for argument 2, and a fixed 12 is set for argument 1.
		mSketchView.setSize(12,1);
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
        PainCircleImageView bgColorCircleImageView = (PainCircleImageView) mBgLayout.getChildAt(0);
        bgColorCircleImageView.setSelected(true);
        bitmap.eraseColor(bgColorCircleImageView.getCurrentTextColor());
        mSketchView.setBackgroundByBitmap(bitmap);
	}
	
	@SuppressLint("NewApi")
	private void intiOtherPainMenuUI(int id) {
		if(id != mPainColor.getId()){
			mPainColor.setSelected(false);
		}else{
			mPainColorLayout.setVisibility(View.VISIBLE);
			mLineLayout.setVisibility(View.INVISIBLE);
			mBgLayout.setVisibility(View.INVISIBLE);
		}
		
		if(id != mPainLine.getId()){
			mPainLine.setSelected(false);
		}else{
			mPainColorLayout.setVisibility(View.INVISIBLE);
			mLineLayout.setVisibility(View.VISIBLE);
			mBgLayout.setVisibility(View.INVISIBLE);
		}
		
		if(id != mPainBg.getId()){
			mPainBg.setSelected(false);
		}else{
			mPainColorLayout.setVisibility(View.INVISIBLE);
			mLineLayout.setVisibility(View.INVISIBLE);
			mBgLayout.setVisibility(View.VISIBLE);
		}
		
		if(id != mPainEraser.getId()){
			mPainEraser.setSelected(false);
			mSketchView.setStrokeType(2);
		}else{
			mSketchView.setStrokeType(1);
			mPainColorLayout.setVisibility(View.INVISIBLE);
			mLineLayout.setVisibility(View.INVISIBLE);
			mBgLayout.setVisibility(View.INVISIBLE);
		}
		
		if(id == mPainEraserAll.getId()){
			mPainColorLayout.setVisibility(View.INVISIBLE);
			mLineLayout.setVisibility(View.INVISIBLE);
			mBgLayout.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.colorBtn){
			// A tool that is already selected is ignored, and the clicked button is marked
			// selected only after the other buttons have been cleared.
			if(!mPainColor.isSelected()){
				intiOtherPainMenuUI(id);
				mPainColor.setSelected(true);
				//显示颜色连表
			}
		}else if(id == R.id.lineBtn){
			if(!mPainLine.isSelected()){
				intiOtherPainMenuUI(id);
				mPainLine.setSelected(true);
				//显示笔刷大小链表
			}
		}else if(id == R.id.bgBtn){
			if(!mPainBg.isSelected()){
				intiOtherPainMenuUI(id);
				mPainBg.setSelected(true);
				//显示背景图链表
			}
		}else if(id == R.id.eraserBtn){
			if(!mPainEraser.isSelected()){
				intiOtherPainMenuUI(id);
				mPainEraser.setSelected(true);
				//进入橡皮擦功能
			}
		}else if(id == R.id.delBtn){
			// The clear button is never marked selected, so it runs on every tap. It also returns
			// the stroke type to 2 because it is not the eraser.
			intiOtherPainMenuUI(id);
			//清除画布上所以刷子内容。
			mSketchView.erase();
		}else if(id == R.id.done){
			//保存操作
			if (FileUtil.getFolderSize(new File(mSavePathString)) > 100) {
				// When FileUtil.getFolderSize reports more than 100, every direct child is deleted
				// before saving. listFiles returns null if the folder does not exist, and the null
				// check skips that case.
				File[] oldFiles = new File(mSavePathString).listFiles();
				if (oldFiles != null) {
					for (File old : oldFiles) {
						old.delete();
					}
				}
				Log.d("PH---", "录音文件件过大，删除文件夹，重新创建");
			}
			// Quality is 70 and the name is "picture_" plus a yyyy_MM_dd_HHmmss timestamp, so
			// saveInOI adds ".jpg".
			String path = saveInOI(mSavePathString, "picture_" + getCurrentDate(), 70);
			// The launching intent is reused to carry paintPath. The path is null if saving threw.
			Intent intent = getIntent();
			intent.putExtra("paintPath",path);
	        setResult(104,intent);
			finish();
		}else if(id == R.id.undo){
			mSketchView.undo(); 
		}else if(id == R.id.redo){
			mSketchView.redo();
		}
	}
	/**
	 * Appends ".jpg" unless the name already contains it anywhere. Quality outside 1..100 falls
	 * back to 80. Any exception is swallowed and returns null, and on success the absolute path is
	 * returned.
	 */
	public String saveInOI(String filePath, String imgName, int compress) {
		if(!imgName.contains(".jpg")){
			imgName +=".jpg";
		}
		Bitmap newBM = mSketchView.getResultBitmap();
		String s = null;
		try {
			File dir = new File(filePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File f = new File(filePath, imgName);
			// Both branches end with FileOutputStream, which creates the file or truncates it. An
			// existing picture of the same name is therefore replaced.
			if (!f.exists()) {
				f.createNewFile();
			} else {
				f.delete();
			}
			FileOutputStream out = new FileOutputStream(f);
			if (compress >= 1 && compress <= 100) {
				newBM.compress(Bitmap.CompressFormat.JPEG, compress, out);		
			} else {
				newBM.compress(Bitmap.CompressFormat.JPEG, 80, out);
			}
			out.close();
			// The bitmap from getResultBitmap is recycled after writing, so it cannot be drawn or
			// saved again.
			newBM.recycle();
			s = f.getAbsolutePath();
		} catch (Exception e) {
		}
		return s;
	}


	private String getCurrentDate() {
		// The timestamp has one-second resolution. Two saves within the same second target the
		// same file name, and the second one replaces the first.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}
}
