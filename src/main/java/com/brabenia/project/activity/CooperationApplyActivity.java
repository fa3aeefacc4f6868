/*
 * Shows one of three cooperation application forms, chosen by the int "type" extra (1 product, 2
 * market, 3 fund), then validates the entries and submits them to a remote endpoint. initView
 * inflates only the matching ViewStub and binds its fields. initEvent sets listeners for that same
 * type only, so the fields of the other forms stay null. City fields are filled by starting
 * CityActivity for a result, and onActivityResult uses the request code to pick the field that
 * gets the returned name. When HttpUrl.setMsgCode accepts the server reply, a dialog opens whose
 * dismissal finishes the activity.
 */
package com.brabenia.project.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brabenia.project.R;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.ScreenSizeUtils;
import com.brabenia.project.utils.customDialog;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.ValidUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

import org.xutils.http.RequestParams;

public class CooperationApplyActivity extends BaseActivity {
    private TextView tv_pageTitle;

    //type=1合作产品
    private EditText et_product_name;//申请人法定名称
    private EditText et_product_type;//申请人类型
    private EditText et_product_id;//证件号码
    private EditText et_product_city;//所在城市
    private EditText et_product_contactName;//联系人姓名
    private EditText et_product_phone;//联系人手机
    private EditText et_product_wechatNumber;//联系人微信号码
    private EditText et_product_productName;//拟合作产品名称
    private EditText et_product_businessArea;//业务区域
    private Button bt_product_submit;//提交


    //type=2合作市场
    private EditText et_market_name;//申请人真实姓名
    private EditText et_market_id;//证件号码
    private EditText et_market_phone;//联系人手机
    private EditText et_market_wechatNumber;//联系人微信号码
    private EditText et_market_city;//所在城市
    private EditText et_market_business;//现有业务
    private EditText et_market_cooperateWay;//合作形式
    private Button bt_market_submit;

    //type=3合作资金
    private EditText et_fund_name;//投资人法定名称
    private EditText et_fund_type;//投资人类型
    private EditText et_fund_id;//证件号码
    private EditText et_fund_city;//所在城市
    private EditText et_fund_contactName;//联系人姓名
    private EditText et_fund_phone;//联系人手机
    private EditText et_fund_wechatNumber;//联系人微信号码
    private Button bt_fund_submit;//提交

    /**
     * The four request codes are distinct so that onActivityResult can tell which field a returned
     * city belongs to. The product form uses two of them, one for its city and one for its
     * business area, and the same CityActivity serves both.
     */
    private static final int REQUEST_PRODUCT_CITY = 100;//合作产品所在城市请求码
    private static final int REQUEST_PRODUCT_BUSINESSAREA = 101;//合作产品业务区域请求码
    private static final int REQUEST_MARKET_CITY = 102;//合作市场所在城市请求码
    private static final int REQUEST_FUND_CITY = 103;//合作资金所在城市请求码


