/*
 * Lets the user write a post for a chosen circle, with an optional title, emoji and uploaded
 * pictures, then submits it to the server. Picked pictures are uploaded one at a time, and the
 * returned URLs are kept in a list that the adapter also holds. The submit step joins those URLs,
 * looks up a region code and sends everything in one request. Results from the circle picker and
 * the image picker both come back through onActivityResult. A 200 ms timer reopens the soft
 * keyboard after each of these steps.
 */
package com.brabenia.project.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabenia.project.R;
import com.brabenia.project.bean.LqStepBean;
import com.brabenia.project.fragment.EmojiFragment;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.SpacesItemDecoration;
import com.brabenia.project.view.NiceImageView;
import com.shenl.map.dao.AddressDao;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

/**
 * Publishing screen. The fields picUrl, type and title are rebuilt or overwritten on each submit
 * attempt, while communityId persists from the last circle choice.
 */
public class PublishActivity extends FragmentActivity {

    private FrameLayout fl_emogi;
    private ImageView iv_emogi, iv_image, iv_title;
    /**
     * True while the emoji panel is open. It is flipped only by the emoji button.
     */
    private boolean isEmogiShow;
    private EditText et_shareContent, et_title;
    private TextView tv_wordNumber, tv_togo, tv_startShare;
    private EmojiFragment emojiFragment;
    private LinearLayout ll_title;
    private RecyclerView sup_imglist;
    /**
     * The same list object is handed to imgAdapter, so adding or removing there changes this list
     * too. Its size drives the picture limit and the URL join.
     */
    private List<LqStepBean> imgs;
    private String picUrl = "", communityId, communityName;
    /**
     * Sent as the post type. It becomes "1" once a submit has any pictures, and nothing sets it
     * back.
     */
    private String type = "3";
    private String title = "";
    private imgAdapter imgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        Global.setStatusTextBlack(PublishActivity.this);
        // Views must be bound first, because initData and initEvent dereference these fields.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 2000 is treated as a circle choice, whatever the request code. Its
        // communityId is what later lets addSysCommunityInfo get past its second check.
        if (resultCode == 2000 && data != null) {
            communityId = data.getStringExtra("communityId");
            communityName = data.getStringExtra("communityName");
            tv_togo.setText(communityName);
            // Delayed by 200 ms so the keyboard is requested after this screen is back in front.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) et_shareContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_shareContent, 0);
                }
            }, 200);

        }
        // Any RESULT_OK is treated as an image pick. The returned intent is resolved to a file and
        // uploaded.
        if (resultCode == Activity.RESULT_OK){
            File file = FileUtils.getFile(PublishActivity.this, data);
            upImage(file);
        }
    }

    public void initView() {
        et_shareContent = findViewById(R.id.et_ShareContent);
        tv_wordNumber = findViewById(R.id.tv_wordNumber);
        iv_emogi = findViewById(R.id.iv_emogi);
        iv_image = findViewById(R.id.iv_image);
        fl_emogi = findViewById(R.id.fl_emogi);
        tv_togo = findViewById(R.id.tv_togo);
        tv_startShare = findViewById(R.id.tv_startShare);
        ll_title = findViewById(R.id.ll_title);
        iv_title = findViewById(R.id.iv_title);
        et_title = findViewById(R.id.et_title);
        sup_imglist = findViewById(R.id.sup_imglist);
    }

    public void initData() {
        et_shareContent.setFocusable(true);
        et_shareContent.setFocusableInTouchMode(true);
        et_shareContent.requestFocus();
        sup_imglist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        sup_imglist.setNestedScrollingEnabled(true);
        // Horizontal strip of uploaded thumbnails with 3-unit spacing between items.
        sup_imglist.addItemDecoration(new SpacesItemDecoration(3));
        imgs = new ArrayList<>();
        // The adapter shares imgs, so addItem and delItem keep the list used by submit and the
        // size check in step.
        imgAdapter = new imgAdapter(PublishActivity.this, imgs);
        sup_imglist.setAdapter(imgAdapter);
        // Each tapped emoji is looked up by its grid position and appended to the post text.
        emojiFragment = new EmojiFragment(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setBody(emojiFragment.getEmoji(emojiFragment.emojis[position]));
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Places the emoji grid into the fl_emogi container. That container's visibility is what
        // the emoji button toggles.
        fragmentTransaction.replace(R.id.fl_emogi, emojiFragment);
        fragmentTransaction.commit();
        /**
         * 动态设置键盘弹出
         */
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_shareContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_shareContent, 0);
                Global.setStatusTextBlack(PublishActivity.this);
            }
        }, 200);
    }

    public void initEvent() {
        iv_emogi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the panel is open, close it and return to the keyboard. Otherwise open it
                // and hide the keyboard. The icon always shows the mode the next tap will switch
                // to.
                if (isEmogiShow) {
                    fl_emogi.setVisibility(View.GONE);
                    iv_emogi.setImageResource(R.mipmap.fabu_biaoqing_icon);
                    showKeyboard(PublishActivity.this, et_shareContent);
                } else {
                    fl_emogi.setVisibility(View.VISIBLE);
                    iv_emogi.setImageResource(R.mipmap.fabu_keyboard_icon);
                    hideKeyboard(PublishActivity.this);
                }
                isEmogiShow = isEmogiShow ? false : true;
            }
        });

        // Tapping the text hides the panel and restores the emoji icon without changing
        // isEmogiShow.
        et_shareContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_emogi.setImageResource(R.mipmap.fabu_biaoqing_icon);
                showKeyboard(PublishActivity.this, et_shareContent);
                fl_emogi.setVisibility(View.GONE);
            }
        });

        et_shareContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the live character count against 200. For example, 12 characters display
                // "12/200". The count is only shown here, not enforced.
                tv_wordNumber.setText(s.length() + "/200");
            }
        });

        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks only when 9 or more pictures are listed. With 8 the picker still opens,
                // so the ninth upload is the last one allowed.
                if (imgs.size() > 8){
                    PageUtils.showToast(PublishActivity.this,"发布图片已达上限");
                    return;
                }
                // The system content picker limited to openable images. Its RESULT_OK is handled
                // in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 1);
            }
        });

        iv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the optional title row. A hidden row's text is still read and sent on
                // submit.
                if (ll_title.getVisibility() == View.VISIBLE) {
                    ll_title.setVisibility(View.GONE);
                } else {
                    ll_title.setVisibility(View.VISIBLE);
                }
            }
        });

        tv_togo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the router-resolved circle list with isBack set. The chosen circle comes
                // back through onActivityResult.
                Intent intent = new Intent(PublishActivity.this, Router.getRouterActivity("QzMoreActivity"));
                intent.putExtra("isBack", true);
                startActivityForResult(intent, 2000);
            }
        });

        tv_startShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSysCommunityInfo();
            }
        });
    }

    /**
     * 发布内容
     */
    public void addSysCommunityInfo() {
        // Stored in a field rather than a local variable. The content local is captured by the
        // callback below.
        title = et_title.getText().toString().trim();
        String content = et_shareContent.getText().toString().trim();
        PageUtils.showLog(content);
        // Content is checked before the circle, so an empty post shows the content message even
        // when no circle is chosen.
        if (TextUtils.isEmpty(content)) {
            PageUtils.showToast(this, "发表内容不能为空");
            return;
        }

        if (TextUtils.isEmpty(communityId)) {
            PageUtils.showToast(this, "请选择发表的圈子");
            return;
        }

        // Joins picture URLs with commas and then drops the trailing one. For example, URLs a and
        // b build "a,b," and become "a,b". With no pictures picUrl stays empty and type keeps its
        // earlier value.
        picUrl = "";
        for (int i = 0; i < imgs.size(); i++) {
            picUrl += imgs.get(i).getPicUrl() + ",";
        }
        if (!TextUtils.isEmpty(picUrl)) {
            type = "1";
            picUrl = picUrl.substring(0, picUrl.length() - 1);
        }

        // The region lookup is asynchronous for a fixed city name. The request is built and sent
        // only inside its callback, using the first result's district name and region code.
        AddressDao.getAddressForName(PublishActivity.this, "秦皇岛市", new AddressDao.CallBack() {
            @Override
            public void Finish(List<AddressDao.Bean> Regional) {
                String districtName = Regional.get(0).getDistrictName();
                String regionCode = Regional.get(0).getRegionCode();
                RequestParams params = HttpUrl.getParams(PublishActivity.this, "https://m.app.example/qr-consumer-homepage/homepageserver/community/addSysCommunityInfo");
                params.addBodyParameter("title", title);
                params.addBodyParameter("type", type);
                params.addBodyParameter("picUrl", picUrl);
                params.addBodyParameter("content", content);
                params.addBodyParameter("communityId", communityId);
                params.addBodyParameter("cityCode", regionCode);
                params.addBodyParameter("cityName", districtName);
                HttpConnect.getConnect(params, new HttpCallBack(PublishActivity.this) {
                    @Override
                    public void onSuccess(String result) {
                        // On an accepted response the screen returns RESULT_OK with its launching
                        // intent and closes. Otherwise it stays open for another try.
                        if (HttpUrl.setMsgCode(PublishActivity.this, result)){
                            Intent intent = getIntent();
                            setResult(Activity.RESULT_OK,intent);
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Emoji text is appended at the end of the post, not at the cursor.
     */
    public void setBody(String body) {
        et_shareContent.append(body);
    }

    /**
     * The activity argument is unused. The service is taken from this screen.
     */
    private void showKeyboard(Activity activity, View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, 0);
    }

    /**
     * Hiding needs the window token, so nothing happens when the decor view or its token does not
     * exist yet.
     */
    private void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            IBinder token = view.getWindowToken();
            if (token != null) {
                InputMethodManager mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(token, 0);
            }
        }
    }

    /**
     * Closes without calling setResult, so the caller gets the default cancelled result.
     */
    public void Back(View view) {
        finish();
    }

    /**
     * 上传图片
     *
     * @param file
     */
    public void upImage(File file) {
        // The picked file is compressed through FileUtils before sending, and the compressed file
        // is what is uploaded.
        File imgfile = FileUtils.compress(PublishActivity.this, file.getAbsolutePath(), 1000);
        ArrayList<KeyValue> list = new ArrayList<>();
        // Sent as a single multipart part named "files" with UTF-8 encoding.
        list.add(new KeyValue("files", imgfile));
        MultipartBody multipartBody = new MultipartBody(list, "UTF-8");
        // Shown before the request and dismissed in onFinished, which runs whether or not the call
        // succeeds.
        Dialog pdialog = PageUtils.showDialog(this, 6);
        RequestParams params = HttpUrl.getParams(PublishActivity.this, "https://m.app.example/qr-consumer-homepage/homepageserver/community/uploadCommunityPic");
        params.setMultipart(true);
        params.setRequestBody(multipartBody);
        HttpConnect.postConnect(params, new HttpCallBack(PublishActivity.this) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(PublishActivity.this, result)) {
                    // The data field is expected as a one-element JSON string array, and its
                    // bracket and quote wrapper is stripped. For example, ["u"] becomes u.
                    String data = JsonUtil.getFieldValue(result, "data");
                    data = data.replace("[\"", "").replace("\"]", "");
                    LqStepBean bean = new LqStepBean();
                    bean.setPicUrl(data);
                    // Goes through the adapter, so the new URL lands in imgs and the strip shows
                    // it at once.
                    imgAdapter.addItem(bean);
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) et_shareContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(et_shareContent, 0);
                        }
                    }, 200);
                }
            }

            @Override
            public void onFinished() {
                if (pdialog != null) {
                    pdialog.dismiss();
                }
            }
        });
    }

    /**
     * Thumbnail adapter for uploaded pictures. Each row shows the picture with a remove button,
     * and it mutates the list it was given.
     */
    public class imgAdapter extends SuperBaseAdapter<LqStepBean> {
        private final List<LqStepBean> mList;
        private Context context;

        public imgAdapter(Context context, List<LqStepBean> mList) {
            super(context, mList);
            this.context = context;
            this.mList = mList;
        }

        @Override
        protected void convert(BaseViewHolder holder, final LqStepBean item, final int position) {
            NiceImageView iv_image = holder.getView(R.id.iv_image);
            iv_image.setCornerRadius(3);
            iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
            FileUtils.setIvBitmap(context, item.getPicUrl(), iv_image);
            holder.setVisible(R.id.iv_remove, true);
            holder.setOnClickListener(R.id.iv_remove, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time, because the position bound earlier can
                    // be stale after other items are removed.
                    delItem(mList.indexOf(item));
                }
            });
        }

        @Override
        protected int getItemViewLayoutId(int position, LqStepBean item) {
            return R.layout.publish_item;
        }

        /**
         * 添加数据   供外界调用
         *
         * @param item
         */
        public void addItem(LqStepBean item) {
            mList.add(item);
            // The strip has no header, so adapter positions are list indices. A new last item is
            // notified at size-1.
            notifyItemInserted(mList.size() - 1);
        }

        /**
         * 删除数据 供外界调用
         *
         * @param position
         */
        public void delItem(final int position) {
            // Also shrinks imgs, since the list is shared, so a removed picture is left out of the
            // next submit and frees a slot under the limit.
            mList.remove(position);
            notifyItemRemoved(position);
        }
    }

}
