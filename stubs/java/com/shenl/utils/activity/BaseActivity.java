// Stand-in for the maker's helper library (com.shenl.utils): the base of the app's screens.
// onCreate sets the layout from initLayout(), then runs initView(), initData() and initEvent().
// Until StopNewWorkReceiver() is called, a network-state receiver reloads the page (initData())
// when the connection comes back.
package com.shenl.utils.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.shenl.utils.MyCallback.PermissionListener;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.autolayout.AutoLayoutActivity;

public abstract class BaseActivity extends AutoLayoutActivity {

    private BroadcastReceiver netReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                if (!isInitialStickyBroadcast() && info != null && info.isConnected()) {
                    initData();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(netReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(netReceiver, filter);
        }
        initView();
        initData();
        initEvent();
    }

    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /** Stops the network-state receiver, once the page has loaded. */
    public void StopNewWorkReceiver() {
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    /** Shows the fragment in the container, in place of what was there. */
    public void Fragment_Secter(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    public void getPermissions(Activity activity, String[] permissions, PermissionListener listener) {
        FileUtils.getPermissions(activity, permissions, listener);
    }

    @Override
    protected void onDestroy() {
        StopNewWorkReceiver();
        super.onDestroy();
    }
}
