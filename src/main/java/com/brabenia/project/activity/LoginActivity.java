/*
 * Runs the login screen, which offers a phone number plus SMS code path that registers the account
 * and third-party authorization paths that post the collected profile to the login endpoint.
 * WeChat data arrives through a local "wxinfo" broadcast, and Taobao data through an SDK callback.
 * One UserBean collects fields from whichever path ran; register() sends all of them and then
 * calls Login with the bean's login mode. On a successful login the token, ids and flags are
 * written through SPutils and a broadcast is sent, then the screen closes or opens MainActivity
 * depending on the isFinish extra. The WeChat receiver and the countdown timer are released in
 * onDestroy.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.AgreementBean;
import com.brabenia.project.bean.UserBean;
import com.brabenia.project.utils.DateUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.VerCode;
import com.shenl.mytree.Login.TaoBaoLogin;
import com.shenl.mytree.Login.WXlogin;
import com.shenl.mytree.Utils.HttpUtils;
import com.shenl.mytree.Utils.JsonUtils;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.BroadcastUtils;
import com.shenl.utils.MyUtils.CookieUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.MyUtils.ValidUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

    private LinearLayout ll_userInfo;
    private LinearLayout ll_login, ll_explain;
    private EditText      et_phoneNumber, et_code;
    private TextView      tv_code,tv_userProtocol,tv_concealProtocol;
    private TextView tv_zh;
    private LinearLayout  ll_wx, ll_tb;
    /**
     * Open id from the latest third-party authorization, sent by Login as the openId body
     * parameter; it stays empty until WeChat or Taobao supplies one.
     */
    private String        ProOpenId = "";
    /**
     * The "wxinfo" listener registered by UserLogin("1"); the reference is kept so it can be
     * unregistered before re-registering, after a WeChat login, and in onDestroy.
     */
    private BroadcastReceiver receiver;
    /**
     * Shared across calls: a Taobao or WeChat profile gathered before a "not registered" reply
     * stays here, so the later phone registration sends it along.
     */
    private UserBean           userBean;
    private Dialog             dialog;
    /**
     * Read from the launching intent: when true, a successful login only closes this screen so the
     * caller resumes; otherwise MainActivity is opened first.
     */
    private boolean isFinish;
    /**
     * Countdown returned for the code button; it is kept only so onDestroy can cancel it.
     */
    private CountDownTimer timer;


    @Override
    protected int initLayout() {
        // Clearing just the light-status-bar bit with AND of its complement leaves the other
        // system UI flags as they were.
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~option);
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        ll_userInfo = findViewById(R.id.ll_userInfo);
        ll_login = findViewById(R.id.ll_login);
        ll_explain = findViewById(R.id.ll_explain);
        et_phoneNumber = findViewById(R.id.et_phoneNumber);
        et_code = findViewById(R.id.et_code);
        tv_code = findViewById(R.id.tv_code);
        ll_wx = findViewById(R.id.ll_wx);
        ll_tb = findViewById(R.id.ll_tb);
        tv_userProtocol = findViewById(R.id.tv_UserProtocol);
        tv_concealProtocol = findViewById(R.id.tv_ConcealProtocol);
        tv_zh = findViewById(R.id.tv_zh);
    }

    @Override
    public void initData() {
        userBean = new UserBean();
        // Defaults to false, so a launch without the extra ends by opening MainActivity.
        isFinish=getIntent().getBooleanExtra("isFinish",false);

        // setFlags replaces the paint's flag set with the underline flag, making both protocol
        // links draw underlined.
        tv_userProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_concealProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    }

    @Override
    public void initEvent() {
        // Mode strings "1" and "2" must match the branches in UserLogin and Login.
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLogin("1");
            }
        });
        ll_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLogin("2");
            }
        });

        // Finishing after opening the account-login screen keeps this screen off the back stack.
        tv_zh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(zh_LoginActivity.class);
                finish();
            }
        });
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check runs first so a blank field gets its own message instead of the
                // format error.
                String phoneNumber = et_phoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    PageUtils.showToast(LoginActivity.this, "手机号不能为空");
                } else if (!ValidUtils.isPhone(phoneNumber)) {
                    PageUtils.showToast(LoginActivity.this, "请填写正确的手机号");
                } else {
                    // The countdown starts right after the request call, without waiting for any
                    // result from it.
                    VerCode.getCode(LoginActivity.this, phoneNumber, "1");
                    timer = DateUtil.RunTime(tv_code, 120, new DateUtil.TimerListener() {
                        @Override
                        public void Finish() {
                            PageUtils.showLog("倒计时完毕");
                        }
                    });
                }

            }
        });

        // This button does not call Login directly: it fills the bean with phone, an empty
        // referrer and the code, then goes through register, which calls Login only if
        // registration succeeds.
        ll_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = et_phoneNumber.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    PageUtils.showToast(LoginActivity.this, "手机号不能为空");
                } else if (!ValidUtils.isPhone(phoneNumber)) {
                    PageUtils.showToast(LoginActivity.this, "请填写正确的手机号");
                } else if (TextUtils.isEmpty(code)) {
                    PageUtils.showToast(LoginActivity.this, "验证码不能为空");
                } else {
                    userBean.setLoginName(phoneNumber);
                    userBean.setReferrerCode("");
                    userBean.setSecurityCode(code);
                    register();
                }


            }
        });
        // Ids 1 and 2 must equal the agreementId values in the server's list, or getAgreement
        // opens nothing.
        tv_userProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 用户协议  2隐私协议
                getAgreement(1,"用户协议");
            }
        });
        tv_concealProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 用户协议  2隐私协议
                getAgreement(2,"隐私协议");

            }
        });

    }


    @Override
    protected void onDestroy() {
        // The null check is needed because the receiver only exists after a WeChat attempt and is
        // cleared after a WeChat login.
        if (receiver != null) {
            BroadcastUtils.StopBroadcast(this, receiver);
            receiver = null;
        }
        // Reached even when no code was ever requested, in which case timer is still null.
        DateUtil.cancle(timer);
        super.onDestroy();
    }

    /**
     * 用户登录
     * loginMode  登录方式  1 微信登录  2淘宝登录  3固定 openId 登录
     */
    public void UserLogin(String loginMode) {

        // 微信授权登录
        if ("1".equals(loginMode)) {
            // Unregistering first means repeated taps leave a single "wxinfo" listener, so
            // setWxInfo runs once per broadcast.
            if (receiver != null) {
                BroadcastUtils.StopBroadcast(this, receiver);
            }
            // Both getUserInfo branches below send the profile as a "wxinfo" broadcast, which
            // lands here and calls setWxInfo, which then calls Login("1").
            receiver = BroadcastUtils.StartBroadcast(this, "wxinfo", new BroadcastUtils.ReceiverListener() {
                @Override
                public void Receive(Intent intent) {
                    Bundle bundle = intent.getExtras();
                    setWxInfo(bundle);
                }
            });
            WXlogin.isValid(this, new HttpUtils.HttpCallBack() {
                @Override
                public void Success(String s) {
                    // The errcode from the token check decides the path: "0" fetches user info
                    // directly; any other value, including a missing field, refreshes the token
                    // first.
                    String errcode = JsonUtils.getFieldValue(s, "errcode");
                    if (!"0".equals(errcode)){  //刷新令牌
                        WXlogin.getRefreshToken(new WXlogin.TokenListener() {
                            @Override
                            public void success() {
                                WXlogin.getUserInfo(LoginActivity.this, new HttpUtils.HttpCallBack() {
                                    @Override
                                    public void Success(String s) {
                                        Log.e("devlog", s);
                                        // Keys name, headurl and openid are the ones setWxInfo
                                        // reads back.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("name", JsonUtil.getFieldValue(s, "nickname"));
                                        bundle.putString("headurl", JsonUtil.getFieldValue(s, "headimgurl"));
                                        bundle.putString("openid", JsonUtil.getFieldValue(s, "openid"));
                                        BroadcastUtils.SendBroadcas(LoginActivity.this, "wxinfo", bundle);
                                    }

                                    @Override
                                    public void Fail(int code) {
                                        Log.e("devlog", "获取失败:" + code);
                                    }
                                });

                            }

                            @Override
                            public void Fail() {
                                // A refresh failure only logs, so no broadcast is sent and Login
                                // is never reached.
                                PageUtils.showLog("刷新失败");
                            }
                        });
                    }else{
                        WXlogin.getUserInfo(LoginActivity.this, new HttpUtils.HttpCallBack() {
                            @Override
                            public void Success(String s) {
                                Bundle bundle = new Bundle();
                                bundle.putString("name", JsonUtil.getFieldValue(s, "nickname"));
                                bundle.putString("headurl", JsonUtil.getFieldValue(s, "headimgurl"));
                                bundle.putString("openid", JsonUtil.getFieldValue(s, "openid"));
                            PageUtils.showToast(LoginActivity.this,JsonUtil.getFieldValue(s, "openid"));
                            BroadcastUtils.SendBroadcas(LoginActivity.this, "wxinfo", bundle);

                            }

                            @Override
                            public void Fail(int code) {
                                Log.e("devlog", "获取失败:" + code);
                                PageUtils.showLog("获取失败😂");
                            }
                        });
                    }

                }

                @Override
                public void Fail(int code) {
                    // A network failure only logs; the receiver registered above stays until the
                    // next tap or onDestroy.
                    Log.e("devlog", "网络错误:" + code);
                }
            });
        }

        // 淘宝授权登录
        if ("2".equals(loginMode)) {
            // The Taobao SDK login runs only after Global.showAuth reports success.
            Global.showAuth(this, new Global.TaskCallback() {
                @Override
                public void success() {
                    TaoBaoLogin.Login(new TaoBaoLogin.TaoBaoLoginCallBack() {

                        @Override
                        public void onSuccess(int code, String message, String data) {
                            Map<String, String> info = TaoBaoLogin.getTaoBaoUserInfo();
                            // The open id serves both as ProOpenId for Login and as taobaoOpenid,
                            // so a later register carries it.
                            ProOpenId = info.get("openId");
                            userBean.setTaobaoName( info.get("nick"));
                            userBean.setTaobaoHeadimgurl( info.get("avatarUrl"));
                            userBean.setTaobaoOpenid(info.get("openId"));
                            // Stored so register can call Login again with the same mode after the
                            // account is created.
                            userBean.setLoginMode(loginMode);
                            Login(loginMode);

                        }
                    });
                }
            });

        }

        // 使用固定 openId 登录
        if ("3".equals(loginMode)) {
            // Mode "3" logs in with a fixed openId and loginMode=1 in the query string and no
            // body; the success handler persists the same fields as Login.
            HttpConnect.getConnect(HttpUrl.getParams(LoginActivity.this,"https://m.shop.example/qr-consumer-user/userserver/user/login?openId=OPEN_ID_PLACEHOLDER&loginMode=1"), new HttpCallBack(this) {
                @Override
                public void onSuccess(String result) {
                    String data = JsonUtil.getFieldValue(result, "data");
                    // The token comes from the "token" cookie set by the response, not from the
                    // response body.
                    String token = CookieUtils.getCookie("token");
                    SPutils.putString(LoginActivity.this, "token", token);
                    SPutils.putString(LoginActivity.this, "userId", JsonUtil.getFieldValue(data, "userId"));
                    SPutils.putString(LoginActivity.this, "inviteCode", JsonUtil.getFieldValue(data, "inviteCode"));
                    // A missing or non-numeric level makes Integer.parseInt throw before the
                    // remaining fields are saved.
                    SPutils.putInt(LoginActivity.this, "level", Integer.parseInt(JsonUtil.getFieldValue(data, "level")));
                    SPutils.putString(LoginActivity.this,"phonenumber",JsonUtil.getFieldValue(data, "phonenumber"));
                    SPutils.putString(LoginActivity.this,"referrerCode",JsonUtil.getFieldValue(data, "referrerCode"));
                    String isTeam = JsonUtil.getFieldValue(data, "isTeam");
                    // Only "1" maps to true; any other value, including an absent field, stores
                    // false.
                    if ("1".equals(isTeam)) {
                        SPutils.putBoolean(LoginActivity.this, "isTeam", true);
                    } else {
                        SPutils.putBoolean(LoginActivity.this, "isTeam", false);
                    }

                    BroadcastUtils.SendBroadcas(LoginActivity.this,"myInfo");
                    if (isFinish){
                        finish();
                    }else {
                        openActivity(Router.getRouterActivity("MainActivity"));
                        finish();
                    }
                }
            });
        }

    }

    // 收到微信用户信息后登录
    public void setWxInfo(Bundle bundle) {
        // Reads the keys written by the getUserInfo callbacks; the same openid goes into ProOpenId
        // and wechatOpenid.
        ProOpenId = (String) bundle.get("openid");
        userBean.setWechatName( (String) bundle.get("name") );
        userBean.setWechatHeadimgurl((String) bundle.get("headurl"));
        userBean.setWechatOpenid((String) bundle.get("openid"));
        // Mode "1" is stored so that, after a "not registered" reply, register can repeat the
        // WeChat login.
        userBean.setLoginMode("1");
        PageUtils.showLog("获取到" + bundle.get("name"));

        Login("1");
    }

    // 登录接口
    public void Login(String loginMode) {

        // The body always has openId, loginMode and city; the profile pair depends on the mode,
        // and mode "3" adds neither.
        RequestParams params = HttpUrl.getParams(LoginActivity.this, "https://m.shop.example/qr-consumer-user/userserver/user/login");
        params.addBodyParameter("openId", ProOpenId);
        if ("1".equals(loginMode)){
            params.addBodyParameter("wechatName",userBean.getWechatName());
            params.addBodyParameter("wechatHeadimgurl",userBean.getWechatHeadimgurl());
        }
        if ("2".equals(loginMode)){
            params.addBodyParameter("taobaoName",userBean.getTaobaoName());
            params.addBodyParameter("taobaoHeadimgurl",userBean.getTaobaoHeadimgurl());
        }
        params.addBodyParameter("loginMode", loginMode);  //登录类型 1微信授权登录, 2淘宝授权登录
        // An empty string is sent when no city was ever saved.
        params.addBodyParameter("city", SPutils.getString(this,"city",""));

        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                // Only code "0" persists a session; "100012" switches the UI, and any other code
                // leads to no action in this method.
                String code = JsonUtil.getFieldValue(result, "code");
                if ("0".equals(code)) {
                    String data = JsonUtil.getFieldValue(result, "data");
                    PageUtils.showLog("登录结果=" + data);
                    // As in mode "3", the token is read from the cookie the login response set.
                    String token = CookieUtils.getCookie("token");
                    SPutils.putString(LoginActivity.this, "token",token );
                    SPutils.putString(LoginActivity.this, "inviteCode", JsonUtil.getFieldValue(data, "inviteCode"));
                    SPutils.putString(LoginActivity.this, "userId", JsonUtil.getFieldValue(data, "userId")); // 用户ID
                    SPutils.putInt(LoginActivity.this, "level", Integer.parseInt(JsonUtil.getFieldValue(data, "level")));
                    SPutils.putString(LoginActivity.this, "loginMode", loginMode); // 登录类型
                    SPutils.putString(LoginActivity.this,"referrerCode",JsonUtil.getFieldValue(data, "referrerCode"));
                    // The avatar and nickname saved come from whichever third party supplied them.
                    if ("1".equals(loginMode) ){   // 微信登录
                        SPutils.putString(LoginActivity.this, "headerImg", userBean.getWechatHeadimgurl());   // 头像
                        SPutils.putString(LoginActivity.this, "nickName", userBean.getWechatName());
                    }
                    if ("2".equals(loginMode) ){  // 淘宝登录
                        SPutils.putString(LoginActivity.this, "headerImg", userBean.getTaobaoHeadimgurl());
                        SPutils.putString(LoginActivity.this, "nickName", userBean.getTaobaoName());
                    }
                    String isTeam = JsonUtil.getFieldValue(data, "isTeam");
                    SPutils.putString(LoginActivity.this,"phonenumber",JsonUtil.getFieldValue(data, "phonenumber"));
                    // Action strings are case-sensitive, so this "myinfo" broadcast and the
                    // "myInfo" one below reach receivers registered for different actions.
                    BroadcastUtils.SendBroadcas(LoginActivity.this,"myinfo"); // 通知

                    PageUtils.showLog("isTeam="+isTeam);
                    if ("1".equals(isTeam)) {
                        SPutils.putBoolean(LoginActivity.this, "isTeam", true);
                    } else {
                        SPutils.putBoolean(LoginActivity.this, "isTeam", false);
                    }
                    PageUtils.showLog("开始发广播");
                    // This uses loginMode from the response data, not the argument; clearing the
                    // field afterwards keeps onDestroy from unregistering the same receiver again.
                    if ("1".equals(JsonUtil.getFieldValue(data, "loginMode"))){   // 微信登录先注销广播
                        BroadcastUtils.StopBroadcast(LoginActivity.this, receiver); // 注销微信登录广播
                        receiver = null;
                    }
                    BroadcastUtils.SendBroadcas(LoginActivity.this, "myInfo");
                    PageUtils.showLog("广播发送完毕");

                    // The same ending as mode "3": close only, or open MainActivity and then
                    // close.
                    if (isFinish){
                        finish();
                    }else {
                        openActivity(Router.getRouterActivity("MainActivity"));
                        finish();
                    }

                } else if ("100012".equals(code)) {   //100012  用户未注册
                    PageUtils.showLog("code="+code);
                    // The phone form is shown and the third-party buttons hidden; the user then
                    // enters phone and code, and the login button's register call sends them with
                    // the third-party profile still in userBean.
                    ll_userInfo.setVisibility(View.VISIBLE);
                    ll_wx.setVisibility(View.GONE);
                    ll_tb.setVisibility(View.GONE);
                    ll_explain.setVisibility(View.GONE);
                }
            }

        });
    }

    // 注册接口
    public void register() {
        // Every bean field is sent, so fields from a path that was not used go out with whatever
        // the bean holds for them.
        RequestParams params = HttpUrl.getParams(LoginActivity.this, "https://m.shop.example/qr-consumer-user/userserver/user/register");
        params.addBodyParameter("loginName",userBean.getLoginName() );
        params.addBodyParameter("referrerCode", userBean.getReferrerCode());
        params.addBodyParameter("securityCode", userBean.getSecurityCode());
        params.addBodyParameter("taobaoName", userBean.getTaobaoName());
        params.addBodyParameter("taobaoHeadimgurl", userBean.getTaobaoHeadimgurl());
        params.addBodyParameter("taobaoOpenid", userBean.getTaobaoOpenid());
        params.addBodyParameter("wechatName", userBean.getWechatName());
        params.addBodyParameter("wechatHeadimgurl", userBean.getWechatHeadimgurl());
        params.addBodyParameter("wechatOpenid", userBean.getWechatOpenid());
        params.addBodyParameter("loginMode", userBean.getLoginMode());

        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                PageUtils.showLog("注册信息＝"+result);
                // Success is judged by HttpUrl.setMsgCode returning true; only then is Login
                // repeated with the bean's mode, which completes the session.
                if (HttpUrl.setMsgCode(LoginActivity.this, result)) {
                    Login(userBean.getLoginMode());
                }
            }
        });
    }

    // 1 用户协议  2 隐私政策
    private void getAgreement(int agreementId,String title) {
        // The whole agreement list is fetched on each tap, and the entry is picked on the client
        // by id.
        HttpConnect.getConnect(HttpUrl.getParams(LoginActivity.this, "https://m.shop.example/qr-consumer-user/userserver/user/getAgreement"), new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                PageUtils.showLog(result);
                if (HttpUrl.setMsgCode(LoginActivity.this, result)) {
                    String data = JsonUtil.getFieldValue(result, "data");
                    List<AgreementBean> agreementBeans = JsonUtil.parseJsonToList(data, new TypeToken<List<AgreementBean>>() {
                    }.getType());
                    // A null or empty list, or a list with no matching id, opens nothing.
                    if (agreementBeans!=null&&agreementBeans.size() > 0 ){
                        for (int i=0;i<agreementBeans.size();i++ ){
                            // Worked case: tapping the privacy link passes 2, so the loop skips
                            // the entry with id 1, opens the one with id 2 and then stops at the
                            // break.
                            if (agreementBeans.get(i).getAgreementId() == agreementId){
                                Bundle bundle = new Bundle();
                                bundle.putString("title",title );
                                // The content goes into the bundle with the title, and
                                // WebViewTextActivity receives both under the keys "title" and
                                // "content".
                                bundle.putString("content", agreementBeans.get(i).getAgreementContent());
                                openActivity(Router.getRouterActivity("WebViewTextActivity"),bundle );
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

}
