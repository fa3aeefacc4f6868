/*
 * A comment input dialog anchored to the bottom of the screen: onCreate inflates the layout,
 * fetches the input method manager and configures the window, the send label checks the trimmed
 * text before handing it to the listener, and dismiss hides the keyboard before closing.
 */
package com.brabenia.project.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brabenia.project.R;
import com.shenl.utils.MyUtils.PageUtils;

/**
 * 底部评论输入框：弹出时打开软键盘，点"发送"把输入的文字交给 OnTextSendListener
 * （由监听者发表成功后清空输入、收起键盘并关闭对话框）
 */
public class InputTextMsgDialog extends Dialog {
    private final Context mContext;
    private EditText et_input_message;
    /**
     * Fetched in onCreate, so it stays null until the dialog is first shown.
     */
    private InputMethodManager imm;
    private OnTextSendListener mOnTextSendListener;

    public interface OnTextSendListener {
        void onTextSend(String msg, EditText et_inputmsg, InputMethodManager imm, InputTextMsgDialog dialog);
    }

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        this.mOnTextSendListener = onTextSendListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_text_msg);
        et_input_message = findViewById(R.id.et_input_message);
        TextView tv_send = findViewById(R.id.tv_send);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so input made only of spaces counts as empty; it
                // just shows a toast and the dialog stays open.
                String msg = et_input_message.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    PageUtils.showToast(mContext, "请输入评论内容");
                    return;
                }
                if (mOnTextSendListener != null) {
                    // Nothing is cleared or closed here, and with no listener set a valid send has
                    // no effect.
                    mOnTextSendListener.onTextSend(msg, et_input_message, imm, InputTextMsgDialog.this);
                }
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Asks for the soft keyboard whenever the window gets focus, and the focus request
            // below makes the input field its target.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        setCanceledOnTouchOutside(true);
        et_input_message.requestFocus();
    }

    @Override
    public void dismiss() {
        // Both may be null if dismiss runs before onCreate. The keyboard is hidden first because
        // the window token is only valid while the dialog's window still exists.
        if (et_input_message != null && imm != null) {
            imm.hideSoftInputFromWindow(et_input_message.getWindowToken(), 0);
        }
        super.dismiss();
    }
}
