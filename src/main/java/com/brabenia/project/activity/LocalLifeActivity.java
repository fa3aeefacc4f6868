/*
 * Shows a list of local life entries. initData sets up the list, takes a city code from a newly
 * created CityFragment and calls getData, which posts that code, blank filters and the stored
 * longitude and latitude to the getLocalLife endpoint. When HttpUrl.setMsgCode accepts the reply,
 * the arrondiEvent array is parsed into sysArrondiEventBean objects, sorted by SortUtil and handed
 * to MyAdapter. MyAdapter binds each bean to a card and sends a tap either to Global.getUserInfo
 * or to a web page. SpacesItemDecoration adds spacing around the first item only.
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
import com.shenl.map.fragment.CityFragment;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

import org.xutils.http.RequestParams;

public class LocalLifeActivity extends BaseActivity {

    /**
     * Found in initView and given a MyAdapter only after a non-empty reply arrives.
     */
    private SuperRecyclerView sup_list;
    /**
     * Set in initData before getData runs, because getData sends it as the cityCode parameter.
     */
    private String cityCode;

    @Override
    public void initView() {
        sup_list = findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {
        TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
        tv_pageTitle.setText("本地生活");

        // Vertical list with pull-to-refresh and load-more both off, so the whole list comes from
        // the single getData request.
        sup_list.setLayoutManager(new LinearLayoutManager(this));
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(false);
        // The 5 dp spacing is converted to pixels for this screen's density by DensityUtil.
        sup_list.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(this, 5)));

        // 获取城市编号
        CityFragment cityFragment = new CityFragment();
        cityCode = cityFragment.getCityCode();

        getData();
    }

    @Override
    public void initEvent() {

    }

    /**
     * 获取本地生活数据
     */
    private void getData() {
        String url = "https://m.app.example/qr-consumer-homepage/homepageserver/homepage/getLocalLife";
        RequestParams params = HttpUrl.getParams(this, url);
        params.addBodyParameter("cityCode", cityCode); // 城市code
        // incaNo1, incaNo2 and eventName are always sent as empty strings. A longitude or latitude
        // that was never stored is also sent as an empty string, because of the "" defaults.
        params.addBodyParameter("incaNo1", "");
        params.addBodyParameter("incaNo2", "");
        params.addBodyParameter("eventName", "");
        params.addBodyParameter("longitude", SPutils.getString(this, "longitude", ""));
        params.addBodyParameter("latitude", SPutils.getString(this, "latitude", ""));
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {

                if (HttpUrl.setMsgCode(LocalLifeActivity.this, result)) {
                    StopNewWorkReceiver();

                    String arrondiEvent = JsonUtil.getFieldValue(result, "arrondiEvent");
                    // The anonymous TypeToken subclass keeps the generic type
                    // List<sysArrondiEventBean> at runtime, so the parser gets the full element
                    // type.
                    List<sysArrondiEventBean> pageList = JsonUtil.parseJsonToList(arrondiEvent, new TypeToken<List<sysArrondiEventBean>>() {
                    }.getType());

                    // An empty list leaves the RecyclerView without an adapter, so nothing is
                    // drawn. A non-empty list is sorted by SortUtil first and then wrapped in a
                    // new adapter.
                    if (pageList.size() != 0) {
                        SortUtil.sysArrondiEventBeanSort(pageList); // 排序
                        sup_list.setAdapter(new MyAdapter(LocalLifeActivity.this, pageList));
                    }
                }
            }
        });
    }

    /**
     * 数据适配器
     */
    class MyAdapter extends SuperBaseAdapter<sysArrondiEventBean> {

        public MyAdapter(Context context, List<sysArrondiEventBean> pageList) {
            super(context, pageList);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, final sysArrondiEventBean item, int position) {
            ImageView iv_shopIcon = viewHolder.getView(R.id.iv_shopIcon);
            FileUtils.setIvBitmap(LocalLifeActivity.this, item.getPicUrl(), iv_shopIcon, 280, false);

            // Every "amp;" is removed, so an escaped "&amp;" shows as "&". The cleaned name is
            // also used as the web page title on click.
            String arrondiName = item.getArrondiName().replace("amp;", "");
            viewHolder.setText(R.id.tv_title, arrondiName); // 标题

            // The description is written only when VerCode.getShowContent returns true for this
            // row's description view.
            boolean isShowContent = VerCode.getShowContent(viewHolder.itemView.getContext(), viewHolder.getView(R.id.tv_description));
            if (isShowContent) {
                viewHolder.setText(R.id.tv_description, item.getDescription()); // 副标题
            }

            // The listener captures item and arrondiName, so a tap uses this row's bean and its
            // cleaned name.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String genreNo = item.getGenreNo();
                    // A genreNo of "4001" opens Global.getUserInfo with the item's proNo. Every
                    // other value opens the item's url in a web page titled with the cleaned name.
                    switch (genreNo) {
                        case "4001":
                            Global.getUserInfo(LocalLifeActivity.this, item.getProNo(), 0, null, null);
                            break;
                        default:
                            String url = item.getUrl();
                            OpenWeb.WebPage(LocalLifeActivity.this, url, arrondiName);
                            break;
                    }
                }
            });

        }

        @Override
        protected int getItemViewLayoutId(int position, sysArrondiEventBean item) {
            // Every row uses the same layout, so the adapter has a single view type.
            return R.layout.bookdinner_item;
        }
    }

    /**
     * RecycleView的item分割线
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Only the view at adapter position 0 gets space on all four sides. Other items keep
         * outRect as it was passed in, so this decoration adds no space around them.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 头部也需要分割线
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
                outRect.left = space;
                outRect.right = space;
                outRect.bottom = space;
            }
        }
    }

    @Override
    protected int initLayout() {
        // Layout that holds sup_list and tv_pageTitle, which are looked up in initView and
        // initData.
        return R.layout.activity_locallife;
    }
}
