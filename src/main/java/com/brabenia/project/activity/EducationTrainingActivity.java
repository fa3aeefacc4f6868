/*
 * Shows an education and training screen: a header with an auto-playing image banner and a
 * five-column icon grid sits above a two-column list of study items, and the list loads more pages
 * as the user scrolls. getFirstData fetches the banner, the icons and the first list page in one
 * call. Each later page comes from getData, and both hand their list results to settingAdapter,
 * which creates the adapter once and appends after that. pageNo is shared state: onLoadMore raises
 * it before getData, getData lowers it again on failure, and settingAdapter reads it to choose
 * between a full refresh and a ranged insert. Image requests are paused while the list scrolls.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.adapter.EducationAdapter;
import com.brabenia.project.bean.EduStudyBean;
import com.brabenia.project.bean.sysIconMenuBean;
import com.brabenia.project.bean.sysRotationPictureBean;
import com.brabenia.project.utils.GlideImageLoader;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.OpenWeb;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.SpacesItemDecoration;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * @fileName：EducationTrainingActivity
 * @describe：教育培训
 */
public class EducationTrainingActivity extends BaseActivity {
    /**
     * sup_list is the paged list in the activity layout; sup_EducationTrain is the icon grid found
     * inside the inflated header, not in the activity layout.
     */
    private SuperRecyclerView sup_list, sup_EducationTrain;
    private Banner banner;
    /**
     * It is inflated without a parent and later attached as the list adapter's header, so the
     * banner and icons scroll together with the list.
     */
    private View header;//顶部轮播、图标导航view
    /**
     * Backing list for myAdapter; it is null until the first page arrives, and each later page is
     * appended to it.
     */
    private List<EduStudyBean> totalList;
    private Dialog pdialog;
    /**
     * The page last requested; page 1 is filled by getFirstData's response.
     */
    private int pageNo = 1;
    /**
     * Sent with every getData request; nothing in this class assigns them, so they always go out
     * as empty strings.
     */
    private String fileType = "", viewPermissions = "";
    private EducationAdapter myAdapter = null;
    /**
     * True while a drag or fling is in progress, so the idle state resumes Glide only after a
     * pause.
     */
    private boolean sIsScrolling;

