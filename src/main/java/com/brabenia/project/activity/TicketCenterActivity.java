/*
 * Loads the ticket center page from one request whose response holds a list of rotation pictures
 * and a list of icon menus. The pictures feed an auto-playing banner, and a tap opens the
 * picture's URL in a web page unless the URL is "#". The menus are split by plate class: class 14
 * goes to a 5-column grid and every other class to a 4-column grid. Both grids use MyAdapter,
 * which picks the item layout by the same class test. Nothing is built until a response passes
 * HttpUrl.setMsgCode.
 */
package com.brabenia.project.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.sysIconMenuBean;
import com.brabenia.project.bean.sysRotationPictureBean;
import com.brabenia.project.utils.GlideImageLoader;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.OpenWeb;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class TicketCenterActivity extends BaseActivity {

    private SuperRecyclerView sup_list1;
    private SuperRecyclerView sup_list2;
    private Banner banner;
    /**
     * Hidden by the layout until a response is accepted, then made visible alongside the content.
     */
    private View view_line;
    @Override
    public void initView() {
        banner=findViewById(R.id.banner);
        view_line=findViewById(R.id.view_line);
        sup_list1=findViewById(R.id.sup_list1);
        sup_list2=findViewById(R.id.sup_list2);
    }

    @Override
    public void initData() {
        TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
        tv_pageTitle.setText("票务中心");

        // Class-14 menus, five per row.
        sup_list1.setLayoutManager(new GridLayoutManager(this,5));
        sup_list1.setRefreshEnabled(false);
        sup_list1.setLoadMoreEnabled(false);
        // Both grids have refresh, load-more and nested scrolling turned off, so they show every
        // item at once and scroll with the surrounding page.
        sup_list1.setNestedScrollingEnabled(false);

        // All other menus, four per row.
        sup_list2.setLayoutManager(new GridLayoutManager(this,4));
        sup_list2.setRefreshEnabled(false);
        sup_list2.setLoadMoreEnabled(false);
        sup_list2.setNestedScrollingEnabled(false);

        getTicketCenter();
    }

    public void getTicketCenter(){
        // Called once from initData. Only onSuccess is overridden, so a failed response leaves the
        // banner and grids empty.
        HttpConnect.getConnect(HttpUrl.getParams(this,"https://m.mall.example/qr-consumer-homepage/homepageserver/homepage/getTicketCenter"), new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                if(HttpUrl.setMsgCode(TicketCenterActivity.this, result)){
                    StopNewWorkReceiver();
                    view_line.setVisibility(View.VISIBLE);
                    List<sysRotationPictureBean> sysRotationPictureList = (List<sysRotationPictureBean>) JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "sysRotationPicture"), new com.google.gson.reflect.TypeToken<List<sysRotationPictureBean>>() {
                    }.getType());
                    List<sysIconMenuBean> sysIconMenuList = (List<sysIconMenuBean>) JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "sysIconMenu"), new com.google.gson.reflect.TypeToken<List<sysIconMenuBean>>() {
                    }.getType());

                    // Filled in the same order as sysRotationPictureList, so a banner position
                    // indexes straight back into that list.
                    ArrayList<String> urlList = new ArrayList<>();

                    for (int i = 0; i < sysRotationPictureList.size(); i++) {
                        urlList.add(sysRotationPictureList.get(i).getGoodsPic1Url());
                    }
                    banner.setImages(urlList);
                    banner.setImageLoader(new GlideImageLoader());

                    // Auto-play switches images every 4000 ms. start() comes after images and
                    // loader are set so it has both.
                    banner.isAutoPlay(true);
                    banner.setDelayTime(4000);
                    banner.start();

                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // Example: tapping the third banner image uses index 2 to read that
                            // picture's URL and name.
                            String url = sysRotationPictureList.get(position).getUrl();
                            // A "#" URL marks a picture with no link, and the tap is ignored.
                            if (!"#".equals(url)) {
                                String rotationName = sysRotationPictureList.get(position).getRotationName();
                                OpenWeb.WebPage(TicketCenterActivity.this,url,rotationName);
                            }
                        }
                    });

                    List<sysIconMenuBean> list1 = new ArrayList<>();
                    List<sysIconMenuBean> list2 = new ArrayList<>();
                    // Each menu goes into exactly one of the two lists, with plate class 14 in
                    // list1 and every other class in list2.
                    for (int i = 0; i < sysIconMenuList.size(); i++) {
                        if(14==sysIconMenuList.get(i).getPlateClass()){
                            list1.add(sysIconMenuList.get(i));
                        }else{
                            list2.add(sysIconMenuList.get(i));
                        }
                    }

                    // Each grid gets its own adapter instance over its filtered list.
                    sup_list1.setAdapter(new MyAdapter(TicketCenterActivity.this,list1));
                    sup_list2.setAdapter(new MyAdapter(TicketCenterActivity.this,list2));
                }
            }
        });


    }

    @Override
    public void initEvent() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_ticketcenter;
    }

    class MyAdapter extends SuperBaseAdapter<sysIconMenuBean>{

        public MyAdapter(Context context, List<sysIconMenuBean> list) {
            super(context, list);
        }

        @Override
        protected void convert(BaseViewHolder holder, sysIconMenuBean item, int position) {
            // Both plate classes load the icon the same way, and only the item layout from
            // getItemViewLayoutId differs between them.
            if(14==item.getPlateClass()){
                ImageView iv_icon = holder.getView(R.id.iv_icon);
                FileUtils.setIvBitmap(TicketCenterActivity.this,item.getGoodsPic1Url(),iv_icon);
            }else{
                ImageView iv_icon = holder.getView(R.id.iv_icon);
                FileUtils.setIvBitmap(TicketCenterActivity.this,item.getGoodsPic1Url(),iv_icon);
            }
            holder.setText(R.id.tv_name,item.getMenuName());
            // Clicks on the whole item open the menu URL, with the menu name passed as the page
            // title.
            holder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenWeb.WebPage(TicketCenterActivity.this,item.getUrl(),item.getMenuName());
                }
            });
        }

        @Override
        protected int getItemViewLayoutId(int position, sysIconMenuBean item) {
            // Uses the same class-14 test as the list split, so sup_list1 items always get the
            // travel layout and sup_list2 items the round layout.
            if(14==item.getPlateClass()){
                return R.layout.netword_travel_item;
            }else{
                return R.layout.netword_round_item;
            }
        }
    }
}
