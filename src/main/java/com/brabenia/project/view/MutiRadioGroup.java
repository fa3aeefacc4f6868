/*
 * Keeps a single selection across RadioButtons at any depth. After inflation, collect walks the
 * child tree, stores each button and hooks its checked listener. setCheckedId is the one place
 * that records the id, unchecks the rest and notifies the group listener; check only turns a
 * button on and lets that button's listener finish the work.
 */
package com.brabenia.project.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 像 RadioGroup 一样单选，但 RadioButton 可以放在任意层级的子布局里（可多行排列）
 */
public class MutiRadioGroup extends LinearLayout {
    private final List<RadioButton> buttons = new ArrayList<>();
    private int checkedId = View.NO_ID;
    /**
     * Set while setCheckedId changes the buttons, so a button turned on there does not re-enter
     * setCheckedId.
     */
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MutiRadioGroup group, int checkedId);
    }

    public MutiRadioGroup(Context context) {
        super(context);
    }

    public MutiRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only buttons present when inflation finishes are tracked; buttons added later are not
        // part of the group.
        collect(this);
    }

    private void collect(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                final RadioButton button = (RadioButton) child;
                buttons.add(button);
                // If several buttons start checked, the last one visited wins, since each call
                // unchecks the others.
                if (button.isChecked()) {
                    setCheckedId(button.getId());
                }
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked && !protectFromCheckedChange) {
                            setCheckedId(buttonView.getId());
                        }
                    }
                });
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child);
            }
        }
    }

    /**
     * 选中 id 对应的 RadioButton，其余的取消选中
     */
    public void check(int id) {
        // Returns early for the id already recorded, and an id that no button has leaves the state
        // unchanged. Example: check(B) checks B, whose listener calls setCheckedId(B), which
        // unchecks A and C and notifies.
        if (id == checkedId) return;
        for (RadioButton button : buttons) {
            if (button.getId() == id) {
                button.setChecked(true);
            }
        }
    }

    private void setCheckedId(int id) {
        checkedId = id;
        protectFromCheckedChange = true;
        for (RadioButton button : buttons) {
            button.setChecked(button.getId() == id);
        }
        protectFromCheckedChange = false;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }
}
