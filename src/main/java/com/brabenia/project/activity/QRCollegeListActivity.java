/*
 * Shows a paged list of college entries of one type, with the page title and type taken from
 * intent extras. The first page loads on start, and each load-more increments pageNo and requests
 * the next page. Results are appended to totalList, which the adapter shares, so inserts only need
 * a notify call. Tapping an item opens the detail screen with its qrId when the stored user level
 * reaches the item's viewPermissions, and shows a toast otherwise. While the list is dragged or
 * flinging, Glide image requests are paused, and they resume when it comes to rest.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.sysQRCollegeListBean;
import com.brabenia.project.utils.DateUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.view.NiceImageView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class QRCollegeListActivity extends BaseActivity {
    private SuperRecyclerView sup_list;
    private int pageNo = 1;
    /**
     * Filled from the "position" intent extra and sent to the server as the "type" parameter.
     */
    private int position;//Type
    /**
     * The first page's parsed list replaces this list and is handed to the adapter, so later
     * addAll calls change the adapter's data directly.
     */
    private List<sysQRCollegeListBean> totalList;
    private MyAdapter myAdapter;
    private Dialog pdialog;
    private String title;
    /**
     * Set during dragging or settling, so that going idle resumes Glide only after a pause was
     * actually made.
     */
    private boolean sIsScrolling;
    /**
     * Read from SharedPreferences with a default of 0, and compared with each item's
     * viewPermissions on tap.
     */
    private int level = 0;

    @Override
    protected int initLayout() {
        title = getIntent().getStringExtra("title");
        position = getIntent().getIntExtra("position", -1);
        return R.layout.activity_qrcollegelist;
    }

    @Override
    public void initView() {
        sup_list = findViewById(R.id.sup_list);
        sup_list.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is off, so only load-more triggers further requests and onRefresh stays
        // empty.
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        View Empty = View.inflate(this, R.layout.empty_data, null);
        // This empty_data view is shown when the adapter has no items.
        sup_list.setEmptyView(Empty);
    }

    @Override
    public void initData() {
        totalList = new ArrayList<>();
        level = SPutils.getInt(this, "level", 0);
        TextView tv_title = findViewById(R.id.tv_pageTitle);
        tv_title.setText(title);
        Global.setLoadMoreStyle(this, sup_list);
        // Only the first request shows this dialog, while every request's onFinished dismisses it
        // if it is not null.
        pdialog = PageUtils.showDialog(QRCollegeListActivity.this, 6);
        getList();
    }

    @Override
    public void initEvent() {

        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request, and onFinished steps it back if that
                // request did not load.
                pageNo++;
                getList();
            }
        });
        sup_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 滚动结束
                        if (sIsScrolling) {
                            Glide.with(QRCollegeListActivity.this).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        sIsScrolling = true;
                        Glide.with(QRCollegeListActivity.this).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 惯性滑行
                        sIsScrolling = true;
                        Glide.with(QRCollegeListActivity.this).pauseRequests();
                        break;
                }
            }
        });
    }


    /**
     * Binds each entry's image, title, permission text, date and view count, and applies the level
     * check on tap.
     */
    class MyAdapter extends SuperBaseAdapter<sysQRCollegeListBean> {

        private Context mContext;

        public MyAdapter(Context context, List<sysQRCollegeListBean> data) {
            super(context, data);
            this.mContext = context;
        }


        @Override
        protected void convert(BaseViewHolder holder, final sysQRCollegeListBean item, int position) {
            NiceImageView image = holder.getView(R.id.iv_icon);
            image.setCornerRadius(5);
            FileUtils.setIvBitmap(QRCollegeListActivity.this, item.getPicUrl(), image);
            holder.setText(R.id.tv_title, item.getTitle());
            holder.setText(R.id.tv_viewPermissions, Global.getPermissionsText(item.getViewPermissions()));
            // The createTime is converted to a string and parsed as a long before being formatted
            // as yyyy-MM-dd; a non-numeric value throws NumberFormatException.
            holder.setText(R.id.tv_createTime, DateUtil.longToString(Long.parseLong("" + item.getCreateTime()), "yyyy-MM-dd"));
            holder.setText(R.id.tv_seeCount, "" + item.getSeeCount());
            holder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: at level 2, items with viewPermissions 0, 1 or 2 open, while an
                    // item needing 3 shows the toast.
                    if (level >= item.getViewPermissions()) {
                        Bundle bundle = new Bundle();
                        // The detail screen reads this value back under the same "qrid" key.
                        bundle.putInt("qrid", item.getQrId());
                        ((QRCollegeListActivity) mContext).openActivity(Router.getRouterActivity("QRCollegeDetailActivity"), bundle);
                    } else {
                        PageUtils.showToast(QRCollegeListActivity.this, "暂无权限查看");
                    }
                }
            });
        }

        @Override
        protected int getItemViewLayoutId(int position, sysQRCollegeListBean item) {
            return R.layout.qrcolleagelist_item;
        }
    }


    private void getList() {
        RequestParams params = HttpUrl.getParams(this, "https://api.example/qr-consumer-user/userserver/user/getQrCollegeList");
        params.addBodyParameter("type", "" + position);
        params.addBodyParameter("pageNo", "" + pageNo);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            // Each getList call creates a new callback, so this flag belongs to one request and
            // marks whether its response was accepted.
            private boolean loaded;

            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(QRCollegeListActivity.this, result)) {
                    loaded = true;
                    StopNewWorkReceiver();
                    String data = JsonUtil.getFieldValue(result, "data");
                    List<sysQRCollegeListBean> list = JsonUtil.parseJsonToList(data, new TypeToken<List<sysQRCollegeListBean>>() {
                    }.getType());
                    // The adapter is created on the first accepted response; later pages go
                    // through the else branch.
                    if (myAdapter == null) {
                        totalList = list;
                        myAdapter = new MyAdapter(QRCollegeListActivity.this, totalList);
                        sup_list.setAdapter(myAdapter);
                    } else {
                        totalList.addAll(list);
                        if (pageNo == 1) {
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // Example: with 20 items already shown and page 2 returning 20,
                            // totalList holds 40 and the range inserted starts at 20 with a count
                            // of 20.
                            myAdapter.notifyItemRangeInserted(totalList.size() - list.size(), list.size());
                        }
                    }
                    // A short page 1 never marks the end; from page 2 on, fewer than 20 items, for
                    // example 7 on page 3, ends loading more.
                    if (pageNo != 1 && list.size() < 20) {
                        sup_list.setNoMore(true);
                    } else {
                        sup_list.completeLoadMore();
                    }
                }

            }

            @Override
            public void onFinished() {
                if (pdialog != null) {
                    pdialog.dismiss();
                }
                // When a later page fails or is rejected, pageNo goes back so the next load-more
                // asks for the same page again; for example, a failed page 3 drops pageNo to 2,
                // and the next scroll requests 3. Page 1 is never rolled back.
                if (!loaded && pageNo > 1) {
                    pageNo--;
                    sup_list.completeLoadMore();
                }
            }
        });
    }


}
