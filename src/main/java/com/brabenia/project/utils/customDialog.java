/*
 * Wraps a given content view in a dialog, shows it, and returns it. The sized variant sets the
 * window's width and height as fractions of the screen, centres it, and gives the content a
 * minimum height of 23% of the screen. The two-argument form uses 0.75 for both fractions.
 * showCustomDialogNoHeight keeps the window's default size. Both variants close on a touch
 * outside.
 */
package com.brabenia.project.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brabenia.project.R;

public class customDialog {

    public static Dialog showCustomDialog(Context con, View dialogView) {
        return showCustomDialog(con, dialogView, 0.75f, 0.75f);
    }

    public static Dialog showCustomDialog(Context con, View dialogView, float widthScale, float hightScale) {
        Dialog dialog = new Dialog(con, R.style.Theme_AppCompat_Dialog);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);

        // Example: on a 2000px tall screen the content is at least 460px tall.
        dialogView.setMinimumHeight((int) (ScreenSizeUtils.getInstance(con).getScreenHeight() * 0.23f));//设置最小高度

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Example: on a 1080 x 2000 screen with both scales at 0.75, the window is 810 x 1500.
        lp.width = (int) (ScreenSizeUtils.getInstance(con).getScreenWidth() * widthScale);//设置dialog宽度
        lp.height = (int) (ScreenSizeUtils.getInstance(con).getScreenHeight() * hightScale);//设置dialog高度
        lp.gravity = Gravity.CENTER;
        // The new width, height and gravity take effect only once written back with setAttributes.
        dialogWindow.setAttributes(lp);

        dialog.show();
        return dialog;
    }

    public static Dialog showCustomDialogNoHeight(Context con, View dialogView) { //高度 自适应
        Dialog dialog = new Dialog(con, R.style.Theme_AppCompat_Dialog);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().getAttributes();
        dialog.show();
        return dialog;
    }
}
