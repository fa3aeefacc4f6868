/*
 * Runs the daily tasks page, which covers a seven-day sign-in streak with fixed gold rewards plus
 * three lists of tasks. initData sends two independent requests: getSignInfo fills the balance and
 * the sign-in grid, and getGoldcoinTask fills the active, daily and novice task lists. Tapping
 * sign-in calls signIn, which opens a result page with the reward and then reloads the sign-in
 * info. A task button routes through Global.PageToGo, and returning with RESULT_OK reloads the
 * task lists so finished tasks change state. initData uses views found in initView, so initView
 * must run first.
 */
package com.brabenia.project.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.adapter.sysSignInAdapter;
import com.brabenia.project.bean.sysDailyTaskBean;
import com.brabenia.project.bean.sysSignInBean2;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.SortUtil;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：每日任务 页面
 */
public class DailyTasksActivity extends BaseActivity {

    private TextView tv_pageTitle, tv_desc;
    private ImageView iv_back;
    private RelativeLayout rl_header;
    private NestedScrollView sv_page;

    /**
     * Reward for each day of the streak, doubling each day: index i is day i + 1. There are seven
     * entries, matching the seven-column grid, so the streak fills one row.
     */
    private int[] golds = {10, 20, 40, 80, 160, 320, 640};
    private TextView tv_gold, tv_experience, tv_signin, tv_activityTaskTitle, tv_dailyTask, tv_noviceTask;
    private SuperRecyclerView rv_signIn;
    private RecyclerView rv_activeTask;
    private RecyclerView rv_dailyTask;
    private RecyclerView rv_noviceTask;
    /**
     * Gold balance from the latest sign-in info response.
     */
    private int gold;

    /**
     * -1 until a task button is tapped; it then holds that task's id.
     */
    private int TaskId = -1;

    @Override
    protected int initLayout() {
        Global.setStatusTextWhite(this);
        return R.layout.activity_dailytasks;
    }

