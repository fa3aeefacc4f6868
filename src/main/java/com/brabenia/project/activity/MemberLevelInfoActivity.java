/*
 * Shows the member level page. initData fetches the level info and displays the growth value. For
 * users whose "isTeam" preference is true, it also fills a progress bar, shows the value still
 * needed below level 10, shows the level name, and loads a task list through getUpgradeTask. Other
 * users see only "普通用户" as their level. upgradeRules turns level and experience into a bar value
 * from 0 to 100. sysDailyTaskAdapter renders the tasks and opens a task's target through
 * Global.PageToGo while it is not completed. tv_desc is assigned in initData and gets its listener
 * in initEvent, so initData must run first.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ethanhua.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.MemberLevelInfoBean;
import com.brabenia.project.bean.sysDailyTaskBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.customDialog;
import com.brabenia.project.view.HorizontalProgressBarView;
import com.brabenia.project.view.MemberLevelInfoCircleView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MemberLevelInfoActivity extends BaseActivity {
    private NestedScrollView sv_page;
    private MemberLevelInfoCircleView mlicv_memberLevel;
    private HorizontalProgressBarView hpbv_level;
    private TextView tv_experience;
    private TextView tv_nextExperience;
    private SuperRecyclerView sup_activeTask;
    private TextView tv_desc;

    @Override
    protected int initLayout() {
        Global.setStatusTextWhite(this);
        return R.layout.activity_memberlevelinfo;
    }

    @Override
    public void initView() {
        sv_page = findViewById(R.id.sv_page);
        mlicv_memberLevel = findViewById(R.id.mlicv_memberLevel);
        hpbv_level = findViewById(R.id.hpbv_level);
        tv_experience = findViewById(R.id.tv_experience);
        tv_nextExperience = findViewById(R.id.tv_nextExperience);
        sup_activeTask = findViewById(R.id.sup_activeTask);
        sup_activeTask.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        sup_activeTask.setRefreshEnabled(false);
        sup_activeTask.setLoadMoreEnabled(false);
        sup_activeTask.setNestedScrollingEnabled(false);//嵌套滑动
        sup_activeTask.setOverScrollMode(View.OVER_SCROLL_NEVER);//去掉水波纹
        // Placeholder rows from netword8_item are shown in the list until getUpgradeTask sets the
        // real adapter.
        Skeleton.bind(sup_activeTask).load(R.layout.netword8_item).color(R.color.LoadingColor).show();
    }

    @Override
    public void initData() {
        // The header gets an orange background, a white back icon, a blank title and a white
        // "升级规则" text, which acts as the rules link handled in initEvent.
        findViewById(R.id.rl_header).setBackgroundColor(Color.parseColor("#ffb05f"));
        TextView tv_pagetitle = findViewById(R.id.tv_pageTitle);
        tv_desc = findViewById(R.id.tv_desc);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setImageResource(R.mipmap.left_white);
        tv_pagetitle.setText("");
        tv_desc.setText("升级规则");
        tv_desc.setTextColor(Color.parseColor("#ffffff"));
        HttpConnect.getConnect(HttpUrl.getParams(this,
                "https://m.shop.example/qr-consumer-user/userserver/user/getMemberLevelInfo"), new HttpCallBack(MemberLevelInfoActivity.this) {
            @Override
            public void onSuccess(String content) {
                // The page is shown only when the data field parses to a non-null bean; otherwise
                // sv_page and the texts keep their layout visibility.
                if (HttpUrl.setMsgCode(MemberLevelInfoActivity.this, content)) {
                    String data = JsonUtil.getFieldValue(content, "data");
                    MemberLevelInfoBean memberLevelInfoBean = JsonUtil.parseJsonToBean(data, MemberLevelInfoBean.class);
                    if (memberLevelInfoBean != null) {
                        sv_page.setVisibility(View.VISIBLE);
                        tv_experience.setVisibility(View.VISIBLE);
                        tv_experience.setText("当前成长值：" + memberLevelInfoBean.getExperience());
                        // The progress bar, next-level hint, level name and task list are set up
                        // only for team users.
                        if (SPutils.getBoolean(MemberLevelInfoActivity.this, "isTeam")) {
                            hpbv_level.setVisibility(View.VISIBLE);
                            // Level 10 is treated as the top, so the remaining-value hint is
                            // skipped there.
                            if (memberLevelInfoBean.getLevel() < 10) {
                                tv_nextExperience.setVisibility(View.VISIBLE);
                                tv_nextExperience.setText("距下一等级还差" + memberLevelInfoBean.getDifferenceValue() + "成长值");
                            }
                            upgradeRules(memberLevelInfoBean.getLevel(), memberLevelInfoBean.getExperience());
                            mlicv_memberLevel.setText(memberLevelInfoBean.getLevelName());
                            getUpgradeTask();
                        } else {
                            mlicv_memberLevel.setText("普通用户");
                        }

                    }
                }
            }
        });
    }

    @Override
    public void initEvent() {
        // Each click inflates upgraderuler_show into a new custom dialog, and the close icon
        // inside that view dismisses that same dialog.
        tv_desc.setOnClickListener(new View.OnClickListener() { //升级规则
            @Override
            public void onClick(View v) {
                View showView = View.inflate(MemberLevelInfoActivity.this, R.layout.upgraderuler_show, null);
                Dialog dialog = customDialog.showCustomDialogNoHeight(MemberLevelInfoActivity.this, showView);
                showView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Reads three task arrays from one response and shows them as a single list in the order
     * active, daily, novice. The adapter set here replaces the skeleton placeholder.
     */
    private void getUpgradeTask() {
        HttpConnect.getConnect(HttpUrl.getParams(this,
                "https://m.shop.example/qr-consumer-user/userserver/user/getGoldcoinTask"), new HttpCallBack(MemberLevelInfoActivity.this) {
            @Override
            public void onSuccess(String content) {
                if (HttpUrl.setMsgCode(MemberLevelInfoActivity.this, content)) {
                    StopNewWorkReceiver();
                    String activeTask = JsonUtil.getFieldValue(content, "activeTask");
                    String dailyTask = JsonUtil.getFieldValue(content, "dailyTask");
                    String noviceTask = JsonUtil.getFieldValue(content, "noviceTask");
                    List<sysDailyTaskBean> activeTaskList = JsonUtil.parseJsonToList(activeTask, new TypeToken<List<sysDailyTaskBean>>() {
                    }.getType());
                    List<sysDailyTaskBean> dailyTaskList = JsonUtil.parseJsonToList(dailyTask, new TypeToken<List<sysDailyTaskBean>>() {
                    }.getType());
                    List<sysDailyTaskBean> noviceTaskList = JsonUtil.parseJsonToList(noviceTask, new TypeToken<List<sysDailyTaskBean>>() {
                    }.getType());
                    List<sysDailyTaskBean> sysDailyTaskBeanList = new ArrayList<>();
                    sysDailyTaskBeanList.addAll(activeTaskList);
                    sysDailyTaskBeanList.addAll(dailyTaskList);
                    sysDailyTaskBeanList.addAll(noviceTaskList);
                    sup_activeTask.setAdapter(new sysDailyTaskAdapter(MemberLevelInfoActivity.this, sysDailyTaskBeanList));
                }
            }
        });
    }

    /**
     * Each level from 1 to 9 fills its own 10-point band of the bar, moving linearly between that
     * level's start and end growth values. Level 1 covers 0–500, level 2 covers 500–2000, then
     * 2000–10000, 10000–50000, 50000–200000, 200000–1000000, 1000000–5000000, 5000000–20000000,
     * and 20000000–100000000 for level 9. For example, level 3 with 6000 gives
     * (6000−2000)/8000*10+20 = 25. Level 10 is fixed at 100, and any other level leaves 0.
     */
    private void upgradeRules(int level, float experience) { //成长等级
        float Progress = 0;
        if (level == 1) {
            Progress = experience / 500 * 10;
        } else if (level == 2) {
            Progress = (experience - 500) / 1500 * 10 + 10;
        } else if (level == 3) {
            Progress = (experience - 2000) / 8000 * 10 + 20;
        } else if (level == 4) {
            Progress = (experience - 10000) / 40000 * 10 + 30;
        } else if (level == 5) {
            Progress = (experience - 50000) / 150000 * 10 + 40;
        } else if (level == 6) {
            Progress = (experience - 200000) / 800000 * 10 + 50;
        } else if (level == 7) {
            Progress = (experience - 1000000) / 4000000 * 10 + 60;
        } else if (level == 8) {
            Progress = (experience - 5000000) / 15000000 * 10 + 70;
        } else if (level == 9) {
            Progress = (experience - 20000000) / 80000000 * 10 + 80;
        } else if (level == 10) {
            Progress = 100;
        }
        hpbv_level.setProgressWithAnimation(Progress);
    }

    /**
     * Binds one task per row. The task name, coin count and button label come straight from the
     * bean, and the count is turned into text by string concatenation.
     */
    class sysDailyTaskAdapter extends SuperBaseAdapter<sysDailyTaskBean> {
        public sysDailyTaskAdapter(Context context, List<sysDailyTaskBean> data) {
            super(context, data);
        }

        @Override
        protected int getItemViewLayoutId(int viewType, sysDailyTaskBean bean) {
            return R.layout.activetask_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, sysDailyTaskBean item, int position) {
            holder.setText(R.id.tv_item_desc, item.getTaskName());
            holder.setText(R.id.tv_item_gold, item.getGoldcoinCount() + "");
            TextView tv_item = holder.getView(R.id.tv_item);
            tv_item.setText(item.getButtonName());
            // The status is captured when the row is bound. Status 0 gets the incomplete-style
            // background. A click on a status-1 row returns without navigating, while any other
            // status opens the task target using buttonType, parameter and url.
            final int TaskRecordStatus = item.getTaskRecordStatus();
            //0未完成，1已完成
            if (TaskRecordStatus == 0) {
                tv_item.setBackground(MemberLevelInfoActivity.this.getResources().getDrawable(R.drawable.bt_memberlevelinfo_item_shape1));
            }
            tv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TaskRecordStatus == 1) {
                        return;
                    }
                    Global.PageToGo(MemberLevelInfoActivity.this, item.getButtonType(),
                            item.getParameter(), item.getUrl());
                }
            });
        }
    }
}
