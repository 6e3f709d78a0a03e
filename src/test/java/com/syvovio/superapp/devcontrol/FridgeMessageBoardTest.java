/*
 * Works a fridge page's message board through sendDataToNative actions: upload leaves a message,
 * board reads the first page, a delete action removes messages by id, and download and play handle
 * a video. The fridge field is set at the start of each board test, and board and upload both talk
 * to it, so they work only after openDevice has run. A drawing is made by opening the paint screen
 * and handing its result back by hand. A video is written into the cache, and its board URL is
 * then fetched through the app's HttpProxyCacheServer. The last test builds the video player on
 * its own and runs it through its lifecycle.
 */
package com.syvovio.superapp.devcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.devcontrol.pain.FridgeMsgPainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The fridge page's message board: leave a text or a drawing, read the board, delete; a video is fetched and played. */
public class FridgeMessageBoardTest extends DevicePageTest {

    /**
     * Assigned by each board test before board or upload is called; the player lifecycle test does
     * not use it.
     */
    private Activity fridge;

    private JSONArray board() throws Exception {
        // Asks for page 1 with 30 per page; the tests leave at most two messages, so one page
        // holds them all.
        AppDriver.Answer all = AppDriver.sendAction(fridge, "sendDataToNative",
                "{\"action\":\"REQUEST_ALLMESSAGE\",\"pageNum\":1,\"pageSize\":30}");
        assertTrue(await(all::ok));
        JSONObject answer = new JSONObject(all.message());
        // allMeassage set to 1 means dataList is present. Any other value is read as an empty
        // board, so the delete check then sees length 0.
        return answer.getInt("allMeassage") == 1 ? answer.getJSONArray("dataList") : new JSONArray();
    }

    private void upload(int type, String path, String text) throws Exception {
        // type picks the kind of message: these tests send 2 for text, 4 for a drawing and 3 for a
        // video. url is a local file path, or empty for text.
        AppDriver.Answer sent = AppDriver.sendAction(fridge, "sendDataToNative", new JSONObject().put("action", "REQUEST_UPLOAD")
                .put("url", path).put("index", 0).put("type", type).put("message", text).put("atman", "").toString());
        assertTrue(await(sent::ok));
        // A value of 1 in the answer marks the upload as accepted.
        assertEquals(1, new JSONObject(sent.message()).getInt("value"));
    }

    @Test
    public void aTextAndADrawingAreLeftReadAndDeleted() throws Exception {
        fridge = openDevice("FRG" + System.nanoTime(), "FRIDGE", "冰箱");
        // The page must first load smartRefrigerator.html, or later actions would go to a page
        // that is not there yet.
        assertTrue(await(() -> String.valueOf(DeviceStand.lastUrl(fridge)).endsWith("/www/controllPage/html/smartRefrigerator.html")));

        upload(2, "", "今晚吃饺子");
        // This action opens the paint screen; its answer stays empty until the paint result is
        // received below.
        AppDriver.Answer drawing = AppDriver.sendAction(fridge, "sendDataToNative", "{\"action\":\"KEEP_HOWFIREEATER_DATE_TO_NEXTPAGR\"}");
        Intent toPaint = shadowOf(fridge).getNextStartedActivityForResult().intent;
        Activity paint = AppDriver.open(toPaint);
        assertTrue(paint instanceof FridgeMsgPainActivity);
        // The drawing as its Done button hands it back (result 104, "paintPath"). Done itself also saves
        // to the album through MediaStore, which Robolectric on JDK 17 cannot close without
        // --add-opens java.base/java.io (not in the pom's test arguments).
        java.io.File picture = new java.io.File(paint.getCacheDir(), "picture_1.jpg");
        // Seven bytes are written, and the board must later serve back exactly seven.
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // Delivering result 104 with paintPath is what fills the pending drawing answer with its
        // path.
        shadowOf(fridge).receiveResult(toPaint, 104, new Intent().putExtra("paintPath", picture.getAbsolutePath()));
        String path = new JSONObject(drawing.message()).getString("path");
        upload(4, path, "");

        JSONArray board = board();
        // The messages come back in upload order: the text first with from set to 1, then the
        // drawing with type 4.
        assertEquals(2, board.length());
        assertEquals("今晚吃饺子", board.getJSONObject(0).getString("messageText"));
        assertEquals(1, board.getJSONObject(0).getInt("from"));
        assertEquals(4, board.getJSONObject(1).getInt("type"));
        assertTrue(board.getJSONObject(1).getString("fileUrl").endsWith("/picture_1.jpg"));
        // Reading the stored URL returns the 7 bytes written, so the file itself was uploaded and
        // is served.
        assertEquals(7, new java.net.URL(board.getJSONObject(1).getString("fileUrl")).openStream().readAllBytes().length);

        AppDriver.Answer deleted = AppDriver.sendAction(fridge, "sendDataToNative", new JSONObject()
                .put("action", "REQUEST_DELETEMSG").put("deleteList", new JSONArray().put(board.getJSONObject(0).getInt("id"))).toString());
        assertTrue(await(deleted::ok));
        assertEquals("success", new JSONObject(deleted.message()).getString("result"));
        assertEquals(1, board().length());
    }

