/*
 * Shows order menu groups fetched from the server as an expandable list, in which each group's
 * single child row holds a five-column grid of menu entries. getMyOrderMenuList parses the groups,
 * installs MyAdapter and expands each group. Tapping a grid entry in MenuContentAdapter opens
 * OrderListActivity with that entry's number and name plus its group title.
 */
package com.brabenia.project.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.OrderMenuBean;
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

import java.util.List;

public class MyOrderActivity extends BaseActivity {
    private ExpandableListView elv_menu;
    @Override
    public void initView() {
        elv_menu = findViewById(R.id.elv_menu);
    }

    @Override
    public void initData() {
        TextView tv_title = findViewById(R.id.tv_pageTitle);
        tv_title.setText("我的订单");
        // The list stays unfilled until the menu request is accepted.
        getMyOrderMenuList();
    }

    @Override
    public void initEvent() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_myorder;
    }

    /**
     * Builds views straight from list by position; getGroup, getChild and the ids return fixed
     * values and are not used for this.
     */
    class MyAdapter extends BaseExpandableListAdapter {
        private List<OrderMenuBean> list;
        
        public MyAdapter(List<OrderMenuBean> list) {
            this.list = list;
        }
        @Override
        public int getGroupCount() {
            return list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group has one child, the grid holding all of that group's menu entries.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Inflates a new title view on each call and sets it from the group's title.
            View titleView = View.inflate(MyOrderActivity.this, R.layout.order_title, null);
            TextView tv_title = titleView.findViewById(R.id.tv_title);
            tv_title.setText(list.get(groupPosition).getTitle());
            return titleView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View contentView = View.inflate(MyOrderActivity.this, R.layout.order_content, null);
            SuperRecyclerView sup_list = contentView.findViewById(R.id.sup_list);
            // Load-more, refresh and nested scrolling are off so the grid sizes inside the outer
            // list instead of scrolling on its own.
            sup_list.setLayoutManager(new GridLayoutManager(MyOrderActivity.this,5));
            sup_list.setRefreshEnabled(false);
            sup_list.setLoadMoreEnabled(false);
            sup_list.setNestedScrollingEnabled(false);
            // Each grid gets its group's menu list plus the group title, which is forwarded when
            // an entry is tapped.
            List<OrderMenuBean.MenuListBean> list1 = list.get(groupPosition).getMenuList();
            String title = list.get(groupPosition).getTitle();
            sup_list.setAdapter(new MenuContentAdapter(MyOrderActivity.this,list1,title));
            return contentView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows take no selection themselves; taps are handled per grid item.
            return false;
        }
    }

    class MenuContentAdapter extends SuperBaseAdapter<OrderMenuBean.MenuListBean>{

        private final String title;
        private final List<OrderMenuBean.MenuListBean> dataList;

        public MenuContentAdapter(Context context, List<OrderMenuBean.MenuListBean> list,String title) {
            super(context, list);
            this.dataList = list;
            this.title = title;
        }

        @Override
        protected void convert(BaseViewHolder holder, OrderMenuBean.MenuListBean item, int position) {
            ImageView imageView = holder.getView(R.id.iv_icon);
            FileUtils.setIvBitmap(MyOrderActivity.this,item.getGoodsPic1Url(),imageView);
            holder.setText(R.id.tv_name,item.getMenuName());
            // The extras menuNo, menuName and title are what OrderListActivity receives.
            holder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("menuNo",item.getMenuNo());
                    bundle.putString("menuName",item.getMenuName());
                    bundle.putString("title",title);
                    openActivity(OrderListActivity.class, bundle);

                }
            });
        }

        @Override
        protected int getItemViewLayoutId(int viewType, OrderMenuBean.MenuListBean item) {
            return R.layout.netword3_item;
        }
    }
    public void getMyOrderMenuList(){
        HttpConnect.getConnect(HttpUrl.getParams(this,"https://m.shop.example/qr-consumer-user/userserver/user/getMyOrderMenuList"), new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(MyOrderActivity.this,result)) {
                    // Once a reply is accepted, StopNewWorkReceiver is called before the list is
                    // built.
                    StopNewWorkReceiver();
                    List<OrderMenuBean> list = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new TypeToken<List<OrderMenuBean>>() {}.getType());
                    MyAdapter myAdapter = new MyAdapter(list);
                    elv_menu.setAdapter(myAdapter);
                    // The empty view is set after the adapter, so it shows when the parsed list
                    // has no groups.
                    elv_menu.setEmptyView(Global.getEmptyView(MyOrderActivity.this,elv_menu));
                    // Expands each group so every grid is visible without tapping its title.
                    for(int i=0; i<myAdapter.getGroupCount(); i++){
                        elv_menu.expandGroup(i);
                    }
                }
            }
        });
    }

}
