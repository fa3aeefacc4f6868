// Stand-in for the maker's helper library (com.shenl.utils): called when the user confirms a
// PageUtils.showAlertDialog.
package com.shenl.utils.MyCallback;

public interface DialogCallBack {
    void onPositiveButton();
}
