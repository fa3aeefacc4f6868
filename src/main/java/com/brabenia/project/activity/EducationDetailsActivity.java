/*
 * Shows one education item and plays its catalog videos. initData reads the user level from shared
 * preferences and the item's permission value, id and cover URL from the intent extras, then
 * getEducationTrainDetails fetches the details and catalog, fills the header texts and the catalog
 * list, and decides for the first catalog entry whether to request a playable URL or only show a
 * cover. getEduVedioFinalUrl and noPlay both release the current player and rebuild it through
 * setPlayer, so the one VideoView field is shared and reconfigured on every selection. The
 * lifecycle overrides pass resume, pause, release and back presses on to that player.
 */
package com.brabenia.project.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.EduStudyBean;
import com.brabenia.project.bean.EduStudyCatalogBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Image;
import com.brabenia.project.utils.Router;
import com.brabenia.project.view.CompleteView;
import com.brabenia.project.view.ErrorView;
import com.brabenia.project.view.PrepareView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

public class EducationDetailsActivity extends BaseActivity {

    private TextView tv_permissions,tv_title,tv_author,tv_category,tv_description;
    private String eduId,imgUrl;
    private VideoView mVideoView;
    private SuperRecyclerView sup_list;
    /**
     * viewPermissions comes from the "Permissions" extra (default 0) and level from the "level"
     * preference (default -1); together they gate playback and the per-row label in the catalog.
     */
    private int viewPermissions,level;
    /**
     * Holds the catalog parsed from the latest detail response; it is the list handed to the
     * adapter.
     */
    private List<EduStudyCatalogBean> list;

