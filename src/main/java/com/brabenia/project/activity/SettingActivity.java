/*
 * Drives a logged-in user's settings screen. initData checks for a stored token, and only then
 * marks the screen as logged in and requests the profile. The profile callback fills the views and
 * caches the phone number, WeChat number, avatar URL and name in fields, then chains a Taobao
 * authorization check. Every click handler does nothing until isLogin is set. The phone and WeChat
 * rows open SettingModifyActivity for a result, and onActivityResult writes the returned values
 * back into the same fields and views. The Taobao row and the logout button go through custom
 * confirmation dialogs before calling the matching server request.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabenia.project.R;
import com.brabenia.project.bean.sysUserInfoBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.shenl.mytree.Login.TaoBaoLogin;
import com.shenl.mytree.Login.WXlogin;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.BroadcastUtils;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.PhoneUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

public class SettingActivity extends BaseActivity {

    private ImageView iv_head;
    private TextView tv_nickName;
    private TextView tv_phoneNumber;
    private LinearLayout ll_wechatNo;
    private TextView tv_wechatNo;
    private ImageView iv_wechatNo;
    private TextView tv_lastLoginCity;
    private TextView tv_inviteCode;
    private Button bt_logout;
    private TextView tv_zfbNo;
    /**
     * Set only inside the getUserInfo callback, according to the login mode, and passed to the
     * invite QR screen. It stays null until the profile loads, or when the mode is neither "1" nor
     * "2".
     */
    private String imgTitleURL;
    private String userName;
    private TextView tv_taobaoEmpower;
    /**
     * Set true by getIsTaobaoTokenAuthorize or by a successful Taobao login, and set false by
     * relieveTaobaoTokenAuthorize. The Taobao row click uses it to choose between the unbind
     * dialog and the login flow.
     */
    private boolean isAuthorize=false;//是否授权
    /**
     * Set only in initData when a token exists and never reset in this class, so a screen opened
     * without a token keeps every handler below inert.
     */
    private boolean isLogin = false;
    private String phonenumber;
    /**
     * Stays -1 until the profile arrives. 0 means no WeChat number is bound and the row can be
     * edited; 1 means one is bound. Because the row only reacts to 0, clicks before the profile
     * loads are ignored.
     */
    private Integer isbindWechatNo =-1;
    private String wechatNo;
    private TextView tv_version;
    /**
     * Request codes let onActivityResult tell which launched screen is returning its result.
     */
    private static final int REQUEST_WECHATNO = 100;
    private static final int REQUEST_PHONENUMBER = 101;
    private static final int REQUEST_INVITECODE = 102;

    @Override
    protected int initLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        iv_head = findViewById(R.id.iv_head);
        tv_nickName = findViewById(R.id.tv_NickName);
        tv_phoneNumber = findViewById(R.id.tv_phoneNumber);
        ll_wechatNo = findViewById(R.id.ll_wechatNo);
        tv_wechatNo = findViewById(R.id.tv_wechatNo);
        iv_wechatNo = findViewById(R.id.iv_wechatNo);
        tv_lastLoginCity = findViewById(R.id.tv_lastLoginCity);
        tv_inviteCode = findViewById(R.id.tv_inviteCode);
        bt_logout = findViewById(R.id.bt_logout);
        tv_zfbNo = findViewById(R.id.tv_zfbNo);
        tv_taobaoEmpower = findViewById(R.id.tv_taobaoEmpower);
        tv_version = findViewById(R.id.tv_version);
    }

    @Override
    public void initData() {
        TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
        tv_pageTitle.setText("个人设置");
        tv_version.setText(PhoneUtils.getVersionName(this));
        // An empty default means no session is stored. In that case no profile request is sent,
        // and the labels keep whatever the layout defines.
        String token = SPutils.getString(this, "token", "");
        if (!TextUtils.isEmpty(token)){
            isLogin=true;
            getUserInfo();
        }
    }

    @Override
    public void initEvent() {
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.ll_phoneNumber).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor is started for a result so that onActivityResult can show the new
                // number under REQUEST_PHONENUMBER. Type "2" goes with the phone extra, while the
                // WeChat row sends type "1".
                if (isLogin){
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "2");
                    bundle.putString("phonenumber", phonenumber);
                    Intent intent = new Intent(SettingActivity.this, SettingModifyActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_PHONENUMBER);
                }
            }
        });
