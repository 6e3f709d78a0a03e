/*
 * Asks the phone's camera app for either a photo or a video of at most ten seconds. It then copies
 * what comes back into a "camera" folder in the app cache and returns the file paths to the
 * caller. onActivityResult chooses the result code and extras and finishes after each handled
 * request. A cancelled or empty capture leaves this screen open so the user can try again or press
 * cancel. Files are named by a prefix plus the current time in milliseconds.
 */
package com.syvovio.superapp.devcontrol;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo or a short video for the fridge message board with the phone's camera app.
 * A photo goes back with result 101 and its file under "path"; a video with result 102, its file
 * under "videoUrl" and its first frame under "firthPath"; anything else gives result 103.
 */
public class CameraActivity extends BaseActivity {
    /**
     * These custom result codes differ from RESULT_OK (−1) and RESULT_CANCELED (0), so the caller
     * must check for these exact values.
     */
    public static final int RESULT_PHOTO = 101;
    public static final int RESULT_VIDEO = 102;
    public static final int RESULT_ERROR = 103;
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devcontrol_activity_camera);
        findViewById(R.id.devcontrol_camera_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
            }
        });
        findViewById(R.id.devcontrol_camera_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent video = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // The limit is given in seconds.
                video.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
                start(video, REQUEST_VIDEO);
            }
        });
        findViewById(R.id.devcontrol_camera_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_ERROR);
                finish();
            }
        });
    }

    private void start(Intent intent, int requestCode) {
        // The launch throws when no app can handle the intent, and the toast then keeps the user
        // on this screen.
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            showToast(R.string.devcontrol_camera_unavailable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers both a cancelled capture and a reply without an intent: no result is set and the
        // activity stays open.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PHOTO) {
            // The request names no output file, so the camera app returns only a small bitmap
            // under "data", and that bitmap is what gets saved.
            Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            String path = bitmap == null ? null : saveBitmap(bitmap, "photo_");
            if (path == null) {
                setResult(RESULT_ERROR);
            } else {
                Intent result = new Intent();
                result.putExtra("path", path);
                setResult(RESULT_PHOTO, result);
            }
            // Finishes in both branches, so a failed save still returns to the caller with 103.
            finish();
        } else if (requestCode == REQUEST_VIDEO) {
            // The video comes back as a content URI and is copied into the cache so the caller
            // gets a plain file path.
            String videoPath = data.getData() == null ? null : copyVideo(data.getData());
            if (videoPath == null) {
                setResult(RESULT_ERROR);
            } else {
                Intent result = new Intent();
                result.putExtra("videoUrl", videoPath);
                // A missing first frame is stored as "" rather than null, so this extra is always
                // present.
                result.putExtra("firthPath", firstFrame(videoPath));
                setResult(RESULT_VIDEO, result);
            }
            finish();
        }
    }

    private File folder() {
        // The folder is in the app's private cache, which the system may clear when storage runs
        // low.
        File dir = new File(getCacheDir(), "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private String saveBitmap(Bitmap bitmap, String prefix) {
        // The millisecond count keeps names apart, giving "photo_" followed by that number and
        // ".jpg".
        File file = new File(folder(), prefix + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure returns null, which onActivityResult turns into result 103.
            return null;
        }
    }

    private String copyVideo(Uri uri) {
        File file = new File(folder(), "video_" + System.currentTimeMillis() + ".mp4");
        // Both streams close automatically, including when the copy fails midway.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                // Copies in 8 KB chunks until read returns −1 at the end of the stream.
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The video's first frame as a JPEG file; "" when it cannot be read.
     */
    private String firstFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Time 0 µs asks for the frame at the very start of the video.
            Bitmap frame = retriever.getFrameAtTime(0);
            String path = frame == null ? null : saveBitmap(frame, "frame_");
            return path == null ? "" : path;
        } catch (Exception e) {
            return "";
        } finally {
            try {
                // Runs in finally so the retriever is freed even after a failed read, and any
                // failure of release is ignored.
                retriever.release();
            } catch (Exception e) {
                // already released
            }
        }
    }
}
