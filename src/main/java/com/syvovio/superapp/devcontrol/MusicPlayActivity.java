/*
 * Runs a music player screen on top of MusicService, which it both starts and binds. Once
 * connected, it fetches the song list by HTTP, numbers each song by its position and hands the
 * list to the service, then shows one row per song. Row i, song index i and the service's play
 * index must stay aligned, because the highlight, pause and reset code reach rows by that index
 * and their labels by child position (0 name, 1 status, 2 checkbox). A sleep timer counts down the
 * chosen number of minutes while music plays and pauses playback when it runs out. The back button
 * and back key only move the task to the background, so the service can keep playing.
 */
package com.syvovio.superapp.devcontrol;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.devcontrol.bean.MusicInfo;
import com.syvovio.superapp.devcontrol.service.MusicService;
import com.syvovio.superapp.utility.log.XLog;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicPlayActivity extends BaseActivity {


    @BindView(R.id.cl_play)
    ConstraintLayout mClPlay;

    /**
     * Holds one inflated row per song, added in list order, so child i shows song i.
     */
    @BindView(R.id.ll_music_list)
    LinearLayout mMusicShowList;

    /**
     * Filled from the server response; each song's checked flag marks whether it stays enabled,
     * and the same list is given to the service.
     */
    private List<MusicInfo> mMusicList;
    //1 循环播放, 2 单曲循环, 3 随机播放
    private int mPlayMode = 1;
    /**
     * Null until the service connects; the click handlers and timer callbacks call it without a
     * null check.
     */
    private MusicService mMusicService;
    @BindView(R.id.iv_playmode)
    ImageView mIvPlaymode;
    @BindView(R.id.tv_playmode)
    TextView mTvPlaymode;
    /**
     * The running sleep-timer subscription; disposing it stops the countdown.
     */
    private Disposable mCountDownSecond;
    @BindView(R.id.tv_play_time)
    TextView mTvPlayTime;

    private Dialog mTimeSettingDialog;

    /**
     * Sleep-timer length in minutes; startTimer multiplies it by 60, so the default 30 gives 1800
     * seconds.
     */
    private int mSettingCountDownTime = 30;
    @BindView(R.id.ll_time)
    LinearLayout mTimeSetting;

    /**
     * True while a countdown runs; the service's playing callback uses it so a track change does
     * not restart the timer.
     */
    private boolean timerState;
    @BindView(R.id.iv_pre)
    ImageView mIvPre;
    @BindView(R.id.iv_play)
    ImageView mIvPlay;
    @BindView(R.id.iv_next)
    ImageView mIvNext;
    @BindView(R.id.ll_random)
    LinearLayout mLlRandom;
    @BindView(R.id.ll_info)
    LinearLayout mLlInfo;

    /**
     * Lets the first tap on the row at the service's current index still start playback; after any
     * tap has started a song, tapping the current row does nothing.
     */
    private boolean mIsFirstStart = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_play;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void bindEvent() {
        Intent intent = new Intent(this, MusicService.class);
        // Starting the service as well as binding keeps it running on its own, not tied to this
        // activity's binding.
        startService(intent);
        bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicService.MyBinder myBinder = (MusicService.MyBinder) service;
                mMusicService = myBinder.getService();
                mMusicService.setOnMusicPlayLisenter(new MusicService.MusicInterface() {
                    @Override
                    public void playing(int index) {
                        setPlaying(index);
                        mIvPlay.setImageResource(R.drawable.pause);
                        if (!timerState)
                            startTimer(mSettingCountDownTime);
                    }
                });
                // Fetched only after connecting, because the success handler passes the list to
                // mMusicService.
                getMusicList();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mMusicService = null;
            }
        }, BIND_AUTO_CREATE);
        setBackCallBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the whole task to the background instead of finishing, so the service is
                // not left without its screen.
                moveTaskToBack(false);
            }
        });
    }

    /**
     * 获取音乐列表
     */
    private void getMusicList() {
        // Posts an empty JSON body and reads the "dataList" array. Each song's index is set to its
        // position so it matches its row. On failure the error view is shown, and reTry calls this
        // again.
        HttpNetWork.getInstance().post("https://music.example/security/saserver/sleepac/getMusicList", new JSONObject(),
                new HttpNetWork.SuccessLisenter() {
                    @Override
                    public void success(ResponseBean resp, JSONObject response) {
                        JSONArray dataList = JsonUtil.getJsonArrayFromJsonObject(response, "dataList");
                        mMusicList = JSON.parseArray(dataList.toString(), MusicInfo.class);
                        for (int i = 0; i < mMusicList.size(); i++) {
                            mMusicList.get(i).setIndex(i);
                        }
                        setMusicList(mMusicList);
                        mMusicService.setMusicList(mMusicList);
                    }
                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int code, String msg) {
                        MusicPlayActivity.this.showError(msg);
                    }
                });
    }

    private void startTimer(int countDownTime) {
        // Any running countdown is disposed first, so only one timer ever drives the display.
        if (mCountDownSecond != null && !mCountDownSecond.isDisposed()) {
            mCountDownSecond.dispose();
            mCountDownSecond = null;
            timerState = false;
        }
        timerState = true;
        // The countdown emits the remaining seconds, each shown as m:ss. When it completes,
        // playback is paused only if the service is still playing, the row is marked paused and
        // the display is reset.
        mCountDownSecond = Kits.Date.countDownSecond(countDownTime * 60)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        showCountDownTime(integer);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (mMusicService.isPlayState()) {
                            mMusicService.playOrPause();
                            timerState = false;
                            setPause(mMusicService.getPlayIndex());
                            reSetState();
                        }
                    }
                });
    }

    /**
     * Puts the play icon back, clears the status text and colour of the row at the service's play
     * index, and shows the full setting again, such as "30:00".
     */
    private void reSetState() {
        mIvPlay.setImageResource(R.drawable.play);
        ((TextView) ((ViewGroup) mMusicShowList.getChildAt(mMusicService.getPlayIndex())).getChildAt(1)).setText("");
        ((TextView) ((ViewGroup) mMusicShowList.getChildAt(mMusicService.getPlayIndex())).getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.c_666666));
        mTvPlayTime.setText(String.format("%s:%s", mSettingCountDownTime, "00"));
    }

    /**
     * Stops the countdown and clears timerState; if no timer is running, it does nothing.
     */
    private void stopTimer() {
        //暂停
        if (mCountDownSecond != null && !mCountDownSecond.isDisposed()) {
            mCountDownSecond.dispose();
            mCountDownSecond = null;
            timerState = false;
        }
    }

    /**
     * Minutes are not padded and seconds are. For example, 1805 becomes "30:05" and 65 becomes
     * "1:05".
     */
    private void showCountDownTime(Integer countDownSecond) {
        String minute = String.valueOf(countDownSecond / 60);
        int seconds = countDownSecond % 60;
        String second = String.valueOf(seconds < 10 ? "0" + seconds : seconds);
        mTvPlayTime.setText(String.format("%s:%s", minute, second));
    }

    @Override
    protected void onResume() {
        super.onResume();
        XLog.d("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        XLog.d("onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        XLog.d("onStart");
    }

    @Override
    protected void onDestroy() {
        XLog.d("onDestroy");
        super.onDestroy();
    }

    /**
     * Adds the rows in list order so the view index matches the song index, then hides the loading
     * state.
     */
    private void setMusicList(List<MusicInfo> musicList) {
        for (int i = 0; i < musicList.size(); i++) {
            View view = getView(musicList.get(i), i);
            mMusicShowList.addView(view);
        }
        loadingComplete();
    }

    /**
     * @param info 歌曲信息
     * @param pos  歌曲在列表中的位置
     */
    private View getView(MusicInfo info, int pos) {
        View mMusicItem = getLayoutInflater().inflate(R.layout.item_music_list, null);
        TextView tvMusicName = mMusicItem.findViewById(R.id.tv_music_name);
        TextView tvPlaying = mMusicItem.findViewById(R.id.tv_playing);
        CheckBox mCheckBox = mMusicItem.findViewById(R.id.cb_music);
        tvMusicName.setText(info.getName());
        mMusicItem.setTag(pos);
        mMusicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMusicList.get(pos).isChecked()) {
                    if (pos == mMusicService.getPlayIndex() && !mIsFirstStart) {
                        return;
                    }
                    setPlaying(pos);
                    mMusicService.changeMusic(info);
                    if (!mMusicService.isPlayState()) {
                        startTimer(mSettingCountDownTime);
                    }
                    mIsFirstStart = false;
                } else {
                    mMusicList.get(pos).setChecked(true);
                    mMusicService.changeMusic(info);
                }

            }
        });
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getCheckCount() == 1 && !isChecked) {
                    buttonView.setChecked(true);
                    ToastUtils.show("至少保留一首歌哦");
                    return;
                }
                if (!isChecked) {
                    //如果删除的是正在播放的歌曲
                    if (mMusicService.getPlayIndex() == (int) mMusicItem.getTag()) {
                        if (mMusicService.isPlayState()) {
                            mMusicService.canclePlaying();
                            //取消了正在播放的歌曲
                            XLog.d("取消了正在播放的歌曲,索引:" + mMusicService.getPlayIndex());
                        } else {
                            reSetState();
                        }
                    }
                } else {
                    // Checking a song switches playback to it.
                    mMusicService.changeMusic(mMusicList.get((int) mMusicItem.getTag()));
                }
                mMusicList.get((int) mMusicItem.getTag()).setChecked(isChecked);
                buttonView.setChecked(isChecked);
            }
        });
        return mMusicItem;
    }

    /**
     * Counts the checked flags in mMusicList, not the checkboxes in the rows.
     */
    private int getCheckCount() {
        int checkCount = 0;
        for (int i = 0; i < mMusicList.size(); i++) {
            if (mMusicList.get(i).isChecked()) {
                checkCount++;
            }
        }
        return checkCount;
    }

    /**
     * Assumes each row's children are name, status and checkbox, in that order. The row at index
     * is highlighted, labelled as playing and force-checked; every other row's status is hidden
     * and its name turned grey.
     */
    private void setPlaying(int index) {
        for (int i = 0; i < mMusicShowList.getChildCount(); i++) {
            TextView tvMusicName = (TextView) ((ViewGroup) mMusicShowList.getChildAt(i)).getChildAt(0);
            TextView tvPlaying = (TextView) ((ViewGroup) mMusicShowList.getChildAt(i)).getChildAt(1);
            CheckBox mCheckBox = (CheckBox) ((ViewGroup) mMusicShowList.getChildAt(i)).getChildAt(2);
            if (index == i) {
                tvPlaying.setVisibility(View.VISIBLE);
                tvPlaying.setText("播放中...");
                tvMusicName.setTextColor(ContextCompat.getColor(this, R.color.c_28B9F5));
                mCheckBox.setChecked(true);
            } else {
                tvPlaying.setVisibility(View.INVISIBLE);
                tvMusicName.setTextColor(ContextCompat.getColor(this, R.color.c_666666));
            }
        }
    }

    /**
     * Changes only the status text of the row at index; it does not touch the highlight or the
     * other rows.
     */
    private void setPause(int index) {
        TextView tvPlaying = (TextView) ((ViewGroup) mMusicShowList.getChildAt(index)).getChildAt(1);
        tvPlaying.setText("暂停");
    }

    @Override
    public void reTry() {
        getMusicList();
    }

    /**
     * Builds the dialog once and reuses it, so the seek bar keeps its last value. The bar's
     * progress is in minutes and is shown in its indicator. Confirming stores the minutes, shows
     * them as the full time and restarts the countdown only while music is playing. The dialog
     * sits at the bottom, full width and 242 dp high.
     */
    private void showSettingDialog() {
        if (mTimeSettingDialog == null) {
            mTimeSettingDialog = new Dialog(this, R.style.music_time_select_dialog_style);
            View view = View.inflate(this, R.layout.dialog_music, null);
            IndicatorSeekBar seekBar = view.findViewById(R.id.cb_music);
            Button btNext = view.findViewById(R.id.bt_next);
            Button btCancel = view.findViewById(R.id.bt_cancle);
            TextView textView = new TextView(this);
            textView.setTextSize(12f);
            textView.setTextColor(getResources().getColor(R.color.color_333333));
            seekBar.getIndicator().setTopContentView(textView);
            seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    textView.setText(String.format(Locale.SIMPLIFIED_CHINESE, "%d分钟", seekParams.progress));
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                }
            });

            btNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTimeSettingDialog.dismiss();
                    mSettingCountDownTime = seekBar.getProgress();
                    mTvPlayTime.setText(String.format("%s:%s", mSettingCountDownTime, "00"));
                    if (mMusicService.isPlayState()) {
                        startTimer(mSettingCountDownTime);
                    }
                }
            });
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTimeSettingDialog.dismiss();
                }
            });
            mTimeSettingDialog.setContentView(view);
            Window dialogWindow = mTimeSettingDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);//底部
            dialogWindow.setWindowAnimations(R.style.music_time_select_dialog_anim_style);       //添加动画
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = mTimeSettingDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
            lp.height = (int) Kits.Dimens.dpToPx(this, 242);
            mTimeSettingDialog.getWindow().setAttributes(lp);
        }
        mTimeSettingDialog.show();
    }

    @OnClick({R.id.iv_pre, R.id.iv_play, R.id.iv_next, R.id.ll_random, R.id.ll_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_pre:
                mMusicService.pre();
                break;
            case R.id.iv_play:
                // The timer is stopped or started before toggling, based on the state before the
                // toggle. The icon is then read from the service's new state.
                if (mMusicService.isPlayState()) {
                    stopTimer();
                    mTvPlayTime.setText(String.format("%s:%s", mSettingCountDownTime, "00"));
                    setPause(mMusicService.getPlayIndex());
                } else {
                    startTimer(mSettingCountDownTime);
                }
                mMusicService.playOrPause();
                mIvPlay.setImageResource(mMusicService.isPlayState() ? R.drawable.pause : R.drawable.play);
                break;
            case R.id.iv_next:
                mMusicService.next(true);
                break;
            case R.id.ll_random:
                // Cycles the mode 1 → 2 → 3 → 1.
                mPlayMode++;
                if (mPlayMode == 4)
                    mPlayMode = 1;
                setPlayModeStyle(mPlayMode);
                break;
            case R.id.ll_info:
                showSettingDialog();
                break;
        }
    }

    /**
     * Updates the mode label and icon, then pushes the mode to the service, which does the actual
     * playback ordering.
     */
    private void setPlayModeStyle(int mPlayMode) {
        switch (mPlayMode) {
            case 1:
                mTvPlaymode.setText("循环播放");
                mIvPlaymode.setImageResource(R.drawable.list_play);
                break;
            case 2:
                mTvPlaymode.setText("单曲循环");
                mIvPlaymode.setImageResource(R.drawable.single_play);
                break;
            case 3:
                mTvPlaymode.setText("随机播放");
                mIvPlaymode.setImageResource(R.drawable.random_play);
                break;
        }
        mMusicService.setPlayMode(mPlayMode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sends the task to the background, just like the toolbar
        // back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