    @Test
    public void aVideoOfTheBoardIsFetchedIntoTheCacheAndPlayedFromThere() throws Exception {
        fridge = openDevice("FRG" + System.nanoTime(), "FRIDGE", "冰箱");
        java.io.File clip = new java.io.File(fridge.getCacheDir(), "clip_1.mp4");
        // 20000 bytes all set to 7; the played file is later compared with them byte for byte.
        byte[] bytes = new byte[20000];
        java.util.Arrays.fill(bytes, (byte) 7);
        java.nio.file.Files.write(clip.toPath(), bytes);
        // Type 3 marks a video, and the upload is given the clip's local path.
        upload(3, clip.getAbsolutePath(), "");
        String fileUrl = board().getJSONObject(0).getString("fileUrl");

        // the page asks for the video: it is told where to play it from while the cache fills
        AppDriver.Answer download = AppDriver.sendAction(fridge, "sendDataToNative", new JSONObject().put("action", "REQUEST_DOWNLOAD")
                .put("index", 0).put("type", 3).put("fileName", "clip_1.mp4").put("fileUrl", fileUrl).toString());
        assertTrue(await(download::ok));
        JSONObject answer = new JSONObject(download.message());
        // The answer echoes the board URL, index 0 and value 1 before caching has finished.
        assertEquals(fileUrl, answer.getString("fileUrl"));
        assertEquals(1, answer.getInt("value"));
        assertEquals(0, answer.getInt("index"));
        com.danikula.videocache.HttpProxyCacheServer proxy = com.syvovio.superapp.SuperApplictacion.getProxy(fridge);
        // Caching runs in the background, so the proxy is polled until it reports the URL cached.
        assertTrue(await(() -> proxy.isCached(fileUrl)));

        // played full screen, from the cached file
        AppDriver.sendAction(fridge, "sendDataToNative", new JSONObject().put("action", "SHOWIN_BIGSCREEN_VIDEO")
                .put("videoUrl", fileUrl).put("type", 3).toString());
        Activity player = started(fridge);
        assertTrue(player instanceof FridgeMsgVideoActivity);
        android.widget.VideoView video = player.findViewById(com.syvovio.ssc.cookbook.R.id.videoView);
        String played = shadowOf(video).getVideoPath();
        assertTrue(played.startsWith("file:///"));
        assertTrue(java.util.Arrays.equals(bytes, java.nio.file.Files.readAllBytes(new java.io.File(android.net.Uri.parse(played).getPath()).toPath())));
    }

    @Test
    public void theVideoPlayersClockRunsAgainWhenThePlayerComesBack() throws Exception {
        // The player is built directly, with the video passed under ExtraBigVideo rather than
        // through a page.
        Intent play = new Intent(main, FridgeMsgVideoActivity.class).putExtra(FridgeMsgVideoActivity.ExtraBigVideo, "file:///clip_1.mp4");
        org.robolectric.android.controller.ActivityController<FridgeMsgVideoActivity> player =
                org.robolectric.Robolectric.buildActivity(FridgeMsgVideoActivity.class, play).setup();
        // A full pause, stop, restart, start and resume cycle; the clock must run again after the
        // player comes back.
        player.pause().stop().restart().start().resume();

        ((android.widget.VideoView) player.get().findViewById(com.syvovio.ssc.cookbook.R.id.videoView)).seekTo(5000);
        // One second of idle time lets the clock tick, so the seek to 5000 ms shows as 00:05.
        AppDriver.idle(java.time.Duration.ofSeconds(1));
        assertEquals("00:05", ((android.widget.TextView) player.get().findViewById(com.syvovio.ssc.cookbook.R.id.curTime)).getText().toString());
    }
}
