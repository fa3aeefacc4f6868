// Stand-in for the WeChat sign-in service (com.shenl.mytree.Login.WXlogin). WeChat can't be had
// here: the session is always valid and belongs to one fixed stand-in account, so the login
// screen goes on to its own server request.
package com.shenl.mytree.Login;

import android.content.Context;

import com.shenl.mytree.Utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WXlogin {

    static final String OPENID = "standin-wx-openid";
    static final String NICKNAME = "微信用户";
    static final String HEADIMGURL = "";

    public interface TokenListener {
        void success();

        void Fail();
    }

    /** Answers like WeChat's token check: errcode 0 means the access token is valid. */
    public static void isValid(Context context, HttpUtils.HttpCallBack callBack) {
        callBack.Success("{\"errcode\":0,\"errmsg\":\"ok\"}");
    }

    public static void getRefreshToken(TokenListener listener) {
        listener.success();
    }

    /** Answers with the stand-in account's nickname, headimgurl and openid. */
    public static void getUserInfo(Context context, HttpUtils.HttpCallBack callBack) {
        try {
            JSONObject user = new JSONObject();
            user.put("openid", OPENID);
            user.put("nickname", NICKNAME);
            user.put("headimgurl", HEADIMGURL);
            callBack.Success(user.toString());
        } catch (JSONException e) {
            callBack.Fail(-1);
        }
    }

    /** The stand-in keeps no session, so there is nothing to end. */
    public static void Logout(Context context) {
    }
}
