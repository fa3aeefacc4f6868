// Stand-in for the maker's helper library (com.shenl.utils): images into ImageViews (Glide),
// runtime permissions, picking a photo from the gallery, compressing a picture and sampling a
// colour from a bitmap.
package com.shenl.utils.MyUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.shenl.utils.MyCallback.PermissionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /** Request code of getPermissions; the base activities hand its result to onPermissionsResult. */
    private static final int PERMISSION_REQUEST = 1001;
    /** Request code under which openPhoto's result comes back. */
    private static final int PHOTO_REQUEST = 1000;

    private static PermissionListener pendingListener;

    public static void setIvBitmap(Context context, String url, ImageView imageView) {
        glide(imageView).load(url).into(imageView);
    }

    /** size is the decode size in pixels; centerCrop crops the picture to the view's shape. */
    public static void setIvBitmap(Context context, String url, ImageView imageView, int size, boolean centerCrop) {
        RequestBuilder<Drawable> request = glide(imageView).load(url).override(size);
        if (centerCrop) {
            request = request.centerCrop();
        }
        request.into(imageView);
    }

    /** Loads tied to the application, so a reply after the screen has closed does no harm. */
    private static RequestManager glide(ImageView imageView) {
        return Glide.with(imageView.getContext().getApplicationContext());
    }

    /** Asks for the permissions not yet granted; the listener hears at once when all are. */
    public static void getPermissions(Activity activity, String[] permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
        } else {
            pendingListener = listener;
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }

    /** Called by the base activities' onRequestPermissionsResult. */
    public static void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST || pendingListener == null) {
            return;
        }
        PermissionListener listener = pendingListener;
        pendingListener = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }

    /** Opens the gallery; the picked photo comes back to onActivityResult with request code 1000. */
    public static void openPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PHOTO_REQUEST);
    }

    /** The file picked in a gallery result: a file: Uri as it is, other Uris copied to the cache. */
    public static File getFile(Activity activity, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while (in != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            PageUtils.showLog("getFile: " + e);
            return null;
        }
        return file;
    }

    /**
     * A JPEG copy of the picture in the cache, at the highest quality that keeps it within
     * maxKb kilobytes (quality 10 at least). The file itself when it is no picture.
     */
    public static File compress(Context context, String path, int maxKb) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return new File(path);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File file = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        } catch (IOException e) {
            return new File(path);
        }
        return file;
    }

    /** The colour of the pixel at (offset, offset), kept inside the bitmap. */
    public static int getBitmapColor(Bitmap bitmap, int offset) {
        int x = Math.min(offset, bitmap.getWidth() - 1);
        int y = Math.min(offset, bitmap.getHeight() - 1);
        return bitmap.getPixel(Math.max(x, 0), Math.max(y, 0));
    }
}
