/*
 * Lets a signed-in user check, for each of three kinds of cooperation, whether they have already
 * applied, and offers an application form if they have not. Each button follows the same path. The
 * click checks Global.isLogin, and a signed-in user triggers the matching getMyOrderMenu method,
 * which posts a menu code to the order-list service. That reply either toasts the status of the
 * first returned record or, on code 500103, opens showPopWindow. Confirming that dialog hands a
 * type number from 1 to 3 to the apply screen. A user who is not signed in is sent to the login
 * prompt instead, with the same title the dialog would use.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.BusinessCooperationBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

import java.util.List;

import org.xutils.http.RequestParams;

public class BusinessCooperationActivity extends BaseActivity {
    private TextView tv_pageTitle;
    private Button bt_product,bt_market,bt_money;

    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        bt_product = findViewById(R.id.bt_product);
        bt_market = findViewById(R.id.bt_market);
        bt_money = findViewById(R.id.bt_money);
    }

    @Override
    public void initData() {
        // The heading comes from the launching intent's "title" extra, so initView must have run
        // first: tv_pageTitle is only assigned there.
        String title = getIntent().getStringExtra("title");
        tv_pageTitle.setText(title);
    }

    @Override
    public void initEvent() {
        // The three button handlers differ only in the title sent to the login prompt and the
        // check method they call. That title matches the heading of the dialog the check may open.
        bt_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.isLogin(BusinessCooperationActivity.this)){
                    getMyOrderMenu1();
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("title","产品合作");
                    openActivity(Router.getRouterActivity("TipLoginActivity"),bundle);
                }

            }
        });

        bt_market.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.isLogin(BusinessCooperationActivity.this)){
                    getMyOrderMenu2();
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("title","市场合作");
                    openActivity(Router.getRouterActivity("TipLoginActivity"),bundle);
                }


            }
        });

        bt_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.isLogin(BusinessCooperationActivity.this)){
                    getMyOrderMenu3();
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("title","资金合作");
                    openActivity(Router.getRouterActivity("TipLoginActivity"),bundle);
                }

            }
        });
    }

    /**
     * Builds a one-off dialog from dialog_businesscooperation. type is never shown to the user; it
     * is forwarded as the int extra "type" to CooperationApplyActivity, where 1, 2 and 3 come from
     * the product, market and money checks of this class.
     */
    private void showPopWindow(String title,String content,int type) {
        final Dialog dialog = new Dialog(BusinessCooperationActivity.this);
        // Clearing the window background leaves only the inflated layout drawn, without the
        // platform's default dialog backdrop.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = View.inflate(BusinessCooperationActivity.this, R.layout.dialog_businesscooperation, null);
        dialog.setContentView(view);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(content);
        Button button = view.findViewById(R.id.bt_confirm);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // type is captured from the enclosing call, so each dialog opens the apply screen
                // for the kind it was shown for.
                bundle.putInt("type",type);
                openActivity(Router.getRouterActivity("CooperationApplyActivity"),bundle);
                dialog.dismiss();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks the order-list service, first page only, for records under this kind's menu code. Code
     * "0" means a record exists and its status is toasted, and code 500103 opens the application
     * dialog. Any other code does nothing here.
     */
    public void getMyOrderMenu1() {
        //检查用户是否已经申请合作伙伴
        RequestParams params = HttpUrl.getParams(BusinessCooperationActivity.this, "https://api.example/qr-consumer-user/userserver/user/getMyOrderList");
        params.addBodyParameter("menuNo","000005000003");
        params.addBodyParameter("pageNo","1");
        HttpConnect.getConnect(params, new HttpCallBack(BusinessCooperationActivity.this) {
            @Override
            public void onSuccess(String result) {
                String code = JsonUtil.getFieldValue(result, "code");
                if ("0".equals(code)) {
                    List<BusinessCooperationBean> bannerBeans = JsonUtil.parseJsonToList(
                            JsonUtil.getFieldValue(result, "data"),
                            new TypeToken<List<BusinessCooperationBean>>() {
                            }.getType());
                    // Only the first record's status is shown; any further records on the page are
                    // ignored.
                    String status = bannerBeans.get(0).getStatusName();
                    Toast.makeText(BusinessCooperationActivity.this, status, Toast.LENGTH_SHORT).show();
                } else if ("500103".equals(code)) {
                    //未申请，去申请
                    showPopWindow("产品合作","我们专业从事引流推广服务！ \n如果您有好的产品、好的服务、线下门店等，请留下您得信息，我们会联系您！",1);
                }

            }
        });
    }

    /**
     * Same flow as getMyOrderMenu1, with the market menu code and dialog type 2.
     */
    public void getMyOrderMenu2() {
        //检查用户是否已经申请合作伙伴
        RequestParams params = HttpUrl.getParams(BusinessCooperationActivity.this, "https://api.example/qr-consumer-user/userserver/user/getMyOrderList");
        params.addBodyParameter("menuNo","000005000004");
        params.addBodyParameter("pageNo","1");
        HttpConnect.getConnect(params, new HttpCallBack(BusinessCooperationActivity.this) {
            @Override
            public void onSuccess(String result) {
                String code = JsonUtil.getFieldValue(result, "code");
                if ("0".equals(code)) {
                    List<BusinessCooperationBean> bannerBeans = JsonUtil.parseJsonToList(
                            JsonUtil.getFieldValue(result, "data"),
                            new TypeToken<List<BusinessCooperationBean>>() {
                            }.getType());
                    String status = bannerBeans.get(0).getStatusName();
                    Toast.makeText(BusinessCooperationActivity.this, status, Toast.LENGTH_SHORT).show();
                }else if("500103".equals(code)){
                    //未申请，去申请
                    showPopWindow("市场合作","如果您有自己的推广渠道、客户群，请留下您得信息，我们会联系您！ \n我们需要优质的渠道与团队，一起合作共赢！",2);
                }

            }
        });
    }

    /**
     * Same flow as getMyOrderMenu1, with the money menu code and dialog type 3.
     */
    public void getMyOrderMenu3() {
        //检查用户是否已经申请合作伙伴
        RequestParams params = HttpUrl.getParams(BusinessCooperationActivity.this, "https://api.example/qr-consumer-user/userserver/user/getMyOrderList");
        params.addBodyParameter("menuNo","000005000005");
        params.addBodyParameter("pageNo","1");
        HttpConnect.getConnect(params, new HttpCallBack(BusinessCooperationActivity.this) {
            @Override
            public void onSuccess(String result) {
                String code = JsonUtil.getFieldValue(result, "code");
                if ("0".equals(code)) {
                    List<BusinessCooperationBean> bannerBeans = JsonUtil.parseJsonToList(
                            JsonUtil.getFieldValue(result, "data"),
                            new TypeToken<List<BusinessCooperationBean>>() {
                            }.getType());
                    String status = bannerBeans.get(0).getStatusName();
                    Toast.makeText(BusinessCooperationActivity.this, status, Toast.LENGTH_SHORT).show();
                }else if("500103".equals(code)){
                    //未申请，去申请
                    showPopWindow("资金合作","如果您拥有资金，并有投资意向，请留下您的信息，我们会联系您！ \n我们主要做实业创投，期待与您合作！",3);
                }

            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_businesscooperation;
    }
}
