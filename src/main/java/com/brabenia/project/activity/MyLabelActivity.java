/*
 * Loads five groups of selectable labels from the user server, shows each group as a four-column
 * grid, and sends the chosen labels back when the title-bar confirm text is tapped. getUserLabel
 * parses the five groups into the sysUserLabelNList fields and binds one MyAdapter per grid, and
 * each grid's click handler sets the flag of one entry and clears the rest. submitLabel then reads
 * those flags and posts one label number per group as a single comma-separated string. The lists
 * stay null until the fetch succeeds, which is why submitLabel checks them first.
 */
package com.brabenia.project.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.LabelBean;
import com.brabenia.project.utils.HttpUrl;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

import org.xutils.http.RequestParams;

public class MyLabelActivity extends BaseActivity {
    private TextView tv_desc;
    private SuperRecyclerView sup_list1;
    private SuperRecyclerView sup_list2;
    private SuperRecyclerView sup_list3;
    private SuperRecyclerView sup_list4;
    private SuperRecyclerView sup_list5;
    private LinearLayout ll_title;
    /**
     * Filled only by a successful getUserLabel; within each list the entry with flag set is that
     * group's current choice, and submitLabel reads it from here.
     */
    private List<LabelBean> sysUserLabel1List;
    private List<LabelBean> sysUserLabel2List;
    private List<LabelBean> sysUserLabel3List;
    private List<LabelBean> sysUserLabel4List;
    private List<LabelBean> sysUserLabel5List;
    private int xb_position = -1;
    private int nl_position = -1;
    private int jt_position = -1;
    private int zy_position = -1;
    private int xh_position = -1;
    @Override
    protected int initLayout() {
        return R.layout.activity_mylabel;
    }

    @Override
    public void initView() {
        ll_title=findViewById(R.id.ll_title);
        sup_list1 = findViewById(R.id.sup_list1);
        sup_list2 = findViewById(R.id.sup_list2);
        sup_list3 = findViewById(R.id.sup_list3);
        sup_list4 = findViewById(R.id.sup_list4);
        sup_list5 = findViewById(R.id.sup_list5);
    }

    @Override
    public void initData() {
        // tv_desc doubles as the confirm button, and initEvent attaches its listener, so this
        // method has to run before initEvent.
        TextView tv_title = findViewById(R.id.tv_pageTitle);
        tv_desc = findViewById(R.id.tv_desc);
        tv_title.setText("我的标签");
        tv_desc.setText("确定");
        // Every grid gets the same setup: refresh and load-more are off because each group arrives
        // whole in one response, and labels are laid out four per row. The sup_list fields come
        // from initView, so that must already have run.
        sup_list1.setRefreshEnabled(false);
        sup_list1.setLoadMoreEnabled(false);
        sup_list1.setNestedScrollingEnabled(false);
        sup_list1.setLayoutManager(new GridLayoutManager(this, 4));
        sup_list2.setRefreshEnabled(false);
        sup_list2.setLoadMoreEnabled(false);
        sup_list2.setNestedScrollingEnabled(false);
        sup_list2.setLayoutManager(new GridLayoutManager(this, 4));
        sup_list3.setRefreshEnabled(false);
        sup_list3.setLoadMoreEnabled(false);
        sup_list3.setNestedScrollingEnabled(false);
        sup_list3.setLayoutManager(new GridLayoutManager(this, 4));
        sup_list4.setRefreshEnabled(false);
        sup_list4.setLoadMoreEnabled(false);
        sup_list4.setNestedScrollingEnabled(false);
        sup_list4.setLayoutManager(new GridLayoutManager(this, 4));
        sup_list5.setRefreshEnabled(false);
        sup_list5.setLoadMoreEnabled(false);
        sup_list5.setNestedScrollingEnabled(false);
        sup_list5.setLayoutManager(new GridLayoutManager(this, 4));
        // Fetching starts only after all five grids are configured, so the adapters can be
        // attached as soon as the response arrives.
        getUserLabel();
    }

