/*
 * Hosts a web page in an AgentWeb view. The page comes from the "url" extra, and the header shows
 * the "title" extra. When a loaded page matches one of two product-detail address prefixes, a
 * query button appears. Pressing it checks the user's account link on the server, then either
 * starts an authorisation and login flow or fetches a converted link that reveals the share and
 * buy buttons. Downloads started by the page go to the system DownloadManager, and a receiver
 * registered at that moment passes the finished file to installApk. Fields carry state between
 * steps: detailUrl goes from onPageFinished to the query, openUrl from getTurningChain to
 * OpenTaobao, and downloadId and apkPath from the download listener through the receiver to the
 * installer.
 */
package com.brabenia.project.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.brabenia.project.R;
import com.brabenia.project.utils.FileUtils;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.shenl.mytree.Login.TaoBaoLogin;
import com.shenl.mytree.Utils.TaobaoUtils;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.brabenia.project.utils.ScreenSizeUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 详情页
 */
public class WebView3Activity extends BaseActivity {

    private TextView tv_pageTitle;
    private ImageView iv_back;
    private TextView tv_close;
    private ImageView iv_desc;
    private RelativeLayout rl_content;

    private LinearLayout ll_btns;
    private Button bt_CheckPurchase;
    private TextView tv_share;
    private TextView tv_buy;

    private String url;
    /**
     * Address of the last page that finished loading; isBand reads the "id" parameter from it.
     */
    private String detailUrl;
    /**
     * Link used by the buy button, set only by getTurningChain (coupon link preferred over item
     * link).
     */
    private String openUrl;
    private String title;

    private AgentWeb mAgentWeb;

    /**
     * Holds the receiver from the latest download start; onDestroy unregisters whichever one is
     * held here.
     */
    private DownLoadBroadcast downLoadBroadcast;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue for the latest download; the receiver ignores completion broadcasts
     * carrying any other id.
     */
    private long downloadId;
    private String apkPath;
    /**
     * Sent as the "type" body parameter in getTurningChain; this class never reassigns it, so it
     * is always "0".
     */
    private String type = "0";
    /**
     * Passed to the unknown-sources settings screen and checked in onActivityResult to retry the
     * install.
     */
    private static final int REQUEST_CODE_REQUEST_PERMISSIONS = 100;

    @Override
    protected int initLayout() {
        return R.layout.activity_webview3;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_close = findViewById(R.id.tv_close);
        iv_desc = findViewById(R.id.iv_desc);
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        rl_content = findViewById(R.id.rl_content);

        ll_btns = findViewById(R.id.ll_btns);
        bt_CheckPurchase = findViewById(R.id.bt_CheckPurchase);
        tv_share = findViewById(R.id.tv_share);
        tv_buy = findViewById(R.id.tv_buy);
    }

    @Override
    protected void initData() {
        tv_close.setVisibility(View.VISIBLE);
        iv_desc.setImageResource(R.mipmap.refresh);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras; "url" is the first page loaded by go(url) below.
        url = extras.getString("url");
        title = (String) extras.get("title");
        // The header keeps this title for every page, since mWebChromeClient does not forward page
        // titles to it.
        tv_pageTitle.setText(title);

        // Fills rl_content at index 0 with match-parent (-1, -1) params, uses the two clients
        // defined below, shows agentweb_error_page on main-frame errors and starts loading url
        // immediately.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(rl_content, 0, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)//打开其他应用时，不弹窗可直接打开
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);
        WebView webView = mAgentWeb.getWebCreator().getWebView();
        webView.setVerticalScrollBarEnabled(false);

