/*
 * Shows one community post: it fetches the post's details, renders its body in a WebView, and
 * lists its comments in a paged RecyclerView beneath, all inside one NestedScrollView. initData
 * reads the post id from the launching Intent, reports a view and requests the details.
 * getDiscoverInfo fills the header and loads the generated HTML, and the WebView's onPageFinished
 * then starts the first comment request. Later comment pages are requested from the scroll
 * listener, guarded by the discussLoading and discussNoMore flags and counted in pageNo. Follow,
 * like and comment actions each send one request, and they change local state and views only after
 * HttpUrl.setMsgCode accepts the response.
 */
package com.brabenia.project.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.SeeBean;
import com.brabenia.project.utils.DateUtil;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.view.InputTextMsgDialog;
import com.brabenia.project.view.NiceImageView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.BroadcastUtils;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SeeActivity extends BaseActivity {
    private NestedScrollView sv_page;
    private NiceImageView iv_icon;
    private TextView tv_username;
    private TextView tv_timer;
    private ImageView iv_like;
    private TextView tv_title;
    private WebView wv_page;
    private TextView tv_likeCount;
    private LinearLayout ll_addlike;
    private TextView tv_seeCount;
    private TextView tv_discussCount;
    private SuperRecyclerView sup_comment;
    private TextView tv_follow;
    private LinearLayout ll_comment;
    private LinearLayout ll_expandComment;
    /**
     * Post id taken from the Intent extras; sent with the view-count, detail and comment-list
     * requests.
     */
    private int id;
    /**
     * Author id from the detail response, used by the follow and unfollow requests; it holds 0
     * until getDiscoverInfo succeeds.
     */
    private int userId;
    /**
     * Follow state as a string. "1" makes a tap send the unfollow request, and any other value,
     * including null before the detail arrives, sends follow.
     */
    private String isFollow;
    /**
     * Whether the current user has liked the post. It chooses between the like and unlike requests
     * and is updated after each one succeeds.
     */
    private boolean isFlag;
    /**
     * Post parsed from the first element of the detail response; the like click does nothing while
     * it is null.
     */
    private SeeBean seeBean;
    /**
     * Id read from the detail response and sent as communityInfoId when posting a comment, as
     * opposed to id, which came from the Intent.
     */
    private int communityInfoId;
    /**
     * Comment total shown in tv_discussCount. It is seeded from the detail response and raised by
     * one after each accepted post.
     */
    private int discussCount;
    /**
     * Both are sent as body parameters when posting. Nothing in this class assigns them, so they
     * go out as empty strings.
     */
    private String parentId = "";
    private String isMainId = "";
    /**
     * One-based page of comments to request next; set back to 1 when the list is reloaded after
     * posting.
     */
    private int pageNo = 1;
    /**
     * The same list object the adapter holds, so appending to it here changes the adapter's data
     * before the adapter is notified.
     */
    private List<SeeBean> totalList;
    /**
     * A null adapter means the next getDiscuss response replaces the list instead of appending to
     * it.
     */
    private CommentAdapter myAdapter = null;
    /**
     * Makes sure the first comment page is requested only once, even if onPageFinished runs more
     * than once.
     */
    private boolean discussStarted;
    /**
     * True from the start of a getDiscuss request until its onFinished, so scrolling cannot start
     * a second request meanwhile.
     */
    private boolean discussLoading;
    /**
     * Set once a later page returns fewer than 20 comments, which stops the scroll listener from
     * asking for more.
     */
    private boolean discussNoMore;

    @Override
    protected int initLayout() {
        return R.layout.activity_see;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        sv_page = findViewById(R.id.sv_page);
        iv_icon = findViewById(R.id.iv_icon);
        tv_username = findViewById(R.id.tv_username);
        tv_timer = findViewById(R.id.tv_timer);
        iv_like = findViewById(R.id.iv_like);
        tv_title = findViewById(R.id.tv_title);
        wv_page = findViewById(R.id.wv_page);
        tv_likeCount = findViewById(R.id.tv_likeCount);
        ll_addlike = findViewById(R.id.ll_addlike);
        tv_seeCount = findViewById(R.id.tv_seeCount);
        tv_discussCount = findViewById(R.id.tv_discussCount);
        sup_comment = findViewById(R.id.sup_comment);
        tv_follow = findViewById(R.id.tv_follow);
        ll_comment = findViewById(R.id.ll_comment);
        ll_expandComment = findViewById(R.id.ll_expandComment);
    }

    @Override
    public void initData() {
        ImageView iv_desc = findViewById(R.id.iv_desc);
        iv_desc.setImageResource(R.mipmap.more4);
        totalList = new ArrayList<>();
        sup_comment.setLayoutManager(new LinearLayoutManager(this));
        sup_comment.setRefreshEnabled(false);
        sup_comment.setLoadMoreEnabled(true);
        // With nested scrolling off, the outer NestedScrollView does all the scrolling, and its
        // bottom edge, watched in initEvent, is what triggers paging.
        sup_comment.setNestedScrollingEnabled(false);
        // The Intent must carry extras holding an Integer under "id"; a missing value makes the
        // unboxing cast throw, so the screen cannot start without it.
        id = (int) getIntent().getExtras().get("id");
        iv_icon.isCircle(true);
        //展示webview
        WebSettings settings = wv_page.getSettings();
        settings.setJavaScriptEnabled(true);
        //初始化缩放
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        //设置出来效果只有自适应屏幕的效果但是不能放大缩小
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Wide viewport plus overview mode fit the page to the screen width, while the viewport
        // meta tag in the generated HTML fixes the scale at 1.0.
        settings.setLoadWithOverviewMode(true);
        //隐藏webview滚动条
        wv_page.setScrollContainer(false);
        wv_page.setVerticalScrollBarEnabled(false);
        wv_page.setHorizontalScrollBarEnabled(false);
        // Colour 0 is fully transparent, so the screen's own background shows behind the post
        // text.
        wv_page.setBackgroundColor(0);
        // This later call overrides the earlier setJavaScriptEnabled(true), so the post body
        // renders with JavaScript turned off.
        settings.setJavaScriptEnabled(false);
        // Both requests start together. The comment list waits until the HTML built from the
        // detail response has finished loading.
        addSeeCount(id);
        getDiscoverInfo(id);
    }

    @Override
    public void initEvent() {
        //关注
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFollow is flipped only when a request succeeds, so taps made before a reply
                // arrives send the same request again.
                if ("1".equals(isFollow)) {
                    delFollowUser();
                } else {
                    addFollowUser();
                }
            }
        });
        wv_page.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //页面请求后执行
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载结束后执行
                if (!discussStarted) {
                    // The first comment page depends on the body having loaded. If the detail
                    // request fails, no HTML is loaded, this never runs, and no comments appear.
                    discussStarted = true;
                    getDiscuss();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Returning false lets the WebView itself open any link tapped inside the post.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                //加载失败
            }
        });
        sv_page.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Paging trigger: fires only when the bottom of the scroll content lines up
                // exactly with the bottom of the viewport. For example, content 3000 px, viewport
                // 1200 px and scrollY 1800 gives 3000 == 1800 + 1200. Each such scroll event, while
                // no page is loading and more remain, raises pageNo by one and requests the next page.
                if (!discussLoading && !discussNoMore && (sv_page.getChildAt(0).getMeasuredHeight()) == (sv_page.getScrollY() + v.getHeight())) {
                    pageNo = pageNo + 1;
                    getDiscuss();
                }

            }
        });
        //点赞
        ll_addlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like state and counts are read from seeBean, so taps made before the detail
                // response arrives are ignored.
                if (seeBean == null) {
                    return;
                }
                if (isFlag) {
                    delCommunityLikeCount(seeBean, iv_like, tv_likeCount);
                } else {
                    addCommunityLikeCount(seeBean, iv_like, tv_likeCount);
                }
            }
        });
        //评论输入框显示
        ll_expandComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog. Its send callback hands the text, keyboard
                // manager, input field and dialog to addSysDiscuss, which clears and dismisses
                // them once the post is accepted.
                InputTextMsgDialog inputTextMsgDialog = new InputTextMsgDialog(SeeActivity.this,
                        R.style.comment_dialog);
                inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                    @Override
                    public void onTextSend(String msg, EditText et_inputmsg, InputMethodManager imm, InputTextMsgDialog dialog) {
                        addSysDiscuss(msg, imm, et_inputmsg, dialog);
                    }
                });
                inputTextMsgDialog.show();
            }
        });
    }

    /**
     * 主题浏览量
     */
    public void addSeeCount(int id) {
        // Reports one view of the post. The response is not read, so the displayed view count
        // comes only from the detail response.
        RequestParams params = HttpUrl.getParams(this, "https://m.community.example/qr-consumer-homepage/homepageserver/community/addSeeCount?id=" + id);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {

            }
        });
    }

    /**
     * 发表评论
     */
    public void addSysDiscuss(String msg, InputMethodManager imm, EditText et_inputMsg, InputTextMsgDialog dialog) {
        // The comment is sent as form fields with isMain fixed to "1"; communityInfoId is still 0
        // if getDiscoverInfo has not succeeded yet.
        RequestParams params = HttpUrl.getParams(this, "https://m.community.example/qr-consumer-homepage/homepageserver/community/addSysDiscuss");
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("content", msg);
        params.addBodyParameter("isMain", "1");
        params.addBodyParameter("communityInfoId", communityInfoId + "");
        params.addBodyParameter("isMainId", isMainId);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                // Only an accepted response clears the input, dismisses the dialog and reloads the
                // comments; otherwise nothing changes and the dialog keeps its text.
                boolean msgCode = HttpUrl.setMsgCode(SeeActivity.this, result);
                JsonUtil.getFieldValue(result, "data");
                if (msgCode) {
                    PageUtils.showToast(SeeActivity.this, "发表成功");
                    imm.showSoftInput(et_inputMsg, InputMethodManager.SHOW_FORCED);//显示软键盘
                    imm.hideSoftInputFromWindow(et_inputMsg.getWindowToken(), 0);//隐藏软键盘
                    et_inputMsg.setText("");
                    dialog.dismiss();
                    et_inputMsg.setText(null);
                    // Clearing the adapter makes the next getDiscuss take the rebuild path. The
                    // fresh response then replaces the list instead of being appended to it. That
                    // reload starts again from the first page.
                    myAdapter = null;
                    pageNo = 1;
                    discussNoMore = false;
                    sup_comment.setNoMore(false);
                    getDiscuss();
                    // The counter is raised locally instead of being read back from the server: 12
                    // becomes 13 here, whatever the reloaded list contains.
                    discussCount = discussCount + 1;
                    tv_discussCount.setText(discussCount == 0 ? "评论" : discussCount + "");
                }
            }
        });
    }

    /**
     * 查询详情
     */
    public void getDiscoverInfo(int id) {
        // Sends the post id as a query parameter. The header and the WebView body are all filled
        // from this single response.
        RequestParams params = HttpUrl.getParams(this, "https://m.community.example/qr-consumer-homepage/homepageserver/community/getDiscoverInfo?id=" + id);
        Log.e("zjz_123", "https://m.community.example/qr-consumer-homepage/homepageserver/community/getDiscoverInfo?id=" + id);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                boolean isCode = HttpUrl.setMsgCode(SeeActivity.this, result);
                if (isCode) {
                    StopNewWorkReceiver();
                    String data = JsonUtil.getFieldValue(result, "data");
                    PageUtils.showLog(data);
                    Type listType = new TypeToken<List<SeeBean>>() {
                    }.getType();
                    // The data field is parsed as a list and only its first element is used, so an
                    // empty list makes get(0) throw.
                    List<?> seeBeans = JsonUtil.parseJsonToList(data, listType);
                    seeBean = (SeeBean) seeBeans.get(0);
                    //将内容换行解析
                    String textHtml;
                    // isBackstage 0 marks plain text from a normal post. Any other value is
                    // treated as ready-made HTML and inserted unchanged.
                    if (seeBean.getIsBackstage() == 0) { //普通发表数据
                        String[] u = new String[0];
                        if (!TextUtils.isEmpty(seeBean.getPicUrl())) {
                            //去掉末尾分隔符后拆分图片地址
                            seeBean.setPicUrl(seeBean.getPicUrl().substring(0, seeBean.getPicUrl().length() - 1));
                            u = seeBean.getPicUrl().split(",");
                        }
                        // Newlines in plain text become br tags so the line breaks survive in
                        // HTML; getContent must not be null here.
                        String replace = seeBean.getContent().replace("\n", "<br/>");
                        for (int i = 0; i < u.length; i++) {
                        }
                        // The template locks the viewport at scale 1.0 and stretches images to
                        // full width with rounded corners. The same styles wrap both kinds of
                        // content.
                        textHtml = "<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\">\n" +
                                "</head><style>" +
                                "img{" +
                                "width: 100% !important;" +
                                "border-radius: 4px;;" +
                                "margin-top:8px;" +
                                "margin-bottom:8px" +
                                "} " +
                                "p{" +
                                "display: inline-block;" +
                                "}" +
                                " body{" +
                                "line-height: 30px;" +
                                "letter-spacing:0px;" +
                                "}</style><body>" +
                                replace + "</body></html>";
                    } else { //富文本数据
                        textHtml = "<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\">\n" +
                                "</head><style>" +
                                "img{" +
                                "width: 100% !important;" +
                                "border-radius: 4px;" +
                                "margin-top:8px;" +
                                "margin-bottom:8px" +
                                "} " +
                                "p{" +
                                "display: inline-block;" +
                                "}" +
                                " body{" +
                                "line-height: 30px;" +
                                "letter-spacing:0px;" +
                                "}</style><body>" +
                                seeBean.getContent() + "</body></html>";
                    }
                    // These fields carry state to the click handlers: communityInfoId for posting,
                    // userId for following, and isFollow and isFlag for choosing which toggle
                    // request to send.
                    communityInfoId = seeBean.getId();
                    userId = seeBean.getUserId();
                    isFollow = seeBean.getIsFollow();
                    isFlag = seeBean.isIsFlag();
                    if ("1".equals(isFollow)) {
                        tv_follow.setText("已关注");
                    } else {
                        tv_follow.setText(" + 关注");
                    }
                    TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
                    tv_pageTitle.setText(seeBean.getCommunityName());
                    // Name and avatar come from the first non-empty value among getWechatName,
                    // getTaobaoName and getUserName, each paired with its own picture URL. If all
                    // three are empty, neither view is set.
                    if (!TextUtils.isEmpty(seeBean.getWechatName())) {
                        tv_username.setText(seeBean.getWechatName());
                        FileUtils.setIvBitmap(SeeActivity.this, seeBean.getWechatHeadimgurl(), iv_icon); //头像
                    } else if (!TextUtils.isEmpty(seeBean.getTaobaoName())) {
                        tv_username.setText(seeBean.getTaobaoName());
                        FileUtils.setIvBitmap(SeeActivity.this, seeBean.getTaobaoHeadimgurl(), iv_icon); //头像
                    } else if (!TextUtils.isEmpty(seeBean.getUserName())) {
                        tv_username.setText(seeBean.getUserName());
                        FileUtils.setIvBitmap(SeeActivity.this, seeBean.getAvatar(), iv_icon); //头像
                    }
                    // Relative time between the post's creation time and the current time, as
                    // computed by DateUtil.getDatePoor.
                    String datePoor = DateUtil.getDatePoor(seeBean.getCreateTime(), System.currentTimeMillis());
                    tv_timer.setText(datePoor);
                    if (isFlag) {
                        iv_like.setImageResource(R.mipmap.praise1);
                    } else {
                        iv_like.setImageResource(R.mipmap.praise0);
                    }
                    // The title view is only ever made visible here, so a post with no title
                    // leaves it in whatever state the layout gave it.
                    if (!TextUtils.isEmpty(seeBean.getTitle())) {
                        tv_title.setVisibility(View.VISIBLE);
                        tv_title.setText(seeBean.getTitle());
                    }
                    // With a null base URL, relative addresses inside the content have no page to
                    // resolve against. When this load finishes, onPageFinished starts the comment
                    // list.
                    wv_page.loadDataWithBaseURL(null, textHtml, "text/html", "utf-8", null);
                    // A zero count shows the word label instead of the digit: 0 likes shows "点赞",
                    // while 7 shows "7". The view and comment counts follow the same rule.
                    tv_likeCount.setText(seeBean.getLikeCount() == 0 ? "点赞" : seeBean.getLikeCount() + "");
                    tv_seeCount.setText(seeBean.getSeeCount() == 0 ? "浏览" : seeBean.getSeeCount() + "");
                    discussCount = seeBean.getDiscussCount();
                    tv_discussCount.setText(discussCount == 0 ? "评论" : discussCount + "");
                }
            }
        });
    }

    /**
     * 评论列表
     */
    public void getDiscuss() {
        // Requests comment page pageNo for the post id. discussLoading is raised before the call
        // and cleared in onFinished.
        RequestParams params = HttpUrl.getParams(this, "https://m.community.example/qr-consumer-homepage/homepageserver/community/getDiscuss");
        params.addBodyParameter("id", id + "");
        params.addBodyParameter("pageNo", pageNo + "");
        discussLoading = true;
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                // The check's result is ignored here, so the list is parsed and shown whatever the
                // response code.
                HttpUrl.setMsgCode(SeeActivity.this, result);
                String data = JsonUtil.getFieldValue(result, "data");
                Type listType = new TypeToken<List<SeeBean>>() {
                }.getType();
                List commentList = JsonUtil.parseJsonToList(data, listType);
                if (myAdapter == null) {
                    // Rebuild path: the parsed list itself becomes totalList and the adapter's
                    // list. The comment section is revealed only when this response contains
                    // comments.
                    totalList = commentList;
                    myAdapter = new CommentAdapter(totalList);
                    sup_comment.setAdapter(myAdapter);
                    if (totalList != null && totalList.size() > 0) {
                        ll_comment.setVisibility(View.VISIBLE);
                    }
                } else {
                    totalList.addAll(commentList);
                    // This branch is reached when a first-page response arrives while an adapter
                    // exists. The whole list is then redrawn.
                    if (pageNo == 1) {
                        myAdapter.notifyDataSetChanged();
                    } else {
                        // The start position is the count after appending minus the new items: 20
                        // old plus 20 new gives 40 - 20 = 20.
                        myAdapter.notifyItemRangeInserted(myAdapter.getItemCount() - commentList.size(), commentList.size());
                    }
                }
                // The end is detected from a short page, with 20 as the expected page size: page 3
                // returning 7 items stops paging. The first page never sets this flag, so reaching
                // the bottom after a short first page still asks for page 2.
                if (commentList.size() < 20 && pageNo != 1) {
                    sup_comment.setNoMore(true);
                    discussNoMore = true;
                } else {
                    sup_comment.completeLoadMore();
                }
            }

            @Override
            public void onFinished() {
                discussLoading = false;
            }
        });
    }

    /**
     * 添加会员关注
     */
    public void addFollowUser() {
        // Sends the author's userId. On an accepted response, the label and isFollow switch
        // together, so the next tap sends the opposite request.
        RequestParams params = HttpUrl.getParams(this, "https://m.community.example/qr-consumer-homepage/homepageserver/community/addFollowUser?userId=" + userId);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(SeeActivity.this, result)) {
                    tv_follow.setText("已关注");
                    isFollow = "1";
                }
            }
        });
    }

    /**
     * 删除关注
     */
    public void delFollowUser() {
        // Mirrors addFollowUser: on success the label returns to the follow text and isFollow
        // becomes "0".
        RequestParams params = HttpUrl.getParams(this, "https://m.community.example/qr-consumer-homepage/homepageserver/community/delFollowUser?userId=" + userId);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(SeeActivity.this, result)) {
                    tv_follow.setText(" + 关注");
                    isFollow = "0";
                }
            }
        });
    }

    /**
     * 点赞
     */
    public void addCommunityLikeCount(SeeBean seeBean, ImageView iv, TextView tv) {
        // The like request sends the post id in the body, while delCommunityLikeCount sends it in
        // the query string.
        RequestParams params = HttpUrl.getParams(this, "https://m.community.example/qr-consumer-homepage/homepageserver/community/addCommunityLikeCount");
        params.addBodyParameter("id", seeBean.getId() + "");
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                boolean msgCode = HttpUrl.setMsgCode(SeeActivity.this, result);
                if (msgCode) {
                    // The count comes from the bean, not from the label: 4 becomes 5 and is stored
                    // back, so the next toggle starts from 5.
                    int likeCount = seeBean.getLikeCount() + 1;
                    tv.setText("" + likeCount);
                    iv.setImageResource(R.mipmap.praise1);
                    seeBean.setLikeCount(likeCount);
                    seeBean.setIsFlag(true);
                    isFlag = true;
                    // Sent only after an accepted like; the unlike path sends the same string, so
                    // both changes are announced the same way.
                    BroadcastUtils.SendBroadcas(SeeActivity.this, "Find_Fx_Fragment");
                }
            }
        });
    }

    /**
     * 取消点赞
     */
    public void delCommunityLikeCount(SeeBean seeBean, ImageView iv, TextView tv) {
        RequestParams params = HttpUrl.getParams(this, "https://m.community.example/qr-consumer-homepage/homepageserver/community/delCommunityLikeCount?id=" + seeBean.getId());
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                boolean msgCode = HttpUrl.setMsgCode(SeeActivity.this, result);
                if (msgCode) {
                    // 5 becomes 4 and is stored back; isFlag false makes the next tap send a like
                    // again.
                    int likeCount = seeBean.getLikeCount() - 1;
                    tv.setText("" + likeCount);
                    iv.setImageResource(R.mipmap.praise0);
                    seeBean.setLikeCount(likeCount);
                    seeBean.setIsFlag(false);
                    isFlag = false;
                    BroadcastUtils.SendBroadcas(SeeActivity.this, "Find_Fx_Fragment");
                }
            }
        });
    }

    /**
     * 评论点赞
     */
    public void addSysDiscussLikeCount(SeeBean seeBean, ImageView iv, TextView tv, int position) {
        // Comment likes work like post likes but also write the bean back into the adapter, at the
        // row position captured when the row was bound.
        RequestParams params = HttpUrl.getParams(this, "https://m.community.example/qr-consumer-homepage/homepageserver/community/addSysDiscussLikeCount");
        params.addBodyParameter("id", seeBean.getId() + "");
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                boolean msgCode = HttpUrl.setMsgCode(SeeActivity.this, result);
                if (msgCode) {
                    seeBean.setIsFlag(true);
                    int likeCount = seeBean.getLikeCount() + 1;
                    tv.setText("" + likeCount);
                    iv.setImageResource(R.mipmap.praise1);
                    seeBean.setLikeCount(likeCount);
                    seeBean.setIsFlag(true);
                    // updateItem stores the same object at that position and notifies that row, so
                    // the row is bound again from the changed bean.
                    myAdapter.updateItem(seeBean, position);
                }
            }
        });
    }

    /**
     * 评论取消点赞
     */
    public void delSysDiscussLikeCount(SeeBean seeBean, ImageView iv, TextView tv, int position) {
        // Unlike for a comment: a count of 3 becomes 2, and the row is redrawn with the unliked
        // icon.
        RequestParams params = HttpUrl.getParams(this, "https://m.community.example/qr-consumer-homepage/homepageserver/community/delSysDiscussLikeCount?id=" + seeBean.getId());
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                boolean msgCode = HttpUrl.setMsgCode(SeeActivity.this, result);
                if (msgCode) {
                    int likeCount = seeBean.getLikeCount() - 1;
                    tv.setText("" + likeCount);
                    iv.setImageResource(R.mipmap.praise0);
                    seeBean.setLikeCount(likeCount);
                    seeBean.setIsFlag(false);
                    myAdapter.updateItem(seeBean, position);
                }
            }
        });
    }

    /**
     * Binds comment beans to comment_item rows. It shares its list with totalList, so pages
     * appended by getDiscuss appear after the matching notify call.
     */
    class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
        private List<SeeBean> mList;
        private RecyclerView recyclerView;

        public CommentAdapter(List<SeeBean> mList) {
            // Keeps the reference, not a copy, which is what lets getDiscuss append through
            // totalList.
            this.mList = mList;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.recyclerView = recyclerView;
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied against a parent.
            View inflate = LayoutInflater.from(SeeActivity.this).inflate(R.layout.comment_item, null, false);
            return new CommentViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final CommentViewHolder holder, final int position) {
            // Each bind reads the bean again, so the icon and count reflect changes made by the
            // like requests.
            final SeeBean seeBean = mList.get(position);
            if (!TextUtils.isEmpty(seeBean.getWechatName())) {
                holder.tv_cUserName.setText(seeBean.getWechatName());
                FileUtils.setIvBitmap(SeeActivity.this, seeBean.getWechatHeadimgurl(), holder.iv_icon);
            } else if (!TextUtils.isEmpty(seeBean.getTaobaoName())) {
                holder.tv_cUserName.setText(seeBean.getTaobaoName());
                FileUtils.setIvBitmap(SeeActivity.this, seeBean.getTaobaoHeadimgurl(), holder.iv_icon);
            } else if (!TextUtils.isEmpty(seeBean.getUserName())) {
                holder.tv_cUserName.setText(seeBean.getUserName());
                FileUtils.setIvBitmap(SeeActivity.this, seeBean.getAvatar(), holder.iv_icon);
            }
            // Creation time formatted by DateUtil.getQzTimeFormat with the pattern "MM-dd".
            holder.tv_time.setText(DateUtil.getQzTimeFormat(seeBean.getCreateTime(), "MM-dd"));
            holder.tv_content.setText(seeBean.getContent());
            holder.tv_likeCount.setText(seeBean.getLikeCount() + "");
            if (seeBean.isIsFlag()) {
                holder.iv_likeCount.setImageResource(R.mipmap.praise1);
            } else {
                holder.iv_likeCount.setImageResource(R.mipmap.praise0);
            }
            //点赞
            holder.ll_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean's own flag picks like or unlike. The position captured at bind time
                    // is the index updateItem later replaces.
                    if (seeBean.isIsFlag()) {
                        delSysDiscussLikeCount(seeBean, holder.iv_likeCount, holder.tv_likeCount, position);
                    } else {
                        addSysDiscussLikeCount(seeBean, holder.iv_likeCount, holder.tv_likeCount, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Size of the shared list, which grows as pages are appended.
            return mList.size();
        }

        /**
         * Holds the views of one comment row, looked up once per inflated view rather than on
         * every bind.
         */
        class CommentViewHolder extends RecyclerView.ViewHolder {
            private ImageView iv_icon;
            private TextView tv_cUserName;
            private TextView tv_time;
            private TextView tv_content;
            private TextView tv_likeCount;
            private LinearLayout ll_like;
            private ImageView iv_likeCount;

            public CommentViewHolder(View itemView) {
                super(itemView);
                iv_icon = itemView.findViewById(R.id.iv_icon);
                iv_likeCount = itemView.findViewById(R.id.iv_likeCount);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_cUserName = itemView.findViewById(R.id.tv_cUserName);
                tv_content = itemView.findViewById(R.id.tv_content);
                tv_likeCount = itemView.findViewById(R.id.tv_likeCount);
                ll_like = itemView.findViewById(R.id.ll_like);
            }
        }

        private void addItem(int position, SeeBean seeBean) {
            // Reveals the comment section if it is hidden, inserts the bean at the given index and
            // redraws the whole list.
            if (ll_comment.getVisibility() == View.GONE) {
                ll_comment.setVisibility(View.VISIBLE);
            }
            mList.add(position, seeBean);
            notifyDataSetChanged();
        }

        public void updateItem(SeeBean seeBean, int position) {
            // Replaces the entry and redraws just that row; position must still be a valid index
            // in the shared list.
            mList.set(position, seeBean);
            notifyItemChanged(position);
        }
    }

}
