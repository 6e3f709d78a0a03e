/*
 * Opens the music screen from a device page and checks that it lists the cloud's tracks and plays
 * them through a MusicService instance that the test creates itself. openMusicScreen registers
 * that instance's binder for MusicService intents before the page asks for the screen. As a
 * result, the screen and the assertions share the one player, and the assertions read its
 * mMediaPlayer directly. Only the rain track is given media info for the shadow media player, and
 * it is the track that gets played.
 */
package com.syvovio.superapp.devcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.devcontrol.service.MusicService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A device page opens the (sleep) music screen: the cloud's list is shown and a tapped track plays. */
public class MusicPlayTest extends DevicePageTest {

    @Test
    public void theMusicScreenPlaysATrackOfTheCloudsList() throws Exception {
        String rain = "http://media.vendor.example/music/rain.mp3";
        cloud.addItem("music", "{\"name\":\"雨声\",\"url\":\"" + rain + "\"}");
        cloud.addItem("music", "{\"name\":\"海浪\",\"url\":\"http://media.vendor.example/music/sea.mp3\"}");
        // The rain track gets a 60000 ms duration with no preparation delay, so the shadow player
        // can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rain), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        MusicService player = Robolectric.setupService(MusicService.class);
        Activity music = openMusicScreen(player);
        assertTrue(music instanceof MusicPlayActivity);
        ViewGroup list = music.findViewById(R.id.ll_music_list);
        // The list fills asynchronously, with one row per music item seeded in the cloud, in
        // seeding order.
        assertTrue(await(() -> list.getChildCount() == 2));
        assertEquals("雨声", ((TextView) list.getChildAt(0).findViewById(R.id.tv_music_name)).getText().toString());

        list.getChildAt(0).performClick();
        // 100 ms of idle time lets the tapped track be prepared and started before anything is
        // checked.
        AppDriver.idle(java.time.Duration.ofMillis(100));

        assertEquals("播放中...", ((TextView) list.getChildAt(0).findViewById(R.id.tv_playing)).getText().toString());
        // The service's player must hold the rain track's data source, not the sea track's.
        assertEquals(DataSource.toDataSource(rain), shadowOf(player.mMediaPlayer).getDataSource());
        assertTrue(player.mMediaPlayer.isPlaying());
    }

    @Test
    public void playWithNoTrackTickedPlaysNothing() throws Exception {
        cloud.addItem("music", "{\"name\":\"雨声\",\"url\":\"http://media.vendor.example/music/rain.mp3\"}");
        MusicService player = Robolectric.setupService(MusicService.class);
        Activity music = openMusicScreen(player);
        ViewGroup list = music.findViewById(R.id.ll_music_list);
        assertTrue(await(() -> list.getChildCount() > 0));

        // the list comes with no track ticked: play has nothing to play
        music.findViewById(R.id.iv_play).performClick();
        // 100 ms of idle time lets any play request be handled before the player is checked.
        AppDriver.idle(java.time.Duration.ofMillis(100));

        // With no track ticked, the service's player is not playing.
        assertFalse(player.mMediaPlayer.isPlaying());
    }

    /** The phone runs the bound service as Android would; a speaker's page opens the music screen. */
    private Activity openMusicScreen(MusicService player) throws Exception {
        Intent service = new Intent(RuntimeEnvironment.getApplication(), MusicService.class);
        // Makes binding to MusicService hand back the binder from the test's own instance, so the
        // screen drives that same player.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class), player.onBind(service));
        // An air conditioner page, with nickname 空调, is the one that sends the jump action.
        Activity speaker = openDevice("SPK" + System.nanoTime(), "AIRCONDITION", "空调");
        AppDriver.sendAction(speaker, "sendDataToNative", "{\"action\":\"JUMP_MUSIC_PLAYACTIVITY\"}");
        // started gives back the activity the page opened in answer to the jump action.
        return started(speaker);
    }
}
