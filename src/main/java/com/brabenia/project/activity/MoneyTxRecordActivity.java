/*
 * Shows the user's withdrawal records as a paged list that loads more on scroll, with
 * pull-to-refresh turned off. getData requests the page held in pageNo. The first successful reply
 * creates the adapter over pageList, and later replies append to that list. The load-more listener
 * advances pageNo before each request, and the callback steps it back when a later page fails, so
 * the same page is asked for again. The loading dialog created in initData is dismissed when each
 * request finishes.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.WithdrawDepositBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import org.xutils.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

public class MoneyTxRecordActivity extends BaseActivity {

    private SuperRecyclerView sup_list;
    private MyAdapter myAdapter;
    /**
     * Backs the adapter. It is set from the first page and grown with addAll on every later page.
     */
    private List<WithdrawDepositBean> pageList;
    private Dialog pdialog;
    private LinearLayout ll_title;

    @Override
    protected int initLayout() {
        return R.layout.activity_moneytxrecord;
    }

    @Override
    public void initView() {
        ll_title=findViewById(R.id.ll_title);
        sup_list=findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {
        ((TextView)findViewById(R.id.tv_pageTitle)).setText("提现记录");

        sup_list.setLayoutManager(new LinearLayoutManager(this));
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.setEmptyView(Global.getEmptyView(this,sup_list));
        Global.setLoadMoreStyle(this,sup_list);

        // Dialog for the first load; every onFinished dismisses it.
        pdialog = PageUtils.showDialog(this, 6);
        getData();
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, and getData's callback undoes this if
                // the page does not load.
                pageNo++;
                getData();
            }
            @Override
            public void onRefresh() {

            }
        });
    }

    /**
     * 1-based page number sent with each request.
     */
    private int pageNo=1;
    public void getData() {
        RequestParams params= HttpUrl.getParams(this,"https://m.example/qr-consumer-user/userserver/user/getWithdrawDepositList?type=2&pageNo="+pageNo);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            // Set only when a reply passes setMsgCode, so onFinished can tell a loaded page from a
            // failed one.
            private boolean handled;
            @Override
            public void onFinished() {
                if(pdialog!=null){
                    pdialog.dismiss();
                }
                // For a failed page after the first, the counter goes back one, for example from 3
                // to 2. The footer is released, so the next scroll asks for page 3 again.
                if(!handled&&pageNo>1){
                    pageNo--;
                    sup_list.completeLoadMore();
                }
            }
            @Override
            public void onSuccess(String result) {
                if(HttpUrl.setMsgCode(MoneyTxRecordActivity.this,result)){
                    handled=true;
                    StopNewWorkReceiver();
                    Type type=new TypeToken<List<WithdrawDepositBean>>(){}.getType();
                    List<WithdrawDepositBean> pbList=JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result,"data"),type);
                    if(myAdapter==null){
                        pageList=pbList;
                        // The header row is shown only when the first page holds more than one
                        // record.
                        if(pageList.size()>1){
                            ll_title.setVisibility(View.VISIBLE);
                        }
                        myAdapter=new MyAdapter(MoneyTxRecordActivity.this,pageList);
                        sup_list.setAdapter(myAdapter);
                    }else{
                        pageList.addAll(pbList);
                        if(pageNo==1){
                            myAdapter.notifyDataSetChanged();
                        }else{
                            // The inserted range starts at the item count minus the new rows. With
                            // 40 items reported and 20 new, positions 20 to 39 are announced.
                            myAdapter.notifyItemRangeInserted(myAdapter.getItemCount()-pbList.size(), pbList.size());
                        }
                    }
                    // A later page with fewer than 20 rows ends loading, for example page 3 with 7
                    // rows. The first page always leaves load-more on, even when it is short.
                    if(pageNo!=1&&pbList.size()<20){
                        sup_list.setNoMore(true);
                    }else{
                        sup_list.completeLoadMore();
                    }
                }
            }
        });
    }

    class MyAdapter extends SuperBaseAdapter<WithdrawDepositBean> {
        public MyAdapter(Context context, List<WithdrawDepositBean> dataList) {
            super(context, dataList);
        }
        @Override
        protected void convert(BaseViewHolder holder, WithdrawDepositBean t, int position) {
            holder.setText(R.id.tv_amount,t.getAmount()+"");//提现金额

            // Statuses "1" and "2" get their labels, and any other value leaves the state text as
            // it is.
            String status=t.getStatus();//1申请中，2已到账
            if(status.equals("1")){
                holder.setText(R.id.tv_state,"提现处理中");
            }else if(status.equals("2")){
                holder.setText(R.id.tv_state,"已到账");
            }
            holder.setText(R.id.tv_orderDtStr,t.getOrderDtStr());//申请时间
        }
        @Override
        protected int getItemViewLayoutId(int position, WithdrawDepositBean item) {
            return R.layout.moneytxrecord_item;
        }
    }
}
