// Stand-in for the maker's helper library (com.shenl.utils): the answer to a runtime permission
// request made with FileUtils.getPermissions.
package com.shenl.utils.MyCallback;

import android.app.Activity;

import java.util.List;

public abstract class PermissionListener {

    protected Activity activity;

    public PermissionListener(Activity activity) {
        this.activity = activity;
    }

    /** Every permission asked for is granted. */
    public abstract void onGranted();

    /** Some were refused; they are listed. */
    public void onDenied(List<String> deniedPermission) {
    }
}
