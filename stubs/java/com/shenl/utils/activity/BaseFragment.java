// Stand-in for the maker's helper library (com.shenl.utils): the base of the app's fragments.
// Subclasses inflate their own view in onCreateView and call initView(view), initData() and
// initEvent() in that order.
package com.shenl.utils.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public abstract void initView(View view);

    public abstract void initData();

    public abstract void initEvent();
}
