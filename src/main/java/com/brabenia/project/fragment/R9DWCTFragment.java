/*
 * Shows a paged list of shop items from an endpoint chosen by the url argument; the layout, item
 * look and click target all switch on whether url contains "getShakingVideosGoods". onCreateView
 * runs initView, initData and initEvent in that order. initData either parses a preloaded page
 * from the "data" argument or requests page 1 through getData. Load-more then advances pageNo and
 * appends each new page to totalList, which the inner adapter also holds. MyAdapter binds the
 * price, coupon, commission and sales labels and opens a detail or video screen on click, reading
 * the fragment's url, type, title, pageNo and cid.
 */
package com.brabenia.project.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.OtherShopListBean;
import com.brabenia.project.utils.ConstantUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.StringUtil;
import com.brabenia.project.utils.VerCode;
import com.brabenia.project.view.NiceImageView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseFragment;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class R9DWCTFragment extends BaseFragment {

    private SuperRecyclerView sup_list;//主内容
    private MyAdapter myAdapter;
    private Dialog dialog;//dialog
    private boolean sIsScrolling;
    /**
     * Path appended to the fixed endpoint base in getData; it is also tested for
     * "getShakingVideosGoods" to choose grid or list, the item layout and the click target.
     */
    private String url = "";
    private String cid = "";
    private int pageNo = 1;
    /**
     * Sent to the server, and also decides which count the hot-sell label shows for the values "1"
     * to "4".
     */
    private String type = "";
    private String proNo = "";
    /**
     * JSON of a first page supplied by the caller; when it is non-empty, no request is made on
     * open.
     */
    private String data = "";

    private List<OtherShopListBean> totalList;

    /**
     * Compared with ConstantUtil.RMBD_TITLE to decide on the themed background, the empty view and
     * the hot-sell label.
     */
    private int title;

    public static R9DWCTFragment newInstance(String url, String cid, String type, String proNo, String data, int title) {
        R9DWCTFragment fragment = new R9DWCTFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("cid", cid);
        bundle.putString("type", type);
        bundle.putString("proNo", proNo);
        bundle.putString("data", data);
        bundle.putInt("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_r9dwct, null);
        // initView must run first, because initData and initEvent both use sup_list.
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView(View view) {
        sup_list = view.findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        url = bundle.getString("url");
        cid = bundle.getString("cid");
        type = bundle.getString("type");
        proNo = bundle.getString("proNo");
        data = bundle.getString("data");
        title = bundle.getInt("title");
        totalList = new ArrayList<>();

         /*
        listview
        * */
        if (url.contains("getShakingVideosGoods")) {
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
            sup_list.setLayoutManager(manager);
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            sup_list.setLayoutManager(manager);
            // Only the linear list can get the themed background; the grid never does.
            if (title == ConstantUtil.RMBD_TITLE) {
                sup_list.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.themeTitle));
            }
        }
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.setItemViewCacheSize(10);
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        //emptyView
        if (title != ConstantUtil.RMBD_TITLE) {
            sup_list.setEmptyView(Global.getEmptyView(getActivity(), sup_list));
        }
        Global.setLoadMoreStyle(getActivity(), sup_list);

        // The preloaded path counts as page 1: pageNo stays 1 and dialog stays null, so the first
        // load-more asks for page 2 and appends it to this list.
        if (!TextUtils.isEmpty(data)) {
            totalList = JsonUtil.parseJsonToList(data, new TypeToken<List<OtherShopListBean>>() {
            }.getType());
            myAdapter = new MyAdapter(getActivity(), totalList);
            sup_list.setAdapter(myAdapter);
            sup_list.completeLoadMore();
        } else {
            dialog = PageUtils.showDialog(getActivity(), 6);
            getData();
        }


    }

    @Override
    public void initEvent() {
        /*
        SuperRecyclerView监听
        * */
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {


            }

            @Override
            public void onLoadMore() {

                // The page number moves forward before the request and is moved back if the
                // request fails.
                ++pageNo;
                getData();
            }
        });

        //recyclerView滚动监听
        sup_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {//滑动时暂停加载图片
                    sIsScrolling = true;
                    Glide.with(getActivity()).pauseRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滚动停止时恢复加载图片
                    if (sIsScrolling) {
                        Glide.with(getActivity()).resumeRequests();
                    }
                    sIsScrolling = false;
                }
            }
        });

    }

    public void getData() {
        RequestParams params = HttpUrl.getParams(getActivity(),
                "https://api.example/qr-consumer-homepage/homepageserver/" + url);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("pageNo", "" + pageNo);
        params.addBodyParameter("type", type);
        params.addBodyParameter("proNo", proNo);
        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            // Per-request flag, because each getData call builds a new callback; false means this
            // request failed or was rejected by setMsgCode.
            private boolean loaded;

            @Override
            public void onSuccess(String s) {
                if (HttpUrl.setMsgCode(getActivity(), s)) {
                    loaded = true;
                    String dataData = JsonUtil.getFieldValue(s, "data");
                    List<OtherShopListBean> list = JsonUtil.parseJsonToList(dataData, new TypeToken<List<OtherShopListBean>>() {
                    }.getType());
                    if (myAdapter == null) {
                        // Replacing totalList here keeps it the same object the adapter holds, so
                        // later addAll calls reach the adapter's data.
                        totalList = list;
                        myAdapter = new MyAdapter(getActivity(), totalList);
                        sup_list.setAdapter(myAdapter);

                    } else {
                        // Taken before addAll, so it is the old count; for example, 20 items plus
                        // a 20-item page notifies positions 20 to 39 and leaves paging on.
                        int start = myAdapter.getItemCount();
                        totalList.addAll(list);
                        if (pageNo == 1) {
                            myAdapter.notifyDataSetChanged();
                        } else {
                            myAdapter.notifyItemRangeInserted(start, list.size());
                        }
                    }


                    // Only later pages can end paging: page 2 returning 15 items disables
                    // load-more, while a short page 1 leaves it on.
                    if (pageNo != 1 && list.size() < 20) {//总数据不足20加载全部完成
                        sup_list.setNoMore(true);
                    } else {
                        sup_list.completeLoadMore();
                    }


                }
            }

            @Override
            public void onFinished() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Rolls back the onLoadMore increment so the next scroll asks for the same page
                // again; page 1 is never moved below 1.
                if (!loaded && pageNo > 1) {
                    --pageNo;
                    sup_list.completeLoadMore();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the loading dialog from staying up once the fragment leaves the screen; a later
        // onFinished may call dismiss on it again.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared list in place and refreshes any adapter still attached before dropping
        // the adapter reference.
        totalList.clear();
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
        myAdapter = null;
    }

    /*
  普通商品
  * */
    class MyAdapter extends SuperBaseAdapter<OtherShopListBean> {
        /**
         * The same object as the list passed in, which here is totalList, so it grows as pages are
         * appended.
         */
        private List<OtherShopListBean> list;

        public MyAdapter(Context ctx, List<OtherShopListBean> data) {
            super(ctx, data);
            list = data;
        }

        @Override
        protected int getItemViewLayoutId(int position, OtherShopListBean item) {
            if (url.contains("getShakingVideosGoods")) {
                return R.layout.video_item;
            } else {
                return R.layout.rmbd_item;
            }
        }

        @Override
        protected void convert(BaseViewHolder holder, OtherShopListBean item, int position) {
            NiceImageView view_icon = holder.getView(R.id.iv_icon);
            view_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.setText(R.id.tv_proName, item.getProName());
            // The title text is prefixed with two full-width spaces.
            holder.setText(R.id.tv_title1, "　　" + item.getTitle());

            if (!url.contains("getShakingVideosGoods")) {
                view_icon.setCornerRadius(5);
                if (title == ConstantUtil.RMBD_TITLE) {
                    // The hot-sell label appears only in the RMBD_TITLE list, and only when the
                    // item has a volume. Its text depends on type: "1" uses getVolumeShishi, "2"
                    // uses getVolumeQuantian, and "3" and "4" both use getTkSaleCount with
                    // different prefixes. For an empty or any other type, the label is made
                    // visible but its text is not set here.
                    if (StringUtil.strIsNull(item.getVolume())) {
                        holder.setVisible(R.id.tv_hotSell, false);
                    } else {
                        holder.setVisible(R.id.tv_hotSell, true);

                        if (!TextUtils.isEmpty(type)) {
                            if ("1".equals(type)) {
                                holder.setText(R.id.tv_hotSell, "热卖" +
                                        StringUtil.strIsW(item.getVolumeShishi()));
                            } else if ("2".equals(type)) {
                                holder.setText(R.id.tv_hotSell, "热卖" + StringUtil.strIsW(item.getVolumeQuantian()));
                            } else if ("3".equals(type)) {
                                holder.setText(R.id.tv_hotSell, "人气" + StringUtil.strIsW(item.getTkSaleCount()));
                            } else if ("4".equals(type)) {
                                holder.setText(R.id.tv_hotSell, "热度" + StringUtil.strIsW(item.getTkSaleCount()));
                            }
                        }


                    }
                } else {
                    holder.setVisible(R.id.tv_hotSell, false);
                }
            } else {
                // Video grid cards round only the top corners, while non-video rows round all
                // four.
                view_icon.setCornerTopLeftRadius(5);
                view_icon.setCornerTopRightRadius(5);
            }
            FileUtils.setIvBitmap(getActivity(), Global.getUrl(item.getPictUrl()), view_icon,
                    200, false);

            holder.setText(R.id.tv_money, item.getRealPrice());
            // With no coupon, both the coupon tag and the struck-through original price are
            // hidden. Otherwise a coupon of 10, for example, shows "10元券" beside the original
            // price with a yen sign.
            if (StringUtil.VolumeIsNull(item.getCouponAmount())) {
                holder.setVisible(R.id.tv_ticket, false);
                holder.setVisible(R.id.tv_deleteMoney, false);
            } else {
                holder.setVisible(R.id.tv_ticket, true);
                holder.setText(R.id.tv_ticket, item.getCouponAmount() + "元券");

                TextView tv_deleteMoney = holder.getView(R.id.tv_deleteMoney);
                tv_deleteMoney.setVisibility(View.VISIBLE);
                // ORs the strike-through flag into the existing paint flags, so flags already set
                // stay set.
                tv_deleteMoney.getPaint().setFlags(tv_deleteMoney.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tv_deleteMoney.setText("\u00A5" + item.getZkFinalPrice());
            }
            // Double.valueOf throws NumberFormatException on a non-numeric fee. The text is set
            // only when commissionIsShow returns true; otherwise the view is left as
            // commissionIsShow leaves it.
            if (!TextUtils.isEmpty(item.getTkfee()) &&
                    VerCode.commissionIsShow(getActivity(),
                            holder.getView(R.id.tv_makeMoney), Double.valueOf(item.getTkfee()))) {
                holder.setText(R.id.tv_makeMoney, "最高赚 ¥ " + item.getTkfee());
            }

            // The title opens the detail screen in every layout, including the video grid, where a
            // tap elsewhere on the card opens the video screen instead.
            holder.setOnClickListener(R.id.tv_title1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears this field on the list item itself before serializing, so it is blank
                    // in the passed JSON and stays blank in the shared list.
                    item.setPcDescContent("");
                    Bundle bundle = new Bundle();
                    bundle.putString("data", new Gson().toJson(item));
                    Intent intent = new Intent(getActivity(), Router.getRouterActivity("ShopDetailActivity"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            //点击事件，跳转到详情
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!url.contains("getShakingVideosGoods")) {
                        item.setPcDescContent("");
                        Bundle bundle = new Bundle();
                        bundle.putString("data", new Gson().toJson(item));
                        Intent intent = new Intent(getActivity(), Router.getRouterActivity("ShopDetailActivity"));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        // Passes the whole loaded list and the tapped position, plus pageNo, cid
                        // and url, the same paging values getData sends.
                        bundle.putString("list", new Gson().toJson(list));
                        bundle.putInt("position", position);
                        bundle.putInt("pageNo", pageNo);
                        bundle.putString("cid", cid);
                        bundle.putString("url", url);
                        Intent intent = new Intent(getActivity(), Router.getRouterActivity("VideoActivity"));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

        }
    }
}
