/*
 * Binds FxBean community posts. The comma-separated picUrl is split into LqStepBean entries, and
 * the count picks the layout. One image uses item_imgandtext1 and four images use
 * item_imgandtext2, a two-column grid. Any other count, including zero, uses item_imgandtext3, a
 * three-column grid. convert repeats the same split so that it only looks up views that exist in
 * the chosen layout. It then fills the avatar, name, date, title or summary with essence markers,
 * and the like, view and comment counters. Likes are toggled through FinditemUtils, taps navigate
 * to other routes, and the complaint icon hands the item to the optional callback.
 */
package com.brabenia.project.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.brabenia.project.R;
import com.brabenia.project.bean.FxBean;
import com.brabenia.project.bean.LqStepBean;
import com.brabenia.project.utils.DateUtil;
import com.brabenia.project.utils.FinditemUtils;
import com.brabenia.project.utils.Router;
import com.brabenia.project.view.NiceImageView;
import com.brabenia.project.view.SpaceTextView;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态发现
 */

public class FindItemAdapter extends SuperBaseAdapter<FxBean> {

    /**
     * May be null. When it is null, convert hides iv_feedback and the complaint tap does nothing.
     */
    private FinditemUtils.FindItemCallBack findItemCallBack;

    private Activity activity;
    public FindItemAdapter(Activity context, List<FxBean> data, FinditemUtils.FindItemCallBack findItemCallBack) {
        super(context, data);
        this.activity=context;
        this.findItemCallBack=findItemCallBack;
    }