    @Override
    public void initView() {
        mVideoView = findViewById(R.id.videoPlayer);
        tv_permissions = findViewById(R.id.tv_permissions);
        tv_title = findViewById(R.id.tv_title);
        tv_author = findViewById(R.id.tv_author);
        tv_category = findViewById(R.id.tv_category);
        tv_description = findViewById(R.id.tv_description);
        sup_list = findViewById(R.id.sup_list);
        // The catalog arrives in one response, so pull-to-refresh and load-more are both switched
        // off.
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(false);
        sup_list.setNestedScrollingEnabled(false);
        sup_list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {
        level = SPutils.getInt(this,"level",-1);
        // getExtras() must not be null here. A missing "Permissions" extra gives 0, which matches
        // neither 1 nor 3, so no label is set and no playback branch runs.
        viewPermissions = getIntent().getExtras().getInt("Permissions",0);
        eduId = ((String) getIntent().getExtras().get("eduId"));
        imgUrl = getIntent().getExtras().getString("imgUrl");
        // The detail request sends eduId, so it can only run after the extras above are read.
        getEducationTrainDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first; the activity handles it only when the player
        // returns false.
        if (mVideoView == null || !mVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Only STATE_PLAYING is handled, and only by logging the video width and height; player-state
     * changes are ignored.
     */
    private VideoView.OnStateChangeListener mOnStateChangeListener = new VideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case VideoView.STATE_PLAYING:
                    // This only logs the video dimensions when the playing state is reported.
                    int[] videoSize = mVideoView.getVideoSize();
                    L.d("视频宽：" + videoSize[0]);
                    L.d("视频高：" + videoSize[1]);
                    break;
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {

        }
    };

    /**
     * Builds a fresh controller on every call. A non-empty URL takes the cover from a frame of the
     * video itself; an empty or null URL uses the given bitmap instead.
     */
    public void setPlayer(String finalUrl, boolean isPlay, Bitmap bitmap) {
        //创建控制器
        StandardVideoController controller = new StandardVideoController(this);
        controller.setEnableOrientation(true);
        PrepareView prepareView = new PrepareView(this);//准备播放界面
        ImageView thumb = prepareView.findViewById(R.id.thumb);//封面图
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if(!TextUtils.isEmpty(finalUrl)){
                retriever.setDataSource(Global.getUrl(finalUrl), new HashMap<>());
                // The time is in microseconds, so 1 with OPTION_CLOSEST_SYNC asks for the sync
                // frame nearest the start of the video.
                Bitmap bit = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                thumb.setImageBitmap(bit);
            }else {
                thumb.setImageBitmap(bitmap);
            }
        } finally {
            // Release runs in the finally block so the retriever is freed even if reading the
            // frame throws; a failure while releasing is only logged.
            try {
                retriever.release();
            } catch (Exception e) {
                L.d("retriever release: " + e);
            }
        }
        controller.addControlComponent(prepareView);
        controller.addControlComponent(new CompleteView(this));//自动完成播放界面
        controller.addControlComponent(new ErrorView(this));//错误界面
        controller.addControlComponent(new VodControlView(this));//点播控制条
        controller.addControlComponent(new GestureView(this));//滑动控制视图
        controller.setCanChangePosition(true);//是否可以调整进度条
        mVideoView.setVideoController(controller);//设置控制器
        // The player gets finalUrl as passed, while the thumbnail above read it through
        // Global.getUrl.
        mVideoView.setUrl(finalUrl);//设置视频地址
        mVideoView.addOnStateChangeListener(mOnStateChangeListener);//播放监听
        // When isPlay is false, as on the noPlay path, the cover stays visible and nothing starts.
        if (isPlay) {
            mVideoView.start();//开始播放，不调用则不自动播放
        }
    }


    public void getEducationTrainDetails() {
        RequestParams params = HttpUrl.getParams(this,
                "https://m.api-host.example/qr-consumer-homepage/homepageserver/homepage/getEducationTrainDetails");
        params.addBodyParameter("eduId", eduId);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                // The response is used only when setMsgCode accepts it; otherwise the views stay
                // as they are.
                if (HttpUrl.setMsgCode(EducationDetailsActivity.this, result)) {
                    StopNewWorkReceiver();
                    String sysEduStudy = JsonUtil.getFieldValue(result, "sysEduStudy");
                    EduStudyBean eduStudyBean = JsonUtil.parseJsonToBean(sysEduStudy,EduStudyBean.class);
                    tv_category.setVisibility(View.VISIBLE);
                    tv_title.setText(eduStudyBean.getName());
                    tv_description.setText("简述：" + eduStudyBean.getDescription());
                    tv_author.setText("作者：" + eduStudyBean.getAuthor());
                    // A label is set only for values 3 and 1; any other value leaves the layout's
                    // text.
                    if (viewPermissions == 3) {
                        tv_permissions.setText("至尊专享");
                    } else if (viewPermissions == 1) {
                        tv_permissions.setText("免费");
                    }
                    String catalog = JsonUtil.getFieldValue(result, "catalog");
                    list = JsonUtil.parseJsonToList(catalog, new TypeToken<List<EduStudyCatalogBean>>(){}.getType());

                    CatalogAdapter adapter = new CatalogAdapter(EducationDetailsActivity.this,list);
                    sup_list.setAdapter(adapter);
                    // With an empty catalog the adapter is still set, but no player is configured.
                    if (list.size() > 0) {
                        EduStudyCatalogBean catalogBean = list.get(0);
                        // Trace for the first entry: not logged in shows the cover and a toast;
                        // value 1 plays it; value 3 plays it when the entry's own value is 1, or
                        // when it is 0 and level is at least 5. For example, value 3, entry value
                        // 0 and level 4 calls noPlay. Any other entry value does nothing.
                        if (!Global.isLogin(EducationDetailsActivity.this)) {
                            noPlay();
                            PageUtils.showToast(EducationDetailsActivity.this,"暂无登录");
                        } else if (viewPermissions == 1) {
                            getEduVedioFinalUrl(catalogBean.getName());
                        } else if (viewPermissions == 3) {
                            int viewPermissionsCatalog = catalogBean.getViewPermissions();
                            if (viewPermissionsCatalog == 1) {
                                getEduVedioFinalUrl(catalogBean.getName());
                            } else if (viewPermissionsCatalog == 0) {
                                if (level >= 5) {
                                    getEduVedioFinalUrl(catalogBean.getName());
                                } else {
                                    noPlay();
                                }
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Trades a catalog entry name for a playable URL read from the "data" field, then replaces the
     * current player with one that starts at once. This response is not passed through setMsgCode.
     */
    public void getEduVedioFinalUrl(String fileName){
        RequestParams params = HttpUrl.getParams(this,
                "https://m.api-host.example/qr-consumer-homepage/homepageserver/goods/getEduVedioFinalUrl");
        params.addBodyParameter("fileName", fileName);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                String data = JsonUtil.getFieldValue(result,"data");
                // The old player is released before setPlayer attaches a new controller and URL to
                // the same VideoView.
                if (mVideoView != null) {
                    mVideoView.release();
                }
                setPlayer(data,true,null);
            }
        });
    }

    /**
     * Releases the player and loads the cover from imgUrl asynchronously; setPlayer then runs with
     * a null URL, so the bitmap becomes the thumbnail and playback is not started.
     */
    private void noPlay(){
        if (mVideoView != null) {
            mVideoView.release();
        }
        Image.UrlToBitmap(imgUrl, new Image.ImageLoader() {
            @Override
            public void success(Bitmap bitmap) {
                setPlayer(null,false,bitmap);
            }
        });
    }


    /**
     * Binds each catalog entry to a row. It reads the activity's viewPermissions and level, so
     * rows show the gating that was in force when they were bound.
     */
    class CatalogAdapter extends SuperBaseAdapter<EduStudyCatalogBean> {

        public CatalogAdapter(Context context, List<EduStudyCatalogBean> datas) {
            super(context, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, EduStudyCatalogBean item, int position) {
            // Row numbers are 1-based: position 0 shows "1".
            holder.setText(R.id.tv_num,position+1+"");
            holder.setText(R.id.tv_title,item.getName());
            holder.setText(R.id.tv_time,item.getDuration());
            // The tv_viewPermissions label is hidden for value 1. For value 3 it is hidden when
            // level is at least 5, and otherwise shown only for entries whose own value is 1.
            if(viewPermissions == 1){
                holder.setVisible(R.id.tv_viewPermissions,false);
            }else if(viewPermissions == 3){
                if(level >= 5){
                    holder.setVisible(R.id.tv_viewPermissions,false);
                }else {
                    if(item.getViewPermissions() == 1){
                        holder.setVisible(R.id.tv_viewPermissions,true);
                    }else {
                        holder.setVisible(R.id.tv_viewPermissions,false);
                    }
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks follow the same gating as the first entry. Here, though, a user who
                    // is not logged in is sent to the login-tip screen, and a blocked entry also
                    // shows a toast.
                    if (!Global.isLogin(EducationDetailsActivity.this)) {
                        openActivity(Router.getRouterActivity("TipLoginActivity"), null);
                    } else if (viewPermissions == 1) {
                        getEduVedioFinalUrl(item.getName());
                    } else if (viewPermissions == 3) {
                        int viewPermissionsCatalog = item.getViewPermissions();
                        if (viewPermissionsCatalog == 1) {
                            getEduVedioFinalUrl(item.getName());
                        } else if (viewPermissionsCatalog == 0) {
                            if (level >= 5) {
                                getEduVedioFinalUrl(item.getName());
                            } else {
                                noPlay();
                                PageUtils.showToast(EducationDetailsActivity.this, "本内容至尊会员专享");
                            }
                        }
                    }
                }
            });
        }

        @Override
        protected int getItemViewLayoutId(int viewType, EduStudyCatalogBean item) {
            return R.layout.education_catalog_item;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_educationdetail;
    }

}