    /**
     * Form selector read from the launching intent, either 1, 2 or 3. Any other value, including
     * the default -1 when the extra is absent, leaves every form uninflated, leaves the title
     * unchanged and sets no listeners.
     */
    private int type;
    @Override
    protected int initLayout() {
        type = getIntent().getIntExtra("type", -1);//1表示合作产品；2表示合作市场；3表示合作资金
        return R.layout.activity_cooperationapply;
    }

    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);

        //加载Type相应的页面
        if (type == 1) {
            // Inflating the stub replaces it with the product form, and only after that do the
            // et_product_* ids resolve; a findViewById for them before inflate would return null.
            // The market and fund stubs below follow the same order.
            ViewStub vs_product = (ViewStub) findViewById(R.id.vs_product);
            vs_product.inflate();
            et_product_name = findViewById(R.id.et_product_name);
            et_product_type = findViewById(R.id.et_product_type);
            et_product_id = findViewById(R.id.et_product_ID);
            et_product_city = findViewById(R.id.et_product_city);
            et_product_contactName = findViewById(R.id.et_product_contactName);
            et_product_phone = findViewById(R.id.et_product_phone);
            et_product_wechatNumber = findViewById(R.id.et_product_wechatNumber);
            et_product_productName = findViewById(R.id.et_product_productName);
            et_product_businessArea = findViewById(R.id.et_product_businessArea);
            bt_product_submit = findViewById(R.id.bt_product_submit);
        } else if (type == 2) {
            ViewStub vs_market = (ViewStub) findViewById(R.id.vs_market);
            vs_market.inflate();
            et_market_name = findViewById(R.id.et_market_name);
            et_market_id = findViewById(R.id.et_market_ID);
            et_market_phone = findViewById(R.id.et_market_phone);
            et_market_wechatNumber = findViewById(R.id.et_market_wechatNumber);
            et_market_city = findViewById(R.id.et_market_city);
            et_market_business = findViewById(R.id.et_market_Business);
            et_market_cooperateWay = findViewById(R.id.et_market_cooperateWay);
            bt_market_submit = findViewById(R.id.bt_market_submit);
        } else if (type == 3) {
            ViewStub vs_fund = (ViewStub) findViewById(R.id.vs_fund);
            vs_fund.inflate();
            et_fund_name = findViewById(R.id.et_fund_name);
            et_fund_type = findViewById(R.id.et_fund_type);
            et_fund_id = findViewById(R.id.et_fund_ID);
            et_fund_city = findViewById(R.id.et_fund_city);
            et_fund_contactName = findViewById(R.id.et_fund_contactName);
            et_fund_phone = findViewById(R.id.et_fund_phone);
            et_fund_wechatNumber = findViewById(R.id.et_fund_wechatNumber);
            bt_fund_submit = findViewById(R.id.bt_fund_submit);
        }
    }

    @Override
    public void initData() {
        // The title follows the same type switch. With any other type the title view keeps
        // whatever text the layout gives it.
        if (type == 1) {
            tv_pageTitle.setText("产品合作");
        } else if (type == 2) {
            tv_pageTitle.setText("市场合作");
        } else if (type == 3) {
            tv_pageTitle.setText("资金合作");
        }
    }

    @Override
    public void initEvent() {
        // Listeners are attached only to the inflated form, because the other forms' fields are
        // null and setOnClickListener on them would throw.
        if (type == 1) {
            // The applicant type is picked from a bottom list, not typed. The submit handler later
            // maps the chosen label to a code.
            et_product_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] strings = new String[] {"机构","个人"};
                    showDialog(strings, et_product_type);
                }
            });
            // City and business area both open CityActivity. Their different request codes let
            // onActivityResult write the returned name into the right field.
            et_product_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CooperationApplyActivity.this, CityActivity.class);
                    startActivityForResult(intent, REQUEST_PRODUCT_CITY);
                }
            });
            et_product_businessArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CooperationApplyActivity.this, CityActivity.class);
                    startActivityForResult(intent, REQUEST_PRODUCT_BUSINESSAREA);
                }
            });
            bt_product_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every field is read and trimmed first, then checked in screen order. The
                    // first failure shows one toast and returns, so a click with three empty
                    // fields reports only the first of them.
                    String name = et_product_name.getText().toString().trim();
                    // This local type shadows the field. "个人" maps to "2", any other non-blank
                    // text maps to "1", and blank stays blank.
                    String type = et_product_type.getText().toString().trim();
                    if ("个人".equals(type)) {
                        type = "2";
                    } else if (!TextUtils.isEmpty(type)) {
                        type = "1";
                    }
                    String id = et_product_id.getText().toString().trim();
                    String city = et_product_city.getText().toString().trim();
                    String contactName = et_product_contactName.getText().toString().trim();
                    String phone = et_product_phone.getText().toString().trim();
                    String wechatNumber = et_product_wechatNumber.getText().toString().trim();
                    String productName = et_product_productName.getText().toString().trim();
                    String businessArea = et_product_businessArea.getText().toString().trim();

                    if (TextUtils.isEmpty(name)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请输入申请人法定名称");
                        return;
                    }
                    if (TextUtils.isEmpty(type)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请选择申请人类型");
                        return;
                    }
                    if (TextUtils.isEmpty(id)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请输入证件号码");
                        return;
                    }
                    if (TextUtils.isEmpty(city)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请选择所在城市");
                        return;
                    }
                    if (TextUtils.isEmpty(contactName)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请输入联系人姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(phone)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请输入手机号码");
                        return;
                    }
                    // A phone number that is not empty is also checked by ValidUtils.isPhone, so
                    // an empty number and a malformed one get different messages.
                    if (!ValidUtils.isPhone(phone)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "手机号码格式错误");
                        return;
                    }
                    if (TextUtils.isEmpty(wechatNumber)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请输入微信号码");
                        return;
                    }
                    if (TextUtils.isEmpty(productName)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请输入拟合作产品名称");
                        return;
                    }
                    if (TextUtils.isEmpty(businessArea)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请输入业务区域");
                        return;
                    }

