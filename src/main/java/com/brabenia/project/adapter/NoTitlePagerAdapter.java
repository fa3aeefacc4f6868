/*
 * Pages a fixed list of fragments without titles. Each fragment is added to the FragmentManager at
 * most once, by tag. The pager's container only gets the fragment's view added or removed; the
 * adapter does not use the container as the fragment's parent. Because getItemPosition always
 * returns POSITION_NONE, every notifyDataSetChanged makes the pager rebuild all of its pages.
 */
package com.brabenia.project.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class NoTitlePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    private FragmentManager fm;
    public NoTitlePagerAdapter(FragmentManager fm, List<Fragment> fragmentList){
        super(fm);
        this.fragmentList = fragmentList;
        this.fm = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is taken out of the container. The fragment stays added to the manager, so
        // instantiateItem can reuse it and its view later.
        container.removeView(((Fragment) object).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        if (!fragment.isAdded()) { // 如果fragment还没有added
            // The fragment is added with no container id and its simple class name as tag.
            // executePendingTransactions runs that add at once so getView can be read right below.
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }

        // The view is added only if it has no parent, because adding a view that already has a
        // parent throws IllegalStateException.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView()); // 为viewpager增加布局
        }

        return fragment;
    }

    @Override
     public long getItemId(int position) {
        // The position doubles as the stable item id.
        return position;   //返回item position，用id表示了。
    }

    @Override
    public int getItemPosition(Object object) {
       return PagerAdapter.POSITION_NONE;       //表示这个位置需要刷新，只是刷新哦。
    }

}
