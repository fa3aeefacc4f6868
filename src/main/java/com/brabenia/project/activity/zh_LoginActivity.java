/*
 * Signs a user in with an account name and password typed into two fields. Login takes a View, the
 * shape of a click handler. It checks that both fields are non-empty, then posts the name, the
 * hashed password and loginMode 3. On code "0" it stores the session token and user fields through
 * SPutils, sends broadcasts and finishes. Any other code shows the server's msg as a toast.
 */
package com.brabenia.project.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brabenia.project.R;
import com.brabenia.project.utils.HttpUrl;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.BroadcastUtils;
import com.shenl.utils.MyUtils.CookieUtils;
import com.shenl.utils.MyUtils.EncryptUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

import org.xutils.http.RequestParams;

public class zh_LoginActivity extends BaseActivity {
    private EditText et_loginName,et_password;
    @Override
    protected void initView() {
        ((TextView)findViewById(R.id.tv_pageTitle)).setText("账号登录");
        et_loginName=findViewById(R.id.et_loginName);
        et_password=findViewById(R.id.et_password);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    public void Login(View view) {
        // Both inputs are trimmed, and the name is checked first, so only one toast shows at a
        // time; with both fields empty, only the account message appears.
        String loginName=et_loginName.getText().toString().trim();
        String password=et_password.getText().toString().trim();
        if (TextUtils.isEmpty(loginName)){
            PageUtils.showToast(this,"账号不能为空");
            return;
        }else if (TextUtils.isEmpty(password)){
            PageUtils.showToast(this,"密码不能为空");
            return;
        }
        RequestParams params=HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-user/userserver/user/login");
        params.addBodyParameter("loginName",loginName);
        // The password is never sent as typed: the request carries the EncryptUtils.MD5 result,
        // lowercased.
        params.addBodyParameter("password",EncryptUtils.MD5(password).toLowerCase());
        params.addBodyParameter("loginMode","3");
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String s) {
                // code is compared as a string, so only the exact value "0" counts as success.
                String msgcode=JsonUtil.getFieldValue(s,"code");
                String msg=JsonUtil.getFieldValue(s,"msg");
                if ("0".equals(msgcode)){
                    String data=JsonUtil.getFieldValue(s,"data");
                    // The token is read from the cookie store after the response, not from the
                    // body, so it relies on the server having set a "token" cookie.
                    String token=CookieUtils.getCookie("token");
                    SPutils.putString(zh_LoginActivity.this,"token",token);
                    SPutils.putString(zh_LoginActivity.this,"inviteCode",JsonUtil.getFieldValue(data,"inviteCode"));
                    SPutils.putString(zh_LoginActivity.this,"userId",JsonUtil.getFieldValue(data,"userId"));
                    // level arrives as a string field and is parsed into an int before storage.
                    SPutils.putInt(zh_LoginActivity.this,"level",Integer.parseInt(JsonUtil.getFieldValue(data,"level")));
                    SPutils.putString(zh_LoginActivity.this,"loginMode","3");
                    // isTeam is stored below as a boolean: only "1" maps to true, and anything
                    // else, including a missing field, maps to false.
                    String isTeam=JsonUtil.getFieldValue(data,"isTeam");
                    SPutils.putString(zh_LoginActivity.this,"phonenumber",JsonUtil.getFieldValue(data,"phonenumber"));
                    SPutils.putString(zh_LoginActivity.this,"referrerCode",JsonUtil.getFieldValue(data,"referrerCode"));
                    // One broadcast goes out before isTeam is stored, under "myinfo", and another
                    // after it, under "myInfo".
                    BroadcastUtils.SendBroadcas(zh_LoginActivity.this,"myinfo");
                    if ("1".equals(isTeam)){
                        SPutils.putBoolean(zh_LoginActivity.this,"isTeam",true);
                    }else {
                        SPutils.putBoolean(zh_LoginActivity.this,"isTeam",false);
                    }
                    BroadcastUtils.SendBroadcas(zh_LoginActivity.this,"myInfo");
                    // The screen closes only on success, so a failed attempt leaves the fields in
                    // place for a retry.
                    finish();
                }else {
                    PageUtils.showToast(zh_LoginActivity.this,msg);
                }
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_zh__login;
    }
}
