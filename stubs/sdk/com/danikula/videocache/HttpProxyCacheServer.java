// Stand-in for danikula's AndroidVideoCache (not served by any registry): a small working
// replacement without a local proxy. getProxyUrl of a url that is not cached yet returns the url
// itself, which the player then streams directly, and fills the cache from it in the background
// (<cache dir>/video-cache/<md5 of url>.<extension>), telling the listeners of that url how much is
// there; once the file is complete, getProxyUrl returns the cached file's uri, as the library does.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpProxyCacheServer {

    /**
     * Stored and returned by getMaxCacheSize but never applied, so no cached file is ever deleted
     * here, unlike the library, which trims its cache to this size.
     */
    private final long maxCacheSize;
    private final File cacheDir;
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Set<String> filling = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpProxyCacheServer(Builder builder) {
        this.maxCacheSize = builder.maxCacheSize;
        this.cacheDir = builder.cacheDir;
    }

    public String getProxyUrl(String url) {
        if (isCached(url)) {
            return Uri.fromFile(cacheFile(url)).toString();
        }
        fill(url);
        return url;
    }

    public boolean isCached(String url) {
        return url != null && cacheFile(url).exists();
    }

    /** The complete file of a url (a part being filled is kept under .download until it is whole). */
    private File cacheFile(String url) {
        String path = Uri.parse(url).getPath();
        String ext = path == null || path.lastIndexOf('.') < path.lastIndexOf('/') ? "" : path.substring(path.lastIndexOf('.'));
        StringBuilder name = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new File(cacheDir, name + (ext.length() <= 5 ? ext : ""));
    }

    private synchronized void fill(final String url) {
        if (url == null || !url.startsWith("http") || !filling.add(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File done = cacheFile(url);
                File part = new File(done.getPath() + ".download");
                try {
                    cacheDir.mkdirs();
                    URLConnection c = new URL(url).openConnection();
                    long total = c.getContentLengthLong();
                    long have = 0;
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            have += n;
                            if (total > 0 && have < total) {
                                tell(part, url, (int) (have * 100 / total));
                            }
                        }
                    }
                    if (part.renameTo(done)) {
                        tell(done, url, 100);
                    }
                } catch (Exception e) {
                    part.delete();
                } finally {
                    synchronized (HttpProxyCacheServer.this) {
                        filling.remove(url);
                    }
                }
            }
        }, "video-cache").start();
    }

    private void tell(final File file, final String url, final int percents) {
        final List<CacheListener> list;
        synchronized (this) {
            list = listeners.containsKey(url) ? new ArrayList<>(listeners.get(url)) : new ArrayList<CacheListener>();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CacheListener l : list) {
                    l.onCacheAvailable(file, url, percents);
                }
            }
        });
    }

    public synchronized void registerCacheListener(CacheListener cacheListener, String url) {
        if (cacheListener == null || url == null) {
            return;
        }
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(url, list);
        }
        if (!list.contains(cacheListener)) {
            list.add(cacheListener);
        }
    }

    public synchronized void unregisterCacheListener(CacheListener cacheListener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(cacheListener);
        }
    }

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    /**
     * Only the listeners are dropped, and a download thread already running goes on to the end,
     * whereas the library shuts its proxy server down here.
     */
    public synchronized void shutdown() {
        listeners.clear();
    }

    public static final class Builder {

        private long maxCacheSize = 512 * 1024 * 1024;
        private final File cacheDir;

        public Builder(Context context) {
            this.cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
