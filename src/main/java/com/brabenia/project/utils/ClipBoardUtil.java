/*
 * Wraps the system clipboard for plain text. copyText replaces the primary clip with the given
 * text, paste returns the text of the first item in the current clip, and clear replaces the clip
 * with an empty one. Each call looks up the ClipboardManager from the Context it is given, so the
 * methods share no state.
 */
package com.brabenia.project.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * Describe：剪切板工具类
 */

public class ClipBoardUtil {
    /**
     * 复制文本到剪切板
     * @param context 上下文
     * @param text 需要复制的文本
     */
    public static void copyText(Context context, String text) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService
                        (Context.CLIPBOARD_SERVICE);
        // The label "text" only describes the clip; the content that other apps read is the text
        // argument.
        cmb.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 执行粘帖操作
     */
    public static String paste(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context
                        .CLIPBOARD_SERVICE);
        // Every early exit returns "", so callers never get null. A clip whose first item has no
        // text also ends up as "".
        if (clipboard == null) {
            return "";
        }
        if (!clipboard.hasPrimaryClip()) {
            return "";
        }
        if (clipboard.getPrimaryClip().getItemCount() <= 0) {
            return "";
        }
        CharSequence clipText = clipboard.getPrimaryClip().getItemAt
                        (0).getText();//返回复制信息
        String text = clipText == null ? "" : clipText.toString();
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            return text;
        }
    }
    /***
     * 清空剪切板
     */
    public void clear(Context context){
        ClipboardManager cm = (ClipboardManager) context.getSystemService(context
                        .CLIPBOARD_SERVICE);
        if (cm != null){
            try {
                cm.setPrimaryClip(cm.getPrimaryClip());
                // The current clip is set back onto itself, then replaced with an empty plain-text
                // clip. Any exception is printed and swallowed. Unlike the other two methods,
                // clear needs an instance to call.
                cm.setPrimaryClip(ClipData.newPlainText("", ""));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
