// Stand-in for the Taobao sign-in service (com.shenl.mytree.Login.TaoBaoLogin). Taobao can't be
// had here: sign-in always succeeds for one fixed stand-in account, and the affiliate
// authorisation goes straight to its redirect (TaobaoUtils.CallBackUrl).
package com.shenl.mytree.Login;

import android.content.Context;

import com.shenl.mytree.Utils.TaobaoUtils;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.http.HttpConnect;

import org.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class TaoBaoLogin {

    public interface TaoBaoLoginCallBack {
        void onSuccess(int code, String message, String data);
    }

    public interface TkLoginCallBack {
        void onSuccess(String result);

        void onError(String msg);
    }

    public static void Login(TaoBaoLoginCallBack callBack) {
        callBack.onSuccess(0, "success", "");
    }

    /**
     * The affiliate authorisation ends in Taobao's redirect to TaobaoUtils.CallBackUrl: that
     * address is requested through the app's HTTP (HttpConnect) and what it answers is reported.
     */
    public static void tk_Login(Context context, final TkLoginCallBack callBack) {
        HttpConnect.getConnect(new RequestParams(TaobaoUtils.CallBackUrl), new HttpCallBack(context) {
            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onError(String.valueOf(ex));
            }
        });
    }

    /** The stand-in account: keys openId, nick and avatarUrl. */
    public static Map<String, String> getTaoBaoUserInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("openId", "standin-tb-openid");
        info.put("nick", "淘宝用户");
        info.put("avatarUrl", "");
        return info;
    }

    /** The stand-in keeps no session, so there is nothing to end. */
    public static void logout() {
    }
}
