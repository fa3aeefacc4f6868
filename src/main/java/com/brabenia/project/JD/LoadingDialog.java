/*
 * Loading dialog in the KeplerDialog style that shows a fixed label over a partly see-through
 * background. JDUtils builds it and adds the cancel handling.
 */
package com.brabenia.project.JD;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabenia.project.R;

public class LoadingDialog extends Dialog {

    private TextView tv;
    public LoadingDialog(Context context) {
        super(context, R.style.KeplerDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogloading);
        tv= findViewById(R.id.tv);
        tv.setText("加载");
        LinearLayout LinearLayout=findViewById(R.id.LinearLayout);
        Drawable background = LinearLayout.getBackground();
        // An alpha of 210 out of 255 leaves the layout background about 82% opaque.
        background.setAlpha(210);


    }
}
