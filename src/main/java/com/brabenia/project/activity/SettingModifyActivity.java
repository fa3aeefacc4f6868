/*
 * Edits one user profile field chosen by the "type" extra: "1" WeChat ID, "2" phone number with an
 * SMS code, "3" inviter code, "4" team name. initLayout reads the type, initView inflates only the
 * matching ViewStub and pre-fills it from the extras, and initEvent wires the save button to
 * validate that field and call the matching update method. Each update method posts to the same
 * user update endpoint, and when HttpUrl.setMsgCode accepts the response it returns the new value
 * as a RESULT_OK extra and finishes. Only type "2" wires the code button, which is gated by the
 * sendCode flag and a countdown that onDestroy cancels.
 */
package com.brabenia.project.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabenia.project.R;
import com.brabenia.project.utils.DateUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.VerCode;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.MyUtils.ValidUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

import org.xutils.http.RequestParams;

public class SettingModifyActivity extends BaseActivity {

    /**
     * Only the views of the selected type are looked up, so the others stay null; the click
     * handlers touch only the fields of the current type.
     */
    private EditText et_wechatNo;
    private EditText et_phoneNumber;
    private EditText et_inviteNo;
    private EditText et_teamName;
    private LinearLayout ll_wechatNo;
    private EditText et_code;
    private TextView tv_getCode;
    private String type;
    private String phonenumber;
    private String wechatNo;

    @Override
    protected int initLayout() {
        // Read here, before initView, because initView, initEvent and the save handler all branch
        // on it; a value other than "1" to "4" inflates no stub and makes the save button do
        // nothing.
        type = (String) getIntent().getExtras().get("type");
        return R.layout.activity_settingmodify;
    }

    @Override
    public void initView() {
        TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
        if ("1".equals(type)) {//微信
            tv_pageTitle.setText("添加微信号");
            ((ViewStub)findViewById(R.id.vs_wechatNo)).inflate();
            ll_wechatNo = findViewById(R.id.ll_wechatNo);
            et_wechatNo = findViewById(R.id.et_wechatNo);
            wechatNo = (String) getIntent().getExtras().get("wechatNo");
            et_wechatNo.setText(wechatNo);
            // Puts the cursor after the pre-filled text; TextUtils.isEmpty also covers a missing
            // extra, so a null value skips this.
            if (!TextUtils.isEmpty(wechatNo))
                et_wechatNo.setSelection(wechatNo.length());

        } else if ("2".equals(type)) {//手机号
            tv_pageTitle.setText("修改手机号");
            ((ViewStub)findViewById(R.id.vs_phonemodify)).inflate();
            et_phoneNumber = findViewById(R.id.et_phoneNumber);
            et_code = findViewById(R.id.et_Code);
            tv_getCode = findViewById(R.id.tv_getCode);

            // The incoming extra key is "phonenumber", while updateUserPhone returns the new
            // number under "phoneNumber".
            phonenumber = (String) getIntent().getExtras().get("phonenumber");
            et_phoneNumber.setText(phonenumber);
            if (!TextUtils.isEmpty(phonenumber))
                et_phoneNumber.setSelection(phonenumber.length());
        } else if ("3".equals(type)) {
            tv_pageTitle.setText("绑定邀请人");
            ((ViewStub)findViewById(R.id.vs_inviteNo)).inflate();
            et_inviteNo = findViewById(R.id.et_inviteNo);
        }else if ("4".equals(type)) {
            tv_pageTitle.setText("团队名称修改");
            ((ViewStub)findViewById(R.id.vs_teamName)).inflate();
            String teamName = (String) getIntent().getExtras().get("teamName");
            et_teamName = findViewById(R.id.et_teamName);
            // The team name is shown as passed, with no cursor move as in the other branches.
            et_teamName.setText(teamName);
        }
    }

    @Override
    public void initData() {
        StopNewWorkReceiver();
    }

