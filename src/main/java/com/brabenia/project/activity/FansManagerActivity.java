/*
 * Shows the user's team members as a paged list, loading a page from the server each time the list
 * scrolls to the end. initData opens a loading dialog and requests page 1, and each load-more
 * raises pageNo and requests again. The first accepted reply creates the adapter over that page's
 * list, and later replies append to the same list. When a load-more reply is not accepted,
 * onFinished undoes the page step so the next scroll asks for the same page. Each row shows the
 * login name, last login time and sleep state, and a sleeping row's action label calls the login
 * name as a phone number.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.sysTeamManagerBean;
import com.brabenia.project.utils.DateUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.PhoneUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

public class FansManagerActivity extends BaseActivity {
    private SuperRecyclerView sup_list;
    /**
     * The page requested next: 1 at start, raised before each load-more request and lowered again
     * when that request's reply is not accepted.
     */
    private int pageNo = 1;
    /**
     * The same list instance the adapter was built with, so appending later pages here is what
     * makes the new rows appear.
     */
    private List<sysTeamManagerBean> pageList;
    private MyAdapter myAdapter;
    private Dialog pdialog;

    @Override
    public void initView() {
        sup_list = findViewById(R.id.sup_list);
        sup_list.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is switched off, which is why onRefresh below does nothing and pageNo
        // only moves forward.
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.setEmptyView(Global.getEmptyView(FansManagerActivity.this, sup_list));
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_pageTitle)).setText("粉丝经营");

        Global.setLoadMoreStyle(this, sup_list);

        // The dialog is kept in a field so onFinished can dismiss it once the first request is
        // done.
        pdialog = PageUtils.showDialog(this, 6);
        getFansManagerList();
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Raised before the request so the URL carries the next page number; onFinished
                // lowers it if the reply is not accepted.
                pageNo++;
                getFansManagerList();
            }
        });
    }

    private void getFansManagerList() {
        HttpConnect.getConnect(HttpUrl.getParams(this, "https://m.mall.example/qr-consumer-user/userserver/user/getTeamList?pageNo=" + pageNo), new HttpCallBack(FansManagerActivity.this) {
            // Each request gets a new callback, so this flag starts false for every page and is
            // set only when the server's code check passes.
            private boolean accepted;

            @Override
            public void onSuccess(String results) {
                if (HttpUrl.setMsgCode(FansManagerActivity.this, results)) {
                    accepted = true;
                    FansManagerActivity.this.StopNewWorkReceiver();
                    String data = JsonUtil.getFieldValue(results, "data");
                    List<sysTeamManagerBean> sysTeamManagerBeans = JsonUtil.parseJsonToList(data, new TypeToken<List<sysTeamManagerBean>>() {
                    }.getType());

                    // The first accepted reply builds the adapter directly over the parsed page
                    // list, so no notify call is needed for it.
                    if (myAdapter == null) {
                        pageList = sysTeamManagerBeans;
                        myAdapter = new MyAdapter(FansManagerActivity.this, pageList);
                        sup_list.setAdapter(myAdapter);
                    } else {
                        pageList.addAll(sysTeamManagerBeans);
                        // With an existing adapter and pageNo still 1 the whole list is redrawn;
                        // otherwise only the new rows are announced.
                        if (pageNo == 1) {
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // The start index is the count after appending minus the new rows,
                            // e.g. 20 rows then a page of 7 gives getItemCount 27, so 7 rows are
                            // inserted from position 20.
                            myAdapter.notifyItemRangeInserted(myAdapter.getItemCount() - sysTeamManagerBeans.size(), sysTeamManagerBeans.size());
                        }
                    }
                    // A later page with fewer than 20 rows is taken as the last one, e.g. page 3
                    // returning 12 rows stops further loading; page 1 never sets no-more, even if
                    // short.
                    if (pageNo != 1 && sysTeamManagerBeans.size() < 20) {
                        sup_list.setNoMore(true);
                    } else {
                        sup_list.completeLoadMore();
                    }
                }
            }

            @Override
            public void onFinished() {
                // Only a failed load-more is rolled back, e.g. pageNo 3 falls back to 2 and the
                // footer is released so the user can scroll to retry.
                if (!accepted && pageNo > 1) {
                    pageNo--;
                    sup_list.completeLoadMore();
                }
                if (pdialog != null)
                    pdialog.dismiss();
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_fansmanager;
    }

    /**
     * Binds one team member per row using the teammanager_item layout.
     */
    class MyAdapter extends SuperBaseAdapter<sysTeamManagerBean> {

        /**
         * Action label shown only on sleeping rows, where tapping it starts a call.
         */
        private final String des = "沟通激活";

        public MyAdapter(Context context, List<sysTeamManagerBean> datas) {
            super(context, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, final sysTeamManagerBean item, int itemPosition) {
            holder.setText(R.id.tv_name, item.getLoginName());
            // The numeric login date is turned into a string before being passed to millisToDate.
            holder.setText(R.id.tv_lastLoginTime, DateUtil.millisToDate("" + item.getLoginDate()));

            // isSleep is compared as the text "0" or "1"; the not-sleeping branch sets a null
            // listener so a recycled row that was sleeping does not keep its call action.
            if ("0".equals(item.getIsSleep())) {
                holder.setText(R.id.tv_state, "不沉睡");
                holder.setText(R.id.tv_activation, "状态正常");
                holder.setOnClickListener(R.id.tv_activation, null);
            } else if ("1".equals(item.getIsSleep())) {
                holder.setText(R.id.tv_state, "沉睡中");
                holder.setText(R.id.tv_activation, des);
                holder.setOnClickListener(R.id.tv_activation, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The login name is what gets passed as the number to call.
                        PhoneUtils.toCallPhoneActivity(FansManagerActivity.this, item.getLoginName());
                    }
                });
            }
        }

        @Override
        protected int getItemViewLayoutId(int position, sysTeamManagerBean item) {
            return R.layout.teammanager_item;
        }
    }
}
