/*
 * Checks the fridge page's two ways to get a picture, the camera and the album, each answered back
 * to the page's pending sendDataToNative action. Each way runs from the page to an in-between
 * screen started for a result, and from there to a system capture or pick intent. The test answers
 * that system intent on the in-between screen, then copies that screen's result back to the page
 * with answer. startedForResult passes over other started-for-result intents until one of the
 * wanted class shows up.
 */
package com.syvovio.superapp.devcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.devcontrol.imagechoose.PicChooseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The fridge page takes a photo with the camera or picks one from the album. */
public class FridgePhotoTest extends DevicePageTest {

    /** Hands the result the next screen started for a result gives back to the screen that started it. */
    private static void answer(Activity from, Activity next, Intent opened) {
        // The result code and intent that the next screen set are passed to the starting screen,
        // as Android does when that screen finishes.
        shadowOf(from).receiveResult(opened, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
    }

    /** The next screen the activity started for a result that is of the given class (waits for it). */
    private static Intent startedForResult(Activity from, Class<?> cls) throws Exception {
        // A one-element array lets the lambda keep the intent it found; once it is set, later
        // polls return true at once.
        Intent[] found = new Intent[1];
        assertTrue(await(() -> {
            if (found[0] != null) {
                return true;
            }
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            // Drains the queue. Intents with no component, or of another class, are dropped rather
            // than put back.
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next.intent;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    @Test
    public void aPhotoTakenWithTheCameraGoesBackToThePage() throws Exception {
        // The camera permission is granted first, so the page goes straight on to the camera
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity fridge = openDevice("FRP" + System.nanoTime(), "FRIDGE", "冰箱");

        AppDriver.Answer photo = AppDriver.sendAction(fridge, "sendDataToNative", "{\"action\":\"FRIDGE_PHOTO_GRAPH\"}");
        Intent toCamera = startedForResult(fridge, CameraActivity.class);
        Activity camera = AppDriver.open(toCamera);
        camera.findViewById(R.id.devcontrol_camera_photo).performClick();
        // Tapping the photo button starts an ACTION_IMAGE_CAPTURE intent for a result on the
        // camera screen.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A 4 by 3 bitmap under "data" is returned as the capture result.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
        answer(fridge, camera, toCamera);

        JSONObject result = new JSONObject(photo.message());
        // The page gets state 2 and the path of a file that is not empty.
        assertEquals(2, result.getInt("state"));
        assertTrue(new File(result.getString("path")).length() > 0);
    }

    @Test
    public void aPictureFromTheAlbumGoesBackToThePageAndNothingPickedGivesNothing() throws Exception {
        // Storage permission is granted first, so the album chooser opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity fridge = openDevice("FRA" + System.nanoTime(), "FRIDGE", "冰箱");
        File album = new File(fridge.getCacheDir(), "album.jpg");
        // Four bytes are written, so the path the page gets must name a file of length 4.
        Files.write(album.toPath(), new byte[]{1, 2, 3, 4});

        AppDriver.Answer picked = AppDriver.sendAction(fridge, "sendDataToNative", "{\"action\":\"REQUEST_PHOTO_AlBUM_PERMISSION\"}");
        Intent toAlbum = startedForResult(fridge, PicChooseActivity.class);
        Activity chooser = AppDriver.open(toAlbum);
        Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        answer(fridge, chooser, toAlbum);

        // For an album pick the message is the picked file's path itself, not a JSON object.
        assertEquals(4, new File(picked.message()).length());

        AppDriver.Answer none = AppDriver.sendAction(fridge, "sendDataToNative", "{\"action\":\"REQUEST_PHOTO_AlBUM_PERMISSION\"}");
        Intent again = startedForResult(fridge, PicChooseActivity.class);
        Activity chooser2 = AppDriver.open(again);
        // The pick is cancelled with no intent, and that is passed on to the page unchanged.
        shadowOf(chooser2).receiveResult(shadowOf(chooser2).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        answer(fridge, chooser2, again);
        // Nothing picked means the page's pending answer never gets a result.
        assertEquals(null, none.result);
    }
}
