/*
 * Shows a paged list of team members, requesting page pageNo from a GET endpoint and loading each
 * following page when the list reaches its end. The first successful response creates the adapter
 * around the returned list. Later responses append to that same list and notify only the inserted
 * range. A failed load-more request rolls pageNo back, so the next attempt asks for the same page
 * again. Each row shows the login name, last login time and sleep state, and only sleeping members
 * get a tappable action that opens a phone call to their login name.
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

public class TeamManagerActivity extends BaseActivity {

    private SuperRecyclerView sup_list;
    /**
     * Becomes the first page's list object itself, and later pages are appended into it through
     * pageList.
     */
    private List<sysTeamManagerBean> pageList;
    private MyAdapter myAdapter;
    /**
     * Starts at 1, is incremented before each load-more request, and is decremented again if that
     * request fails.
     */
    private int pageNo=1;
    /**
     * Shown once in initData and dismissed in every onFinished.
     */
    private Dialog pdialog;

    @Override
    public void initView() {
        sup_list=findViewById(R.id.sup_list);
        sup_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        sup_list.setNestedScrollingEnabled(false);
        // Pull-to-refresh is disabled, and only load-more drives paging.
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.setEmptyView(Global.getEmptyView(this,sup_list));
    }

    @Override
    public void initData() {
        TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
        tv_pageTitle.setText("团队管理");
        Global.setLoadMoreStyle(this,sup_list);
        pdialog = PageUtils.showDialog(this, 6);
        getTeamManagerList();
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Incremented first, because getTeamManagerList builds its URL from the current
                // pageNo.
                pageNo++;
                getTeamManagerList();
            }
        });
    }

    private void getTeamManagerList() {
        HttpConnect.getConnect(HttpUrl.getParams(this, "https://m.mall.example/qr-consumer-user/userserver/user/getTeamList?pageNo="+pageNo), new HttpCallBack(this) {
            // Per-request flag, true only when setMsgCode accepts the response, and read in
            // onFinished to detect failure.
            private boolean loaded;

            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(TeamManagerActivity.this, result)) {
                    loaded = true;
                    StopNewWorkReceiver();

                    List<sysTeamManagerBean> list = (List<sysTeamManagerBean>) JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new com.google.gson.reflect.TypeToken<List<sysTeamManagerBean>>() {
                    }.getType());

                    // The first accepted page creates the adapter. Every later page goes to the
                    // else branch.
                    if(myAdapter==null){
                        pageList = list;
                        myAdapter = new MyAdapter(TeamManagerActivity.this, pageList);
                        sup_list.setAdapter(myAdapter);
                    }else{
                        // The old count is captured before addAll, so the inserted range starts at
                        // the first new row.
                        int positionStart = myAdapter.getItemCount();
                        pageList.addAll(list);
                        if (pageNo==1){
                            myAdapter.notifyDataSetChanged();
                        }else{
                            myAdapter.notifyItemRangeInserted(positionStart, list.size());
                        }
                    }

                    // No-more is set only on pages after the first that return fewer than 20 rows.
                    // Example: page 3 with 7 rows stops loading, while a short page 1 still leaves
                    // load-more active.
                    if(pageNo!=1&&list.size()<20){
                        sup_list.setNoMore(true);
                    }else{
                        sup_list.completeLoadMore();
                    }
                }
            }

            @Override
            public void onFinished() {
                if (pdialog != null) {
                    pdialog.dismiss();
                }
                // Failure rollback. Example: pageNo 2 fails, so it returns to 1 and the footer is
                // reset, and the next load-more requests page 2 again.
                if (!loaded && pageNo > 1) {
                    pageNo--;
                    sup_list.completeLoadMore();
                }
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_teammanager;
    }

    class MyAdapter extends SuperBaseAdapter<sysTeamManagerBean> {
        /**
         * Action label shown only for sleeping members.
         */
        private final String des="沟通激活";

        public MyAdapter(Context context, List<sysTeamManagerBean> list) {
            super(context, list);
        }

        @Override
        protected void convert(BaseViewHolder holder, sysTeamManagerBean item, final int position) {
            holder.setText(R.id.tv_name,item.getLoginName());
            // The login date is turned into a string before DateUtil.millisToDate formats it.
            holder.setText(R.id.tv_lastLoginTime,DateUtil.millisToDate(""+item.getLoginDate()));
            // Only isSleep values "0" and "1" are handled. Setting a null listener in the "0"
            // branch drops any listener a recycled row kept from a sleeping member.
            if("0".equals(item.getIsSleep())){
                holder.setText(R.id.tv_state,"不沉睡");
                holder.setText(R.id.tv_activation,"状态正常");
                holder.setOnClickListener(R.id.tv_activation,null);
            }else if("1".equals(item.getIsSleep())){
                holder.setText(R.id.tv_state,"沉睡中");
                holder.setText(R.id.tv_activation,des);
                holder.setOnClickListener(R.id.tv_activation, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The login name is passed as the number to call.
                        PhoneUtils.toCallPhoneActivity(TeamManagerActivity.this,item.getLoginName());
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