    @Override
    public void initView() {
        sup_list = findViewById(R.id.sup_list);
        header = View.inflate(this, R.layout.educationtraining_header, null);
        banner = header.findViewById(R.id.banner);
        sup_EducationTrain = header.findViewById(R.id.sup_EducationTrain);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_pageTitle)).setText("教育培训");
        /**轮播图标*/
        sup_EducationTrain.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
        // The grid lives inside the header, so it neither refreshes nor pages by itself and leaves
        // scrolling to the outer list.
        sup_EducationTrain.setRefreshEnabled(false);
        sup_EducationTrain.setLoadMoreEnabled(false);
        sup_EducationTrain.setNestedScrollingEnabled(false);

        /**教育、普法*/
        GridLayoutManager manager = new GridLayoutManager(this, 2) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out 300 extra pixels beyond the visible area so items are bound and begin
                // loading images before they scroll into view.
                return 300;
            }//提前加载
        };
        sup_list.setLayoutManager(manager);
        sup_list.setRefreshEnabled(false);
        // Load-more is the only paging trigger; refresh is off, which matches the empty onRefresh
        // in initEvent.
        sup_list.setLoadMoreEnabled(true);
        sup_list.setNestedScrollingEnabled(false);
        sup_list.addItemDecoration(new SpacesItemDecoration(5));
        /**自有其它适配Api*/
        sup_list.setItemViewCacheSize(10);
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Global.setLoadMoreStyle(EducationTrainingActivity.this, sup_list);

        // This dialog is dismissed by getFirstData's onFinished whether or not the request
        // succeeds.
        pdialog = PageUtils.showDialog(this, 6);
        getFirstData();
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Raised before the request so that getData sends the next page; if that page is
                // not handled, getData's onFinished lowers it again, and the next load-more
                // retries the same page.
                pageNo++;
                getData();
            }
        });

        sup_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads are held back while the list moves and resumed once it stops; the
                // flag stops an idle state that follows no scroll from calling resumeRequests.
                switch (newState) {
                    // 滚动停止
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 重启加载图片网络请求
                        if (sIsScrolling) {
                            Glide.with(EducationTrainingActivity.this).resumeRequests();
                        }
                        sIsScrolling = false;
                        break;
                    // 拖动
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        sIsScrolling = true;
                        Glide.with(EducationTrainingActivity.this).pauseRequests();
                        break;
                    // 惯性滑动
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        sIsScrolling = true;
                        Glide.with(EducationTrainingActivity.this).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void getFirstData() {
        // Sent without paging parameters; the response is read for the banner, the icons and the
        // first page of study items.
        String url = "https://m.service.example/qr-consumer-homepage/homepageserver/homepage/getEducationTrain";
        RequestParams params = HttpUrl.getParams(this, url);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String json) {
                // If setMsgCode rejects the response, nothing is shown and only the dialog is
                // dismissed.
                if (HttpUrl.setMsgCode(EducationTrainingActivity.this, json)) {
                    // 停止网络监听广播
                    StopNewWorkReceiver();
                    List<sysRotationPictureBean> sysRotationPictureBeanList
                            = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(json, "sysRotationPicture"), new TypeToken<List<sysRotationPictureBean>>() {
                    }.getType());//轮播图
                    List<sysIconMenuBean> sysIconMenuList =
                            JsonUtil.parseJsonToList(JsonUtil.getFieldValue(json, "sysIconMenu"), new TypeToken<List<sysIconMenuBean>>() {
                            }.getType());//图标导航
                    List<EduStudyBean> eduStudyList =
                            JsonUtil.parseJsonToList(JsonUtil.getFieldValue(json, "sysEduStudy"), new TypeToken<List<EduStudyBean>>() {
                            }.getType());//教育、普法
                    // The banner takes plain image URLs, so each rotation entry is reduced to its
                    // picture URL in the same order, and a click position can then index back into
                    // sysRotationPictureBeanList.
                    List<String> images = new ArrayList<>();
                    for (int i = 0; i < sysRotationPictureBeanList.size(); i++) {
                        images.add(sysRotationPictureBeanList.get(i).getGoodsPic1Url());
                    }
                    banner.setImages(images);
                    banner.setImageLoader(new GlideImageLoader());
                    banner.isAutoPlay(true);
                    // While autoplay is on, the banner advances every 4000 ms.
                    banner.setDelayTime(4000);
                    banner.start();
                    //点击轮播图事件
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            String url = sysRotationPictureBeanList.get(position).getUrl();
                            // A url of "#" marks a slide with no link, so the click is ignored;
                            // any other value opens as a web page titled with the slide's name.
                            if (!"#".equals(url)) {
                                String title = sysRotationPictureBeanList.get(position).getRotationName();
                                OpenWeb.WebPage(EducationTrainingActivity.this, url, title);
                            }
                        }
                    });
                    //图标导航
                    sysRotationPictureAdapter adapter = new sysRotationPictureAdapter(EducationTrainingActivity.this, sysIconMenuList);
                    sup_EducationTrain.setAdapter(adapter);
                    //教育、普法
                    settingAdapter(eduStudyList);
                }
            }

            @Override
            public void onFinished() {
                if (pdialog != null)
                    pdialog.dismiss();
            }
        });
    }

    public void getData() {
        String url = "https://m.service.example/qr-consumer-homepage/homepageserver/homepage/getEducationTrain";
        RequestParams params = HttpUrl.getParams(this, url);
        // pageNo picks the page; each value is concatenated onto "" so that it is sent as a
        // string.
        params.addBodyParameter("fileType", "" + fileType);
        params.addBodyParameter("viewPermissions", "" + viewPermissions);
        params.addBodyParameter("pageNo", "" + pageNo);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            // Set only when the response passes setMsgCode, so onFinished can tell a handled page
            // from a failed or rejected one.
            private boolean handled;

            @Override
            public void onSuccess(String json) {
                if (HttpUrl.setMsgCode(EducationTrainingActivity.this, json)) {
                    List<EduStudyBean> eduStudyList =
                            JsonUtil.parseJsonToList(JsonUtil.getFieldValue(json, "sysEduStudy"), new TypeToken<List<EduStudyBean>>() {
                            }.getType());//教育、普法
                    settingAdapter(eduStudyList);
                    handled = true;
                }
            }

            @Override
            public void onFinished() {
                // On failure the increment from onLoadMore is undone and the footer is released.
                // Example: pageNo goes from 1 to 2, page 2 fails, pageNo returns to 1, and the
                // next load-more asks for page 2 again.
                if (!handled) {
                    pageNo--;
                    sup_list.completeLoadMore();
                }
                if (pdialog != null)
                    pdialog.dismiss();
            }
        });
    }

    /*** 适配器*/
    private void settingAdapter(List<EduStudyBean> totalList) {
        // The first call creates the adapter and attaches the header once; every later call
        // appends. The parameter shadows the field, so this.totalList is the accumulated list and
        // totalList is only the new page.
        if (myAdapter == null) {
            this.totalList = totalList;
            myAdapter = new EducationAdapter(this, this.totalList);
            sup_list.setAdapter(myAdapter);
            if (myAdapter.getHeaderViewCount() == 0) {
                myAdapter.addHeaderView(header);
            }
        } else {
            // start is the adapter position of the first new row, with the header counted.
            // Example: one header and 20 items shown, a new page of 20 arrives, start is 21, and
            // rows 21 to 40 are inserted.
            int start = this.totalList.size() + myAdapter.getHeaderViewCount();
            this.totalList.addAll(totalList);
            if (pageNo == 1)
                myAdapter.notifyDataSetChanged();
            else
                myAdapter.notifyItemRangeInserted(start, totalList.size());
        }
        // After the first page, a page of fewer than 20 items ends paging. The first page never
        // sets no-more, so a short first page still allows one more load-more request.
        if (pageNo != 1 && totalList.size() < 20)
            sup_list.setNoMore(true);
        else
            sup_list.completeLoadMore();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_educationtraining;
    }

    /*** 轮播图标*/
    class sysRotationPictureAdapter extends SuperBaseAdapter<sysIconMenuBean> {

        public sysRotationPictureAdapter(Context context, List<sysIconMenuBean> data) {
            super(context, data);
        }

        @Override
        protected int getItemViewLayoutId(int position, sysIconMenuBean item) {
            return R.layout.netword_travel_item;
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, final sysIconMenuBean vo, int position) {
            ImageView iv_icon = viewHolder.getView(R.id.iv_icon);
            // The icon image is loaded from the menu entry's picture URL into the row's ImageView.
            FileUtils.setIvBitmap(EducationTrainingActivity.this, vo.getGoodsPic1Url(), iv_icon);
            viewHolder.setText(R.id.tv_name, vo.getMenuName());
            viewHolder.setOnClickListener(R.id.ll_item, v -> {
                // Concatenating with "" sends a null menu name or number as the text "null"; the
                // target screen receives the menu number under the key type.
                Bundle bundle = new Bundle();
                bundle.putString("name", "" + vo.getMenuName());
                bundle.putString("type", "" + vo.getMenuNo());
                // Router resolves the target activity from the name EducationSortActivity.
                openActivity(Router.getRouterActivity("EducationSortActivity"), bundle);
            });
        }
    }
}
