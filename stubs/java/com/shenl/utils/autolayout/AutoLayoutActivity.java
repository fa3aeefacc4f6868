// Stand-in for the maker's helper library (com.shenl.utils): the AppCompat activity base. It
// registers the activity with AppManager and hands permission results to the PermissionListener
// that FileUtils.getPermissions is waiting with.
package com.shenl.utils.autolayout;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.application.AppManager;

public class AutoLayoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FileUtils.onPermissionsResult(requestCode, permissions, grantResults);
    }
}