//                    接口说明：产品合作申请
                    String url = "https://m.service.example/qr-consumer-user/userserver/user/proCooperationApply?" +
                            "name=" + Uri.encode(name) +
                            "&type=" + Uri.encode(type) +
                            "&idcardno=" + Uri.encode(id) +
                            "&city=" + Uri.encode(city) +
                            "&linkmanName=" + Uri.encode(contactName) +
                            "&linkmanPhone=" + Uri.encode(phone) +
                            "&linkmanWechat=" + Uri.encode(wechatNumber) +
                            "&proName=" + Uri.encode(productName) +
                            "&busiArea=" + Uri.encode(businessArea);

                    // Each value went through Uri.encode before being joined into the query
                    // string, so Chinese text, spaces and characters such as & are percent-encoded
                    // and cannot split a parameter; a name "A&B" is sent as A%26B.
                    // HttpUrl.getParams turns the URL into the RequestParams that
                    // HttpConnect.getConnect sends.
                    HttpConnect.getConnect(HttpUrl.getParams(CooperationApplyActivity.this, url), new HttpCallBack(CooperationApplyActivity.this) {
                        @Override
                        public void onSuccess(String result) {
                            // setMsgCode gets the result first. The success dialog is shown only
                            // when it accepts the result.
                            if (HttpUrl.setMsgCode(CooperationApplyActivity.this, result)) {
                                //显示提交成功dialog
                                showSubmitSuccessDialog();
                            }
                        }
                    });
                }
            });
        } else if (type == 2) {
            et_market_cooperateWay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three labels are offered for the cooperation form, and the submit handler
                    // maps them to 1, 2 and 3 by exact text.
                    String[] strings = new String[]{"我有推广团队", "我有推广渠道", "我要城市代理"};
                    showDialog(strings, et_market_cooperateWay);
                }
            });
            et_market_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CooperationApplyActivity.this, CityActivity.class);
                    startActivityForResult(intent, REQUEST_MARKET_CITY);
                }
            });
            bt_market_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = et_market_name.getText().toString().trim();
                    String id = et_market_id.getText().toString().trim();
                    String phone = et_market_phone.getText().toString().trim();
                    String wechatNumber = et_market_wechatNumber.getText().toString().trim();
                    String city = et_market_city.getText().toString().trim();
                    String business = et_market_business.getText().toString().trim();
                    String cooperateWay;
                    // Maps the picked label to a code: this first check sets "1" or resets to
                    // empty, and the next two can override it. Example: "我要城市代理" gives "" here and
                    // then "3"; an untouched field stays "", which the last check below rejects.
                    if ("我有推广团队".equals(et_market_cooperateWay.getText().toString().trim())) {
                        cooperateWay = "1";
                    } else {
                        cooperateWay = "";
                    }
                    if ("我有推广渠道".equals(et_market_cooperateWay.getText().toString().trim())) {
                        cooperateWay = "2";
                    }
                    if ("我要城市代理".equals(et_market_cooperateWay.getText().toString().trim())) {
                        cooperateWay = "3";
                    }

                    //判断输入是否合规
                    if (TextUtils.isEmpty(name)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请输入申请人真实姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(id)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请输入证件号码");
                        return;
                    }
                    if (TextUtils.isEmpty(phone)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请输入手机号码");
                        return;
                    }
                    if (!ValidUtils.isPhone(phone)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "手机号码格式错误");
                        return;
                    }
                    if (TextUtils.isEmpty(wechatNumber)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请输入微信号码");
                        return;
                    }
                    if (TextUtils.isEmpty(city)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请选择所在城市");
                        return;
                    }
                    if (TextUtils.isEmpty(business)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请输入现有业务");
                        return;
                    }
                    // Runs last, so a missing cooperation form is reported only after all other
                    // fields pass.
                    if (TextUtils.isEmpty(cooperateWay)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请选择合作方式");
                        return;
                    }

//                    接口说明：市场合作申请接口
                    String url = "https://m.service.example/qr-consumer-user/userserver/user/marketCooperationApply?" +
                            "name=" + Uri.encode(name) +
                            "&idcardno=" + Uri.encode(id) +
                            "&linkmanPhone=" + Uri.encode(phone) +
                            "&wechat=" + Uri.encode(wechatNumber) +
                            "&city=" + Uri.encode(city) +
                            "&business=" + Uri.encode(business) +
                            "&cooperationType=" + cooperateWay;

                    // cooperateWay is appended without Uri.encode. By this point it can only be
                    // "1", "2" or "3", because an empty value was rejected above.
                    HttpConnect.getConnect(HttpUrl.getParams(CooperationApplyActivity.this, url), new HttpCallBack(CooperationApplyActivity.this) {
                        @Override
                        public void onSuccess(String result) {
                            if (HttpUrl.setMsgCode(CooperationApplyActivity.this, result)) {
                                //显示提交成功dialog
                                showSubmitSuccessDialog();
                            }
                        }
                    });
                }
            });
        } else if (type == 3) {
            // Offers the same two labels as the product form, but the fund submit handler sends
            // the chosen label text itself rather than a code.
            et_fund_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] strings = new String[]{"机构", "个人"};
                    showDialog(strings, et_fund_type);
                }
            });
            et_fund_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CooperationApplyActivity.this, CityActivity.class);
                    startActivityForResult(intent, REQUEST_FUND_CITY);
                }
            });
            bt_fund_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local type holds the label text and shadows the activity's int type
                    // field.
                    String name = et_fund_name.getText().toString().trim();
                    String type = et_fund_type.getText().toString().trim();
                    String id = et_fund_id.getText().toString().trim();
                    String city = et_fund_city.getText().toString().trim();
                    String contactName = et_fund_contactName.getText().toString().trim();
                    String phone = et_fund_phone.getText().toString().trim();
                    String wechatNumber = et_fund_wechatNumber.getText().toString().trim();

                    if (TextUtils.isEmpty(name)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请输入投资人法定名称");
                        return;
                    }
                    if (TextUtils.isEmpty(type)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请选择投资人类型");
                        return;
                    }
                    if (TextUtils.isEmpty(id)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请输入证件号码");
                        return;
                    }
                    if (TextUtils.isEmpty(city)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请选择所在城市");
                        return;
                    }
                    if (TextUtils.isEmpty(contactName)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请输入联系人姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(phone)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请输入手机号码");
                        return;
                    }
                    if (!ValidUtils.isPhone(phone)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "手机号码格式错误");
                        return;
                    }
                    if (TextUtils.isEmpty(wechatNumber)) {
                        PageUtils.showToast(CooperationApplyActivity.this, "请输入微信号码");
                        return;
                    }

