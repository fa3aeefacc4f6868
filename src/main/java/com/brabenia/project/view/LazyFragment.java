/*
 * A Fragment base that splits setup in two: onCreateView inflates the layout and runs initViews,
 * while lazyInit and initEvent wait until tryLazyInit sees a live view, visibility and no earlier
 * load. Both onViewCreated and setUserVisibleHint try, so whichever of view creation and
 * visibility comes last triggers the load.
 */
package com.brabenia.project.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

/**
 * 懒加载 Fragment：onCreateView 时只加载布局并 initViews，等页面第一次对用户可见时才执行
 * lazyInit（请求数据）和 initEvent，且每个视图只执行一次。
 * 放在 ViewPager 里的页面由适配器的 setUserVisibleHint 告知是否可见（NoTitlePagerAdapter 不带容器
 * 添加页面，容器为 null）；直接放进布局容器的页面一创建就可见。子类也可以自己把 isVisibleToUser 置为 true。
 */
public abstract class LazyFragment extends Fragment {
    protected boolean isVisibleToUser;
    private View rootView;
    /**
     * Kept so that lazyInit, which may run later from setUserVisibleHint, gets the same saved
     * state that onCreateView received.
     */
    private Bundle savedState;
    private boolean isLoaded;

    /**
     * 布局资源id（在 onCreateView 中调用，此时已能取到 getActivity()）
     */
    public abstract int getLayoutId();

    /**
     * 初始化布局View
     */
    public abstract void initViews(View view, Bundle savedInstanceState);

    /**
     * 第一次可见时初始化数据
     */
    public abstract void lazyInit(View view, Bundle savedInstanceState);

    /**
     * 初始化事件，在 lazyInit 之后执行
     */
    public void initEvent() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        savedState = savedInstanceState;
        if (container != null && !(container instanceof ViewPager)) {
            isVisibleToUser = true;
        }
        initViews(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tryLazyInit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is recorded even when no view exists yet, so an early hint is applied once
        // onViewCreated runs.
        this.isVisibleToUser = isVisibleToUser;
        tryLazyInit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both lets a recreated view, for example after a ViewPager drops and rebuilds
        // the page, load again once visible; a hint that arrives with no view does nothing.
        rootView = null;
        isLoaded = false;
    }

    private void tryLazyInit() {
        if (rootView != null && isVisibleToUser && !isLoaded) {
            isLoaded = true;
            lazyInit(rootView, savedState);
            initEvent();
        }
    }
}
