/*
 * Runs the product search screen: a keyword entry with live suggestions, a search history kept in
 * shared preferences, a list of hot words and a paged two-column result grid. Typing fetches
 * suggestions into a list under the entry box. Submitting, or tapping a suggestion, history tag or
 * hot tag, goes through HideAndShow, which flips the ViewSwitcher to the results page and starts
 * page 1 of getGoodsList. Tabs and sort buttons change proNo or sortType, then call clearData
 * before fetching again. clearData bumps a request counter so that replies to older requests are
 * dropped.
 */
package com.brabenia.project.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.brabenia.project.R;
import com.brabenia.project.adapter.ShopAdapter;
import com.brabenia.project.bean.HotSearchBean;
import com.brabenia.project.bean.OtherShopListBean;
import com.brabenia.project.utils.ConstantUtil;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.SpacesItemDecoration;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.http.RequestParams;

/**
 * Lifecycle hooks come from BaseActivity: initView binds views, initData fills lists and restores
 * state, and initEvent attaches the listeners.
 */
public class SearchGoodActivity extends BaseActivity {

    private TextView tv_search,tv_cancel,tv_sort1,tv_sort2,tv_sort3,tv_sort4;
    private EditText et_search;
    private ImageView iv_del,iv_sort4;
    private TagFlowLayout fl_history,fl_hot;
    private QMUITabSegment qmui_tab;
    private SuperRecyclerView sup_key_list,sup_list;
    private LinearLayout ll_sort4;
    private ViewSwitcher viewSwitcher;
    private Dialog pdialog;
    /**
     * Code sent as the proNo parameter; the default equals the code that tab 0 sets.
     */
    private String proNo = "000001000001";
    /**
     * Current search term; getGoodsList sends it, and the tab and sort handlers only fetch goods
     * when it is set.
     */
    private String keyword = "";
    private String isCostEffective = "0";
    /**
     * Sort code sent with each goods request; empty for the first sort button, otherwise one of
     * the codes the sort handlers set.
     */
    private String sortType="";
    /**
     * 1-based page number for getGoodsList; reset to 1 on every new search, tab or sort, and
     * raised by load-more.
     */
    private int pageNo = 1;
    /**
     * Generation counter for goods requests; clearData increments it and each request remembers
     * the value it started with.
     */
    private int listRequest;
    /**
     * Sequence number for suggestion requests; only the reply to the most recent one is used.
     */
    private int searchRequest;
    /**
     * Rows shown in the result grid; it is handed to ShopAdapter on the first load and later pages
     * are appended to it.
     */
    private List<OtherShopListBean> pageList;
    private ShopAdapter shopAdapter;
    private SearchAdapter searchAdapter;
    /**
     * historyWord holds the saved searches, newest first, parsed from the comma-joined
     * "SearchGood" preference; hotWord holds up to 20 hot keywords.
     */
    private List<String> historyWord,hotWord;
    private TagAdapter<String> tagAdapter;
    /**
     * Suggestion rows, each a JSONArray whose element 0 is the suggested word.
     */
    private List<JSONArray> searchList;

    @Override
    protected int initLayout() {
        return R.layout.activity_searchgood;
    }

    @Override
    public void initView() {
        tv_search = findViewById(R.id.tv_search);
        et_search = findViewById(R.id.et_search);
        tv_cancel = findViewById(R.id.tv_cancel);
        qmui_tab = findViewById(R.id.qmui_tab);
        iv_del = findViewById(R.id.iv_del);
        fl_history = findViewById(R.id.fl_History);
        fl_hot = findViewById(R.id.fl_Hot);
        sup_key_list = findViewById(R.id.sup_key_list);
        viewSwitcher = findViewById(R.id.viewSwitcher);
        sup_list = findViewById(R.id.sup_list);
        tv_sort1 = findViewById(R.id.tv_sort1);
        tv_sort2 = findViewById(R.id.tv_sort2);
        tv_sort3 = findViewById(R.id.tv_sort3);
        ll_sort4 = findViewById(R.id.ll_sort4);
        tv_sort4 = findViewById(R.id.tv_sort4);
        iv_sort4 = findViewById(R.id.iv_sort4);
    }

