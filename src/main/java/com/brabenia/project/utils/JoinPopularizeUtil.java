/*
 * Runs the team-join flow: fetch the agreement list, show the agreement with id 3 in a dialog
 * whose title text is tappable, and on agreement send the join request. A successful join fires
 * gold-coin task "9", sets isTeam true in SPutils, opens MyTeamActivity and broadcasts
 * getMemberLevelInfo. The type argument passes through every step and only decides who opens the
 * agreement text: 1 needs a MainActivity, 2 a BaseActivity, and any other value makes the title
 * tap do nothing.
 */
package com.brabenia.project.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.activity.MainActivity;
import com.brabenia.project.bean.AgreementBean;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.BroadcastUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

import org.xutils.http.RequestParams;

import java.util.List;

public class JoinPopularizeUtil {

    //加入推广
    //type为1时由MainActivity打开协议页，为2时由BaseActivity打开
    public static void getPopularizeAgreement(final Activity mActivity, final int type) {
        RequestParams params = HttpUrl.getParams(mActivity, HttpUrl.BASE_MY + "user/getAgreement");
        HttpConnect.getConnect(params, new HttpCallBack(mActivity) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(mActivity, result)) {
                    String data = JsonUtil.getFieldValue(result, "data");
                    List<AgreementBean> agreementBeans = JsonUtil.parseJsonToList(data, new TypeToken<List<AgreementBean>>() {
                    }.getType());
                    // Shows only the first agreement with id 3; an empty list or no match shows
                    // nothing.
                    if (agreementBeans != null && agreementBeans.size() > 0) {
                        for (int i = 0; i < agreementBeans.size(); i++) {
                            if (agreementBeans.get(i).getAgreementId() == 3) {
                                showPopularizeAgreementDialog(mActivity, agreementBeans.get(i), type);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    private static void showPopularizeAgreementDialog(final Activity mActivity, final AgreementBean agreementBean, final int type) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        View inflate = View.inflate(mActivity, R.layout.agreement_dialog, null);

        // The content width is a fixed 800 px, not scaled to the screen.
        dialog.addContentView(inflate, new ViewGroup.LayoutParams(800, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv_agreement = inflate.findViewById(R.id.tv_content);
        String clickStr = "\u3000\u3000欢迎您来到千社联盟APP，我们是一个为您自用省钱、分享赚钱的一站式生活社区，您可以在本平台畅快的享受各种优惠与便捷服务!\n" +
                "\u3000\u3000如果您想组建团队并推广本平台，请先仔细阅读《千社联盟推广协议》，再决定是否同意签约，以确保您的权益！";
        final SpannableString spannableString = new SpannableString(
                clickStr);
        // A transparent highlight keeps the tapped title from being tinted.
        tv_agreement.setHighlightColor(mActivity.getResources().getColor(
                android.R.color.transparent));
        // The span starts where the bracketed title occurs in clickStr and ends after its length,
        // so exactly the title is clickable.
        int xieyi = clickStr.indexOf("《千社联盟推广协议》");

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "千社联盟推广协议");
                bundle.putString("content", agreementBean.getAgreementContent());
                if (type == 1) {
                    ((MainActivity) mActivity).openActivity(Router.getRouterActivity("WebViewTextActivity"), bundle);
                } else if (type == 2) {
                    ((BaseActivity) mActivity).openActivity(Router.getRouterActivity("WebViewTextActivity"), bundle);
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mActivity, R.color.themeTitle));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, xieyi, xieyi + "《千社联盟推广协议》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_agreement.setText(spannableString);
        // LinkMovementMethod is needed for taps to reach the ClickableSpan's onClick.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.show();


        // Agreeing dismisses the dialog and sends the join request; disagreeing below only
        // dismisses.
        inflate.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getJoinTeam(mActivity, type);
            }
        });
        inflate.findViewById(R.id.tv_noAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });


    }


    private static void getJoinTeam(final Activity mActivity, final int joinType) {
        RequestParams params = HttpUrl.getParams(mActivity, HttpUrl.BASE_MY + "user/joinTeam");
        HttpConnect.getConnect(params, new HttpCallBack(mActivity) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(mActivity, result)) {
                    // Task 9 is fired without waiting for it; the steps below run at once and its
                    // result is ignored.
                    Global.doGoldcoinTask(mActivity, "9", new Global.TaskCallback() {
                        @Override
                        public void success() {

                        }
                    });
                    // isTeam true makes Global.PageToGo's dialog branch show the already-joined
                    // toast next time.
                    SPutils.putBoolean(mActivity, "isTeam", true);
                    Intent intent = new Intent(mActivity, Router.getRouterActivity("MyTeamActivity"));
                    mActivity.startActivity(intent);
                    BroadcastUtils.SendBroadcas(mActivity,"getMemberLevelInfo");


                }
            }
        });

    }

}
