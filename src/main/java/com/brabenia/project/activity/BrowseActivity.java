/*
 * Full-screen pager over images passed in as a JSON list, opened at a given position with an
 * "n/total" counter. When the flag extra is 1, each page also shows its description. Releasing a
 * mostly vertical drag of enough length closes the screen. Every finish plays a custom exit
 * animation.
 */
package com.brabenia.project.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.LqStepBean;
import com.brabenia.project.utils.Global;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.activity.BaseActivity;

import java.util.List;

public class BrowseActivity extends BaseActivity {
    /**
     * 1 shows each page's description. It defaults to 0 when the extra is absent.
     */
    private int flag;
    /**
     * Touch-down point kept from ACTION_DOWN until ACTION_UP measures the drag.
     */
    private int lastX;
    private int lastY;
    private List<LqStepBean> list;
    private ImageView iv_back;
    private ViewPager vp_pager;
    private TextView tv_num;

    @Override
    protected int initLayout() {
        Global.setStatusTextWhite(this);
        return R.layout.activity_browse;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        vp_pager = findViewById(R.id.vp_pager);
        tv_num = findViewById(R.id.tv_num);
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        // Both extras are read with get and cast, so "position" and "images" must be present; a
        // missing position fails when it is unboxed.
        int position = (int)extras.get("position");
        String images = (String)extras.get("images");
        flag = extras.getInt("flag",0);
        list = JsonUtil.parseJsonToList(images,new TypeToken<List<LqStepBean>>(){}.getType());
        // The counter is 1-based: position 0 of 5 images shows "1/5".
        tv_num.setText((position+1)+"/"+list.size());
        MyAdapter myAdapter = new MyAdapter();
        vp_pager.setAdapter(myAdapter);
        // The adapter is set first, so the pager has pages to move to.
        vp_pager.setCurrentItem(position);
    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_num.setText((position+1)+"/"+list.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vp_pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        lastX = x;
                        lastY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        int newX = (int) event.getX();
                        int newY = (int) event.getY();
                        PageUtils.showLog("按下X:"+lastX);
                        PageUtils.showLog("按下Y:"+lastY);
                        PageUtils.showLog("抬起X:"+newX);
                        PageUtils.showLog("抬起Y:"+newY);
                        // 竖向滑动距离足够大时关闭页面
                        if (Math.abs(newX - lastX) < 100 && Math.abs(newY - lastY) > 500){
                            finish();
                        }
                        break;
                }
                // Returning false leaves the event to the ViewPager, so horizontal paging still
                // works.
                return false;
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // 0 gives the screen underneath no enter animation, and this screen leaves with
        // anim_activity_finish.
        this.overridePendingTransition(0,R.anim.anim_activity_finish);
    }

    class MyAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand. destroyItem removes
            // the same view, and isViewFromObject matches it by identity.
            View view = View.inflate(BrowseActivity.this, R.layout.association_item, null);
            ImageView ivImage = view.findViewById(R.id.iv_image);
            TextView tv_desc = view.findViewById(R.id.tv_desc);
            // Descriptions become visible only when flag is 1. Otherwise the layout's own
            // visibility stands.
            if (flag == 1){
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(list.get(position).getDescription());
            }
            FileUtils.setIvBitmap(BrowseActivity.this,list.get(position).getPicUrl(),ivImage,1000,false);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
