/*
 * Shows a welfare screen: a header holding a banner image and a four-column grid of welfare types,
 * above a paged list of welfare events. On the first lazy init, getData loads the homepage
 * payload, fills the banner and background colour, installs the type grid and selects the first
 * type, then getWelfareBytype loads event pages for the selected dictValue. A type tap clears the
 * shared totalList, resets pageNo and bumps typeRequest so that responses still in flight for the
 * old type are ignored. While the list is dragged or settling, Glide image requests are paused,
 * and they resume once it is idle.
 */
package com.brabenia.project.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.TypeBean;
import com.brabenia.project.bean.WelfareEventBean;
import com.brabenia.project.bean.sysRotationPictureBean;
import com.brabenia.project.utils.DateUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.VerCode;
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

import org.xutils.ex.HttpException;

public class WelfareAssociationFragment extends LazyFragment {
    private LinearLayout ll_skeleton;
    /**
     * sup_list is the outer event list; sup_TypeList lives inside the header view, not in the
     * fragment layout.
     */
    private SuperRecyclerView sup_list, sup_TypeList;
    private MyAdapter myAdapter;
    /**
     * 1-based page last requested; load-more increments it before the request, and
     * getWelfareBytype's onFinished rolls it back if that page was never applied.
     */
    private int pageNo = 1;
    /**
     * Request generation counter: each type tap increments it, each getWelfareBytype call captures
     * it, and a response whose captured value no longer matches is ignored.
     */
    private int typeRequest;
    /**
     * Index of the highlighted type chip; stays -1 until getData receives at least one type.
     */
    private int currTypePosition = -1;
    private LinearLayout ll_bg;
    private ImageView iv_picture;
    /**
     * Inflated once and attached to the list only as MyAdapter's header, so it appears after the
     * first event page has been applied.
     */
    private View header;
    /**
     * Selected type's dict value, sent as the welfareType query parameter; null until getData sets
     * it.
     */
    private String dictValue;
    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        ll_bg = view.findViewById(R.id.ll_bg);
        ll_skeleton = view.findViewById(R.id.ll_skeleton);
        // Inflated without a parent, so its views exist but stay detached until the adapter adds
        // the header.
        header = View.inflate(getActivity(), R.layout.welfare_header, null);
        iv_picture = header.findViewById(R.id.iv_Picture);
        sup_TypeList = header.findViewById(R.id.sup_TypeList);
        sup_TypeList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        sup_TypeList.setRefreshEnabled(false);
        sup_TypeList.setLoadMoreEnabled(false);
        sup_TypeList.setNestedScrollingEnabled(false);


