/*
 * Shows one task's countdown, a QR code of its link and a form for sending back a text and up to
 * four pictures. The launching Intent supplies the event id, end time, link and record id, which
 * are read in initLayout and must be there before initData starts the timer and draws the QR code.
 * ImageAdapter edits the same list object, imgFileList, that the submit handler reads. Pictures
 * arrive through onActivityResult and are appended to that list. A successful submit returns
 * RESULT_OK to the caller and closes the screen, and onDestroy stops the countdown.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabenia.project.R;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Image;
import com.brabenia.project.utils.OpenWeb;
import com.brabenia.project.view.TimeDataView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.DateUtils;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.QRCode.QRCodeUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.bean.TimeBean;
import com.shenl.utils.http.HttpConnect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ReceivingProgressActivity extends BaseActivity {
    /**
     * Task id sent as "eventId"; it is -1 when the Intent lacks the extra.
     */
    private int eventId;
    /**
     * Absolute end time in epoch milliseconds; LimitedTime subtracts the current time from it, so
     * a missing extra (0) gives a negative length and CountDownTimer finishes at once without
     * ticking.
     */
    private long taskEndTime;
    /**
     * Encoded into the QR image and also opened by the go-to-task button.
     */
    private String url;
    private TimeDataView tdv_time;
    private Button bt_goAndGetTask;
    private ImageView iv_url;
    private EditText et_content;
    private RecyclerView rv_img;
    private Button bt_submit;
    /**
     * Same instance the adapter holds, so pictures added or removed in the grid are exactly the
     * ones the submit handler compresses and uploads.
     */
    private List<File> imgFileList = new ArrayList<>();
    private ImageAdapter imageAdapter;
    /**
     * Caps both the number of pictures kept and the number of grid cells; the add cell disappears
     * once four pictures are present.
     */
    private int maxImage = 4;//图片最大个数
    /**
     * Record id sent as "id"; 0 when the extra is absent.
     */
    private int id;
    //定时器对象
    private CountDownTimer Timer;

    //关闭定时器
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timer stays null if LimitedTime never ran; cancelling stops ticks from writing into
        // views of a destroyed screen.
        if (Timer != null) {
            Timer.cancel();
        }
    }

    @Override
    protected int initLayout() {
        eventId = getIntent().getIntExtra("eventId", -1);
        taskEndTime = getIntent().getLongExtra("taskEndTime", 0);
        url = getIntent().getStringExtra("url");
        id = getIntent().getIntExtra("id", 0);
        return R.layout.activity_receivingprogress;
    }

    @Override
    public void initView() {
        tdv_time = findViewById(R.id.tdv_time);
        bt_goAndGetTask = findViewById(R.id.bt_goAndGetTask);
        et_content = findViewById(R.id.et_content);
        bt_submit = findViewById(R.id.bt_submit);
        iv_url = findViewById(R.id.iv_url);
        rv_img = findViewById(R.id.rv_img);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_pageTitle)).setText("领取与交单");
        //倒计时 -- 显示剩余时间 单位（毫秒）
        LimitedTime(taskEndTime + "", tdv_time);
        //二维码设置
        Bitmap bitmap = QRCodeUtils.createQRCode(url);
        // The bitmap comes from url as read in initLayout, so a missing "url" extra reaches the QR
        // helper as null.
        iv_url.setImageBitmap(bitmap);
        //选择图片显示设置
        rv_img.setLayoutManager(new GridLayoutManager(this, 4));
        rv_img.setNestedScrollingEnabled(false);
        // Passing imgFileList itself, not a copy, is what lets the submit handler see every add
        // and remove.
        imageAdapter = new ImageAdapter(imgFileList);
        rv_img.setAdapter(imageAdapter);

        StopNewWorkReceiver();

    }

    @Override
    public void initEvent() {
        bt_goAndGetTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去任务
                OpenWeb.WebPage(ReceivingProgressActivity.this, url, "");
            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderContent = et_content.getText().toString();
                // The text is not trimmed, so a spaces-only entry passes this check and is sent.
                if (TextUtils.isEmpty(orderContent)) {
                    PageUtils.showToast(ReceivingProgressActivity.this, "交单信息不能为空");
                    return;
                }
                // Kept in a final local so onFinished can dismiss it whatever the outcome.
                final Dialog pdialog = PageUtils.showDialog(ReceivingProgressActivity.this, 6);
                RequestParams requestParams = HttpUrl.getParams(ReceivingProgressActivity.this, "https://m.shop.example/qr-consumer-homepage/homepageserver/homepage/addWelfareOrder");
                requestParams.addBodyParameter("id", id + "");//福利id
                requestParams.addBodyParameter("eventId", eventId + "");//查看任务id
                requestParams.addBodyParameter("orderContent", orderContent);//下单信息
                // Each picture is compressed inside the click handler before the request is sent;
                // with two pictures the fields are pic1Url and pic2Url.
                for (int i = 0; i < imgFileList.size(); i++) {
                    File file_pic = Image.compress(ReceivingProgressActivity.this, imgFileList.get(i).getPath());
                    requestParams.addBodyParameter("pic" + (i + 1) + "Url", file_pic);//图片
                }
                HttpConnect.getConnect(requestParams, new HttpCallBack(ReceivingProgressActivity.this) {
                    @Override
                    public void onSuccess(String data) {
                        // On success the caller gets RESULT_OK with an empty Intent, then this
                        // screen closes; otherwise the raw response text is shown in a dialog and
                        // the form stays as it is.
                        if (HttpUrl.setMsgCode(ReceivingProgressActivity.this, data)) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                            Toast.makeText(ReceivingProgressActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        } else {
                            PageUtils.showDialog(ReceivingProgressActivity.this, data);
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Runs after success or failure, so the progress dialog never stays on
                        // screen.
                        if (pdialog != null) {
                            pdialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 adds a picture.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // addItem ignores a null file, so a picker result that yields no file leaves
                    // the grid unchanged.
                    File file = FileUtils.getFile(this, data);
                    imageAdapter.addItem(file);
                    break;
            }
        }
    }
  
    /**
     * 倒计时器
     *
     * @param Millis     毫秒
     * @param timeDataVi 时间控件
     */
    public void LimitedTime(final String Millis, final TimeDataView timeDataVi) {
        // Length is end time minus now, ticking every 1000 ms; the timer is stored in the field so
        // onDestroy can cancel it.
        Timer = new CountDownTimer(Long.parseLong(Millis) - System.currentTimeMillis(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick recomputes days, hours, minutes and seconds from the current clock
                // against the end time rather than from millisUntilFinished.
                TimeBean timeBean = DateUtils.TimingData(System.currentTimeMillis() + "", Millis);
                timeDataVi.setDay(timeBean.getDay());
                timeDataVi.setHour(timeBean.getHour());//小时
                timeDataVi.setMinute(timeBean.getMinute());//分钟
                timeDataVi.setSecond(timeBean.getSecond());//秒
            }

            // Nothing runs at the end, so the view keeps the values from the last tick.
            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Lists the chosen pictures, each with a remove icon, followed by one add cell while fewer
     * than maxImage pictures exist.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
        private List<File> mList;

        public ImageAdapter(List<File> mList) {
            this.mList = mList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ReceivingProgressActivity.this).inflate(R.layout.addimg_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The add cell is the single extra position after the last picture; with two pictures
            // the count is 3 and position 2 is the add cell.
            if (mList.size() < maxImage && position == mList.size()) {
                holder.iv_remove.setVisibility(View.GONE);
                holder.iv_image.setImageResource(R.mipmap.add_img);
                // Opens the photo picker; the chosen picture returns through onActivityResult and
                // is appended by addItem.
                holder.iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //选择图片
                        FileUtils.openPhoto(ReceivingProgressActivity.this);
                    }
                });
            } else {
                holder.iv_remove.setVisibility(View.VISIBLE);
                // Holders are recycled, so a picture cell must drop any add-cell listener it
                // inherited or tapping it would open the picker.
                holder.iv_image.setOnClickListener(null);
                FileUtils.setIvBitmap(ReceivingProgressActivity.this, mList.get(position).getPath(), holder.iv_image);
            }
            // The position is captured at bind time, which is why removeItem rebinds the cells
            // after the removed one to refresh their listeners.
            holder.iv_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(position);
                }
            });
        }

        /**
         * 增加子项
         */
        public void addItem(File file) {
            if (file == null) {
                return;
            }
            // Appends at the end; notifyDataSetChanged rebinds everything, so the add cell moves
            // one step right or vanishes at the cap.
            mList.add(mList.size(), file);
            notifyDataSetChanged();
        }

        /**
         * 删除子项
         */
        public void removeItem(final int position) {
            mList.remove(position);
            notifyItemRemoved(position);
            // Rebinds from one cell before the removed slot, clamped at 0; removing position 2 of
            // three pictures rebinds from position 1 so later cells get their new positions.
            int i = position - 1;
            if (i < 0) {
                i = 0;
            }
            notifyItemRangeChanged(i, mList.size());
        }

        @Override
        public int getItemCount() {
            // Below the cap the count includes the add cell (0 pictures gives 1 cell); at the cap
            // it is exactly maxImage with no add cell.
            return mList.size() < maxImage ? mList.size() + 1 : maxImage;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_image;
            ImageView iv_remove;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_image = itemView.findViewById(R.id.iv_image);
                iv_remove = itemView.findViewById(R.id.iv_remove);
            }
        }
    }
}
