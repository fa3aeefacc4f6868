/*
 * Two groups of static helpers. getCode sends a verification-code request. The visibility helpers
 * decide whether earnings text is shown. Those helpers ask isTeamMember, which reads the saved
 * "token" and "isTeam" preferences. They set the target View to VISIBLE or GONE and return the
 * same decision, so callers can branch on it without checking the view.
 */
package com.brabenia.project.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.http.HttpConnect;

import org.xutils.http.RequestParams;

import java.math.BigDecimal;

/**
 * 短信验证码，以及佣金/收益说明是否对当前用户显示
 */
public class VerCode {

    /**
     * 请服务器给 phone 发送验证码。type 是验证码的用途（登录/注册/注销为 "1"，换绑手机为 "2"）。
     * 成功时提示服务器返回的 msg，失败由 setMsgCode 提示。
     */
    public static void getCode(final Activity activity, String phone, String type) {
        RequestParams params = HttpUrl.getParams(activity, HttpUrl.BASE_MY + "user/sendSecurityCode");
        // The request body carries phonenumber and type in addition to what getParams puts in.
        params.addBodyParameter("phonenumber", phone);
        params.addBodyParameter("type", type);
        HttpConnect.getConnect(params, new HttpCallBack(activity) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(activity, result)) {
                    // The toast shows the server's own msg text, so its wording comes from the
                    // server.
                    PageUtils.showToast(activity, JsonUtil.getFieldValue(result, "msg"));
                }
            }
        });
    }

    /**
     * 佣金只给已登录的推广团队成员看（登录时保存的 "isTeam"，退出或登录失效时清掉），
     * 且金额大于 0 才显示。target 按结果显示或隐藏（GONE），返回是否显示。
     */
    public static boolean commissionIsShow(Context context, View target, double amount) {
        // Zero or negative amounts hide the view even for team members; 0.0 gives GONE.
        boolean show = isTeamMember(context) && amount > 0;
        target.setVisibility(show ? View.VISIBLE : View.GONE);
        return show;
    }

    public static boolean commissionIsShow(Context context, View target, BigDecimal amount) {
        // A null BigDecimal counts as 0 and hides the view; otherwise doubleValue is used, which
        // can round very precise amounts.
        return commissionIsShow(context, target, amount == null ? 0 : amount.doubleValue());
    }

    /**
     * 收益说明（赚多少、返利说明等）同样只给已登录的团队成员看，target 按结果显示或隐藏
     */
    public static boolean getShowContent(Context context, View target) {
        boolean show = isTeamMember(context);
        target.setVisibility(show ? View.VISIBLE : View.GONE);
        return show;
    }

    private static boolean isTeamMember(Context context) {
        // Both must hold: a non-empty saved token, and an isTeam flag that reads true.
        return !TextUtils.isEmpty(SPutils.getString(context, "token", ""))
                && SPutils.getBoolean(context, "isTeam");
    }
}
