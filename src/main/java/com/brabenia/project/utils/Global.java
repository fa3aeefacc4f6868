/*
 * Static helpers shared by screens: status-bar styling, login checks, server calls, screen
 * routing, cache clearing and list decorations. Each server call builds its request with
 * HttpUrl.getParams, which attaches the stored token, and continues only when HttpUrl.setMsgCode
 * accepts the reply code. getUserInfo is the entry for linked pages. With a non-empty
 * taobaoRelationId it calls OpenUrl, which fetches a link and opens it through TaobaoUtils;
 * otherwise it shows the showAuth dialog and, on its button, runs the TaoBaoLogin login chain.
 * Login state is the "token" key in SPutils, and PageToGo also reads "isTeam" and "referrerCode"
 * from there.
 */
package com.brabenia.project.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brabenia.project.R;
import com.brabenia.project.activity.FragmentContentActivity;
import com.brabenia.project.activity.SettingModifyActivity;
import com.shenl.mytree.Login.TaoBaoLogin;
import com.shenl.mytree.Utils.TaobaoUtils;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.PhoneUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.xutils.http.RequestParams;

public class Global {
    interface ImageLoader {
        void success(Bitmap bitmap);
    }

    /**
     * Single no-argument callback run when a step succeeds; doGoldcoinTask, showAuth, both login
     * checks and JoinPopularizeUtil pass it in.
     */
    public interface TaskCallback {
        void success();
    }

    public static final int progressStyle = 6;


