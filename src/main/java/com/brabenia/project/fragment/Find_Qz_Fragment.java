/*
 * Shows two lists on one screen: a horizontal strip of communities ending in a follow-more tile,
 * and a vertically paged feed of FxBean posts with pull-to-refresh and load-more.
 * getCommunityByType fills the strip and getMyCommunityTypeInfoList fills the feed. Both are
 * requested in lazyInit, on each "myInfo" broadcast, and after QzMoreActivity or QzListActivity
 * return RESULT_OK. The fields pageNo, flag and title hold shared paging state: callers set them
 * and then call getMyCommunityTypeInfoList, whose callback works from copies taken when the
 * request was sent. Tapping a feed item opens a feedback dialog that drops the item from the feed
 * when a "qz_list" broadcast arrives.
 */
package com.brabenia.project.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.adapter.FindItemAdapter;
import com.brabenia.project.bean.FxBean;
import com.brabenia.project.bean.communityBean;
import com.brabenia.project.utils.FinditemUtils;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.view.LazyFragment;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.BroadcastUtils;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

import org.xutils.http.RequestParams;

public class Find_Qz_Fragment extends LazyFragment {
    private SuperRecyclerView sup_list;
    private RecyclerView sup_qzList;
    /**
     * 1-based page number sent with the next feed request. Load-more increments it, and a failed
     * append may step it back.
     */
    private int pageNo = 1;
    /**
     * "0" makes the next feed response replace the list; "1" makes it append.
     */
    private String flag = "0";
    /**
     * Search text sent as title by both requests. It persists after a search until another
     * SearchResult call changes it.
     */
    private String title = "";
    private FindItemAdapter myAdapter;
    private BroadcastReceiver myInfoReceiver;
    /**
     * The list handed to the current FindItemAdapter. Appends and removals change it and then
     * notify myAdapter. It stays null until the first successful feed response.
     */
    private List<FxBean> pageList;
    /**
     * Request codes for the two screens opened from the strip; onActivityResult handles both the
     * same way.
     */
    private static final int REQUEST_QZMORE = 106;
    private static final int REQUEST_QZLIST = 107;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_qz;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        sup_list = rootView.findViewById(R.id.sup_list);
        sup_qzList = rootView.findViewById(R.id.sup_qzList);

    }

    @Override
    public void lazyInit(View rootView, Bundle savedInstanceState) {
        // The strip scrolls sideways and does not take part in nested scrolling.
        sup_qzList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        sup_qzList.setNestedScrollingEnabled(false);
        // Eight placeholder tiles stay in place until getCommunityByType installs a real adapter.
        Skeleton.bind(sup_qzList)
                .load(R.layout.netword0_item)//骨架屏效果
                .color(R.color.LoadingColor)
                .count(8)
                .show();
        sup_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        sup_list.setRefreshEnabled(true);//刷新
        sup_list.setLoadMoreEnabled(true);//加载更多I
        sup_list.setEmptyView(Global.getEmptyView(getActivity(), sup_list));
        Skeleton.bind(sup_list)
                .load(R.layout.netword16_item)//骨架屏效果
                .color(R.color.LoadingColor)
                .shimmer(false)
                .count(8)
                .show();
        Global.setLoadMoreStyle(getActivity(), sup_list);
        // The receiver is kept so onDestroy can unregister it. Each "myInfo" broadcast reloads
        // both lists, the feed using whatever pageNo and flag currently hold.
        myInfoReceiver = BroadcastUtils.StartBroadcast(getActivity(), "myInfo", new BroadcastUtils.ReceiverListener() {
            @Override
            public void Receive(Intent intent) {
                getCommunityByType();
                getMyCommunityTypeInfoList();
            }
        });
        getCommunityByType();
        getMyCommunityTypeInfoList();

    }

    /**
     * 搜索结果
     *
     * @param searchResult 搜索关键字
     */
    public void SearchResult(String searchResult) {
        // Restarts at page 1 in replace mode and clears the no-more state, so load-more works
        // again for the new query. Only the feed is reloaded here; the strip uses the new title on
        // its next request.
        title = searchResult;
        pageNo = 1;
        flag = "0";
        sup_list.setNoMore(false);
        getMyCommunityTypeInfoList();
    }

    /**
     * 发布回调
     */
    public void publishResult() {
        // Same reset as a search, but keeps the current title.
        pageNo = 1;
        flag = "0";
        sup_list.setNoMore(false);
        getMyCommunityTypeInfoList();
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 in replace mode and keeps the current search title.
                pageNo = 1;
                flag = "0";
                getMyCommunityTypeInfoList();
            }

            @Override
            public void onLoadMore() {
                // pageNo is advanced before the request is sent; undo steps it back if the page
                // fails.
                pageNo++;
                flag = "1";
                getMyCommunityTypeInfoList();
            }
        });
    }

    /**
     * 群组列表
     */
    public void getCommunityByType() {
        // dictValue is always "1", and the current search title filters the strip as well.
        RequestParams params = HttpUrl.getParams(getActivity(), "https://api.app.example/qr-consumer-homepage/homepageserver/community/getCommunityByType");
        params.addBodyParameter("dictValue", "1");
        params.addBodyParameter("title", title);
        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    // Reads the communityType field of the response. A new adapter replaces the
                    // skeleton or the previous strip each time. This local myAdapter is separate
                    // from the feed's myAdapter field.
                    List<communityBean> communityBeanList = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "communityType"), new TypeToken<List<communityBean>>() {
                    }.getType());
                    communityAdapter myAdapter = new communityAdapter(communityBeanList);
                    sup_qzList.setAdapter(myAdapter);
                }
            }
        });
    }

    /**
     * 群组用户信息
     */
    public void getMyCommunityTypeInfoList() {
        // Takes snapshots of flag and pageNo, so the callback handles this request as it was sent
        // even if refresh or load-more changes the fields before the response arrives.
        final String reqFlag = flag;
        final int reqPage = pageNo;
        RequestParams params = HttpUrl.getParams(getActivity(), "https://api.app.example/qr-consumer-homepage/homepageserver/community/getMyCommunityTypeInfoList");
        params.addBodyParameter("title", title);
        params.addBodyParameter("pageNo", "" + reqPage);//当前页数
        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    List<FxBean> list = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new TypeToken<List<FxBean>>() {
                    }.getType());
                    // Replace mode also runs when no list exists yet, so an append answered before
                    // any replace still builds the adapter.
                    if ("0".equals(reqFlag) || pageList == null) {
                        pageList = list;
                        myAdapter = new FindItemAdapter(getActivity(), pageList, new FinditemUtils.FindItemCallBack() {
                            @Override
                            public void onClick(FxBean item) {
                                showFeedBack(item);
                            }
                        });
                        sup_list.setAdapter(myAdapter);
                        sup_list.completeRefresh();//取消刷新
                    } else {
                        // Append mode uses pageList and myAdapter from an earlier replace-mode
                        // response.
                        int start = myAdapter.getItemCount();
                        pageList.addAll(list);
                        // An append answered for page 1 redraws the whole list. Other pages
                        // announce only the inserted range; for example, an old count of 20 with 8
                        // new rows inserts positions 20 to 27.
                        if (reqPage == 1) {
                            myAdapter.notifyDataSetChanged();
                        } else {
                            myAdapter.notifyItemRangeInserted(start, list.size());
                        }
                    }

                    // A later page with fewer than 20 rows ends paging; for example, page 3
                    // returning 12 rows sets no-more. Page 1 never does, so a short first page
                    // still allows load-more.
                    if (reqPage != 1 && list.size() < 20) {
                        sup_list.setNoMore(true);
                    } else {
                        sup_list.completeLoadMore();
                    }
                } else {
                    // A response that HttpUrl.setMsgCode rejects is undone the same way as a
                    // network error.
                    undo();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                undo();
            }

            // Stops the spinner this request started. For an append, it steps pageNo back only if
            // nothing has moved it since. For example, load-more sets pageNo to 3, page 3 fails,
            // pageNo returns to 2, and the next load-more retries page 3. If a refresh has reset
            // pageNo to 1 in the meantime, it is left alone.
            private void undo() {
                if ("0".equals(reqFlag)) {
                    sup_list.completeRefresh();
                } else {
                    if (pageNo == reqPage) {
                        pageNo--;
                    }
                    sup_list.completeLoadMore();
                }
            }
        });
    }

    /**
     * Shows a centered, wrap-content dialog for one feed item. While the dialog is open, a
     * "qz_list" broadcast dismisses it, removes that item from pageList and redraws the feed.
     * Dismissing the dialog by any route unregisters that receiver.
     */
    private void showFeedBack(FxBean item) {
        View view = View.inflate(getActivity(), R.layout.dialog_feedback, null);
        Dialog dialog = new Dialog(getActivity(), R.style.NormalDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
        dialog.show();
        BroadcastReceiver receiver = BroadcastUtils.StartBroadcast(getActivity(), "qz_list", new BroadcastUtils.ReceiverListener() {
            @Override
            public void Receive(Intent intent) {
                dialog.dismiss();
                pageList.remove(item);
                myAdapter.notifyDataSetChanged();
                PageUtils.showToast(getActivity(), "对列表数据过滤完成");
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BroadcastUtils.StopBroadcast(getActivity(), receiver);
            }
        });
        // Saves the item id under communityInfoId in SPutils each time the dialog opens.
        SPutils.putString(getActivity(), "communityInfoId", "" + item.getId());//保存条目id
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload. Both request codes reload the strip and restart the
        // feed at page 1 in replace mode.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_QZLIST:
                case REQUEST_QZMORE:
                    getCommunityByType();
                    pageNo = 1;
                    flag = "0";
                    getMyCommunityTypeInfoList();
                    break;
            }
        }
    }

    /**
     * Adapter for the horizontal strip: one tile per community plus a fixed last tile. Each tile
     * opens a screen for result, so onActivityResult can reload both lists.
     */
    class communityAdapter extends RecyclerView.Adapter<communityAdapter.ViewHolder> {
        private List<communityBean> communityBeanList;

        public communityAdapter(List<communityBean> communityBeanList) {
            this.communityBeanList = communityBeanList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.netword_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The position one past the last community is the follow-more tile. With an empty
            // list, it is the only tile.
            if (position == communityBeanList.size()) {
                holder.iv_icon.setImageResource(R.mipmap.add);
                holder.tv_name.setText("关注更多");
                // Listeners are set on every bind because holders are recycled between the two
                // kinds of tile.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), Router.getRouterActivity("QzMoreActivity"));//关注更多
                        startActivityForResult(intent, REQUEST_QZMORE);
                    }
                });
            } else {
                FileUtils.setIvBitmap(getActivity(), communityBeanList.get(position).getPicUrl(), holder.iv_icon);
                holder.tv_name.setText(communityBeanList.get(position).getCommunityName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Passes the community id as a string along with its IsFlag value. The
                        // same bundle is also passed as the start options.
                        bundle.putString("id", communityBeanList.get(position).getId() + "");//群id
                        bundle.putString("IsFlag", communityBeanList.get(position).getIsFlag());//是否是群组拥有者
                        Intent intent = new Intent(getActivity(), Router.getRouterActivity("QzListActivity"));//群组信息
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_QZLIST, bundle);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One extra item for the follow-more tile.
            return communityBeanList.size() + 1;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name;
            ImageView iv_icon;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                iv_icon = itemView.findViewById(R.id.iv_icon);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the "myInfo" receiver that lazyInit registered.
        BroadcastUtils.StopBroadcast(getActivity(), myInfoReceiver);
    }
}
