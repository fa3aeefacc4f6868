/*
 * Shows a page whose title is the launching intent's "title" string extra and whose image view
 * shows one fixed mipmap image. initData uses the views that initView binds, and initEvent sets no
 * listeners.
 */
package com.brabenia.project.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.project.R;
import com.shenl.utils.activity.BaseActivity;

public class ConsultingServiceActivity extends BaseActivity {

    private TextView tv_pageTitle;
    private ImageView iv_qRcode;

    @Override
    protected int initLayout() {
        return (R.layout.activity_consulting);
    }

    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        iv_qRcode = findViewById(R.id.iv_QRcode);
    }

    @Override
    public void initData() {
        // A missing extra gives null, and TextView shows null as empty text.
        String title = getIntent().getStringExtra("title");
        tv_pageTitle.setText(title);

        iv_qRcode.setImageResource(R.mipmap.qianronghuishe);
    }

    @Override
    public void initEvent() {

    }
}
