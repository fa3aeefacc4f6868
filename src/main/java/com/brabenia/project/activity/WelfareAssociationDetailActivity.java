/*
 * Shows one welfare event's details, lets a logged-in user claim its task, and tracks that claim.
 * initData reads the event id from the launching intent and starts two requests. getWelfareById
 * fills the product fields and the horizontal step strip. getWelfareTaskList, sent only when a
 * token is stored, finds an existing claim. The claim button's own text holds the page state:
 * toGoGet opens the claim dialog, whose confirm calls goAndGetTask, and toFinish opens the
 * progress screen. Claim id, end time, time limit and url are kept in fields so either path sends
 * the progress screen the same extras, and an OK result from it closes this page.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.LqStepBean;
import com.brabenia.project.bean.WelfareEventBean;
import com.brabenia.project.bean.WelfareGetTaskBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.VerCode;
import com.brabenia.project.view.NiceImageView;
import com.brabenia.project.view.TimeDataView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.DateUtils;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.bean.TimeBean;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class WelfareAssociationDetailActivity extends BaseActivity {
    private Button bt_goGet;
    private Button bt_share;
    /**
     * Only one countdown exists at a time; LimitedTime cancels the previous one before starting a
     * new one, and onDestroy cancels the last.
     */
    private CountDownTimer Timer;
    /**
     * Event link copied from the details response and passed on to the progress screen; it stays
     * null until getWelfareById succeeds.
     */
    private String url;
    private TextView tv_name;
    private TextView tv_makeMoney;
    private TextView tv_goodsDescription;
    private TextView tv_buyQuantity;
    private TextView tv_stockQuantity;
    private TextView tv_timeLimit;
    private TextView tv_endTimeString;
    private TextView tv_proDescription;
    private TimeDataView tdv_time;
    private ImageView iv_goodsPic;
    private LinearLayout ll_time;
    private RecyclerView sup_list;
    /**
     * Task time limit in hours as sent by the server, shown split into days and hours and passed
     * on to the progress screen.
     */
    private int timeLimit;
    private int eventId;
    /**
     * The click handler compares the button text with these two labels, so the text the button
     * shows decides what a click does.
     */
    private String toGoGet="去领取";
    private String toFinish="去完成";
    /**
     * Request code matched in onActivityResult to recognise the progress screen's result.
     */
    private int REQUEST_RECEIVINGPROGRESS = 100;
    /**
     * Claim end time in epoch milliseconds, set by either the task list or a new claim, and used
     * as the countdown target.
     */
    private  long taskEndTime;
    /**
     * Id of the claimed task, taken from the first entry of the task list or from the claim
     * response.
     */
    private  int id;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Timer!=null){
            Timer.cancel();
        }
    }

    @Override // com.shenl.utils.activity.BaseActivity
    protected int initLayout() {
        Global.setStatusTextWhite(this);
        return R.layout.activity_welfareassociationdetail;
    }

    @Override // com.shenl.utils.activity.BaseActivity
    public void initView() {
        findViewById(R.id.rl_header).setBackgroundColor(ContextCompat.getColor(this, R.color.themeTitle));
        this.iv_goodsPic = findViewById(R.id.iv_goodsPic);
        this.tv_name = findViewById(R.id.tv_name);
        this.tv_makeMoney = findViewById(R.id.tv_makeMoney);
        this.tv_goodsDescription = findViewById(R.id.tv_goodsDescription);
        this.tv_buyQuantity = findViewById(R.id.tv_buyQuantity);
        this.tv_stockQuantity = findViewById(R.id.tv_stockQuantity);
        this.tv_timeLimit = findViewById(R.id.tv_timeLimit);
        this.tv_endTimeString = findViewById(R.id.tv_endTimeString);
        this.tv_proDescription = findViewById(R.id.tv_proDescription);
        this.sup_list = findViewById(R.id.sup_list);
        this.ll_time = findViewById(R.id.ll_time);
        this.tdv_time = findViewById(R.id.tdv_time);
        this.bt_share = findViewById(R.id.bt_share);
        this.bt_goGet = findViewById(R.id.bt_goGet);
    }

    @Override // com.shenl.utils.activity.BaseActivity
    public void initData() {
        // Header views are found here, not in initView, because they only need their text, colour
        // and icon set once.
        TextView tvPageTitle = findViewById(R.id.tv_pageTitle);
        ImageView ivBack = findViewById(R.id.iv_back);
        // Throws if the intent carries no extras; a bundle without the key gives 0, and that 0 is
        // then sent in every request.
        this.eventId = getIntent().getExtras().getInt("eventId");
        tvPageTitle.setText("福利详情");
        tvPageTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        ivBack.setImageResource(R.mipmap.left_white);
        // Nested scrolling is off so the strip does not take scroll gestures from the enclosing
        // page.
        this.sup_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.sup_list.setNestedScrollingEnabled(false);
        // A claim can only be looked up for a logged-in user, so without a token the button goes
        // straight to the claim label.
        if (!TextUtils.isEmpty(SPutils.getString(this, "token", ""))) {
            getWelfareTaskList();
        } else {
            bt_goGet.setText(toGoGet);
        }
        // Details load whether or not a token exists, so this runs on both branches.
        getWelfareById();
    }

    @Override // com.shenl.utils.activity.BaseActivity
    public void initEvent() {
        this.bt_goGet.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {

                if (bt_goGet.getText().toString().equals(toGoGet)){
                    showGetDialog();
                }else if (bt_goGet.getText().toString().equals(toFinish)){
                    // Reopens the progress screen for an existing claim with the same extras that
                    // goAndGetTask sends.
                    Intent intent = new Intent(WelfareAssociationDetailActivity.this, Router.getRouterActivity("ReceivingProgressActivity"));
                    Bundle bundle = new Bundle();
                    bundle.putInt("eventId", eventId);
                    bundle.putInt("timeLimit", timeLimit);
                    bundle.putLong("taskEndTime", taskEndTime);
                    bundle.putString("url", url);
                    bundle.putInt("id", id);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,REQUEST_RECEIVINGPROGRESS);
                }
            }
        });
    }

    /**
     * Looks for a claim this user already holds on the event; only the first returned task is
     * used.
     */
    public void getWelfareTaskList(){
        String URL = "https://m.welfare.example/qr-consumer-homepage/homepageserver/homepage/getWelfareTaskList?eventId=" + eventId;
        HttpConnect.getConnect(HttpUrl.getParams(this, URL), new HttpCallBack(this) {
            @Override // com.shenl.utils.MyCallback.HttpCallBack
            public void onSuccess(String result) {
                // Every response below is handled only when setMsgCode accepts its status;
                // otherwise nothing on the page changes.
                if (HttpUrl.setMsgCode(WelfareAssociationDetailActivity.this, result)) {
                    String dataResult = JsonUtil.getFieldValue(result, "data");
                    List<WelfareGetTaskBean> bean = JsonUtil.parseJsonToList(dataResult,new TypeToken<List<WelfareGetTaskBean>>() {}.getType());
                    // A null or empty list means no claim yet, so the button offers claiming;
                    // otherwise the countdown to the first task's end time is shown.
                    if (bean!=null && bean.size()>0){
                        ll_time.setVisibility(View.VISIBLE);
                        taskEndTime = bean.get(0).getTaskEndTime();
                        id =bean.get(0).getId();
                        LimitedTime(taskEndTime+"",tdv_time);
                        bt_goGet.setText(toFinish);
                    }else{
                        bt_goGet.setText(toGoGet);
                    }
                }
            }
        });
    }

    /**
     * Loads the event's product details and up to nine instruction steps into the page.
     */
    public void getWelfareById() {
        HttpConnect.getConnect(HttpUrl.getParams(this, "https://m.welfare.example/qr-consumer-homepage/homepageserver/homepage/getWelfareById?eventId=" + this.eventId), new HttpCallBack(this) {
            @Override // com.shenl.utils.MyCallback.HttpCallBack
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(WelfareAssociationDetailActivity.this, result)) {
                    StopNewWorkReceiver();
                    String dataResult = JsonUtil.getFieldValue(result, "data");
                    WelfareEventBean bean = JsonUtil.parseJsonToBean(dataResult, WelfareEventBean.class);
                    // The parsed bean is used without a null check, so a missing data field would
                    // throw here.
                    FileUtils.setIvBitmap(WelfareAssociationDetailActivity.this, bean.getGoodsPic1Url(), iv_goodsPic);
                    tv_name.setText(bean.getGoodsName());
                    // commissionIsShow decides whether the earnings text is shown, and the text is
                    // only set when it returns true.
                    if (VerCode.commissionIsShow(WelfareAssociationDetailActivity.this,tv_makeMoney,Double.valueOf(bean.getAmount()))){
                        tv_makeMoney.setText("赚"+bean.getAmount() + "元");
                    }
                    tv_goodsDescription.setText(bean.getGoodsDescription());
                    tv_buyQuantity.setText(bean.getBuyQuantity() + "");
                    tv_stockQuantity.setText(bean.getStockQuantity() + "");
                    timeLimit = bean.getTimeLimit();
                    // Hours above 24 are split into days and leftover hours: 50 gives 50/24 = 2
                    // days and 50%24 = 2 hours, and 48 gives just 2 days. Exactly 24 fails the
                    // test and stays as 24 hours.
                    if (timeLimit > 24) {
                        if (timeLimit % 24 == 0) {
                            tv_timeLimit.setText((timeLimit / 24) + "天");
                        } else {
                            tv_timeLimit.setText((timeLimit / 24) + "天" + (timeLimit % 24) + "小时");
                        }
                    } else {
                        tv_timeLimit.setText(timeLimit + "小时");
                    }
                    // Keeps only the text before the first space; a value with no space is shown
                    // whole.
                    tv_endTimeString.setText(bean.getEndTimeString().split(" ")[0]);
                    url = bean.getUrl();
                    // Replaces literal backslash-n sequences in the text with real line breaks.
                    tv_proDescription.setText(bean.getProDescription().replace("\\n", "\n"));
                    // Steps with an empty description are skipped even if they have a picture, so
                    // the list holds only filled steps in order 1 to 9. If only steps 2 and 5 are
                    // filled, positions 0 and 1 hold those two.
                    final List<LqStepBean> data = new ArrayList<>();
                    if (!TextUtils.isEmpty(bean.getDescription1())) {
                        LqStepBean listBean = new LqStepBean();
                        listBean.setDescription(bean.getDescription1());
                        listBean.setPicUrl(bean.getPic1Url());
                        data.add(listBean);
                    }
                    if (!TextUtils.isEmpty(bean.getDescription2())) {
                        LqStepBean listBean2 = new LqStepBean();
                        listBean2.setDescription(bean.getDescription2());
                        listBean2.setPicUrl(bean.getPic2Url());
                        data.add(listBean2);
                    }
                    if (!TextUtils.isEmpty(bean.getDescription3())) {
                        LqStepBean listBean3 = new LqStepBean();
                        listBean3.setDescription(bean.getDescription3());
                        listBean3.setPicUrl(bean.getPic3Url());
                        data.add(listBean3);
                    }
                    if (!TextUtils.isEmpty(bean.getDescription4())) {
                        LqStepBean listBean4 = new LqStepBean();
                        listBean4.setDescription(bean.getDescription4());
                        listBean4.setPicUrl(bean.getPic4Url());
                        data.add(listBean4);
                    }
                    if (!TextUtils.isEmpty(bean.getDescription5())) {
                        LqStepBean listBean5 = new LqStepBean();
                        listBean5.setDescription(bean.getDescription5());
                        listBean5.setPicUrl(bean.getPic5Url());
                        data.add(listBean5);
                    }
                    if (!TextUtils.isEmpty(bean.getDescription6())) {
                        LqStepBean listBean6 = new LqStepBean();
                        listBean6.setDescription(bean.getDescription6());
                        listBean6.setPicUrl(bean.getPic6Url());
                        data.add(listBean6);
                    }
                    if (!TextUtils.isEmpty(bean.getDescription7())) {
                        LqStepBean listBean7 = new LqStepBean();
                        listBean7.setDescription(bean.getDescription7());
                        listBean7.setPicUrl(bean.getPic7Url());
                        data.add(listBean7);
                    }
                    if (!TextUtils.isEmpty(bean.getDescription8())) {
                        LqStepBean listBean8 = new LqStepBean();
                        listBean8.setDescription(bean.getDescription8());
                        listBean8.setPicUrl(bean.getPic8Url());
                        data.add(listBean8);
                    }
                    if (!TextUtils.isEmpty(bean.getDescription9())) {
                        LqStepBean listBean9 = new LqStepBean();
                        listBean9.setDescription(bean.getDescription9());
                        listBean9.setPicUrl(bean.getPic9Url());
                        data.add(listBean9);
                    }
                    // The list is serialised once so each tap can pass the whole set to the
                    // browser along with the tapped index. The index counts the compacted list, so
                    // it matches the JSON.
                    final String stepImages = new Gson().toJson(data);
                    ImageAdapter adapter = new ImageAdapter(WelfareAssociationDetailActivity.this, data);
                    WelfareAssociationDetailActivity.this.sup_list.setAdapter(adapter);
                    adapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                        @Override // com.shenl.utils.superlibrary.adapter.SuperBaseAdapter.OnItemClickListener
                        public void onItemClick(View view, int position) {
                            Bundle bundle = new Bundle();
                            bundle.putString("images", stepImages);
                            bundle.putInt("position", position);
                            bundle.putInt("flag", 1);
                            openActivity(Router.getRouterActivity("BrowseActivity"), bundle);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the claim confirmation dialog; confirm requests the claim and the close icon only
     * dismisses it.
     */
    private void showGetDialog() {
        final Dialog dialog = new Dialog(this);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_welfare_get, null);
        ImageView iv_close= dialogView.findViewById(R.id.iv_close);
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener(){
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The dialog is passed along so it is dismissed only after a successful claim; on
                // failure it stays open.
                goAndGetTask(dialog);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Claims the task on the server, opens the progress screen, and switches this page to its
     * claimed state.
     */
    private void goAndGetTask(final Dialog dialog) {
        HttpConnect.getConnect(HttpUrl.getParams(this, "https://m.welfare.example/qr-consumer-homepage/homepageserver/homepage/goAndGetTask?eventId=" + this.eventId), new HttpCallBack(this) {
            @Override // com.shenl.utils.MyCallback.HttpCallBack
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(WelfareAssociationDetailActivity.this, result)) {
                    String dataResult = JsonUtil.getFieldValue(result, "data");
                    WelfareGetTaskBean bean = JsonUtil.parseJsonToBean(dataResult, WelfareGetTaskBean.class);
                    Intent intent = new Intent(WelfareAssociationDetailActivity.this, Router.getRouterActivity("ReceivingProgressActivity"));
                    Bundle bundle = new Bundle();
                    // Stored in fields so a later toFinish click sends the same id and end time as
                    // this first launch.
                    id =bean.getId();
                    taskEndTime = bean.getTaskEndTime();
                    bundle.putInt("id",id);
                    bundle.putInt("eventId",eventId );
                    bundle.putInt("timeLimit", timeLimit);
                    bundle.putLong("taskEndTime", taskEndTime);
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,REQUEST_RECEIVINGPROGRESS);
                    // This page is updated after starting the progress screen, so going back shows
                    // the countdown and the toFinish label.
                    ll_time.setVisibility(View.VISIBLE);
                    taskEndTime = bean.getTaskEndTime();
                    LimitedTime(taskEndTime+"",tdv_time);
                    bt_goGet.setText(toFinish);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Millis is the end time as an epoch-millisecond string. The timer runs for its distance from
     * now and ticks each second; an end time already past gives no ticks, so the view keeps its
     * earlier values.
     */
    public void LimitedTime(final String Millis, final TimeDataView timeDataView) {
        // Without this cancel, a second call would leave two timers writing to the same view.
        if (this.Timer != null) {
            this.Timer.cancel();
        }
        this.Timer = new CountDownTimer(Long.parseLong(Millis) - System.currentTimeMillis(), 1000L) {
            @Override // android.os.CountDownTimer
            public void onTick(long millisUntilFinished) {
                // Each tick recomputes the remainder from the wall clock and the end time rather
                // than from millisUntilFinished, so a late tick does not shift the display.
                TimeBean bean = DateUtils.TimingData("" + System.currentTimeMillis(), Millis);
                timeDataView.setDay(bean.getDay());
                timeDataView.setHour(bean.getHour());
                timeDataView.setMinute(bean.getMinute());
                timeDataView.setSecond(bean.getSecond());
            }

            @Override // android.os.CountDownTimer
            public void onFinish() {
            }
        }.start();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECEIVINGPROGRESS) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Binds each instruction step to an item in the horizontal strip, showing its picture above
     * its description.
     */
    class ImageAdapter extends SuperBaseAdapter<LqStepBean> {
        private List<LqStepBean> data;

        public ImageAdapter(Context context, List<LqStepBean> data) {
            super(context, data);
            this.data = data;
        }

        @Override // com.shenl.utils.superlibrary.adapter.SuperBaseAdapter
        protected int getItemViewLayoutId(int position, LqStepBean item) {
            return R.layout.welfareeventdetail_item;
        }

        @Override // com.shenl.utils.superlibrary.adapter.SuperBaseAdapter
        protected void convert(BaseViewHolder holder, LqStepBean bean, int position) {
            NiceImageView iv_goodsPic = holder.getView(R.id.iv_goodsPic);
            iv_goodsPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_goodsPic.setCornerTopRightRadius(4);
            iv_goodsPic.setCornerTopLeftRadius(4);
            FileUtils.setIvBitmap(WelfareAssociationDetailActivity.this, bean.getPicUrl(), iv_goodsPic, 200, true);
            holder.setText(R.id.tv_name, bean.getDescription());
        }
    }
}
