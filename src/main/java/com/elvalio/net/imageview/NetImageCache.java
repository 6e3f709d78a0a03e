package com.elvalio.net.imageview;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Memory cache of loaded pictures, an eighth of the heap at most, counted in bytes.
 */
public class NetImageCache implements ImageCache {

    /** the cache of NetImageLoader (it makes one) */
    private static NetImageCache sInstance;

    private final LruCache<String, Bitmap> cache;

    public NetImageCache() {
        sInstance = this;
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    /**
     * Drops every cached picture whose key was made from this url.
     */
    static void invalidate(String url) {
        if (sInstance != null) {
            sInstance.remove(url);
        }
    }

    private void remove(String url) {
        for (String key : cache.snapshot().keySet()) {
            if (key.endsWith(url)) {
                cache.remove(key);
            }
        }
    }
}