    @Override
    public void initEvent() {
        TextView tv_desc = findViewById(R.id.tv_desc);
        tv_desc.setText("保存");
        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(type)) {//微信
                    // WeChat ID and team name are checked and sent untrimmed, while the phone
                    // branch trims its inputs.
                    if (TextUtils.isEmpty(et_wechatNo.getText().toString())) {
                        PageUtils.showToast(SettingModifyActivity.this, "请输入内容");
                        return;
                    }
                    // Gold-coin task "11" is started on the save tap itself, before the update
                    // request and independent of its outcome; its success callback does nothing.
                    Global.doGoldcoinTask(SettingModifyActivity.this, "11", new Global.TaskCallback() {
                        @Override
                        public void success() {

                        }
                    });
                    updateUserWechatNo("wechatNo", et_wechatNo.getText().toString());
                } else if ("2".equals(type)) {//手机号
                    String phoneNumber = et_phoneNumber.getText().toString().trim();
                    String securityCode = et_code.getText().toString().trim();

                    // Checks run in order, empty number, number format, empty code, and the first
                    // failure shows a toast and stops, so no request is sent.
                    if (TextUtils.isEmpty(phoneNumber)) {
                        PageUtils.showToast(SettingModifyActivity.this, "手机号码不能为空");
                        return;
                    }
                    if (!ValidUtils.isPhone(phoneNumber)) {
                        PageUtils.showToast(SettingModifyActivity.this, "请输入正确的注册手机号");
                        return;
                    }
                    if (TextUtils.isEmpty(securityCode)) {
                        PageUtils.showToast(SettingModifyActivity.this, "验证码不能为空");
                        return;
                    }
                    updateUserPhone(phoneNumber, securityCode);
                } else if ("3".equals(type)) {
                    // The user's own invite code stored in SPutils, compared below so a user
                    // cannot bind themselves as their inviter.
                    String inviteCode = SPutils.getString(SettingModifyActivity.this, "inviteCode", "");
                    if (TextUtils.isEmpty(et_inviteNo.getText().toString())) {
                        PageUtils.showToast(SettingModifyActivity.this, "请输入邀请码");
                        return;
                    }
                    if (inviteCode.equals(et_inviteNo.getText().toString())) {
                        PageUtils.showToast(SettingModifyActivity.this, "不能绑定自己的邀请码");
                        return;
                    }
                    updateUserInviteCode("inviteCode", et_inviteNo.getText().toString());
                }else if("4".equals(type)){
                    if (TextUtils.isEmpty(et_teamName.getText().toString())) {
                        PageUtils.showToast(SettingModifyActivity.this, "请输入团队名称");
                        return;
                    }
                    updateUserTeamName(et_teamName.getText().toString());
                }
            }
        });
        if ("2".equals(type)) {//手机号
            tv_getCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sendCode is false from the moment a code is requested until the countdown's
                    // Finish callback, so taps during the countdown are ignored.
                    if (sendCode) {
                        String phone = et_phoneNumber.getText().toString().trim();
                        if (TextUtils.isEmpty(phone)) {
                            PageUtils.showToast(SettingModifyActivity.this, "手机号码不能为空");
                            return;
                        }
                        if (!ValidUtils.isPhone(phone)) {
                            PageUtils.showToast(SettingModifyActivity.this, "请输入正确的注册手机号");
                            return;
                        }
                        // The flag is cleared before the countdown starts and the code is
                        // requested, with 120 passed to DateUtil.RunTime on the button itself.
                        sendCode = false;
                        timer = DateUtil.RunTime(tv_getCode, 120, new DateUtil.TimerListener() {
                            @Override
                            public void Finish() {
                                sendCode = true;
                            }
                        });
                        VerCode.getCode(SettingModifyActivity.this, phone, "2");
                    }
                }
            });
        }
    }

    /**
     * Shared between the code button handler, which clears it, and the countdown's Finish
     * callback, which sets it back.
     */
    private boolean sendCode = true;
    private CountDownTimer timer;

    @Override
    protected void onDestroy() {
        // timer is still null here if no code was requested on this screen.
        DateUtil.cancle(timer);
        super.onDestroy();
    }

    /**
     * 修改
     *
     * @param key
     * @param value
     */
    public void updateUserWechatNo(String key, final String value) {
        RequestParams params = HttpUrl.getParams(this, "https://m.app.example/qr-consumer-user/userserver/user/updateUser");
        // The save handler passes "wechatNo" as the key.
        params.addBodyParameter(key, value);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String response) {

                // On a rejected response nothing else happens, so the screen stays open with the
                // entered value.
                if (HttpUrl.setMsgCode(SettingModifyActivity.this, response)) {
                    Intent intent = new Intent();
                    intent.putExtra("wechatNo", value);
                    setResult(RESULT_OK, intent);
                    finish();
                    PageUtils.showToast(SettingModifyActivity.this, "保存成功");
                }
            }
        });
    }

    /**
     * 修改手机号
     *
     * @param phoneNumber
     * @param securityCode
     */
    public void updateUserPhone(final String phoneNumber, String securityCode) {
        RequestParams params = HttpUrl.getParams(this, "https://m.app.example/qr-consumer-user/userserver/user/updateUser");
        // The new number and the code the user typed are sent together in one request.
        params.addBodyParameter("phonenumber", phoneNumber);
        params.addBodyParameter("securityCode", securityCode);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String response) {

                if (HttpUrl.setMsgCode(SettingModifyActivity.this, response)) {
                    Intent intent = new Intent();
                    // Callers read the result under "phoneNumber", not the "phonenumber" key used
                    // for the incoming extra.
                    intent.putExtra("phoneNumber", phoneNumber);
                    setResult(RESULT_OK, intent);
                    finish();
                    Toast.makeText(SettingModifyActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    private void updateUserTeamName(final String teamname){
        RequestParams params = HttpUrl.getParams(this, "https://m.app.example/qr-consumer-user/userserver/user/updateUser");
        // Only the team name is sent; the caller reads it back from the result under "teamName".
        params.addBodyParameter("teamName", teamname);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String response) {

                if (HttpUrl.setMsgCode(SettingModifyActivity.this, response)) {
                    Intent intent = new Intent();
                    intent.putExtra("teamName", teamname);
                    setResult(RESULT_OK, intent);
                    finish();
                    PageUtils.showToast(SettingModifyActivity.this, "修改成功");
                }
            }
        });
    }

    /**
     * @param key
     * @param value 修改推荐人
     */
    private void updateUserInviteCode(String key, final String value) {
        RequestParams params = HttpUrl.getParams(this, "https://m.app.example/qr-consumer-user/userserver/user/updateUser");
        // The value is posted as "referrerCode".
        params.addBodyParameter("referrerCode", value);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String response) {

                if (HttpUrl.setMsgCode(SettingModifyActivity.this, response)) {
                    // On success the code is saved locally under "referrerCode", gold-coin task
                    // "8" is started, and only then is the result set and the screen closed.
                    SPutils.putString(SettingModifyActivity.this, "referrerCode", value);
                    Global.doGoldcoinTask(SettingModifyActivity.this, "8", new Global.TaskCallback() {
                        @Override
                        public void success() {

                        }
                    });
                    Intent intent = new Intent();
                    intent.putExtra("referrerCode", value);
                    setResult(RESULT_OK, intent);
                    finish();
                    PageUtils.showToast(SettingModifyActivity.this, "修改成功");
                }
            }
        });
    }
}
