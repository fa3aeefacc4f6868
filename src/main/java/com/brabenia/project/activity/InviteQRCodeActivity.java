/*
 * Shows a QR code built from the QrCode extra, together with the user's name and avatar taken from
 * the userName and imgURL extras.
 */
package com.brabenia.project.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.project.R;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.QRCode.QRCodeUtils;
import com.shenl.utils.activity.BaseActivity;

//邀请码二维码
public class InviteQRCodeActivity extends BaseActivity {
    private ImageView iv_invite_qrcode;
    private ImageView iv_head;
    private TextView tv_name;

    @Override
    protected int initLayout() {
        return R.layout.activity_inviteqrcode;
    }

    @Override
    public void initView() {
        iv_invite_qrcode = findViewById(R.id.iv_invite_qrcode);
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_pageTitle)).setText("我的二维码");
        Bundle bundle = getIntent().getExtras();
        String QrCode = (String) bundle.get("QrCode");
        String imgURL = (String) bundle.get("imgURL");
        String userName = (String) bundle.get("userName");

        // The code encodes the QrCode string as given, and no logo bitmap is passed in.
        Bitmap bitmap = QRCodeUtils.createQRCode(QrCode,500,null);
        iv_invite_qrcode.setImageBitmap(bitmap);
        tv_name.setText(userName);

        // The avatar at imgURL is loaded into iv_head through the file helper.
        FileUtils.setIvBitmap(this,imgURL,iv_head);

    }

    @Override
    public void initEvent() {

    }
}
