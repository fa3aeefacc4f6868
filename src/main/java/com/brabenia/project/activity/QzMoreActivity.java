/*
 * Shows community types in a left list (sup_list1) and the communities of the selected type in a
 * right list (sup_list2), both loaded over HTTP. The type response loads the first type's
 * communities, and tapping a type reloads the right list, while a counter drops responses from
 * older type requests. With the "isBack" extra, tapping a community hands its id and name back to
 * the caller; otherwise it opens QzListActivity for a result. Follow changes and results from
 * QzListActivity update the row in place and set flag, which makes leaving the screen report
 * RESULT_OK.
 */
package com.brabenia.project.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.CommunityByTypeBean;
import com.brabenia.project.bean.TypeBean;
import com.brabenia.project.utils.HttpUrl;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

import org.xutils.http.RequestParams;

public class QzMoreActivity extends BaseActivity {
    /**
     * Request code for QzListActivity; onActivityResult acts only on results that carry it
     * together with RESULT_OK.
     */
    private static final int REQUEST_QZLIST = 101;
    private SuperRecyclerView sup_list1, sup_list2;
    /**
     * Zero-based index of the highlighted type row; Adapter1 compares it with each bound position,
     * so it must be set before the list is redrawn.
     */
    private int currPosition = 0;
    private ImageView iv_back;
    private Adapter2 adapter2;
    /**
     * True when opened with the "isBack" extra: the screen then acts as a picker, hides the follow
     * buttons and returns the tapped community instead of opening it.
     */
    private boolean isBack;
    /**
     * Index of the community last opened in QzListActivity, so its returned follow state can be
     * written back to that row.
     */
    private int pos;
    /**
     * Set once any follow state changes here; both back paths then return RESULT_OK with the
     * launching intent, otherwise no result is set.
     */
    private boolean flag = false;
    /**
     * Count of type requests sent; each getCommunityByType call takes the next number, and only
     * the response holding the latest number is applied.
     */
    private int typeRequest;

    @Override
    public void initView() {
        sup_list1 = findViewById(R.id.sup_list1);
        sup_list2 = findViewById(R.id.sup_list2);
    }

