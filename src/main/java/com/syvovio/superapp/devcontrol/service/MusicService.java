/*
 * Runs a bound Android service that plays tracks from a list of MusicInfo through one MediaPlayer,
 * skipping entries that are not checked. A client binds, gets the service from MyBinder, sets the
 * list with setMusicList, and then calls playOrPause, next, pre, canclePlaying or changeMusic.
 * Every track change goes through changeMusic, which resets the player, sets a proxied URL and
 * prepares it asynchronously; onPrepared then starts playback. The play mode (1 order, 2 single
 * loop, 3 random) decides in getNextPreMusic which checked track comes next. mPlayIndex stores the
 * current track's MusicInfo index and is also used as its position in the list when searching.
 */
package com.syvovio.superapp.devcontrol.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.devcontrol.bean.MusicInfo;
import com.syvovio.superapp.utility.log.XLog;

import java.io.IOException;
import java.util.List;
import java.util.Random;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener
	, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    public MediaPlayer mMediaPlayer;
	private List<MusicInfo> mMusicList;
	/**
	 * Set only by changeMusic from music.getIndex(), but read as a position in mMusicList by the
	 * search and replay code.
	 */
	private int mPlayIndex;// 播放音乐下标
	private boolean mPrepareState = false;// 缓冲状态
	// 是否正在播放
	private boolean mPlayState;
	// 是否在点击循环选项后所开启第一次播放
	private boolean isFirstPlay = true;
	// 播放模式
	private int mPlayMode = 1;
	/**
	 * 播放模式 1：顺序播放 2：单曲循环 3：随机播放
	 */
	private static final int PLAYMODE_ORDER = 1;
	private static final int PLAYMODE_SINGLE = 2;
	private static final int PLAYMODE_RANDOM = 3;
	// 通知监听
	private MusicInterface mPlayLisenter;

	/**
	 * Creates the player here rather than in onCreate and routes completion, prepared and error
	 * callbacks to this service. An exception during setup is only logged.
	 */
	public MusicService() {
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setLooping(true);
		} catch (Exception e) {
			e.printStackTrace();
			XLog.d(e.toString());
		}
	}

	 public int getPlayIndex() {
	 		return mPlayIndex;
	 }

	/**
	 * Counts as an automatic advance (isUser false), so single-loop mode replays the same track.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		next(false);
	}

	public interface MusicInterface {
		 void playing(int index);
	}
	/**
	 * Every track lookup reads this list, so it must be set before playOrPause, next, pre or
	 * canclePlaying is called.
	 */
	public void setMusicList(List<MusicInfo> mMusicList) {
		this.mMusicList = mMusicList;
	}

	/**
	 * Runs after prepareAsync in changeMusic finishes, which is when the player is allowed to
	 * start; the field check skips starting once onDestroy has cleared it.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		XLog.d("缓冲成功");
		if (mMediaPlayer != null)
			mp.start();
	}

	/**
	 * 播放下一首
	 */
	public void next(boolean isUser) {
		changeMusic(getNextPreMusic(2, isUser));
	}

	/**
	 * 播放上一首
	 */
	public void pre() {
	    changeMusic(getNextPreMusic(1, true));
	}

	/**
	 * Returning false means MediaPlayer also calls onCompletion, so an error normally leads to
	 * next(false) after the reset.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		XLog.d("onError:"+what);
		// 产生错误后重新给MediaPlayer设置为默认状态
		mMediaPlayer.reset();
		return false;
	}

	public class MyBinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}

	/**
	 * Returned from onBind so bound clients can call getService.
	 */
	public MyBinder binder = new MyBinder();

	public void setPlayMode(int mode) {
		mPlayMode = mode;
	}

	public void setOnMusicPlayLisenter(MusicInterface listener) {
		mPlayLisenter = listener;
	}

	/**
	 * Linear scan that returns the first checked entry, or null if the list is empty or nothing is
	 * checked.
	 */
	private MusicInfo getMusicFirstCheck() {
		MusicInfo music = null;
		int size = mMusicList.size();
		for (int i = 0; i < size; i++) {
			if (mMusicList.get(i).isChecked()) {
				music = mMusicList.get(i);
				break;
			}
		}

		return music;
	}

	/**
	 * 播放或暂停音乐
	 */
	public void playOrPause() {
		// Pause keeps the current position. Otherwise the first play starts at the first checked
		// track; later calls skip ahead if the current track was unchecked, or else resume it.
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mPlayState = false;
		} else {
			if (isFirstPlay) {//是否在点击循环选项后所开启第一次播放
				changeMusic(getMusicFirstCheck());
				isFirstPlay = false;
			} else {
				if (!mMusicList.get(this.mPlayIndex).isChecked()) {//是否有勾选
					next(false);
				} else {
					mMediaPlayer.start();
					// Called without a null check, so a listener must be registered before
					// playback is resumed.
					mPlayLisenter.playing(mPlayIndex);
				}
			}

			mPlayState = true;
		}
	}

	public boolean isPlayState() {
		return mPlayState;
	}

	/**
	 * 获取前一首或者下一首实例
	 *
	 * @param nextPre
	 *            1：前一首 2：下一首
	 * @param isUser 是否用户按下一首
	 * @return 返回前一首或者下一首实例
	 */
	private MusicInfo getNextPreMusic(int nextPre, boolean isUser) {
		MusicInfo music = null;
		switch (mPlayMode) {
		case PLAYMODE_ORDER:
			if (nextPre == 1) {
				music = getPreListCheckedMusic();
			} else {
				music = getNextListCheckedMusic();
			}
			break;
		// Previous and user-requested next behave as in order mode; only an automatic advance
		// stays on the current track.
		case PLAYMODE_SINGLE:
			if (nextPre == 1) {
				music = getPreListCheckedMusic();
			} else {
				if (isUser) {//用户点击
					music = getNextListCheckedMusic();
				} else {//播放完毕
					music = mMusicList.get(mPlayIndex);
				}
			}
			break;
		case PLAYMODE_RANDOM:
			// 判断选中项是否达到一个
			if (getCheckListCount() == 1) {//为1相当于循环播放
				music = getMusicFirstCheck();
			} else if (getCheckListCount() > 1) { //否则随机播放
				music = getNextRandomCheckedMusic();
			}
			break;
		default:
			break;
		}
		return music;
	}

	/**
	 * 获取所有控件选中个数
	 *
	 * @return 选中个数
	 */
	private int getCheckListCount() {
		int count = 0;
		for (int i = 0; i < mMusicList.size(); i++) {
			if (mMusicList.get(i).isChecked()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * In order and single modes this moves on as a user skip would; random mode draws a checked
	 * track whose index differs from the current one.
	 */
	public void canclePlaying() {
	    MusicInfo musicInfo = null;
		switch (mPlayMode) {
		case PLAYMODE_ORDER:
            musicInfo = getNextListCheckedMusic();
			break;
		case PLAYMODE_SINGLE:
		    musicInfo = getNextListCheckedMusic();
			break;
		case PLAYMODE_RANDOM:
            musicInfo = getNextRandomCheckedMusic();
			break;
		default:
			break;
		}

		changeMusic(musicInfo);
	}

	/**
	 * 顺序获取上一首需要播放的选中音频
	 *
	 * @return 选中音频实例
	 */
	private MusicInfo getPreListCheckedMusic() {
		MusicInfo music = null;
		boolean flag = true;
		int index = this.mPlayIndex;
		// Walks backwards with wrap-around. Stops after one full lap and returns null if no entry
		// is checked.
		for (int i = 0; flag && i < mMusicList.size(); i++) {
			index--;
			if (index == -1) {
				index = mMusicList.size() - 1;
			}
			music = mMusicList.get(index);
			if (music.isChecked()) {
				flag = false;
			}
		}
		// Null only when nothing is checked. If the only checked entry is the current one, the lap
		// ends on it: for size 3 and index 1, the walk checks 0, then 2, then 1.
		return flag ? null : music;
	}

	/**
	 * 随机获取下一首需要播放的选中音频
	 *
	 * @return 选中音频实例
	 */
	private MusicInfo getNextRandomCheckedMusic() {
		// Keeps drawing random positions until it finds an entry that is checked and whose index
		// differs from mPlayIndex; if no such entry exists, the loop does not end.
		MusicInfo music = null;
		boolean flag = true;
		int index;
		while (flag) {
			Random random = new Random();
			// nextInt throws IllegalArgumentException when the list is empty.
			index = random.nextInt(mMusicList.size());
			music = mMusicList.get(index);
			//保证随机的和当前播放的下标不同
			if (music.isChecked() && music.getIndex() != mPlayIndex) {
				flag = false;
			}
		}
		return music;
	}

	/**
	 * 顺序获取下一首需要播放的选中音频
	 *
	 * @return 选中音频实例
	 */
	private MusicInfo getNextListCheckedMusic() {
		MusicInfo music = null;
		boolean flag = true;
		int index = this.mPlayIndex;
		// Walks forwards with wrap-around, e.g. index 4 of 5 goes to 0. Stops after one full lap
		// and returns null if no entry is checked.
		for (int i = 0; flag && i < mMusicList.size(); i++) {
			index++;
			if (index == mMusicList.size()) {
				index = 0;
			}
			music = mMusicList.get(index);
			if (music.isChecked()) {
				flag = false;
			}
		}
		return flag ? null : music;
	}

	/**
	 * 切换歌曲
	 *
	 * @param music 要播放的音频
	 */
	public void changeMusic(MusicInfo music) {
		// Each search returns null when nothing fits, and this return turns that case into no
		// change.
		if (music == null) {
			return;
		}
		if (isFirstPlay) {
			isFirstPlay = false;
		}

		try {
			String proxyUrl = HttpProxyCacheUtil.getAudioProxy().
					getProxyUrl(music.getUrl());
			// reset brings the player back to the idle state from any state, which setDataSource
			// requires.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(proxyUrl);
			// Returns at once; onPrepared starts the audio later.
			mMediaPlayer.prepareAsync();
			mPlayState = true;
			// mPlayIndex is always updated; a registered listener is told the new index.
			this.mPlayIndex = music.getIndex();
			if (mPlayLisenter != null) {
				mPlayLisenter.playing(music.getIndex());
			}
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtils.show("播放错误");
		}
	}

	@Override
	public void onDestroy() {
		// Nulling the field lets onPrepared notice that the player was released.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
