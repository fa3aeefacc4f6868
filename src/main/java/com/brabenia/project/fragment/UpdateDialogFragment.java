/*
 * Shows an update prompt for a VersionBean passed in the arguments, downloads the APK with xUtils
 * into the app's external files directory, and hands the file to the system installer. For a
 * non-forced update (isUpdate 0), cancel and ignore are offered, and both report to the optional
 * ItemOnClickInterface listener. For a forced update, the back key is blocked and cancel exits the
 * process instead. The confirm button starts the download, or starts installation once a
 * successful download has set apkPath. On Android O and later, installation first checks the
 * unknown-sources permission and resumes from onActivityResult after the settings screen returns.
 */
package com.brabenia.project.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.brabenia.project.R;
import com.brabenia.project.bean.VersionBean;
import com.brabenia.project.view.NumberProgressBar;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateDialogFragment extends DialogFragment {

    private RelativeLayout rl_upgrade;

    /**
     * Read from the arguments in initData; its isUpdate value also decides the back-key handling
     * in initDialog.
     */
    private VersionBean versionBean;
    private TextView tv_cancel;
    private TextView tv_confim;
    private TextView tv_title;
    private TextView tv_version;
    private TextView tv_update_info;
    private NumberProgressBar npb_progress;
    /**
     * Stays null until a download succeeds; once it is set, the confirm button installs instead of
     * downloading.
     */
    private String apkPath;
    private TextView tv_ignore;

    /**
     * Optional callback, told when a non-forced prompt is cancelled, ignored or closed with back.
     */
    private ItemOnClickInterface itemOnClickInterface;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.update_version_dialog_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_dialog, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start, by which point getDialog() returns the dialog this fragment
        // shows.
        initDialog();
    }

    // 设置dialog属性
    private void initDialog() {
        final Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed whenever the bean marks a forced update, so the dialog cannot
                // be closed that way. Otherwise back keeps its default behaviour, and the listener
                // is told only on key-up, because onKey receives both the down and the up events.
                if (keyCode == KeyEvent.KEYCODE_BACK && versionBean != null && versionBean.getIsUpdate() != 0) {
                    return true;
                } else {
                    if (itemOnClickInterface != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        itemOnClickInterface.onItemClick();
                    }
                    return false;
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initListener();
    }

    private void initView(View view) {
        tv_version = view.findViewById(R.id.tv_version);
        tv_title = view.findViewById(R.id.tv_title);
        tv_update_info = view.findViewById(R.id.tv_update_info);
        npb_progress = view.findViewById(R.id.npb_progress);
        tv_ignore = view.findViewById(R.id.tv_ignore);
        rl_upgrade = view.findViewById(R.id.rl_upgrade);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_confim = view.findViewById(R.id.tv_confim);


    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            versionBean = bundle.getParcelable("versionBean");
            tv_title.setText("发现新版本");
            tv_version.setText(versionBean.getVersionNo());
            // The remark text carries literal backslash-n sequences; replacing them with real
            // newlines makes them show as line breaks.
            String content = versionBean.getRemark().replace("\\n", "\n");
            tv_update_info.setText(content);
            if (versionBean.getIsUpdate() == 0) { // 不是强制更新
                tv_ignore.setVisibility(View.VISIBLE);
                tv_cancel.setText("取消");
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (itemOnClickInterface != null) {
                            itemOnClickInterface.onItemClick();
                        }
                    }
                });
                tv_ignore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores this version's code under the "version" preference key before
                        // closing.
                        SPutils.putInt(getActivity(),"version",versionBean.getCode());
                        dismiss();
                        if (itemOnClickInterface != null) {
                            itemOnClickInterface.onItemClick();
                        }
                    }
                });
            } else {
                // For a forced update, the only way out besides updating is ending the process.
                tv_cancel.setText("退出");
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        System.exit(0);
                    }
                });
            }
        }
    }

    private void initListener() {
        tv_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(apkPath)) {
                    // 跳转安装
                    installApk();
                } else {
                    downloadApk(versionBean.getUrl(), versionBean.getVersionNo());
                }
            }
        });
    }

    // 下载apk
    private void downloadApk(String url, String versionNo) {
        // The file goes to app-specific external storage, and its name is built from the
        // server-supplied versionNo.
        File dir = getActivity().getExternalFilesDir("");
        String path = dir.getAbsolutePath() + File.separator + "应用" + versionNo + ".apk";
        // Because versionNo becomes part of the file name, a canonical-path check rejects any name
        // that would resolve outside dir, such as one containing "../". In that case the dialog
        // closes with an error toast instead of downloading.
        if (!isInsideDir(dir, new File(path))) {
            dismiss();
            Toast.makeText(getActivity(), "文件下载出错", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(path);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                // The isAdded checks matter because download callbacks can arrive after the dialog
                // has been dismissed and detached.
                if (isAdded()) {
                    npb_progress.setVisibility(View.VISIBLE);
                    npb_progress.setProgress(0);
                    npb_progress.setMax(100);
                    // The button row and the ignore option are hidden while the progress bar is
                    // shown.
                    rl_upgrade.setVisibility(View.GONE);
                    tv_ignore.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (isAdded()) {
                    // The percentage is computed in long arithmetic before the cast; for example,
                    // 3 MB of 12 MB gives 300/12 = 25.
                    int progress = (int) (current * 100 / total);
                    npb_progress.setProgress(progress);
                }
            }

            @Override
            public void onSuccess(File result) {
                if (isAdded()) {
                    npb_progress.setVisibility(View.GONE);
                    rl_upgrade.setVisibility(View.VISIBLE);
                    if (result != null && result.exists()) { // 文件下载成功
                        // Installation starts automatically, and the relabelled confirm button
                        // lets a later tap install without downloading again.
                        apkPath = result.getAbsolutePath();
                        tv_confim.setText("安装");
                        installApk();
                    }
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isAdded()) {
                    dismiss();
                    Toast.makeText(getActivity(), "文件下载出错" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

        });
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // Appending the separator stops a sibling directory that shares the prefix, such as
            // files2 next to files, from passing the test. Canonicalisation resolves ".." and
            // symbolic links, and any IOException is treated as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Request code that links the unknown-sources settings screen to onActivityResult.
     */
    private static final int REQUEST_CODE_REQUEST_PERMISSIONS = 100;
    /**
     * 安装应用
     */
    private void installApk() {
        File file = new File(apkPath);
        if (!file.exists()) {
            PageUtils.showToast(getActivity(), "安装包不存在");
            return;
        }
        // On O and later, installing needs this app's unknown-sources permission; without it, the
        // settings screen for the package opens and installation resumes in onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getActivity().getPackageManager().canRequestPackageInstalls();
            if (!b) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getActivity().getPackageName())),
                        REQUEST_CODE_REQUEST_PERMISSIONS);
                return;
            }
        }
        Intent intent;
        // On N and later, file URIs cannot be handed to other apps, so a content URI from the
        // FileProvider authority is used together with a read grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 24
            Uri apkUri = FileProvider.getUriForFile(getActivity(), "com.brabenia.project.fileProvider", file);
            intent = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces all flags, so the read grant is added after it here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file.getAbsoluteFile()), "application/vnd.android.package-archive");
            startActivity(intent);
        }


    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Installation is retried only if the permission was granted on return; otherwise nothing
        // happens, and confirm can be tapped again.
        if (requestCode == REQUEST_CODE_REQUEST_PERMISSIONS) {
            if (getActivity().getPackageManager().canRequestPackageInstalls()) {
                installApk();
            }
        }
    }

    /**
     * Implemented by the caller to learn when a non-forced prompt has been closed without
     * updating.
     */
    public interface ItemOnClickInterface {
        void onItemClick();
    }

    public void setItemOnClickInterface(ItemOnClickInterface itemOnClickInterface) {
        this.itemOnClickInterface = itemOnClickInterface;
    }
}
