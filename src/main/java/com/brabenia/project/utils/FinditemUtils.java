/*
 * Sends like and unlike requests for a shared post. Once HttpUrl.setMsgCode accepts the reply, it
 * updates the count text and icon and sets the FxBean's like count and flag to match. The bean is
 * the local state that both methods read and change. The add call sends the id as a body
 * parameter, while the delete call puts it in the query string. FindItemCallBack is the click hook
 * for a post item.
 */
package com.brabenia.project.utils;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.project.R;
import com.brabenia.project.bean.FxBean;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.http.HttpConnect;

import org.xutils.http.RequestParams;

/**
 * 分享列表的操作
 */
public class FinditemUtils {

    /**
     * 点赞
     *
     * @param item
     */
    public static void addSysDiscussLikeCount(Activity activity, final FxBean item,
                                              final ImageView iv, final TextView tv) {
        RequestParams mParams = HttpUrl.getParams(activity,
                "https://shop.example/qr-consumer-homepage/homepageserver/community/addCommunityLikeCount");
        mParams.addBodyParameter("id", item.getId() + "");
        HttpConnect.getConnect(mParams, new HttpCallBack(activity) {
            @Override
            public void onSuccess(String str) {
                // The view and the bean change only after the reply is accepted. The new count is
                // the bean's count plus one, not a value read from the reply; for example, 4
                // becomes 5.
                if (HttpUrl.setMsgCode(activity, str)) {
                    int likeCount = item.getLikeCount() + 1;
                    tv.setText(likeCount + "");
                    iv.setImageResource(R.mipmap.praise1);
                    item.setLikeCount(likeCount);
                    item.setIsFlag(true);
                }
            }
        });
    }

    /**
     * 取消点赞
     *
     * @param item
     */
    public static void delSysDiscussLikeCount(Activity activity, final FxBean item,
                                              final ImageView iv, final TextView tv) {
        String url = "https://shop.example/qr-consumer-homepage/homepageserver/community/delCommunityLikeCount" +
                        "?id=" + item.getId();
        RequestParams mParams = HttpUrl.getParams(activity,url);
        HttpConnect.getConnect(mParams, new HttpCallBack(activity) {
            @Override
            public void onSuccess(String str) {
                if (HttpUrl.setMsgCode(activity, str)) {
                    int likeCount = item.getLikeCount() - 1;
                    // A count that drops to zero shows the label "点赞" instead of "0". Example: 1
                    // becomes 0 and shows the label, while 3 becomes "2".
                    if (likeCount == 0) {
                        tv.setText("点赞");
                    } else {
                        tv.setText(likeCount + "");
                    }
                    iv.setImageResource(R.mipmap.praise0);

                    item.setLikeCount(likeCount);
                    item.setIsFlag(false);
                }
            }
        });
    }

    /**
     * 分享的点击事件
     */
    public interface FindItemCallBack {
        void onClick(FxBean item);
    }

}