    /**
     * 重新设置view中的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the task lists are reloaded here; the sign-in grid and balance keep their last
        // values.
        if (resultCode == RESULT_OK) {
            //返回到该页面时刷新任务状态
            getGoldcoinTask();
        }
    }

    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        tv_desc = findViewById(R.id.tv_desc);
        iv_back = findViewById(R.id.iv_back);
        rl_header = findViewById(R.id.rl_header);
        sv_page = findViewById(R.id.sv_page);
        tv_gold = findViewById(R.id.tv_gold);
        tv_experience = findViewById(R.id.tv_experience);
        tv_signin = findViewById(R.id.tv_signin);
        rv_signIn = findViewById(R.id.rv_signIn);
        rv_activeTask = findViewById(R.id.rv_activeTask);
        rv_dailyTask = findViewById(R.id.rv_dailyTask);
        rv_noviceTask = findViewById(R.id.rv_noviceTask);
        tv_activityTaskTitle = findViewById(R.id.tv_activityTaskTitle);
        tv_dailyTask = findViewById(R.id.tv_dailyTask);
        tv_noviceTask = findViewById(R.id.tv_noviceTask);
    }

    @Override
    public void initData() {
        tv_pageTitle.setText("每日任务");
        tv_desc.setText("金币明细");
        tv_pageTitle.setTextColor(Color.parseColor("#ffffff"));
        tv_desc.setTextColor(Color.parseColor("#ffffff"));
        iv_back.setImageResource(R.mipmap.left_white);
        rl_header.setBackgroundColor(Color.parseColor("#FA0837"));
        // Seven columns put the seven entries of golds on a single row.
        rv_signIn.setLayoutManager(new GridLayoutManager(this, 7));
        rv_signIn.setRefreshEnabled(false);
        rv_signIn.setLoadMoreEnabled(false);
        // The page's NestedScrollView does the scrolling, so the grid's own nested scrolling, pull
        // refresh and load more are all turned off.
        rv_signIn.setNestedScrollingEnabled(false);
        rv_activeTask.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_dailyTask.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_noviceTask.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The two requests are independent, so their responses may arrive in either order.
        getSignInfo();
        getGoldcoinTask();
    }

    @Override
    public void initEvent() {
        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(Router.getRouterActivity("AccountActivity"));
            }
        });
        tv_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }


    /**
     * Reads the balance, experience and streak length from the response's data object and builds
     * one cell per entry of golds. A cell is flagged as signed when its index is below
     * signInCount. For example, signInCount 3 flags days 1 to 3 and leaves days 4 to 7 unflagged,
     * and 0 flags none. Integer.parseInt throws if gold or signInCount is missing or not a whole
     * number.
     */
    public void getSignInfo() {
        HttpConnect.getConnect(HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-user/userserver/user/getSignInfo"), new HttpCallBack(this) {

            @Override
            public void onSuccess(String s) {
                if (HttpUrl.setMsgCode(DailyTasksActivity.this, s)) {
                    // The page stays hidden until the sign-in info has loaded.
                    sv_page.setVisibility(View.VISIBLE);
                    String data = JsonUtil.getFieldValue(s, "data");
                    String experience = JsonUtil.getFieldValue(data, "experience");
                    gold = Integer.parseInt(JsonUtil.getFieldValue(data, "gold"));
                    int signInCount = Integer.parseInt(JsonUtil.getFieldValue(data, "signInCount"));
                    tv_gold.setText(gold + "");
                    tv_experience.setText(experience + "");
                    List<sysSignInBean2> list = new ArrayList<>();
                    for (int i = 0; i < golds.length; i++) {
                        sysSignInBean2 bean = new sysSignInBean2();
                        if (i < signInCount) {
                            bean.setFlag(true);
                        } else {
                            bean.setFlag(false);
                        }
                        bean.setGold(golds[i]);
                        list.add(bean);
                    }
                    // Each call builds a new adapter, replacing the whole grid.
                    rv_signIn.setAdapter(new sysSignInAdapter(DailyTasksActivity.this, list));
                }
            }
        });
    }

    /**
     * Sends the sign-in request. On success it passes the new streak length and that day's reward
     * to the sign-in result page, then reloads the grid and the balance.
     */
    public void signIn() {
        HttpConnect.getConnect(HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-user/userserver/user/signIn"), new HttpCallBack(this) {

            @Override
            public void onSuccess(String s) {
                if (HttpUrl.setMsgCode(DailyTasksActivity.this, s)) {
                    String data = JsonUtil.getFieldValue(s, "data");
                    String signInCount = JsonUtil.getFieldValue(data, "signInCount");
                    Bundle bundle = new Bundle();
                    bundle.putString("signInCount", signInCount);
                    // The reward shown is for the day just signed. With signInCount 1 it is
                    // golds[0], which is 10, and a count above 7 gives the day-7 reward.
                    bundle.putInt("gold", golds[Math.min(Integer.valueOf(signInCount), golds.length) - 1]);
                    openActivity(Router.getRouterActivity("SigninActivity"), bundle);
                    //签到成功重新刷新View
                    getSignInfo();
                }
            }
        });
    }

    /**
     * 获取各种任务的信息
     */
    public void getGoldcoinTask() {
        // All three task groups come from one response and are parsed, sorted and bound the same
        // way.
        HttpConnect.getConnect(HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-user/userserver/user/getGoldcoinTask"), new HttpCallBack(this) {

            @Override
            public void onSuccess(String s) {
                if (HttpUrl.setMsgCode(DailyTasksActivity.this, s)) {
                    StopNewWorkReceiver();
                    List<sysDailyTaskBean> beans = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(s, "activeTask"), new TypeToken<List<sysDailyTaskBean>>() {
                    }.getType());
                    // An empty list leaves that section's title visibility and any earlier adapter
                    // as they were.
                    if (beans.size() != 0) {
                        tv_activityTaskTitle.setVisibility(View.VISIBLE);
                        //对活动任务进行排序
                        SortUtil.sysIconMenuSort2(beans);
                        rv_activeTask.setAdapter(new sysDailyTaskAdapter(DailyTasksActivity.this, beans));
                    }


                    List<sysDailyTaskBean> dailyTaskBeans = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(s, "dailyTask"), new TypeToken<List<sysDailyTaskBean>>() {
                    }.getType());
                    if (dailyTaskBeans.size() != 0) {
                        tv_dailyTask.setVisibility(View.VISIBLE);
                        //对每日任务进行排序
                        SortUtil.sysIconMenuSort2(dailyTaskBeans);
                        rv_dailyTask.setAdapter(new sysDailyTaskAdapter(DailyTasksActivity.this, dailyTaskBeans));
                    }

                    List<sysDailyTaskBean> noviceTask = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(s, "noviceTask"), new TypeToken<List<sysDailyTaskBean>>() {
                    }.getType());
                    if (noviceTask.size() != 0) {
                        tv_noviceTask.setVisibility(View.VISIBLE);
                        //对新手任务进行排序
                        SortUtil.sysIconMenuSort2(noviceTask);
                        rv_noviceTask.setAdapter(new sysDailyTaskAdapter(DailyTasksActivity.this, noviceTask));
                    }
                }
            }
        });
    }

    /**
     * Binds one task row with its name, its reward, and a button whose style and click depend on
     * the task's record status and id.
     */
    class sysDailyTaskAdapter extends SuperBaseAdapter<sysDailyTaskBean> {
        public sysDailyTaskAdapter(Context context, List<sysDailyTaskBean> data) {
            super(context, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, final sysDailyTaskBean item, int position) {
            holder.setText(R.id.tv_item_desc, item.getTaskName());
            holder.setText(R.id.tv_item_gold, "+" + item.getGoldcoinCount());
            final TextView tv_item = holder.getView(R.id.tv_item);
            tv_item.setText(item.getButtonName());
            // A status of 0, or a task id of 5, gets shape1; any other row gets shape0. For
            // example, status 1 with id 3 gets shape0, while status 1 with id 5 gets shape1.
            if (item.getTaskRecordStatus() == 0 || item.getTaskId() == 5) {
                tv_item.setBackground(getResources().getDrawable(R.drawable.bt_dailytask_item_shape1));
            } else {
                tv_item.setBackground(getResources().getDrawable(R.drawable.bt_dailytask_item_shape0));
            }
            // 设置点击事件
            tv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageUtils.showLog(new Gson().toJson(item));
                    // The id is stored before any routing, including for finished tasks that go
                    // nowhere.
                    TaskId = item.getTaskId();
                    //如果任务的status为1时，说明该任务已完成，不再操作
                    if (item.getTaskRecordStatus() == 1 && item.getTaskId() != 5) {
                    } else {
                        //否则根据标注的数据跳转至相关页面
                        Global.PageToGo(DailyTasksActivity.this, item.getButtonType(), item.getParameter(), item.getUrl());
                    }
                }
            });
        }

        @Override
        protected int getItemViewLayoutId(int position, sysDailyTaskBean item) {
            return R.layout.activetask_item;
        }
    }
}
