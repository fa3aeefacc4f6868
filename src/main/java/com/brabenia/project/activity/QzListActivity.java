/*
 * Shows one community's page: a header with its picture, name, counts and a follow button, above a
 * paged list of posts whose item layout depends on how many images each post has. initData reads
 * the "id" and "IsFlag" extras, then starts the community request and the first post page
 * together. Load-more raises pageNo and fetches the next page, and steps back if that page fails.
 * The follow state lives in isJoin, which is written by the community response and by the follow
 * and unfollow calls. On leaving through either back path, isJoin is handed back under "IsFlag"
 * when it differs from the value passed in.
 */
package com.brabenia.project.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.adapter.imgAdapter;
import com.brabenia.project.bean.FxBean;
import com.brabenia.project.bean.LqStepBean;
import com.brabenia.project.utils.FinditemUtils;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.view.NiceImageView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.xutils.http.RequestParams;

public class QzListActivity extends BaseActivity {
    private ImageView iv_back;
    // 头布局
    private View header;
    private ImageView iv_headIcon;
    private TextView tv_username;
    private TextView tv_infoCount;
    private TextView tv_likeCount;
    private TextView tv_follow;

    private SuperRecyclerView sup_list;
    //当前页
    private int pageNo = 1;
    //总数据
    private List<FxBean> pageList;
    private MyAdapter myAdapter;
    //列表id
    private String id;
    private View empty_data;
    /**
     * Follow state. "1" means followed, and "0" or any other value means not followed. It is null
     * until the community response or a follow call sets it.
     */
    private String isJoin;
    /**
     * The "IsFlag" extra as received, kept only to compare with isJoin when the screen is left.
     */
    private String isFlagFlag;

    @Override
    protected int initLayout() {
        return R.layout.activity_qzlist;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        // The header is inflated without a parent and only joins the list when getDiscoverById
        // first builds the adapter, so the community views filled by getCommunityById become
        // visible only after the first post page passes setMsgCode.
        header = View.inflate(this, R.layout.qzlist_header, null);
        iv_headIcon = header.findViewById(R.id.iv_icon);
        tv_username = header.findViewById(R.id.tv_username);
        tv_infoCount = header.findViewById(R.id.tv_infoCount);
        tv_likeCount = header.findViewById(R.id.tv_likeCount);
        tv_follow = header.findViewById(R.id.tv_follow);
        sup_list = findViewById(R.id.sup_list);
        empty_data = findViewById(R.id.empty_data);
    }

