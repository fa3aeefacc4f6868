/*
 * Lets the user start a product search from typed text, past searches or server-supplied hot
 * keywords. Past searches live in one preference string, "keyWord", where each search appends the
 * keyword plus a comma. initData splits that string back into tags. Every path ends in ToGoSearch,
 * which hands the keyword to the result screen and closes this one. Hot keywords are loaded
 * asynchronously and their tags exist only once the server answers successfully.
 */
package com.brabenia.project.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.sysHotSearchBean;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.shenl.utils.MyCallback.DialogCallBack;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SearchActivity extends BaseActivity {//搜索
    private EditText et_search;//搜索框
    private TextView tv_search;//搜索按钮
    private TagFlowLayout fl_history;//搜索历史
    private TagFlowLayout fl_Hot;//热门搜索
    private ImageView iv_del;//删除搜索历史
    /**
     * Non-empty history entries in stored order; tag positions index straight into this list.
     */
    private List<String> historyWord;//搜索历史集合
    /**
     * Null until the hot-search response succeeds; hot tags can only be tapped after that, since
     * the adapter is created at the same time.
     */
    private List<sysHotSearchBean> sysHotSearchlist;//热门搜索集合

    @Override
    protected int initLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);
        fl_history = findViewById(R.id.fl_History);
        fl_Hot = findViewById(R.id.fl_Hot);
        iv_del = findViewById(R.id.iv_del);


    }

    @Override
    public void initData() {
        String historyRecord = SPutils.getString(this, "keyWord", "");//历史搜索
        // Split drops trailing empty strings and the loop skips inner ones, so "shoes,,bag,"
        // yields the tags shoes and bag; duplicates are kept.
        String[] split = historyRecord.split(",");
        historyWord = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            //跳过空记录
            if (!TextUtils.isEmpty(split[i])) {
                historyWord.add(split[i]);
            }
        }
        //历史记录
        fl_history.setAdapter(new TagAdapter<String>(historyWord) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView tv = new TextView(SearchActivity.this);
                tv.setText(o);
                return tv;
            }
        });

        getHotSearch();

    }

    @Override
    public void initEvent() {
        //去搜索
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is trimmed; an empty one is still recorded as a bare comma, which
                // initData later skips, and is still searched.
                String keyWord = et_search.getText().toString().trim();
                String string = SPutils.getString(SearchActivity.this, "keyWord", "");
                //记录搜索记录
                string += keyWord;
                string += ",";
                // Appends without removing earlier copies, so repeating a search adds a second
                // history entry.
                SPutils.putString(SearchActivity.this, "keyWord", string);
                ToGoSearch(keyWord);

            }
        });

        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtils.showAlertDialog(SearchActivity.this, "系统提示", "是否现在清空本地搜索记录？", new DialogCallBack() {
                    @Override
                    public void onPositiveButton() {
                        // History is cleared by storing an empty string; the screen then closes,
                        // so the stale tags on it are never seen again.
                        SPutils.putString(SearchActivity.this, "keyWord", "");
                        finish();
                    }
                });
            }
        });

        fl_history.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // historyWord and the adapter share the same order, so the tapped position selects
                // the matching keyword.
                ToGoSearch(historyWord.get(position));
                return true;
            }
        });

        fl_Hot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Hot tags are built from sysHotSearchlist, so the position matches its entries.
                ToGoSearch(sysHotSearchlist.get(position).getKeyword());
                return true;
            }
        });


    }

    private void ToGoSearch(String keyword) {
        //去结果搜索界面
        Bundle bundle = new Bundle();
        // SearchResultActivity reads this "keyword" Bundle entry; finishing here means going back
        // from the results skips this screen.
        bundle.putString("keyword", keyword);
        openActivity(Router.getRouterActivity("SearchResultActivity"), bundle);
        finish();
    }


    //热门搜索
    public void getHotSearch() {

        // The request carries no body parameters beyond those getParams adds.
        RequestParams params = HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-homepage/homepageserver/homepage/getHotSearch");
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String data) {

                if (HttpUrl.setMsgCode(SearchActivity.this, data)) {
                    StopNewWorkReceiver();
                    // The "data" field of the response is parsed as a list of hot keyword beans.
                    String str_data = JsonUtil.getFieldValue(data, "data");
                    sysHotSearchlist = (List<sysHotSearchBean>) JsonUtil.parseJsonToList(str_data, new TypeToken<List<sysHotSearchBean>>() {
                    }.getType());

                    // The hot tag adapter is created only here, so before a successful response
                    // the hot area stays empty.
                    fl_Hot.setAdapter(new TagAdapter<sysHotSearchBean>(sysHotSearchlist) {
                        @Override
                        public View getView(FlowLayout parent, int position, sysHotSearchBean sysHotSearchBean) {
                            TextView tv = new TextView(SearchActivity.this);
                            tv.setText(sysHotSearchBean.getKeyword());
                            return tv;
                        }
                    });
                }

            }
        });

    }
}
