package com.elvalio.net.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * ImageView that shows a picture from the network (through NetImageLoader's cache), a loading
 * picture while it comes and a failure picture when it cannot be loaded.
 */
public class NetImageView extends ImageView {

    private int mDefaultImage;
    private int mFailureImage;
    private ImageLoader.ImageContainer mContainer;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param defaultImage shown while loading (0: none)
     * @param failureImage shown when loading fails (0: none)
     */
    public void setDefultDownLoadAndFailureImage(int defaultImage, int failureImage) {
        mDefaultImage = defaultImage;
        mFailureImage = failureImage;
    }

    public void loadImage(String url) {
        load(url, true, true);
    }

    /**
     * Loads without showing the loading picture first.
     */
    public void loadImageNoLoadingImage(String url) {
        load(url, false, true);
    }

    /**
     * Shows a picture that is already in memory, cancelling a load in progress.
     */
    public void setLocalImageBitmap(Bitmap bitmap) {
        cancel();
        setImageBitmap(bitmap);
    }

    protected void load(String url, boolean showLoading, boolean useCache) {
        cancel();
        if (TextUtils.isEmpty(url)) {
            if (mFailureImage != 0) {
                setImageResource(mFailureImage);
            }
            return;
        }
        if (showLoading && mDefaultImage != 0) {
            setImageResource(mDefaultImage);
        }
        NetImageLoader.init(getContext().getApplicationContext() != null ? getContext().getApplicationContext() : getContext());
        NetImageLoader loader = NetImageLoader.getInstence();
        if (!useCache) {
            NetImageCache.invalidate(url);
        }
        mContainer = loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mFailureImage != 0) {
                    setImageResource(mFailureImage);
                }
            }
        });
    }

    private void cancel() {
        if (mContainer != null) {
            mContainer.cancelRequest();
            mContainer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }
}
