/*
 * Submits an order number to be bound to the user for the menu passed in the extras. initData
 * reads menuNo, and menuName for the title. initEvent ties the checkbox and the protocol text to
 * agreementFlag; on submit it checks the trimmed order number and then the flag before posting
 * menuNo and orderNo, and it shows a toast when setMsgCode accepts the reply.
 */
package com.brabenia.project.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brabenia.project.R;
import com.brabenia.project.utils.HttpUrl;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

import org.xutils.http.RequestParams;

//订单找回
public class OrderRecoveryActivity extends BaseActivity {

    private TextView tv_protocol;
    private EditText et_orderNo;
    private CheckBox cb;
    private Button bt_submit;

    private String menuNo;
    /**
     * Starts true, so submitting works before the box is touched; after that it follows the
     * checkbox.
     */
    private boolean agreementFlag = true;

    @Override
    protected int initLayout() {
        return R.layout.activity_orderrecovery;
    }

    @Override
    public void initView() {
        et_orderNo = findViewById(R.id.et_orderNo);
        cb = findViewById(R.id.cb);
        tv_protocol = findViewById(R.id.tv_protocol);
        bt_submit = findViewById(R.id.bt_submit);
    }

    @Override
    public void initData() {
        // Expects extras holding menuName and menuNo, as the order list screen sends them.
        Bundle bundle = getIntent().getExtras();
        String menuName = (String) bundle.get("menuName");
        menuNo = (String) bundle.get("menuNo");

        TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
        tv_pageTitle.setText("找回" + menuName + "订单");

        StopNewWorkReceiver();
    }

    @Override
    public void initEvent() {
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                agreementFlag = checked;
            }
        });

        tv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the protocol text toggles the box as well, and reading isChecked back
                // keeps the flag equal to the box.
                cb.setChecked(!cb.isChecked());
                agreementFlag = cb.isChecked();
            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input of only spaces is trimmed to empty and stopped by the check below, before
                // any request is made.
                String orderNo = et_orderNo.getText().toString().trim();
                if (TextUtils.isEmpty(orderNo)) {
                    PageUtils.showToast(OrderRecoveryActivity.this, "请输入订单号");
                    return;
                }
                if (!agreementFlag) {
                    PageUtils.showToast(OrderRecoveryActivity.this, "请同意协议");
                    return;
                }

                RequestParams params = HttpUrl.getParams(OrderRecoveryActivity.this, "https://api.shop.example/consumer-user/userserver/user/bindingOrder");
                params.addBodyParameter("menuNo", menuNo);
                params.addBodyParameter("orderNo", orderNo);
                // Only a success toast is shown here; the screen stays open and the field keeps
                // its text.
                HttpConnect.getConnect(params, new HttpCallBack(OrderRecoveryActivity.this) {
                    @Override
                    public void onSuccess(String result) {
                        if(HttpUrl.setMsgCode(OrderRecoveryActivity.this, result)) {
                            PageUtils.showToast(OrderRecoveryActivity.this, "提交成功");
                        }
                    }
                });
            }
        });
    }
}
