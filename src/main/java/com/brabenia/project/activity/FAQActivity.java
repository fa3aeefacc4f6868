/*
 * Shows frequently asked questions in eight categories, chosen with a radio group, as a list whose
 * answers expand inline as HTML. The list sits inside a NestedScrollView with its own nested
 * scrolling off, so paging is driven by the scroll view reaching its bottom rather than by the
 * list's load-more. getFAQList fetches one page for the current type and pageNo. isLoading and
 * noMore decide whether a new request may start. requestNo lets only the newest request change the
 * list or the paging state, so a reply for a category the user has already left is dropped.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.sysFAQBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.view.MutiRadioGroup;
import com.brabenia.project.view.MyWebView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @fileName：FAQActivity
 * @describe：常见问题
 */
public class FAQActivity extends BaseActivity {
    private NestedScrollView sv_page;
    private MutiRadioGroup mrg_faq;
    private SuperRecyclerView sup_list;
    private List<sysFAQBean> pageList;
    private Dialog pdialog;
    /**
     * type is the category code, 1 to 8, sent in the query; pageNo restarts at 1 for each
     * category.
     */
    private int type = 1, pageNo = 1;
    /**
     * isLoading blocks a second fetch while one is pending; noMore stops paging once a later page
     * returns fewer than 20 items.
     */
    private boolean isLoading = false, noMore = false;
    /**
     * Incremented on every request; a callback whose captured number no longer matches belongs to
     * a stale request.
     */
    private int requestNo = 0;
    /**
     * Null until the first page of the current category arrives; a category change sets it back to
     * null, so the next reply builds a new adapter.
     */
    private MyAdapter myAdapter = null;

    @Override
    public void initView() {
        sv_page = findViewById(R.id.sv_page);
        mrg_faq = findViewById(R.id.mrg_faq);
        sup_list = findViewById(R.id.sup_list);
        Global.setLoadMoreStyle(FAQActivity.this, sup_list);
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(title);

        // Starts on the account button, which matches the initial type of 1.
        mrg_faq.check(R.id.mrb_account);
        pageList = new ArrayList<>();
        sup_list.setLayoutManager(new LinearLayoutManager(this));
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.setNestedScrollingEnabled(false);
        Global.setLoadMoreStyle(FAQActivity.this, sup_list);
        pdialog = PageUtils.showDialog(this, 6);
        getFAQList();
    }

