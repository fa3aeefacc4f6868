/*
 * Shows a page whose title comes from the launching Intent's "title" extra, plus a login button.
 * initLayout stores the title and initView finds the views, and initData needs both done first
 * because it writes that title into tv_pageTitle.
 */
package com.brabenia.project.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.project.R;
import com.brabenia.project.utils.Router;
import com.shenl.utils.activity.BaseActivity;

/**
 * 提示登录界面
 */

public class TipLoginActivity extends BaseActivity {
    private ImageView iv_tiplogin;
    private TextView tv_login, tv_pageTitle;
    private String title;

    @Override
    protected int initLayout() {
        title = getIntent().getStringExtra("title");
        return R.layout.activity_tiplogin;
    }

    @Override
    protected void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        iv_tiplogin = findViewById(R.id.iv_tiplogin);
        tv_login = findViewById(R.id.tv_login);
    }

    @Override
    protected void initData() {
        tv_pageTitle.setText(title);
    }

    @Override
    protected void initEvent() {
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen's class is looked up through Router by name, so this class
                // holds no direct reference to it.
                Intent intent = new Intent(TipLoginActivity.this, Router.getRouterActivity("LoginActivity"));
                startActivity(intent);
            }
        });
    }
}