    @Override
    public void initEvent() {
        // Uses tv_desc, which is assigned in initData, so it depends on that call coming first.
        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLabel();
            }
        });

    }
    /**
     * Fetches the user's label groups, fills the five list fields, and binds one adapter with a
     * single-choice click handler to each grid.
     */
    private void getUserLabel(){
        RequestParams params = HttpUrl.getParams(this, "https://m.labels.example/qr-consumer-user/userserver/user/getUserLabel");
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String strResult) {
                // Nothing is parsed or shown unless setMsgCode accepts the response.
                if (HttpUrl.setMsgCode(MyLabelActivity.this, strResult)) {
                    StopNewWorkReceiver();
                    String sysUserLabel1=JsonUtil.getFieldValue(strResult,"sysUserLabel1");
                    String sysUserLabel2=JsonUtil.getFieldValue(strResult,"sysUserLabel2");
                    String sysUserLabel3=JsonUtil.getFieldValue(strResult,"sysUserLabel3");
                    String sysUserLabel4=JsonUtil.getFieldValue(strResult,"sysUserLabel4");
                    String sysUserLabel5=JsonUtil.getFieldValue(strResult,"sysUserLabel5");
                    // Each group is a JSON array under its own key, named sysUserLabel1 to
                    // sysUserLabel5, and is parsed into a list of LabelBean.
                    sysUserLabel1List=(List<LabelBean>)JsonUtil.parseJsonToList(sysUserLabel1,new TypeToken<List<LabelBean>>(){}.getType());
                    sysUserLabel2List=(List<LabelBean>)JsonUtil.parseJsonToList(sysUserLabel2,new TypeToken<List<LabelBean>>(){}.getType());
                    sysUserLabel3List=(List<LabelBean>)JsonUtil.parseJsonToList(sysUserLabel3,new TypeToken<List<LabelBean>>(){}.getType());
                    sysUserLabel4List=(List<LabelBean>)JsonUtil.parseJsonToList(sysUserLabel4,new TypeToken<List<LabelBean>>(){}.getType());
                    sysUserLabel5List=(List<LabelBean>)JsonUtil.parseJsonToList(sysUserLabel5,new TypeToken<List<LabelBean>>(){}.getType());
                    // The group titles become visible only once there is data to put under them.
                    ll_title.setVisibility(View.VISIBLE);
                    final MyAdapter adapter1=new MyAdapter(MyLabelActivity.this,sysUserLabel1List);
                    sup_list1.setAdapter(adapter1);
                    // Selection is single-choice within a group: the handler sets the flag of one
                    // entry and clears every other entry, which keeps at most one entry per group
                    // flagged for submitLabel.
                    adapter1.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            // The counter is 1-based and compared with the reported position, so
                            // the entry at index position-1 is flagged; for position 3 that is
                            // index 2. A position of 0 or above the list size flags nothing, which
                            // clears the group.
                            for(int i=1;i<=sysUserLabel1List.size();i++){
                                if(i==position){
                                    sysUserLabel1List.get(i-1).setFlag(true);
                                }else{
                                    sysUserLabel1List.get(i-1).setFlag(false);
                                }
                            }
                            // Rebinding every item redraws both the new choice and the one it
                            // replaced.
                            adapter1.notifyDataSetChanged();
                        }
                    });
                    // Groups two to five repeat group one's binding and single-choice handler,
                    // each over its own list and adapter.
                    final MyAdapter adapter2=new MyAdapter(MyLabelActivity.this,sysUserLabel2List);
                    sup_list2.setAdapter(adapter2);
                    adapter2.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            for(int i=1;i<=sysUserLabel2List.size();i++){
                                if(i==position){
                                    sysUserLabel2List.get(i-1).setFlag(true);
                                }else{
                                    sysUserLabel2List.get(i-1).setFlag(false);
                                }
                            }
                            adapter2.notifyDataSetChanged();
                        }
                    });
                    final MyAdapter adapter3=new MyAdapter(MyLabelActivity.this,sysUserLabel3List);
                    sup_list3.setAdapter(adapter3);
                    adapter3.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            for(int i=1;i<=sysUserLabel3List.size();i++){
                                if(i==position){
                                    sysUserLabel3List.get(i-1).setFlag(true);
                                }else{
                                    sysUserLabel3List.get(i-1).setFlag(false);
                                }
                            }
                            adapter3.notifyDataSetChanged();
                        }
                    });
                    final MyAdapter adapter4=new MyAdapter(MyLabelActivity.this,sysUserLabel4List);
                    sup_list4.setAdapter(adapter4);
                    adapter4.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            for(int i=1;i<=sysUserLabel4List.size();i++){
                                if(i==position){
                                    sysUserLabel4List.get(i-1).setFlag(true);
                                }else{
                                    sysUserLabel4List.get(i-1).setFlag(false);
                                }
                            }
                            adapter4.notifyDataSetChanged();
                        }
                    });
                    final MyAdapter adapter5=new MyAdapter(MyLabelActivity.this,sysUserLabel5List);
                    sup_list5.setAdapter(adapter5);
                    adapter5.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            for(int i=1;i<=sysUserLabel5List.size();i++){
                                if(i==position){
                                    sysUserLabel5List.get(i-1).setFlag(true);
                                }else{
                                    sysUserLabel5List.get(i-1).setFlag(false);
                                }
                            }
                            adapter5.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
    /**
     * Builds the userLabel value from the flagged entry of each group and posts it to updateUser.
     */
    private void submitLabel(){
        // All five lists stay null until getUserLabel succeeds, so tapping confirm earlier only
        // shows a toast and sends nothing.
        if(sysUserLabel1List==null || sysUserLabel2List==null || sysUserLabel3List==null
                 || sysUserLabel4List==null || sysUserLabel5List==null ){
            PageUtils.showToast(this,"数据为空");
            return;
        }
        // Each loop stops at the first flagged entry, and a group with no flagged entry adds
        // nothing. With picks a, b, c, d and e, the first four loops append "a,", "b,", "c," and
        // "d,", and the last adds "e", which gives "a,b,c,d,e".
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<sysUserLabel1List.size();i++){
            if(sysUserLabel1List.get(i).isFlag()){
                sb.append(sysUserLabel1List.get(i).getLabelNO()+",");
                break;
            }
        }
        for(int i=0;i<sysUserLabel2List.size();i++){
            if(sysUserLabel2List.get(i).isFlag()){
                sb.append(sysUserLabel2List.get(i).getLabelNO()+",");
                break;
            }
        }
        for(int i=0;i<sysUserLabel3List.size();i++){
            if(sysUserLabel3List.get(i).isFlag()){
                sb.append(sysUserLabel3List.get(i).getLabelNO()+",");
                break;
            }
        }
        for(int i=0;i<sysUserLabel4List.size();i++){
            if(sysUserLabel4List.get(i).isFlag()){
                sb.append(sysUserLabel4List.get(i).getLabelNO()+",");
                break;
            }
        }
        for(int i=0;i<sysUserLabel5List.size();i++){
            if(sysUserLabel5List.get(i).isFlag()){
                // The fifth group appends no separator, since its number closes the string.
                sb.append(sysUserLabel5List.get(i).getLabelNO());
                break;
            }
        }
        RequestParams params = HttpUrl.getParams(this, "https://m.labels.example/qr-consumer-user/userserver/user/updateUser");
        // The whole selection goes in one body parameter rather than one field per group.
        params.addBodyParameter("userLabel",sb.toString());
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String strResult) {
                // The success toast appears only when setMsgCode accepts the reply; other replies
                // are left to setMsgCode.
                if(HttpUrl.setMsgCode(MyLabelActivity.this,strResult)){
                    PageUtils.showToast(MyLabelActivity.this,"提交成功");
                }
            }
        });
    }
    /**
     * Inner class, so it can reach the activity's resources; it renders each LabelBean as a single
     * text cell styled by its flag.
     */
    class MyAdapter extends SuperBaseAdapter<LabelBean> {
        public MyAdapter(Context context, List<LabelBean> lists) {
            super(context, lists);
        }

        @Override
        protected void convert(BaseViewHolder holder, LabelBean mlist, int pos) {
            TextView tv_name = holder.getView(R.id.tv_name);
            tv_name.setText(mlist.getLabelName());
            // Both branches set the colour and the background, because RecyclerView reuses item
            // views and a cell styled as selected would otherwise keep that look when it is bound
            // to an unselected label.
            if(mlist.isFlag()){
                tv_name.setTextColor(Color.parseColor("#FFFFFF"));
                tv_name.setBackground(getResources().getDrawable(R.drawable.tv_label_select));
            }else{
                tv_name.setTextColor(Color.parseColor("#7A7979"));
                tv_name.setBackground(getResources().getDrawable(R.drawable.tv_label_noselect));
            }
        }

        @Override
        protected int getItemViewLayoutId(int viewType, LabelBean item) {
            return R.layout.label_item;
        }
    }
}