    @Override
    public void initData() {
        pageList = new ArrayList<>();
        searchList = new ArrayList<>();
        // The suggestion list has no pull-to-refresh and no paging; it shows one reply at a time.
        sup_key_list.setRefreshEnabled(false);
        sup_key_list.setLoadMoreEnabled(false);
        sup_key_list.setLayoutManager(new LinearLayoutManager(this));
        // The results grid has two columns and supports load-more but not refresh; onLoadMore
        // advances pageNo.
        sup_list.setLayoutManager(new GridLayoutManager(this,2));
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.addItemDecoration(new SpacesItemDecoration(4));
        Global.setLoadMoreStyle(this,sup_list);
        qmui_tab.reset();
        qmui_tab.setMode(QMUITabSegment.MODE_SCROLLABLE);
        qmui_tab.setHasIndicator(true);
        qmui_tab.setIndicatorPosition(false);
        qmui_tab.setIndicatorWidthAdjustContent(true);
        qmui_tab.setDefaultSelectedColor(ContextCompat.getColor(this,R.color.themeTitle));
        qmui_tab.setTabTextSize(DensityUtil.dip2px(this,14));
        qmui_tab.setTypefaceProvider(new QMUITabSegment.TypefaceProvider() {
            @Override
            public boolean isSelectedTabBold() {
                return true;
            }

            @Override
            public boolean isNormalTabBold() {
                return false;
            }
        });
        qmui_tab.addTab(new QMUITabSegment.Tab("淘宝"));
        qmui_tab.addTab(new QMUITabSegment.Tab("京东"));
        qmui_tab.addTab(new QMUITabSegment.Tab("拼多多"));
        qmui_tab.notifyDataChanged();
        // Extras may supply a starting keyword and proNo; without a "proNo" extra the field keeps
        // its default.
        Bundle bundle = getIntent().getExtras();
        keyword = bundle.getString("keyword","");
        proNo = bundle.getString("proNo",proNo);
        // Picks the tab from proNo by comparing it with element 1 of ConstantUtil.pddArray and
        // ConstantUtil.jdArray; anything else selects tab 0.
        if(ConstantUtil.pddArray[1].equals(proNo)) {
            qmui_tab.selectTab(2);
        }else if(ConstantUtil.jdArray[1].equals(proNo)) {
            qmui_tab.selectTab(1);
        }else qmui_tab.selectTab(0);
        // With a starting keyword the screen opens straight on the results and fetches them;
        // otherwise it asks for the soft keyboard.
        if(!TextUtils.isEmpty(keyword)) {
            et_search.setText(keyword);
            et_search.setSelection(keyword.length());
            sup_key_list.setVisibility(View.GONE);
            HideAndShow(keyword);
        }else{
            showKeyboard(this);
        }
        // History is stored as "newest,older,...," with a trailing comma, so even one entry
        // contains a comma; split drops the empty string after the last comma.
        String history = SPutils.getString(this,"SearchGood","");
        historyWord = new ArrayList<>();
        if(!TextUtils.isEmpty(history) && history.contains(",")){
            String[] strings = history.split(",");
            for(int i = 0; i < strings.length; i++){
                historyWord.add(strings[i]);
            }
        }
        tagAdapter = new TagAdapter<String>(historyWord) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TextView(SearchGoodActivity.this);
                tv.setText(s);
                tv.setTextSize(13);
                tv.setPadding(30,5,30,5);
                tv.setBackground(ContextCompat.getDrawable(SearchGoodActivity.this,R.drawable.tv_search_stoke_shape));
                return tv;
            }
        };
        fl_history.setAdapter(tagAdapter);
        // Hot words load independently of the search, so the tags fill in whenever the reply
        // arrives.
        getHotSearch();
    }

    @Override
    public void initEvent() {
        qmui_tab.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Maps tab index to proNo code: 0, 1 and 2 each set the code shown; any other
                // index leaves proNo unchanged.
                switch (index){
                    case 0:proNo = "000001000001";
                        break;
                    case 1:proNo = "000001000002";
                        break;
                    case 2:proNo = "000001000004";
                        break;
                }
                // A tab change restarts paging and empties the grid, but it only fetches again
                // when a search term already exists.
                pageNo = 1;
                clearData();
                if(!TextUtils.isEmpty(keyword)) {
                    showDialog();
                    getGoodsList();
                }
            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {

            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box hides the suggestions and goes back to the history and hot-word
                // page.
                if(TextUtils.isEmpty(s.toString())){
                    sup_key_list.setVisibility(View.GONE);
                    viewSwitcher.setDisplayedChild(0);
                }else{
                    // Old suggestions are cleared before the new request, so the list never mixes
                    // replies for different text.
                    if(!searchList.isEmpty()) searchList.clear();
                    if(searchAdapter != null) searchAdapter.notifyDataSetChanged();
                    getSearchData(s.toString());
                    sup_key_list.setVisibility(View.VISIBLE);
                }
            }
        });
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Requests the next page; if it fails, onFinished in getGoodsList sets pageNo back
                // so the same page is asked for again.
                pageNo++;
                getGoodsList();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEvent = false;
                // Only the keyboard's search action is handled; other actions return false and
                // keep default behaviour.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    hideKeyboard(SearchGoodActivity.this);
                    String search = et_search.getText().toString();
                    if(!TextUtils.isEmpty(search)){
                        HideAndShow(search);
                        isEvent = true;
                        String history = SPutils.getString(SearchGoodActivity.this,"SearchGood","");
                        // Moves an existing entry to the front. Example: stored "a,b,c," and
                        // search "b": ",a,b,c," becomes ",a,c," then "a,c,", and "b,a,c," is
                        // saved. The leading comma lets the first entry match too.
                        if(historyWord.contains(search)){
                            history = ("," + history).replace("," + search + ",",",").substring(1);
                        }
                        SPutils.putString(SearchGoodActivity.this,"SearchGood",search + "," + history);
                        // The preference is read back and historyWord rebuilt in place, so the
                        // adapter shows the new order.
                        String history1 = SPutils.getString(SearchGoodActivity.this,"SearchGood","");
                        if(!historyWord.isEmpty()) historyWord.clear();
                        if(!TextUtils.isEmpty(history1) && history1.contains(",")){
                            String[] strings = history1.split(",");
                            for(int i = 0; i < strings.length; i++){
                                historyWord.add(strings[i]);
                            }
                        }
                        tagAdapter.notifyDataChanged();
                    }else{
                        PageUtils.showToast(SearchGoodActivity.this,"关键词不能为空");
                    }
                }
                // True only when a non-empty search was started; an empty box shows a toast and
                // reports the action as not handled.
                return isEvent;
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(SearchGoodActivity.this);
                // A transparent window background lets the inflated dialog layout draw its own
                // shape.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                View view = View.inflate(SearchGoodActivity.this, R.layout.dialog_delete_search_history, null);
                // The content view is 800 pixels wide, because LayoutParams takes pixels, not dp.
                dialog.addContentView(view, new ViewGroup.LayoutParams(800, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView tv_cancel = view.findViewById(R.id.tv_cancel);
                TextView tv_confirm = view.findViewById(R.id.tv_confirm);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the stored history, then empties the in-memory list so the tags
                        // disappear at once.
                        SPutils.putString(SearchGoodActivity.this,"SearchGood","");
                        dialog.dismiss();
                        if(historyWord != null){
                            historyWord.clear();
                            tagAdapter.notifyDataChanged();
                        }
                    }
                });
                dialog.show();
            }
        });
        fl_history.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // setText fires the text watcher, which shows the suggestion list and fetches
                // suggestions, so the list is hidden again right after.
                et_search.setText(historyWord.get(position));
                et_search.setSelection(historyWord.get(position).length());
                sup_key_list.setVisibility(View.GONE);
                HideAndShow(historyWord.get(position));
                // Moves the tapped entry to the front of the stored history, with the same
                // replace-and-prepend steps as a keyboard search.
                String history = SPutils.getString(SearchGoodActivity.this,"SearchGood","");
                if(historyWord.contains(historyWord.get(position))){
                    history = ("," + history).replace("," + historyWord.get(position) + ",",",").substring(1);
                }
                SPutils.putString(SearchGoodActivity.this,"SearchGood",historyWord.get(position) + "," + history);
                return true;
            }
        });
        fl_hot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // An empty hot word shows a toast and returns false, so the tap counts as not
                // handled.
                if(TextUtils.isEmpty(hotWord.get(position))) {
                    PageUtils.showToast(SearchGoodActivity.this,"关键词不能为空");
                    return false;
                }
                et_search.setText(hotWord.get(position));
                et_search.setSelection(hotWord.get(position).length());
                sup_key_list.setVisibility(View.GONE);
                HideAndShow(hotWord.get(position));
                return true;
            }
        });
        tv_sort1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sort1.setTextColor(ContextCompat.getColor(SearchGoodActivity.this,R.color.themeTitle));
                tv_sort2.setTextColor(Color.parseColor("#333333"));
                tv_sort3.setTextColor(Color.parseColor("#333333"));
                tv_sort4.setTextColor(Color.parseColor("#333333"));
                // Each sort button sets its code, restarts at page 1, empties the grid and
                // fetches, even when no keyword is set.
                sortType = "";
                pageNo = 1;
                clearData();
                showDialog();
                getGoodsList();
            }
        });
        tv_sort2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sort1.setTextColor(Color.parseColor("#333333"));
                tv_sort2.setTextColor(ContextCompat.getColor(SearchGoodActivity.this,R.color.themeTitle));
                tv_sort3.setTextColor(Color.parseColor("#333333"));
                tv_sort4.setTextColor(Color.parseColor("#333333"));
                sortType = "2";
                pageNo = 1;
                clearData();
                showDialog();
                getGoodsList();
            }
        });
        tv_sort3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sort1.setTextColor(Color.parseColor("#333333"));
                tv_sort2.setTextColor(Color.parseColor("#333333"));
                tv_sort3.setTextColor(ContextCompat.getColor(SearchGoodActivity.this,R.color.themeTitle));
                tv_sort4.setTextColor(Color.parseColor("#333333"));
                sortType = "4";
                pageNo = 1;
                clearData();
                showDialog();
                getGoodsList();
            }
        });
        ll_sort4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sort1.setTextColor(Color.parseColor("#333333"));
                tv_sort2.setTextColor(Color.parseColor("#333333"));
                tv_sort3.setTextColor(Color.parseColor("#333333"));
                tv_sort4.setTextColor(ContextCompat.getColor(SearchGoodActivity.this,R.color.themeTitle));
                // toggles between the two directions of this sort
                if(sortType.equals("5")) {
                    sortType = "6";
                    iv_sort4.setImageResource(R.mipmap.sort2);
                }else {
                    sortType = "5";
                    iv_sort4.setImageResource(R.mipmap.sort3);
                }
                // Changing the sort invalidates pending requests through clearData, so a late
                // reply for the old order is dropped.
                pageNo = 1;
                clearData();
                showDialog();
                getGoodsList();
            }
        });
    }

    private void getSearchData(String search) {
        RequestParams params = HttpUrl.getParams(this,"https://m.mallhome.example/qr-consumer-homepage/homepageserver/goods/getAssociativeWords");
        params.addBodyParameter("content",search);
        // Numbers this request; a reply arriving after newer typing sees a larger searchRequest
        // and is ignored.
        final int request = ++searchRequest;
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                if(request != searchRequest) return;
                PageUtils.showLog(result);
                if(HttpUrl.setMsgCode(SearchGoodActivity.this,result)) {
                    String array = JsonUtil.getFieldValue(result,"data");
                    try {
                        JSONArray jsonArray = new JSONArray(array);
                        // The data field is parsed as an array of arrays; a non-array element
                        // throws, and rows added before it stay in searchList.
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONArray word = jsonArray.getJSONArray(i);
                            searchList.add(word);
                        }
                        // The adapter is created once on the first reply and keeps searchList;
                        // later replies only notify it.
                        if(searchAdapter == null){
                            searchAdapter = new SearchAdapter(SearchGoodActivity.this,searchList);
                            sup_key_list.setAdapter(searchAdapter);
                        }else searchAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Used for every way of starting a search. It switches to the results page, records the
     * keyword, restarts paging at page 1 and empties the grid.
     */
    private void HideAndShow(String search) {
        viewSwitcher.setDisplayedChild(1);
        sup_key_list.setVisibility(View.GONE);
        keyword = search;
        pageNo = 1;
        clearData();
        // An empty term still resets the grid but sends no request and shows no progress dialog.
        if(!TextUtils.isEmpty(keyword)) {
            showDialog();
            getGoodsList();
        }
    }

    private void getHotSearch() {
        RequestParams params = HttpUrl.getParams(this,"https://api.zhetaoke.com:10001/api/api_guanjianci.ashx?appkey=YOUR_APP_KEY&page=1&page_size=100&type=0");
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                StopNewWorkReceiver();
                // The status field is compared as a string; any reply other than "200" leaves the
                // hot-word tags as they were.
                if (JsonUtil.getFieldValue(result, "status").equals("200")) {
                    String jsonArray = JsonUtil.getFieldValue(result, "content");
                    List<HotSearchBean> hot = JsonUtil.parseJsonToList(jsonArray, new TypeToken<List<HotSearchBean>>(){}.getType());
                    // keep at most 20 hot words
                    if(hot != null && hot.size() > 20){
                        // Removes the surplus from the end. Example: 25 words gives i = 5, the
                        // last five are removed, and the first 20 are kept in order.
                        int i = hot.size() - 20;
                        for(int j = 0; j < i; j++){
                            hot.remove(hot.size() -1);
                        }
                    }
                    // hotWord is rebuilt on each reply, and the hot-tag click handler indexes it
                    // by tag position.
                    hotWord = new ArrayList<>();
                    for(int j = 0; j < hot.size(); j++){
                        hotWord.add(hot.get(j).getKeywords());
                    }
                    // A local adapter, separate from the tagAdapter field, which stays bound to
                    // the history tags.
                    TagAdapter<String> tagAdapter = new TagAdapter<String>(hotWord) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = new TextView(SearchGoodActivity.this);
                            tv.setText(s);
                            tv.setTextSize(13);
                            tv.setPadding(30,5,30,5);
                            tv.setBackground(ContextCompat.getDrawable(SearchGoodActivity.this,R.drawable.tv_search_stoke_shape));
                            return tv;
                        }
                    };
                    fl_hot.setAdapter(tagAdapter);
                }
            }
        });
    }

    public void getGoodsList(){
        RequestParams params = HttpUrl.getParams(this,"https://m.mallhome.example/qr-consumer-homepage/homepageserver/goods/getGoodsList");
        params.addBodyParameter("genreNo","");
        params.addBodyParameter("genreId","");
        // The keyword is percent-encoded with Uri.encode before it is added as a body parameter.
        params.addBodyParameter("keyword",Uri.encode(keyword));
        params.addBodyParameter("proNo",proNo);
        params.addBodyParameter("sortType",sortType);
        params.addBodyParameter("pageNo",pageNo + "");
        Log.e("zjz_zjz", "goods/getGoodsList?genreNo=&genreId=&proNo=000001000001&keyword="+Uri.encode(keyword)+"&sortType"+sortType+"&pageNo="+pageNo);
        // Records the generation at send time; clearData in the meantime makes this request stale.
        final int request = listRequest;
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            // Per-request flag telling onFinished whether a current, accepted reply was handled.
            private boolean loaded;

            @Override
            public void onSuccess(String result) {
                // Stale replies and replies that setMsgCode rejects are skipped, and loaded stays
                // false.
                if(request == listRequest && HttpUrl.setMsgCode(SearchGoodActivity.this,result)){
                    loaded = true;
                    String array = JsonUtil.getFieldValue(result,"data");
                    List<OtherShopListBean> pageGoods = JsonUtil.parseJsonToList(array, new TypeToken<List<OtherShopListBean>>(){}.getType());
                    if(shopAdapter == null){
                        // On the very first load pageList is replaced by the parsed list, and the
                        // new ShopAdapter receives it.
                        pageList = pageGoods;
                        shopAdapter = new ShopAdapter(SearchGoodActivity.this,pageList);
                        sup_list.setAdapter(shopAdapter);
                    }else{
                        pageList.addAll(pageGoods);
                        // Page 1 redraws everything; later pages insert a range. Example: 20 rows
                        // shown and 20 arrive, so getItemCount is 40 and the insert starts at 40 -
                        // 20 = 20 with 20 items.
                        if(pageNo == 1) shopAdapter.notifyDataSetChanged();
                        else{
                            shopAdapter.notifyItemRangeInserted(shopAdapter.getItemCount() - pageGoods.size(),pageGoods.size());
                        }
                    }
                    // A later page with fewer than 20 rows is taken as the end, and load-more
                    // stops; page 1 never sets this.
                    if(pageNo != 1 && pageGoods.size() < 20){
                        sup_list.setNoMore(true);
                        return;
                    }else{
                        sup_list.completeLoadMore();
                    }
                }
            }

            @Override
            public void onFinished() {
                if(pdialog != null) pdialog.dismiss();
                // For the current generation, a failed or rejected page after the first lowers
                // pageNo. Example: page 3 fails, pageNo returns to 2 and the next load-more asks
                // for 3 again.
                if(!loaded && request == listRequest && pageNo > 1){
                    pageNo--;
                    sup_list.completeLoadMore();
                }
            }
        });
    }

    private void clearData() {
        // Bumping the counter drops any goods reply still pending, and setNoMore(false) re-enables
        // load-more for the new listing.
        listRequest++;
        sup_list.setNoMore(false);
        // The adapter is only notified when rows existed, since it is created together with the
        // first non-empty listing.
        if(!pageList.isEmpty()){
            pageList.clear();
            shopAdapter.notifyDataSetChanged();
        }
    }

    private void showDialog() {
        // One progress dialog is created lazily and reused; later calls show it again, and
        // getGoodsList's onFinished dismisses it.
        if(pdialog == null) pdialog = PageUtils.showDialog(this,6);
        else pdialog.show();
    }

    private void hideKeyboard(Activity context) {
        if (context == null)
            return;
        // peekDecorView returns null before the decor exists; with no decor or no window token
        // yet, the keyboard call is skipped.
        View view = context.getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showKeyboard(Activity context){
        if (context == null)
            return;
        View view = context.getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager inputMethodManager=
                    (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Asks the input method to show, using the decor view's window token.
            inputMethodManager.showSoftInputFromInputMethod(view.getWindowToken(),0);
        }
    }

    /**
     * Suggestion rows; tapping one puts the word in the box and runs the search.
     */
    class SearchAdapter extends SuperBaseAdapter<JSONArray> {

        public SearchAdapter(Context context, List<JSONArray> datas) {
            super(context, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, JSONArray item, int position) {
            try {
                // Element 0 of each row is the displayed word; a row without it throws, and the
                // exception is caught, so that row's text and click are not set.
                final String word = item.getString(0);
                TextView tv_word = holder.getView(R.id.tv_word);
                tv_word.setText(word);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setText fires the text watcher, which shows suggestions again;
                        // HideAndShow hides them and switches to the results.
                        et_search.setText(word);
                        et_search.setSelection(word.length());
                        HideAndShow(word);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected int getItemViewLayoutId(int viewType, JSONArray item) {
            return R.layout.search_item;
        }
    }
}