// 点击邀请二维码
        findViewById(R.id.ll_inviteCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    // The code is read from shared preferences rather than from tv_inviteCode, so
                    // an empty stored value opens nothing. The avatar URL and name passed along
                    // may still be null if the profile has not loaded yet.
                    String inviteCode = SPutils.getString(SettingActivity.this, "inviteCode", "");
                    if (!TextUtils.isEmpty(inviteCode)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("QrCode", inviteCode);
                        bundle.putString("imgURL", imgTitleURL);
                        bundle.putString("userName", userName);
                        openActivity(Router.getRouterActivity("INVITEQRCODEACTIVITY"), bundle);
                    }
                }
            }
        });

        findViewById(R.id.ll_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击我的标签
                if (isLogin) {
                    openActivity(Router.getRouterActivity("MyLabelActivity"));
                }
            }
        });
        // 点击淘宝授权
        findViewById(R.id.ll_taobaoEmpower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    // When already authorized, confirming the dialog calls the server to unbind.
                    // Otherwise Global.showAuth runs first, and only its success callback starts
                    // the Taobao login. A successful login updates just the local flag and label;
                    // no request is sent from here.
                    if (isAuthorize) {
                        showPopWindow2("是否决定解除淘宝授权？");
                    } else {
                        Global.showAuth(SettingActivity.this, new Global.TaskCallback() {
                            @Override
                            public void success() {
                                TaoBaoLogin.Login(new TaoBaoLogin.TaoBaoLoginCallBack() {
                                    @Override
                                    public void onSuccess(int code, String message, String resulte) {
                                        tv_taobaoEmpower.setText("已授权");
                                        isAuthorize = true;
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });

        // 点击注销账号
        findViewById(R.id.ll_destroyAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    openActivity(Router.getRouterActivity("UnsubscribeActivity"));
                }
            }
        });

        // 点击退出按钮
        bt_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    showPopWindow();
                }
            }
        });
        ll_wechatNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an unbound account (0) may edit. Once onActivityResult sets the value to 1,
                // later clicks are ignored.
                if (isLogin&&isbindWechatNo==0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    bundle.putString("wechatNo", wechatNo);
                    Intent intent = new Intent(SettingActivity.this,SettingModifyActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_WECHATNO);
                }
            }
        });

    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        String url = "https://m.shop.example/qr-consumer-user/userserver/user/getUserInfo";
        // The request URL goes through HttpUrl.getParams, and everything in the callback runs only
        // when HttpUrl.setMsgCode accepts the response.
        HttpConnect.getConnect(HttpUrl.getParams(this, url), new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(SettingActivity.this,result)){
                    StopNewWorkReceiver();
                    String data = JsonUtil.getFieldValue(result, "data");
                    // The bean supplies most fields, while the display names below are read from
                    // the raw data JSON by key.
                    sysUserInfoBean info = JsonUtil.parseJsonToBean(data, sysUserInfoBean.class);
                    //设置邀请码
                    tv_inviteCode.setText(info.getInviteCode());
                    //设置手机号
                    phonenumber = info.getPhonenumber();
                    tv_phoneNumber.setText(phonenumber);
                    isbindWechatNo = info.getIsbindWechatNo();
                    //绑定微信号检查
                    if (isbindWechatNo == 0){
                        tv_wechatNo.setVisibility(View.VISIBLE);
                        iv_wechatNo.setVisibility(View.VISIBLE);
                        tv_wechatNo.setText("未填写");
                    }else if (1 == isbindWechatNo){
                        wechatNo = info.getWechatNo();
                        tv_wechatNo.setText(wechatNo);
                        tv_wechatNo.setVisibility(View.VISIBLE);
                    }
                    //设置绑定支付宝设置
                    Integer isbindAlipayNo = info.getIsbindAlipayNo();
                    // Taken together, the two checks pass only when the value is 1, so the Alipay
                    // number is shown only for a bound account.
                    if (0 != isbindAlipayNo && 1 == isbindAlipayNo) {
                        tv_zfbNo.setText(info.getAlipayNo());
                    }
                    //设置城市
                    tv_lastLoginCity.setText(info.getLastLoginAdd());
                    // 设置头像
                    String imgLoginMode = info.getLoginMode();
                    // Mode "1" takes the WeChat avatar and the wechatName key, and mode "2" takes
                    // the Taobao ones. For any other mode, imgTitleURL and userName keep their
                    // earlier values, so the nickname label receives null on a first load.
                    if (imgLoginMode.equals("1")) {
                        imgTitleURL = info.getWechatHeadimgurl();
                        FileUtils.setIvBitmap(SettingActivity.this, imgTitleURL, iv_head);
                        userName = JsonUtil.getFieldValue(data, "wechatName");
                    } else if (imgLoginMode.equals("2")) {
                        imgTitleURL = info.getTaobaoHeadimgurl();
                        FileUtils.setIvBitmap(SettingActivity.this, imgTitleURL, iv_head);
                        userName = JsonUtil.getFieldValue(data, "taobaoName");
                    }
                    tv_nickName.setText(userName);
                    // Chained here so the Taobao check only runs after the profile response has
                    // been accepted.
                    getIsTaobaoTokenAuthorize();
                }
            }
        });
    }

    /**
     * 判断是否授权
     */
    private void getIsTaobaoTokenAuthorize() {
        String url = "https://m.shop.example/qr-consumer-user/userserver/user/getIsTaobaoTokenAuthorize";
        HttpConnect.getConnect(HttpUrl.getParams(this, url), new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                // Only code "0" changes anything. Any other code leaves the label and isAuthorize
                // as they were, and this response is not passed through HttpUrl.setMsgCode.
                String resultCode = JsonUtil.getFieldValue(result, "code");
                if ("0".equals(resultCode)) {
                    tv_taobaoEmpower.setText("已授权");
                    isAuthorize = true;
                }
            }
        });
    }

    /**
     * 解除授权
     */
    public void relieveTaobaoTokenAuthorize() {
        String url = "https://m.shop.example/qr-consumer-user/userserver/user/relieveTaobaoTokenAuthorize";
        HttpConnect.getConnect(HttpUrl.getParams(this, url), new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                // As with the check above, only code "0" clears the flag, so a refused unbind
                // keeps the row showing as authorized.
                String resultCode = JsonUtil.getFieldValue(result, "code");
                if ("0".equals(resultCode)) {
                    tv_taobaoEmpower.setText("未授权");
                    isAuthorize = false;
                }
            }
        });
    }

    /**
     * 退出登录
     */
    public void exitLogin() {
        String url = "https://m.shop.example/qr-consumer-user/userserver/user/exitLogin";
        HttpConnect.getConnect(HttpUrl.getParams(this, url), new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(SettingActivity.this,result)){
                    // Each third-party logout has its own try, so a WeChat failure is only logged
                    // and still lets the Taobao logout and the local clearing run.
                    try {
                        WXlogin.Logout(SettingActivity.this);
                    } catch (Exception e) {
                        PageUtils.showLog("微信退出不成功"+e.getMessage());
                    }
                    try {
                        TaoBaoLogin.logout();
                    } catch (Exception e) {
                        PageUtils.showLog("淘宝退出不成功"+e.getMessage());
                    }
                    // Clearing the token means the next initData sees no session. The user id,
                    // invite code and team flag are reset together so no value from the old
                    // account remains.
                    SPutils.putString(SettingActivity.this, "token", "");
                    SPutils.putString(SettingActivity.this, "userId", "");
                    SPutils.putString(SettingActivity.this, "inviteCode", "");
                    SPutils.putBoolean(SettingActivity.this, "isTeam", false);
                    // The login screen is started with isFinish set to true, and a "myInfo"
                    // broadcast goes out before this screen finishes.
                    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                    intent.putExtra("isFinish", true);
                    startActivity(intent);
                    BroadcastUtils.SendBroadcas(SettingActivity.this, "myInfo");
                    finish();
                }
            }
        });
    }

    /**
     * 自定义Dialog,退出登录
     */
    private void showPopWindow() {
        // The transparent window background lets the custom layout's own shape show. The width is
        // a fixed 800 pixels, and the height wraps the content.
        final Dialog dialog = new Dialog(this);

        //将自定义的布局设置给dialog
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View inflate = View.inflate(this, R.layout.dialog_exitlogin, null);
        dialog.addContentView(inflate, new ViewGroup.LayoutParams(800, ViewGroup.LayoutParams.WRAP_CONTENT));
        final TextView cancle = inflate.findViewById(R.id.tv_cancel);
        TextView confirm = inflate.findViewById(R.id.tv_confirm);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first because the exitLogin callback may finish this
                // activity.
                dialog.dismiss();
                exitLogin();
            }
        });

        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored. For RESULT_OK the returned Intent is read directly, so the
        // editor must return one carrying the expected extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_WECHATNO) {
                // Setting the flag to 1 and hiding the arrow puts the row in the same locked state
                // as a profile load with a bound number, so it cannot be edited again.
                wechatNo = data.getStringExtra("wechatNo");
                tv_wechatNo.setText(wechatNo);
                iv_wechatNo.setVisibility(View.GONE);
                isbindWechatNo=1;
            } else if (requestCode == REQUEST_PHONENUMBER) {
                phonenumber = data.getStringExtra("phoneNumber");
                tv_phoneNumber.setText(phonenumber);

            } else if (requestCode == REQUEST_INVITECODE) {
                // The invite code is refreshed from shared preferences, not from the returned
                // Intent, so whichever screen changed it must have stored it there.
                String inviteCode = SPutils.getString(SettingActivity.this, "inviteCode", "");
                tv_inviteCode.setText(inviteCode);
            }
        }
    }
    /**
     * 自定义Dialog,解除淘宝授权
     */
    private void showPopWindow2(String message) {
        // Builds the same kind of dialog as showPopWindow but with a caller-supplied message.
        // Confirming calls relieveTaobaoTokenAuthorize, so the label changes only if the server
        // answers with code "0".
        final Dialog dialog = new Dialog(this);
        //将自定义的布局设置给dialog
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View inflate = View.inflate(this, R.layout.dialog_clearmessage, null);

        dialog.addContentView(inflate, new ViewGroup.LayoutParams(800, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView msg = inflate.findViewById(R.id.tv_message);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        TextView tv_confirm = inflate.findViewById(R.id.tv_confirm);

        msg.setText(message);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                relieveTaobaoTokenAuthorize();
            }
        });
        dialog.show();
    }
}
