package com.syvovio.superapp.ysbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.binddevice.activity.ysbind.YsBackPlayActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.api.DownloadVideoService;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.view.ys.YsVideoDayItemView;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZStorageStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.text.SimpleDateFormat;

/** A camera's card: its recordings played back by the day picked in the date popup, and an alarm's clip downloaded. */
public class YsPlaybackTest extends AppTest {

    /** The day the camera's card holds a recording (10:00 to 10:05): the 15th of last month. */
    private final Calendar recordDay = Calendar.getInstance();

    /** The EZVIZ platform reaches the camera: one channel, a card, and a recording on recordDay only. */
    private void cameraWithCard() throws Exception {
        recordDay.add(Calendar.MONTH, -1);
        recordDay.set(Calendar.DAY_OF_MONTH, 15);
        EZOpenSDK sdk = new EZOpenSDK() {
            @Override
            public EZDeviceInfo getDeviceInfo(String deviceSerial) {
                EZDeviceInfo info = new EZDeviceInfo();
                info.setDeviceSerial(deviceSerial);
                return info;
            }

            @Override
            public List<EZStorageStatus> getStorageStatus(String deviceSerial) {
                EZStorageStatus card = new EZStorageStatus();
                card.setStatus(0);
                return Collections.singletonList(card);
            }

            @Override
            public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar start, Calendar end)
                    throws BaseException {
                if (start.after(at(10, 5)) || end.before(at(10, 0))) {
                    throw new BaseException("该时间段没有录像片段", 395405);
                }
                EZDeviceRecordFile file = new EZDeviceRecordFile();
                file.setStartTime(at(10, 0));
                file.setStopTime(at(10, 5));
                return new ArrayList<>(Collections.singletonList(file));
            }
        };
        Field field = EZOpenSDK.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, sdk);
    }

    private Calendar at(int hour, int minute) {
        Calendar c = (Calendar) recordDay.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The camera streams the recording: its player reports playback started where the stand-in reports a failure. */
    private static void cameraStreams(EZPlayer player) throws Exception {
        Field field = EZPlayer.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler app = (Handler) field.get(player);
        field.set(player, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                app.sendEmptyMessage(msg.what == EZConstants.EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL
                        ? EZConstants.EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCUSS : msg.what);
            }
        });
    }

    private static List<YsVideoDayItemView> days(View view, List<YsVideoDayItemView> into) {
        if (view instanceof YsVideoDayItemView) {
            into.add((YsVideoDayItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                days(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void dayPickedInTheDatePopupPlaysItsRecordingAndAlarmClipDownloadShowsTheCameraFailure() throws Exception {
        openMain();
        logIn();
        cameraWithCard();
        YsSupport.bindCamera(cloud, "D43000001", 0);
        // the live view's playback tab opens the screen with these extras
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YsBackPlayActivity.class).putExtra("SN", "D43000001")
                .putExtra("FAMILY_ID", "0").putExtra("IS_CAT_EYE", false).putExtra("POSITION", "客厅摄像头 | 客厅")
                .putExtra("IS_PLAYBACK", true);
        ActivityController<YsBackPlayActivity> screen = Robolectric.buildActivity(YsBackPlayActivity.class, intent).setup();
        Activity playback = screen.get();
        View backPlay = playback.findViewById(R.id.portrait_ys_back_play_view);
        // the card was read and today has nothing recorded
        String none = playback.getString(R.string.ys_not_video_today);
        assertTrue(YsSupport.await(() -> none.equals(AppDriver.latestToast())));
        cameraStreams((EZPlayer) field(playback, "mPlayer"));

        backPlay.findViewById(R.id.bt_select_date).performClick();
        PopupWindow popup = (PopupWindow) field(backPlay, "mYsDateSelectPopup");
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.iv_pre_month).performClick();
        List<YsVideoDayItemView> marked = new ArrayList<>();
        YsSupport.await(() -> {
            marked.clear();
            for (YsVideoDayItemView day : days(popup.getContentView(), new ArrayList<>())) {
                if (day.findViewById(R.id.tv_has_video).getVisibility() == View.VISIBLE) {
                    marked.add(day);
                }
            }
            return !marked.isEmpty();
        });
        assertEquals(1, marked.size());
        assertEquals("15", ((TextView) marked.get(0).findViewById(R.id.tv_day)).getText().toString());

        marked.get(0).performClick();
        assertFalse(popup.isShowing());
        assertEquals(Kits.Date.getMdZh(recordDay.getTimeInMillis()), ((TextView) backPlay.findViewById(R.id.bt_select_date)).getText().toString());
        TextView total = playback.findViewById(R.id.tv_total_time);
        YsSupport.await(() -> playback.findViewById(R.id.cl_play_control).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, playback.findViewById(R.id.ys_loading).getVisibility());
        assertEquals(Kits.Date.sToms(300), total.getText().toString());

        // back to the live view; an alarm of that day opened from its alarm list: the clip is downloaded
        playback.onBackPressed();
        assertTrue(playback.isFinishing());
        screen.pause().stop().destroy();
        Calendar alarm = at(10, 2);
        cloud.addItem("ysMessage", "{\"deviceId\":\"D43000001\",\"header\":{\"type\":\"ys.alarm\",\"messageId\":\"m1\"},"
                + "\"body\":{\"alarmType\":\"pir\",\"alarmTime\":\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(alarm.getTime()) + "\",\"status\":0,\"pictureList\":[{\"url\":\"\"}]}}");
        Activity monitor = AppDriver.open(new Intent(intent).putExtra("IS_PLAYBACK", false).putExtra("MESSAGE_ID", "m1")
                .putExtra("ALARM_TIME", Long.toString(alarm.getTimeInMillis())));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // services the app's start launched are not under test here
        }
        ListView list = monitor.findViewById(R.id.portrait_ys_video_list_view).findViewById(R.id.lv_video_list);
        YsSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_download).performClick();
        assertTrue(YsSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadVideoService.class.getName(), start.getComponent().getClassName());
        assertEquals("D43000001", start.getStringExtra("YS_DEVICE_SN"));
        Robolectric.buildService(DownloadVideoService.class, start).create().startCommand(0, 1);
        // the stand-in camera cannot be reached: the download's failure is shown
        String failed = monitor.getString(R.string.ys_download_error);
        assertTrue(YsSupport.await(() -> failed.equals(AppDriver.latestToast())));
    }
}