        //关闭过度滚动效果
        webView.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);
        //添加webview下载监听，开启系统下载服务
        mAgentWeb.getWebCreator().getWebView().setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Each download is saved to the public Downloads folder under a name guessed from
                // the URL, content-disposition and MIME type, with a notification shown on
                // completion.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                request.setAllowedOverMetered(false);
                request.setVisibleInDownloadsUi(true);

                request.setAllowedOverRoaming(true);
                // Together with setAllowedOverMetered(false), this restricts the transfer to
                // Wi-Fi, so it waits while only mobile data is available.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                String fileNmae = URLUtil.guessFileName(url, contentDisposition, mimetype);
                Log.e("dl_fileName:{}", fileNmae);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileNmae);

                //获取下载管理器
                downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // Overwrites any earlier id, so only the most recent download can trigger an
                // install.
                downloadId = downloadManager.enqueue(request);
                PageUtils.showToast(WebView3Activity.this, "开始下载，请在通知栏查看");
                // Registered here rather than in initData, so no receiver exists until a download
                // starts; each start creates a new one.
                registerBroadcast();
            }
        });

        StopNewWorkReceiver();
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        // Both actions are delivered, but DownLoadBroadcast acts only on completion.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        downLoadBroadcast = new DownLoadBroadcast();
        registerReceiver(downLoadBroadcast, intentFilter);
    }

    @Override
    protected void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks back through web history first and finishes only when there is no earlier
                // page.
                if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                    mAgentWeb.getWebCreator().getWebView().goBack();
                } else {
                    finish();
                }
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves immediately, ignoring web history.
                finish();
            }
        });
        iv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAgentWeb != null) {
                    // The refresh icon set in initData reloads the current page.
                    mAgentWeb.getUrlLoader().reload();
                }

            }
        });

        bt_CheckPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button becomes visible only after onPageFinished matched a product-detail
                // address, and that address is stored in detailUrl.
                isBand(WebView3Activity.this, detailUrl);
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenTaobao();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按键先交给AgentWeb处理
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Keeps the web view's lifecycle in step with the activity.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        // unregisterReceiver throws for a receiver that was never registered, hence the null check
        // when no download ever started.
        if (downLoadBroadcast != null) {
            unregisterReceiver(downLoadBroadcast);
            downLoadBroadcast = null;
        }
    }

    /**
     * onReceivedTitle only delegates, so tv_pageTitle stays as the title from the extras.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView webview, String title) {
            super.onReceivedTitle(webview, title);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            //网页加载结束，记录地址，商品详情页才显示查询按钮
            detailUrl = url;
            // A plain substring check: an address containing the first prefix followed by "id=123"
            // shows the query button. Any other page hides both the button and the share/buy row.
            // On a matching page ll_btns is left as it was.
            if (url.contains("https://detail.m.tmall.com/item.htm?") || url.contains("https://h5.m.taobao.com/awp/core/detail.htm?")) {
                bt_CheckPurchase.setVisibility(View.VISIBLE);
            } else {
                bt_CheckPurchase.setVisibility(View.GONE);
                ll_btns.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted");
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Returns true for both schemes, so the WebView never loads them. The confirm dialog
            // appears only if the matching package is installed; otherwise the link is dropped
            // silently.
            if (url.contains("pinduoduo://")) {
                //拼多多
                if (Global.checkAppInstalled(WebView3Activity.this, "com.xunmeng.pinduoduo")) {
                    customDialog(url, "拼多多");
                }
                return true;
            } else if (url.contains("suning://")) {
                //苏宁易购
                if (Global.checkAppInstalled(WebView3Activity.this, "com.suning.mobile.ebuy")) {
                    customDialog(url, "苏宁易购");
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    /**
     * Bottom-anchored dialog asking whether to open toUrl in the named app; confirm sends it as an
     * ACTION_VIEW intent.
     */
    private void customDialog(String toUrl, String app) {
        final Dialog dialog = new Dialog(WebView3Activity.this, R.style.NormalDialogStyle);
        View view = View.inflate(WebView3Activity.this, R.layout.dialog_normal, null);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView confirm = view.findViewById(R.id.confirm);
        tv_name.setText("示例商城 正在尝试开启  " + app + ",  是否允许?");
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 20);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Screen width minus 40 px; for example, a 1080 px screen gives a 1040 px dialog, and the
        // 20 px bottom padding lifts it off the edge.
        lp.width = ScreenSizeUtils.getInstance(WebView3Activity.this).getScreenWidth() - 40;// 设置宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(toUrl));
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Runs in two steps. First it fetches the user info. If taobaoRelationId is empty, it runs
     * Global.showAuth, then TaoBaoLogin.Login, then tk_Login; otherwise it goes straight to
     * getTurningChain with the item id.
     */
    public void isBand(final Context context, String detailUrl) {
        // Parsed before the request; "" when detailUrl has no "id" parameter.
        String id = getUrlParam("id", detailUrl);
        RequestParams params = HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-user/userserver/user/getUserInfo");
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String getInfo) {
                // Nothing further happens unless HttpUrl.setMsgCode accepts the response.
                if (HttpUrl.setMsgCode(WebView3Activity.this, getInfo)) {
                    String data = JsonUtil.getFieldValue(getInfo, "data");
                    String taobaoRelationId = JsonUtil.getFieldValue(data, "taobaoRelationId");
                    if (TextUtils.isEmpty(taobaoRelationId)) {  //未绑定淘宝
                        String userId = JsonUtil.getFieldValue(data, "userId");
                        Global.showAuth(WebView3Activity.this, new Global.TaskCallback() {
                            @Override
                            public void success() {
                                TaoBaoLogin.Login(new TaoBaoLogin.TaoBaoLoginCallBack() {
                                    @Override
                                    public void onSuccess(int statusCode, String logonID, String loginTime) {
                                        // The static CallBackUrl must be set before tk_Login runs;
                                        // it carries the userId as the state parameter.
                                        TaobaoUtils.CallBackUrl = "https://m.shop.example/qr-consumer-user/userserver/user/getTaobaoAccessToken?view=wap&state=" + userId;
                                        TaoBaoLogin.tk_Login(context, new TaoBaoLogin.TkLoginCallBack() {
                                            @Override
                                            public void onSuccess(String logonID) {
                                                PageUtils.showLog(logonID);
                                            }

                                            @Override
                                            public void onError(String error) {
                                                PageUtils.showLog(error);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    } else {
                        // Account already linked, so fetch the converted link directly.
                        getTurningChain(id);
                    }
                }
            }
        });


    }

    /**
     * Posts numIid and type. On an accepted response it swaps the query button for the share/buy
     * row and fills openUrl.
     */
    public void getTurningChain(String numIid) {
        RequestParams params = HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getTurningChain");
        params.addBodyParameter("numIid", numIid);
        params.addBodyParameter("type", type);
        HttpConnect.getConnect(params, new HttpCallBack(this) {
            @Override
            public void onSuccess(String getInfo) {
                if (HttpUrl.setMsgCode(WebView3Activity.this, getInfo)) {
                    bt_CheckPurchase.setVisibility(View.GONE);
                    ll_btns.setVisibility(View.VISIBLE);
                    String data = JsonUtil.getFieldValue(getInfo, "data");
                    String couponClickUrl = JsonUtil.getFieldValue(data, "couponClickUrl");
                    String itemUrl = JsonUtil.getFieldValue(data, "itemUrl");
                    // For example, if couponClickUrl is empty and itemUrl is "X", openUrl becomes
                    // "X".
                    openUrl = TextUtils.isEmpty(couponClickUrl) ? itemUrl : couponClickUrl;
                    // The stored "isTeam" flag selects labels showing the tkfee amount instead of
                    // the plain labels.
                    boolean isTeam = SPutils.getBoolean(WebView3Activity.this, "isTeam");
                    if (isTeam) {
                        tv_share.setText("分享赚 " + JsonUtil.getFieldValue(data, "tkfee"));
                        tv_buy.setText("购买省 " + JsonUtil.getFieldValue(data, "tkfee"));
                    } else {
                        tv_share.setText("去分享");
                        tv_buy.setText("去购买");
                    }
                }
            }
        });
    }

    public void OpenTaobao() {
        // The buy row becomes visible only after getTurningChain has set openUrl. The fourth
        // argument is the link handed over for returning to this app.
        TaobaoUtils.openDetailsByUrl(WebView3Activity.this, "taobao", openUrl, "qianrong://brabenia:9999/main", new HashMap<String, String>(), new TaobaoUtils.OpenPageCallBack() {
            @Override
            public void success(List<String> orderIdsList, List<String> tradeIdsList) {
                Log.e("dev", "交易完成");
            }
        });
    }

    //取出字符串中指定的字段
    public String getUrlParam(String item, String url) {
        // For item "id" and url "a?x=1&id=42", the tail "x=1&id=42" splits into ["x=1", "id=42"]
        // and "42" is returned. With no "?", indexOf gives -1, so the whole string is scanned.
        // Matching on item + "=" keeps "idx=5" from matching "id". The first match wins, and "" is
        // returned when nothing matches.
        String ids = url.substring(url.indexOf("?") + 1);
        String[] params = ids.split("&");
        for (String temp : params) {
            if (temp.startsWith(item + "=")) {
                return temp.substring(item.length() + 1);
            }
        }
        return "";
    }


    /**
     * 安装apk
     */
    private void installApk() {
        // apkPath is filled by DownLoadBroadcast just before this is called.
        File file = new File(apkPath);
        if (!file.exists()) {
            PageUtils.showToast(this, "安装包不存在");
            return;
        }
        //兼容8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From 8.0 on, if installs from unknown sources are not allowed, it opens the settings
            // screen and returns; onActivityResult calls back here once permission is granted.
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (!b) {
                //不能安装未知来源应用时请求权限
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())), REQUEST_CODE_REQUEST_PERMISSIONS);
                return;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果是7.0及以上系统,需要使用FileProvider来获取 Uri Android7.0需要共享文件，需要打开一个内容提供者
            Uri apkUri = FileProvider.getUriForFile(this, "com.brabenia.project.fileProvider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces all flags, so it must come before addFlags, or the read grant
            // would be lost.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //对目标应用临时授权该Uri所代表的文件,防止打不开应用
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            //7.0以下
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file.getAbsoluteFile()), "application/vnd.android.package-archive");
            startActivity(intent);
        }


    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retries only for this request code and only if the permission is now granted; if the
        // user declines, nothing happens.
        if (requestCode == REQUEST_CODE_REQUEST_PERMISSIONS){
            if (getPackageManager().canRequestPackageInstalls()){
                installApk();
            }
        }
    }

    /**
     * Matches completion broadcasts to downloadId, resolves the downloaded file's path into
     * apkPath and starts installApk.
     */
    private class DownLoadBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to -1 when the broadcast carries no id.
            long downloadIdNew = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            String action = intent.getAction();
            switch (action) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    if (downloadId == downloadIdNew) {
                        if (downloadIdNew == -1) {
                            return;
                        }
                        if (downloadManager != null) {
                            // Null when the download did not finish successfully, in which case
                            // nothing is installed.
                            Uri downloadFileUri = downloadManager.getUriForDownloadedFile(downloadId);
                            if (downloadFileUri != null) {
                                //下载完成，安装
                                PageUtils.showToast(WebView3Activity.this, "下载完成");
                                // The resolved path is passed straight to installApk, which
                                // reports when the file does not exist.
                                apkPath = FileUtils.getFilePathByUri(context, downloadFileUri);
                                installApk();
                            }
                        }
                    }
                    break;
                // Notification clicks are received but ignored.
                case DownloadManager.ACTION_NOTIFICATION_CLICKED:
                    break;
            }
        }
    }

}
