/*
 * Shows the splash screen, asks for storage, location and phone-state permissions, and then checks
 * the server for a newer app version whatever the permission result. If exactly one version entry
 * is returned, its code is higher than the installed versionCode, and it differs from the integer
 * stored under "version", an update dialog is shown and navigation waits for its click. In every
 * other case, including a request error, Enter runs directly. Enter opens the guide screen when
 * "first_flag" is unset and the main screen otherwise, after a short delay, and finishes the
 * splash.
 */
package com.brabenia.project.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.VersionBean;
import com.brabenia.project.fragment.UpdateDialogFragment;
import com.brabenia.project.utils.HttpUrl;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyCallback.PermissionListener;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PhoneUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.autolayout.AutoLayoutActivity;
import com.shenl.utils.http.HttpConnect;

import org.xutils.http.RequestParams;

import java.util.List;

public class SplashActivity extends AutoLayoutActivity {

    /**
     * Requested together in onCreate. None of them is required to continue, because a denial also
     * leads to the version check.
     */
    String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Granted and denied both call checkVersion, so a refused permission never blocks startup.
        FileUtils.getPermissions(this, PERMISSIONS_STORAGE, new PermissionListener(this) {
            @Override
            public void onGranted() {
                checkVersion();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                checkVersion();
            }
        });
    }

    private void Enter() {
        // An unset "first_flag" reads as false, which routes to the guide.
        if (!SPutils.getBoolean(this, "first_flag")) {
            // Guide after 1000 ms, main screen after 2000 ms. finish() in both paths removes the
            // splash from the back stack.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 1000);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        }
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        RequestParams params = HttpUrl.getParams(this, "https://m.mall.example/qr-consumer-user/userserver/user/checkVersion");
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(SplashActivity.this, result)) {
                    List<VersionBean> list = (List<VersionBean>) JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new com.google.gson.reflect.TypeToken<List<VersionBean>>() {
                    }.getType());
                    // Only a single-entry response is considered, and an empty or longer list
                    // falls through to Enter.
                    if (list.size() == 1) {
                        if (list.get(0).getCode() > PhoneUtils.getVersionCode(SplashActivity.this)) {
                            // The stored "version" defaults to -1, so the dialog appears the first
                            // time. Example: installed 5, server 6, stored -1 shows the dialog.
                            // Stored 6 skips it and goes to Enter.
                            if (SPutils.getInt(SplashActivity.this, "version", -1) != list.get(0).getCode()) {
                                UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
                                dialogFragment.setItemOnClickInterface(new UpdateDialogFragment.ItemOnClickInterface() {
                                    @Override
                                    public void onItemClick() {
                                        // Navigation resumes only when the dialog reports a click.
                                        Enter();
                                    }
                                });
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("versionBean", list.get(0));
                                dialogFragment.setArguments(bundle);
                                dialogFragment.show(getSupportFragmentManager(), "");
                                // The return keeps Enter at the bottom from running while the
                                // dialog is open.
                                return;
                            }
                        }
                    }
                }
                Enter();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure still leads into the app.
                Enter();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1000 triggers another version check before the default handling runs.
        if (requestCode == 1000) {
            checkVersion();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