        sup_list = view.findViewById(R.id.sup_list);
        sup_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        sup_list.setRefreshEnabled(false);
        // Only load-more is used; refresh is off and onRefresh is empty.
        sup_list.setLoadMoreEnabled(true);
        sup_list.setNestedScrollingEnabled(false);
        sup_list.setItemViewCacheSize(10);
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_welfareassociation;
    }

    /**
     * MyAdapter's backing list once the adapter exists: replaced by the first page's list when the
     * adapter is created, then appended to, and cleared on a type tap.
     */
    private List<WelfareEventBean> totalList;
    @Override
    public void lazyInit(View rootView, Bundle savedInstanceState) {
        totalList = new ArrayList<>();
        Global.setLoadMoreStyle(getActivity(), sup_list);
        getData();
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // The page number moves forward before the request; onFinished in getWelfareBytype
                // moves it back if the page fails, so the next load-more asks for the same page.
                pageNo++;
                getWelfareBytype();
            }

            @Override
            public void onRefresh() {

            }
        });

        sup_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Resume only if a pause was issued, that is, the previous state was
                        // dragging or settling.
                        if (sIsScrolling) {
                            // 恢复加载图片
                            Glide.with(getActivity()).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 正在滚动
                        sIsScrolling = true;
                        // 禁止加载图片
                        Glide.with(getActivity()).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 惯性滑动
                        // 设置正在滚动为真
                        sIsScrolling = true;
                        // 禁止加载图片
                        Glide.with(getActivity()).pauseRequests();
                        break;

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    /**
     * True while the list is dragging or settling; read when the list goes idle to decide whether
     * to resume Glide.
     */
    private boolean sIsScrolling = false;
    /**
     * Limits getData to one automatic retry per failure chain; reset on success and after the
     * retry also fails.
     */
    private boolean dataRetried = false;


    private void getData() {
        String api = "https://m.mall.example/qr-consumer-homepage/homepageserver/homepage/getWelfare";
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), api), new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                dataRetried = false;
                // Only when HttpUrl.setMsgCode accepts the response is the skeleton hidden and the
                // header filled; otherwise the skeleton stays visible.
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    ll_skeleton.setVisibility(View.GONE);
                    String sysRotationPicture = JsonUtil.getFieldValue(result, "sysRotationPicture");

                    List<sysRotationPictureBean> sysRotationPictures = JsonUtil.parseJsonToList(sysRotationPicture, new TypeToken<List<sysRotationPictureBean>>() {
                    }.getType());
                    // Only the first rotation picture is used. Its url field is taken as a colour
                    // without the leading '#', so a value of six hex digits becomes "#" plus those
                    // digits; Color.parseColor throws IllegalArgumentException for anything it
                    // cannot parse.
                    if (sysRotationPictures.size() > 0) {
                        FileUtils.setIvBitmap(getActivity(), sysRotationPictures.get(0).getGoodsPic1Url(), iv_picture);
                        String url = sysRotationPictures.get(0).getUrl();
                        ll_bg.setBackgroundColor(Color.parseColor("#" + url));
                    }

                    String welfareType = JsonUtil.getFieldValue(result, "welfareType");
                    List<TypeBean> typeBeans = JsonUtil.parseJsonToList(welfareType, new TypeToken<List<TypeBean>>() {
                    }.getType());
                    // currTypePosition is set before the adapter is created so the first chip
                    // renders highlighted; with an empty type list no event page is ever
                    // requested.
                    if (typeBeans.size() > 0) {
                        currTypePosition = 0;
                        sup_TypeList.setAdapter(new TypeAdapter(getActivity(), typeBeans));
                        dictValue = typeBeans.get(0).getDictValue();
                        getWelfareBytype();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Only an HttpException failure triggers one retry; it reruns the whole request
                // immediately.
                if (ex instanceof HttpException && !dataRetried) {
                    dataRetried = true;
                    getData();
                } else {
                    // Once the retry has also failed, the flag is cleared so a later getData call
                    // may retry again.
                    dataRetried = false;
                }
            }
        });
    }

    /**
     * 根据具体的类型分页获取福利列表
     */
    private void getWelfareBytype() {
        // dictValue and pageNo are concatenated into the query without encoding.
        String api = "https://m.mall.example/qr-consumer-homepage/homepageserver/homepage/getWelfareBytype?welfareType=" + dictValue + "&pageNo=" + pageNo;
        // Snapshot of the generation: if the user taps another type before this response arrives,
        // both the result and the page rollback are skipped.
        final int request = typeRequest;
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), api), new HttpCallBack(getActivity()) {
            // Set only when this page was actually applied; onFinished uses it to tell a failed
            // page.
            private boolean loaded;

            @Override
            public void onSuccess(String result) {
                if (request == typeRequest && HttpUrl.setMsgCode(getActivity(), result)) {
                    loaded = true;
                    String data = JsonUtil.getFieldValue(result, "data");
                    List<WelfareEventBean> beans = JsonUtil.parseJsonToList(data, new TypeToken<List<WelfareEventBean>>() {
                    }.getType());
                    // The first applied page creates the adapter with beans as its backing list,
                    // so totalList becomes that same list instance; later pages append to it.
                    if (myAdapter == null) {
                        totalList = beans;
                        myAdapter = new MyAdapter(getActivity(), totalList);
                        sup_list.setAdapter(myAdapter);
                        if (myAdapter.getHeaderViewCount() == 0)
                            myAdapter.addHeaderView(header);
                        myAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Bundle bundle = new Bundle();
                                // 位置包含头部，需减一
                                bundle.putInt("eventId", totalList.get(position - 1).getEventId());
                                Intent intent = new Intent(getActivity(), Router.getRouterActivity("WelfareAssociationDeatailActivity"));
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    } else {
                        totalList.addAll(beans);
                        // pageNo 1 with an existing adapter means the first page after a type tap,
                        // where the list was just cleared, so a full refresh is used. Otherwise
                        // only the new rows are inserted after the header: with one header and
                        // totalList grown from 20 to 40, the range starts at 1 + 40 - 20 = 21 and
                        // spans 20 rows.
                        if (pageNo == 1) {
                            myAdapter.notifyDataSetChanged();
                        } else {
                            myAdapter.notifyItemRangeInserted(myAdapter.getHeaderViewCount() + totalList.size() - beans.size(), beans.size());
                        }
                    }
                    // A later page with fewer than 20 rows ends paging; the first page always just
                    // completes the load, even when it is short.
                    if (pageNo != 1 && beans.size() < 20) {
                        sup_list.setNoMore(true);
                    } else {
                        sup_list.completeLoadMore();
                    }
                }
            }

            @Override
            public void onFinished() {
                // A failed or rejected later page for the current generation undoes the increment
                // and stops the spinner; page 1 has nothing to roll back.
                if (!loaded && request == typeRequest && pageNo > 1) {
                    --pageNo;
                    sup_list.completeLoadMore();
                }
            }
        });
    }

    /**
     * Renders type chips, highlighting the one at currTypePosition; a tap switches the event list
     * to that type.
     */
    class TypeAdapter extends SuperBaseAdapter<TypeBean> {

        public TypeAdapter(Context context, List<TypeBean> beans) {
            super(context, beans);
        }

        @Override
        protected void convert(BaseViewHolder holder, TypeBean item, int position) {
            TextView tv_type = holder.getView(R.id.tv_type);
            tv_type.setText(item.getDictLabel());
            if (position == currTypePosition) {
                tv_type.setBackgroundResource(R.drawable.tv_welfareassociation_type_shape);
                tv_type.setTextColor(getResources().getColor(R.color.themeTitle));
            } else {
                tv_type.setBackgroundResource(R.drawable.tv_welfareassociation_type_shape1);
                tv_type.setTextColor(Color.parseColor("#FAD76B"));
            }
            tv_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: the shared list is cleared and the adapter notified first;
                    // pageNo returns to 1 and typeRequest is bumped so stale responses are
                    // dropped; load-more is re-enabled; then the chips are redrawn to show the new
                    // highlight and the new type is fetched.
                    totalList.clear();
                    myAdapter.notifyDataSetChanged();
                    pageNo = 1;
                    typeRequest++;
                    sup_list.setNoMore(false);
                    currTypePosition = position;
                    notifyDataSetChanged();
                    dictValue = item.getDictValue();
                    getWelfareBytype();
                }
            });
        }

        @Override
        protected int getItemViewLayoutId(int position, TypeBean item) {
            return R.layout.welfaretype_item;
        }
    }

    /**
     * Renders one event row; positions given to its click listener count the header as row 0.
     */
    class MyAdapter extends SuperBaseAdapter<WelfareEventBean> {

        public MyAdapter(Context context, List<WelfareEventBean> beans) {
            super(context, beans);
        }

        @Override
        protected void convert(BaseViewHolder holder, WelfareEventBean item, int position) {
            ImageView iv_goodsPic = holder.getView(R.id.iv_goodsPic);

            FileUtils.setIvBitmap(getActivity(), item.getGoodsPic1Url(), iv_goodsPic);
            holder.setText(R.id.tv_name, item.getGoodsName());
            holder.setText(R.id.tv_goodsDescription, item.getGoodsDescription());

            // VerCode.commissionIsShow decides, from the amount, whether tv_amount shows; the text
            // is set only when it returns true. Double.valueOf throws if the amount is not
            // numeric.
            if (VerCode.commissionIsShow(getActivity(), holder.getView(R.id.tv_amount), Double.valueOf(item.getCommissionAmount()))) {
                holder.setText(R.id.tv_amount, "赚" + item.getCommissionAmount() + "元");
            }


            holder.setText(R.id.tv_buyQuantity, item.getBuyQuantity() + "人完成");
            holder.setText(R.id.tv_stockQuantity, "剩余" + item.getStockQuantity() + "份");

            // The end time is parsed with pattern "yyyy-MM-dd HH:mm:ss", reformatted as
            // year/month/day with Chinese unit characters, and "止" is appended.
            holder.setText(R.id.tv_endTimeString, DateUtil.longToString(DateUtil.stringToLong(item.getEndTimeString(), "yyyy-MM-dd HH:mm:ss"), "yyyy年MM月dd日") + "止");
        }

        @Override
        protected int getItemViewLayoutId(int position, WelfareEventBean item) {
            return R.layout.welfare_list_item;
        }
    }

}
