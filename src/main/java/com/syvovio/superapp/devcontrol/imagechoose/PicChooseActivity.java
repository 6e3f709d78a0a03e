/*
 * Starts the system content picker for images on first creation, then copies the chosen item's
 * bytes into a cache file in onActivityResult. It finishes with that file's absolute path or with
 * a cancel result.
 */
package com.syvovio.superapp.devcontrol.imagechoose;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syvovio.superapp.main.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks one picture from the phone's album for the control page. The picture is copied into the
 * app's cache and its path goes back under "msg" with RESULT_OK; nothing picked gives
 * RESULT_CANCELED. The page's request comes in the "data" extra.
 */
public class PicChooseActivity extends BaseActivity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a recreation the earlier chooser request is still pending
        // and its result still arrives, so launching again would stack a second chooser.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            try {
                startActivityForResult(Intent.createChooser(pick, null), REQUEST_PICK);
            } catch (Exception e) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        String path = null;
        // Backing out of the chooser, a failed result or a reply without a Uri leaves path null.
        // That ends as RESULT_CANCELED, just like a failed copy.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            path = copyToCache(data.getData());
        }
        if (path == null) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("msg", path);
            setResult(Activity.RESULT_OK, result);
        }
        finish();
    }

    private String copyToCache(Uri uri) {
        File dir = new File(getCacheDir(), "picchoose");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name comes from the current time in milliseconds and always ends in .jpg. The bytes
        // are copied unchanged, whatever the picked format.
        File target = new File(dir, "pic_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // A provider may give no stream; that is treated as a failed copy.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            // Both streams are closed even when copying threw. A close failure is ignored because
            // the return value is already decided.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // copy already finished or failed
            }
        }
    }
}