//                    接口说明：资金合作申请
                    RequestParams requestParams = HttpUrl.getParams(CooperationApplyActivity.this, "https://m.service.example/qr-consumer-user/userserver/user/bankrollCooperationApply?");
                    // Unlike the product and market requests, the values here go in as body
                    // parameters on the RequestParams returned by HttpUrl.getParams, so no manual
                    // Uri.encode is applied.
                    requestParams.addBodyParameter("name", name);
                    requestParams.addBodyParameter("type", type);
                    requestParams.addBodyParameter("idcardno", id);
                    requestParams.addBodyParameter("city", city);
                    requestParams.addBodyParameter("linkmanName", contactName);
                    requestParams.addBodyParameter("linkmanPhone", phone);
                    requestParams.addBodyParameter("linkmanWechat", wechatNumber);

                    // The reply is handled as in the other two forms, and the success dialog
                    // appears only when setMsgCode returns true.
                    HttpConnect.getConnect(requestParams, new HttpCallBack(CooperationApplyActivity.this) {
                        @Override
                        public void onSuccess(String result) {
                            if (HttpUrl.setMsgCode(CooperationApplyActivity.this, result)) {
                                //显示提交成功dialog
                                showSubmitSuccessDialog();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 显示底部弹出的对话框
     */
    public void showDialog(final String[] strings, final EditText et) {
        // Builds a plain list dialog. Tapping an entry copies strings[which] into the target
        // EditText and dismisses the dialog. The index comes straight from the list, so it always
        // lies within strings.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                et.setText(strings[which]);
                dialog.dismiss();
            }
        }).create();
        // The window's attribute object is edited in place before show. Width is set to the full
        // screen width from ScreenSizeUtils, since the 1.0f factor keeps all of it. Height wraps
        // content, and gravity is BOTTOM.
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        ScreenSizeUtils screen = ScreenSizeUtils.getInstance(this);
        params.width = (int) (1.0f * screen.getScreenWidth());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        alertDialog.show();
    }

    /**
     * 显示提交成功dialog
     */
    public void showSubmitSuccessDialog(){
        // Inflates the success layout and hands it to customDialog.showCustomDialogNoHeight, which
        // returns the Dialog used below. The close icon is looked up inside that inflated view.
        View view = View.inflate(this, R.layout.cooperationapply_show, null);
        final Dialog dialog = customDialog.showCustomDialogNoHeight(this, view);
        View iv_close = view.findViewById(R.id.iv_close);
        // Close dismisses the dialog and finishes the activity, which takes the user off the form.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // Any dismissal, including the one the close icon triggers, also finishes the activity, so
        // after a success the form cannot be submitted again from this screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data and have result code 0 are applied, and the name is read
        // from the "cityName" extra. Each request code is started only from listeners set for its
        // own form, so the field written here has already been bound.
        if (null != data && resultCode == 0) {
            String cityName = data.getStringExtra("cityName");
            switch (requestCode) {
                case REQUEST_PRODUCT_CITY://合作产品 - 所在城市
                    et_product_city.setText(cityName);
                    break;
                case REQUEST_PRODUCT_BUSINESSAREA://合作产品 - 业务区域
                    et_product_businessArea.setText(cityName);
                    break;
                case REQUEST_MARKET_CITY://合作市场 - 所在城市
                    et_market_city.setText(cityName);
                    break;
                case REQUEST_FUND_CITY://合作资金 - 所在城市
                    et_fund_city.setText(cityName);
                    break;
            }
        }
    }
}
