/*
 * Shows each LqStepBean picture in a grid cell with corner radius 3 by passing picUrl to
 * FileUtils.setIvBitmap. A tap starts the activity class Router returns for "BrowseActivity",
 * handing it the whole list as JSON under "images" and the tapped index under "position".
 */
package com.brabenia.project.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.brabenia.project.R;
import com.brabenia.project.bean.LqStepBean;
import com.brabenia.project.utils.Router;
import com.brabenia.project.view.NiceImageView;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

/**
 * 帖子的图片网格：点一张图打开大图浏览，从这张开始看
 */
public class imgAdapter extends SuperBaseAdapter<LqStepBean> {
    private final List<LqStepBean> imgs;

    public imgAdapter(Context context, List<LqStepBean> imgs) {
        super(context, imgs);
        this.imgs = imgs;
    }

    @Override
    protected int getItemViewLayoutId(int position, LqStepBean item) {
        return R.layout.img_grid_item;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final LqStepBean item, int position) {
        NiceImageView iv_img = holder.getView(R.id.iv_img);
        iv_img.setCornerRadius(3);
        FileUtils.setIvBitmap(holder.itemView.getContext(), item.getPicUrl(), iv_img);
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The list is serialized at tap time, so the browser receives its contents as they
                // are then, not as they were at bind.
                bundle.putString("images", new Gson().toJson(imgs));
                // indexOf relies on equals, which LqStepBean does not override, so it finds this
                // exact object; if the same object sits in the list twice, the first index is
                // sent.
                bundle.putInt("position", imgs.indexOf(item));
                Intent intent = new Intent(holder.itemView.getContext(), Router.getRouterActivity("BrowseActivity"));
                intent.putExtras(bundle);
                holder.itemView.getContext().startActivity(intent);
            }
        });
    }
}
