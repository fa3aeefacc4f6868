/*
 * Shows the user's invite code as a QR code of a registration link that carries it, lets the user
 * copy that link, and shares the QR image. The code and the avatar URL are read from saved
 * preferences. When an avatar is saved it is downloaded first and drawn into the QR code;
 * otherwise a plain code is made at once. Sharing renders whatever the QR view shows into a file,
 * adds it to the system image store and opens a chooser.
 */
package com.brabenia.project.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.project.R;
import com.brabenia.project.utils.ClipBoardUtil;
import com.brabenia.project.utils.Image;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.QRCode.QRCodeUtils;
import com.shenl.utils.activity.BaseActivity;

import java.io.File;

//邀请好友
public class InviteFriendActivity extends BaseActivity {
    private Bitmap bitmap;
    private ImageView iv_qRcode;
    private String inviteCode;
    private TextView tv_inviteCode;
    private TextView tv_inviteUrl;
    private View tv_share;

    @Override
    protected int initLayout() {
        return R.layout.activity_invite_friend;
    }

    @Override
    public void initView() {
        iv_qRcode = findViewById(R.id.iv_QRcode);
        tv_inviteCode = findViewById(R.id.tv_inviteCode);
        tv_inviteUrl = findViewById(R.id.tv_inviteUrl);
        tv_share = findViewById(R.id.tv_share);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_pageTitle)).setText("邀请好友");
        inviteCode = SPutils.getString(this, "inviteCode", "");
        // With no saved invite code nothing is drawn, and the code text is left as laid out.
        if (!TextUtils.isEmpty(inviteCode)) {
            String headerImg = SPutils.getString(this, "headerImg", "");
            if (!TextUtils.isEmpty(headerImg)) {
                // In this branch the QR code and the code text appear only after the avatar
                // download succeeds.
                Image.UrlToBitmap(headerImg, new Image.ImageLoader() {
                    @Override
                    public void success(Bitmap resource) {
                        bitmap = QRCodeUtils.createQRCode("http://m.shop.example:8384/register/index.html?inviteCode=" + inviteCode, resource);
                        iv_qRcode.setImageBitmap(bitmap);
                        tv_inviteCode.setText("您的邀请码:" + inviteCode);
                    }
                });
            } else {
                // 生成二维码
                bitmap = QRCodeUtils.createQRCode("http://m.shop.example:8384/register/index.html?inviteCode=" + inviteCode);
                iv_qRcode.setImageBitmap(bitmap);
                tv_inviteCode.setText("您的邀请码:" + inviteCode);
            }
        }
    }

    @Override
    public void initEvent() {
        tv_inviteUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制
                ClipBoardUtil.copyText(InviteFriendActivity.this, "http://m.shop.example:8384/register/index.html?inviteCode=" + inviteCode);
                PageUtils.showToast(InviteFriendActivity.this, "复制成功");
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is taken from the view, not from the bitmap field, so it is whatever
                // the view currently shows.
                File file = Image.compressImage(Image.viewConversionBitmap(iv_qRcode));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse(Image.insertImageToSystem(InviteFriendActivity.this, file.getPath())));
                startActivity(Intent.createChooser(shareIntent, "分享到"));
            }
        });
    }
}
