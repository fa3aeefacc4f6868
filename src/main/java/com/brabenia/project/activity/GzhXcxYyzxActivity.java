package com.brabenia.project.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.INCBean;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

/**
 * Shows a two-pane category screen, with a list of third-level categories beside a content
 * fragment in fl_content. initData takes the title, menuNo and type from the intent and calls
 * getData. getData fetches the category data for menuNo, keeps the first second-level category
 * number, fills the list with the third-level entries and loads the fragment for the first entry.
 * Tapping another row moves the highlight and replaces the fragment with the one for that row.
 * Every fragment receives the same second-level number and type; only the third-level number
 * changes.
 */
public class GzhXcxYyzxActivity extends BaseActivity {
    private TextView tv_pageTitle;
    private SuperRecyclerView sup_list;
    private String menuNo;
    /**
     * Number of the first second-level category. It stays null when that list is empty, and the
     * null is then passed on as twoLevel.
     */
    private String twoInCaNo;
    private String type;

    @Override
    protected void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        sup_list = findViewById(R.id.sup_list);
        sup_list.setLayoutManager(new LinearLayoutManager(this));
        // Refresh and load-more are off because the whole list arrives in a single response.
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(false);
        sup_list.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        String menuName = getIntent().getStringExtra("menuName");
        menuNo = getIntent().getStringExtra("menuNo");
        type = getIntent().getStringExtra("type");
        tv_pageTitle.setText(menuName);
        getData();
    }

    private void getData() {
        HttpConnect.getConnect(HttpUrl.getParams(this,
                "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getINC?menuNo=" + menuNo), new HttpCallBack(this) {
            @Override
            public void onSuccess(String json) {
                if (HttpUrl.setMsgCode(GzhXcxYyzxActivity.this, json)) {
                    StopNewWorkReceiver();
                    String incLevelTwo = JsonUtil.getFieldValue(json, "incLevelTwo");
                    List<INCBean> twoLevelList = (List<INCBean>) JsonUtil.parseJsonToList(incLevelTwo, new TypeToken<List<INCBean>>() {
                    }.getType());
                    if (twoLevelList.size() != 0) {
                        // Only the first second-level entry is used; any later entries are
                        // ignored.
                        twoInCaNo = twoLevelList.get(0).getInCaNo();
                    }
                    String threeData1 = JsonUtil.getFieldValue(json, "incLevelThree1");
                    // The rows come from the incLevelThree1 field whatever the second-level entry
                    // is.
                    List<INCBean> list = (List<INCBean>) JsonUtil.parseJsonToList(threeData1, new TypeToken<List<INCBean>>() {
                    }.getType());
                    // An empty list still gets an adapter and shows no rows, and in that case no
                    // fragment is loaded.
                    INCAdapter incAdapter = new INCAdapter(GzhXcxYyzxActivity.this, list);
                    sup_list.setAdapter(incAdapter);
                    // currPosition starts at 0, so loading the first row's fragment here matches
                    // the row the adapter highlights.
                    if (list.size() != 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("twoLevel", twoInCaNo);
                        bundle.putString("threeLevel", list.get(0).getInCaNo());
                        bundle.putString("type", type);
                        Fragment_Secter(R.id.fl_content, Router.getRouterFragment("GzhXcxYyzxFragment"), bundle);
                    }
                }
            }
        });
    }


    @Override
    protected void initEvent() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_gzhxcxyyzx;
    }

    class INCAdapter extends SuperBaseAdapter<INCBean> {

        private final Context context;

        public INCAdapter(Context context, List<INCBean> menuList) {
            super(context, menuList);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder holder, INCBean item, int position) {
            TextView tv_title = holder.getView(R.id.tv_title);
            TextPaint paint = tv_title.getPaint();
            // Both branches set every style because row views are recycled; otherwise a reused
            // view would keep the bold text and colours of the row it showed before.
            if (position == currPosition) {
                paint.setFakeBoldText(true);
                tv_title.setTextColor(ContextCompat.getColor(context, R.color.acmgLeftTextSelectColor));
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.acmgLeftBgSelectColor));
            } else {
                paint.setFakeBoldText(false);
                tv_title.setTextColor(ContextCompat.getColor(context, R.color.acmgLeftTextUnSelectColor));
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.acmgLeftBgUnSelectColor));
            }
            holder.setText(R.id.tv_title, item.getInCaNm());
            // A new listener is made on each bind so that it captures this row's position and
            // item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected does nothing, so its fragment is
                    // not rebuilt. Example: with row 0 selected, tapping row 2 sets currPosition
                    // to 2 and rebinds all rows to move the highlight. It then loads the fragment
                    // for row 2's third-level number.
                    if (currPosition != position) {
                        currPosition = position;
                        notifyDataSetChanged();
                        Bundle bundle = new Bundle();
                        bundle.putString("twoLevel", twoInCaNo);
                        bundle.putString("threeLevel", item.getInCaNo());
                        bundle.putString("type", type);
                        Fragment_Secter(R.id.fl_content, Router.getRouterFragment("GzhXcxYyzxFragment"), bundle);
                    }
                }
            });
        }

        @Override
        protected int getItemViewLayoutId(int position, INCBean item) {
            return R.layout.inc_twolevel_item;
        }
    }

    /**
     * 替换fragment
     */
    public void Fragment_Secter(int rid, Fragment from, Bundle bundle) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The arguments are attached before the fragment joins the transaction, so they are in
        // place when it is created; replace discards whatever fragment was in rid.
        from.setArguments(bundle);
        transaction.replace(rid, from);
        transaction.commit();
    }


    /**
     * Index of the highlighted row, read when rows are bound and changed by the row click handler.
     */
    private int currPosition = 0;
}