    @Override
    protected int getItemViewLayoutId(int viewType, FxBean item) {
        // The image list is built here only to count images for the layout choice. For example,
        // "a.jpg,b.jpg,c.jpg,d.jpg" gives 4 entries and item_imgandtext2. A null or empty picUrl
        // gives 0 entries and item_imgandtext3.
        List<LqStepBean> imgs=new ArrayList<>();
        if (!TextUtils.isEmpty(item.getPicUrl())){
            // Without a comma, the whole string becomes the single entry. With commas,
            // String.split drops trailing empty pieces, so "a.jpg,b.jpg," counts 2 while
            // "a.jpg,,b.jpg" counts 3.
            if (item.getPicUrl().indexOf(",")==-1){
                LqStepBean lqStepBean=new LqStepBean();
                lqStepBean.setPicUrl(item.getPicUrl());
                imgs.add(lqStepBean);
            }else {
                String[] split = item.getPicUrl().split(",");
                for (int i=0;i<split.length;i++) {
                    LqStepBean lqStepBean=new LqStepBean();
                    lqStepBean.setPicUrl(split[i]);
                    imgs.add(lqStepBean);
                }
            }
        }
        if (imgs.size()==1){
            return R.layout.item_imgandtext1;
        }else if (imgs.size()==4){
            return R.layout.item_imgandtext2;
        }else if (imgs.size()!=1&&imgs.size()!=4){
            return R.layout.item_imgandtext3;
        }

        return 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, final FxBean item, int position) {
        // This parsing must stay identical to getItemViewLayoutId. Otherwise convert could ask for
        // iv_img, gr_img2 or gr_img3 in a layout that does not contain it.
        List<LqStepBean> imgs=new ArrayList<>();
        if (!TextUtils.isEmpty(item.getPicUrl())){
            if (item.getPicUrl().indexOf(",")==-1){
                LqStepBean lqStepBean=new LqStepBean();
                lqStepBean.setPicUrl(item.getPicUrl());
                imgs.add(lqStepBean);
            }else {
                String[] split = item.getPicUrl().split(",");
                for (int i=0;i<split.length;i++) {
                    LqStepBean lqStepBean=new LqStepBean();
                    lqStepBean.setPicUrl(split[i]);
                    imgs.add(lqStepBean);
                }
            }
        }
        if (imgs.size()==1){
            NiceImageView iv_img = holder.getView(R.id.iv_img);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the single image takes its own size
            // and is drawn from the start edge.
            iv_img.setLayoutParams( new LinearLayout.LayoutParams(-2, -2));
            iv_img.setScaleType(ImageView.ScaleType.FIT_START);
            FileUtils.setIvBitmap(holder.itemView.getContext(),imgs.get(0).getPicUrl(),iv_img,800,false);
            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    // The image list goes to BrowseActivity as a Gson JSON string with position 0,
                    // because there is only one picture to start from.
                    bundle.putString("images", new Gson().toJson(imgs));
                    bundle.putInt("position",0);
                    Intent intent=new Intent(holder.itemView.getContext(), Router.getRouterActivity("BrowseActivity"));
                    intent.putExtras(bundle);
                    holder.itemView.getContext().startActivity(intent);
                }
            });
        }
        if (imgs.size()==4){
            SuperRecyclerView gr_img2=holder.getView(R.id.gr_img2);
            // Refresh, load-more and nested scrolling are turned off so the inner list acts as a
            // fixed 2x2 grid and scrolling is left to the outer list.
            gr_img2.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(),2));
            gr_img2.setRefreshEnabled(false);//是否启动下拉刷新功能
            gr_img2.setLoadMoreEnabled(false);//是否启动加载功能
            gr_img2.setNestedScrollingEnabled(false);//禁止嵌套滑动
            gr_img2.setAdapter(new imgAdapter(holder.itemView.getContext(),imgs));
        }
        // Zero images still get layout 3 with an empty grid adapter, so no pictures are bound.
        if (imgs.size()!=1&&imgs.size()!=4){
            SuperRecyclerView gr_img3=holder.getView(R.id.gr_img3);
            gr_img3.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(),3));
            gr_img3.setRefreshEnabled(false);//是否启动下拉刷新功能
            gr_img3.setLoadMoreEnabled(false);//是否启动加载功能
            gr_img3.setNestedScrollingEnabled(false);//禁止嵌套滑动
            gr_img3.setAdapter(new imgAdapter(holder.itemView.getContext(),imgs));
        }
        ImageView iv_icon =holder.getView(R.id.iv_icon);
        final ImageView iv_like=holder.getView(R.id.iv_like);
        final ImageView finalIv_icon = iv_icon;
        // The community avatar is loaded at 180x180. It skips Glide's memory cache but keeps both
        // source and resized copies on disk.
        Glide.with(holder.itemView.getContext())
                .load(item.getCommunityPicUrl())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(180,180)
                .into(finalIv_icon);
        holder.setText(R.id.tv_name,item.getCommunityName());
        // createTime is formatted by DateUtil with the pattern "MM-dd", so only month and day are
        // shown.
        holder.setText(R.id.tv_time, DateUtil.getQzTimeFormat(item.getCreateTime(),"MM-dd"));
        SpaceTextView spaceTextView=holder.getView(R.id.tv_content);
        spaceTextView.setSpacing(1);//文字间隔
        if (!TextUtils.isEmpty(item.getTitle())){
            holder.setVisible(R.id.tv_title,true);
            if (item.getIsEssence()==1){
                //是精华帖
                holder.setVisible(R.id.tv_title_essence,true);
                holder.setVisible(R.id.tv_content_essence,false);
                // The title gets two ideographic spaces (U+3000) in front only in the branch where
                // tv_title_essence is made visible.
                holder.setText(R.id.tv_title,"\u3000\u3000"+item.getTitle());
                holder.setText(R.id.tv_content,item.getSummary());
            }else {
                holder.setVisible(R.id.tv_title_essence,false);
                holder.setVisible(R.id.tv_content_essence,false);
                holder.setText(R.id.tv_title,item.getTitle());
                holder.setText(R.id.tv_content,item.getSummary());
            }
        }else {
            // With no title, both title views are hidden. The essence marker shown, if any, is
            // then tv_content_essence beside the summary.
            holder.setVisible(R.id.tv_title,false);
            holder.setVisible(R.id.tv_title_essence,false);
            if (item.getIsEssence()==1){
                try {
                    //是精华帖
                    holder.setVisible(R.id.tv_content_essence,true);
                    if (!TextUtils.isEmpty(item.getSummary())){
                        // An empty summary leaves tv_content untouched. A non-empty summary is
                        // re-decoded from its default-charset bytes as UTF-8. The checked
                        // UnsupportedEncodingException is only logged.
                        holder.setText(R.id.tv_content,"\u3000\u3000"+new String(item.getSummary().getBytes(),"utf-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    holder.setVisible(R.id.tv_content_essence,false);
                    if (!TextUtils.isEmpty(item.getSummary())){
                        holder.setText(R.id.tv_content,new String(item.getSummary().getBytes(),"utf-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }
        if (findItemCallBack==null){
            holder.setVisible(R.id.iv_feedback,false);
        }
        final TextView tv_likeCount=holder.getView(R.id.tv_likeCount);
        // A count of 0 shows the label text instead of a number; for example, likeCount 12 shows
        // "12". The like view is kept in a local so the like handler can update it.
        tv_likeCount.setText(item.getLikeCount()==0?"点赞":item.getLikeCount()+"");
        holder.setText(R.id.tv_seeCount,item.getSeeCount()==0?"浏览":item.getSeeCount()+"");
        holder.setText(R.id.tv_discussCount,item.getDiscussCount()==0?"评论":item.getDiscussCount()+"");

        // isFlag marks whether the post is already liked, and it picks both the icon here and the
        // action on tap.
        if (item.isFlag()){
            iv_like.setImageResource(R.mipmap.praise1);
        }else {
            iv_like.setImageResource(R.mipmap.praise0);
        }
        holder.setOnClickListener(R.id.ll_addlike, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点赞或取消点赞
                if (item.isFlag()){
                    // Both calls get the item, the icon and the count view, so FinditemUtils can
                    // update the state and the display after it changes the like.
                    FinditemUtils.delSysDiscussLikeCount(activity,item,iv_like,tv_likeCount);
                }else {
                    FinditemUtils.addSysDiscussLikeCount(activity,item,iv_like,tv_likeCount);
                }
            }
        });
        // The avatar and the name/time row open the same QzListActivity route with the community
        // id as a String.
        holder.setOnClickListener(R.id.iv_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("id",item.getCommunityId());
                Intent intent=new Intent(activity, Router.getRouterActivity("QzListActivity"));
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        holder.setOnClickListener(R.id.ll_name_time, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("id",item.getCommunityId());
                Intent intent=new Intent(activity, Router.getRouterActivity("QzListActivity"));
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        //投诉
        holder.setOnClickListener(R.id.iv_feedback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check matches the hidden icon, so a tap cannot reach a missing
                // callback.
                if (findItemCallBack!=null){
                    findItemCallBack.onClick(item);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // The post id is passed as an int under "id", unlike the String community id
                // above.
                bundle.putInt("id",item.getId());
                Intent intent=new Intent(activity, Router.getRouterActivity("SeeActivity"));
                intent.putExtras(bundle);
                // Started for a result with request code 0, so the hosting Activity's
                // onActivityResult receives whatever SeeActivity returns.
                activity.startActivityForResult(intent, 0);
            }
        });


    }


}
