/*
 * Shows a paged, searchable coupon list for the coupon type passed in the fragment arguments,
 * filling a linear list from a remote endpoint. initData reads the arguments and city code, sets
 * up the list and fires the first request; initEvent then wires the platform dropdown, the search
 * action, load-more and image pausing while scrolling. getData builds its query from the shared
 * fields dictValue, proNo, pageNo, queryName and cityCode, and its callback either replaces or
 * extends couponList. refreshSeq tags each reset, so replies to superseded requests are dropped.
 */
package com.brabenia.project.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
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
import com.brabenia.project.utils.SpacesItemDecoration;
import com.brabenia.project.view.NiceImageView;
import com.shenl.map.fragment.CityFragment;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CouponWgFragment extends Fragment {
    private String dictValue;
    private SuperRecyclerView sup_list;
    private EditText et_search;
    private List<OtherShopListBean> couponList;
    private MyAdapter myAdapter;
    /**
     * Page number sent with each request; reset to 1 by a new search or platform change, raised by
     * load-more and rolled back in onFinished when a load-more page fails.
     */
    private int pageNo = 1;
    /**
     * Bumped by every reset request; a reply is only applied while its captured value still
     * matches, so a late reply from an earlier search cannot mix into the new results.
     */
    private int refreshSeq;
    /**
     * Platform code used until the user picks one from the dropdown.
     */
    private String proNo = ConstantUtil.tbArray[1];
    private LinearLayout ll_sort1;
    private TextView tv_sort1;
    /**
     * Starts empty; a platform change only re-queries once a search has set a term here.
     */
    private String queryName = "";
    private String cityCode;
    private Dialog pdialog;

    /**
     * Builds the fragment with the coupon type stored under "dictValue", which initData reads back
     * and getData sends as couponType.
     */
    public static CouponWgFragment newInstance(String param1) {
        CouponWgFragment fragment = new CouponWgFragment();
        Bundle args = new Bundle();
        args.putString("dictValue", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_couponwg, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    public void initView(View view) {
        sup_list = view.findViewById(R.id.sup_list);
        et_search = view.findViewById(R.id.et_search);
        ll_sort1 = view.findViewById(R.id.ll_sort1);
        tv_sort1 = view.findViewById(R.id.tv_sort1);
    }

    public void initData() {
        // getArguments() is only non-null when the fragment was created through newInstance.
        dictValue = getArguments().getString("dictValue");
        couponList = new ArrayList();
        CityFragment cityFragment = new CityFragment();
        // A throwaway CityFragment is created only to read its city code, which is then sent with
        // every request.
        cityCode = cityFragment.getCityCode();
        sup_list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh is off; new results come only from search, platform change or load-more.
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.addItemDecoration(new SpacesItemDecoration(15));
        sup_list.setItemViewCacheSize(10);
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        sup_list.setEmptyView(Global.getEmptyView(getActivity(), sup_list));
        Global.setLoadMoreStyle(getActivity(),sup_list);

        // The dialog is created here and dismissed in onFinished of each request; resets show it
        // again before their request.
        pdialog = PageUtils.showDialog(getActivity(), 6);
        // First page, non-reset, so refreshSeq stays 0 and the reply is accepted.
        getData(false);//请求数据
    }

    public void initEvent() {
        ll_sort1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(getActivity(), R.layout.pro_list, null);
                // The dropdown matches the width of the sort button it hangs from.
                final PopupWindow mWindow = new PopupWindow(view, ll_sort1.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
                mWindow.setFocusable(true);
                mWindow.setOutsideTouchable(true);
                // A background drawable is set so outside touches can dismiss the popup.
                mWindow.setBackgroundDrawable(new ColorDrawable());
                mWindow.showAsDropDown(ll_sort1);

                view.findViewById(R.id.tv_pro1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWindow.dismiss();
                        tv_sort1.setText("淘宝");
                        proNo = "000001000001";

                        // Without a search term the chosen platform is only stored and applied to
                        // the next search.
                        if (!TextUtils.isEmpty(queryName)) {
                            pageNo = 1;
                            if (pdialog != null) {
                                pdialog.show();
                            }
                            getData(true);//请求数据
                        }
                    }
                });
                view.findViewById(R.id.tv_pro2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWindow.dismiss();
                        tv_sort1.setText("京东");
                        proNo = "000001000002";

                        if (!TextUtils.isEmpty(queryName)) {
                            pageNo = 1;
                            if (pdialog != null) {
                                pdialog.show();
                            }
                            getData(true);//请求数据
                        }
                    }
                });
                view.findViewById(R.id.tv_pro3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWindow.dismiss();
                        tv_sort1.setText("拼多多");
                        proNo = "000001000004";

                        if (!TextUtils.isEmpty(queryName)) {
                            pageNo = 1;
                            if (pdialog != null) {
                                pdialog.show();
                            }
                            getData(true);//请求数据
                        }
                    }
                });
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String name = et_search.getText().toString();
                // Only the keyboard's search action runs a query; other actions return false so
                // normal editor handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(getActivity());
                    // The term is kept so later platform changes and load-more pages reuse it.
                    queryName = name;
                    pageNo = 1;
                    if (pdialog != null) {
                        pdialog.show();
                    }
                    getData(true);//请求数据
                    return true;
                }
                return false;
            }
        });

        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; onFinished lowers it again if this page
                // fails, so the next load-more retries the same page.
                pageNo += 1;
                getData(false);//请求数据
            }
        });

        sup_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                switch (state) {
                    //The RecyclerView is not currently scrolling.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Glide is resumed only if this listener paused it, so idle events without
                        // a prior scroll do not touch the request queue.
                        if (sIsScrolling){
                            Glide.with(getActivity()).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                    //The RecyclerView is currently being dragged by outside input such as user touch input.
                    // (进入到“滑动”状态)
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    //The RecyclerView is currently animating to a final position
                    // while not under outside control.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        sIsScrolling = true;
                        // Image loading is paused while dragging or settling to keep scrolling
                        // smooth; the idle case resumes it.
                        Glide.with(getActivity()).pauseRequests();
                        break;

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * True while the list is dragging or settling and Glide requests are paused.
     */
    private boolean sIsScrolling;

    private void hideKeyboard(Activity act) {
        if (act == null) return;
        // peekDecorView returns null before the window's decor exists, and a view without a window
        // token cannot be used to hide the keyboard, so both are checked.
        View view = act.getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager inputmanger = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void getData(final boolean isRefresh) {
        if (isRefresh) {
            // Only resets advance the sequence; load-more requests share the current value, so
            // they are dropped too once a newer reset has started.
            refreshSeq++;
        }
        final int seq = refreshSeq;
        // Set only when a reply is applied, letting onFinished tell a failed or rejected page from
        // a good one.
        final boolean[] loaded = {false};
        // queryName is encoded on its own first so characters such as & or = inside the term
        // cannot break the query string.
        String url = "https://m.shop.example/qr-consumer-homepage/homepageserver/homepage/getCoupons?couponType=" + dictValue + "&proNo=" + proNo + "&pageNo=" + pageNo + "&queryName=" + Uri.encode(queryName) + "&cityCode=" + cityCode;
        // The whole URL is then encoded while keeping the listed separators; because % is kept,
        // the already-encoded term is not encoded a second time.
        url = Uri.encode(url, ":/-![].,%?&=");

        RequestParams params = HttpUrl.getParams(getContext(), url);
        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String str) {
                // A reply from before the latest reset is ignored, e.g. a page-2 reply arriving
                // after a new search raised refreshSeq from 1 to 2.
                if (seq != refreshSeq) {
                    return;
                }
                // The list is only read when setMsgCode returns true; otherwise loaded stays
                // false.
                if (HttpUrl.setMsgCode(getActivity(), str)) {
                    List<OtherShopListBean> list = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(str, "largeCoupons"), new TypeToken<List<OtherShopListBean>>() {
                    }.getType());
                    if (isRefresh) {
                        // On a reset the old rows are cleared and the end-of-list flag is lifted
                        // so load-more works again for the new query.
                        if (couponList != null) {
                            couponList.clear();
                        }
                        if (myAdapter != null) {
                            myAdapter.notifyDataSetChanged();
                        }
                        sup_list.setNoMore(false);
                    }
                    if (myAdapter == null) {
                        // The first reply's list becomes the backing list that the adapter is
                        // built on; later replies append to it.
                        couponList = list;
                        myAdapter = new MyAdapter(getActivity(), couponList);
                        sup_list.setAdapter(myAdapter);
                    } else {
                        couponList.addAll(list);
                        // Page 1, including every reset, redraws everything; later pages notify
                        // only the new rows.
                        if (pageNo == 1) {
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // The start index is the count after appending minus the new rows,
                            // e.g. 20 shown plus 20 new gives a count of 40 and a start of 20,
                            // when the adapter count equals the data size.
                            myAdapter.notifyItemRangeInserted(myAdapter.getItemCount() - list.size(), list.size());
                        }
                    }
                    // A short page after the first ends load-more, e.g. page 3 returning 7 of 20
                    // rows; page 1 never sets no-more, whatever its size.
                    if (pageNo != 1 && list.size() < 20) {//否则没有更多数据了
                        sup_list.setNoMore(true);
                    } else {
                        sup_list.completeLoadMore();
                    }
                    Global.clearMemoryCache(getActivity());
                    loaded[0] = true;
                }

            }

            @Override
            public void onFinished() {
                // Rolls back the page only for a current, non-reset load-more that was not
                // applied, e.g. a failed page 3 sets pageNo back to 2.
                if (!loaded[0] && !isRefresh && pageNo > 1 && seq == refreshSeq) {
                    pageNo -= 1;
                    sup_list.completeLoadMore();
                }
                // Runs whether or not the reply was applied, so the dialog shown by a reset is
                // always dismissed.
                if (pdialog != null) {
                    pdialog.dismiss();
                }
            }
        });
    }

    /**
     * Binds one coupon row per OtherShopListBean using the coupon_wg_item layout.
     */
    class MyAdapter extends SuperBaseAdapter<OtherShopListBean> {

        public MyAdapter(Context context, List<OtherShopListBean> data) {
            super(context, data);
        }

        @Override
        protected int getItemViewLayoutId(int viewType, OtherShopListBean item) {
            return R.layout.coupon_wg_item;
        }

        @Override
        protected void convert(final BaseViewHolder holder, final OtherShopListBean item, final int position) {
            NiceImageView iv_shopIcon = holder.getView(R.id.iv_shopIcon);
            iv_shopIcon.setCornerRadius(3);
            String url;
            if (item.getPictUrl().indexOf("http") == -1) {
                url = "http:" + item.getPictUrl();
            } else {
                url = item.getPictUrl();
            }
            FileUtils.setIvBitmap(getActivity(), url, iv_shopIcon, 100, true);
            holder.setText(R.id.tv_couponAmount, item.getCouponAmount() + "元券");
            holder.setText(R.id.tv_categoryName, item.getShortTitle());
            holder.setText(R.id.tv_zkFinalPrice, "券后价 ¥ " + item.getRealPrice());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The whole bean is passed to the detail screen as JSON under the "data" key.
                    bundle.putString("data", new Gson().toJson(item));
                    Intent intent = new Intent(holder.itemView.getContext(), Router.getRouterActivity("ShopDetailActivity"));//详情页面
                    intent.putExtras(bundle);
                    holder.itemView.getContext().startActivity(intent);
                }
            });
        }

    }
}
