/*
 * Builds the home page from one server request, which fills a picture carousel and a five-column
 * icon menu. initViews stores the banner and menu views, and lazyInit uses them, so initViews must
 * run first. lazyInit configures the grid and calls getHomepage. getHomepage splits the response's
 * data object into sysRotationPicture for the banner and sysIconMenu for the adapter. Taps on both
 * follow the same first rule: an address starting with "http" opens in the in-app browser.
 * Otherwise a banner tap does nothing, while a menu tap goes to Global.PageToGo.
 */
package com.brabenia.project.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.bean.sysIconMenuBean;
import com.brabenia.project.bean.sysRotationPictureBean;
import com.brabenia.project.utils.GlideImageLoader;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.OpenWeb;
import com.brabenia.project.view.LazyFragment;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：轮播图和各个版块的图标菜单，都由服务器配置
 */
public class HomeFragment extends LazyFragment {
    private Banner banner;
    private SuperRecyclerView sup_menu;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        banner = view.findViewById(R.id.banner);
        sup_menu = view.findViewById(R.id.sup_menu);
    }

    @Override
    public void lazyInit(View view, Bundle savedInstanceState) {
        // 图标菜单每行五个，随页面一起滚动
        sup_menu.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        // The grid shows the whole list from one response, so pull-to-refresh and load-more are
        // turned off.
        sup_menu.setRefreshEnabled(false);
        sup_menu.setLoadMoreEnabled(false);
        sup_menu.setNestedScrollingEnabled(false);
        getHomepage();
    }

    /**
     * 获取首页的轮播图和图标菜单
     */
    public void getHomepage() {
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), HttpUrl.BASE_HOME + "homepage/getHomepage"), new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                // setMsgCode decides whether the response counts as success; when it returns
                // false, neither the banner nor the menu is filled.
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    String data = JsonUtil.getFieldValue(result, "data");
                    // pictures is final because the click listener reads it by position, and
                    // banner positions match list positions because images is built in the same
                    // order.
                    final List<sysRotationPictureBean> pictures = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(data, "sysRotationPicture"),
                            new TypeToken<List<sysRotationPictureBean>>() {
                            }.getType());
                    List<String> images = new ArrayList<>();
                    // Only the image address of each entry reaches the banner; the full beans stay
                    // in pictures for the click handler.
                    for (int i = 0; i < pictures.size(); i++) {
                        images.add(pictures.get(i).getGoodsPic1Url());
                    }
                    banner.setImages(images);
                    banner.setImageLoader(new GlideImageLoader());
                    banner.isAutoPlay(true);
                    banner.setDelayTime(4000);
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // url "#" 的轮播图不能点，网址在内置浏览器中打开
                            String url = pictures.get(position).getUrl();
                            if (url != null && url.startsWith("http")) {
                                OpenWeb.WebPage(getActivity(), url, pictures.get(position).getRotationName());
                            }
                        }
                    });
                    // start is called only after the images, loader, autoplay, 4000 ms delay and
                    // listener are set, so the banner begins with that setup.
                    banner.start();

                    // Parsed from the same data object as the carousel; the menu adapter is
                    // created only after a successful response.
                    List<sysIconMenuBean> menus = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(data, "sysIconMenu"),
                            new TypeToken<List<sysIconMenuBean>>() {
                            }.getType());
                    sup_menu.setAdapter(new sysIconMenuAdapter(getActivity(), menus));
                }
            }
        });
    }

    /**
     * An inner, non-static class, so convert can call the fragment's getActivity for image loading
     * and navigation.
     */
    class sysIconMenuAdapter extends SuperBaseAdapter<sysIconMenuBean> {
        public sysIconMenuAdapter(Context context, List<sysIconMenuBean> list) {
            super(context, list);
        }

        @Override
        protected int getItemViewLayoutId(int position, sysIconMenuBean item) {
            // Every item uses the same layout, whatever its position.
            return R.layout.netword3_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, final sysIconMenuBean item, int position) {
            ImageView iv_icon = holder.getView(R.id.iv_icon);
            FileUtils.setIvBitmap(getActivity(), item.getGoodsPic1Url(), iv_icon);
            holder.setText(R.id.tv_name, item.getMenuName());
            holder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 网址在内置浏览器中打开；其余按任务按钮同样的配置打开页面、版块或对话框
                    String url = item.getUrl();
                    if (url != null && url.startsWith("http")) {
                        OpenWeb.WebPage(getActivity(), url, item.getMenuName());
                    } else {
                        // Items that are not web links pass buttonType and parameter along with
                        // the raw url, which may be null or non-http here.
                        Global.PageToGo(getActivity(), item.getButtonType(), item.getParameter(), url);
                    }
                }
            });
        }
    }
}
