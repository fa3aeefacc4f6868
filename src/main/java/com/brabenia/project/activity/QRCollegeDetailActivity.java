/*
 * Shows the detail of one college column entry: it reads the entry id from the launching intent's
 * "qrid" extra, posts a request that raises the entry's view count, then fetches the entry's title
 * and HTML content. The title goes into a text view, and the content is wrapped in a styled HTML
 * page and loaded into the web view. A loading dialog is shown before the detail request and
 * dismissed when that request finishes.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.widget.TextView;

import com.brabenia.project.R;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.view.MyWebView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import org.xutils.http.RequestParams;

public class QRCollegeDetailActivity extends BaseActivity {

    private TextView tv_title;
    private MyWebView webView;
    private int qrid;
    private Dialog pdialog;
    private SuperRecyclerView sup_college;

    @Override
    protected int initLayout() {
        // Falls back to -1 when the extra is missing, and both requests then send "-1" as the
        // string value of "qrId".
        qrid = getIntent().getIntExtra("qrid",-1);
        return R.layout.activity_qrcollegedetail;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
    }

    @Override
    public void initData() {
        // This request runs without the dialog, and its response is only logged, so its outcome
        // does not affect what the page shows.
        addQrCollegeInfoSeeCount();
        // Only the detail request's onFinished dismisses this dialog, so it does not wait for the
        // view-count request.
        pdialog = PageUtils.showDialog(this,6);
        getQrCollegeInfo();
    }

    @Override
    public void initEvent() {

    }

    /**
     * 累计点击量
     * 释义：学院中查看就增加点击量
     * 入参：qrId
     */
    public void addQrCollegeInfoSeeCount(){
        RequestParams params= HttpUrl.getParams(this,"https://api.example/qr-consumer-user/userserver/user/addQrCollegeInfoSeeCount");
        params.addBodyParameter("qrId",""+qrid);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {

                PageUtils.showLog(result);
            }

        });
    }


    /**
     * 学院栏目详情
     * 释义：学院栏目详情
     * 入参:qrId：学院栏目ID
     */
    public void getQrCollegeInfo(){
        RequestParams params= HttpUrl.getParams(this,"https://api.example/qr-consumer-user/userserver/user/getQrCollegeInfo");
        params.addBodyParameter("qrId",""+qrid);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                // The page is filled only when setMsgCode accepts the response; otherwise the
                // title and web view stay empty, but onFinished still closes the dialog.
                if(HttpUrl.setMsgCode(QRCollegeDetailActivity.this,result)){
                    StopNewWorkReceiver();
                    String data=JsonUtil.getFieldValue(result,"data");
                    String title=JsonUtil.getFieldValue(data,"title");
                    String content=JsonUtil.getFieldValue(data,"content");
                    tv_title.setText(title);
                    // The content is inserted unescaped into the body; the style stretches images
                    // to full width with rounded corners, and the viewport meta turns off zooming.
                    String htmlData = "<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\">\n" +
                            "</head>"+"<style>img{width: 100% !important;border-radius: 4px;} p{display: inline-block;} body{line-height: 30px;letter-spacing:1px;}</style><body>" + content + "</body></html>";
                    // With a null base URL, the WebView resolves relative links in the content
                    // against about:blank.
                    webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
                }

            }

            @Override
            public void onFinished() {
                if(pdialog!=null){
                    pdialog.dismiss();
                }
            }
        });
    }



}
