/*
 * Shows a two-column grid of menu entries loaded from the server, titled by the "title" extra from
 * the launching intent. Each response builds a new adapter whose click handler opens a detail list
 * when the user is logged in, or a login prompt when not. Both screens get the tapped entry's name
 * and the raw click position in a bundle.
 */
package com.brabenia.project.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.sysQRCollegeBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.SpacesItemDecoration;
import com.brabenia.project.view.NiceImageView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import org.xutils.http.RequestParams;

import java.util.List;

public class QRCollegeActivity extends BaseActivity {

    private SuperRecyclerView sup_college;

    @Override
    protected int initLayout() {
        return R.layout.activity_qrcollege;
    }

    @Override
    public void initView() {
        sup_college = findViewById(R.id.sup_college);
        // Two-column vertical grid. Refresh and load-more are turned off because the whole menu
        // arrives in one request.
        sup_college.setLayoutManager(new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false));
        sup_college.setNestedScrollingEnabled(false);
        sup_college.setRefreshEnabled(false);
        sup_college.setLoadMoreEnabled(false);
        sup_college.addItemDecoration(new SpacesItemDecoration(15));
        // The empty view is attached to the list before any data, so the list can fall back to it
        // while it has no items.
        sup_college.setEmptyView(Global.getEmptyView(QRCollegeActivity.this, sup_college));
    }

    @Override
    public void initData() {
        // Uses the caller's "title" extra as the page heading.
        String title = getIntent().getStringExtra("title");
        TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
        tv_pageTitle.setText(title);
        getQrCollegeMenu();
    }

    @Override
    public void initEvent() {

    }

    public void getQrCollegeMenu(){
        RequestParams params = HttpUrl.getParams(QRCollegeActivity.this, "https://m.app.example/qr-consumer-user/userserver/user/getQrCollegeMenu");
        HttpConnect.getConnect(params, new HttpCallBack(QRCollegeActivity.this) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(QRCollegeActivity.this, result)){
                    //停止网络广播接收
                    StopNewWorkReceiver();
                    // The data field is parsed into menu beans, and a new adapter is attached on
                    // each successful response.
                    String data = JsonUtil.getFieldValue(result, "data");
                    List<sysQRCollegeBean> list = (List<sysQRCollegeBean>) JsonUtil.parseJsonToList(data, new TypeToken<List<sysQRCollegeBean>>() {
                    }.getType());
                    sysCollegeAdapter adapter = new sysCollegeAdapter(QRCollegeActivity.this, list);
                    sup_college.setAdapter(adapter);
                    adapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Bundle bundle = new Bundle();
                            // The entry is read at position-1, so click positions from this list
                            // run one above the list index. The raw, unadjusted position is what
                            // goes into the bundle.
                            bundle.putString("title", list.get(position-1).getMenuName());
                            bundle.putInt("position", position);
                            // Both branches receive the same bundle. Only the target screen
                            // depends on the login state.
                            if (Global.isLogin(QRCollegeActivity.this)) {
                                openActivity(Router.getRouterActivity("QRCollegeListActivity"),bundle);
                            } else {
                                openActivity(Router.getRouterActivity("TipLoginActivity"),bundle);
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Grid cell adapter. It shows each entry's picture with rounded top corners and its menu name.
     */
    class sysCollegeAdapter extends SuperBaseAdapter<sysQRCollegeBean> {

        public sysCollegeAdapter(Context context, List<sysQRCollegeBean> mList) {
            super(context, mList);
        }

        @Override
        protected void convert(BaseViewHolder holder, sysQRCollegeBean item, int position) {
            NiceImageView iv_icon = holder.getView(R.id.iv_item_icon);
            iv_icon.setCornerTopLeftRadius(5);
            iv_icon.setCornerTopRightRadius(5);
            // Loads the entry's goodsPic1Url through FileUtils into the rounded image view.
            FileUtils.setIvBitmap(QRCollegeActivity.this,item.getGoodsPic1Url(), iv_icon);
            holder.setText(R.id.tv_name,item.getMenuName());
        }

        @Override
        protected int getItemViewLayoutId(int position, sysQRCollegeBean item) {
            return R.layout.qrcolleage_item;
        }
    }
}
