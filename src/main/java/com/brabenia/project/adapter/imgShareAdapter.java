/*
 * Only passes context and list to imgAdapter, so layout, image loading and tap handling all come
 * from there.
 */
package com.brabenia.project.adapter;

import android.content.Context;

import com.brabenia.project.bean.LqStepBean;

import java.util.List;

/**
 * 每日分享帖子的图片网格，与社区帖子的图片网格相同
 */
public class imgShareAdapter extends imgAdapter {

    public imgShareAdapter(Context context, List<LqStepBean> imgs) {
        super(context, imgs);
    }
}