    @Override
    public void initEvent() {
        mrg_faq.setOnCheckedChangeListener(new MutiRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutiRadioGroup group, int checkedId) {
                // An id not listed here leaves type unchanged.
                switch (checkedId) {
                    case R.id.mrb_account:
                        type = 1;
                        break;
                    case R.id.mrb_function:
                        type = 2;
                        break;
                    case R.id.mrb_product:
                        type = 3;
                        break;
                    case R.id.mrb_order:
                        type = 4;
                        break;
                    case R.id.mrb_popularize:
                        type = 5;
                        break;
                    case R.id.mrb_assets:
                        type = 6;
                        break;
                    case R.id.mrb_community:
                        type = 7;
                        break;
                    case R.id.mrb_else:
                        type = 8;
                        break;
                }
                // A category switch restarts at page 1. The old rows are cleared and the adapter
                // is notified before it is dropped, so no rows from the old category stay on
                // screen while the new page loads.
                pageNo = 1;
                noMore = false;
                pageList.clear();
                if (myAdapter != null)
                    myAdapter.notifyDataSetChanged();
                myAdapter = null;
                if (pdialog != null)
                    pdialog.show();
                getFAQList();
            }
        });

        // The bottom is reached when the content height equals the scroll offset plus the viewport
        // height. Example: content 2400 and viewport 800, so a scrollY of 1600 asks for the next
        // page, unless a request is pending or noMore is set.
        sv_page.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 判断是否滑动到底部
                if (!isLoading && !noMore && sv_page.getChildAt(0).getMeasuredHeight() == sv_page.getScrollY() + v.getHeight()) {
                    pageNo++;
                    getFAQList();
                }
            }
        });
    }

    private void getFAQList() {
        String url = "https://m.service.example/qr-consumer-user/userserver/user/getFAQ" + "?type=" + type + "&pageNo=" + pageNo;
        // The number is captured before the call so both callbacks can check whether this is still
        // the newest request.
        final int request = ++requestNo;
        isLoading = true;
        HttpConnect.getConnect(HttpUrl.getParams(this, url), new HttpCallBack(this) {
            private boolean loaded;

            @Override
            public void onSuccess(String json) {
                // A reply for an older request, such as one for a category the user has left, is
                // dropped without touching the list.
                if (request != requestNo)
                    return;
                if (HttpUrl.setMsgCode(FAQActivity.this, json)) {
                    loaded = true;
                    // 停止网络监听广播
                    StopNewWorkReceiver();

                    List<sysFAQBean> tmpList = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(json, "data"), new TypeToken<List<sysFAQBean>>() {
                    }.getType());
                    // The first page of a category replaces the list and creates the adapter.
                    // noMore stays false here, so reaching the bottom still requests page 2, and
                    // that page's size then decides.
                    if (myAdapter == null) {
                        pageList = tmpList;
                        myAdapter = new MyAdapter(FAQActivity.this, pageList);
                        sup_list.setAdapter(myAdapter);
                        sup_list.completeLoadMore();
                    } else {
                        pageList.addAll(tmpList);
                        // New rows start where the old list ended. Example: 20 shown and 20
                        // received give a size of 40, so 20 rows are inserted from position 20.
                        if (pageNo == 1)
                            myAdapter.notifyDataSetChanged();
                        else
                            myAdapter.notifyItemRangeInserted(pageList.size() - tmpList.size(), tmpList.size());
                        noMore = tmpList.size() < 20;
                        if (tmpList.size() < 20)
                            sup_list.setNoMore(true);
                        else
                            sup_list.completeLoadMore();
                    }
                }
            }

            @Override
            public void onFinished() {
                // Only the newest request clears isLoading. A failed page after the first gives
                // back its number, so the next bottom scroll retries that page; the dialog is
                // dismissed in every case.
                if (request == requestNo) {
                    isLoading = false;
                    if (!loaded && pageNo > 1)
                        pageNo--;
                }
                if (pdialog != null)
                    pdialog.dismiss();
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_faq;
    }

    class MyAdapter extends SuperBaseAdapter<sysFAQBean> {

        public MyAdapter(Context context, List<sysFAQBean> data) {
            super(context, data);
        }

        @Override
        protected int getItemViewLayoutId(int position, sysFAQBean item) {
            return R.layout.faq_item;
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, final sysFAQBean vo, int position) {
            viewHolder.setText(R.id.tv_question, vo.getTitle());
            MyWebView web_answer = viewHolder.getView(R.id.web_answer);
            // Each bound row sets up its WebView to render the answer in a single column at device
            // width, with zoom supported but the zoom controls hidden.
            WebSettings webSettings = web_answer.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setLoadWithOverviewMode(true);
            web_answer.setScrollContainer(false);//防止嵌套滚动卡顿
            web_answer.setVerticalScrollBarEnabled(false);
            web_answer.setHorizontalScrollBarEnabled(false);

            // The raw answer content is wrapped in a page that declares UTF-8 and a fixed
            // viewport, stretches images to full width and styles paragraphs gray at 14px; no base
            // URL is given.
            web_answer.loadDataWithBaseURL(null, "<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" " +
                    "content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, " +
                    "minimum-scale=1.0\">\n" +
                    "</head><style>img{width: 100% !important;} p{display: inline-block; color:#888383;font-size: 14px;}" +
                    "</style><body>" + vo.getContent() + "</body></html>", "text/html", "utf-8", null);

            ImageView iv_arrow = viewHolder.getView(R.id.iv_arrow);
            // Tapping the row shows or hides the answer and switches the arrow between up and down
            // to match.
            viewHolder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (web_answer.getVisibility() == View.GONE) {
                        web_answer.setVisibility(View.VISIBLE);
                        iv_arrow.setImageResource(R.mipmap.arrow_up);
                    } else {
                        web_answer.setVisibility(View.GONE);
                        iv_arrow.setImageResource(R.mipmap.arrow_down);
                    }
                }
            });
        }
    }
}
