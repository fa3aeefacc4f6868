/*
 * Lists the user's own topics page by page in a vertical list with load-more enabled. lazyInit
 * configures the list with an empty view and requests page 1, and each onLoadMore advances pageNo
 * and requests the next page. The first accepted response creates the adapter over its list, and
 * later ones append to totalList and notify the adapter. After page 1, a page of fewer than 20
 * items turns load-more off, and a page request that finishes unaccepted steps pageNo back.
 */
package com.brabenia.project.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.adapter.FindItemAdapter;
import com.brabenia.project.bean.FxBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.view.LazyFragment;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 我的动态
 */
public class wddt_fragment extends LazyFragment {

    private SuperRecyclerView sup_list;
    private FindItemAdapter findItemAdapter;

    /**
     * One-based page number; raised by onLoadMore and lowered again when that page's request
     * finishes unaccepted.
     */
    private int pageNo = 1;
    private List<FxBean> totalList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        sup_list = view.findViewById(R.id.sup_list);
    }

    @Override
    public void lazyInit(View view, Bundle savedInstanceState) {
        sup_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.setNestedScrollingEnabled(false);
        sup_list.setEmptyView(Global.getEmptyView(getActivity(), sup_list));
        Global.setLoadMoreStyle(getActivity(), sup_list);
        totalList = new ArrayList<>();
        getMyTopic();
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
                getMyTopic();
            }
        });
    }

    //获取动态列表
    private void getMyTopic() {
        RequestParams params = HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-user/userserver/user/getMyTopic");
        // The page is read when the request is built, so onLoadMore must raise it before calling
        // getMyTopic.
        params.addParameter("pageNo", "" + pageNo);
        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            // Each request gets its own callback, so this flag covers only this page; it is set
            // only when setMsgCode accepts the response.
            private boolean loaded;

            @Override
            public void onSuccess(String res) {
                if (HttpUrl.setMsgCode(getActivity(), res)) {
                    loaded = true;
                    List<FxBean> fxList = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(res, "data"), new TypeToken<List<FxBean>>() {
                    }.getType());
                    if (findItemAdapter == null) {
                        // The first accepted response becomes totalList and backs a new adapter;
                        // later pages are appended below.
                        totalList = fxList;
                        findItemAdapter = new FindItemAdapter(getActivity(), totalList, null);
                        sup_list.setAdapter(findItemAdapter);
                    } else {
                        totalList.addAll(fxList);
                        if (pageNo == 1)
                            findItemAdapter.notifyDataSetChanged();
                        else
                            findItemAdapter.notifyItemRangeInserted(findItemAdapter.getItemCount() - fxList.size(), fxList.size());
                    }
                    // Page 1 never ends loading even if short; for example page 3 with 12 items
                    // sets no-more, while 20 items keeps load-more on.
                    if (pageNo != 1 && fxList.size() < 20) {
                        sup_list.setNoMore(true);//已经无更多数据(数据加载完毕)
                    } else {
                        sup_list.completeLoadMore();
                    }
                }
            }

            @Override
            public void onFinished() {
                // If this page was not accepted, the page goes back one, so a failed page 3 leaves
                // pageNo at 2 and the next load-more asks for 3 again.
                if (!loaded && pageNo > 1) {
                    --pageNo;
                    sup_list.completeLoadMore();
                }
            }
        });
    }
}
