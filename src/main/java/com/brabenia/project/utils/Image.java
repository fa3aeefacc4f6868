/*
 * Static bitmap helpers: download an image, draw a View into a Bitmap, shrink a Bitmap or an image
 * file into a JPEG file, and copy a file into the system gallery. The outputs chain by type.
 * viewConversionBitmap returns a Bitmap that compressImage can write to a file, and that file's
 * path can go to insertImageToSystem. The methods share no state, and each reports failure in its
 * own way: no callback, null, "", or the original file.
 */
package com.brabenia.project.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：网络图片转 Bitmap、View 截图、压缩成文件、插入系统相册
 */
public class Image {

    /**
     * Callback for UrlToBitmap; it is called on the main thread, with a non-null bitmap, at most
     * once per call.
     */
    public interface ImageLoader {
        void success(Bitmap bitmap);
    }

    /**
     * 在子线程下载图片，成功后在主线程回调（回调里会直接操作 View）。下载或解码失败时不回调。
     */
    public static void UrlToBitmap(final String url, final ImageLoader imageLoader) {
        // Bound to the main looper so the callback can touch views even though the download runs
        // on a new thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(Global.getUrl(url)).openConnection();
                    // 5 s to connect and 10 s between reads, so a stalled server ends in the catch
                    // block instead of blocking the thread indefinitely.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);
                    InputStream is = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // decodeStream returns null for data it cannot decode, and the caller is then
                    // never called back.
                    if (bitmap == null) return;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageLoader.success(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.e("Image", "UrlToBitmap " + url, e);
                } finally {
                    // Runs after success, failure and the early return alike.
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * 把 View 当前显示的内容画成一张 Bitmap
     */
    public static Bitmap viewConversionBitmap(View view) {
        // A view not yet laid out has width or height 0, which createBitmap rejects; the minimum
        // of 1 gives a 1x1 bitmap instead.
        int w = Math.max(view.getWidth(), 1);
        int h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 把 Bitmap 压成不超过 100KB 的 JPEG 文件（应用的临时目录），质量从 100 逐步降到 10
     */
    public static File compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Each pass recompresses the original bitmap at 10 points lower quality. For example, 300
        // KB at 100, then 180 KB at 90, then 95 KB at 80 stops at 80. If even quality 10 stays
        // above 100 KB, the loop stops there and that larger output is written.
        while (baos.size() > 100 * 1024 && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        try {
            // createTempFile picks a unique name in the default temp directory; nothing here
            // deletes the file later.
            File file = File.createTempFile("share", ".jpg");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(baos.toByteArray());
            }
            return file;
        } catch (IOException e) {
            Log.e("Image", "compressImage", e);
            return null;
        }
    }

    /**
     * 把图片文件插入系统相册，返回它的 content:// 地址（分享时用）；插入失败时返回 ""
     */
    public static String insertImageToSystem(Context context, String imagePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(imagePath).getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // insert creates an empty gallery entry first; a null result means there is no entry, so
        // "" is returned without reading the file.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return "";
        }
        try (InputStream in = new FileInputStream(imagePath);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns no more bytes. If copying fails, the
            // inserted entry stays and "" is returned.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return uri.toString();
        } catch (IOException e) {
            Log.e("Image", "insertImageToSystem", e);
            return "";
        }
    }

    /**
     * 上传前压缩图片：长边缩到不超过 1280 像素，存成质量 80 的 JPEG 放在缓存目录
     */
    public static File compress(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles until the long side divided by it is at most 1280. For example,
        // 4000x3000 gives 4000, then 2000, then 1000, so sample is 4 and the decoded bitmap is
        // 1000x750. An unreadable file leaves outWidth and outHeight at -1, so sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // If decoding fails, the original file is returned unchanged, so callers always get a file
        // back.
        if (bitmap == null) return new File(path);
        // The timestamp makes names made at different milliseconds differ, so earlier outputs in
        // the cache directory are not overwritten.
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            return file;
        } catch (IOException e) {
            Log.e("Image", "compress", e);
            // Write errors also fall back to the original file.
            return new File(path);
        }
    }
}
