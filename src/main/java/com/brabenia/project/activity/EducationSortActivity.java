/*
 * Lists education items of one type in a two-column grid and loads them page by page. initData
 * reads the title and type from the intent, shows a progress dialog and requests page 1; each
 * load-more raises pageNo and requests again. Accepted responses are appended to totalList, which
 * is also the adapter's data, and a failed page request sets pageNo back so the same page is asked
 * for next time.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.adapter.EducationAdapter;
import com.brabenia.project.bean.EduStudyBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.SpacesItemDecoration;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

import org.xutils.http.RequestParams;

public class EducationSortActivity extends BaseActivity {

    private TextView tv_pageTitle;
    private SuperRecyclerView sup_list;
    /**
     * Sent as-is with every request; nothing in this class changes it.
     */
    private String viewPermissions = "";
    /**
     * Page numbers start at 1 and are raised before each load-more request.
     */
    private int pageNo = 1;
    private Dialog pdialog;
    private EducationAdapter myAdapter;
    /**
     * The same list object is given to the adapter, so appending to it and then notifying updates
     * the grid.
     */
    private List<EduStudyBean> totalList;
    private String type;

    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        sup_list = findViewById(R.id.sup_list);
        sup_list.setLayoutManager(new GridLayoutManager(this,2,RecyclerView.VERTICAL,false));
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.addItemDecoration(new SpacesItemDecoration(5));
        sup_list.setEmptyView(Global.getEmptyView(this,sup_list));
    }

    @Override
    public void initData() {
        String name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        tv_pageTitle.setText(name);
        // The dialog is created once here and dismissed when the first request finishes.
        pdialog = PageUtils.showDialog(this, 6);
        getData();
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                pageNo += 1;
                getData();
            }
        });
    }

    public void getData(){
        RequestParams params = HttpUrl.getParams(this,
                "https://m.api-host.example/qr-consumer-homepage/homepageserver/homepage/getEducationTrain");
        params.addBodyParameter("fileType","");
        params.addBodyParameter("type",type);
        params.addBodyParameter("viewPermissions",viewPermissions+"");
        params.addBodyParameter("pageNo",pageNo+"");
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            // Set per request, and only when setMsgCode accepts the response; onFinished reads it
            // to tell a failed page apart.
            private boolean loaded;

            @Override
            public void onFinished() {
                if (pdialog != null) {
                    pdialog.dismiss();
                }
                // Rolls back a failed page: if page 3 fails, pageNo goes back to 2 and the next
                // load-more asks for 3 again. A failed first page is not rolled back.
                if (!loaded && pageNo > 1) {
                    pageNo -= 1;
                    sup_list.completeLoadMore();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(EducationSortActivity.this, result)) {
                    loaded = true;
                    StopNewWorkReceiver();
                    String sysEduStudy = JsonUtil.getFieldValue(result,"sysEduStudy");
                    List<EduStudyBean> myList = JsonUtil.parseJsonToList(sysEduStudy, new TypeToken<List<EduStudyBean>>(){}.getType());
                    // The first accepted response creates the adapter; later ones append to the
                    // shared list.
                    if (myAdapter == null) {
                        totalList = myList;
                        myAdapter = new EducationAdapter(EducationSortActivity.this,totalList);
                        sup_list.setAdapter(myAdapter);
                    }else {
                        totalList.addAll(myList);
                        if (pageNo == 1) {
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // The inserted range starts at the old size: with 20 rows and 20 new
                            // items, totalList holds 40 and rows 20 to 39 are inserted.
                            myAdapter.notifyItemRangeInserted(totalList.size() - myList.size(), myList.size());
                        }
                    }
                    // A page after the first with fewer than 20 items ends paging; for example,
                    // page 2 with 7 items calls setNoMore. The first page never ends paging this
                    // way.
                    if (pageNo != 1 && myList.size() < 20) {
                        sup_list.setNoMore(true);
                    } else {
                        sup_list.completeLoadMore();
                    }
                }
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_educationsort;
    }
}
