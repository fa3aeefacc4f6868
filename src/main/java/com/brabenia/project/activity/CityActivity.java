/*
 * Hosts a CityFragment for picking a region. Tapping the tv_desc text returns the fragment's
 * chosen address and city code to the calling screen.
 */
package com.brabenia.project.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brabenia.project.R;
import com.shenl.map.fragment.CityFragment;
import com.shenl.utils.activity.BaseActivity;

public class CityActivity extends BaseActivity {
    private TextView tv_pageTitle,tv_desc;
    private CityFragment city;
    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        tv_desc = findViewById(R.id.tv_desc);
    }

    @Override
    public void initData() {
        tv_pageTitle.setText("地区选择");
        tv_desc.setText("确定");
        city = new CityFragment();
        Fragment_Secter(R.id.rl_CityList,city);
    }

    @Override
    public void initEvent() {
        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is reused as the result, so the caller's original extras
                // come back alongside cityName and cityCode. Result code 0 equals
                // Activity.RESULT_CANCELED, so a caller has to accept that code to read these
                // extras.
                Intent intent = getIntent();
                intent.putExtra("cityName",city.getAllAddress());
                intent.putExtra("cityCode",city.getCityCode());
                setResult(0,intent);
                finish();
            }
        });
    }

    @Override
    public void Fragment_Secter(int layoutRes, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace drops any fragment already in the container, so calling this again swaps in the
        // new one. commit schedules the change rather than applying it immediately.
        transaction.replace(layoutRes, fragment);
        transaction.commit();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_city;
    }
}
