/*
 * Shows a local-life home screen: one request fills an auto-playing image banner, a five-column
 * icon menu and a two-column list of local sections, and only after it succeeds a second request
 * fills a vertical list of events. Both requests send the same filter values (city code, two
 * category codes, event name) plus the longitude and latitude read from shared preferences. The
 * filter values come from the constructor and are restored from the fragment arguments in
 * onCreate, before onCreateView builds the views and starts the first request. Icon-menu and event
 * taps start routed activities, and section taps either ask for login or open a web page or
 * user-info flow.
 */
package com.brabenia.project.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.activity.LoginActivity;
import com.brabenia.project.bean.arrondiBean;
import com.brabenia.project.bean.eventListBean;
import com.brabenia.project.bean.sysIconMenuBean;
import com.brabenia.project.bean.sysRotationPictureBean;
import com.brabenia.project.utils.GlideImageLoader;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.OpenWeb;
import com.brabenia.project.utils.Router;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Holds the banner and three lists found in initView; they are assigned before any request starts,
 * so the network callbacks can fill them.
 */
public class LocaFragment1 extends Fragment {
    private Banner banner;
    private SuperRecyclerView sup_network, sup_list,sup_Localist;


    /**
     * Filter values sent with every request; incaNo2 is never assigned in this class, so it is
     * always sent as an empty string.
     */
    private String cityCode = "", incaNo1 = "", incaNo2 = "", eventName = "";
    /**
     * Page number for the event list; nothing here changes it, so every getLocalLifeInfo call asks
     * for page 0.
     */
    private int pageNo = 0;


    /**
     * Empty constructor the framework uses when it re-creates the fragment; the fields are then
     * filled from the arguments in onCreate.
     */
    public LocaFragment1() {
    }

    /**
     * Stores the filters both in fields, for immediate use, and in the argument bundle, so they
     * survive re-creation through the empty constructor.
     */
    public LocaFragment1(String cityCode, String incaNo1, String eventName) {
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
        // The order matters: views must be found before initData configures them, and initData
        // starts the request whose callback fills those views.
        View inflate = View.inflate(getActivity(), R.layout.fragment_loca1, null);
        initView(inflate);
        initData();
        initEvent();
        return inflate;
    }

    private void initView(View inflate) {
        banner = inflate.findViewById(R.id.banner);
        sup_network = inflate.findViewById(R.id.sup_network);
        sup_list = inflate.findViewById(R.id.sup_list);
        sup_Localist=inflate.findViewById(R.id.sup_Localist);
    }

    private void initData() {

        // Icon menu in five fixed columns with refresh and load-more turned off, because the whole
        // menu arrives in one response.
        sup_network.setLayoutManager(new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false));
        sup_network.setRefreshEnabled(false);
        sup_network.setLoadMoreEnabled(false);
        sup_network.setNestedScrollingEnabled(false);

        sup_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(false);
        sup_list.setNestedScrollingEnabled(false);

