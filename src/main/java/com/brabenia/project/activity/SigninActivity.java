/*
 * Shows the sign-in result with the gold amount and the consecutive sign-in day count from the
 * extras; the close icon just finishes, while a tap anywhere on the page opens the daily tasks
 * screen resolved by Router and then finishes.
 */
package com.brabenia.project.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabenia.project.R;
import com.brabenia.project.utils.Router;
import com.shenl.utils.activity.BaseActivity;

public class SigninActivity extends BaseActivity {

    private RelativeLayout rl_page;
    private ImageView iv_close;
    private TextView tv_gold;
    private TextView tv_signInCount;

    @Override
    protected int initLayout() {
        return R.layout.activity_signin;
    }

    @Override
    public void initView() {
        rl_page = findViewById(R.id.rl_page);
        iv_close = findViewById(R.id.iv_close);
        tv_gold = findViewById(R.id.tv_gold);
        tv_signInCount = findViewById(R.id.tv_signInCount);


    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        String signInCount = (String) bundle.get("signInCount");
        // The caller must put gold as an Integer and signInCount as a String, or these casts throw
        // ClassCastException.
        Integer gold = (Integer) bundle.get("gold");
        tv_gold.setText(gold + "");
        tv_signInCount.setText("已连接签到" + signInCount + "天");

        StopNewWorkReceiver();
    }

    @Override
    public void initEvent() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SigninActivity.this.finish();
            }
        });
        rl_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Router maps the "DailyTasksActivity" name to the class to open; this screen is
                // then closed so back does not return to it.
                openActivity(Router.getRouterActivity("DailyTasksActivity"));
                SigninActivity.this.finish();
            }
        });
    }
}
