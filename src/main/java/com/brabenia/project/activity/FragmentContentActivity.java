/*
 * Hosts one fragment chosen by the "FragmentName" extra, placed in the fl_content container. The
 * name "ShopFragment" builds that fragment directly with the argument true, and any other name is
 * resolved through the router. The overridden Fragment_Secter replaces the container's content,
 * commits, and then calls StopNewWorkReceiver.
 */
package com.brabenia.project.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brabenia.project.R;
import com.brabenia.project.fragment.ShopFragment;
import com.brabenia.project.utils.Router;
import com.shenl.utils.activity.BaseFragmentActivity;

/*
 * 根据传入的FragmentName，动态添加Fragment
 *
 * */
public class FragmentContentActivity extends BaseFragmentActivity {
    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The launching intent must carry extras, since getExtras is used without a null check.
        String fragmentName = (String) getIntent().getExtras().get("FragmentName");

        // Compared with the literal first, so a missing name falls through to the router lookup.
        if ("ShopFragment".equals(fragmentName)) {
            Fragment_Secter(R.id.fl_content, new ShopFragment(true));
        } else {
            Fragment_Secter(R.id.fl_content, Router.getRouterFragment(fragmentName));
        }
    }

    @Override
    public void Fragment_Secter(int id, Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is already in the container, so only the chosen one is
        // shown.
        ft.replace(id, fragment);
        ft.commit();

        StopNewWorkReceiver();
    }

    @Override
    public void initEvent() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_fragment;
    }
}