        // Local sections in two columns; a new adapter is set each time the first request
        // succeeds.
        sup_Localist.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        sup_Localist.setRefreshEnabled(false);
        sup_Localist.setLoadMoreEnabled(false);
        sup_Localist.setNestedScrollingEnabled(false);
        getLocalLife();
    }

    /**
     * Loads the banner, icon menu and local sections; unlike getLocalLifeInfo it sends no page
     * number.
     */
    public void getLocalLife() {
        RequestParams params = HttpUrl.getParams(getActivity(), "https://m.shop.example/qr-consumer-homepage/homepageserver/homepage/getLocalLife");
        params.addBodyParameter("cityCode", cityCode);
        params.addBodyParameter("incaNo1", incaNo1);
        params.addBodyParameter("incaNo2", incaNo2);
        params.addBodyParameter("eventName", eventName);
        // Coordinates are read as strings stored earlier; if none are stored, empty strings are
        // sent.
        params.addBodyParameter("longitude", SPutils.getString(getActivity(),"longitude",""));
        params.addBodyParameter("latitude",SPutils.getString(getActivity(),"latitude",""));
        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                PageUtils.showLog(result);
                // Nothing is drawn and the event request is not made unless setMsgCode returns
                // true for this response.
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    String sysRotationPicture = JsonUtil.getFieldValue(result, "sysRotationPicture");
                    List<sysRotationPictureBean> pictureList = JsonUtil.parseJsonToList(sysRotationPicture, new TypeToken<List<sysRotationPictureBean>>() {
                    }.getType());
                    List<String> bannerlist = new ArrayList<>();
                    // Only the first picture URL of each entry is used, so three entries give a
                    // three-image banner in the same order.
                    for (int i = 0; i < pictureList.size(); i++) {
                        bannerlist.add(pictureList.get(i).getGoodsPic1Url());
                    }
                    banner.setImages(bannerlist);
                    banner.setImageLoader(new GlideImageLoader());
                    // Images advance on their own every 4000 ms; start is called after the images,
                    // loader and timing are set so it uses them.
                    banner.isAutoPlay(true);
                    banner.setDelayTime(4000);
                    banner.start();


                    String sysIconMenu = JsonUtil.getFieldValue(result, "sysIconMenu");
                    List<sysIconMenuBean> sysIconMenuList = JsonUtil.parseJsonToList(sysIconMenu, new TypeToken<List<sysIconMenuBean>>() {
                    }.getType());
                    sysIconMenuAdapter sysIconMenuAdapter = new sysIconMenuAdapter(getActivity(), sysIconMenuList);
                    sup_network.setAdapter(sysIconMenuAdapter);
                    sysIconMenuAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            Intent intent = new Intent(getActivity(), Router.getRouterActivity("XsmsActivity"));
                            // The click position is one higher than the list index, so the first
                            // icon (position 1) reads element 0; its menu number goes out as proNo
                            // together with the current incaNo1.
                            intent.putExtra("proNo", sysIconMenuList.get(position - 1).getMenuNo());
                            intent.putExtra("incaNo1", incaNo1);
                            getActivity().startActivity(intent);
                        }
                    });


                    String arrondiEvent = JsonUtil.getFieldValue(result, "arrondiEvent");
                    PageUtils.showLog(arrondiEvent);
                    List<arrondiBean> listData = JsonUtil.parseJsonToList(arrondiEvent, new TypeToken<List<arrondiBean>>() {
                    }.getType());
                    arrondiAdapter arrondiAdapte = new arrondiAdapter(getActivity(), listData);
                    sup_Localist.setAdapter(arrondiAdapte);




                   // The event list is requested only from here, so it loads after the banner,
                   // menu and sections, and never if the first response is rejected.
                   getLocalLifeInfo();

                }
            }
        });
    }

    /**
     * Requests the event list with the same filters plus empty distance, sort and hot fields and
     * the current page number.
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
                if (HttpUrl.setMsgCode(getActivity(), result)) {

                    String eventList = JsonUtil.getFieldValue(result, "eventList");
                    List<eventListBean> listData = JsonUtil.parseJsonToList(eventList, new TypeToken<List<eventListBean>>() {
                    }.getType());
                    eventListAdapter eventListAdapter = new eventListAdapter(getActivity(), listData);
                    // A new adapter replaces the list on each response, so results are not
                    // appended to earlier ones.
                    sup_list.setAdapter(eventListAdapter);
                    eventListAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            // Same offset as the icon menu: position 2 reads the second event; the
                            // numeric event id is passed as text in the bundle.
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

    private void initEvent() {
    }

    /**
     * Binds icon-menu entries to netword_item rows, showing the entry's first picture and its menu
     * name.
     */
    class sysIconMenuAdapter extends SuperBaseAdapter<sysIconMenuBean> {

        public sysIconMenuAdapter(Context context, List datas) {
            super(context, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, sysIconMenuBean item, int position) {
            ImageView iv = holder.getView(R.id.iv_icon);
            FileUtils.setIvBitmap(getActivity(), item.getGoodsPic1Url(), iv);
            holder.setText(R.id.tv_name, item.getMenuName());
        }

        @Override
        protected int getItemViewLayoutId(int position, sysIconMenuBean item) {
            return R.layout.netword_item;
        }
    }

    /**
     * Binds local sections to arrondi_item cells and sets each cell's click handler while binding,
     * so the handler captures that cell's item.
     */
    class arrondiAdapter extends SuperBaseAdapter<arrondiBean> {

        public arrondiAdapter(Context context, List datas) {
            super(context, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, arrondiBean item, int position) {
            ImageView iv=holder.getView(R.id.iv_icon);
            holder.setText(R.id.tv_name,item.getArrondiName());
            holder.setText(R.id.tv_desc, item.getDescription());
            FileUtils.setIvBitmap(getActivity(), item.getPicUrl(), iv);
            holder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login check runs at tap time from shared preferences, so a user who logs
                    // in later does not need the list rebuilt.
                    String userId = SPutils.getString(getActivity(), "userId", "");
                    // Without a stored user id the login screen opens with isFinish set to true,
                    // and no section is opened.
                    if (TextUtils.isEmpty(userId)){
                        Intent intent=new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("isFinish",true);
                        startActivity(intent);
                    }else {
                        // Two specific product numbers open a web page whose link carries the user
                        // id and a fixed title; any other product number goes to
                        // Global.getUserInfo with 0 and two nulls.
                        if ("000002000002".equals(item.getProNo())){
                            String url="http://c.duomai.com/track.php?site_id=YOUR_SITE_ID&aid=5276&euid="+userId+"&t=http://www.duomai.com/";
                            OpenWeb.WebPage(getActivity(),url,"美团生活");
                        }else if ("000002000003".equals(item.getProNo())){
                            String url="http://c.duomai.com/track.php?site_id=YOUR_SITE_ID&aid=4882&euid="+userId+"&t=http://www.duomai.com/";
                            OpenWeb.WebPage(getActivity(),url,"美团外卖");
                        }else {
                            Global.getUserInfo(getActivity(), item.getProNo(), 0, null, null);
                        }
                    }
                }
            });

        }

        @Override
        protected int getItemViewLayoutId(int position, arrondiBean item) {
            return R.layout.arrondi_item;
        }
    }
    /**
     * Binds events to event_item rows: prices with a currency sign, the retail price struck
     * through, and a bar showing how much of the stock is sold.
     */
    class eventListAdapter extends SuperBaseAdapter<eventListBean> {

        public eventListAdapter(Context context, List datas) {
            super(context, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, eventListBean item, int position) {

            ImageView iv = holder.getView(R.id.iv_icon);
            TextView oldAmount = holder.getView(R.id.tv_oldAmount);
            // The strike-through flag is OR-ed into the existing paint flags so any other flags
            // already set on the text are kept.
            oldAmount.getPaint().setFlags(oldAmount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//添加中划线
            ProgressBar pb = holder.getView(R.id.pb_progress);
            // The bar's maximum is remaining plus bought: 30 left and 10 bought gives a maximum of
            // 40 and progress 10, a quarter full.
            int size = item.getStockQuantity() + item.getBuyQuantity();
            pb.setMax(size);
            pb.setProgress(item.getBuyQuantity());
            FileUtils.setIvBitmap(getActivity(), item.getEventPic1Url(), iv);
            holder.setText(R.id.tv_title, item.getEventName());
            holder.setText(R.id.tv_desc, item.getEventDescription());
            holder.setText(R.id.tv_money, "￥" + item.getEventAmount());
            holder.setText(R.id.tv_oldAmount, "￥" + item.getRetailAmount());
            // The bought and remaining counts are wrapped in fixed text before and after the
            // number.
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


}