    @Override
    public void initData() {
        this.pageList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // The extras bundle must be non-null here; this id goes into the community, post-page,
        // follow and unfollow requests.
        id = bundle.getString("id");
        isFlagFlag = bundle.getString("IsFlag");
        //列表设置
        sup_list.setLayoutManager(new LinearLayoutManager(this));
        //设置不能下拉刷新
        sup_list.setRefreshEnabled(false);
        //设置能加载更多
        sup_list.setLoadMoreEnabled(true);
        //是否有嵌套滚动
        sup_list.setNestedScrollingEnabled(false);
        //设置上啦加载样式动画
        Global.setLoadMoreStyle(this, sup_list);
        // The two requests are independent of each other, so their responses may arrive in either
        // order.
        getCommunityById();
        getDiscoverById();
    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result of -1 (RESULT_OK) is set only when the follow state differs from the
                // "IsFlag" value passed in. Until the community response sets isJoin it is null,
                // so a non-null "IsFlag" already counts as changed. Like the system back path
                // below, the result carries the current isJoin under "IsFlag".
                if (!Objects.equals(isFlagFlag, isJoin)) {
                    // getIntent() returns the launching Intent, so the caller gets back its own
                    // extras such as "id" along with the updated "IsFlag".
                    Intent intent = getIntent();
                    intent.putExtra("IsFlag", isJoin);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any isJoin other than "1", including null before the community response arrives,
                // sends a follow request rather than an unfollow.
                if ("1".equals(isJoin)) {
                    delCommunity(id, tv_follow);
                } else {
                    addCommunity(id, tv_follow);
                }
            }
        });

        //上啦下啦刷新方法
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // pageNo is raised before the request so the URL asks for the next page;
                // onFinished in getDiscoverById lowers it again if that page does not load.
                pageNo += 1;
                getDiscoverById();
            }
        });
    }

    /**
     * 获取话题信息
     */
    public void getCommunityById() {
        RequestParams params = HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-homepage/homepageserver/community/getCommunityById");
        // Here the community id travels as a body parameter, while the other three calls put it in
        // the query string.
        params.addBodyParameter("id", id);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String data) {
                PageUtils.showLog(data);
                //先判断是否有错
                if (HttpUrl.setMsgCode(QzListActivity.this, data)) {
                    FileUtils.setIvBitmap(QzListActivity.this, JsonUtil.getFieldValue(data, "picUrl"), iv_headIcon);
                    tv_username.setText(JsonUtil.getFieldValue(data, "communityName"));
                    tv_infoCount.setText("话题  " + JsonUtil.getFieldValue(data, "infoCount"));
                    tv_likeCount.setText("粉丝  " + JsonUtil.getFieldValue(data, "likeCount"));
                    // isJoin takes the server field as a string; only "1" selects the filled
                    // followed style, so any other value shows the outlined follow button.
                    isJoin = JsonUtil.getFieldValue(data, "isJoin");
                    if ("1".equals(isJoin)) {
                        tv_follow.setText("已关注");
                        tv_follow.setTextColor(Color.parseColor("#ffffff"));
                        tv_follow.setBackground(getResources().getDrawable(R.drawable.tv_redsolid_shape));
                    } else {
                        tv_follow.setText("关注");
                        tv_follow.setTextColor(ContextCompat.getColor(QzListActivity.this, R.color.themeTitle));
                        tv_follow.setBackground(getResources().getDrawable(R.drawable.bt_redstroke_whitesolid_shape));
                    }
                }
            }
        });
    }

    /**
     * 获取话题发现
     */
    public void getDiscoverById() {
        // pageNo is read when the URL is built, so the value onLoadMore set just before this call
        // is the page requested.
        HttpConnect.getConnect(HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-homepage/homepageserver/community/getDiscoverById?id=" + id + "&pageNo=" + pageNo),
                new HttpCallBack(this) {
                    // This flag belongs to this one request's callback, so each page request
                    // tracks its own outcome. It is set only when setMsgCode passes, so a body
                    // that setMsgCode rejects also counts as a failed load.
                    private boolean loaded;

                    @Override
                    public void onSuccess(String data) {
                        //先判断是否有错
                        if (HttpUrl.setMsgCode(QzListActivity.this, data)) {
                            loaded = true;
                            StopNewWorkReceiver();
                            //解析数据
                            List<FxBean> mlist = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(data, "data"), new TypeToken<List<FxBean>>() {
                            }.getType());
                            // The first passing response builds the adapter over that page's list
                            // and attaches the header; the header count check keeps it from being
                            // added twice.
                            if (myAdapter == null) {
                                pageList = mlist;
                                myAdapter = new MyAdapter(QzListActivity.this, pageList);
                                sup_list.setAdapter(myAdapter);
                                if (myAdapter.getHeaderViewCount() == 0) {
                                    myAdapter.addHeaderView(header);
                                }
                            } else {
                                // Later pages are appended to pageList and announced as an
                                // inserted range. For example, with an item count of 35 after a
                                // page of 15 is added, the range starts at 35 - 15 = 20 and covers
                                // 15 rows.
                                pageList.addAll(mlist);
                                if (pageNo == 1) {
                                    myAdapter.notifyDataSetChanged();
                                } else {
                                    myAdapter.notifyItemRangeInserted(myAdapter.getItemCount() - mlist.size(), mlist.size());
                                }
                            }
                            //如果带进来的数据为空
                            if (pageList.isEmpty()) {
                                // With no posts at all the empty view is shown; once any page has
                                // brought rows it stays hidden.
                                sup_list.completeLoadMore();
                                empty_data.setVisibility(View.VISIBLE);
                            } else {
                                empty_data.setVisibility(View.GONE);
                            }
                            // A short page after the first ends paging: page 3 returning 12 items
                            // turns on no-more. A first page with fewer than 20 items only
                            // completes the load, so a later load-more still asks for page 2.
                            if (pageNo != 1 && mlist.size() < 20) {
                                sup_list.setNoMore(true);
                            } else {
                                sup_list.completeLoadMore();
                            }

                        }
                    }

                    @Override
                    public void onFinished() {
                        // A failed load-more gives its page back, so the next load-more asks for it
                        // again.
                        if (!loaded && pageNo > 1) {
                            pageNo--;
                            sup_list.completeLoadMore();
                        }
                    }
                });

    }

    /**
     * 关注话题
     */
    public void addCommunity(String communityId, TextView tv_join) {
        // On a passing response, only isJoin and the button style change; the header's follower
        // count is not fetched again.
        HttpConnect.getConnect(HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-homepage/homepageserver/community/addCommunity?id=" + communityId), new HttpCallBack(this) {
            @Override
            public void onSuccess(String data) {
                // isJoin and the button change only when the response body passes setMsgCode.
                if (HttpUrl.setMsgCode(QzListActivity.this, data)) {
                    isJoin = "1";
                    tv_join.setText("已关注");
                    tv_join.setTextColor(Color.parseColor("#ffffff"));
                    tv_join.setBackground(getResources().getDrawable(R.drawable.tv_redsolid_shape));
                }
            }
        });
    }

    /**
     * 取消关注话题
     */
    public void delCommunity(String communityId, TextView tv_join) {
        // Mirror of addCommunity: on a passing response isJoin becomes "0" and the button returns
        // to the outlined style used by getCommunityById.
        HttpConnect.getConnect(HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-homepage/homepageserver/community/delCommunity?id=" + communityId),
                new HttpCallBack(this) {
                    @Override
                    public void onSuccess(String data) {
                        if (HttpUrl.setMsgCode(QzListActivity.this, data)) {
                            isJoin = "0";
                            tv_join.setText("关注");
                            tv_join.setTextColor(ContextCompat.getColor(QzListActivity.this, R.color.themeTitle));
                            tv_join.setBackground(getResources().getDrawable(R.drawable.bt_redstroke_whitesolid_shape));
                        }
                    }
                });
    }

    //创建适配器
    class MyAdapter extends SuperBaseAdapter<FxBean> {
        /**
         * Binds each FxBean to a row. The layout chosen in getItemViewLayoutId and the view
         * lookups in convert both split getPicUrl on commas, so the two counting rules must stay
         * the same.
         */
        public MyAdapter(Context mContext, List<FxBean> mList) {
            super(mContext, mList);
        }

        @Override
        protected void convert(BaseViewHolder holder, final FxBean item, int position) {
            holder.setVisible(R.id.iv_feedback, false);
            // picUrl holds comma-separated URLs: "a,b,c" gives three entries. String.split drops
            // trailing empty strings, so "a," gives one entry, while ",a" gives two with an empty
            // first entry.
            final List<LqStepBean> imgs = new ArrayList<>(); //图片集合
            if (!TextUtils.isEmpty(item.getPicUrl())) {
                if (item.getPicUrl().indexOf(",") == -1) {
                    LqStepBean img = new LqStepBean();
                    img.setPicUrl(item.getPicUrl());
                    imgs.add(img);
                } else {
                    String[] split = item.getPicUrl().split(",");
                    for (int j = 0; j < split.length; j++) {
                        LqStepBean img = new LqStepBean();
                        img.setPicUrl(split[j]);
                        imgs.add(img);
                    }
                }
            }
            // A single image uses item_imgandtext1 and is drawn at wrap_content size, aligned to
            // the start. Tapping it opens the image browser with the list serialized to JSON and
            // position 0.
            if (imgs.size() == 1) {
                //条目图片
                NiceImageView iv_img = holder.getView(R.id.iv_img);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                iv_img.setLayoutParams(layoutParams);
                iv_img.setScaleType(ImageView.ScaleType.FIT_START);
                FileUtils.setIvBitmap(holder.itemView.getContext(), imgs.get(0).getPicUrl(), iv_img, 800, false);
                //大图浏览
                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("images", new Gson().toJson(imgs));
                        bundle.putInt("position", 0);
                        Intent intent = new Intent(holder.itemView.getContext(), Router.getRouterActivity("BrowseActivity"));
                        intent.putExtras(bundle);
                        holder.itemView.getContext().startActivity(intent);
                    }
                });
            }
            // Exactly four images fill a two-column grid, the gr_img2 view that item_imgandtext2
            // provides.
            if (imgs.size() == 4) {
                //条目图片
                SuperRecyclerView gridView2 = holder.getView(R.id.gr_img2);
                gridView2.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2));
                //设置不能下拉刷新
                gridView2.setRefreshEnabled(false);
                //设置不能加载更多
                gridView2.setLoadMoreEnabled(false);
                //是否有嵌套滚动
                gridView2.setNestedScrollingEnabled(false);
                //列表连接器
                imgAdapter gvAdapter2 = new imgAdapter(holder.itemView.getContext(), imgs);
                gridView2.setAdapter(gvAdapter2);
            }
            // Two, three, five or more images use a three-column grid. Zero images skips every
            // branch here, leaving the gr_img3 grid in item_imgandtext3 without an adapter.
            if (imgs.size() != 1 && imgs.size() != 4 && imgs.size() != 0) {
                //条目图片
                SuperRecyclerView gridView3 = holder.getView(R.id.gr_img3);
                gridView3.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 3));
                //设置不能下拉刷新
                gridView3.setRefreshEnabled(false);
                //设置不能加载更多
                gridView3.setLoadMoreEnabled(false);
                //是否有嵌套滚动
                gridView3.setNestedScrollingEnabled(false);
                //列表连接器
                imgAdapter gvAdapter3 = new imgAdapter(holder.itemView.getContext(), imgs);
                gridView3.setAdapter(gvAdapter3);
            }
            //头像
            NiceImageView iv_icon = holder.getView(R.id.iv_icon);
            iv_icon.isCircle(true);
            //昵称
            TextView tv_name = holder.getView(R.id.tv_name);
            tv_name.setTypeface(Typeface.DEFAULT);
            // The name and avatar come from the first non-empty name among WeChat, Taobao and user
            // name. If all three are empty, neither the text nor the avatar is set for this row.
            if (!TextUtils.isEmpty(item.getWechatName())) {
                tv_name.setText(item.getWechatName());
                FileUtils.setIvBitmap(QzListActivity.this, item.getWechatHeadimgurl(), iv_icon);
            } else if (!TextUtils.isEmpty(item.getTaobaoName())) {
                tv_name.setText(item.getTaobaoName());
                FileUtils.setIvBitmap(QzListActivity.this, item.getTaobaoHeadimgurl(), iv_icon);
            } else if (!TextUtils.isEmpty(item.getUserName())) {
                tv_name.setText(item.getUserName());
                FileUtils.setIvBitmap(QzListActivity.this, item.getAvatar(), iv_icon);
            }
            //标题
            holder.setText(R.id.tv_title, item.getTitle());
            //介绍
            holder.setText(R.id.tv_content, item.getSummary());
            //点赞
            final TextView tv_likeCount = holder.getView(R.id.tv_likeCount);
            // A zero count shows the label text instead of a number: 0 likes shows the like label,
            // while 7 shows "7". The view and comment counts below follow the same rule.
            tv_likeCount.setText(item.getLikeCount() == 0 ? "点赞" : item.getLikeCount() + "");
            //浏览
            holder.setText(R.id.tv_seeCount, item.getSeeCount() == 0 ? "浏览" : item.getSeeCount() + "");
            //评论
            holder.setText(R.id.tv_discussCount, item.getDiscussCount() == 0 ? "评论" : item.getDiscussCount() + "");
            //点赞图片
            final ImageView iv_like = holder.getView(R.id.iv_like);
            if (item.isFlag()) { //已点赞
                iv_like.setImageResource(R.mipmap.praise1);
            } else { //未点赞
                iv_like.setImageResource(R.mipmap.praise0);
            }
            holder.setOnClickListener(R.id.ll_addlike, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The like toggle checks item.isFlag() at tap time, not at bind time, and
                    // hands the item together with its heart icon and count view to FinditemUtils.
                    if (item.isFlag()) {
                        FinditemUtils.delSysDiscussLikeCount(QzListActivity.this, item, iv_like, tv_likeCount);
                    } else {
                        FinditemUtils.addSysDiscussLikeCount(QzListActivity.this, item, iv_like, tv_likeCount);
                    }
                }
            });
            holder.setOnClickListener(R.id.tv_content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Tapping the summary opens the detail screen, passing the post id as an int
                    // extra.
                    bundle.putInt("id", item.getId());
                    Intent intent = new Intent(QzListActivity.this, Router.getRouterActivity("SeeActivity"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        }

        @Override
        protected int getItemViewLayoutId(int position, FxBean item) {
            // Repeats convert's split so that the view ids convert looks up exist in the layout
            // chosen here.
            List<LqStepBean> imgs = new ArrayList<>(); //图片集合
            if (!TextUtils.isEmpty(item.getPicUrl())) {
                if (item.getPicUrl().indexOf(",") == -1) {
                    LqStepBean img = new LqStepBean();
                    img.setPicUrl(item.getPicUrl());
                    imgs.add(img);
                } else {
                    String[] split = item.getPicUrl().split(",");
                    for (int j = 0; j < split.length; j++) {
                        LqStepBean img = new LqStepBean();
                        img.setPicUrl(split[j]);
                        imgs.add(img);
                    }
                }
            }
            if (imgs.size() == 1) {
                return R.layout.item_imgandtext1;
            } else if (imgs.size() == 4) {
                return R.layout.item_imgandtext2;
            } else if (imgs.size() != 1 && imgs.size() != 4) {
                return R.layout.item_imgandtext3;
            }
            return 0;
        }
    }

    @Override
    public void onBackPressed() {
        // This is the same check as the back icon, but the result is a new Intent carrying only
        // "IsFlag", not the launching extras.
        if (!Objects.equals(isFlagFlag, isJoin)) {
            Intent intent = new Intent();
            intent.putExtra("IsFlag", isJoin);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

}
