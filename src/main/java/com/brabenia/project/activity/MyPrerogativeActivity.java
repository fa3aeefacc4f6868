/*
 * Shows the user's privileges in two four-column grids, one for services and one for products.
 * initView sets up both grids and covers them with skeleton placeholders. initData sets the page
 * title from the "title" intent extra and calls getPrivilege. On a successful response the
 * privileges are split by privilegeType into two lists, sv_page is made visible, and each grid
 * gets a MyAdapter that replaces its skeleton. initView must have run before the response arrives,
 * because the callback uses the views it looks up.
 */
package com.brabenia.project.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.ethanhua.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.privilegeBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyPrerogativeActivity extends BaseActivity
{
    private NestedScrollView sv_page;
    private SuperRecyclerView sup_servicePrerogative;
    private SuperRecyclerView sup_productPrerogative;

    @Override
    protected int initLayout()
    {
        //将状态栏上的图标变为白色
        Global.setStatusTextWhite(this);
        return R.layout.activity_myprerogative;
    }

    @Override
    public void initView()
    {
        findViewById(R.id.rl_header).setBackgroundColor(Color.parseColor("#242424"));

        sv_page = findViewById(R.id.sv_page);

        sup_servicePrerogative = findViewById(R.id.sup_servicePrerogative);
        //设置SuperRecyclerView的布局类型，可以设置水平、垂直、瀑布流
        sup_servicePrerogative.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        // Nested scrolling is off so the grid moves with sv_page instead of scrolling on its own;
        // refresh and load-more are off because the list comes from one request in initData.
        sup_servicePrerogative.setNestedScrollingEnabled(false);
        sup_servicePrerogative.setRefreshEnabled(false);
        sup_servicePrerogative.setLoadMoreEnabled(false);
        // Twelve placeholder cells at four per row give three skeleton rows until getPrivilege
        // sets the real adapter.
        Skeleton.bind(sup_servicePrerogative).load(R.layout.netword0_item).color(R.color.LoadingColor).count(12).show();

        sup_productPrerogative = findViewById(R.id.sup_productPrerogative);
        //设置SuperRecyclerView的布局类型，可以设置水平、垂直、瀑布流
        sup_productPrerogative.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        sup_productPrerogative.setNestedScrollingEnabled(false);
        sup_productPrerogative.setRefreshEnabled(false);
        sup_productPrerogative.setLoadMoreEnabled(false);
        // Fifty-six placeholder cells fill fourteen skeleton rows of four for the product grid.
        Skeleton.bind(sup_productPrerogative).load(R.layout.netword0_item).color(R.color.LoadingColor).count(56).show();
    }

    @Override
    public void initData()
    {
        //获取由父页面传过来的参数变量
        String title = getIntent().getStringExtra("title");//接收

        final TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
        ImageView iv_back = findViewById(R.id.iv_back);
        //设置页面标题
        tv_pageTitle.setText(title);
        //设置返回图片
        iv_back.setImageResource(R.mipmap.left_white);
        //设置标题颜色
        tv_pageTitle.setTextColor(Color.parseColor("#ffffff"));

        // Both grids keep their skeletons until this request's callback succeeds.
        getPrivilege();
    }

    @Override
    public void initEvent()
    {

    }

    /**
     * 获取特权
     * */
    public void getPrivilege()
    {
        HttpConnect.getConnect(HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-user/userserver/user/getPrivilege"), new HttpCallBack(this)
        {
            @Override
            public void onSuccess(String s)
            {
                // Everything below runs only when HttpUrl.setMsgCode returns true; otherwise
                // sv_page and both skeletons are left as they were.
                if(HttpUrl.setMsgCode(MyPrerogativeActivity.this, s)){
                    StopNewWorkReceiver();
                    sv_page.setVisibility(View.VISIBLE);
                    List<privilegeBean> serviceList = new ArrayList<>();
                    List<privilegeBean> productList = new ArrayList<>();

                    // The privileges are read from the privilegeList field of the response body.
                    String data = JsonUtil.getFieldValue(s, "privilegeList");
                    List<privilegeBean> Lists = JsonUtil.parseJsonToList(data, new TypeToken<List<privilegeBean>>() {}.getType());
                    // Type 1 goes to the service list and every other type, for example 0 or 2,
                    // goes to the product list; each list keeps the order of the response.
                    if(Lists.size() != 0){
                        for(int i = 0; i < Lists.size(); i++){
                            if(Lists.get(i).getPrivilegeType() == 1){
                                //获取专属服务
                                serviceList.add(Lists.get(i));
                            }else{
                                //获取专属优惠
                                productList.add(Lists.get(i));
                            }
                        }
                    }

                    // Both adapters share the MyAdapter cell layout, so a grid can be empty
                    // while the other is filled. An empty list replaces both skeletons with
                    // empty grids.
                    sup_servicePrerogative.setAdapter(new MyAdapter(MyPrerogativeActivity.this, serviceList));
                    sup_productPrerogative.setAdapter(new MyAdapter(MyPrerogativeActivity.this, productList));
                }
            }
        });
    }

    /**
     * Binds each privilege to a netword3_item cell: the icon is loaded from getPicUrl through
     * FileUtils, the name comes from getPrivilegeName, and iv_lock is shown when isFalg is false.
     */
    class MyAdapter extends SuperBaseAdapter<privilegeBean> {
        public MyAdapter(Context context, List<privilegeBean> list) {
            super(context, list);
        }

        @Override
        protected int getItemViewLayoutId(int position, privilegeBean privilegeBean) {
            return R.layout.netword3_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, privilegeBean item, int position) {
            ImageView iv_icon = holder.getView(R.id.iv_icon);
            FileUtils.setIvBitmap(MyPrerogativeActivity.this, item.getPicUrl(), iv_icon);
            holder.setText(R.id.tv_name, item.getPrivilegeName());
            if(!item.isFalg()){
                holder.setVisible(R.id.iv_lock, true);
            }
        }
    }
}
