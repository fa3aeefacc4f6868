// Stand-in for the maker's helper library (com.shenl.utils): downloads a picture (Glide) into a
// file under the app's cache, for sharing several pictures at once.
package com.shenl.utils.MyUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareUtils {

    public interface CallBack {
        void Result(File file);
    }

    /** callBack hears (on the main thread) once the picture is in the file; not when it fails. */
    public static void CreateShareFile(Context context, final String imageUrl, final CallBack callBack) {
        final File dir = new File(context.getCacheDir(), "share");
        Glide.with(context.getApplicationContext()).asFile().load(imageUrl).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                dir.mkdirs();
                File file = new File(dir, EncryptUtils.MD5(imageUrl) + ".jpg");
                try (InputStream in = new FileInputStream(resource); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    PageUtils.showLog("CreateShareFile: " + e);
                    return;
                }
                callBack.Result(file);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