    /**
     * 设置状态栏文字颜色样式白色
     */
    public static void setStatusTextWhite(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Clearing only the light-status-bar bit makes the system draw light status-bar icons; the
        // AND with the inverted flag keeps every other visibility bit as it was.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 设置状态栏文字颜色样式黑色
     */
    public static void setStatusTextBlack(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // OR sets only the light-status-bar bit, which asks for dark icons; other visibility bits
        // are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 设置状态栏透明，并让内容布局适应系统窗口
     *
     * @param bColor 未使用
     */
    public static void setColor(Activity context, int bColor) {
        // SDK版本19及以上才支持透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = context.getWindow();
            // A translucent status bar lets content draw under it, so the fitsSystemWindows step
            // below is needed to push the layout back down.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // ID_ANDROID_CONTENT is the frame that holds the setContentView layout, and child 0 is
            // that layout's root, so this must run after setContentView or there is no child to
            // adjust.
            ViewGroup mContentView = window.getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
            // android:fitsSystemWindows="true"
            ViewGroup mContentChild = (ViewGroup) mContentView.getChildAt(0);
            // Makes the root view take top padding equal to the status bar, so its content is not
            // drawn under the translucent bar.
            mContentChild.setFitsSystemWindows(true);
            // Keeps children from drawing into that added top padding.
            mContentChild.setClipToPadding(true);
        }
    }

    /**
     * 生成一个和状态栏大小相同的彩色矩形条
     *
     * @param activity 需要设置的activity
     * @param color    状态栏颜色值
     * @return 状态栏矩形条
     */
    private static View createStatusView(Activity activity, int color) {
        //获得状态栏高度
        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // Reads the platform dimen status_bar_height in pixels; if getIdentifier finds nothing it
        // returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        //绘制一个和状态栏一样高的矩形
        View statusView = new View(activity);
        // LinearLayout params, so the strip fits a LinearLayout parent: full width, exactly as
        // tall as the status bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        statusView.setLayoutParams(layoutParams);
        statusView.setBackgroundColor(color);
        return statusView;
    }

    /**
     * 得到个人信息
     */
    public static void getUserInfo(final Activity activity, final String MenuNo, final long eventId, final String proNo, final String type) {
        // MenuNo, eventId, proNo and type only choose which link path is requested once the
        // account data arrives; nothing here is returned to the caller.
        RequestParams params = HttpUrl.getParams(activity, HttpUrl.BASE_MY + "user/getUserInfo");
        HttpConnect.getConnect(params, new HttpCallBack(activity) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(activity, result)) {
                    String data = JsonUtil.getFieldValue(result, "data");
                    final String taobaoRelationId = JsonUtil.getFieldValue(data, "taobaoRelationId");
                    final String userId = JsonUtil.getFieldValue(data, "userId");
                    // Links are opened only when taobaoRelationId is non-empty; an empty value
                    // sends the user to the showAuth dialog instead.
                    if (!TextUtils.isEmpty(taobaoRelationId)) {
                        // These checks are separate ifs, not else-ifs, so a matching MenuNo and a
                        // proNo/eventId pair can each start an OpenUrl request.
                        if ("400004".equals(MenuNo)) {  //全球购
                            OpenUrl(activity, "getGlobalPurchasesGoodsActivitylink");
                        }
                        if ("400005".equals(MenuNo)) {  //阿里健康

                            OpenUrl(activity, "getTbAliHealthActivitylink");

                        }
                        if ("000002000004".equals(MenuNo)) {  //饿了么

                            OpenUrl(activity, "getTbHungryActivitylink");

                        }
                        if ("000002000005".equals(MenuNo)) {  //口碑

                            OpenUrl(activity, "getTbPublicPraiseActivitylink");

                        }
                        // Needs both a non-empty proNo and a non-zero eventId; for example eventId
                        // 12, proNo "A1", type "2" requests
                        // getActivitylink?promotionSceneId=12&proNo=A1&type=2.
                        if (!TextUtils.isEmpty(proNo) && eventId != 0) {


                            OpenUrl(activity, "getActivitylink?promotionSceneId=" + eventId + "&proNo=" + proNo + "&type=" + type);
                        }

                    } else {
                        showAuth(activity, new TaskCallback() {
                            @Override
                            public void success() {

                                TaoBaoLogin.Login(new TaoBaoLogin.TaoBaoLoginCallBack() {
                                    @Override
                                    public void onSuccess(int successCode, String resultCode, String data) {
                                        // TaobaoUtils.CallBackUrl is static shared state; it is
                                        // set before tk_Login, and since callbackurl ends in
                                        // state=, userId becomes the state value, e.g. userId 55
                                        // gives ...state=55.
                                        TaobaoUtils.CallBackUrl = HttpUrl.callbackurl + userId;
                                        TaoBaoLogin.tk_Login(activity, new TaoBaoLogin.TkLoginCallBack() {
                                            @Override
                                            public void onSuccess(String result) {
                                                // Both tk_Login outcomes are only logged; no state
                                                // changes here.
                                                PageUtils.showLog(result);
                                            }

                                            @Override
                                            public void onError(String result) {
                                                PageUtils.showLog(result);
                                            }
                                        });
                                    }
                                });

                            }


                        });
                    }
                }

            }
        });

    }


    /**
     * url is a path under BASE_HOME + "goods/", optionally with a query string; the reply's data
     * field holds the link that is then opened.
     */
    public static void OpenUrl(final Activity activity, String url) {
        RequestParams params = HttpUrl.getParams(activity, HttpUrl.BASE_HOME + "goods/" + url);
        HttpConnect.getConnect(params, new HttpCallBack(activity) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(activity, result)) {
                    // This local url shadows the parameter: it is the link returned by the server,
                    // not the request path.
                    String url = JsonUtil.getFieldValue(result, "data");
                    TaobaoUtils.openDetailsByUrl(activity, "taobao", url, "", new HashMap<>(), new TaobaoUtils.OpenPageCallBack() {
                        @Override
                        public void success(List<String> list, List<String> list1) {
                            Log.e("AppLog", "授权完成");
                        }
                    });
                }

            }
        });

    }

    /**
     * A null or empty package name returns false without asking PackageManager.
     */
    public static boolean checkAppInstalled(Context context, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageInfo info = null;
        try {
            // A missing package throws NameNotFoundException, which is caught and leaves info
            // null, so the result is false.
            info = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null;
    }

    /**
     * @param taskId 任务Id
     */
    public static void doGoldcoinTask(final Context context, String taskId, final TaskCallback taskCallback) {
        // Sends taskId as a body parameter and runs taskCallback only when setMsgCode accepts the
        // reply.
        RequestParams params = HttpUrl.getParams(context, HttpUrl.BASE_MY + "user/doGoldcoinTask");
        params.addBodyParameter("taskId", taskId);
        HttpConnect.getConnect(params, new HttpCallBack(context) {
            @Override
            public void onSuccess(String result) {
                // context is cast to Activity here, so callers must pass an Activity.
                if (HttpUrl.setMsgCode((Activity) context, result)) {
                    taskCallback.success();
                }
            }
        });
    }


    /**
     * type selects the branch; each is a separate if, so an unknown type does nothing.
     */
    public static void PageToGo(Context context, String type, String paramsJson, String activity) {

        if ("activity".equals(type)) {   //activity普通跳转
            Bundle bundle = new Bundle();
            // "#" means no parameters; otherwise each JSON field becomes a string extra, e.g.
            // {"id":"7"} gives extra id=7, and the cast requires every value to be a string.
            if (!"#".equals(paramsJson)) {
                HashMap<String, Object> map = JsonUtil.parseJsonToMap(paramsJson);
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    bundle.putString(key, (String) map.get(key));
                }
            }
            // activity is a Router key that Router.getRouterActivity maps to the class to start.
            Intent intent = new Intent(context, Router.getRouterActivity(activity));
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
        if ("fragment".equals(type)) {   //fragment跳转
            Bundle bundle = new Bundle();
            // Only the FragmentName field is read from paramsJson; other fields are not passed on.
            bundle.putString("FragmentName",JsonUtil.getFieldValue(paramsJson,"FragmentName"));
            Intent intent = new Intent(context, FragmentContentActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
        if ("html".equals(type)) {   //html5页面
        }
        // Acts only when paramsJson is exactly "jiarutuandui".
        if ("dialog".equals(type) && "jiarutuandui".equals(paramsJson)) {   //dialog弹窗
            // Already in a team gives just a toast; with no stored referrerCode the user goes to
            // SettingModifyActivity with type "3"; only with a referrerCode does the join flow
            // start.
            if (SPutils.getBoolean(context, "isTeam")) {
                PageUtils.showToast(context, "已加入团队");
            } else {
                if (TextUtils.isEmpty(SPutils.getString(context, "referrerCode", ""))) {
                    Intent intent = new Intent(context, SettingModifyActivity.class);
                    intent.putExtra("type", "3");
                    context.startActivity(intent);
                } else {
                    // Type 2 makes the agreement title open through BaseActivity, so context must
                    // be a BaseActivity here.
                    JoinPopularizeUtil.getPopularizeAgreement((BaseActivity) context, 2);
                }
            }
        }
    }


    /**
     * 清理内存缓存
     */
    public static void clearMemoryCache(Context context) {
        // Glide's clearMemory must be called on the main thread.
        System.gc();
        // 清理Glide缓存
        Glide.get(context).clearMemory();
    }

    /**
     * 清理磁盘缓存
     */
    public static void clearDiskCache(final Context context) {
        System.gc();
        // Glide's clearDiskCache must not run on the main thread, hence the AsyncTask; this method
        // returns before the disk cache is cleared.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Glide.get(context).clearDiskCache(); // 清理Glide磁盘缓存
                return null;
            }

        }.execute();
    }


    /**
     * 刷新组件样式
     */
    public static TextView setLoadMoreStyle(Context context, SuperRecyclerView recyclerView) {
        // Returns the footer view so the caller can change its text later.
        recyclerView.setRefreshProgressStyle(23);

        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // setPadding takes pixels, so this is 50 px above and below, while setTextSize(15f) below
        // is in sp.
        textView.setPadding(0, 50, 0, 50);
        textView.setTextSize(15f);
        textView.setText("加载中...");
        recyclerView.setLoadMoreFootView(textView);

        return textView;
    }

    /**
     * 补全地址协议头
     */
    public static String getUrl(String url) {
        if (url.indexOf("http:") == -1 && url.indexOf("https:") == -1) {
            url = "http:" + url;
        }
        return url;
    }

    /**
     * Only a tap on tv_auth runs taskCallback, after the dialog is dismissed; closing it by an
     * outside tap or back runs nothing.
     */
    public static void showAuth(Context context, final TaskCallback taskCallback) {
        final Dialog dialog = new Dialog(context, R.style.NormalDialogStyle);
        View inflate = View.inflate(context, R.layout.auth_view, null);
        View tv_auth = inflate.findViewById(R.id.tv_auth);
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        tv_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                taskCallback.success();
            }
        });

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // A transparent window background lets the layout's own background shape show.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // Overrides the MATCH_PARENT width set above with 70% of the screen width, e.g. 1080
            // px gives 756 px; height still wraps content.
            layoutParams.width = (int) (PhoneUtils.getPhoneWidth(context) * 0.7);
            dialogWindow.setAttributes(layoutParams);
        }
        dialog.show();
    }


    public static void isLogin(final Context context, final TaskCallback taskCallback) {
        // No stored token shows the login toast at once, without a request.
        if (!TextUtils.isEmpty(SPutils.getString(context, "token", ""))) {
            RequestParams params = HttpUrl.getParams(context, HttpUrl.BASE_MY + "user/checkLogin");
            HttpConnect.getConnect(params, new HttpCallBack(context) {
                @Override
                public void onSuccess(String result) {
                    // The code is read directly instead of through setMsgCode, so a 100001 reply
                    // here shows the toast but does not clear the session.
                    if ("0".equals(JsonUtil.getFieldValue(result, "code"))) {
                        taskCallback.success();
                    } else {
                        PageUtils.showToast(context, "请先登录");
                    }
                }
            });
        } else {
            PageUtils.showToast(context, "请先登录");
        }
    }

    /**
     * Same check as isLogin but silent: a missing token or a non-zero code shows nothing and skips
     * taskCallback.
     */
    public static void isLoginGrowthValue(final Context context, final TaskCallback taskCallback) {
        if (!TextUtils.isEmpty(SPutils.getString(context, "token", ""))) {
            RequestParams params = HttpUrl.getParams(context, HttpUrl.BASE_MY + "user/checkLogin");
            HttpConnect.getConnect(params, new HttpCallBack(context) {
                @Override
                public void onSuccess(String result) {
                    if ("0".equals(JsonUtil.getFieldValue(result, "code"))) {
                        taskCallback.success();
                    }
                }
            });
        }
    }

    /**
     * Local check only: true for any non-empty stored token, without asking the server whether it
     * is still valid.
     */
    public static boolean isLogin(Context context) {
        if (TextUtils.isEmpty(SPutils.getString(context, "token", ""))) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Adds the view to recycler's parent, so recycler must already be inside a ViewGroup; each
     * call inflates and adds another empty view.
     */
    public static View getEmptyView(Context context, View recycler) {
        View emptyView = View.inflate(context, R.layout.empty_data, null);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) recycler.getParent()).addView(emptyView);
        return emptyView;
    }


    /**
     * Only 0 and 2 through 10 have texts; any other level, such as 1 or 11, returns an empty
     * string.
     */
    public static String getPermissionsText(int lelevel) {
        String levelStr = "";
        switch (lelevel) {
            case 0:
                levelStr = "所有人均可查看";
                break;
            case 2:
                levelStr = "初级会员以上可以查看";
                break;
            case 3:
                levelStr = "中级会员以上可以查看";
                break;
            case 4:
                levelStr = "高级会员以上可以查看";
                break;
            case 5:
                levelStr = "超级会员以上可以查看";
                break;
            case 6:
                levelStr = "青铜会员以上可以查看";
                break;
            case 7:
                levelStr = "白银会员以上可以查看";
                break;
            case 8:
                levelStr = "黄金会员以上可以查看";
                break;
            case 9:
                levelStr = "白金会员以上可以查看";
                break;
            case 10:
                levelStr = "至尊会员可以查看";
                break;

        }
        return levelStr;
    }




}
