/*
 * Fills one signin_day_item cell per sysSignInBean2: the gold amount with a plus sign in front, a
 * background colour chosen by isFlag, and a day label.
 */
package com.brabenia.project.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brabenia.project.R;
import com.brabenia.project.bean.sysSignInBean2;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

/**
 * 连续签到的七天：每格显示当天可得金币和第几天，已签到的格子用主题色、标"已签"
 */
public class sysSignInAdapter extends SuperBaseAdapter<sysSignInBean2> {
    private final Context context;
    private final List<sysSignInBean2> list;

    public sysSignInAdapter(Context context, List<sysSignInBean2> list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }

    @Override
    protected int getItemViewLayoutId(int position, sysSignInBean2 item) {
        return R.layout.signin_day_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, sysSignInBean2 item, int position) {
        TextView tv_gold = holder.getView(R.id.tv_gold);
        tv_gold.setText("+" + item.getGold());
        tv_gold.setBackgroundColor(ContextCompat.getColor(context,
                item.isFlag() ? R.color.themeTitle : R.color.signInDayUnsigned));
        // The day number is indexOf in the list plus one, so the third entry reads 第3天; an entry
        // whose isFlag is true shows 已签 in place of any number.
        holder.setText(R.id.tv_day, item.isFlag() ? "已签" : "第" + (list.indexOf(item) + 1) + "天");
    }
}
