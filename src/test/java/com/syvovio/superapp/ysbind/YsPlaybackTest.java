/*
 * Drives a camera's playback screen, YsBackPlayActivity, under Robolectric, starting from the
 * camera's live view. Each test seeds recordings on the camera, alarms at the cloud, or both. It
 * then opens the live view through liveView and reaches playback in one of two ways: by the bottom
 * tab, or by an alarm row. The helpers at, field and days build clock times, read private fields
 * and collect the calendar's day cells. downloadFirstClip turns a download tap into the service
 * Intent, which the tests then run by hand. Every wait goes through YsSupport.await, which idles
 * the app for up to 10 s, so a check expected to stay false costs that full wait.
 */
package com.syvovio.superapp.ysbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.base.util.SaveUtils;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.binddevice.activity.ysbind.YsBackPlayActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.api.DownloadVideoService;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.view.ys.YsVideoDayItemView;
import com.syvovio.superapp.main.MainActivity;
import com.videogo.openapi.EZCamera;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A camera's recordings, from its live view: played back by the day picked in the date popup, and an alarm's clip played and downloaded. */
@Config(qualifiers = "xxhdpi") // the live view's bottom tab bar takes its hit areas in pixels
public class YsPlaybackTest extends AppTest {

    /** Signs in, binds the camera (online, with a card) and opens its live view from its home card, playing. */
    private Activity liveView(EZCamera camera) throws Exception {
        // The order matters here: main must exist and the user must be signed in before bindCamera
        // posts with the user's cid. The camera is bound to family 0, the same family that
        // openCard's device record names.
        MainActivity main = openMain();
        logIn();
        YsSupport.bindCamera(cloud, camera.insertCard(0), 0);
        // Drains every activity start queued so far, so the next start read in openCard is the one
        // the card tap makes.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start opened are not under test here
        }
        Activity video = YsSupport.openCard(main, camera.getDeviceSerial(), true);
        assertTrue(YsSupport.await(() -> YsSupport.playing(video)));
        return video;
    }

    /**
     * Copies the day so the caller's Calendar is untouched, and zeroes seconds and milliseconds.
     * For example, at(day,10,5) minus at(day,10,0) is exactly 300 s, which is the total time
     * checked later.
     */
    private static Calendar at(Calendar day, int hour, int minute) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * getDeclaredField looks only at the owner's own runtime class, not its superclasses, so a
     * field declared higher up throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Walks the tree depth first and adds each YsVideoDayItemView found, without descending into
     * it. It fills and returns the caller's list, so results accumulate if one list is reused.
     */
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
    public void dayPickedInTheDatePopupPlaysItsRecording() throws Exception {
        // the card holds a recording on the 15th of last month, 10:00 to 10:05
        Calendar recordDay = Calendar.getInstance();
        // Going back a month can clamp the day (for example, the 31st becomes the 30th), but the
        // next line sets the 15th anyway.
        recordDay.add(Calendar.MONTH, -1);
        recordDay.set(Calendar.DAY_OF_MONTH, 15);
        EZCamera camera = YsSupport.camera("D43000001", true).record(at(recordDay, 10, 0), at(recordDay, 10, 5));
        Activity video = liveView(camera);

        // the bottom tab's left button opens playback
        YsSupport.tapTab(video.findViewById(R.id.ys_bottom_tab), 0);
        // The tab opens playback at today. The only recording is last month, so the screen reports
        // an empty day.
        Activity playback = started(video);
        assertTrue(playback instanceof YsBackPlayActivity);
        View backPlay = playback.findViewById(R.id.portrait_ys_back_play_view);
        // the card was read and today has nothing recorded
        String none = playback.getString(R.string.ys_not_video_today);
        assertTrue(YsSupport.await(() -> none.equals(AppDriver.latestToast())));

        backPlay.findViewById(R.id.bt_select_date).performClick();
        // The popup is not in the activity's view tree, so it is read from the back-play view's
        // private field.
        PopupWindow popup = (PopupWindow) field(backPlay, "mYsDateSelectPopup");
        assertTrue(popup.isShowing());
        // The popup opens on the current month; the recording's month is one page back.
        popup.getContentView().findViewById(R.id.iv_pre_month).performClick();
        List<YsVideoDayItemView> marked = new ArrayList<>();
        // The day cells are rebuilt each poll while the month loads, so the list is cleared on
        // every try. The count is then asserted outside the wait.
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

        // Picking a day closes the popup, relabels the date button with that day, and loads its
        // recording.
        marked.get(0).performClick();
        assertFalse(popup.isShowing());
        assertEquals(Kits.Date.getMdZh(recordDay.getTimeInMillis()), ((TextView) backPlay.findViewById(R.id.bt_select_date)).getText().toString());
        TextView total = playback.findViewById(R.id.tv_total_time);
        assertTrue(YsSupport.await(() -> playback.findViewById(R.id.cl_play_control).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, playback.findViewById(R.id.ys_loading).getVisibility());
        // 10:00 to 10:05 is 300 s, so the total-time label must match Kits.Date.sToms(300).
        assertEquals(Kits.Date.sToms(300), total.getText().toString());
        playback.onBackPressed();
        assertTrue(playback.isFinishing());
        // Under Robolectric, onBackPressed only marks the screen finishing; this call actually
        // runs its onDestroy.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(playback);
    }

    @Test
    public void alarmOfTheLiveViewPlaysItsRecordingAndItsClipIsDownloaded() throws Exception {
        // the camera records around an alarm of now
        Calendar alarm = Calendar.getInstance();
        // The alarm reaches the cloud formatted to whole seconds, so zeroing milliseconds keeps
        // alarm.getTime() at that same second when it names the clip file below.
        alarm.set(Calendar.MILLISECOND, 0);
        Calendar from = (Calendar) alarm.clone();
        from.add(Calendar.MINUTE, -5);
        Calendar to = (Calendar) alarm.clone();
        to.add(Calendar.MINUTE, 5);
        EZCamera camera = YsSupport.camera("D43100001", true).record(from, to);
        YsSupport.alarm(cloud, "D43100001", "ys.alarm", "m1", alarm.getTime());
        Activity video = liveView(camera);

        ViewGroup alarms = video.findViewById(R.id.ll_video_container);
        // The live view lists one row per alarm it gets from the cloud.
        assertTrue(YsSupport.await(() -> alarms.getChildCount() == 1));
        alarms.getChildAt(0).performClick();
        Activity playback = started(video);
        assertTrue(playback instanceof YsBackPlayActivity);
        // The alarm row passes its message id, so playback opens on that alarm.
        assertEquals("m1", playback.getIntent().getStringExtra("MESSAGE_ID"));
        assertTrue(YsSupport.await(() -> playback.findViewById(R.id.cl_play_control).getVisibility() == View.VISIBLE));

        Intent start = downloadFirstClip(playback);
        assertEquals(DownloadVideoService.class.getName(), start.getComponent().getClassName());
        // The service runs from the tap's own Intent, with flags 0 and start id 1.
        Robolectric.buildService(DownloadVideoService.class, start).create().startCommand(0, 1);
        String done = playback.getString(R.string.ys_download_complete);
        assertTrue(YsSupport.await(() -> done.equals(AppDriver.latestToast())));
        // the clip runs from 15 s before the alarm to 15 s after it: one frame a second
        List<String> frames = Files.readAllLines(SaveUtils.newVideoFileInAppCache(playback, alarm.getTime()).toPath());
        assertEquals(31, frames.size());
        assertTrue(frames.get(15).startsWith("D43100001 "));
    }

    @Test
    public void aClipDownloadStoppedBeforeItEndsIsNotReportedDone() throws Exception {
        Calendar alarm = Calendar.getInstance();
        Calendar from = (Calendar) alarm.clone();
        from.add(Calendar.MINUTE, -5);
        Calendar to = (Calendar) alarm.clone();
        to.add(Calendar.MINUTE, 5);
        YsSupport.alarm(cloud, "D43400001", "ys.alarm", "m1", alarm.getTime());
        Activity video = liveView(YsSupport.camera("D43400001", true).record(from, to));
        ViewGroup alarms = video.findViewById(R.id.ll_video_container);
        assertTrue(YsSupport.await(() -> alarms.getChildCount() == 1));
        alarms.getChildAt(0).performClick();
        Activity playback = started(video);
        assertTrue(YsSupport.await(() -> playback.findViewById(R.id.cl_play_control).getVisibility() == View.VISIBLE));
        Intent start = downloadFirstClip(playback);
        // get() gives the created service so that onStartCommand can be called twice with the same
        // Intent under two start ids.
        DownloadVideoService service = Robolectric.buildService(DownloadVideoService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        service.onStartCommand(start, 0, 2); // the same clip asked again before it is done: its download stops
        String done = playback.getString(R.string.ys_download_complete);
        // The toast never comes, so await spends its full 10 s and returns false.
        assertFalse(YsSupport.await(() -> done.equals(AppDriver.latestToast())));
    }

    /** Taps the download of the playback list's first alarm; returns the service start it asks for. */
    private static Intent downloadFirstClip(Activity playback) throws Exception {
        // With the storage permission granted beforehand, the download tap goes straight to
        // starting the service.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Drains earlier service starts, so the next one read is the download's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // services the app's start launched are not under test here
        }
        ListView list = playback.findViewById(R.id.portrait_ys_video_list_view).findViewById(R.id.lv_video_list);
        // the list gets its adapter when the alarms come from the cloud
        assertTrue(YsSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // Row 0 is built fresh from the adapter with no recycled view. Its download icon's
        // listener fires even though the row is not attached to the list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_download).performClick();
        // peek leaves the start queued, so the get below still returns it.
        assertTrue(YsSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void playbackListsEachAlarmOnceAndLoadMoreEnds() throws Exception {
        // m2 is one minute older than m1. With two rows, the list's first page already holds every
        // alarm.
        Calendar now = Calendar.getInstance();
        YsSupport.alarm(cloud, "D43200001", "ys.alarm", "m1", now.getTime());
        now.add(Calendar.MINUTE, -1);
        YsSupport.alarm(cloud, "D43200001", "ys.alarm", "m2", now.getTime());
        Activity video = liveView(YsSupport.camera("D43200001", true));
        ViewGroup alarms = video.findViewById(R.id.ll_video_container);
        assertTrue(YsSupport.await(() -> alarms.getChildCount() == 2));
        alarms.getChildAt(0).performClick();
        ListView list = started(video).findViewById(R.id.portrait_ys_video_list_view).findViewById(R.id.lv_video_list);
        // load more asks for the page after the last alarm listed: none, so the footer's date row ends the list
        assertTrue(YsSupport.await(() -> list.getAdapter() != null && list.getAdapter().getView(list.getAdapter().getCount() - 1,
                null, list).findViewById(R.id.cl_date_action).getVisibility() == View.VISIBLE));
        assertEquals(3, list.getAdapter().getCount()); // the two alarms and the footer
    }
}
