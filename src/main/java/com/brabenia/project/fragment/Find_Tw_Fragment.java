/*
 * Shows a paged, pull-to-refresh list of FxBean entries from the getDiscover endpoint with type=1,
 * and opens the activity Router resolves for SeeActivity when a row is tapped. The loading
 * listener sets the shared pageNo and flag fields and then calls getDiscover, which reads both to
 * build the URL and to choose between replacing and appending. A failure only stops the matching
 * spinner and, for a load-more, gives the page number back.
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
import com.brabenia.project.utils.Router;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseFragmentActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

public class Find_Tw_Fragment extends Fragment {

    private MyAdapter myAdapter;
    /**
     * Backing list for the adapter: a refresh replaces it with the parsed page, a load-more
     * appends to it in place, and the click handler indexes into it.
     */
    private List<FxBean> pageList;

    /**
     * Page sent with the next request; reset to 1 on refresh, raised by one before each load-more,
     * and lowered again if that load-more fails.
     */
    private int pageNo=1;//分页

    private SuperRecyclerView sup_list;

    /**
     * The first load runs with this default "0", so it takes the replace path that creates the
     * adapter.
     */
    private String flag="0";//0下拉刷新1上拉加载

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_tw,container,false);
        // initView must run first, since initData and initEvent both use sup_list; initData
        // already sends the first request before the listener is attached.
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

        Global.setLoadMoreStyle(getActivity(),sup_list);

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
                pageNo = pageNo + 1;
                getDiscover();
            }
        });
    }

    public void getDiscover(){
        org.xutils.http.RequestParams url = HttpUrl.getParams(getActivity(),"https://m.app.example/qr-consumer-homepage/homepageserver/community/getDiscover?type=1&pageNo=" + pageNo);
        final String reqFlag = flag;

        HttpConnect.getConnect(url, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String s) {
                HttpUrl.setMsgCode(getActivity(),s);

                // The anonymous TypeToken subclass keeps the List<FxBean> element type for Gson,
                // which a plain List.class would lose.
                List<FxBean> list = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(s,"data"),new TypeToken<List<FxBean>>() {
                }.getType());

                // The flag is taken when the request is sent, not when the response arrives. "0"
                // replaces the list and adapter; any other value appends.
                if("0".equals(reqFlag)){
                    pageList =list;
                    myAdapter = new MyAdapter(getActivity(),pageList);

                    sup_list.setAdapter(myAdapter);

                    sup_list.completeRefresh();
                }else {
                    sup_list.completeLoadMore();

                    pageList.addAll(list);
                    myAdapter.notifyDataSetChanged();
                }

                // The listener is set after every success on whichever adapter is current, so the
                // adapter built by a refresh gets it too.
                myAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Bundle bundle = new Bundle();
                        // position counts the list header, so shift by one
                        bundle.putInt("id",pageList.get(position - 1).getId());
                        ((BaseFragmentActivity)getActivity()).openActivity(Router.getRouterActivity("SeeActivity"),bundle);
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if("0".equals(reqFlag)){
                    sup_list.completeRefresh();
                }else {
                    // A failed load-more returns its page: pageNo 4 becomes 3, so the next pull
                    // asks for page 4 again; the guard keeps it at 1 or above.
                    if(pageNo>1)
                        pageNo--;
                    sup_list.completeLoadMore();
                }
            }
        });

    }

    /**
     * Row adapter that binds each entry's picture, community name and summary into the tw_item
     * layout.
     */
    class MyAdapter extends SuperBaseAdapter<FxBean> {

        public MyAdapter(Context context, List<FxBean> list) {
            super(context, list);
        }

        @Override
        protected int getItemViewLayoutId(int i, FxBean fxBean) {
            return R.layout.tw_item;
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
