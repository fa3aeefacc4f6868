/*
 * Runs the first-launch guide. getStartPage fetches start-page data and takes up to three image
 * URLs. setGuideImgs turns each URL into a full-screen pager page and adds one indicator dot per
 * page. A separate highlight dot slides across those dots as the pager scrolls. The enter button
 * appears on the last page, or at once when there is at most one image; tapping it saves
 * first_flag as true, opens the main screen and finishes this one.
 */
package com.brabenia.project.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.StartPageBean;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.activity.BaseActivity;
import com.shenl.utils.http.HttpConnect;
import com.squareup.picasso.Picasso;
import com.youth.banner.transformer.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

//引导界面
public class GuideActivity extends BaseActivity {
    private ViewPager mViewPager;
    private RelativeLayout rl_enter;
    /**
     * Highlight dot that moves by translation instead of by layout; its offset is derived from
     * mWidth.
     */
    private View mPoint;//小圆点
    private List<ImageView> mImageLists;//图片对象集合
    private LinearLayout mLlAllPoint;//小圆点容器
    /**
     * Stays 0 until the delayed measurement in setGuideImgs runs, so scrolling before then leaves
     * the highlight dot in place.
     */
    private int mWidth;//两个小圆点距离

    @Override
    protected int initLayout() {
        // The full-screen flag is added before the layout is inflated.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        mViewPager = findViewById(R.id.view_pager);
        rl_enter = findViewById(R.id.rl_enter);
        mLlAllPoint = findViewById(R.id.ll_all_point);
        mPoint = findViewById(R.id.point);
    }

    @Override
    public void initData() {
        getStartPage();
    }

    @Override
    public void initEvent() {

        rl_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved as true before the main screen is opened.
                SPutils.putBoolean(GuideActivity.this, "first_flag", true);
                Intent intent = new Intent(GuideActivity.this, Router.getRouterActivity("MainActivity"));
                startActivity(intent);
                // finish takes the guide off the back stack, so pressing back from the main screen
                // does not return here.
                finish();
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position plus positionOffset is the fractional page being shown, and multiplying
                // it by the dot spacing gives the slide. Example: with mWidth 60 px, position 1
                // and offset 0.5, the dot moves 1.5 × 60 = 90 px.
                int leftmargin = (int) ((position + positionOffset) * mWidth);
                mPoint.setTranslationX(leftmargin);//滑动的距离
            }

            @Override
            public void onPageSelected(int position) {
                // Only the last page shows the enter button, and swiping back from it hides the
                // button again.
                if (position == mImageLists.size() - 1) {
                    rl_enter.setVisibility(View.VISIBLE);
                } else {
                    rl_enter.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 设置引导页面图片
    private void setGuideImgs(List<String> imageUrls) {
        // A new list is made on each call. Pages and dots are built in the same loop, so page i
        // lines up with dot i.
        mImageLists = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            // FIT_XY stretches each image to fill the page and ignores its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Picasso loads the image asynchronously, so a page can show blank until its download
            // finishes.
            Picasso.get().load(imageUrls.get(i)).into(imageView);
            mImageLists.add(imageView);

            View point = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 10.0f), DensityUtil.dip2px(getApplicationContext(), 10.0f));
            // Every dot except the first gets a 10 dp left margin. With 10 dp dots, the left edges
            // of neighbouring dots are therefore 20 dp apart.
            if (i != 0) {
                params.leftMargin = DensityUtil.dip2px(getApplicationContext(), 10.0f);
            }
            point.setLayoutParams(params);
            point.setBackgroundResource(R.drawable.dot_guide_normal);

            //添加指示圆点
            mLlAllPoint.addView(point);
        }
        mViewPager.setAdapter(new GuideAdapter());

        // The first argument asks the pager to draw pages in reverse order while the depth
        // transformer animates them.
        mViewPager.setPageTransformer(true, new DepthPageTransformer());

        // 延时等圆点布局完成后计算两个小圆点的间距
        mPoint.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With a single dot there is no spacing to measure, so mWidth stays 0 and the
                // highlight dot never moves.
                if (mLlAllPoint.getChildCount() > 1) {
                    // The difference between the left edges of dots 1 and 0 is one dot width plus
                    // one margin.
                    mWidth = mLlAllPoint.getChildAt(1).getLeft() - mLlAllPoint.getChildAt(0).getLeft();
                }
            }
        }, 20L);
    }

    // ViewPager适配器
    private class GuideAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the same view instance that instantiateItem added; pages are never rebuilt,
            // only attached again.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            container.addView(mImageLists.get(position));
            return mImageLists.get(position);
        }

        @Override
        public int getCount() {
            return mImageLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a plain identity check
            // is enough.
            return view == object;
        }
    }

    /**
     * 获取图片
     */
    public void getStartPage() {
        HttpConnect.getConnect(HttpUrl.getParams(this,
                "https://m.shop.example/qr-consumer-homepage/homepageserver/goods/getStartPage"), new HttpCallBack(this) {
            @Override
            public void onSuccess(String json) {
                // There is no response code check. A missing or empty list gives no guide pages,
                // and at most three menu entries are used.
                String data = JsonUtil.getFieldValue(json, "data");
                List<StartPageBean> list = (List<StartPageBean>) JsonUtil.parseJsonToList(data, new TypeToken<List<StartPageBean>>() {
                }.getType());
                List<String> listImg = new ArrayList<>();
                // Only the first picture of the first three menu entries is used, giving at most
                // three guide pages.
                if (list != null && !list.isEmpty() && list.get(0).getMenuList() != null) {
                    List<StartPageBean.MenuListBean> menuList = list.get(0).getMenuList();
                    for (int i = 0; i < menuList.size() && i < 3; i++) {
                        listImg.add(menuList.get(i).getGoodsPic1Url());
                    }
                }
                // The pager does not call onPageSelected for the first page it shows, so with a
                // single image the enter button would never appear; it is shown here instead. With
                // no images the button is shown and no pages are built.
                if (listImg.size() <= 1) {
                    rl_enter.setVisibility(View.VISIBLE);
                }
                if (listImg.isEmpty()) {
                    return;
                }
                setGuideImgs(listImg);

            }
        });

    }
}
