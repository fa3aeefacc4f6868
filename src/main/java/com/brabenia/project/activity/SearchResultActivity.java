/*
 * Shows paged product search results in a two-column grid with load-more paging. The first keyword
 * comes from the Intent, and later ones from this screen's own search bar, which also adds to the
 * shared "keyWord" history. getPros requests page pageNo for the current keyword and, on success,
 * appends the rows and moves pageNo on. A new search resets the page, list and adapter and bumps
 * searchId, so late responses for the old keyword are dropped. Load-more calls getPros again for
 * the next page.
 */
package com.brabenia.project.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.adapter.ShopAdapter;
import com.brabenia.project.bean.OtherShopListBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

//搜索结果页面
public class SearchResultActivity extends BaseActivity {
    /**
     * Set to this in initLayout and used as the Context for requests, adapter and preferences.
     */
    private SearchResultActivity activity;
    private EditText et_search;
    private TextView tv_search;
    private SuperRecyclerView sup_list;
    private String keyword;//搜索查询关键词 第一次进入为上个页面传值 后面为搜索栏传值
    private List<OtherShopListBean> list;//集合
    private ShopAdapter shopAdapter;//适配器
    /**
     * Next page to request; starts at 1 and moves only when a response for the current search
     * succeeds.
     */
    private  int pageNo = 1;
    /**
     * Generation counter for searches; each request captures it and its response is ignored if it
     * changed meanwhile.
     */
    private int searchId;

    @Override
    protected int initLayout() {
        activity = this;
        return R.layout.activity_searchresult;
    }

    @Override
    public void initView() {
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);
        sup_list = findViewById(R.id.sup_list);
    }

    @Override
    public void initData() {

        list = new ArrayList<>();
        //创建列表
        sup_list.setLayoutManager(new GridLayoutManager(activity, 2));
        // Pull-to-refresh is off, which is why onRefresh below is empty.
        sup_list.setRefreshEnabled(false);//设置是否可以下拉刷新
        sup_list.setLoadMoreEnabled(true);
        Global.setLoadMoreStyle(this, sup_list);
        // Read from the Bundle that SearchActivity fills under "keyword".
        keyword = (String) getIntent().getExtras().get("keyword");

        getPros();

    }


    @Override
    public void initEvent() {

        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page number advances only after a page has been loaded.
                getPros();
            }
        });

        //去搜索
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same history format as SearchActivity: keyword plus a comma appended to
                // "keyWord", so both screens add to one list.
                String keyWord = et_search.getText().toString().trim();
                String string = SPutils.getString(activity, "keyWord", "");
                //记录搜索记录
                string += keyWord;
                string += ",";
                SPutils.putString(activity, "keyWord", string);

                pageNo = 1;
                keyword = keyWord;
                // If a page-1 request for the old keyword captured searchId 0, it is now 1, so
                // that response returns early and cannot mix old rows into the new list.
                searchId++;
                list.clear();
                if (shopAdapter != null) {
                    shopAdapter.notifyDataSetChanged();
                }
                // Dropping the adapter makes the next successful response create and attach a
                // fresh one.
                shopAdapter=null;
                getPros();
            }
        });

    }


    /**
     * 获取商品列表
     */
    public void getPros() {
        RequestParams requestParams = HttpUrl.getParams(activity, "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getPros");
        requestParams.addBodyParameter("q",keyword);
        requestParams.addBodyParameter("pageNo", pageNo + "");
        // Captured when the request is sent, before any later search can change searchId.
        final int requestId = searchId;
        HttpConnect.getConnect(requestParams, new HttpCallBack(activity) {
            @Override
            public void onSuccess(String data) {
                if (requestId != searchId) {
                    return;
                }
                if (HttpUrl.setMsgCode(activity, data)) {
                    StopNewWorkReceiver();
                    String dataStr = JsonUtil.getFieldValue(data, "data");
                    List<OtherShopListBean> listBean = JsonUtil.parseJsonToList(dataStr, new TypeToken<List<OtherShopListBean>>() {
                    }.getType());
                    // Pages append in arrival order; after pages 1 and 2 pageNo is 3, and even an
                    // empty page still advances it.
                    list.addAll(listBean);
                    pageNo++;
                    PageUtils.showLog("集合大小" + list.size());
                    // The adapter is created on the first successful page after entry or after a
                    // new search; later pages only notify it.
                    if (shopAdapter == null) {
                        shopAdapter = new ShopAdapter(activity, list);
                        sup_list.setAdapter(shopAdapter);
                    } else {
                        shopAdapter.notifyDataSetChanged();
                    }
                }
            }

            // This also runs for responses dropped as stale, so the load-more indicator never
            // stays stuck.
            @Override
            public void onFinished() {
                // The load-more state is completed however the request ends, so a failed page can
                // be asked for again.
                sup_list.completeLoadMore();
            }
        });
    }

}
