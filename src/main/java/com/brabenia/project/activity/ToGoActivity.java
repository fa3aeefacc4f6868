/*
 * Hosts one fragment chosen by the Intent's "flag" extra. Each of "1" to "4" sets a page title and
 * places the fragment Router returns for a fixed name into fl_content. For "4", the title and
 * three SPutils entries come from a serialized OtherShopBean extra. Any other flag leaves the
 * title and the container untouched.
 */
package com.brabenia.project.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brabenia.project.R;
import com.brabenia.project.bean.OtherShopBean;
import com.brabenia.project.utils.Router;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.activity.BaseFragmentActivity;

public class ToGoActivity extends BaseFragmentActivity {
    private TextView tv_pageTitle;

    @Override
    protected int initLayout() {
        return R.layout.activity_togo;
    }

    @Override
    public void initView() {
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        String flag = (String) bundle.get("flag");
        if ("1".equals(flag)) {
            tv_pageTitle.setText("网上购物");
            Fragment_Secter(R.id.fl_content, Router.getRouterFragment("ShopFragment"));
        }
        if ("2".equals(flag)) {
            tv_pageTitle.setText("本地生活");
            Fragment_Secter(R.id.fl_content, Router.getRouterFragment("LocaFragment"));
        }
        if ("3".equals(flag)) {
            tv_pageTitle.setText("千社圈子");
            Fragment_Secter(R.id.fl_content, Router.getRouterFragment("Find_Fx_Fragment"));
        }
        if ("4".equals(flag)) {
            OtherShopBean bean = (OtherShopBean) bundle.getSerializable("OtherShopBean");
            tv_pageTitle.setText(bean.getGenreName());
            // The genre number, id and keyword are saved before the fragment is looked up and
            // attached. genreId is turned into a String by concatenation.
            SPutils.putString(this,"genreNo",bean.getGenreNo());
            SPutils.putString(this,"genreId",bean.getGenreId()+"");
            SPutils.putString(this,"keyword",bean.getKeyword());
            Fragment_Secter(R.id.fl_content, Router.getRouterFragment("OtherFragment"));
        }
        // Runs after the flag checks for every flag value, whether or not one matched.
        StopNewWorkReceiver();
    }

    //执行fragment事务
    @Override
    public void Fragment_Secter(int id, Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes any fragment already in the container before adding this one. commit
        // only schedules the change rather than applying it at once.
        transaction.replace(id, fragment);
        transaction.commit();
    }

    @Override
    public void initEvent() {
    }
}
