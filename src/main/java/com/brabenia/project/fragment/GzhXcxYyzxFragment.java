/*
 * Shows a paged list of MicroWebsiteBean entries chosen by the "twoLevel", "threeLevel" and "type"
 * arguments, in a SuperRecyclerView that loads more on scroll. The first request runs from
 * onCreateView, and each load-more event raises pageNo and calls getData again. getData's callback
 * builds the adapter on the first successful response and appends to the same totalList after
 * that. On failure it steps pageNo back so the next load-more asks for the same page. The adapter
 * reads type to pick each row's button label and click action: "1" opens the entry's url as a web
 * page, and "2" or "3" open a QR-code dialog with a share button.
 */
package com.brabenia.project.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.MicroWebsiteBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Image;
import com.brabenia.project.utils.OpenWeb;
import com.shenl.mytree.Share.ShareUtils;
import com.shenl.mytree.Share.WXshare;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.PhoneUtils;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

import org.xutils.http.RequestParams;

public class GzhXcxYyzxFragment extends Fragment {

    /**
     * The adapter is built on this same list object, so each addAll here changes what the adapter
     * shows, which is why every append is followed by a notify call.
     */
    private List<MicroWebsiteBean> totalList;

    private MyAdapter myAdapter;

    private SuperRecyclerView sup_list;

    /**
     * 1-based page number sent with each request. It is raised before a load-more request and
     * lowered again if that request fails, and it never drops below 1.
     */
    private int pageNo = 1;

    /**
     * Read once from the arguments and used by every row in convert. A value other than "1", "2"
     * or "3" leaves the button label from the layout and sets no click listener.
     */
    private String type;
    private String threeLevel;
    private String twoLevel;

    /**
     * initView has to run before initData, because initData starts the first request and its
     * callback uses sup_list.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gzhxcxyyzx, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    private void initView(View view) {
        sup_list = view.findViewById(R.id.sup_list);
        sup_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With pull-to-refresh off, the empty onRefresh is never needed, and only load-more starts
        // requests after the first one.
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.setEmptyView(Global.getEmptyView(getActivity(),sup_list));
        Global.setLoadMoreStyle(getActivity(), sup_list);
    }

    private void initData() {
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle.
        twoLevel=getArguments().getString("twoLevel");
        threeLevel=getArguments().getString("threeLevel");
        type=getArguments().getString("type");
        getData();
    }

    private void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page number goes up before the request, so after page 1 has loaded, reaching
                // the end of the list sends pageNo=2.
                pageNo++;
                getData();
            }
        });
    }

    private void getData() {
        String requestUrl = "https://m.app.example/qr-consumer-homepage/homepageserver/goods/getInternetNavigation";
        RequestParams request = HttpUrl.getParams(getActivity(), requestUrl);
        request.addBodyParameter("twoLevel", twoLevel);
        request.addBodyParameter("threeLevel", threeLevel);
        request.addBodyParameter("pageNo",pageNo+"");
        HttpConnect.getConnect(request, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                PageUtils.showLog(result);
                // The response is parsed only when HttpUrl.setMsgCode accepts it. Otherwise the
                // else branch undoes the page step.
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    String data = JsonUtil.getFieldValue(result, "data");
                    List<MicroWebsiteBean> microWebsiteList = JsonUtil.parseJsonToList(data, new TypeToken<List<MicroWebsiteBean>>() {
                    }.getType());
                    // On the first successful response the parsed list becomes totalList itself.
                    // Later responses are appended to it instead of replacing it.
                    if (myAdapter == null) {
                        totalList = microWebsiteList;
                        myAdapter = new MyAdapter(getActivity(), totalList);
                        sup_list.setAdapter(myAdapter);
                    } else {
                        totalList.addAll(microWebsiteList);
                        if (pageNo == 1)
                            myAdapter.notifyDataSetChanged();
                        else
                            myAdapter.notifyItemRangeInserted(totalList.size() - microWebsiteList.size(), microWebsiteList.size());
                    }
                    // A later page that brings fewer than 20 entries ends paging, for example page
                    // 3 with 12 entries. A short first page never sets no-more, so load-more stays
                    // available.
                    if (pageNo != 1 && microWebsiteList.size() < 20)
                        sup_list.setNoMore(true);
                    else
                        sup_list.completeLoadMore();
                } else {
                    // Stepping back means the next load-more asks for the same failed page again
                    // instead of skipping it.
                    if (pageNo > 1)
                        pageNo--;
                    sup_list.completeLoadMore();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors get the same page rollback as rejected responses, and
                // completeLoadMore clears the loading footer in both cases.
                super.onError(ex, isOnCallback);
                if (pageNo > 1)
                    pageNo--;
                sup_list.completeLoadMore();
            }
        });
    }

    /**
     * Binds each entry to one appcenter_child_item row, which shows the icon, name, description
     * and an action button.
     */
    class MyAdapter extends SuperBaseAdapter<MicroWebsiteBean> {

