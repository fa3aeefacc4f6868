/*
 * Shows the user's team summary, the counters for a chosen period, and the first page of team
 * members and fans. initData configures both lists and calls getTeam. Only a successful getTeam
 * with team data reveals sv_page and starts getTeamList and getFansList, and each of those shows
 * at most maxItem rows plus a "more" link, or an empty-state label. Choosing a date option
 * re-requests just the three period counters through teamDevelopDate, and a renamed team name
 * comes back through onActivityResult. initView and initData must both run before initEvent,
 * because initEvent registers listeners on rg_date, iv_modify and tv_desc, which those two methods
 * look up.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.sysTeamInfoBean;
import com.brabenia.project.bean.sysTeamManagerBean;
import com.brabenia.project.utils.DateUtil;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.customDialog;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.PhoneUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

public class MyTeamActivity extends BaseActivity
{
    private NestedScrollView sv_page;

    private TextView tv_teamName;//团队名称
    private TextView tv_inviteFans;//粉丝总数
    private TextView tv_totalTeamCh;//团队人数
    private ImageView iv_modify;//修改团队名称
    private TextView tv_newFans;//新增粉丝
    private TextView tv_newTeam;//新增团队
    private TextView tv_newOrder;//新增业绩
    private RadioGroup rg_date;//日期
    private TextView tv_noTeam;//没有团队
    private TextView tv_noFuns;//没有粉丝
    private SuperRecyclerView sup_teamManager;//团队管理
    private TextView tv_moreTeamManager;//更多团队管理
    private TextView tv_moreFansManager;//更多粉丝管理
    private SuperRecyclerView sup_fansManager;//粉丝管理
    private TextView tv_desc;//描述

    //最大条目数
    private int maxItem = 15;
    //昵称修改
    private static final int REQUEST_TEAMNAME  = 100;
    /**
     * Latest known team name, set by getTeam and by onActivityResult and sent as the teamName
     * extra when the rename screen is opened.
     */
    private String teamName;
    /**
     * Team head count from getTeam; it stays 0 until that response arrives, so a rename tap before
     * then shows the toast.
     */
    private int totalTeamCh;

    @Override
    protected int initLayout()
    {
        //将状态栏上的图标变为白色
        Global.setStatusTextWhite(this);
        return R.layout.activity_myteam;
    }

    @Override
    public void initView()
    {
        findViewById(R.id.rl_header).setBackgroundColor(Color.parseColor("#FA0837"));

        sv_page = findViewById(R.id.sv_page);

        tv_teamName = findViewById(R.id.tv_teamName);
        tv_inviteFans = findViewById(R.id.tv_inviteFans);
        tv_totalTeamCh = findViewById(R.id.tv_totalTeamCh);
        iv_modify = findViewById(R.id.iv_modify);
        tv_newFans = findViewById(R.id.tv_newFans);
        tv_newTeam = findViewById(R.id.tv_newTeam);
        tv_newOrder = findViewById(R.id.tv_newOrder);
        rg_date = findViewById(R.id.rg_date);
        // This only sets the selected button. rg_date's listener is added later in initEvent, so
        // no teamDevelopDate request starts here and the first figures for today come from
        // getTeam.
        rg_date.check(R.id.rb_today);
        tv_noTeam = findViewById(R.id.tv_noTeam);
        tv_noFuns = findViewById(R.id.tv_noFuns);

        //团队管理
        sup_teamManager = findViewById(R.id.sup_teamManager);
        tv_moreTeamManager = findViewById(R.id.tv_moreTeamManager);
        //粉丝管理
        tv_moreFansManager = findViewById(R.id.tv_moreFansManager);
        sup_fansManager = findViewById(R.id.sup_fansManager);

        RadioButton rb_today = findViewById(R.id.rb_today);
        RadioButton rb_yesterday = findViewById(R.id.rb_yesterday);
        RadioButton rb_thisMonth = findViewById(R.id.rb_thisMonth);
        RadioButton rb_preMonth = findViewById(R.id.rb_preMonth);
    }

    @Override
    public void initData()
    {
        final TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
        // tv_desc is looked up here rather than in initView, so initData has to run before
        // initEvent attaches the click listener to it.
        tv_desc = findViewById(R.id.tv_desc);
        ImageView iv_back = findViewById(R.id.iv_back);
        //设置返回图片
        iv_back.setImageResource(R.mipmap.left_white);
        tv_pageTitle.setText("我的团队");
        tv_pageTitle.setTextColor(Color.parseColor("#ffffff"));
        //设置副标题
        tv_desc.setText("说明");
        tv_desc.setTextColor(Color.parseColor("#ffffff"));

        sup_teamManager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Both lists sit inside sv_page with nested scrolling off; refresh and load-more are off
        // because only page 1 is ever requested.
        sup_teamManager.setNestedScrollingEnabled(false);
        sup_teamManager.setRefreshEnabled(false);
        sup_teamManager.setLoadMoreEnabled(false);

        sup_fansManager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        sup_fansManager.setNestedScrollingEnabled(false);
        sup_fansManager.setRefreshEnabled(false);
        sup_fansManager.setLoadMoreEnabled(false);

        // getTeam is the only request started here; the two list requests are chained from its
        // callback.
        getTeam();
    }

    @Override
    public void initEvent()
    {
        //日期选择,1=今日，2=昨日，3=本月，4=上月
        rg_date.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
            {
                switch (checkedId){
                    case R.id.rb_today: //今日
                        teamDevelopDate(1);
                        break;
                    case R.id.rb_yesterday: //昨日
                        teamDevelopDate(2);
                        break;
                    case R.id.rb_thisMonth: //本月
                        teamDevelopDate(3);
                        break;
                    case R.id.rb_preMonth: //上月
                        teamDevelopDate(4);
                        break;
                }
            }
        });
        //昵称修改
        iv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // With 99 members the toast is shown. With 100 or more, SettingModifyActivity
                // opens with type "4" and the current name, and its result comes back under
                // REQUEST_TEAMNAME.
                if(totalTeamCh >= 100){
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "4");
                    bundle.putString("teamName", teamName);
                    Intent intent = new Intent(MyTeamActivity.this, SettingModifyActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_TEAMNAME);
                }else{
                    PageUtils.showToast(MyTeamActivity.this, "团队百人以上即可命名");
                }
            }
        });
        //更多团队管理
        tv_moreTeamManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The target activity class is looked up by name through Router.getRouterActivity.
                MyTeamActivity.this.openActivity(Router.getRouterActivity("TeamManagerActivity"));
            }
        });
        //更多粉丝管理
        tv_moreFansManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                MyTeamActivity.this.openActivity(Router.getRouterActivity("FansManagerActivity"));
            }
        });

        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Each tap inflates a new team_show view and dialog; its close button dismisses
                // only the dialog it was created with.
                final View teamShow = View.inflate(MyTeamActivity.this, R.layout.team_show, null);
                final Dialog dialog = customDialog.showCustomDialogNoHeight(MyTeamActivity.this, teamShow);
                //关闭
                teamShow.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 获取团队
     * */
    public void getTeam()
    {
        HttpConnect.getConnect(HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-user/userserver/user/getTeam"), new HttpCallBack(this)
        {
            @Override
            public void onSuccess(String s)
            {
                // When setMsgCode rejects the response, nothing on the page changes and sv_page
                // keeps its previous visibility.
                if(HttpUrl.setMsgCode(MyTeamActivity.this, s)){
                    StopNewWorkReceiver();
                    String data = JsonUtil.getFieldValue(s, "data");
                    // getTeam and teamDevelopDate both parse into sysTeamInfoBean, but only this
                    // callback reads the name and the totals.
                    sysTeamInfoBean team = JsonUtil.parseJsonToBean(data, sysTeamInfoBean.class);
                    // Only here does the page become visible and the two list requests start. When
                    // there is no team data, neither list is requested.
                    if(team != null){
                        sv_page.setVisibility(View.VISIBLE);
                        teamName = team.getTeamName();
                        tv_teamName.setText(teamName);
                        tv_inviteFans.setText(team.getTotalFans()+"");
                        // Kept for the 100-member check in the rename click handler.
                        totalTeamCh = team.getTotalTeamCh();
                        tv_totalTeamCh.setText(team.getTotalTeamCh()+"");
                        tv_newFans.setText(team.getNewFans()+"");
                        tv_newTeam.setText(team.getNewTeam()+"");
                        tv_newOrder.setText(team.getNewOrder()+"");
                        //获取远程团队数据
                        getTeamList();
                        //获取远程粉丝数据
                        getFansList();
                    }
                }
            }
        });
    }
    /**
     * 团队基础数据查询
     * @param flag=1=今日，2=昨日，3=本月，4=上月
     * */
    private void teamDevelopDate(final int flag)
    {
        // The flag goes straight into the query string. The reply updates only the three period
        // counters, and a null parsed bean leaves them as they were.
        HttpConnect.getConnect(HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-user/userserver/user/getTeamBusiness?flag="+flag), new HttpCallBack(this)
        {
            @Override
            public void onSuccess(String s)
            {
                // On a rejected response the counters keep the values of the previously shown
                // period.
                if(HttpUrl.setMsgCode(MyTeamActivity.this, s)){
                    String data = JsonUtil.getFieldValue(s, "data");
                    sysTeamInfoBean team = JsonUtil.parseJsonToBean(data, sysTeamInfoBean.class);
                    if(team == null) return;
                    tv_newFans.setText(team.getNewFans()+"");
                    tv_newTeam.setText(team.getNewTeam()+"");
                    tv_newOrder.setText(team.getNewOrder()+"");
                }
            }
        });
    }

    /**
     * 团队管理
     * */
    public void getTeamList()
    {
        // Only page 1 is fetched; rows beyond maxItem are cut here and reached through the "more"
        // link.
        HttpConnect.getConnect(HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-user/userserver/user/getTeamList?pageNo=1"), new HttpCallBack(this)
        {
            @Override
            public void onSuccess(String s)
            {
                if(HttpUrl.setMsgCode(MyTeamActivity.this, s)){
                    String data = JsonUtil.getFieldValue(s, "data");
                    List<sysTeamManagerBean> teamManagers = JsonUtil.parseJsonToList(data, new TypeToken<List<sysTeamManagerBean>>() {}.getType());
                    // An empty list shows tv_noTeam and sets no adapter.
                    if(teamManagers.size() > 0){
                        //最大参数处理
                        if(teamManagers.size() > maxItem){
                            int count = teamManagers.size() - maxItem;
                            for(int i = 0; i < count; i++){
                                teamManagers.remove(teamManagers.size()-1);
                            }
                            tv_moreTeamManager.setVisibility(View.VISIBLE);
                        }
                        sysTeamManagerAdapter wellAdapter = new sysTeamManagerAdapter(MyTeamActivity.this, teamManagers);
                        sup_teamManager.setAdapter(wellAdapter);
                    }else{
                        //没有团队
                        tv_noTeam.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    /**
     * Same flow as getTeamList for the fans request, using tv_moreFansManager and tv_noFuns in
     * place of the team views and the same sysTeamManagerBean rows.
     */
    public void getFansList()
    {
        HttpConnect.getConnect(HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-user/userserver/user/getFansList?pageNo=1"), new HttpCallBack(this)
        {
            @Override
            public void onSuccess(String s)
            {
                if(HttpUrl.setMsgCode(MyTeamActivity.this, s)){
                    String data = JsonUtil.getFieldValue(s, "data");
                    List<sysTeamManagerBean> fansManagers = JsonUtil.parseJsonToList(data, new TypeToken<List<sysTeamManagerBean>>() {}.getType());
                    if(fansManagers.size() > 0){
                        //最大参数处理
                        if(fansManagers.size() > maxItem){
                            // Trims to the first maxItem rows, the same way as the team list.
                            int count = fansManagers.size() - maxItem;
                            for(int i = 0; i < count; i++){
                                fansManagers.remove(fansManagers.size()-1);
                            }
                            tv_moreFansManager.setVisibility(View.VISIBLE);
                        }
                        sysFansAdapter fansAdapter = new sysFansAdapter(MyTeamActivity.this, fansManagers);
                        sup_fansManager.setAdapter(fansAdapter);
                    }else{
                        //没有粉丝
                        tv_noFuns.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    //团队管理
    class sysTeamManagerAdapter extends SuperBaseAdapter<sysTeamManagerBean> {
        public sysTeamManagerAdapter(Context context, List<sysTeamManagerBean> list) {
            super(context, list);
        }

        @Override
        protected int getItemViewLayoutId(int position, final sysTeamManagerBean item) {
            return R.layout.teammanager_item;
        }

        /**
         * An isSleep of "0" shows 正常 and "1" shows 沉睡; this method sets no state text for any
         * other value.
         */
        @Override
        protected void convert(BaseViewHolder holder, final sysTeamManagerBean item, int position) {
            holder.setText(R.id.tv_name, item.getLoginName());//用户名
            // loginDate is turned into a string before DateUtil.millisToDate formats it.
            holder.setText(R.id.tv_lastLoginTime, DateUtil.millisToDate(item.getLoginDate()+""));//最后登陆时间
            if("0".equals(item.getIsSleep())){
                holder.setText(R.id.tv_state, "正常");
            }else if("1".equals(item.getIsSleep())){
                holder.setText(R.id.tv_state, "沉睡");
            }
            holder.setText(R.id.tv_activation, "沟通");
            // The 沟通 button passes the row's loginName to PhoneUtils.toCallPhoneActivity.
            holder.setOnClickListener(R.id.tv_activation, new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    //拨打电话
                    PhoneUtils.toCallPhoneActivity(MyTeamActivity.this, item.getLoginName());
                }
            });
        }
    }
    //粉丝
    class sysFansAdapter extends SuperBaseAdapter<sysTeamManagerBean> {
        //描述
        private final String des = "邀请使用";
        /**
         * Binds fans with the same teammanager_item layout, the same fields, the same state
         * mapping and the same call button as sysTeamManagerAdapter.
         */
        public sysFansAdapter(Context context, List<sysTeamManagerBean> list) {
            super(context, list);
        }

        @Override
        protected int getItemViewLayoutId(int position, final sysTeamManagerBean item) {
            return R.layout.teammanager_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, final sysTeamManagerBean item, int position) {
            holder.setText(R.id.tv_name, item.getLoginName());
            holder.setText(R.id.tv_lastLoginTime, DateUtil.millisToDate(item.getLoginDate()+""));
            if("0".equals(item.getIsSleep())){
                holder.setText(R.id.tv_state, "正常");
            }else if("1".equals(item.getIsSleep())){
                holder.setText(R.id.tv_state, "沉睡");
            }
            holder.setText(R.id.tv_activation, "沟通");
            holder.setOnClickListener(R.id.tv_activation, new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    //拨打电话
                    PhoneUtils.toCallPhoneActivity(MyTeamActivity.this, item.getLoginName());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled edit keeps the current name.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TEAMNAME:
                    //获取修改后的团队昵称
                    teamName = data.getStringExtra("teamName");
                    tv_teamName.setText(teamName);
                    break;
            }
        }
    }
}
