/*
 * Holds the server base addresses and the request and reply helpers that the server calls in these
 * utilities share. getParams builds a request with a 2000 ms connect timeout and the stored token
 * as a header. setMsgCode then reads the reply's code to tell the caller whether to continue, and
 * on code 100001 logs out of both login libraries, clears the stored session keys and opens the
 * login screen.
 */
package com.brabenia.project.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.shenl.mytree.Login.TaoBaoLogin;
import com.shenl.mytree.Login.WXlogin;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.http.HttpConnect;

import org.xutils.http.RequestParams;

public class HttpUrl {

    public static final String BASE = "https://m.shop.example/";
    public static final String BASE_HOME = BASE + "qr-consumer-homepage/homepageserver/";
    public static final String BASE_MY = BASE + "qr-consumer-user/userserver/";

    public static final String BASE_REGISTER = "http://m.shop.example:8384/register/index.html?inviteCode=";

    /**
     * Ends in state=, so Global.getUserInfo appends a userId to form the callback URL.
     */
    public static final String callbackurl = BASE + "qr-consumer-user/userserver/user/getTaobaoAccessToken?view=wap&state=";

    public static final String SCHEME = "appscheme://app.example:9999/main";

    /**
     * Returns true only for codes "0" and "500103"; any other code shows the reply's msg as a
     * toast and returns false.
     */
    public static boolean setMsgCode(Activity activity, String jsonStr) {
        String code = JsonUtil.getFieldValue(jsonStr, "code");
        if ("0".equals(code) || "500103".equals(code)) {
            return true;
        } else if ("100001".equals(code)) {
            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // The top activity is compared with the login screen below, so the login screen is not
            // started on top of itself.
            ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
            ComponentName cn = info.topActivity;
            // Logout errors from either library are swallowed, so the local session is still
            // cleared.
            try {
                WXlogin.Logout(activity);
                TaoBaoLogin.logout();
            } catch (Exception e) {
                PageUtils.showLog("");
            }
            // An empty token makes Global.isLogin return false from now on.
            SPutils.putString(activity, "token", "");
            SPutils.putString(activity, "userId", "");
            SPutils.putBoolean(activity, "isTeam", false);
            String className = cn.getClassName();
            if (!className.equals(Router.getRouterActivity("LoginActivity").getName())) {
                Intent intent = new Intent(activity, Router.getRouterActivity("LoginActivity"));
                intent.putExtra("isFinish", true);
                activity.startActivity(intent);
            }

            PageUtils.showToast(activity, JsonUtil.getFieldValue(jsonStr, "msg"));
        } else {
            PageUtils.showToast(activity, JsonUtil.getFieldValue(jsonStr, "msg"));

        }
        return false;
    }

    public static CountDownTimer xsqgTimer;

    public static RequestParams getParams(Context context, String url) {
        RequestParams params = new RequestParams();
        params.setUri(url);
        params.setConnectTimeout(2000);
        params.addHeader("token", SPutils.getString(context, "token", ""));
        return params;
    }


    public static void getRelationId(Activity activity, String authCode) {
        RequestParams params = getParams(activity, HttpUrl.BASE_MY + "user/getRelationId");
        params.addBodyParameter("sessionKey", authCode);
        HttpConnect.getConnect(params, new HttpCallBack(activity) {
            @Override
            public void onSuccess(String result) {
                PageUtils.showLog(result);
            }
        });
    }

}
