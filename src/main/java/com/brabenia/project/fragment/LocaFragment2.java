/*
 * Shows a filterable list of local events from one request that returns both industry categories
 * and a page of events. The first accepted response builds a four-column staggered category menu
 * with an added leading entry for all categories; later responses only replace the event list.
 * Tapping a category stores its code in incaNo2, sets the page to 1 and repeats the request, so
 * these shared fields decide what the next request sends. Tapping an event opens a routed detail
 * screen with its product number and event id.
 */
package com.brabenia.project.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.eventListBean;
import com.brabenia.project.bean.industryCategoryBean;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

import org.xutils.http.RequestParams;

public class LocaFragment2 extends Fragment {
    private SuperRecyclerView rv_menu,sup_list;

    /**
     * incaNo2 starts empty and is set only by a category tap; the other three come from the
     * constructor or the arguments.
     */
    private String cityCode = "", incaNo1 = "", incaNo2 = "", eventName = "";
    /**
     * The first request sends page 0; after any category tap every request sends page 1.
     */
    private int pageNo = 0;
    /**
     * True until the first accepted response, so the category menu is built once and not rebuilt
     * by the requests that category taps trigger.
     */
    private boolean One = true;

    public LocaFragment2() {
    }

    /**
     * Keeps the filters in fields and in the argument bundle so onCreate can restore them after
     * re-creation through the empty constructor.
     */
    public LocaFragment2(String cityCode, String incaNo1, String eventName) {
        this.cityCode = cityCode;
        this.incaNo1 = incaNo1;
        this.eventName = eventName;
        Bundle args = new Bundle();
        args.putString("cityCode", cityCode);
        args.putString("incaNo1", incaNo1);
        args.putString("eventName", eventName);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the framework gets its values back from the arguments.
        if (getArguments() != null) {
            cityCode = getArguments().getString("cityCode");
            incaNo1 = getArguments().getString("incaNo1");
            eventName = getArguments().getString("eventName");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are found first, then initData configures them and starts the request whose
        // callback fills them.
        View inflate = View.inflate(getActivity(), R.layout.fragment_loca2, null);
        initView(inflate);
        initData();
        initEvent();
        return inflate;
    }

    private void initView(View inflate) {
        rv_menu = inflate.findViewById(R.id.sup_menu);
        sup_list = inflate.findViewById(R.id.sup_list);

    }

    private void initData() {

        // Category menu in four columns; a staggered layout lets cells of different heights pack
        // vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager=new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL);

        rv_menu.setLayoutManager(staggeredGridLayoutManager);
        rv_menu.setRefreshEnabled(false);
        rv_menu.setLoadMoreEnabled(false);
        rv_menu.setNestedScrollingEnabled(false);

        sup_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(false);
        sup_list.setNestedScrollingEnabled(false);

        getLocalLifeInfo();
    }

    /**
     * Sends the current filters and page; called once from initData and again for each category
     * tap.
     */
    public void getLocalLifeInfo() {
        RequestParams params = HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/homepage/getLocalLifeInfo");
        params.addBodyParameter("cityCode", cityCode);
        params.addBodyParameter("incaNo1", incaNo1);
        params.addBodyParameter("incaNo2", incaNo2);
        params.addBodyParameter("eventName", eventName);
        params.addBodyParameter("longitude", SPutils.getString(getActivity(),"longitude",""));
        params.addBodyParameter("latitude", SPutils.getString(getActivity(),"latitude",""));
        params.addBodyParameter("distance", "");
        params.addBodyParameter("sort", "");
        params.addBodyParameter("hot", "");
        params.addBodyParameter("pageNo", pageNo + "");

        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                // Nothing changes unless setMsgCode returns true; a rejected first response leaves
                // One true, so the menu can still be built later.
                if (HttpUrl.setMsgCode(getActivity(), result)) {

                    if (One){
                        // Cleared before the category field is read, so even a response without
                        // industryCategory uses up the single chance to build the menu.
                        One=false;
                        String industryCategory = JsonUtil.getFieldValue(result, "industryCategory");
                        if (industryCategory!=null){
                            List<industryCategoryBean> listData = JsonUtil.parseJsonToList(industryCategory, new TypeToken<List<industryCategoryBean>>() {
                            }.getType());
                            // An extra entry with an empty code is inserted at index 0; tapping it
                            // sends incaNo2 empty, the same as its starting value.
                            industryCategoryBean bean=new industryCategoryBean();
                            bean.setInCaNm("全部");
                            bean.setInCaNo("");
                            listData.add(0,bean);
                            HotSearchAdapter sysIconMenuAdapter = new HotSearchAdapter(getActivity(), listData);
                            rv_menu.setAdapter(sysIconMenuAdapter);
                        }

                    }


                    // The event list is replaced with each response, not appended.
                    String eventList = JsonUtil.getFieldValue(result, "eventList");
                    List<eventListBean> listData = JsonUtil.parseJsonToList(eventList, new TypeToken<List<eventListBean>>() {
                    }.getType());
                    eventListAdapter eventListAdapter = new eventListAdapter(getActivity(), listData);
                    sup_list.setAdapter(eventListAdapter);
                    eventListAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            // Click positions are one higher than list indexes: position 1 reads
                            // the first event.
                            String proNo = listData.get(position - 1).getProNo();
                            int eventId = listData.get(position - 1).getEventId();
                            Bundle bundle = new Bundle();
                            bundle.putString("proNo", proNo);
                            bundle.putString("eventId", eventId + "");
                            Intent intent = new Intent(getActivity(), Router.getRouterActivity("LocalLifeDetailActivity"));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });

                }
            }
        });
    }

    class eventListAdapter extends SuperBaseAdapter<eventListBean> {

        public eventListAdapter(Context context, List datas) {
            super(context, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, eventListBean item, int position) {

            ImageView iv = holder.getView(R.id.iv_icon);
            TextView oldAmount = holder.getView(R.id.tv_oldAmount);
            oldAmount.getPaint().setFlags(oldAmount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//添加中划线
            ProgressBar pb = holder.getView(R.id.pb_progress);
            // The maximum is remaining plus bought: 5 left and 15 bought gives a maximum of 20 and
            // progress 15.
            int size = item.getStockQuantity() + item.getBuyQuantity();
            pb.setMax(size);
            pb.setProgress(item.getBuyQuantity());
            FileUtils.setIvBitmap(getActivity(), item.getEventPic1Url(), iv);
            holder.setText(R.id.tv_title, item.getEventName());
            holder.setText(R.id.tv_desc, item.getEventDescription());
            holder.setText(R.id.tv_money, "￥" + item.getEventAmount());
            holder.setText(R.id.tv_oldAmount, "￥" + item.getRetailAmount());
            holder.setText(R.id.tv_buyQuantity, "已抢" + item.getBuyQuantity() + "份");
            holder.setText(R.id.tv_stockQuantity, "仅剩" + item.getStockQuantity() + "份");
            holder.setText(R.id.tv_deptName, item.getDeptName());
            holder.setText(R.id.tv_deptCharacteristic, item.getDeptCharacteristic());


        }

        @Override
        protected int getItemViewLayoutId(int position, eventListBean item) {
            return R.layout.event_item;
        }
    }

    private void initEvent() {

    }

    /**
     * Binds categories to menu_item cells; each name's click handler captures its own item.
     */
    class HotSearchAdapter extends SuperBaseAdapter<industryCategoryBean> {

        public HotSearchAdapter(Context context, List datas) {
            super(context, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, industryCategoryBean item, int position) {
            holder.setText(R.id.tv_name, item.getInCaNm());
            holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page is reset to 1 and the chosen code stored before the request,
                    // because getLocalLifeInfo reads both fields when it builds its parameters.
                    pageNo=1;
                    incaNo2 = item.getInCaNo();
                    getLocalLifeInfo();
                }
            });

        }

        @Override
        protected int getItemViewLayoutId(int position, industryCategoryBean item) {
            return R.layout.menu_item;
        }
    }
}