    @Override
    public void initData() {
        TextView tv_pageTitle = findViewById(R.id.tv_pageTitle);
        iv_back = findViewById(R.id.iv_back);
        isBack = getIntent().getBooleanExtra("isBack", false);
        if (isBack) {
            tv_pageTitle.setText("选择圈子");
        } else {
            tv_pageTitle.setText("发现圈子");
        }
        // Both lists have pull-to-refresh and load-more turned off, since each is filled by a
        // single request.
        sup_list1.setLayoutManager(new LinearLayoutManager(this));
        sup_list1.setRefreshEnabled(false);
        sup_list1.setLoadMoreEnabled(false);
        sup_list2.setLayoutManager(new LinearLayoutManager(this));
        sup_list2.setRefreshEnabled(false);
        sup_list2.setLoadMoreEnabled(false);
        getCommunityInfo();
    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same logic as onBackPressed, so the back icon and the system back key report the
                // same result.
                if (flag) {
                    Intent intent = getIntent();
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    //获取圈子列表类型
    public void getCommunityInfo() {
        RequestParams params = HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-homepage/homepageserver/community/getCommunityInfo");
        HttpConnect.getConnect(params, new HttpCallBack(QzMoreActivity.this) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(QzMoreActivity.this, result)) {
                    StopNewWorkReceiver();
                    String data = JsonUtil.getFieldValue(result, "type");
                    final List<TypeBean> list1 = JsonUtil.parseJsonToList(data, new TypeToken<List<TypeBean>>() {
                    }.getType());
                    final Adapter1 adapter1 = new Adapter1(QzMoreActivity.this, list1);
                    sup_list1.setAdapter(adapter1);
                    // The first type is requested at once while currPosition is still 0, so the
                    // highlight and the right list agree; the response must hold at least one
                    // type.
                    getCommunityByType(list1.get(0).getDictValue());//获得对应的圈子列表
                    adapter1.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Click positions are one higher than list indices: tapping position 3
                            // sets currPosition to 2, redraws so row 2 is highlighted, and
                            // requests communities for list1.get(2).
                            currPosition = (position - 1);
                            adapter1.notifyDataSetChanged();
                            getCommunityByType(list1.get(position - 1).getDictValue());//获得对应的圈子列表
                        }
                    });
                }
            }
        });
    }

    //获取对应的圈子列表
    public void getCommunityByType(String dictValue) {
        RequestParams params = HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-homepage/homepageserver/community/getCommunityByType");
        params.addBodyParameter("dictValue", dictValue);
        params.addBodyParameter("title", "");
        final int request = ++typeRequest;
        HttpConnect.getConnect(params, new HttpCallBack(QzMoreActivity.this) {
            @Override
            public void onSuccess(String result) {
                // Example: type A sends request 1, then type B sends request 2; if A's response
                // arrives last, 1 != 2 and it is ignored, so the right list keeps B's communities.
                if (request != typeRequest) {
                    return;
                }
                if (HttpUrl.setMsgCode(QzMoreActivity.this, result)) {
                    String data = JsonUtil.getFieldValue(result, "communityType");
                    final List<CommunityByTypeBean> list = JsonUtil.parseJsonToList(data, new TypeToken<List<CommunityByTypeBean>>() {
                    }.getType());
                    // Each response gets a new Adapter2 over its own list, and the field is
                    // replaced so onActivityResult updates the list on screen.
                    adapter2 = new Adapter2(QzMoreActivity.this, list);
                    sup_list2.setAdapter(adapter2);
                    adapter2.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (isBack) {
                                Intent intent = new Intent(QzMoreActivity.this, PublishActivity.class);
                                intent.putExtra("communityId", "" + list.get(position - 1).getId());
                                intent.putExtra("communityName", "" + list.get(position - 1).getCommunityName());
                                // The id and name are turned into strings by the empty-string
                                // concatenation, and the screen closes at once after setting the
                                // result.
                                setResult(2000, intent);//返回结果码2000
                                finish();
                            } else {
                                Intent iqz = new Intent(QzMoreActivity.this, QzListActivity.class);
                                iqz.putExtra("id", "" + list.get(position - 1).getId());
                                iqz.putExtra("IsFlag", list.get(position - 1).getIsFlag());
                                // pos keeps the row, shifted by one like the left list, so the
                                // follow state returned by QzListActivity lands on it.
                                pos = position - 1;
                                startActivityForResult(iqz, REQUEST_QZLIST);
                            }
                        }
                    });
                }
            }
        });
    }

    //加入对应的圈子
    public void addCommunity(CommunityByTypeBean bean, TextView tv_join) {
        // The callback keeps bean and tv_join, so the same row is updated when the response
        // arrives.
        RequestParams params = HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-homepage/homepageserver/community/addCommunity?id=" + bean.getId());
        HttpConnect.getConnect(params, new HttpCallBack(QzMoreActivity.this) {
            @Override
            public void onSuccess(String result) {
                // A rejected response leaves the bean, the button and flag untouched.
                if (!HttpUrl.setMsgCode(QzMoreActivity.this, result)) {
                    return;
                }
                flag = true;
                // The bean changes too, so a later rebind in Adapter2.convert draws the same
                // followed style and the next tap sends delCommunity.
                bean.setIsFlag("1");
                tv_join.setText("已关注");
                tv_join.setTextColor(getResources().getColor(R.color.white));
                tv_join.setBackground(getResources().getDrawable(R.drawable.tv_redsolid_shape));
            }
        });
    }

    //删除对应的圈子
    public void delCommunity(CommunityByTypeBean bean, TextView tv_join) {
        RequestParams params = HttpUrl.getParams(this, "https://m.shop.example/qr-consumer-homepage/homepageserver/community/delCommunity?id=" + bean.getId());
        HttpConnect.getConnect(params, new HttpCallBack(QzMoreActivity.this) {
            @Override
            public void onSuccess(String result) {
                if (!HttpUrl.setMsgCode(QzMoreActivity.this, result)) {
                    return;
                }
                flag = true;
                // Mirror of addCommunity: IsFlag goes back to "0", so the button shows the
                // unfollowed style and the next tap follows again.
                bean.setIsFlag("0");
                tv_join.setText("关注");
                tv_join.setTextColor(getResources().getColor(R.color.themeTitle));
                tv_join.setBackground(getResources().getDrawable(R.drawable.bt_redstroke_whitesolid_shape));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_QZLIST && resultCode == RESULT_OK) {
            // QzListActivity must return an "IsFlag" string extra with RESULT_OK; it is written
            // into the row at pos, and flag passes the change on when this screen closes.
            Bundle bundle = data.getExtras();
            String IsFlag = bundle.getString("IsFlag");
            adapter2.updateItem(pos, IsFlag);
            flag = true;
        }
    }

    @Override
    public void onBackPressed() {
        if (flag) {
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_qz_more;
    }

    /**
     * Draws the type names; the highlight depends only on the outer currPosition, so a selection
     * change needs that field updated plus a full redraw.
     */
    class Adapter1 extends SuperBaseAdapter<TypeBean> {

        public Adapter1(Context context, List<TypeBean> datas) {
            super(context, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, final TypeBean item, final int position) {
            TextView tv_name = holder.getView(R.id.tv_name);
            tv_name.setText(item.getDictLabel());
            // The selected category gets theme colour, bold text and a white background; the other
            // rows get the grey text colour, normal text and no background.
            if (position == currPosition) {
                tv_name.setTextColor(ContextCompat.getColor(QzMoreActivity.this, R.color.themeTitle));
                tv_name.setTypeface(Typeface.DEFAULT_BOLD);
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                holder.setTextColor(R.id.tv_name, Color.parseColor("#767678"));
                tv_name.setTypeface(Typeface.DEFAULT);
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        @Override
        protected int getItemViewLayoutId(int position, TypeBean item) {
            return R.layout.community_item;
        }
    }

    /**
     * Keeps its own reference to the list it was given, so updateItem can change one bean and
     * redraw only that row.
     */
    class Adapter2 extends SuperBaseAdapter<CommunityByTypeBean> {
        private List<CommunityByTypeBean> data;

        public Adapter2(Context context, List<CommunityByTypeBean> datas) {
            super(context, datas);
            data = datas;
        }

        @Override
        protected void convert(BaseViewHolder holder, final CommunityByTypeBean item, final int position) {
            ImageView iv_icon = holder.getView(R.id.iv_icon);
            final TextView tv_join = holder.getView(R.id.tv_join);
            FileUtils.setIvBitmap(QzMoreActivity.this, item.getPicUrl(),iv_icon);
            holder.setText(R.id.tv_name, item.getCommunityName());
            holder.setText(R.id.tv_desc, item.getDescription());
            // The follow button is shown only outside picker mode; its look is rebuilt on every
            // bind, where "1" means followed and any other value, null included, means not
            // followed.
            if (!isBack) {
                holder.setVisible(R.id.tv_join, true);
                if ("1".equals(item.getIsFlag())) {
                    tv_join.setText("已关注");
                    tv_join.setTextColor(getResources().getColor(R.color.white));
                    tv_join.setBackground(getResources().getDrawable(R.drawable.tv_redsolid_shape));
                } else {
                    tv_join.setText("关注");
                    tv_join.setTextColor(getResources().getColor(R.color.themeTitle));
                    tv_join.setBackground(getResources().getDrawable(R.drawable.bt_redstroke_whitesolid_shape));
                }
                holder.setOnClickListener(R.id.tv_join, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The state is read at tap time, not bind time, so after a follow or
                        // unfollow updates the bean the same button sends the opposite request.
                        if ("1".equals(item.getIsFlag())) {
                            delCommunity(item, tv_join);
                        } else {
                            addCommunity(item, tv_join);
                        }
                    }
                });
            } else {
                holder.setVisible(R.id.tv_join, false);
            }
        }

        //自定义刷新单个item
        public void updateItem(int pos, String IsFlag) {
            // pos must be a valid index into data; the bean is changed in place, stored back at
            // the same index, and only that position is refreshed.
            CommunityByTypeBean bean = data.get(pos); //获取单个对象信息
            bean.setIsFlag(IsFlag); //更新对象信息为新状态
            data.set(pos, bean);
            notifyItemChanged(pos);
        }

        @Override
        protected int getItemViewLayoutId(int position, CommunityByTypeBean item) {
            return R.layout.bytype_item;
        }
    }
}
