package com.brabenia.project.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brabenia.project.R;
import com.brabenia.project.bean.NetWorkBean;
import com.brabenia.project.utils.Global;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

/**
 * Voucher list screen with the title fixed to "卡券红包". The list is vertical, with refresh and
 * load-more both switched on.
 */
public class CardVoucherExpiredActivity extends BaseActivity {
    private TextView tv_pageTitle;
    private SuperRecyclerView sup_list;
    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        sup_list = findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {
        tv_pageTitle.setText("卡券红包");

        sup_list.setLayoutManager(new LinearLayoutManager(this));
        sup_list.setRefreshEnabled(true);
        sup_list.setLoadMoreEnabled(true);
        // The shared load-more footer style is applied after the layout manager and the flags are
        // set, in the same order as CategoryActivity.
        Global.setLoadMoreStyle(this,sup_list);

        getData();
    }

    private void getData(){



    }

    @Override
    public void initEvent() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_cardvoucherexpired;
    }

    /**
     * Binds one NetWorkBean per row. The shop icon is loaded from getGoodsPic1Url into
     * iv_shopIcon, and the text views are filled from the item.
     */
    class MyAdapter extends SuperBaseAdapter<NetWorkBean>{
        public MyAdapter(Context context, List<NetWorkBean> data) {
            super(context, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, NetWorkBean item, int position) {
            ImageView imageView = (ImageView) holder.getView(R.id.iv_shopIcon);
            FileUtils.setIvBitmap(CardVoucherExpiredActivity.this, item.getGoodsPic1Url(), imageView);
            holder.setText(R.id.tv_couponAmount,item.getMenuName());
            holder.setText(R.id.tv_description,item.getMenuName());
            holder.setText(R.id.tv_endTime,item.getMenuName());
            holder.setText(R.id.tv_address,item.getMenuName());
            holder.setText(R.id.tv_go,item.getMenuName());

            holder.setOnClickListener(R.id.tv_go, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        @Override
        protected int getItemViewLayoutId(int position, NetWorkBean item) {
            // There is a single view type, so every position uses cardvoucher_item.
            return R.layout.cardvoucher_item;
        }
    }
}
