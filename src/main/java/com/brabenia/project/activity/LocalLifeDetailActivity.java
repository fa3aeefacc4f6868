/*
 * Shows one local life offer and lets the user grab it. initData reads proNo and eventId from the
 * intent extras and stores them in fields. It then requests the detail, which fills the banner,
 * stock progress, prices, times and shop info and keeps the phone number in deptPhone, and
 * requests the comments for page pageNo. The shop phone icon asks for CALL_PHONE and then dials
 * deptPhone. The buy button runs BuyGoods, which starts getBuyGoodsResult on an accepted reply.
 * getBuyGoodsResult calls itself again while the server answers "0", offers a retry through
 * BuyGoods on "-1" and shows a success prompt for any other answer.
 */
package com.brabenia.project.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabenia.project.R;
import com.brabenia.project.utils.DateUtil;
import com.brabenia.project.utils.GlideImageLoader;
import com.brabenia.project.utils.HttpUrl;
import com.shenl.utils.MyCallback.DialogCallBack;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyCallback.PermissionListener;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.PhoneUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.view.MyExpandableListView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class LocalLifeDetailActivity extends BaseActivity {

    private ImageView iv_back;
    private Banner banner;
    private TextView tv_proName;
    private TextView tv_eventDescription;
    private TextView tv_eventAmount;
    private TextView tv_retailAmount;
    private TextView tv_buyQuantity;
    private TextView tv_stockQuantity;
    private TextView tv_time;
    private TextView tv_eventRules;
    private TextView tv_eventName;
    private ProgressBar pb_progress;
    private TextView tv_useTime;
    private ImageView iv_deptPicUrl;
    private TextView tv_deptName;
    private TextView tv_deptCharacteristic;
    private ImageView iv_deptPhone;
    private TextView tv_buyGoods;
    private TextView tv_address;
    private MyExpandableListView elv_comment;

    /**
     * Set from the intent extras in initData and reused by the detail, buy, result and comment
     * requests.
     */
    private String proNo;
    private String eventId;
    /**
     * Comment page that getEventDiscuss sends as a decimal string through string concatenation, so
     * 1 becomes "1".
     */
    private int pageNo=1;
    /**
     * Filled by the detail reply and null until that reply arrives. The call button dials whatever
     * value it holds at tap time.
     */
    private String deptPhone;

    @Override
    public void initView() {
        iv_back=findViewById(R.id.iv_back);
        banner = findViewById(R.id.banner);
        tv_proName = findViewById(R.id.tv_proName);
        tv_eventDescription = findViewById(R.id.tv_eventDescription);
        tv_eventAmount = findViewById(R.id.tv_eventAmount);
        tv_retailAmount = findViewById(R.id.tv_retailAmount);
        tv_buyQuantity = findViewById(R.id.tv_buyQuantity);
        tv_stockQuantity = findViewById(R.id.tv_stockQuantity);
        tv_time = findViewById(R.id.tv_time);
        tv_eventRules = findViewById(R.id.tv_eventRules);
        tv_eventName = findViewById(R.id.tv_eventName);
        pb_progress = findViewById(R.id.pb_progress);
        tv_useTime = findViewById(R.id.tv_useTime);
        iv_deptPicUrl = findViewById(R.id.iv_deptPicUrl);
        tv_deptName = findViewById(R.id.tv_deptName);
        tv_deptCharacteristic = findViewById(R.id.tv_deptCharacteristic);
        iv_deptPhone = findViewById(R.id.iv_deptPhone);
        tv_buyGoods = findViewById(R.id.tv_buyGoods);
        tv_address = findViewById(R.id.tv_address);
        elv_comment = findViewById(R.id.elv_comment);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Both extras are cast to String. The fields must be set here, before getEventDiscuss
        // runs, because that method reads the fields rather than taking parameters.
        proNo = (String) bundle.get("proNo");
        eventId = (String) bundle.get("eventId");
        // The detail request goes out first, but its callback runs later, so the strikethrough and
        // comment request below do not wait for it.
        getLocalLifeDetail(proNo, eventId);

        // 设置原价中间删除线
        tv_retailAmount.getPaint().setFlags(tv_retailAmount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // 获取活动评论
        getEventDiscuss();
    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_deptPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
                // The call is placed only from onGranted, after the CALL_PHONE permission has been
                // granted.
                getPermissions(LocalLifeDetailActivity.this, permissions, new PermissionListener(LocalLifeDetailActivity.this) {
                    @Override
                    public void onGranted() {
                        PhoneUtils.callPhone(LocalLifeDetailActivity.this, deptPhone); // 拨打电话
                    }
                });
            }
        });

        tv_buyGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the proNo and eventId fields set in initData.
                BuyGoods(proNo, eventId);
            }
        });
    }

    /**
     * 本地生活商品详情
     */
    public void getLocalLifeDetail(String proNo, String eventId) {
        String url = "https://m.app.example/qr-consumer-homepage/homepageserver/homepage/getLocalLifeDetail";
        RequestParams params = HttpUrl.getParams(this, url);
        params.addBodyParameter("proNo", proNo);
        params.addBodyParameter("eventId", eventId);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {

                // The return value is not used, so the fields below are filled from the reply
                // whatever setMsgCode reports.
                HttpUrl.setMsgCode(LocalLifeDetailActivity.this, result);

                // Every later field is read from this data object, not from the top-level reply.
                String jsonStr = JsonUtil.getFieldValue(result, "data");

                // 商品图片
                String eventPic1Url = JsonUtil.getFieldValue(jsonStr, "eventPic1Url");
                // String.split drops trailing empty strings, so "a.jpg,b.jpg," gives two banner
                // pages and "a.jpg" gives one.
                String[] url_arr = eventPic1Url.split(",");
                List<String> eventPic1UrlList = new ArrayList<>();
                for (int i = 0; i < url_arr.length; i++) {
                    String eventPic1 = url_arr[i];
                    eventPic1UrlList.add(eventPic1);
                }
                // The images, the loader, autoplay and the 4000 ms delay are all set before
                // start(), so the banner begins with this configuration.
                banner.setImages(eventPic1UrlList);
                banner.setImageLoader(new GlideImageLoader());
                banner.isAutoPlay(true);
                banner.setDelayTime(4000); // 设置轮播时间
                banner.start();

                // 标题
                String eventName = JsonUtil.getFieldValue(jsonStr, "eventName");
                tv_eventName.setText(eventName);

                // 设置进度值
                String buyQuantity = JsonUtil.getFieldValue(jsonStr, "buyQuantity");
                String stockQuantity = JsonUtil.getFieldValue(jsonStr, "stockQuantity");

                // The maximum is bought plus stock and the progress is bought. For example, 30
                // bought and 70 in stock give a maximum of 100 with 30 filled, so the bar is 30%
                // full.
                pb_progress.setMax(Integer.parseInt(buyQuantity) + Integer.parseInt(stockQuantity)); // 设置进度条的最大值
                pb_progress.setProgress(Integer.parseInt(buyQuantity)); // 设置当前值


                String proName = JsonUtil.getFieldValue(jsonStr, "proName");
                tv_proName.setText(proName);

                String eventDescription = JsonUtil.getFieldValue(jsonStr, "eventDescription");
                tv_eventDescription.setText(eventDescription);

                String eventAmount = JsonUtil.getFieldValue(jsonStr, "eventAmount");
                tv_eventAmount.setText(eventAmount);

                String retailAmount = JsonUtil.getFieldValue(jsonStr, "retailAmount");
                // Shown after the prefix 原价￥ and struck through by the paint flag set in initData.
                tv_retailAmount.setText("原价￥" + retailAmount);

                String shopUnit = JsonUtil.getFieldValue(jsonStr, "shopUnit");
                // Both counts are followed by the shopUnit text. For example, 30 with the unit 份
                // gives 已抢购30份.
                tv_buyQuantity.setText("已抢购" + buyQuantity + shopUnit);
                tv_stockQuantity.setText("库存量" + stockQuantity + shopUnit);

                String startTime = JsonUtil.getFieldValue(jsonStr, "startTime");
                String endTime = JsonUtil.getFieldValue(jsonStr, "endTime");
                // Start and end times are each converted by millisToDate and joined with "至".
                tv_time.setText(DateUtil.millisToDate(startTime) + "至" + DateUtil.millisToDate(endTime));

                String eventRules = JsonUtil.getFieldValue(jsonStr, "eventRules");
                tv_eventRules.setText(eventRules);

                // 使用时间
                String useTime = JsonUtil.getFieldValue(jsonStr, "useTime");
                tv_useTime.setText(useTime);

                String deptPicUrl = JsonUtil.getFieldValue(jsonStr, "deptPicUrl");
                FileUtils.setIvBitmap(LocalLifeDetailActivity.this, deptPicUrl, iv_deptPicUrl);

                String deptName = JsonUtil.getFieldValue(jsonStr, "deptName");
                tv_deptName.setText(deptName);

                String deptCharacteristic = JsonUtil.getFieldValue(jsonStr, "deptCharacteristic");
                tv_deptCharacteristic.setText(deptCharacteristic);

                // Stored but not shown. Only the phone icon's listener reads it.
                deptPhone = JsonUtil.getFieldValue(jsonStr, "deptPhone");

                String address = JsonUtil.getFieldValue(jsonStr, "address");
                tv_address.setText(address);
            }
        });
    }

    /**
     * 抢购商品
     */
    public void BuyGoods(final String proNo, final String eventId) {
        String url = "https://m.app.example/qr-consumer-homepage/homepageserver/goods/buyGoods";
        RequestParams params = HttpUrl.getParams(this, url);
        params.addBodyParameter("proNo", proNo);
        params.addBodyParameter("eventId", eventId);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                // Result polling starts only when setMsgCode accepts the purchase reply.
                if (HttpUrl.setMsgCode(LocalLifeDetailActivity.this, result)) {
                    getBuyGoodsResult(proNo, eventId);
                }
            }
        });
    }

    /**
     * 抢购结果
     */
    public void getBuyGoodsResult(final String proNo, final String eventId) {
        // Each call shows its own progress dialog. This call's callback dismisses it in every
        // branch and again in onFinished.
        final ProgressDialog progressDialog = PageUtils.showDialog(LocalLifeDetailActivity.this, "玩命抢购中……");

        String url = "https://m.app.example/qr-consumer-homepage/homepageserver/goods/getBuyGoodsResult";
        RequestParams params = HttpUrl.getParams(this, url);
        params.addBodyParameter("proNo", proNo);
        params.addBodyParameter("eventId", eventId);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                // data is a top-level field of the reply. Here setMsgCode is not consulted before
                // the value is checked.
                String data = JsonUtil.getFieldValue(result, "data");

                // The three checks are exclusive: "-1" offers a retry, "0" polls again, and any
                // other value counts as success.
                if ("-1".equals(data)) {
                    progressDialog.dismiss();
                    PageUtils.showAlertDialog(LocalLifeDetailActivity.this, "系统提示", "抢购失败，是否继续抢购该商品", new DialogCallBack() {
                        @Override
                        public void onPositiveButton() {
                            // A retry restarts the whole flow with a new buy request, which leads
                            // to result polling again if it is accepted.
                            BuyGoods(proNo, eventId);
                        }
                    });
                }

                if ("0".equals(data)) {
                    // 下一次查询会显示新的进度框
                    progressDialog.dismiss();
                    // Calls itself right away with no delay, so polling goes on until the server
                    // returns something other than "0".
                    getBuyGoodsResult(proNo, eventId); // 轮询结果
                }

                if (!"0".equals(data) && !"-1".equals(data)) {
                    progressDialog.dismiss();
                    // Confirming only shows a toast with the text 去支付.
                    PageUtils.showAlertDialog(LocalLifeDetailActivity.this, "系统提示", "恭喜你，抢购成功是否立即付款？", new DialogCallBack() {
                        @Override
                        public void onPositiveButton() {
                            // 去支付
                            PageUtils.showToast(LocalLifeDetailActivity.this, "去支付");
                        }
                    });
                }
            }

            @Override
            public void onFinished() {
                // Closes the dialog once the request ends. Calling dismiss on a dialog that is
                // already dismissed has no effect.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 查询活动评论
     */
    public void getEventDiscuss() {
        String url = "https://m.app.example/qr-consumer-homepage/homepageserver/goods/getEventDiscuss";
        RequestParams params = HttpUrl.getParams(this, url);
        // Reads the fields set in initData, so this request depends on them being assigned first.
        params.addBodyParameter("proNo", proNo);
        params.addBodyParameter("eventId", eventId);
        params.addBodyParameter("pageNo", pageNo + "");
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(LocalLifeDetailActivity.this, result)) {
                    StopNewWorkReceiver(); // 停止加载

                }
            }
        });
    }

    class MyAdapter extends BaseExpandableListAdapter{

        @Override
        public int getGroupCount() {
            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    @Override
    protected int initLayout() {
        // Layout that holds every view looked up in initView.
        return R.layout.activity_locallifedetail;
    }
}
