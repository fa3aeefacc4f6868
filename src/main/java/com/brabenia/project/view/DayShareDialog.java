/*
 * Builds a small loading dialog entirely in code: the Builder collects the message and the cancel
 * options, and create assembles a padded vertical layout with a spinner and optional text, then
 * applies the options to a new dialog.
 */
package com.brabenia.project.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 分享时的加载框：转圈加一行提示文字，用 Builder 创建
 */
public class DayShareDialog extends Dialog {

    /**
     * Private, so dialogs are made only through Builder.create.
     */
    private DayShareDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Both cancel options default to true, so back press and outside touch close the dialog
         * unless turned off.
         */
        private boolean cancelable = true;
        private boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public DayShareDialog create() {
            DayShareDialog dialog = new DayShareDialog(context);
            // Converts 20 dp to pixels; at density 3 this gives 60 px, and the text gets half of
            // it (30 px) as top padding.
            int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(pad, pad, pad, pad);
            layout.setBackgroundColor(Color.parseColor("#CC000000"));
            layout.addView(new ProgressBar(context));
            // With no message set, only the spinner is shown.
            if (message != null) {
                TextView tv = new TextView(context);
                tv.setText(message);
                tv.setTextColor(Color.WHITE);
                tv.setPadding(0, pad / 2, 0, 0);
                layout.addView(tv);
            }
            // Must run before setContentView, because Android refuses window features once content
            // has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                // A transparent window background leaves only the translucent black layout
                // visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            // Each call builds a new dialog, so one Builder can produce several.
            return dialog;
        }
    }
}
