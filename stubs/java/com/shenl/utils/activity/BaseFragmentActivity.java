// Stand-in for the maker's helper library (com.shenl.utils): the base of the screens that host
// fragments. It works as BaseActivity does (layout, hooks, openActivity, Fragment_Secter).
package com.shenl.utils.activity;

public abstract class BaseFragmentActivity extends BaseActivity {
}
