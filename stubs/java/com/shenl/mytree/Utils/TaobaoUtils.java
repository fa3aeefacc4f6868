// Stand-in for the Taobao SDK's page opener (com.shenl.mytree.Utils.TaobaoUtils). The Taobao app
// can't be had here: the link is handed to whatever the device opens links with.
package com.shenl.mytree.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class TaobaoUtils {

    /** Where the Taobao authorisation ends (the app sets it before TaoBaoLogin.tk_Login). */
    public static String CallBackUrl = "";

    public interface OpenPageCallBack {
        void success(List<String> orderIds, List<String> tradeIds);
    }

    /**
     * Opens url. No trade can be made without the Taobao app, so callBack is never told of
     * orders.
     */
    public static void openDetailsByUrl(Activity activity, String platform, String url, String backUrl,
                                        Map<String, String> extra, OpenPageCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            Log.e("TaobaoUtils", "no link to open");
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e("TaobaoUtils", "nothing opens " + url);
        }
    }
}