        public MyAdapter(Context context, List<MicroWebsiteBean> data) {
            super(context, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, final MicroWebsiteBean item, final int position) {
            ImageView iv_icon = holder.getView(R.id.iv_icon);
            FileUtils.setIvBitmap(getActivity(), item.getPicUrl(), iv_icon);
            holder.setText(R.id.tv_title, item.getInName());
            // toString is called on the description, so a null description throws while the row is
            // being bound.
            holder.setText(R.id.tv_desc, item.getDescription().toString());
            if ("1".equals(type)){
                holder.setText(R.id.bt_goGet,"下载");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OpenWeb.WebPage(getActivity(), item.getUrl(), item.getInName());
                    }
                });
            }else if ("3".equals(type)){
                holder.setText(R.id.bt_goGet,"进入");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new dialog is inflated on each click. It shows the entry's icon, name
                        // and QR image, and its tv_WX view starts a share.
                        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialogStyle);
                        View contentView = View.inflate(getActivity(), R.layout.dialog_qrcode, null);
                        ImageView iv_icon1 = contentView.findViewById(R.id.iv_icon);
                        TextView tv_name1 = contentView.findViewById(R.id.tv_name);
                        TextView tv_proDesc1 = contentView.findViewById(R.id.tv_proDesc);
                        ImageView iv_qrcode = contentView.findViewById(R.id.iv_qrcode);
                        TextView tv_WX = contentView.findViewById(R.id.tv_WX);
                        FileUtils.setIvBitmap(getActivity(), item.getPicUrl(), iv_icon1);
                        tv_name1.setText(item.getInName());
                        tv_proDesc1.setText("分享到微信－长按图片识别");
                        FileUtils.setIvBitmap(getActivity(), item.getQrcodePicUrl(), iv_qrcode);
                        tv_WX.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The share sheet offers only the "WeiXin" choice. When it is
                                // picked, the QR image at getQrcodePicUrl is loaded into a Bitmap,
                                // and it is passed to WXshare only when bean.type is 0.
                                new ShareUtils(new String[]{"WeiXin"}).ShowShare(getActivity(), new ShareUtils.onItemClickListener() {
                                    @Override
                                    public void onItemClick(final ShareUtils.ShareBean bean) {
                                        Image.UrlToBitmap(item.getQrcodePicUrl(), new Image.ImageLoader() {
                                            @Override
                                            public void success(Bitmap bitmap) {
                                                if (bean.type == 0) {
                                                    WXshare.ShareImage(getActivity(), 0, bitmap);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                        dialog.setContentView(contentView);
                        dialog.setCanceledOnTouchOutside(true);
                        Window dialogWindow = dialog.getWindow();
                        if (dialogWindow != null) {
                            // Color 0 is fully transparent, so only the inflated layout's own
                            // background shows.
                            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            // setLayout first sets MATCH_PARENT by WRAP_CONTENT, then this
                            // overrides the width to 70% of the phone width. For example, a width
                            // of 1080 gives (int) 756.0 = 756.
                            lp.width = (int) (PhoneUtils.getPhoneWidth(getActivity()) * 0.7);
                            dialogWindow.setAttributes(lp);
                        }
                        dialog.show();
                    }
                });
            }else if ("2".equals(type)){
                // Type "2" builds the same QR dialog and share flow as type "3". Only the button
                // label differs.
                holder.setText(R.id.bt_goGet,"关注");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialogStyle);
                        View contentView = View.inflate(getActivity(), R.layout.dialog_qrcode, null);
                        ImageView iv_icon1 = contentView.findViewById(R.id.iv_icon);
                        TextView tv_name1 = contentView.findViewById(R.id.tv_name);
                        TextView tv_proDesc1 = contentView.findViewById(R.id.tv_proDesc);
                        ImageView iv_qrcode = contentView.findViewById(R.id.iv_qrcode);
                        TextView tv_WX = contentView.findViewById(R.id.tv_WX);
                        FileUtils.setIvBitmap(getActivity(), item.getPicUrl(), iv_icon1);
                        tv_name1.setText(item.getInName());
                        tv_proDesc1.setText("分享到微信－长按图片识别");
                        FileUtils.setIvBitmap(getActivity(), item.getQrcodePicUrl(), iv_qrcode);
                        tv_WX.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new ShareUtils(new String[]{"WeiXin"}).ShowShare(getActivity(), new ShareUtils.onItemClickListener() {
                                    @Override
                                    public void onItemClick(final ShareUtils.ShareBean bean) {
                                        Image.UrlToBitmap(item.getQrcodePicUrl(), new Image.ImageLoader() {
                                            @Override
                                            public void success(Bitmap bitmap) {
                                                if (bean.type == 0) {
                                                    WXshare.ShareImage(getActivity(), 0, bitmap);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                        dialog.setContentView(contentView);
                        dialog.setCanceledOnTouchOutside(true);
                        Window dialogWindow = dialog.getWindow();
                        if (dialogWindow != null) {
                            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            lp.width = (int) (PhoneUtils.getPhoneWidth(getActivity()) * 0.7);
                            dialogWindow.setAttributes(lp);
                        }
                        dialog.show();
                    }
                });
            }

        }

        @Override
        protected int getItemViewLayoutId(int viewType, MicroWebsiteBean item) {
            // Every row uses the same layout, whatever the viewType.
            return R.layout.appcenter_child_item;
        }
    }
}
