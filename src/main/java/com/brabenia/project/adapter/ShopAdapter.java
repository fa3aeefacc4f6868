/*
 * Binds OtherShopListBean products into guess_item cards. Each card shows a picture loaded through
 * Glide, the shop name, an indented title, the price and sales, a commission text shown only when
 * VerCode allows it, and a coupon with the struck-through pre-coupon price. Tapping the card
 * clears one field on the bean, serialises the whole bean with Gson and passes it to the
 * ShopDetailActivity route.
 */
package com.brabenia.project.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.brabenia.project.R;
import com.brabenia.project.bean.OtherShopListBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.StringUtil;
import com.brabenia.project.utils.VerCode;
import com.brabenia.project.view.NiceImageView;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

public class ShopAdapter extends SuperBaseAdapter<OtherShopListBean> {
    public ShopAdapter(Context context, List<OtherShopListBean> data) {
        super(context, data);
    }

    @Override
    protected int getItemViewLayoutId(int viewType, OtherShopListBean item) {
        return R.layout.guess_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, final OtherShopListBean item, int position) {
        NiceImageView view=holder.getView(R.id.iv_goodsPic);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The picture URL goes through Global.getUrl first. Glide shows a 10% thumbnail while the
        // 280x280 image loads, skips the memory cache and caches on disk.
        Glide.with(holder.itemView.getContext())
                .load(Global.getUrl(item.getPictUrl()))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.1f)
                .override(280,280)
                .into(view);
        String proName=item.getProName();
        holder.setText(R.id.tv_proName,proName);
        // The title is indented by two ideographic spaces (U+3000). A proName of exactly three
        // characters gets an extra en quad (U+2000) as well.
        if (proName.length()==3){
            holder.setText(R.id.tv_title1,"\u3000\u3000\u2000"+item.getTitle());
        }else {
            holder.setText(R.id.tv_title1,"\u3000\u3000"+item.getTitle());
        }
        holder.setText(R.id.tv_realPrice,item.getRealPrice());
        // A null or empty volume hides the sales text; otherwise the text is made visible again,
        // so recycled views are always reset.
        if (TextUtils.isEmpty(item.getVolume())){
            holder.setVisible(R.id.tv_salesVolume,false);
        }else {
            holder.setVisible(R.id.tv_salesVolume,true);
            holder.setText(R.id.tv_salesVolume,"月销 "+item.getVolume());
        }
        TextView tvMakeMoney=holder.getView(R.id.tv_makeMoney);//佣金
        // tkfee must be a numeric string. Double.valueOf throws NumberFormatException for other
        // text and NullPointerException for null.
        if (VerCode.commissionIsShow(holder.itemView.getContext(),tvMakeMoney,Double.valueOf(item.getTkfee()))){
            tvMakeMoney.setText("最高赚"+item.getTkfee());
        }
        // When StringUtil.VolumeIsNull is true for the coupon amount, both the coupon and the
        // struck-through price are hidden. Otherwise both are shown and refilled.
        if (StringUtil.VolumeIsNull(item.getCouponAmount())){
            holder.setVisible(R.id.tv_coupon,false);
            holder.setVisible(R.id.tv_zkFinalPrice,false);
        }else {
            holder.setVisible(R.id.tv_coupon,true);
            holder.setText(R.id.tv_coupon,item.getCouponAmount()+"元券");
            holder.setVisible(R.id.tv_zkFinalPrice,true);
            TextView tv_zkFinalPrice=holder.getView(R.id.tv_zkFinalPrice);
            tv_zkFinalPrice.getPaint().setFlags(tv_zkFinalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_zkFinalPrice.setText("¥"+item.getZkFinalPrice());
        }
        holder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // pcDescContent is set to "" on the bean held in the adapter's list before it is
                // serialised. Every later binding or tap on this item sees the empty value.
                item.setPcDescContent("");
                bundle.putString("data",new Gson().toJson(item));
                Intent intent=new Intent(holder.itemView.getContext(), Router.getRouterActivity("ShopDetailActivity"));
                intent.putExtras(bundle);
                holder.itemView.getContext().startActivity(intent);
            }
        });
    }

}
