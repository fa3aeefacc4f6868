/*
 * Lists goods for one time slot, identified by value, as a paged list with load-more. When
 * currPosition is 3 the JSON passed in data is rendered at once with no request; otherwise
 * getMyData fetches page pageNo behind a progress dialog. Each fetched or preloaded page goes
 * through settingAdapter, which creates the adapter or appends to pageList. currPosition also
 * chooses the row style: up to 3 rows show a sales progress bar and open the detail screen, above
 * 3 they show a coming-soon label and a toast.
 */
package com.brabenia.project.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.OtherShopListBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.StringUtil;
import com.brabenia.project.utils.VerCode;
import com.brabenia.project.view.BarPercentView;
import com.brabenia.project.view.LazyFragment;
import com.brabenia.project.view.NiceImageView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class XsqgFragment extends LazyFragment {
    private SuperRecyclerView sup_list;
    private int pageNo = 1;
    private Dialog pdialog;
    private MyAdapter myAdapter;
    private List<OtherShopListBean> pageList;
    /**
     * Sent as the value query parameter of every page request.
     */
    private String value;
    /**
     * 3 means render the preloaded data; values up to 3 versus above 3 also pick the row mode in
     * MyAdapter.
     */
    private int currPosition;
    /**
     * JSON array string that is used only when currPosition is 3.
     */
    private String data;

    public XsqgFragment(String value, String data, int currPosition) {
        this.value = value;
        this.currPosition = currPosition;
        this.data = data;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        sup_list = view.findViewById(R.id.sup_list);
    }

    @Override
    public void lazyInit(View rootView, Bundle savedInstanceState) {
        pageList = new ArrayList<>();
        sup_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.setItemViewCacheSize(10);
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Global.setLoadMoreStyle(getActivity(), sup_list);
        // The preloaded path leaves pageNo at 1, so a later load-more fetches page 2 through
        // getMyData.
        if (currPosition == 3) {
            settingAdapter(data);
        } else {
            // Dismissed in the onFinished of the request that follows.
            pdialog = PageUtils.showDialog(getActivity(), 6);
            getMyData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_xsqg;

    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the fetch; getMyData's onFinished decrements it if the page
                // was not applied.
                pageNo++;
                getMyData();
            }

            @Override
            public void onRefresh() {

            }
        });

    }

    private void getMyData() {
        String currt = value;
        String api = "https://m.mall.example/qr-consumer-homepage/homepageserver/goods/getScareBuyingGoods?value=" + currt + "&pageNo=" + pageNo;
        // Characters in the allowed set are left as they are, so the URL's structure and any
        // existing %-escapes survive, while others in value are percent-encoded; for example a
        // space becomes %20.
        api = Uri.encode(api, ":/-![].,%?&=");
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), api), new HttpCallBack(getActivity()) {
            // Set only when the response was accepted and applied, so onFinished can roll back
            // pageNo.
            private boolean loaded;

            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    loaded = true;
                    String data = JsonUtil.getFieldValue(result, "data");
                    settingAdapter(data);

                }
            }

            @Override
            public void onFinished() {
                // Runs after every request, load-more ones included, so the dialog is dismissed
                // once the first load finishes.
                if (pdialog != null)
                    pdialog.dismiss();
                // Undoes the load-more increment so the next load-more requests the same page
                // again.
                if (!loaded && pageNo > 1) {
                    --pageNo;
                    sup_list.completeLoadMore();
                }
            }
        });
    }

    /**
     * Parses a JSON array of goods. The first call makes that parsed list the adapter's backing
     * list; later calls append to it. Both the preloaded data and fetched pages go through here.
     */
    private void settingAdapter(String data) {
        List<OtherShopListBean> beans = JsonUtil.parseJsonToList(data, new TypeToken<List<OtherShopListBean>>() {
        }.getType());
        if (myAdapter == null) {
            pageList = beans;
            myAdapter = new MyAdapter(getActivity(), pageList);
            sup_list.setAdapter(myAdapter);
        } else {
            pageList.addAll(beans);
            if (pageNo == 1) {
                myAdapter.notifyDataSetChanged();

            } else {
                // No header here, so the inserted range starts at the old size: growing from 20 to
                // 40 inserts 20 rows at position 20.
                myAdapter.notifyItemRangeInserted(pageList.size() - beans.size(), beans.size());

            }
        }
        // Unlike the welfare list, a short first page also ends paging, so a first page of 12 rows
        // disables load-more.
        if (beans.size() < 20) {
            sup_list.setNoMore(true);
        } else {
            sup_list.completeLoadMore();
        }
        Global.clearDiskCache(getActivity());
        Global.clearMemoryCache(getActivity());
    }


    class MyAdapter extends SuperBaseAdapter<OtherShopListBean> {

        public MyAdapter(Context context, List<OtherShopListBean> beans) {
            super(context, beans);
        }

        @Override
        protected void convert(BaseViewHolder holder, OtherShopListBean item, int position) {
            NiceImageView iv_icon = holder.getView(R.id.iv_icon);
            iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = item.getPictUrl();
            if (!TextUtils.isEmpty(url)) {
                // A non-empty picture URL gets the "http:" scheme put in front, so one beginning
                // with "//" becomes a full http URL.
                url = "http:" + url;
                FileUtils.setIvBitmap(holder.itemView.getContext(), url, iv_icon, 130, false);
            }
            holder.setText(R.id.tv_title, item.getTitle());
            TextView tv_deleteMoney = holder.getView(R.id.tv_deleteMoney);
            // With a coupon, the coupon label shows, and the zkFinalPrice appears struck through;
            // the strike flag is OR-ed in so other paint flags stay set.
            if (!StringUtil.VolumeIsNull(item.getCouponAmount())) {
                holder.setVisible(R.id.tv_ticket, true);
                holder.setText(R.id.tv_ticket, item.getCouponAmount() + "元券");
                tv_deleteMoney.setVisibility(View.VISIBLE);
                tv_deleteMoney.getPaint().setFlags(tv_deleteMoney.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tv_deleteMoney.setText("¥" + item.getZkFinalPrice());
            } else {
                holder.setVisible(R.id.tv_ticket, false);
                tv_deleteMoney.setVisibility(View.GONE);
            }
            holder.setText(R.id.tv_money, item.getRealPrice() + "");
            TextView tv_makeMoney = holder.getView(R.id.tv_makeMoney);

            // The text is set only when VerCode.commissionIsShow returns true for this rate;
            // Double.valueOf throws on a non-numeric rate.
            if (VerCode.commissionIsShow(getActivity(), tv_makeMoney, Double.valueOf(item.getCommissionRate()))) {
                tv_makeMoney.setText("最高赚¥" + item.getCommissionRate());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    item.setPcDescContent("");
                    bundle.putString("data", new Gson().toJson(item));
                    Intent intent = new Intent(holder.itemView.getContext(), Router.getRouterActivity("ShopDetailActivity"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            BarPercentView bar_percent_progress = holder.getView(R.id.bar_percent_progress);
            TextView tv_msq = holder.getView(R.id.tv_msq);

            if (currPosition <= 3) {
                tv_msq.setText("抢");
                // Fill ratio is buyQuantityRand / stockQuantity, e.g. 30 sold of 120 gives 0.25
                // with the label "已抢30件"; Float.parseFloat throws if the stock is not numeric.
                bar_percent_progress.setPercentage(item.getBuyQuantityRand() / Float.parseFloat(item.getStockQuantity()), "已抢" + item.getBuyQuantityRand() + "件");
                tv_msq.setBackground(getResources().getDrawable(R.drawable.tv_xsqg_q_shape_red));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // pcDescContent is blanked on the list item itself before it is serialised
                        // into the "data" extra.
                        item.setPcDescContent("");
                        bundle.putString("data", new Gson().toJson(item));
                        Intent intent = new Intent(holder.itemView.getContext(), Router.getRouterActivity("ShopDetailActivity"));
                        intent.putExtras(bundle);
                        holder.itemView.getContext().startActivity(intent);
                    }
                });
            } else if (currPosition > 3) {
                // INVISIBLE hides the bar but keeps its layout space, and a tap shows a toast
                // instead of opening the detail screen.
                bar_percent_progress.setVisibility(View.INVISIBLE);
                tv_msq.setText("即将开抢");
                // setTextSize with one argument uses sp units.
                tv_msq.setTextSize(8);
                tv_msq.setBackground(getResources().getDrawable(R.drawable.tv_xsqg_q_shape_green));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getActivity(), "即将开抢，请耐心等待", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        protected int getItemViewLayoutId(int position, OtherShopListBean item) {
            return R.layout.xsqg_item;
        }
    }
}
