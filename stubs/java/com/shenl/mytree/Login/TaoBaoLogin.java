// Stand-in for the Taobao sign-in service (com.shenl.mytree.Login.TaoBaoLogin). Taobao can't be
// had here: sign-in always succeeds for one fixed stand-in account.
package com.shenl.mytree.Login;

import android.content.Context;

import com.shenl.mytree.Utils.TaobaoUtils;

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
     * The affiliate authorisation would end at TaobaoUtils.CallBackUrl; with no Taobao here it
     * reports that address as its result.
     */
    public static void tk_Login(Context context, TkLoginCallBack callBack) {
        callBack.onSuccess(TaobaoUtils.CallBackUrl);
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
