/*
 * Shows the signed-in user's paged notice list, with pull-to-refresh, load-more, tap-to-open and
 * deletion of one notice or all of them. initData and the refresh and load-more listeners all call
 * getNotice, which posts the current pageNo. The shared flag field tells its success callback
 * whether to replace the list or append to it. pageList and the adapter are rebuilt together on
 * each refresh, and deleteMessageNotice edits pageList in place before asking the adapter to
 * redraw.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.TgMessageBean;
import com.brabenia.project.utils.DateUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.OpenWeb;
import com.brabenia.project.view.MyWebView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class MessageActivity extends BaseActivity {

    private SuperRecyclerView sup_list;
    private int pageNo = 1;
    private TextView tv_desc;
    /**
     * Holds the rows currently shown; after a refresh it is the same list object handed to the
     * adapter, so edits here change what the adapter draws.
     */
    private List<TgMessageBean> pageList;
    private MyAdapter myAdapter;
    /**
     * Written by the loading listener just before each getNotice call and read in its success
     * callback to pick replace or append.
     */
    private String flag = "0";  //0代表刷新 1代表加载

    @Override
    protected int initLayout() {
        return R.layout.activity_message;
    }

    @Override
    public void initView() {
        tv_desc = findViewById(R.id.tv_desc);
        sup_list = findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {
        pageList = new ArrayList<>();
        TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
        tv_pageTitle.setText("消息");
        tv_desc.setText("清空");

        sup_list.setLayoutManager(new LinearLayoutManager(this));
        sup_list.setRefreshEnabled(true);
        sup_list.setLoadMoreEnabled(true);
        sup_list.setEmptyView(Global.getEmptyView(this, sup_list));
        Global.setLoadMoreStyle(this, sup_list);

        // Nothing is requested without a stored token, so a signed-out user sees only the empty
        // view.
        if (!TextUtils.isEmpty(SPutils.getString(this, "token", ""))) {
            readNoticeMessage();
            getNotice();
        }
    }

    @Override
    public void initEvent() {
        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is given a null item, which deleteMessageNotice treats as a
                // request to clear everything.
                if (pageList.size()>0){
                    showPopWindow(null,"是否确定清空消息？");
                }else {
                    PageUtils.showToast(MessageActivity.this,"当前数据为空");
                }

            }
        });
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 with flag "0" makes the success callback swap in a fresh
                // adapter instead of appending.
                pageNo = 1;
                flag = "0";
                getNotice();
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request; getNotice's onFinished lowers it
                // again if the load is not handled.
                pageNo++;
                flag = "1";
                getNotice();
            }
        });
    }

    /**
     * 已读消息处理
     */
    public void readNoticeMessage() {
        // Sends empty noticeId and type; only the response code is passed to HttpUrl.setMsgCode
        // and the list is not touched.
        String url = "https://m.app.example/qr-consumer-user/userserver/user/readNoticeMessage";
        RequestParams params = HttpUrl.getParams(this, url);
        params.addBodyParameter("noticeId", "");
        params.addBodyParameter("type", "");
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String info) {
                HttpUrl.setMsgCode(MessageActivity.this, info);
            }
        });
    }

    public void getNotice() {
        // pageNo is sent both in the query string and as a body parameter; isRead is left empty.
        String url = "https://m.app.example/qr-consumer-user/userserver/user/getNotice?pageNo=" + pageNo;
        RequestParams params = HttpUrl.getParams(this, url);
        params.addBodyParameter("pageNo", "" + pageNo);
        params.addBodyParameter("isRead", "");
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            // Set only when setMsgCode accepts the response, so onFinished can tell a handled page
            // from a failed or rejected one.
            private boolean handled;
            @Override
            public void onFinished() {
                // Relies on onSuccess having run first: for example, a load-more that raised
                // pageNo to 3 and then failed drops it back to 2, so the next attempt asks for
                // page 3 again.
                if (!handled && pageNo > 1) {
                    pageNo--;
                    sup_list.completeLoadMore();
                }
            }
            @Override
            public void onSuccess(String info) {
                if (HttpUrl.setMsgCode(MessageActivity.this, info)) {
                    handled = true;
                    StopNewWorkReceiver();
                    String data = JsonUtil.getFieldValue(info, "data");
                    List<TgMessageBean> list = JsonUtil.parseJsonToList(data, new TypeToken<List<TgMessageBean>>() {
                    }.getType());

                    // On refresh the parsed list becomes both pageList and the new adapter's data,
                    // dropping any earlier rows.
                    if ("0".equals(flag)) {
                        pageList = list;
                        myAdapter = new MyAdapter(MessageActivity.this, list);
                        sup_list.setAdapter(myAdapter);
                        sup_list.completeRefresh();
                    } else {
                        // The count is taken before addAll so the insert notice starts at the
                        // first new row, e.g. 20 old rows plus 15 new gives an insert at 20 of 15
                        // rows.
                        int insertStart = myAdapter.getItemCount();
                        pageList.addAll(list);
                        if (pageNo == 1) {
                            myAdapter.notifyDataSetChanged();
                        } else {
                            myAdapter.notifyItemRangeInserted(insertStart, list.size());
                        }
                    }
                    // A short page ends paging: page 3 returning 12 rows calls setNoMore, while 20
                    // or more rows, or any page-1 result, leaves load-more available.
                    if (pageNo == 1 || list.size() >= 20) {
                        sup_list.completeLoadMore();
                    } else {
                        sup_list.setNoMore(true);
                    }
                }
            }
        });
    }

    /**
     * noticeId、type可以为空。 如果为空，则全部删除数据
     *
     * @param bean
     */
    public void deleteMessageNotice(final TgMessageBean bean) {
        RequestParams params = HttpUrl.getParams(this, "https://m.app.example/qr-consumer-user/userserver/user/deleteMessageNotice");
        // A null bean sends empty noticeId and type, which by the method's own note deletes every
        // notice on the server.
        if (bean==null){
            params.addBodyParameter("noticeId", "");
            params.addBodyParameter("type", "");
        }else {
            params.addBodyParameter("noticeId", bean.getNoticeId() + "");
            params.addBodyParameter("type", bean.getNoticeType());
        }
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String info) {
                if (HttpUrl.setMsgCode(MessageActivity.this, info)) {
                    // The same null test picks the local effect, clearing all rows or removing the
                    // one bean; the adapter is then redrawn in full.
                    if (bean==null){
                        pageList.clear();
                    }else {
                        pageList.remove(bean);
                    }
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shared by the clear-all button and the row long-press; item is passed straight through to
     * deleteMessageNotice when the user confirms.
     */
    private void showPopWindow(final TgMessageBean item, String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View view = View.inflate(this, R.layout.dialog_clearmessage, null);
        // The width of 800 is in pixels, so the dialog's on-screen width varies with screen
        // density.
        dialog.addContentView(view, new ViewGroup.LayoutParams(800, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv_message = view.findViewById(R.id.tv_message);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);

        tv_message.setText(msg);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the request starts, so nothing is shown while the
                // deletion is pending.
                deleteMessageNotice(item);
            }
        });
        dialog.show();
    }


    /**
     * Picks a layout per row from the notice type: type "3" uses a plain title-and-text row, every
     * other type uses an icon, a web view body and a date.
     */
    class MyAdapter extends SuperBaseAdapter<TgMessageBean> {

        public MyAdapter(Context context, List<TgMessageBean> data) {
            super(context, data);
        }

        @Override
        protected int getItemViewLayoutId(int position, TgMessageBean item) {
            // Must agree with the type check in convert, because convert looks up views that exist
            // only in the layout chosen here.
            if ("3".equals(item.getNoticeType())) {
                return R.layout.yw_item;
            }
            return R.layout.tg_item;
        }

        @Override
        protected void convert(final BaseViewHolder holder, final TgMessageBean item, int position) {
            if ("3".equals(item.getNoticeType())) {
                holder.setText(R.id.tv_title, item.getNoticeTitle());
                holder.setText(R.id.tv_content, item.getNoticeContent());
            } else {
                ImageView iv_icon = holder.getView(R.id.iv_icon);
                // Types "1" and "2" get their own icons; any other non-"3" type keeps whatever
                // image the row view already shows.
                if (item.getNoticeType().equals("1")) {
                    iv_icon.setImageResource(R.mipmap.message2);
                } else if (item.getNoticeType().equals("2")) {
                    iv_icon.setImageResource(R.mipmap.notice);
                }
                MyWebView wv_page = holder.getView(R.id.wv_page);
                holder.setText(R.id.tv_title, item.getNoticeTitle());
                WebSettings settings = wv_page.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setBuiltInZoomControls(false); // 不显示缩放按钮
                settings.setSupportZoom(true); // 支持缩放
                settings.setDisplayZoomControls(false);
                settings.setUseWideViewPort(true);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                settings.setLoadWithOverviewMode(true);
                wv_page.setScrollContainer(false);
                wv_page.setVerticalScrollBarEnabled(false);
                wv_page.setHorizontalScrollBarEnabled(false);
                settings.setJavaScriptEnabled(false);
                // The notice content is wrapped in a small HTML page whose style makes images fill
                // the width with rounded corners and sets a grey 14px body font.
                wv_page.loadDataWithBaseURL(null, "<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\"" +
                        " content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, " +
                        "minimum-scale=1.0\">\n" +
                        "</head><style>img{width: 100% !important;border-radius: 4px;} p{display: inline-block;}" +
                        "  body{color: #6B6868;font-size: 14px;}</style><body>" + item.getNoticeContent() + "</body></html>", "text/html", "utf-8", null);
                // createTime is formatted as month-day through DateUtil.getQzTimeFormat.
                holder.setText(R.id.tv_time, DateUtil.getQzTimeFormat(item.getCreateTime(), "MM-dd"));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a URL ignore taps; otherwise the URL opens through OpenWeb with
                    // an empty title.
                    if (!TextUtils.isEmpty(item.getUrl()))
                        OpenWeb.WebPage(MessageActivity.this, item.getUrl(), "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so a tap is not also handled after
                    // the delete dialog opens.
                    showPopWindow(item,"是否确定删除此消息？");
                    return true;
                }
            });
        }
    }
}
