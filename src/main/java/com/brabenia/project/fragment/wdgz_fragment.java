/*
 * Shows a single request's list of community circles as a vertical list whose rows open a circle's
 * own list screen. lazyInit sets up the list with refresh and load-more off and an empty view,
 * then calls getMyQzList once. The first accepted response becomes totalList and backs a new
 * MyQzAdapter. Each row shows the circle's icon, name and description plus a button that starts
 * the screen Router returns for "QzListActivity", passing the circle id.
 */
package com.brabenia.project.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.communityBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.view.LazyFragment;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 我的关注
 */
public class wdgz_fragment extends LazyFragment {

    /**
     * Nothing in this class changes it, so every accepted response takes the page-1 branches
     * below.
     */
    private int pageNo = 1;
    private List<communityBean> totalList;

    private MyQzAdapter myQzAdapter;
    private SuperRecyclerView sup_list;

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
        sup_list.setLoadMoreEnabled(false);
        sup_list.setNestedScrollingEnabled(false);
        sup_list.setEmptyView(Global.getEmptyView(getActivity(), sup_list));
        Global.setLoadMoreStyle(getActivity(), sup_list);
        totalList = new ArrayList<>();
        getMyQzList();
    }

    private void getMyQzList() {
        RequestParams params = HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/community/getCommunityByType");
        // Filter values sent as body parameters; title is sent as an empty string rather than left
        // out.
        params.addBodyParameter("dictValue", "1");
        params.addBodyParameter("title", "");
        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String res) {
                // Only a response accepted by setMsgCode is parsed; otherwise the list stays as it
                // was.
                if (HttpUrl.setMsgCode(getActivity(), res)) {
                    List<communityBean> communityList = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(res, "communityType"), new TypeToken<List<communityBean>>() {
                    }.getType());
                    // On the first accepted response the parsed list replaces the empty totalList
                    // and the adapter is created on it.
                    if (myQzAdapter == null) {
                        totalList = communityList;
                        myQzAdapter = new MyQzAdapter(getActivity(), totalList);
                        sup_list.setAdapter(myQzAdapter);
                    } else {
                        totalList.addAll(communityList);
                        if (pageNo == 1)
                            myQzAdapter.notifyDataSetChanged();
                        else
                            myQzAdapter.notifyItemRangeInserted(myQzAdapter.getItemCount() - 1, communityList.size());
                    }
                    // With pageNo at 1 this always calls completeLoadMore, whatever the list size.
                    if (pageNo != 1 && communityList.size() < 20)
                        sup_list.setNoMore(true);//已经无更多数据(数据加载完毕)
                    else
                        sup_list.completeLoadMore();
                }
            }
        });
    }

    //我的圈子
    class MyQzAdapter extends SuperBaseAdapter<communityBean> {

        public MyQzAdapter(Context context, List<communityBean> data) {
            super(context, data);
        }

        @Override
        protected int getItemViewLayoutId(int position, communityBean item) {
            return R.layout.bytype_item;
        }

        /**
         * Binds one circle row and wires its button to open that circle's screen.
         */
        @Override
        protected void convert(BaseViewHolder holder, final communityBean item, int position) {
            ImageView iv_icon = holder.getView(R.id.iv_icon);
            FileUtils.setIvBitmap(getActivity(), item.getPicUrl(), iv_icon);
            holder.setText(R.id.tv_name, item.getCommunityName());
            holder.setText(R.id.tv_desc, item.getDescription());
            TextView tv_join = holder.getView(R.id.tv_join);
            // The button's text, color and background are set on every bind, so a recycled row
            // always shows the same button.
            tv_join.setText("去看看");
            tv_join.setTextColor(Color.parseColor("#ffffff"));
            tv_join.setBackground(getResources().getDrawable(R.drawable.tv_redsolid_shape));

            tv_join.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The id is turned into a string and passed under the key "id" to the opened
                    // screen.
                    bundle.putString("id", item.getId() + "");
                    // The target activity class is looked up by name through Router rather than
                    // referenced directly.
                    Intent intent = new Intent(getActivity(), Router.getRouterActivity("QzListActivity"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }
}
