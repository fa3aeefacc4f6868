/*
 * Shows a paged list of posts loaded from a server, with pull to refresh, load more, filtering by
 * a search title, and a feedback dialog for each item. Every reload path (the broadcast, an
 * activity result, a search, a publish, a refresh) sets pageNo to 1 and flag to "0" before calling
 * getDiscover, and load more sets flag "1" so results are appended. getDiscover captures the
 * request's state, and its callbacks use loadSeq to drop responses that belong to an older load. A
 * success replaces or extends pageList and the adapter, an HttpException is retried once, and an
 * unhandled failure undoes the page step.
 */
package com.brabenia.project.fragment;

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

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ethanhua.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.adapter.FindItemAdapter;
import com.brabenia.project.bean.FxBean;
import com.brabenia.project.utils.FinditemUtils;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.BroadcastUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.activity.BaseFragment;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class Find_Fx_Fragment extends BaseFragment {
    private SuperRecyclerView sup_list;
    private FindItemAdapter myAdapter;
    /**
     * The 1-based page number sent with the next request.
     */
    private int pageNo = 1;
    private List<FxBean> pageList;
    /**
     * "0" means the result replaces the list, and "1" means it is appended.
     */
    private String flag = "0";
    /**
     * Title filter sent with each request; empty means no filter. Only a refresh clears it, so
     * reloads by broadcast or publish keep the current search.
     */
    private String title="";
    private BroadcastReceiver findReceiver;
    /**
     * A counter raised on each flag "0" load; a callback whose captured value no longer matches it
     * is stale.
     */
    private int loadSeq;
    /**
     * Shared across requests: a retry sets it, and the next success or the next error that does
     * not retry clears it.
     */
    private boolean discoverRetried = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_find_fx, container, false);
        initView(rootView);
        initData();
        initEvent();
        // A broadcast on the action "Find_Fx_Fragment" reloads page 1 and keeps the current title.
        findReceiver = BroadcastUtils.StartBroadcast(getActivity(), "Find_Fx_Fragment", new BroadcastUtils.ReceiverListener() {

            @Override
            public void Receive(Intent data) {
                pageNo = 1;
                flag = "0";
                getDiscover();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView so that a recreated view does not stack
        // receivers.
        if (findReceiver != null) {
            BroadcastUtils.StopBroadcast(getActivity(), findReceiver);
            findReceiver = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request or result code, reloads page 1.
        pageNo = 1;
        flag = "0";
        getDiscover();
    }

    public void SearchResult(String title){
        this.title=title;
        pageNo = 1;
        flag = "0";
        getDiscover();
    }

    public void publishResult() {
        pageNo = 1;
        flag = "0";
        getDiscover();
    }
    //--------------------------------初始化方法区域-----------------------------------//
    @Override
    public void initView(View view) {
        sup_list = view.findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {
        sup_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        sup_list.setRefreshEnabled(true);
        sup_list.setLoadMoreEnabled(true);
        sup_list.setItemViewCacheSize(10);//Item的缓存数量
        sup_list.setNestedScrollingEnabled(false);//禁止嵌套滑动
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        sup_list.setEmptyView(Global.getEmptyView(getActivity(), sup_list));

        // Five placeholder rows built from the netword16_item layout are shown while the first
        // page loads.
        Skeleton.bind(sup_list)
                .load(R.layout.netword16_item)
                .shimmer(false)
                .color(R.color.skeletonColor)
                .count(5)
                .show();

        Global.setLoadMoreStyle(getActivity(), sup_list);
        // The first load starts as soon as the view is created.
        getDiscover();
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                flag = "0";
                // A refresh also drops the search title, so it returns the unfiltered list.
                title = "";
                getDiscover();
            }

            @Override
            public void onLoadMore() {
                // Before a first page has loaded, this reloads page 1. Otherwise the page number
                // goes up before the request is sent, and flag "1" makes the result append.
                if (pageList == null) {
                    pageNo = 1;
                    flag = "0";
                } else {
                    pageNo++;
                    flag = "1";
                }
                getDiscover();
            }
        });
    }


    /*------------------------------------------访问网络请求区域-----------------------------------------*/
    //发现--获取最新动态
    public void getDiscover() {
        // A flag "0" load starts a new list, so responses to earlier requests are dropped.
        if ("0".equals(flag)) {
            loadSeq++;
        }
        // Example: a load more for page 3 captures reqFlag "1" and reqPage 3; if a refresh raises
        // loadSeq before the response arrives, that page-3 response is discarded.
        final int seq = loadSeq;
        final String reqFlag = flag;
        final int reqPage = pageNo;
        // A one-element array so the anonymous callback can set it; true means the response was
        // accepted or a retry started, so onFinished leaves pageNo alone.
        final boolean[] handled = {false};
        RequestParams params = HttpUrl.getParams(getActivity(), "https://m.example/qr-consumer-homepage/homepageserver/community/getDiscover");
        params.addBodyParameter("type", "");
        params.addBodyParameter("title", title);
        params.addBodyParameter("pageNo", "" + pageNo);
        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                // Cleared even for a stale response, so a later error can retry again.
                discoverRetried = false;
                if (seq != loadSeq) {
                    return;
                }
                // If setMsgCode rejects the response, the list, adapter and refresh state stay as
                // they were; a load-more is undone in onFinished.
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    handled[0] = true;
                   // The response's "data" field is parsed into the page's items.
                   List<FxBean> dataList = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new TypeToken<List<FxBean>>() {
                    }.getType());
                    //=======初始化pageList
                    if ("0".equals(reqFlag)) {
                        pageList = dataList;
                        myAdapter = new FindItemAdapter(getActivity(), pageList, new FinditemUtils.FindItemCallBack() {
                            @Override
                            public void onClick(FxBean item) {
                                showFeedBack(item);
                            }
                        });
                        sup_list.setAdapter(myAdapter);
                        sup_list.completeRefresh();
                        // Re-enables load more in case an earlier page had ended it.
                        sup_list.setNoMore(false);
                    } else {
                        // The count taken before appending is where the new rows start; example:
                        // with 20 rows and 20 new ones, rows 20 to 39 are announced as inserted.
                        int start = myAdapter.getItemCount();
                        pageList.addAll(dataList);
                        if (pageNo==1){
                            myAdapter.notifyDataSetChanged();
                        }else {
                            myAdapter.notifyItemRangeInserted(start, dataList.size());
                        }
                    }
                    // A page size of 20 is assumed: page 3 returning 7 rows ends load more, and
                    // page 1 never does, however short it is.
                    if (reqPage != 1 && dataList.size() < 20) {
                        sup_list.setNoMore(true);
                    } else {
                        sup_list.completeLoadMore();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // An HttpException sends the same request again once, with the same page, flag
                // and title, unless a newer flag "0" load replaced it. Other errors end without a
                // retry.
                if (ex instanceof HttpException && seq == loadSeq && !discoverRetried) {
                    discoverRetried = true;
                    handled[0] = true;
                    // Marking the request handled keeps onFinished from undoing the page step that
                    // the retry still needs.
                    getDiscover();
                } else {
                    discoverRetried = false;
                }
            }

            @Override
            public void onFinished() {
                // Example: load more moved pageNo from 2 to 3 and the request failed, so it goes
                // back to 2 and the next load more asks for 3 again; stale requests are skipped so
                // they cannot change a newer load's state.
                if (!handled[0] && seq == loadSeq) {
                    if ("1".equals(reqFlag)) {
                        pageNo--;
                    }
                    sup_list.completeLoadMore();
                }
            }

        });
    }

    /*------------------------------------------访问网络请求区域结束-----------------------------------------*/

    public void showFeedBack(final FxBean item) {
        // Opens a centered dialog sized to its content and waits for an "fx_list" broadcast; the
        // item's id is stored under "communityInfoId" in shared preferences.
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialogStyle);
        View view = View.inflate(getActivity(), R.layout.dialog_feedback, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        dialog.show();
        final BroadcastReceiver receiver = BroadcastUtils.StartBroadcast(getActivity(), "fx_list", new BroadcastUtils.ReceiverListener() {

            @Override
            public void Receive(Intent data) {
                dialog.dismiss();
                // Removes the item through List.remove(Object), which matches by equals, then
                // redraws the whole list.
                pageList.remove(item);
                myAdapter.notifyDataSetChanged();
                PageUtils.showToast(getActivity(), "对列表数据过滤完成");
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Unregisters the receiver on every dismissal, whether from the broadcast or from
                // a touch outside.
                BroadcastUtils.StopBroadcast(getActivity(), receiver);
            }
        });
        SPutils.putString(getActivity(), "communityInfoId", item.getId() + "");
    }
}
