/*
 * Shows one alarm entry made of an avatar image and an alarm time text. setAvatar loads the image
 * from a URL off the main thread through RxJava, with returnBitMap doing the blocking download and
 * decode. It falls back to a default drawable when the URL is empty or loading fails.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovio.ssc.cookbook.R;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class YsVideoItemView extends ConstraintLayout {
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.tv_alarm_time)
    TextView tv_alarm_time;

    public YsVideoItemView(Context context) {
        this(context, null);
    }

    public YsVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_ys_video_item, this, true);
        // The bound fields are null until this runs, so setAvatar and setAlarmTime rely on init
        // having finished in the constructor.
        ButterKnife.bind(this, this);
    }

    public void setAvatar(String url) {
        // A null or empty URL shows the default image at once and starts no background work.
        if (TextUtils.isEmpty(url)) {
            iv_avatar.setImageResource(R.drawable.ic_ys_alarm_default);
            return;
        }
        // Download and decode run on the io scheduler and the bitmap is set on the main thread.
        // On an error, including a null bitmap, the default alarm image is shown.
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter ->
                emitter.onNext(returnBitMap(url))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> iv_avatar.setImageBitmap(bitmap), throwable -> {
            iv_avatar.setImageResource(R.drawable.ic_ys_alarm_default);
        });

    }

    public void setAlarmTime(String alarmTime) {
        tv_alarm_time.setText(alarmTime);
    }

    /**
     * 抓取网络图片
     */
    private Bitmap returnBitMap(String url) {
        URL myFileURL;
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it lands
            // in the catch below and null is returned.
            myFileURL = new URL(url);
            // 获得连接
            URLConnection conn = myFileURL.openConnection();
            // 连接设置获得数据流
            conn.setDoInput(true);
            // Blocks the calling thread, which is why setAvatar runs this on the io scheduler; a
            // network failure throws IOException here and the decode is skipped.
            conn.connect();
            // 得到数据流
            in = conn.getInputStream();
            // 解析得到图片
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // a failed download yields whatever bitmap was decoded so far
        } finally {
            // in is null when the failure came before getInputStream; a failed close is only
            // printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Null when the URL is invalid, the connection fails, or BitmapFactory cannot decode the
        // data.
        return bitmap;
    }
}
