/*
 * Search input screen that returns the trimmed query to the caller as the "title" extra with
 * RESULT_OK and then closes. The field takes focus in initView, and the soft keyboard is requested
 * 200 ms after initData. Either the search label or the keyboard's search action triggers the same
 * search method.
 */
package com.brabenia.project.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brabenia.project.R;
import com.shenl.utils.activity.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 搜索
 * */
public class FindSearchActivity extends BaseActivity {
    private EditText et_search;
    private TextView tv_search;

    @Override
    public void initView() {
        et_search = findViewById(R.id.et_search);
        // Focus is requested here so the delayed keyboard request in initData has a focused field
        // to attach to.
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();

        tv_search = findViewById(R.id.tv_search);
    }

    @Override
    public void initData() {
        //让软件一启动就弹出键盘
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread after the 200 ms delay, asking the input
                // method to show the keyboard for the search field.
                InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);
            }
        }, 200);
    }

    @Override
    public void initEvent() {
        //搜索
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });

        //回车搜索
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search; other editor actions are
                // ignored.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning false leaves the editor's own handling of the action in place, even
                // after search has finished the screen.
                return false;
            }
        });

    }

    private void search() {
        // The trimmed text may be empty; it is returned as is, with no check.
        String content = et_search.getText().toString().trim();
        // The launching intent is reused as the result, so any extras it already carried go back
        // to the caller with the query.
        Intent intent = getIntent();
        intent.putExtra("title", content);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_findsearch;
    }

}
