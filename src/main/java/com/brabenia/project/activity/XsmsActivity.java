/*
 * Shows a scrollable list of local-life events near the user, filtered by the product and category
 * numbers passed in the starting intent. initData reads the intent extras and asks Location for
 * coordinates. Either callback then calls getLocalLifeInfoByProNo, which posts the filter fields
 * and rebuilds eventListAdapter from the response's data array. Tapping a row opens the detail
 * screen resolved by Router, passing that row's proNo and eventId. proNo, incaNo1, incaNo2 and
 * pageNo are shared request state, read each time the request is built.
 */
package com.brabenia.project.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.eventListBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.shenl.map.CallBack.LocationListener;
import com.shenl.map.Location.Location;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class XsmsActivity extends BaseActivity{
    private TextView tv_pageTitle;
    private SuperRecyclerView sup_list;
    /**
     * Starts empty, but initData overwrites it with the intent extra, which is null when the extra
     * is absent.
     */
    private String proNo= "";
    /**
     * Page index sent in the request body as a decimal string; it starts at the first page.
     */
    private int pageNo=1;
    /**
     * incaNo1 is replaced from the intent in initData, while incaNo2 keeps its empty default and
     * is sent as an empty string.
     */
    private String incaNo1="",incaNo2="";
    @Override
    public void initView() {
        tv_pageTitle=findViewById(R.id.tv_pageTitle);
        sup_list=findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {
        tv_pageTitle.setText("限时秒杀");
        // Refresh and load-more are switched on here, but the listeners registered in initEvent
        // leave both callbacks empty.
        sup_list.setLayoutManager(new LinearLayoutManager(this));
        sup_list.setRefreshEnabled(true);
        sup_list.setLoadMoreEnabled(true);
        Global.setLoadMoreStyle(this,sup_list);
        Intent intent=getIntent();
        proNo =intent.getStringExtra("proNo");
        incaNo1=intent.getStringExtra("incaNo1");
        // Both location outcomes end in a request, so the list loads even when positioning fails.
        Location.getLocation(this, new LocationListener() {
            @Override
            public void success(Map<String, String> map) {
                // The keys are capitalized exactly as the location library fills the map; other
                // spellings would yield null coordinates.
                String longitude=map.get("Longitude");
                String latitude=map.get("Latitude");
                getLocalLifeInfoByProNo(longitude,latitude);
            }

            @Override
            public void error(String string) {
                PageUtils.showToast(XsmsActivity.this,"定位失败，无法获取数据本地活动");
                // The toast is followed by the same request with empty longitude and latitude, so
                // the screen is not left blank.
                getLocalLifeInfoByProNo("","");
            }
        });

    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    public void getLocalLifeInfoByProNo(String longitude,String latitude){
        // The filters this screen does not use (cityCode, eventName, distance, sort, hot) are
        // still sent as empty body parameters.
        RequestParams params = HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-homepage/homepageserver/homepage/getLocalLifeInfoByProNo");
        params.addBodyParameter("proNo",proNo);
        params.addBodyParameter("cityCode","");
        params.addBodyParameter("incaNo1",incaNo1);
        params.addBodyParameter("incaNo2",incaNo2);
        params.addBodyParameter("eventName","");
        params.addBodyParameter("longitude",longitude);
        params.addBodyParameter("latitude",latitude);
        params.addBodyParameter("distance","");
        params.addBodyParameter("sort","");
        params.addBodyParameter("hot","");
        params.addBodyParameter("pageNo",pageNo+"");
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String s) {
                // Only responses accepted by HttpUrl.setMsgCode reach the list; any other response
                // leaves the current adapter in place.
                if (HttpUrl.setMsgCode(XsmsActivity.this,s)){
                    StopNewWorkReceiver();
                    String mData=JsonUtil.getFieldValue(s,"data");
                    // The list is final so the click listener below can index into the same list
                    // the adapter displays.
                    final List<eventListBean> eventList=JsonUtil.parseJsonToList(mData,new TypeToken<List<eventListBean>>() {}.getType());
                    // Each accepted response builds a new adapter, so rows are replaced rather
                    // than appended.
                    eventListAdapter adapter=new eventListAdapter(XsmsActivity.this,eventList);
                    sup_list.setAdapter(adapter);
                    adapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The click position is one more than the row's index in eventList,
                            // hence position-1; the first event arrives as position 1 and reads
                            // index 0.
                            String proNo=eventList.get(position-1).getProNo();
                            int eventId=eventList.get(position-1).getEventId();
                            Bundle bundle=new Bundle();
                            bundle.putString("proNo",proNo);
                            // eventId is an int but travels as a string extra, for example 42
                            // becomes "42".
                            bundle.putString("eventId",eventId+"");
                            Intent intent=new Intent(XsmsActivity.this,Router.getRouterActivity("LocalLifeDetailActivity"));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds each eventListBean to the event_item layout; every row uses that layout whatever its
     * position.
     */
    class eventListAdapter extends SuperBaseAdapter<eventListBean> {

        public eventListAdapter(Context context, List<eventListBean> list) {
            super(context, list);
        }

        @Override
        protected int getItemViewLayoutId(int position, eventListBean item) {
            return R.layout.event_item;
        }
        @Override
        protected void convert(BaseViewHolder holder, eventListBean item, int position) {
            ImageView iv_icon=holder.getView(R.id.iv_icon);
            TextView tv_oldAmount=holder.getView(R.id.tv_oldAmount);
            // OR-ing keeps the paint's existing flags while adding strike-through, so the retail
            // price shows crossed out beside the event price.
            tv_oldAmount.getPaint().setFlags(tv_oldAmount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ProgressBar pb_progress=holder.getView(R.id.pb_progress);
            // The bar's total is remaining plus sold, and its progress is the sold count: stock 30
            // and bought 70 give max 100 and progress 70, a bar 70% full.
            pb_progress.setMax(item.getStockQuantity()+item.getBuyQuantity());
            pb_progress.setProgress(item.getBuyQuantity());
            FileUtils.setIvBitmap(XsmsActivity.this,item.getEventPicUrl(),iv_icon);
            holder.setText(R.id.tv_title,item.getEventName());
            holder.setText(R.id.tv_desc,item.getEventDescription());
            // Both prices are the getter results prefixed with the full-width yuan sign.
            holder.setText(R.id.tv_money,"￥"+item.getEventAmount());
            holder.setText(R.id.tv_oldAmount,"￥"+item.getRetailAmount());
            holder.setText(R.id.tv_buyQuantity,"已抢"+item.getBuyQuantity()+"份");
            holder.setText(R.id.tv_stockQuantity,"仅剩"+item.getStockQuantity()+"份");
            holder.setText(R.id.tv_deptName,item.getDeptName());
            holder.setText(R.id.tv_deptCharacteristic,item.getDeptCharacteristic());
        }
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_xsms;
    }


}
