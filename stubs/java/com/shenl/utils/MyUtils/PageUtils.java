// Stand-in for the maker's helper library (com.shenl.utils): toasts, log lines, the progress
// dialog and a confirm dialog.
package com.shenl.utils.MyUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.shenl.utils.MyCallback.DialogCallBack;

public class PageUtils {

    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLog(String message) {
        Log.i("shenl", String.valueOf(message));
    }

    /** A progress dialog, already shown; style picks nothing in this stand-in. */
    public static Dialog showDialog(Context context, int style) {
        return showDialog(context, "加载中...");
    }

    public static ProgressDialog showDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /** "确定" calls the callback, "取消" only closes. */
    public static void showAlertDialog(Context context, String title, String message, final DialogCallBack callBack) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onPositiveButton();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
