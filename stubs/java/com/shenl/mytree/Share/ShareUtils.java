// Stand-in for the share-target picker (com.shenl.mytree.Share.ShareUtils): a plain list dialog
// with a friend and a Moments entry for each platform given.
package com.shenl.mytree.Share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    private final String[] platforms;

    public ShareUtils(String[] platforms) {
        this.platforms = platforms;
    }

    public interface onItemClickListener {
        void onItemClick(ShareBean bean);
    }

    /** A share target: platform name (e.g. "WeiXin") and type 0 friend, 1 Moments. */
    public static class ShareBean {
        public String proName;
        public int type;
    }

    public void ShowShare(Activity activity, final onItemClickListener listener) {
        final List<ShareBean> targets = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (String platform : platforms) {
            for (int type = 0; type < 2; type++) {
                ShareBean bean = new ShareBean();
                bean.proName = platform;
                bean.type = type;
                targets.add(bean);
                labels.add(("WeiXin".equals(platform) ? "微信" : platform) + (type == 0 ? "好友" : "朋友圈"));
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onItemClick(targets.get(which));
                    }
                })
                .show();
    }
}
