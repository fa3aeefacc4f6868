/*
 * Hosts a ProgressYmWebView under a title taken from the intent's "title" extra, with back and
 * close controls. Back steps through the web view's history and finishes the activity only when no
 * history is left, while close finishes at once.
 */
package com.brabenia.project.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.project.R;
import com.brabenia.project.view.ProgressYmWebView;
import com.shenl.utils.activity.BaseActivity;

public class YmActivity extends BaseActivity {
    private TextView tv_pageTitle,tv_close;
    private ProgressYmWebView ymWebView;
    private ImageView iv_desc,iv_back;

    @Override
    protected void initView() {
        tv_pageTitle=findViewById(R.id.tv_pageTitle);
        iv_desc=findViewById(R.id.iv_desc);
        tv_close=findViewById(R.id.tv_close);
        tv_close.setVisibility(View.VISIBLE);
        iv_desc.setImageResource(R.mipmap.refresh);
        iv_back=findViewById(R.id.iv_back);
        ymWebView=findViewById(R.id.ymWebView);
        // Both web view setup calls run once, while views are bound and before initData sets the
        // title.
        ymWebView.disableSwiperTouch();
        ymWebView.openBookStore();
    }

    @Override
    protected void initData() {
        String title=getIntent().getStringExtra("title");
        tv_pageTitle.setText(title);
    }

    @Override
    protected void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same rule as the system back key in onBackPressed.
                if (ymWebView.canGoBack()) ymWebView.goBack();
                else finish();
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With history available, the web view goes back and the method returns early so the
        // activity stays open; otherwise the activity finishes and the superclass handles the
        // press.
        if (ymWebView.canGoBack()) {
            ymWebView.goBack();
            return;
        } else {
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_ym;
    }
}
