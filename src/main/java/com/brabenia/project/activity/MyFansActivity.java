/*
 * Shows a paged list of the users who follow the current user, fetched from the server page by
 * page into a SuperRecyclerView. initData sets up the list and requests page one behind a progress
 * dialog. initEvent wires load-more to raise pageNo and call getMyFocus again. Each accepted reply
 * either builds the adapter (first page) or appends to pageList, and then decides whether more
 * pages remain. A later page that fails rolls pageNo back, so the same page is asked for next
 * time. Rows show an avatar, a name and counts, with the follow button hidden.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.MyFocusBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.view.NiceImageView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

/***
 * 我的粉丝
 *
 */
public class MyFansActivity extends BaseActivity {
    private SuperRecyclerView sup_list;
    private Dialog pdialog;
    /**
     * One-based index of the page last requested; it is raised before a load-more request and
     * lowered again if that request is not handled.
     */
    private int pageNo = 1;
    /**
     * Holds the first page's parsed list, and each later page is appended to it with addAll.
     */
    private List<MyFocusBean> pageList;
    private MyAdapter myAdapter;

    @Override
    protected int initLayout() {
        return R.layout.activity_myfans;
    }


    @Override
    public void initView() {
        sup_list = findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_pageTitle)).setText("我的粉丝");

        sup_list.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is off, so rows only come from the first load and from load-more;
        // onRefresh below is left empty.
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);

        sup_list.setEmptyView(Global.getEmptyView(MyFansActivity.this, sup_list));
        Global.setLoadMoreStyle(MyFansActivity.this, sup_list);

        // The dialog is shown only for this first load, and the onFinished of each request
        // dismisses it.
        pdialog = PageUtils.showDialog(this, 6);
        getMyFocus();
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // pageNo is raised before the request so the URL carries the next page; onFinished
                // undoes this if the reply is not handled.
                pageNo++;
                getMyFocus();
            }
        });
    }


    private void getMyFocus() {
        String url = "https://m.shop-api.example/qr-consumer-user/userserver/user/getFollowMy?pageNo=" + pageNo;

        HttpConnect.getConnect(HttpUrl.getParams(this, url), new HttpCallBack(this) {
            // Each call builds a new callback, so this flag belongs to one request; onFinished
            // reads it to tell an accepted reply from an error or a rejected code.
            private boolean handled;
            @Override
            public void onSuccess(String result) {
                // When setMsgCode rejects the reply, handled stays false and the list is left
                // unchanged.
                if (!HttpUrl.setMsgCode(MyFansActivity.this, result))
                    return;
                handled = true;
                List<MyFocusBean> pList = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new TypeToken<List<MyFocusBean>>() {
                }.getType());

                // Only the first accepted reply builds the adapter from the parsed list; later
                // replies reuse it.
                if (myAdapter == null) {
                    pageList = pList;
                    myAdapter = new MyAdapter(MyFansActivity.this, pageList);
                    sup_list.setAdapter(myAdapter);
                } else {
                    // This index is taken before addAll, so it is the first new row's position.
                    // With 20 rows held and 7 new, rows 20 to 26 are announced as inserted.
                    int insertStart = pageList.size();
                    pageList.addAll(pList);
                    if (pageNo == 1) {
                        myAdapter.notifyDataSetChanged();
                    } else {
                        myAdapter.notifyItemRangeInserted(insertStart, pList.size());
                    }
                }

                // Only a later page with fewer than 20 rows ends paging. Page 2 with 7 rows sets
                // no-more, while a short first page just completes the load, so load-more stays
                // on.
                if (pageNo != 1 && pList.size() < 20)
                    sup_list.setNoMore(true);
                else sup_list.completeLoadMore();
            }

            @Override
            public void onFinished() {
                if (pdialog != null)
                    pdialog.dismiss();
                // A failed load-more moves pageNo back, for example from 3 to 2, and clears the
                // loading footer, so the next scroll asks for page 3 again.
                if (!handled && pageNo > 1) {
                    pageNo--;
                    sup_list.completeLoadMore();
                }
            }
        });
    }

    class MyAdapter extends SuperBaseAdapter<MyFocusBean> {

        public MyAdapter(Context ctx, List<MyFocusBean> list) {
            super(ctx, list);
        }

        @Override
        protected void convert(BaseViewHolder holder, MyFocusBean item, int position) {
            NiceImageView iv_icon = holder.getView(R.id.iv_icon);
            // TextUtils.isEmpty treats both null and an empty string as missing, and either case
            // falls back to the getWechatHeadimgurl image.
            if (TextUtils.isEmpty(item.getAvatar())) {
                FileUtils.setIvBitmap(MyFansActivity.this, item.getWechatHeadimgurl(), iv_icon);
            } else {
                FileUtils.setIvBitmap(MyFansActivity.this, item.getAvatar(), iv_icon);
            }

            holder.setText(R.id.tv_name, item.getUserName());
            holder.setText(R.id.tv_focus, "关注 " + item.getFansCount());
            holder.setText(R.id.tv_fans, "粉丝 " + item.getFansCount());
            // The follow button is hidden on this screen, so fan rows are for display only.
            holder.setVisible(R.id.tv_join, false);
        }

        @Override
        protected int getItemViewLayoutId(int viewType, MyFocusBean item) {
            return R.layout.myfocus_item;
        }
    }
}
