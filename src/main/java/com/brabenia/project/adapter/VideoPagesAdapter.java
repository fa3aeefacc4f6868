/*
 * Renders one full-screen page per list item from the tiktok_item layout, and leaves subclasses to
 * say which field is the cover, the caption and the video address. Binding loads the cover through
 * Glide, sets the title, keeps the video address on the holder and passes it to PreloadManager's
 * addPreloadTask. Recycling a page passes that same stored address to removePreloadTask, so queue
 * and removal stay paired per holder. No player is created here; the holder only exposes
 * mTikTokView and mPlayerContainer for a page to use.
 */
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
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.PreloadManager;
import com.brabenia.project.view.PrepareView;

import java.util.List;

/**
 * 整页视频列表（TikTokAdapter、TikTokAdapter2 共用）：每页显示封面和标题，播放器由页面放进 mPlayerContainer。
 * Each item view carries its VideoHolder as tag.
 */
public abstract class VideoPagesAdapter<T> extends RecyclerView.Adapter<VideoPagesAdapter.VideoHolder> {
    /**
     * The caller's list is kept by reference, not copied, and getItemCount reads its size, so any
     * change to it must be followed by a RecyclerView notify call.
     */
    private List<T> mVideoBeans;

    VideoPagesAdapter(List<T> videoBeans) {
        this.mVideoBeans = videoBeans;
    }

    abstract String getCover(T item);

    abstract String getTitle(T item);

    abstract String getVideoUrl(T item);

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tiktok_item, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        T item = mVideoBeans.get(position);
        Context context = holder.itemView.getContext();
        String pictUrl = getCover(item);
        // An empty or null cover path hands null to Glide instead of a URL; any other path goes
        // through Global.getUrl first.
        Glide.with(context)
                .load(TextUtils.isEmpty(pictUrl) ? null : Global.getUrl(pictUrl))
                .into(holder.mThumb);
        holder.mTitle.setText(getTitle(item));
        // Kept on the holder so that onViewRecycled removes exactly the address this bind queued;
        // a later bind overwrites it with the new item's address.
        holder.mVideoUrl = getVideoUrl(item);
        PreloadManager.getInstance(context).addPreloadTask(holder.mVideoUrl);
    }

    @Override
    public void onViewRecycled(@NonNull VideoHolder holder) {
        super.onViewRecycled(holder);
        PreloadManager.getInstance(holder.itemView.getContext()).removePreloadTask(holder.mVideoUrl);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero pages rather than failing.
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
