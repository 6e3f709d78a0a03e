/*
 * Prepares and uploads the user's avatar. Helpers decode a picture at a reduced size, turn it by
 * its EXIF rotation and save it as JPEG. connectags reports the start at once and sends a
 * multipart upload on its own thread. Back on the main thread, it hands the returned link to
 * UserCenter.editUserInfo, whose answer decides success or failure. One shared instance holds at
 * most one listener of each of the two listener types.
 */
package com.syvovio.superapp.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import com.elvalio.net.HttpNetWork;
import com.hm.logutil.HmLogUtil;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.Service;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The user's avatar: scales and turns the chosen picture, uploads it to the avatar server and
 * stores the new link in the user's data.
 */
public class HeardPictuere {

    private static final String TAG = "HeardPictuere";
    /** Upload of an avatar picture (multipart field "file"); answers {"code":"0x0000","data":{"url":...}}. */
    static final String URL_UPLOAD_AVATAR = Service.AVATAR_SERVER + "avatar/upload";

    /**
     * Created lazily under the class lock by getInstanceHeardPictuere; the listeners it holds are
     * shared by every screen that uses it.
     */
    private static HeardPictuere sInstance;

    private UploadAvatarListener mUploadAvatarListener;
    private upHeardpictureListener mUpHeardpictureListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HeardPictuere getInstanceHeardPictuere() {
        if (sInstance == null) {
            sInstance = new HeardPictuere();
        }
        return sInstance;
    }

    /**
     * Both overloads share one name and differ only in the listener type. Each replaces the
     * previous listener of its type, and null clears it.
     */
    public void setUpHeardpictureListener(UploadAvatarListener listener) {
        mUploadAvatarListener = listener;
    }

    public void setUpHeardpictureListener(upHeardpictureListener listener) {
        mUpHeardpictureListener = listener;
    }

    /**
     * Clears the listener only when this same object is still registered, so a screen that leaves
     * after another has set its listener does not remove that one.
     */
    public void removeUpHeardpictureListener(upHeardpictureListener listener) {
        if (mUpHeardpictureListener == listener) {
            mUpHeardpictureListener = null;
        }
    }

    /**
     * Uploads the picture at path (file name fileName) as the user's avatar; the listener hears
     * start, then success or failure, on the main thread.
     */
    public void connectags(String path, String fileName) {
        // The listeners are read once here, so setting or removing them later does not change who
        // hears about this upload.
        final UploadAvatarListener listener = mUploadAvatarListener;
        final upHeardpictureListener upListener = mUpHeardpictureListener;
        if (listener != null) {
            listener.onStart();
        }
        // Each call starts its own thread; two calls at once run two uploads, and each reports
        // separately.
        new Thread(() -> {
            String url = upload(path, fileName);
            // Results are posted back, so the listeners and editUserInfo are called on the main
            // thread.
            mMainHandler.post(() -> {
                if (url == null) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    if (upListener != null) {
                        upListener.upHeardpictureFail();
                    }
                    return;
                }
                // Only the icon link is set on a fresh UserInfo, and that object is what goes to
                // editUserInfo.
                UserInfo changed = new UserInfo();
                changed.setIconURL(url);
                UserCenter.getInstance().editUserInfo(changed, new OnUserInfoListener() {
                    @Override
                    public void onGetUserInfo(UserInfo userInfo) {
                    }

                    @Override
                    public void onEditUserInfo(UserInfo userInfo) {
                        // Success is reported only after the user data edit succeeds; a picture
                        // that uploads but whose link cannot be stored ends in onFailure.
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        if (upListener != null) {
                            upListener.upHeardpicturSuccess();
                        }
                    }

                    @Override
                    public void onUserInfoFailure() {
                        if (listener != null) {
                            listener.onFailure();
                        }
                        if (upListener != null) {
                            upListener.upHeardpictureFail();
                        }
                    }
                });
            });
        }).start();
    }

    /**
     * @return the link of the uploaded picture, or null
     */
    private String upload(String path, String fileName) {
        // The boundary is ----avatar plus the current milliseconds. The same string separates the
        // parts below and, with two extra dashes, closes the body.
        String boundary = "----avatar" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(URL_UPLOAD_AVATAR).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            UserInfo userInfo = UserCenter.getInstance().getUserInfo();
            if (userInfo.getToken() != null) {
                connection.setRequestProperty("token", userInfo.getToken());
            }
            // The body has two parts in this order: the form field cid, then the file field
            // holding the raw picture bytes, typed image/jpeg.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"cid\"\r\n\r\n");
            out.writeBytes(String.valueOf(userInfo.getCid()) + "\r\n");
            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n");
            out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
            try (InputStream in = new FileInputStream(path)) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.flush();
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
            }
            JSONObject response = JsonUtil.getJsonObject(body.toString("UTF-8"));
            // The upload counts only when code equals UserCenter.CODE_OK; the link is then taken
            // from data.url.
            if (!UserCenter.CODE_OK.equals(JsonUtil.getString(response, "code"))) {
                return null;
            }
            return JsonUtil.getString(JsonUtil.getJsonObjFromJsonObj(response, "data"), "url");
        } catch (IOException e) {
            HmLogUtil.e(TAG, e, "upload avatar error:");
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Loads a picture scaled down so that it is not much larger than width x height.
     */
    public Bitmap getimage(Context context, String srcPath, float width, float height) {
        // A first pass reads only the size. The sample size then doubles while halving once more
        // still leaves both sides at least the target. For a 4000x3000 picture and a 1000x750
        // target, 2 and 4 pass and 8 fails, so the picture decodes at 1000x750.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(srcPath, options);
    }

    public Bitmap getimage(String srcPath, float width, float height) {
        return getimage(null, srcPath, width, height);
    }

    /**
     * Scales to exactly width x height with filtering, without keeping the aspect ratio; a null
     * bitmap gives null.
     */
    public Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Rotation of the photo from its EXIF data, 0 when there is none.
     */
    public int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotation values map to degrees; mirrored orientations and a missing
            // tag give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Rotation goes into a new filtered bitmap; a null bitmap or 0 degrees returns the argument
     * itself.
     */
    public Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap as a JPEG file.
     */
    public void saveMyBitmap(String path, Bitmap bitmap) throws IOException {
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Compresses at quality 90 of 100; an existing file at path is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        }
    }

    /** The older screens' form of UploadAvatarListener: success or failure of an upload. */
    public interface upHeardpictureListener {
        void upHeardpicturSuccess();

        void upHeardpictureFail();
    }

    /**
     * onStart comes on the thread that calls connectags, before the upload begins; onSuccess or
     * onFailure comes later on the main thread.
     */
    public interface UploadAvatarListener {
        void onStart();

        void onSuccess();

        void onFailure();
    }
}
