/*
 * Walks the user through a list of prompts passed in the "jsonStr" intent extra, records one clip
 * per prompt while a button is held, then zips the recordings folder on external storage and posts
 * it with the device serial and user cid. Pressing the button starts AudioRecordUtils, queues a
 * 4000 ms delayed handler message and starts a background thread that posts progress values to the
 * same handler. Release, that message or a touch cancel all end in finishRecord or cancelRecord.
 * The field index selects the current prompt, and isRecording is shared between the UI thread and
 * the progress thread. Upload runs createZipFile first and sends only when it sets isZipSucceed.
 */
package com.syvovio.superapp.devcontrol.audio;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.audio.AsyncHttpClientUtils;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.usercenter.UserCenter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioRecordActivity extends BaseActivity implements View.OnClickListener {

	private String zipFilePath;
	
	/**
	 * Filled from the "audioDetail" array in initData; index points into it.
	 */
	private List<AudioEntity> audioList;
	private static String audioUploadURL = "http://203.0.113.1/chiq3icebox/userDefinedVoice/upload";
	private AudioRecordUtils audioUtils;
	/**
	 * Written on the UI thread and read by the progress thread on each step, so clearing it stops
	 * further progress messages.
	 */
	private boolean isRecording ;
	private MediaPlayer mPlayer;

	private File zipFile;
	
	private LinearLayout ll_audio_progress;
	private LinearLayout ll_audio_btns;
	private LinearLayout ll_audio_upload;
	private TextView tv_audio_explain;
	private TextView tv_audio_hint;
	private Button btn_record;

	private ProgressBar audio_progress;


	private ImageView img_upload;
	private TextView tv_upload_hint;

	private String audioName;
	private String audioExplain;
	
	private String audioFilePath;
	private String deviceSN;

	private long startTime;
	/**
	 * Starts at the "index" value from the extra and only grows, through tv_next, up to the last
	 * entry of audioList.
	 */
	private int index;
	//判断是否压缩成功
	private boolean isZipSucceed = false;

	/**
	 * Message what 1000 is the auto-stop queued 4000 ms after recording starts; any other what is
	 * a progress percentage from 0 to 100 posted by startProgress.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1000){
				finishRecord();
			}else{
				audio_progress.setProgress(msg.what);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_record);
		initView();
		initData();

		audioUtils = AudioRecordUtils.getInstance();

		//btn_record监听
		btn_record.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					//记录开始说话的时间
					startTime = System.currentTimeMillis();
					// The progress thread sleeps 40 ms between steps 0 and 100, i.e. 100 sleeps of
					// 40 ms = 4000 ms, so the bar fills just as the delayed stop fires.
					boolean recordSucceed = audioUtils.startRecording();
					if (recordSucceed) {
						//4s后结束录制
						Message msg = handler.obtainMessage();
						msg.what = 1000;
						handler.sendMessageDelayed(msg, 4000);
						startProgress();
						btn_record.setText("松开\n保存");
					}else{
						showToast("没有录音权限，请设置");
						cancelRecord();
					}
					break;
				case MotionEvent.ACTION_UP:
					long endTime = System.currentTimeMillis();
					//说话时间不超过300ms时，认为是误操作
					if(endTime-startTime > 300){
						finishRecord();
					}else{
						cancelRecord();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					cancelRecord();
					tv_audio_hint.setText(getResources()
							.getString(R.string.audio_hint));
					break;
				}
				// Returning true consumes ACTION_DOWN, which is what lets this listener receive
				// the later UP and CANCEL events.
				return true;
			}
		});
	}

	private void initView() {
		tv_audio_explain = (TextView) findViewById(R.id.tv_audio_explain);
		tv_audio_hint = (TextView) findViewById(R.id.tv_audio_hint);
		
		btn_record = (Button) findViewById(R.id.btn_record);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		TextView tv_redo = (TextView) findViewById(R.id.tv_redo);
		TextView tv_play = (TextView) findViewById(R.id.tv_play);
		TextView tv_upload = (TextView) findViewById(R.id.tv_upload);
		TextView tv_next = (TextView) findViewById(R.id.tv_next);
		tv_redo.setOnClickListener(this);
		tv_play.setOnClickListener(this);
		tv_upload.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		
		ll_audio_progress = (LinearLayout) findViewById(R.id.ll_audio_progress);
		ll_audio_btns = (LinearLayout) findViewById(R.id.ll_audio_btns);
		ll_audio_upload = (LinearLayout) findViewById(R.id.ll_audio_upload);
		img_upload = (ImageView) findViewById(R.id.img_upload);
		tv_upload_hint = (TextView) findViewById(R.id.tv_upload_hint);
		audio_progress = (ProgressBar) findViewById(R.id.audio_progress);
		mPlayer = new MediaPlayer();
	}

	/**
	 * If parsing throws, the stack trace is printed and audioList keeps whatever entries were
	 * added before the failure; setAudioName still runs afterwards.
	 */
	private void initData() {
		audioList = new ArrayList<AudioEntity>();
		String jsonStr = getIntent().getStringExtra("jsonStr");
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			index = jsonObject.getInt("index");
			deviceSN = jsonObject.getString("deviceSN");
			JSONArray jsonArray = jsonObject.getJSONArray("audioDetail");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					AudioEntity audioEntity = new AudioEntity();
					audioEntity
							.setAudioName(jsonObj.getString("audioName"));
					audioEntity.setAudioExplain(jsonObj
							.getString("audioExplain"));
					audioList.add(audioEntity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setAudioName();
	}

	/**
	 * Requires 0 <= index < audioList.size(); otherwise get throws.
	 */
	private void setAudioName() {
		audioName = audioList.get(index).getAudioName();
		audioExplain = audioList.get(index).getAudioExplain();
		tv_audio_explain.setText(audioExplain);
		
		tv_audio_hint.setText(getResources().getString(R.string.audio_hint));
	}

	/**
	 * 开始录音动画
	 */
	private void startProgress() {
		ll_audio_progress.setVisibility(View.VISIBLE);
		tv_audio_hint.setVisibility(View.GONE);
		isRecording = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Once isRecording is cleared, the loop posts nothing more.
				for (int i = 0; i <= 100; i++) {
					if(isRecording){
						Message msg = handler.obtainMessage();
						msg.what = i;
						handler.sendMessage(msg);
						if(i >= 100){
							break;
						}
						try {
							Thread.sleep(40);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * 结束录音
	 */
	private void finishRecord(){
		ll_audio_progress.setVisibility(View.GONE);
		tv_audio_hint.setVisibility(View.VISIBLE);
		tv_audio_hint.setText("本词条录制完成");
		isRecording = false;
		//取消handler中延时部分
		handler.removeMessages(1000);
		audioUtils.stopRecording(audioName);
		btn_record.setText("按住\n说话");
	}
	

	/**
	 * 取消录音
	 */
	private void cancelRecord(){
		ll_audio_progress.setVisibility(View.GONE);
		tv_audio_hint.setVisibility(View.VISIBLE);
		isRecording = false;
		//取消handler中延时部分
		handler.removeMessages(1000);
		audioUtils.stopRecording("");
		btn_record.setText("按住\n说话");
	}
	
	/**
	 * 压缩文件
	 */
	private void createZipFile(){
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File f = new File(filepath, "AudioRecorder");
		audioFilePath = f.getAbsolutePath();
		zipFilePath = audioFilePath+"/AudioRecorder.zip";
		File[] fileList;
		try {
			//产生一个指定路径的File抽象路径
			File audioFiles = new File(audioFilePath);
			//判断目录是否存在且不为空
			if (audioFiles.exists() && audioFiles.list().length > 0) {
				//获取文件夹中的所有文件，返回一个File对象数组
				fileList = audioFiles.listFiles();

				//如果已存在zip文件，则先删除
				for (int i = 0; i<fileList.length; i++) {
					if (fileList[i].getName().equals("AudioRecorder.zip")) {
						fileList[i].delete();
					}
				}
				zipFile = new File(zipFilePath);
				//压缩文件
				ZipUtils.zipFiles(fileList, zipFile);
				isZipSucceed = true;
			}else{
				isZipSucceed = false;
				showToast("没有音频文件，请录制！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			deleteAllFiles(new File(audioFilePath));
			isZipSucceed = false;
			showToast("压缩出错,请重试！");
		}
	}
	
	/**
	 * POST方式发送音频压缩文件至服务器
	 */
	@SuppressLint("NewApi")
	private void sendAudioFile(){
		ll_audio_btns.setVisibility(View.GONE);
		ll_audio_upload.setVisibility(View.VISIBLE);
		startRotate();

		// The cid comes from the user info held by UserCenter.
		String cid = UserCenter.getInstance().getUserInfo().getCid();

		RequestParams params = new RequestParams();
		params.setContentEncoding("utf-8");
		params.put("sn", deviceSN);
		params.put("cid", cid);
		try {
			params.put("file", new File(zipFilePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		AsyncHttpClientUtils.getInstance(this).getAsyncHttpClient()
				.post(audioUploadURL, params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopRotate();
						img_upload.setBackground(getResources().getDrawable(
								R.drawable.ic_wrong));
						tv_upload_hint.setText("上传失败");
						
						// Only the zip is removed on failure, so the recordings remain for another
						// upload attempt.
						if (zipFile.exists()) {
							zipFile.delete();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopRotate();
						img_upload.setBackground(getResources().getDrawable(
								R.drawable.ic_right));
						tv_upload_hint.setText("上传成功");
						// On success the whole recordings folder is emptied.
						deleteAllFiles(new File(audioFilePath));
					}
				});
	}
	
	/**
	 * 开始旋转
	 */
	private void startRotate(){
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.image_rotate);
		animation.setInterpolator(new LinearInterpolator());
		if (animation != null) {
			img_upload.startAnimation(animation);
		}
	}
	
	/**
	 * 停止旋转
	 */
	private void stopRotate(){
		img_upload.clearAnimation();
	}
	
	/**
	 * 删除文件夹下的所有文件
	 * @param root
	 */
	private void deleteAllFiles(File root) {
		File files[] = root.listFiles();
		if (files != null)
			for (File f : files) {
				if (f.isDirectory()) {
					deleteAllFiles(f);
					try {
						f.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (f.exists()) {
						deleteAllFiles(f);
						try {
							f.delete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			releaseMedia();
			this.finish();
			break;
		case R.id.tv_redo:
			if (audioUtils.deleteFile(audioName)) {
				showToast("录音文件已删除");
			}else {
				showToast("录音文件不存在");
			}
			tv_audio_hint.setText(getResources()
							.getString(R.string.audio_hint));
			break;
		case R.id.tv_play:
			try {
				// The same MediaPlayer is reused for every play, and setDataSource is only allowed
				// from the idle state that reset returns it to.
				mPlayer.reset();
				mPlayer.setDataSource(audioUtils.getFilename(audioName));
				mPlayer.prepare();
				mPlayer.start();
			} catch (IOException e) {
				// Playback failures caused by IOException, such as a missing file, are reported as
				// a missing recording.
				showToast("录音文件不存在");
			}
			break;
		case R.id.tv_upload:
			//压缩文件
			createZipFile();
			//上传
			if(isZipSucceed){
				sendAudioFile();
			}
			break;
		case R.id.tv_next:
			if (audioList != null && !audioList.isEmpty()) {
				// On the last entry, index stays put and the record button is hidden, so no
				// further clips can be recorded.
				if (index < (audioList.size() - 1)) {
					index++;
					setAudioName();
				} else {
					tv_audio_explain.setText("本类词条已录制完");
					tv_audio_hint.setText("本类词条已录制完");
					btn_record.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}
		
	/**
	 * Nulling mPlayer makes the second call (the back button and then onDestroy) skip the player.
	 * Removing all messages drops any pending auto-stop and progress updates.
	 */
	private void releaseMedia(){
		//销毁媒体资源
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseMedia();
	}
	
}
