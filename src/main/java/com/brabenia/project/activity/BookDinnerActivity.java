/*
 * Shows a single, unpaged list of entries fetched once in initData. An accepted response is
 * parsed, sorted by SortUtil and bound to a new adapter. Tapping a row either passes the entry's
 * proNo to Global.getUserInfo, for genre codes 3001 and 3003, or opens its URL in an in-app web
 * page titled with its name. A decoration puts spacing around the first row only.
 */
package com.brabenia.project.activity;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.sysArrondiEventBean;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.OpenWeb;
import com.brabenia.project.utils.SortUtil;
import com.brabenia.project.utils.VerCode;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import org.xutils.http.RequestParams;

import java.util.List;

public class BookDinnerActivity extends BaseActivity {
    private TextView tv_pageTitle;
    private SuperRecyclerView sup_list;
    @Override
    protected int initLayout() {
        return R.layout.activity_bookdinner;
    }

    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        sup_list = findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {
        tv_pageTitle.setText("订餐外卖");
        sup_list.setLayoutManager(new LinearLayoutManager(this));
        sup_list.setRefreshEnabled(false);//设置是否为刷新模式
        sup_list.setLoadMoreEnabled(false);//设置是否加载更多
        //设置间距
        sup_list.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(this,5)));
        getData();
    }

    @Override
    public void initEvent() {

    }
    private void getData() {
        RequestParams params = HttpUrl.getParams(BookDinnerActivity.this, "https://m.shop-api.example/qr-consumer-homepage/homepageserver/goods/getBookDinnerToGo");
        HttpConnect.getConnect(params, new HttpCallBack(BookDinnerActivity.this) {
            @Override
            public void onSuccess(String response) {
                if (HttpUrl.setMsgCode(BookDinnerActivity.this, response)) {
                    StopNewWorkReceiver();
                    List<sysArrondiEventBean> list = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(response, "data"), new TypeToken<List<sysArrondiEventBean>>(){}.getType());
                    // With an empty list no adapter is ever set, so the list stays blank.
                    if (list.size() == 0) {
                        return;
                    }
                    // Sorting happens before the adapter receives the list, so rows appear in
                    // SortUtil's order.
                    SortUtil.sysArrondiEventBeanSort(list);
                    MyAdapter myAdapter = new MyAdapter(BookDinnerActivity.this, list);
                    sup_list.setAdapter(myAdapter);

                }
            }
        });
    }
    class MyAdapter extends SuperBaseAdapter<sysArrondiEventBean> {
        public MyAdapter(Context context, List<sysArrondiEventBean> data) {
            super(context, data);
        }

        @Override
        protected int getItemViewLayoutId(int position, sysArrondiEventBean item) {
            return R.layout.bookdinner_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, final sysArrondiEventBean item, int position) {
            //设置图片
            ImageView iv_shopIcon = holder.getView(R.id.iv_shopIcon);
            FileUtils.setIvBitmap(BookDinnerActivity.this,item.getPicUrl(),iv_shopIcon,280,false);
            //设置文本
            holder.setText(R.id.tv_title,item.getArrondiName());
            // The description is set only when VerCode.getShowContent returns true for this row's
            // text view. Otherwise the view keeps whatever text it already holds.
            boolean showContent = VerCode.getShowContent(holder.itemView.getContext(), holder.getView(R.id.tv_description));
            if (showContent){
                holder.setText(R.id.tv_description,item.getDescription());
            }
            holder.setText(R.id.tv_goGet,"立即下单");
            //点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch compares strings by equals. Both listed codes pass proNo with 0L
                    // and two nulls to Global.getUserInfo, and every other code opens the entry's
                    // URL.
                    switch (item.getGenreNo()){
                        case "3001":case "3003":
                            Global.getUserInfo(BookDinnerActivity.this,item.getProNo(),0L,null,null);
                            break;
                        default:
                            OpenWeb.WebPage(BookDinnerActivity.this,item.getUrl(),item.getArrondiName());
                            break;
                    }
                }
            });
        }
    }




    //自定义继承  RecyclerView.ItemDecoration类
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Padding in pixels, applied to each side of the first row.
         */
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Only adapter position 0 gets offsets, so with a space of 15 the first row is inset
            // 15px on all four sides and other rows touch each other.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left  = space;
                outRect.right = space;
                outRect.top = space;
                outRect.bottom = space;
            }
        }
    }
}
