/*
 * Turns each EduStudyBean into a compositegoods_item card: a picture with rounded top corners, the
 * title, and up to three price texts. The price fields are cleared first. Then isSelfBusiness
 * picks the branch: 1 uses the view permission level, 0 uses the amount, and any other value
 * leaves all three prices empty. A click on the card uses the same flag to choose where to go.
 * Items with flag 0 open their url through OpenWeb. Every other item opens the
 * EducationDetailsActivity route with a Bundle built from the item.
 */
package com.brabenia.project.adapter;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brabenia.project.R;
import com.brabenia.project.bean.EduStudyBean;
import com.brabenia.project.utils.DecimalUtil;
import com.brabenia.project.utils.OpenWeb;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.VerCode;
import com.brabenia.project.view.NiceImageView;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;

import java.math.BigDecimal;
import java.util.List;

public class EducationAdapter extends SuperBaseAdapter<EduStudyBean> {

    /**
     * Kept as a BaseActivity, not a plain Context, because the click handler calls openActivity on
     * it and image loading also goes through it.
     */
    private BaseActivity mActivity;
    public EducationAdapter(BaseActivity context, List<EduStudyBean> data) {
        super(context, data);
        mActivity=context;
    }

    @Override
    protected int getItemViewLayoutId(int viewType, EduStudyBean item) {
        return R.layout.compositegoods_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, final EduStudyBean item, int position) {
        NiceImageView view=holder.getView(R.id.iv_goodsPic);
        view.setCornerTopLeftRadius(5);
        view.setCornerTopRightRadius(5);
        FileUtils.setIvBitmap(mActivity,item.getPicUrl(),view);
        int fileType = item.getFileType();
        holder.setText(R.id.tv_title,item.getName());
        // All three price views are blanked before the branches because a recycled view may still
        // show the text of an earlier item. Only the paid external branch fills all three again.
        holder.setText(R.id.tv_realPrice,"");
        holder.setText(R.id.tv_zkFinalPrice,"");
        holder.setText(R.id.tv_makeMoney,"");
        if (item.getIsSelfBusiness()==1){
            // Only permission levels 3 and 1 set the price text here; any other level leaves
            // tv_realPrice empty.
            if (item.getViewPermissions()==3){
                holder.setText(R.id.tv_realPrice,"至尊专享");
            }else if (item.getViewPermissions()==1){
                //免费
                holder.setText(R.id.tv_realPrice,"免费");
            }
        }else if (item.getIsSelfBusiness()==0) {//外部商品
            // An external item with amount 0 shows only the fixed label in tv_realPrice. Any other
            // amount shows the formatted amount, the struck-through original cost and possibly a
            // commission.
            if (item.getAmount()==0){
                //免费
                holder.setText(R.id.tv_realPrice,"免费");
            }else {
                holder.setText(R.id.tv_realPrice,"¥"+ DecimalUtil.formatBigDecimalStrip0(BigDecimal.valueOf(item.getAmount())));
                TextView tv_zkFinalPrice = holder.getView(R.id.tv_zkFinalPrice);
                // The strike-through bit is ORed into the paint flags that are already set, so
                // other flags such as anti-aliasing are kept.
                tv_zkFinalPrice.getPaint().setFlags(tv_zkFinalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tv_zkFinalPrice.setText("¥"+DecimalUtil.formatBigDecimalStrip0(BigDecimal.valueOf(item.getOriginalCost())));
                // The makeMoney view and the commission are passed to VerCode.commissionIsShow.
                // The text is written only when that call returns true.
                if (VerCode.commissionIsShow(mActivity,holder.getView(R.id.tv_makeMoney),item.getRealCommissionAmount())){
                    holder.setText(R.id.tv_makeMoney, "赚"+DecimalUtil.formatForStripZero(item.getRealCommissionAmount())+"元");
                }
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The flag is read at click time from the same item that was bound. Only 0 counts
               // as external; any other value goes to the detail screen.
               if (item.getIsSelfBusiness()==0){//外部商品
                   OpenWeb.WebPage(mActivity, item.getUrl(), "");
               }else {
                   Bundle bundle=new Bundle();
                   // fileType is the local read during binding and captured by the listener. eduId
                   // is sent as a String by appending "" to it.
                   bundle.putInt("fileType", fileType);
                   bundle.putString("eduId",  item.getEduId()+"");
                   bundle.putInt("Permissions", item.getViewPermissions());//等级
                   bundle.putString("imgUrl",  item.getPicUrl());
                   mActivity.openActivity(Router.getRouterActivity("EducationDetailsActivity"),bundle);
               }
            }
        });
    }

}
