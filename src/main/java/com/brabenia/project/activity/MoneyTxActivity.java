/*
 * Lets the user request a withdrawal of their balance to an Alipay account. initData reads the
 * upper limit from the "money" extra and starts getUserInfo. That reply sets isbindAlipayNo and
 * prepares the form; until it arrives the field stays 3, and submitting only shows a retry toast.
 * The submit handler validates the form, then calls tx directly for a bound account (1), or chains
 * checkRealName, updateUser and tx for an unbound one (0). Each step starts only after the
 * previous reply passes HttpUrl.setMsgCode, while a text watcher recolours an over-limit amount
 * and shows the fee as it is typed.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brabenia.project.R;
import com.brabenia.project.bean.sysUserBean;
import com.brabenia.project.utils.DecimalUtil;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.customDialog;
import com.brabenia.project.view.CashierInputFilter;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.ValidUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

import java.math.BigDecimal;

import org.xutils.http.RequestParams;

public class MoneyTxActivity extends BaseActivity {

    private TextView tv_desc,tv_fee,tv_maxTxMoney,tv_allTx,tv_tx;
    private EditText et_name,et_idCard,et_zfbNo,et_txMoney;
    private LinearLayout ll_idCard;
    /**
     * Upper bound for the amount, parsed from the "money" extra. The submit check and the text
     * colour both compare against it.
     */
    private double maxMoney;
    /**
     * Account state from the user info reply: 1 means an Alipay account is already bound and 0
     * means it is not. The starting value 3 marks that no reply has been handled yet.
     */
    private int isbindAlipayNo=3;

    @Override
    protected int initLayout() {
        return R.layout.activity_moneytx;
    }

    @Override
    public void initView() {
        tv_desc=findViewById(R.id.tv_desc);

        et_name=findViewById(R.id.et_name);
        ll_idCard=findViewById(R.id.ll_idCard);
        et_idCard=findViewById(R.id.et_idCard);
        et_zfbNo=findViewById(R.id.et_zfbNo);
        et_txMoney=findViewById(R.id.et_txMoney);

        tv_fee=findViewById(R.id.tv_fee);
        tv_maxTxMoney=findViewById(R.id.tv_maxTxMoney);
        tv_allTx=findViewById(R.id.tv_allTx);
        tv_tx=findViewById(R.id.bt_tx);
    }

    @Override
    public void initData() {
        ((TextView)findViewById(R.id.tv_pageTitle)).setText("提现申请");
        tv_desc.setText("提现记录");

        // The "money" extra is required: parseDouble throws on a missing or non-numeric value.
        Bundle bundle=getIntent().getExtras();
        String money=(String)bundle.get("money");
        maxMoney=Double.parseDouble(money);
        tv_maxTxMoney.setText("可提现 "+DecimalUtil.formatBigDecimal45(new BigDecimal(money)));

        // CashierInputFilter shapes what can be typed into the amount field, and the text watcher
        // below parses that text directly.
        InputFilter[] filters = { new CashierInputFilter()};
        et_txMoney.setFilters(filters);

        // The request is asynchronous, so isbindAlipayNo stays 3 until its reply is handled.
        getUserInfo();
    }

    @Override
    public void initEvent() {
        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(Router.getRouterActivity("MoneyTxRecordActivity"));
            }
        });

        tv_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name=et_name.getText().toString();
                if(TextUtils.isEmpty(name)){
                    Toast.makeText(MoneyTxActivity.this,"请输入姓名",Toast.LENGTH_SHORT).show();
                    return;
                }
                String idCard=et_idCard.getText().toString();
                // The ID card number is checked only for unbound accounts, because only that path
                // sends it to checkRealName.
                if(isbindAlipayNo==0){
                    if(TextUtils.isEmpty(idCard)){
                        PageUtils.showToast(MoneyTxActivity.this,"请输入身份证号");
                        return;
                    }else if(!ValidUtils.isIdCard(idCard)){
                        PageUtils.showToast(MoneyTxActivity.this,"身份证号格式错误");
                        return;
                    }
                }
                String zfbNo=et_zfbNo.getText().toString();
                if(TextUtils.isEmpty(zfbNo)){
                    PageUtils.showToast(MoneyTxActivity.this,"请输入支付宝账号");
                    return;
                }else if(!ValidUtils.isEmail(zfbNo)&&!ValidUtils.isPhone(zfbNo)){
                    PageUtils.showToast(MoneyTxActivity.this,"支付宝账号格式错误");
                    return;
                }
                String txMoneyStr=et_txMoney.getText().toString();
                if(TextUtils.isEmpty(txMoneyStr)){
                    Toast.makeText(MoneyTxActivity.this,"请输入提现金额",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example with maxMoney 20: 4 fails the minimum of 5, 25 fails the upper bound,
                // and 10 goes on to the account-state branch.
                double txMoney=Double.parseDouble(txMoneyStr);
                if(txMoney < 5){
                    Toast.makeText(MoneyTxActivity.this,"提现金额必须大于或等于5元",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(txMoney > maxMoney){
                    Toast.makeText(MoneyTxActivity.this,"提现金额必须小于或等于可提现金额",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any state other than 3, 0 or 1 falls through every branch, and nothing is sent.
                if(isbindAlipayNo==3){
                    PageUtils.showToast(MoneyTxActivity.this,"暂无获取到提现数据，请返回重试");
                }else if(isbindAlipayNo==0){
                    checkRealName(name,idCard,zfbNo,txMoney);
                }else if(isbindAlipayNo==1){
                    tx(txMoney);
                }
            }
        });

        tv_allTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field with the full available amount. Setting the text fires the
                // watcher, so the colour and fee update as well.
                et_txMoney.setText(DecimalUtil.formatBigDecimal45Strip0(new BigDecimal(maxMoney)));
            }
        });

        et_txMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!TextUtils.isEmpty(editable.toString())){
                    // Keeps the cursor at the end, including after setText from the withdraw-all
                    // button.
                    et_txMoney.setSelection(editable.length());
                    if(Double.parseDouble(editable.toString()) > maxMoney){
                        et_txMoney.setTextColor(ContextCompat.getColor(MoneyTxActivity.this, R.color.themeTitle));
                    }else{
                        et_txMoney.setTextColor(Color.parseColor("#8a000000"));
                    }
                    // The fee is 0.6% of the amount with a floor of 1.0. For example, 100 gives
                    // 0.6 and is shown as "1.0", while 500 gives 3.0 and is shown through
                    // formatBigDecimal45.
                    BigDecimal b = BigDecimal.valueOf(Double.valueOf(editable.toString()));
                    BigDecimal wDeposit=new BigDecimal(0.006);
                    BigDecimal fee=b.multiply(wDeposit);
                    if(fee.compareTo(BigDecimal.ONE)==-1){
                        tv_fee.setText("1.0");
                    }else{
                        String txFee=DecimalUtil.formatBigDecimal45(fee);
                        tv_fee.setText(txFee);
                    }
                }else{
                    // An empty field shows a fee of "0.0" rather than the 1.0 minimum.
                    tv_fee.setText("0.0");
                }
            }
        });
    }

    //获取用户支付宝账号信息
    private void getUserInfo() {
        RequestParams params = HttpUrl.getParams(this,"https://m.example/qr-consumer-user/userserver/user/getUserInfo?");
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                if(HttpUrl.setMsgCode(MoneyTxActivity.this,result)){
                    StopNewWorkReceiver();
                    String data=JsonUtil.getFieldValue(result,"data");
                    sysUserBean userBean=JsonUtil.parseJsonToBean(data,sysUserBean.class);
                    // Only a reply that passes setMsgCode updates the state. Otherwise it stays 3
                    // and submission is refused.
                    isbindAlipayNo=userBean.getIsbindAlipayNo();
                    if(isbindAlipayNo==1){
                        et_zfbNo.setText(userBean.getAlipayNo());
                        // The name is the WeChat name when it is non-empty, else the Taobao name.
                        // Both fields are then locked, so the bound account is used as it is.
                        et_name.setText(!TextUtils.isEmpty(userBean.getWechatName())?userBean.getWechatName():userBean.getTaobaoName());
                        et_zfbNo.setEnabled(false);
                        et_name.setEnabled(false);
                    }else if(isbindAlipayNo==0){
                        // Unbound users get the ID card row and editable fields, since
                        // checkRealName needs the name and ID number they type.
                        ll_idCard.setVisibility(View.VISIBLE);
                        et_name.setEnabled(true);
                        et_zfbNo.setEnabled(true);
                    }
                }
            }
        });
    }

    //实名认证接口
    public void checkRealName(String userName, String idcard, String zfbNo, double txMoney) {
        // First step of the unbound path: sends the typed name and ID number. Only a passing reply
        // moves on to updateUser, which carries the account and amount through.
        RequestParams requestParams= HttpUrl.getParams(this,"https://m.example/qr-consumer-user/userserver/user/checkRealName");
        requestParams.addBodyParameter("realName", userName);
        requestParams.addBodyParameter("idCardNo", idcard);
        HttpConnect.getConnect(requestParams, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                PageUtils.showLog(result);
                if(HttpUrl.setMsgCode(MoneyTxActivity.this,result)){
                    updateUser(zfbNo,txMoney);//修改支付宝和微信账号信息
                }
            }
        });
    }

    //修改支付宝和微信账号信息
    public void updateUser(String zfbNo, double txMoney) {
        // Saves the typed account as the user's Alipay number. A passing reply then calls tx, so
        // the withdrawal is requested only after both earlier steps succeed.
        RequestParams rp= HttpUrl.getParams(this,"https://m.example/qr-consumer-user/userserver/user/updateUser");
        rp.addBodyParameter("alipayNo", zfbNo);
        HttpConnect.getConnect(rp, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                PageUtils.showLog(result);
                if(HttpUrl.setMsgCode(MoneyTxActivity.this,result)){
                    tx(txMoney);
                }
            }
        });
    }

    //提现
    public void tx(Double money) {
        // The amount goes into the query string in Double's string form, so 10 is sent as
        // "goldCoin=10.0". The fee shown on screen is not sent.
        final RequestParams params = HttpUrl.getParams(this,"https://m.example/qr-consumer-user/userserver/user/withdrawDeposit?type=2&goldCoin="+money+"&wdType=2");
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                PageUtils.showLog(result);
                if(HttpUrl.setMsgCode(MoneyTxActivity.this,result)){
                    // On success, a dialog built from the tx_show layout confirms the request, and
                    // its close icon dismisses it.
                    View contentView=View.inflate(MoneyTxActivity.this,R.layout.tx_show,null);
                    final Dialog mdialog=customDialog.showCustomDialogNoHeight(MoneyTxActivity.this,contentView);

                    View iv_close=contentView.findViewById(R.id.iv_close);

                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mdialog.dismiss();
                        }
                    });
                    mdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }
}
