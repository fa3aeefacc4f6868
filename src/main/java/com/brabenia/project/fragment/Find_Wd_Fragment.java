/*
 * Shows a paged, pull-to-refresh list of FxBean entries from the getDiscover endpoint with type=2;
 * its rows have no click handling. onCreateView finds the SuperRecyclerView, configures it and
 * sends the first request before attaching the loading listener. The listener sets the shared
 * pageNo and flag fields and calls getDiscover, which builds the URL from pageNo and, on success,
 * either rebuilds or extends the list.
 */
package com.brabenia.project.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.FxBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

public class Find_Wd_Fragment extends Fragment {

    private MyAdapter myAdapter;
    /**
     * Replaced by each refresh and appended to in place by each load-more; the load-more path
     * needs an earlier successful refresh to have set it.
     */
    private List<FxBean> pageList;

    /**
     * Reset to 1 by a refresh and raised by one before each load-more request is sent.
     */
    private int pageNo=1;//分页

    private SuperRecyclerView sup_list;

    /**
     * Read once per request into requestFlag; the initial load keeps the default "0" and so
     * creates the adapter.
     */
    private String flag="0";//0下拉刷新1上拉加载

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_wd,container,false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    private void initView(View view) {
        sup_list = view.findViewById(R.id.sup_list);
    }

    private void initData() {
        sup_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        sup_list.setRefreshEnabled(true);
        sup_list.setLoadMoreEnabled(true);

        Global.setLoadMoreStyle(getContext(),sup_list);

        getDiscover();
    }

    private void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                flag = "0";
                pageNo =1;
                getDiscover();
            }

            @Override
            public void onLoadMore() {
                flag = "1";
                // Raising the page before sending means that from page 2 this request asks for
                // page 3.
                pageNo = pageNo + 1;
                getDiscover();
            }
        });
    }

    public void getDiscover(){
        final String requestFlag = flag;
        org.xutils.http.RequestParams url = HttpUrl.getParams(getActivity(),"https://m.app.example/qr-consumer-homepage/homepageserver/community/getDiscover?type=2&pageNo=" + pageNo);

        HttpConnect.getConnect(url, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String s) {
                HttpUrl.setMsgCode(getActivity(),s);

                // Gson needs the anonymous TypeToken subclass to keep the FxBean element type of
                // the parsed list.
                List<FxBean> list = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(s,"data"),new TypeToken<List<FxBean>>() {
                }.getType());

                // The flag is captured when the request is sent. "0" replaces the list and adapter;
                // any other value appends to the current list.
                if("0".equals(requestFlag)){
                    pageList =list;
                    // A refresh installs a fresh adapter on the new list rather than updating the
                    // previous one.
                    myAdapter = new MyAdapter(getActivity(),pageList);

                    sup_list.setAdapter(myAdapter);

                    sup_list.completeRefresh();
                }else {
                    sup_list.completeLoadMore();

                    pageList.addAll(list);
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if("0".equals(requestFlag)){
                    sup_list.completeRefresh();
                }else {
                    // A failed load-more hands its page back, e.g. 4 back to 3, so the next pull
                    // retries page 4; pageNo never drops below 1 here.
                    if(pageNo>1)
                        pageNo--;
                    sup_list.completeLoadMore();
                }
            }
        });

    }

    /**
     * Adapter that binds every entry to the fx_item row layout with its picture, community name
     * and summary.
     */
    class MyAdapter extends SuperBaseAdapter<FxBean> {

        public MyAdapter(Context context, List<FxBean> list) {
            super(context, list);
        }

        @Override
        protected int getItemViewLayoutId(int i, FxBean fxBean) {
            return R.layout.fx_item;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, FxBean fxBean, int i) {
            ImageView iv_icon = baseViewHolder.getView(R.id.iv_icon);
            FileUtils.setIvBitmap(getActivity(),fxBean.getCommunityPicUrl(),iv_icon);
            baseViewHolder.setText(R.id.tv_name,fxBean.getCommunityName());
            baseViewHolder.setText(R.id.tv_content,fxBean.getSummary());
        }
    }
}
