package com.brabenia.project.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brabenia.project.R;
import com.brabenia.project.bean.MicroWebsiteBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.PreloadManager;
import com.brabenia.project.view.PrepareView;

import java.util.List;

/**
 * 短视频整页列表（SmallVideoVideoActivity）：每页显示封面图和名称，播放器由页面放进 mPlayerContainer。
 * Each item view carries its VideoHolder as tag.
 */
public class TikTokAdapter2 extends RecyclerView.Adapter<TikTokAdapter2.VideoHolder> {
    private List<MicroWebsiteBean> mVideoBeans;

    public TikTokAdapter2(List<MicroWebsiteBean> videoBeans) {
        this.mVideoBeans = videoBeans;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tiktok_item, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        MicroWebsiteBean item = mVideoBeans.get(position);
        Context context = holder.itemView.getContext();
        String picUrl = item.getPicUrl();
        Glide.with(context)
                .load(TextUtils.isEmpty(picUrl) ? null : Global.getUrl(picUrl))
                .into(holder.mThumb);
        holder.mTitle.setText(item.getInName());
        holder.mVideoUrl = item.getUrl();
        PreloadManager.getInstance(context).addPreloadTask(holder.mVideoUrl);
    }

    @Override
    public void onViewRecycled(@NonNull VideoHolder holder) {
        super.onViewRecycled(holder);
        PreloadManager.getInstance(holder.itemView.getContext()).removePreloadTask(holder.mVideoUrl);
    }

    @Override
    public int getItemCount() {
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public PrepareView mTikTokView;
        public FrameLayout mPlayerContainer;
        private ImageView mThumb;
        private TextView mTitle;
        private String mVideoUrl;

        VideoHolder(View itemView) {
            super(itemView);
            mTikTokView = itemView.findViewById(R.id.tiktok_view);
            mPlayerContainer = itemView.findViewById(R.id.container);
            mThumb = mTikTokView.findViewById(R.id.thumb);
            mTitle = itemView.findViewById(R.id.tv_title);
            itemView.setTag(this);
        }
    }
}
