/*
 * Shows the account flow list one page at a time, with load-more but no pull-to-refresh. initData
 * loads page 1 behind a progress dialog. Each load-more raises pageNo and appends the next page to
 * pageList. When a page fetch is not accepted, onFinished rolls pageNo back so the next load-more
 * asks for the same page again. The inner adapter renders each entry's time, signed amount, type
 * and status.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.AccountBean;
import com.brabenia.project.utils.DateUtil;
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

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends BaseActivity {
    private TextView tv_pageTitle;
    private SuperRecyclerView sup_list;
    /**
     * Created once in initData and dismissed when any request finishes.
     */
    private Dialog pdialog;
    private MyAdapter myAdapter;
    /**
     * 1-based page sent in the query string. Only onLoadMore raises it, and only onFinished lowers
     * it, after a failed load-more.
     */
    private int pageNo = 1;
    private List<AccountBean> pageList;


    @Override
    protected int initLayout() {
        return R.layout.activity_account;
    }

    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        sup_list = findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {
        pageList = new ArrayList<>();
        tv_pageTitle.setText("收支明细");

        sup_list.setLayoutManager(new LinearLayoutManager(this));
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.setEmptyView(View.inflate(this,R.layout.empty_data,null));
        Global.setLoadMoreStyle(this,sup_list);

        pdialog = PageUtils.showDialog(this,6);
        getData();
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                pageNo++;
                getData();
            }
        });
    }

    public void getData(){
        RequestParams params = HttpUrl.getParams(AccountActivity.this,"https://m.shop-api.example/qr-consumer-user/userserver/user/getAccountFlowsList?pageNo="+pageNo);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            // Set for each request only after setMsgCode accepts the response. The rollback in
            // onFinished relies on onSuccess running before onFinished.
            private boolean loaded;

            @Override
            public void onFinished() {
                if (pdialog != null)
                    pdialog.dismiss();
                // Example: load-more moves pageNo from 2 to 3. If page 3 fails, loaded stays
                // false, pageNo returns to 2 and the footer stops spinning, so the next load-more
                // asks for page 3 again. Page 1 is never rolled back.
                if (!loaded && pageNo > 1) {
                    pageNo--;
                    sup_list.completeLoadMore();
                }
            }
            @Override
            public void onSuccess(String response) {
                if (HttpUrl.setMsgCode(AccountActivity.this,response)){
                    loaded = true;
                    StopNewWorkReceiver();
                    // 由于返回的分页数据是规定的类型，所以采用 new TypeToken<对应类型的Bean>(){}.getType()
                    List<AccountBean> list = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(response,"data"), new TypeToken<List<AccountBean>>() {}.getType());
                    // The first accepted page becomes the backing list and attaches the adapter.
                    // The fewer-than-20 check below is skipped for that page.
                    if (myAdapter == null){
                        pageList = list;
                        myAdapter = new MyAdapter(AccountActivity.this,pageList);
                        sup_list.setAdapter(myAdapter);
                        sup_list.completeLoadMore();
                    }else {
                        // The count is read before the append, so the inserted range starts at the
                        // first new row. For example, 20 rows plus 20 new ones gives
                        // notifyItemRangeInserted(20, 20).
                        int start = myAdapter.getItemCount();
                        pageList.addAll(list);
                        if (pageNo == 1)
                            myAdapter.notifyDataSetChanged();
                        else
                            myAdapter.notifyItemRangeInserted(start,list.size());

                        // A page with fewer than 20 rows is taken as the last one. If the last
                        // page holds exactly 20 rows, one more request is needed to find the end.
                        if (list.size() < 20){
                            sup_list.setNoMore(true);
                        }else {
                            sup_list.completeLoadMore();
                        }
                    }
                }
            }
        });
    }


    class MyAdapter extends SuperBaseAdapter<AccountBean> {
        public MyAdapter(Context context, List<AccountBean> data) {
            super(context, data);
        }

        @Override
        protected int getItemViewLayoutId(int position, AccountBean item) {
            return R.layout.account_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, AccountBean item, int position) {
            // createTime is turned into a string before DateUtil.millisToDate formats it.
            holder.setText(R.id.tv_orderDtStr, DateUtil.millisToDate(item.getCreateTime()+""));
            // Flag 0 adds a minus sign, so flag 0 with goldCoin 50 shows "-50". Any other flag
            // shows the bare amount.
            holder.setText(R.id.tv_amount,(item.getFlag() == 0?"-":"")+item.getGoldCoin());
            // Concatenating with an empty string turns the value into text, so a null name shows
            // as "null".
            holder.setText(R.id.tv_type,item.getProName()+"");
            holder.setText(R.id.tv_state,item.getStatusName());
        }
    }
}
