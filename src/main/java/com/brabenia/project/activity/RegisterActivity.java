/*
 * Registers a new account and, on success, stores the session token and opens the main screen. The
 * send-code button checks the phone number, starts a countdown shown on that button and requests a
 * verification code. The flag field lets only one countdown run at a time. Register checks phone,
 * password and code, then posts every field together with the stored city. onDestroy cancels
 * whichever countdown is running.
 */
package com.brabenia.project.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brabenia.project.R;
import com.brabenia.project.utils.DateUtil;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.VerCode;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.CookieUtils;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.MyUtils.ValidUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

import org.xutils.http.RequestParams;

//注册页面
public class RegisterActivity extends BaseActivity {

    //登录帐号 ；验证码 ；昵称 ；邮箱 ； 密码 ；邀请人编号 ；
    private EditText et_loginName, et_securityCode, et_userName, et_email, et_password, et_referrerCode;
    /**
     * Sex is sent as the index of the checked button inside this group.
     */
    private RadioGroup rg_sex;//性别
    /**
     * Also serves as the countdown display while a code request is cooling down.
     */
    private TextView tv_sendCode;

    @Override
    protected int initLayout() {
        return R.layout.activity_register;
    }


    @Override
    public void initView() {
        et_loginName = findViewById(R.id.et_loginName);
        et_securityCode = findViewById(R.id.et_securityCode);
        et_userName = findViewById(R.id.et_userName);
        et_email = findViewById(R.id.et_email);
        rg_sex = findViewById(R.id.rg_sex);
        et_password = findViewById(R.id.et_password);
        et_referrerCode = findViewById(R.id.et_referrerCode);
        tv_sendCode = findViewById(R.id.tv_sendCode);
    }

    @Override
    public void initData() {
        StopNewWorkReceiver();
    }

    @Override
    public void initEvent() {
        tv_sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String et = et_loginName.getText().toString().trim();
                // An invalid phone only shows a toast; no countdown starts and no code is
                // requested.
                if (!ValidUtils.isPhone(et)) {
                    PageUtils.showToast(RegisterActivity.this, "请填写正确的手机号码");
                    return;
                }
                // flag turns false here and true only in the countdown's Finish callback, so
                // repeated taps during the countdown send no further codes.
                if (flag) {
                    flag = false;
                    // The returned timer is kept for onDestroy; the code is requested with the
                    // trimmed phone right after the countdown starts.
                    timer = DateUtil.RunTime(tv_sendCode, 120, new DateUtil.TimerListener() {
                        @Override
                        public void Finish() {
                            flag = true;
                        }
                    });
                    //发送验证码
                    VerCode.getCode(RegisterActivity.this, et, "1");
                }
            }
        });

    }


    /**
     * True while a new verification code may be requested.
     */
    private boolean flag = true;
    /**
     * Null until the first code is sent, and it is passed to DateUtil.cancle in onDestroy even
     * then.
     */
    private CountDownTimer timer;

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the countdown stops updating tv_sendCode once the
        // screen is gone.
        DateUtil.cancle(timer);
        super.onDestroy();
    }

    //注册
    public void Register(View view) {
        String et_l = et_loginName.getText().toString().trim();
        String AuthCode = et_securityCode.getText().toString().trim();
        String et_n = et_userName.getText().toString().trim();
        // With the second button checked this gives 1; with none checked, the id is -1,
        // findViewById returns null and indexOfChild gives -1.
        int sex = rg_sex.indexOfChild(rg_sex.findViewById(rg_sex.getCheckedRadioButtonId()));
        String et_e = et_email.getText().toString().trim();
        String et_p = et_password.getText().toString().trim();
        String et_c = et_referrerCode.getText().toString().trim();
        // Checks run in order phone, password, code, and the first failure stops with a toast;
        // nickname, email and referrer code are not checked and may be sent empty.
        if (!ValidUtils.isPhone(et_l)) {
            PageUtils.showToast(RegisterActivity.this, "请输入正确的注册手机号");
            return;
        }

        if (TextUtils.isEmpty(et_p)) {
            PageUtils.showToast(this, "用户密码不能为空");
            return;
        }

        if (TextUtils.isEmpty(AuthCode)) {
            PageUtils.showToast(this, "验证码不能为空");
            return;
        }

        RequestParams params = HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-user/userserver/user/register");
        params.addBodyParameter("loginName", et_l);//登录帐号
        params.addBodyParameter("userName", et_n);//用户名称
        params.addBodyParameter("email", et_e);//邮箱
        // The phone entered as login name is sent again as the phone number.
        params.addBodyParameter("phonenumber", et_l);//手机号码
        params.addBodyParameter("sex", sex + "");//用户性别
        params.addBodyParameter("password", et_p);//密码
        params.addBodyParameter("referrerCode", et_c);//邀请码
        params.addBodyParameter("securityCode", AuthCode);//验证码
        // City comes from the "address" preference, empty if it was never saved.
        params.addBodyParameter("city", SPutils.getString(this, "address", ""));//城市
        HttpConnect.getConnect(params, new HttpCallBack(RegisterActivity.this) {
            @Override
            public void onSuccess(String data) {

                // The token is read from the cookie store after the response and saved under
                // "token"; on failure nothing further happens here.
                if (HttpUrl.setMsgCode(RegisterActivity.this, data)) {
                    String string = CookieUtils.getCookie("token");
                    SPutils.putString(RegisterActivity.this, "token", string);
                    openActivity(Router.getRouterActivity("MainActivity"));
                    finish();
                }
            }
        });
    }
}
