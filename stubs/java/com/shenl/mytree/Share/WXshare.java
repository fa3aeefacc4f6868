// Stand-in for WeChat sharing (com.shenl.mytree.Share.WXshare). WeChat can't be had here: text
// and links go to the system share sheet, pictures are only logged.
package com.shenl.mytree.Share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

public class WXshare {

    /** scene 0 is a friend, 1 the Moments; the share sheet does not tell them apart. */
    public static void ShareUrl(Context context, int scene, String url, String title, String description, Bitmap thumb) {
        ShareText(context, scene, title + "\n" + description + "\n" + url);
    }

    public static void ShareText(Context context, int scene, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Log.e("WXshare", "nothing to share with");
        }
    }

    public static void ShareImage(Context context, int scene, Bitmap bitmap) {
        Log.i("WXshare", "no WeChat here; picture not shared"
                + (bitmap == null ? "" : " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")"));
    }
}
