/*
 * Opens promotion links through the Kepler SDK web-view service and shows a cancellable loading
 * dialog while the service reports it is busy. getJdPromotionClickURL asks the backend for a click
 * link for one goods id and passes the response's data field to OpenJd. Every call shares the
 * static handler, current task and dialog. OpenJd must run on a thread with a Looper, because it
 * builds its Handler there and status callbacks are posted back through it.
 */
package com.brabenia.project.JD;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.OpenWeb;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.http.HttpConnect;

import org.xutils.http.RequestParams;

public class JDUtils {

    /**
     * Replaced on each OpenJd call, so dialog work from SDK callbacks runs on the caller's Looper
     * thread.
     */
    private static Handler mHandler;
    /**
     * Task of the request in progress; set to null on any status other than 1, so a later dialog
     * cancel has nothing to stop.
     */
    private static KelperTask mKelperTask;
    /**
     * One attach-parameter object reused by every open request.
     */
    private static KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    /**
     * Built with the context of the current open request and dropped when that request ends or a
     * later request starts.
     */
    private static LoadingDialog dialog;
    /**
     * 功    能：打开京东页面
     * 参    数：跳转的链接地址
     * 返 回 值：无
     */
    public static void OpenJd(final Context context, String url) {
        mHandler = new Handler();
        dialog = null;

        mKelperTask = KeplerApiManager.getWebViewService().openAppWebViewPage(context, url, mKeplerAttachParameter, new OpenAppAction()
        {
            @Override
            public void onStatus(final int status, final String url)
            {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Status 1 means the request is still working and shows the dialog. Any
                        // other value ends it: the task is cleared and the dialog closed before
                        // the switch below only logs. Codes not listed, 1 included, log nothing.
                        if (status == 1) {
                            dialogShow(context);
                        } else {
                            mKelperTask = null;
                            dialogDiss();
                        }
                        switch (status) {
                            case 0:
                                PageUtils.showLog("呼京东成功");
                                break;
                            case -1100:
                                PageUtils.showLog("网络异常");
                                break;
                            case 2:
                                PageUtils.showLog("协议错误");
                                break;
                            case 3:
                                PageUtils.showLog("未安装京东");
                                // This url is the callback's own argument, which hides the method
                                // parameter. Status 3 falls back to opening it in an in-app web
                                // page.
                                OpenWeb.WebPage(context,url,"京东");
                                break;
                            case 4:
                                PageUtils.showLog("不在白名单");
                                break;
                        }
                    }

                });
            }
        });
    }

    /**
     * 功    能：显示加载框
     * 参    数：上下文
     * 返 回 值：无
     */
    private static void dialogShow(Context context) {
        // Repeated status-1 callbacks reuse one dialog rather than stacking new ones, and the
        // cancel listener is attached only when the dialog is built.
        if (dialog == null) {
            dialog = new LoadingDialog(context);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog, for example with Back, marks the current task
                    // cancelled. It does nothing once the task is cleared.
                    if(mKelperTask != null)
                        mKelperTask.setCancel(true);
                }
            });
        }
        dialog.show();
    }

    /**
     * 功    能：关闭加载框
     * 参    数：无
     * 返 回 值：无
     */
    private static void dialogDiss() {
        // The null check turns a second close into a no-op.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 功    能：获取京东推广链接
     * 参    数：商品id
     * 返 回 值：无
     */
    public static void getJdPromotionClickURL(final Activity mActivity, String materialId) {
        String redirect= "https://m.shop-api.example/qr-consumer-homepage/homepageserver/goods/getJdPromotionClickURL";//JD推广链接
        RequestParams params = HttpUrl.getParams(mActivity,redirect);
        params.addBodyParameter("type","3");
        // Uri.encode keeps the listed characters as they are, so "a b/c" is sent as "a%20b/c" and
        // existing %-escapes survive.
        params.addBodyParameter("goodsId",Uri.encode(materialId,":/-![].,%?&="));

        HttpConnect.getConnect(params,new HttpCallBack(mActivity) {
            @Override
            public void onSuccess(String response) {
                // The link is opened only when HttpUrl.setMsgCode accepts the response.
                if (HttpUrl.setMsgCode(mActivity,response)){
                    String data = JsonUtil.getFieldValue(response, "data");
                    //跳转链接
                    JDUtils.OpenJd(mActivity,data);

                }
            }
        });
    }
}
