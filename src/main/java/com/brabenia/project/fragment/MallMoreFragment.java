/*
 * Shows a three-column grid of mall icons for one trade class, fetched in a single request with no
 * paging. newInstance stores the class value in the fragment arguments, and lazyInit reads it
 * back, configures the list view bound in initViews, then calls getMallIconByClass. That request
 * parses the response's "data" field into a list and installs a fresh adapter. Each cell fills in
 * its image and texts, and a tap opens the item's web page when a user id is stored, or starts the
 * login screen otherwise.
 */
package com.brabenia.project.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.activity.LoginActivity;
import com.brabenia.project.bean.mallIconBean;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.OpenWeb;
import com.brabenia.project.utils.VerCode;
import com.brabenia.project.view.LazyFragment;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

public class MallMoreFragment extends LazyFragment {


    /**
     * Read from the arguments in lazyInit and appended unencoded as the tradeClass query value.
     */
    private String dictValue;

    /**
     * Passing the value through the arguments bundle lets Android restore it when it re-creates
     * the fragment.
     */
    public static MallMoreFragment newInstance(String dictValue) {
        MallMoreFragment fragment = new MallMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dictValue", dictValue);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SuperRecyclerView sup_list;

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        sup_list = view.findViewById(R.id.sup_list);
    }

    @Override
    public void lazyInit(View rootView, Bundle savedInstanceState) {
        // getArguments() is only filled when the fragment comes from newInstance, so direct
        // construction leaves nothing to read here.
        dictValue = getArguments().getString("dictValue");
        sup_list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The whole list arrives in one response, so pull-to-refresh and load-more are both turned
        // off.
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(false);
        sup_list.setNestedScrollingEnabled(false);
        getMallIconByClass();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mallmore;
    }

    public void getMallIconByClass() {
        // Only success is handled, and each call replaces the adapter, so calling this again
        // reloads the grid rather than appending to it.
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), "https://m.mall.example/qr-consumer-homepage/homepageserver/homepage/getMallIconByClass?tradeClass=" + dictValue), new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                List<mallIconBean> list = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new TypeToken<List<mallIconBean>>() {
                }.getType());
                sup_list.setAdapter(new mallIconAdapter(getActivity(), list));
            }
        });
    }

    class mallIconAdapter extends SuperBaseAdapter<mallIconBean> {

        public mallIconAdapter(Context context, List<mallIconBean> data) {
            super(context, data);
        }

        @Override
        protected int getItemViewLayoutId(int position, mallIconBean item) {
            return R.layout.mallmore_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, final mallIconBean item, int position) {
            ImageView iv_pic = holder.getView(R.id.iv_item_icon);
            // Loads the image at picUrl into the cell's icon view.
            FileUtils.setIvBitmap(getActivity(), item.getPicUrl(), iv_pic);
            holder.setText(R.id.tv_item_title, item.getMallName());
            holder.setText(R.id.tv_item_desc, item.getDescription());
            TextView tv_top = holder.getView(R.id.tv_item_desc2);
            // The profit text is written only when VerCode.getShowContent returns true for this
            // view.
            if (VerCode.getShowContent(getActivity(), tv_top)) {
                holder.setText(R.id.tv_item_desc2, item.getProfitExplain());
            }
            holder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing or empty "userId" preference is treated as not logged in.
                    if (!TextUtils.isEmpty(SPutils.getString(getActivity(), "userId", ""))) {
                        OpenWeb.WebPage(getActivity(), item.getUrl(), item.getMallName());
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // Passes isFinish=true to the login screen.
                        intent.putExtra("isFinish", true);
                        startActivity(intent);
                    }

                }
            });
        }
    }

}
