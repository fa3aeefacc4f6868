/*
 * Lets a logged-in user delete their account after confirming with an SMS code. The confirm button
 * reads the stored phone number and opens a dialog with that number filled in, a code field, a
 * get-code button and a confirm button. Get-code checks the number and asks VerCode to send a
 * code. The `sendCode` flag and the countdown `timer` stop repeat requests, and both are reset
 * when the dialog is dismissed. Dialog confirm passes the entered code to Logout. If the server
 * accepts it, Logout closes all activities, blanks the stored login keys and opens the login
 * screen.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabenia.project.R;
import com.brabenia.project.utils.DateUtil;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.VerCode;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.PhoneUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.MyUtils.ValidUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.application.AppManager;
import com.shenl.utils.http.HttpConnect;

import org.xutils.http.RequestParams;

public class UnsubscribeActivity extends BaseActivity {
    private TextView tv_confim,tv_cancel;
    /**
     * True while a new code may be requested. The get-code handler clears it, and the countdown's
     * Finish callback or the dialog's dismissal sets it back.
     */
    private boolean sendCode=true;
    /**
     * Holds the countdown from the latest code request. It stays null until the first request, and
     * each new request replaces it.
     */
    private CountDownTimer timer;
    @Override
    protected int initLayout() {
        return R.layout.activity_unsubscribe;
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown before the activity goes away, so it does not keep running against
        // the dialog's views.
        DateUtil.cancle(timer);
        super.onDestroy();
    }

    @Override
    public void initView() {
        tv_confim=findViewById(R.id.tv_confim);
        tv_cancel=findViewById(R.id.tv_cancel);
    }

    @Override
    public void initData() {
        ((TextView)findViewById(R.id.tv_pageTitle)).setText("账号注销");
        StopNewWorkReceiver();
    }

    @Override
    public void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the number saved at login. A blank value means no one is logged in, so no
                // dialog opens.
                String phone = SPutils.getString(UnsubscribeActivity.this, "phonenumber","");
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(UnsubscribeActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                }else{
                    showVerCodeDialog(phone);
                }
            }
        });
    }
    private void showVerCodeDialog(String phone){
        // The dialog's views are looked up on this inflated layout, not through the activity's own
        // findViewById.
        View view = View.inflate(this, R.layout.updataphone_layou, null);//实例化对话框布局
        EditText et_phoneNumber = view.findViewById(R.id.et_phoneNumber);
        ImageView ivClose=view.findViewById(R.id.iv_close);
        EditText et_Code= view.findViewById(R.id.et_Code);
        TextView tv_getCode= view.findViewById(R.id.tv_getCode);
        Button button= view.findViewById(R.id.bt_confirm);
        // Fills in the stored number. The field stays editable, so both handlers below validate it
        // again before using it.
        et_phoneNumber.setText(phone);
        Dialog dialog = new Dialog(this);//创建对话框
        // A transparent window background lets the layout's own background define what the dialog
        // looks like.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(view);//把布局放进对话框里
        // Any dismissal, including back or an outside tap, cancels the countdown and allows a new
        // request. The next dialog therefore starts fresh.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DateUtil.cancle(timer);
                sendCode=true;
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DateUtil.cancle(timer);
            }
        });
        tv_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sendCode){
                    String phoneNumber = et_phoneNumber.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        PageUtils.showToast(UnsubscribeActivity.this, "手机号码不能为空");
                        return;
                    }else if (!ValidUtils.isPhone(phoneNumber)) {
                        PageUtils.showToast(UnsubscribeActivity.this, "请输入正确的注册手机号");
                        return;
                    }
                    // The flag is cleared before the countdown starts, so repeated taps send no
                    // further code requests until the timer's Finish callback or the dialog's
                    // dismissal sets it back to true.
                    sendCode=false;
                    // Shows the countdown on tv_getCode itself, and its Finish callback re-enables
                    // requests. It starts before the request is sent, so a tap during the
                    // countdown is ignored.
                    timer = DateUtil.RunTime(tv_getCode,120, new DateUtil.TimerListener() {
                        @Override
                        public void Finish() {
                            sendCode=true;
                        }
                    });
                    VerCode.getCode(UnsubscribeActivity.this,phoneNumber,"1");
                }

            }
        });
        // Checks the number, then its format, then that a code was entered; the first failure
        // shows a toast and stops. Only when all three pass is the code sent to Logout.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = et_phoneNumber.getText().toString().trim();
                String code=et_Code.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    PageUtils.showToast(UnsubscribeActivity.this, "手机号码不能为空");
                    return;
                }else  if (!ValidUtils.isPhone(phoneNumber)) {
                    PageUtils.showToast(UnsubscribeActivity.this, "请输入正确的注册手机号");
                    return;
                }
                else if (TextUtils.isEmpty(code)) {
                    PageUtils.showToast(UnsubscribeActivity.this, "验证码不能为空");
                    return;
                }else{
                    Logout(code);
                }
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();//获取对话框当前的参数值
        // The dialog takes 80% of the width PhoneUtils reports. For example, 1080 becomes 864,
        // with the height fitted to the content.
        layoutParams.width = (int) (PhoneUtils.getPhoneWidth(this) * 0.8); //宽度
        layoutParams.gravity= Gravity.CENTER;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);//设置生效
        dialog.show();//把对话框显示出来就行了
    }
    /**
     * 注销账号
     */
    public void Logout(String securityCode) {
        // The request carries only the code. The account is whatever HttpUrl.getParams attaches
        // for the current session.
        RequestParams params= HttpUrl.getParams(UnsubscribeActivity.this,"https://m.shop.example/qr-consumer-user/userserver/user/logout");
        params.addBodyParameter("securityCode",securityCode);
        HttpConnect.getConnect(params, new HttpCallBack(UnsubscribeActivity.this) {
            @Override
            public void onSuccess(String response) {
                // Nothing changes locally unless HttpUrl.setMsgCode accepts the response.
                if(HttpUrl.setMsgCode( UnsubscribeActivity.this,response)){
                    PageUtils.showToast(UnsubscribeActivity.this,"注销成功");
                    // Finishes the activities AppManager tracks before the stored keys are
                    // blanked. The login screen then opens on a fresh stack.
                    AppManager.getAppManager().finishAllActivity();
                    SPutils.putString(UnsubscribeActivity.this,"token","");
                    SPutils.putString(UnsubscribeActivity.this,"inviteCode","");
                    SPutils.putString(UnsubscribeActivity.this,"userId","");
                    SPutils.putBoolean(UnsubscribeActivity.this,"isTeam",false);
                    // Once phonenumber is empty, the confirm button on this screen prompts for
                    // login again.
                    SPutils.putString(UnsubscribeActivity.this,"phonenumber","");
                    openActivity(Router.getRouterActivity("LOGINACTIVITY"));
                }
            }
        });
    }
}
