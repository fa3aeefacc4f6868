// Stand-in for the maker's helper library (com.shenl.utils): the callback of HttpConnect's
// requests. onSuccess gets the reply text; a failed request is logged and shown as a toast; a
// progress dialog handed in is shown and is dismissed when the request finishes.
package com.shenl.utils.MyCallback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.shenl.utils.MyUtils.PageUtils;

import org.xutils.common.Callback;

public abstract class HttpCallBack implements Callback.CommonCallback<String> {

    protected Context context;
    private ProgressDialog dialog;

    public HttpCallBack(Context context) {
        this.context = context;
    }

    public HttpCallBack(Context context, ProgressDialog dialog) {
        this(context);
        this.dialog = dialog;
        if (dialog != null && !dialog.isShowing() && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.setMessage("加载中...");
            dialog.show();
        }
    }

    @Override
    public abstract void onSuccess(String result);

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("HttpCallBack", "request failed", ex);
        if (context != null && !isOnCallback) {
            PageUtils.showToast(context, "网络连接失败，请稍后重试");
        }
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
