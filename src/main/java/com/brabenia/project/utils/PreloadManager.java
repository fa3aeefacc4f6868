/*
 * Keeps one process-wide instance that owns a cache directory, a map from url to pending download,
 * and a single daemon thread, so downloads run one at a time in the order they were added.
 * addPreloadTask queues a download unless one is already pending or the file exists. The task
 * writes a .tmp file and renames it into place, so a cached file that exists is complete.
 * getPlayUrl returns the cached path if there is one; otherwise it cancels the pending task and
 * returns the network address.
 */
package com.brabenia.project.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * 视频预加载：列表绑定的视频在后台依次下载到缓存目录，播放时已下载完的用本地文件。
 * A video that starts playing before its download is done streams from the network and its
 * download is dropped; only the newest MAX_FILES videos are kept.
 */
public class PreloadManager {
    /**
     * Checked after each finished download; files beyond this count are deleted, oldest
     * modification time first.
     */
    private static final int MAX_FILES = 10;
    private static PreloadManager sPreloadManager;

    private final File mCacheDir;
    /**
     * A concurrent map, because callers add entries while the download thread removes them when a
     * task finishes.
     */
    private final Map<String, Future<?>> mTasks = new ConcurrentHashMap<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "video-preload");
            // A daemon thread, so a queued download does not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    private PreloadManager(Context context) {
        mCacheDir = new File(context.getCacheDir(), "video-preload");
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (sPreloadManager == null) {
            // Only the application context is used, and the constructor keeps just its cache
            // directory, so no Activity is held.
            sPreloadManager = new PreloadManager(context.getApplicationContext());
        }
        return sPreloadManager;
    }

    /**
     * 开始在后台下载这个视频（已下载或正在下载的不重复）
     */
    public void addPreloadTask(final String url) {
        if (TextUtils.isEmpty(url) || mTasks.containsKey(url) || getCacheFile(url).exists()) {
            return;
        }
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                download(url);
                // download catches its own exceptions, so this removal runs after both successful
                // and failed downloads.
                mTasks.remove(url);
            }
        }, null);
        mTasks.put(url, task);
        mExecutor.execute(task);
    }

    /**
     * 取消这个视频的下载
     */
    public void removePreloadTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Future<?> task = mTasks.remove(url);
        if (task != null) {
            // cancel(true) interrupts the worker if the task is running, and download stops at its
            // next chunk check. A task still waiting in the queue never runs.
            task.cancel(true);
        }
    }

    /**
     * 返回播放地址：下载完的是本地文件路径，否则是网络地址
     */
    public String getPlayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        File file = getCacheFile(url);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        // Not downloaded yet: the pending download is dropped so the single thread moves on while
        // this video streams from the network.
        removePreloadTask(url);
        return Global.getUrl(url);
    }

    private void download(String url) {
        File file = getCacheFile(url);
        // Bytes go to a .tmp sibling first, and only a successful rename creates the final name,
        // so exists() checks never see a half-written file.
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            mCacheDir.mkdirs();
            connection = (HttpURLConnection) new URL(Global.getUrl(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A non-200 response writes nothing and leaves no file, so a later addPreloadTask for
            // the same url can retry.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // An interrupt from removePreloadTask ends the copy here; returning skips the
                    // rename, and finally deletes the partial temp file.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buffer, 0, read);
                }
            }
            if (temp.renameTo(file)) {
                trimCache();
            }
        } catch (Exception e) {
            // 下载失败时播放走网络地址
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // After a successful rename, temp no longer exists and delete simply returns false.
            temp.delete();
        }
    }

    private void trimCache() {
        File[] files = mCacheDir.listFiles();
        if (files == null || files.length <= MAX_FILES) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorts newest first, so indices from MAX_FILES on are the oldest; with 12 files,
                // indices 0-9 are kept and 10 and 11 are deleted.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = MAX_FILES; i < files.length; i++) {
            files[i].delete();
        }
    }

    private File getCacheFile(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // The MD5 of the UTF-8 url as 32 lowercase hex digits, zero-padded, gives each url the
            // same file name every time.
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Fallback name from hashCode if hashing fails; it can be negative and can be the same
            // for two urls.
            name = String.valueOf(url.hashCode());
        }
        return new File(mCacheDir, name);
    }
}
