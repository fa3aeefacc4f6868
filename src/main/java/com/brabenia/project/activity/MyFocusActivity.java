/*
 * Shows a paged list of the users the current user follows, loaded page by page like the fans
 * list. Page one loads on start behind a progress dialog, later pages load on load-more, and
 * pageNo is rolled back when a reply is not handled. Unlike the fans rows, each row has a follow
 * button whose label comes from the item's flag. Tapping it calls addFollowUser or delFollowUser
 * according to that flag. On an accepted reply the flag is flipped and MyAdapter.updateItem
 * redraws only that row.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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
 * 我的关注
 *
 */
public class MyFocusActivity extends BaseActivity {
    private SuperRecyclerView sup_list;
    private Dialog pdialog;
    /**
     * One-based page index: onLoadMore raises it before fetching, and onFinished lowers it again
     * when that fetch is not handled.
     */
    private int pageNo = 1;
    /**
     * Holds the first page's parsed list, which grows in place through addAll for each later page.
     */
    private List<MyFocusBean> pageList;
    private MyAdapter myAdapter;

    @Override
    protected int initLayout() {
        return R.layout.activity_myfocus;
    }


    @Override
    public void initView() {
        sup_list = findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_pageTitle)).setText("我的关注");

        sup_list.setLayoutManager(new LinearLayoutManager(this));
        // Refresh is off, so rows only come from the first load and from load-more.
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);

        sup_list.setEmptyView(Global.getEmptyView(MyFocusActivity.this, sup_list));
        Global.setLoadMoreStyle(MyFocusActivity.this, sup_list);

        // The dialog is shown only for the first load, and the onFinished of each request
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
                pageNo++;
                getMyFocus();
            }
        });
    }


    private void getMyFocus() {
        String url = "https://m.shop-api.example/qr-consumer-user/userserver/user/getMyFollow?pageNo=" + pageNo;

        HttpConnect.getConnect(HttpUrl.getParams(this, url), new HttpCallBack(this) {
            // A new flag is created for each request. It stays false when setMsgCode rejects the
            // reply, and onFinished then rolls back pageNo.
            private boolean handled;
            @Override
            public void onSuccess(String result) {
                if (!HttpUrl.setMsgCode(MyFocusActivity.this, result))
                    return;
                handled = true;
                List<MyFocusBean> pList = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new TypeToken<List<MyFocusBean>>() {
                }.getType());

                // Only the first accepted reply builds the adapter from pageList; later pages
                // reuse it.
                if (myAdapter == null) {
                    pageList = pList;
                    myAdapter = new MyAdapter(MyFocusActivity.this, pageList);
                    sup_list.setAdapter(myAdapter);
                } else {
                    pageList.addAll(pList);
                    if (pageNo == 1) {
                        myAdapter.notifyDataSetChanged();
                    } else {
                        // The start index is computed after addAll. With 27 rows now held and 7
                        // just added, it is 27 - 7 = 20, so rows 20 to 26 are announced as
                        // inserted.
                        myAdapter.notifyItemRangeInserted(pageList.size() - pList.size(), pList.size());
                    }
                }

                // Paging stops only on a later page with fewer than 20 rows; a short first page
                // leaves load-more on.
                if (pageNo != 1 && pList.size() < 20)
                    sup_list.setNoMore(true);
                else sup_list.completeLoadMore();
            }

            @Override
            public void onFinished() {
                if (pdialog != null)
                    pdialog.dismiss();
                // On a failed load-more, for example of page 4, pageNo returns to 3 and the footer
                // is cleared, so the next scroll retries page 4.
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
            // An empty or null avatar falls back to the getWechatHeadimgurl image.
            if (TextUtils.isEmpty(item.getAvatar())) {
                FileUtils.setIvBitmap(MyFocusActivity.this, item.getWechatHeadimgurl(), iv_icon);
            } else {
                FileUtils.setIvBitmap(MyFocusActivity.this, item.getAvatar(), iv_icon);
            }

            holder.setText(R.id.tv_name, item.getUserName());
            holder.setText(R.id.tv_focus, "关注 " + item.getFansCount());
            holder.setText(R.id.tv_fans, "粉丝 " + item.getFansCount());
            TextView tv_join = holder.getView(R.id.tv_join);
            // A true flag means the user is already followed and shows "已关注"; a false flag shows "
            // + 关注".
            tv_join.setText(item.isFlag() ? "已关注" : " + 关注");
            holder.setOnClickListener(R.id.tv_join, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read at click time, not at bind time, so after a reply flips it
                    // the next tap takes the opposite action.
                    if (item.isFlag()) {
                        // position is the value convert received when the row was bound, and it is
                        // later passed to updateItem.
                        delFollowUser(item, position);
                    } else {
                        addFollowUser(item, position);
                    }
                }
            });
        }

        /**
         * Replaces the entry at position in mData and redraws only that row. Callers pass the same
         * object they have just changed.
         */
        public void updateItem(MyFocusBean bean, int position) {
            mData.set(position, bean);
            notifyItemChanged(position);
        }

        @Override
        protected int getItemViewLayoutId(int viewType, MyFocusBean item) {
            return R.layout.myfocus_item;
        }
    }

    // 添加关注
    public void addFollowUser(MyFocusBean item, int position) {
        // The user to follow is identified by getUserId2, not by any other id on the item.
        String url = "https://m.shop-api.example/qr-consumer-homepage/homepageserver/community/addFollowUser?userId=" + item.getUserId2();
        HttpConnect.getConnect(HttpUrl.getParams(this, url), new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                // The flag changes only after a reply that setMsgCode accepts, so the label keeps
                // its old text while the request is pending or when it is refused.
                if (HttpUrl.setMsgCode(MyFocusActivity.this, result)) {
                    item.setFlag(true);
                    myAdapter.updateItem(item, position);
                }
            }
        });

    }

    // 取消关注
    public void delFollowUser(MyFocusBean item, int position) {
        // Uses the same getUserId2 value as addFollowUser, so one row can be followed and
        // unfollowed repeatedly from this screen.
        String url = "https://m.shop-api.example/qr-consumer-homepage/homepageserver/community/delFollowUser?userId=" + item.getUserId2();
        HttpConnect.getConnect(HttpUrl.getParams(this, url), new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                // As with following, the flag is cleared only after an accepted reply, and the
                // row is then redrawn with " + 关注".
                if (HttpUrl.setMsgCode(MyFocusActivity.this, result)) {
                    item.setFlag(false);
                    myAdapter.updateItem(item, position);
                }
            }
        });

    }
}
