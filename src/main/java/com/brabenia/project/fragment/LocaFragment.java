/*
 * Runs a local-life screen: a tab bar holds a fixed "热门" tab and then the industry categories
 * returned by getLocalLife, and a child fragment in fl_content shows the results. The city comes
 * either from the saved "city" preference, looked up through AddressDao to get a region code, or
 * from a CityActivity result, which also saves it. The first load, a search and a city change all
 * call getLocalLife. It rebuilds the tabs, selects tab 0 and shows LocaFragment1. Picking a
 * category tab swaps in LocaFragment2 instead. The fields cityCode, incaNo1 and eventName carry
 * the current filter between these paths and into every child fragment created.
 */
package com.brabenia.project.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.brabenia.project.R;
import com.brabenia.project.bean.industryCategoryBean;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.view.LazyFragment;
import com.shenl.map.dao.AddressDao;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.http.HttpConnect;

import java.util.List;

import org.xutils.http.RequestParams;

public class LocaFragment extends LazyFragment {
    private QMUITabSegment qmui_tab;
    private LinearLayout ll_selCity;
    private TextView tv_city;
    private List<industryCategoryBean> industryCategoryList;
    private String cityCode;
    private EditText et_eventName;
    private ImageView iv_search;
    private int pageNo = 1;
    /**
     * An empty incaNo1 stands for the hot tab, and the tab listener sets it from the chosen
     * category. Nothing in this class assigns incaNo2, so it is always sent as an empty string.
     */
    private String incaNo1 = "";
    private String incaNo2 = "";
    private String eventName = "";

    @Override
    public int getLayoutId() {
        // The light-status-bar flag is OR-ed into the existing flags, so the other system UI bits
        // are kept. onHiddenChanged sets it again each time the fragment is shown.
        View decorView = getActivity().getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return R.layout.fragment_loca;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        qmui_tab = view.findViewById(R.id.qmui_tab);
        ll_selCity = view.findViewById(R.id.ll_selCity);
        tv_city = view.findViewById(R.id.tv_city);
        et_eventName = view.findViewById(R.id.et_eventName);
        iv_search = view.findViewById(R.id.iv_search);
    }

    @Override
    public void lazyInit(View view, Bundle savedInstanceState) {
        // A saved city name is resolved to a region code. With no saved name, CityActivity is
        // opened with request code 0, and onActivityResult picks up its answer.
        String cityName = SPutils.getString(getActivity(), "city", "");
        if (!TextUtils.isEmpty(cityName)) {
            AddressDao.getAddressForName(getActivity(), cityName, new AddressDao.CallBack() {
                @Override
                public void Finish(List<AddressDao.Bean> mList) {
                    // Only the first match is used, for both the shown name and cityCode. An empty
                    // match list leaves cityCode unchanged and adds no child fragment.
                    if (!mList.isEmpty()) {
                        tv_city.setText(mList.get(0).getDistrictName());
                        cityCode = mList.get(0).getRegionCode();
                        Fragment_Secter(R.id.fl_content, new LocaFragment1(cityCode, incaNo1, eventName));
                    }
                }
            });
        } else {
            Intent intent = new Intent(getActivity(), Router.getRouterActivity("CityActivity"));
            startActivityForResult(intent, 0);
        }
        // The tab bar is configured here, but its tabs are added only by getLocalLife's success
        // callback.
        qmui_tab.reset();
        qmui_tab.setMode(QMUITabSegment.MODE_SCROLLABLE);
        qmui_tab.setHasIndicator(true);
        qmui_tab.setIndicatorPosition(false);
        qmui_tab.setIndicatorWidthAdjustContent(true);
        qmui_tab.setDefaultSelectedColor(Color.parseColor("#fa5458"));
        getLocalLife();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, fullscreen is cleared and the light status
        // bar is set again.
        if (!hidden) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void initEvent() {
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed search text is kept in eventName, so it is sent with later requests
                // and passed to later child fragments too, not just this search.
                eventName = et_eventName.getText().toString().trim();
                getLocalLife();
            }
        });
        ll_selCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Router.getRouterActivity("CityActivity"));
                startActivityForResult(intent, 0);
            }
        });
        qmui_tab.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Tab 0 is the fixed "热门" tab added ahead of the categories, so tab n maps to
                // category n-1. For example, tab 3 reads industryCategoryList.get(2). Category tabs
                // show LocaFragment2; the hot tab shows LocaFragment1.
                if (index != 0) {
                    int position = index - 1;
                    incaNo1 = industryCategoryList.get(position).getInCaNo();
                    Fragment_Secter(R.id.fl_content, new LocaFragment2(cityCode, incaNo1, eventName));
                } else {
                    incaNo1 = "";
                    Fragment_Secter(R.id.fl_content, new LocaFragment1(cityCode, incaNo1, eventName));
                }
            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with code 0 and a non-null Intent are handled. The chosen name is saved
        // under "city", so the next lazyInit can resolve it through AddressDao.
        if (resultCode == 0) {
            if (data != null) {
                String cityName = data.getStringExtra("cityName");
                tv_city.setText(cityName);
                cityCode = data.getStringExtra("cityCode");
                SPutils.putString(getActivity(), "city", cityName);
                getLocalLife();
            }
        }
    }

    /**
     * 获取地区分类
     */
    public void getLocalLife() {
        String requestUrl = "https://m.app.example/qr-consumer-homepage/homepageserver/homepage/getLocalLife";
        RequestParams request = HttpUrl.getParams(getActivity(), requestUrl);
        request.addBodyParameter("cityCode", cityCode);
        request.addBodyParameter("incaNo1", incaNo1);
        request.addBodyParameter("incaNo2", incaNo2);
        request.addBodyParameter("eventName", eventName);
        request.addBodyParameter("longitude", SPutils.getString(getActivity(), "longitude", ""));
        request.addBodyParameter("latitude", SPutils.getString(getActivity(), "latitude", ""));
        HttpConnect.getConnect(request, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    // The categories come from the response's "industryCategory" field. Their
                    // order sets the tab order, shifted by one for the hot tab.
                    String data = JsonUtil.getFieldValue(result, "industryCategory");
                    industryCategoryList = JsonUtil.parseJsonToList(data, new TypeToken<List<industryCategoryBean>>() {
                    }.getType());
                    // reset removes the old tabs so that repeated calls do not stack duplicates.
                    // Adding "热门" first keeps the index-minus-one mapping that onTabSelected
                    // depends on.
                    qmui_tab.reset();
                    qmui_tab.addTab(new QMUITabSegment.Tab("热门"));
                    for (int i = 0; i < industryCategoryList.size(); i++) {
                        qmui_tab.addTab(new QMUITabSegment.Tab(industryCategoryList.get(i).getInCaNm()));
                    }
                    qmui_tab.selectTab(0);
                    qmui_tab.notifyDataChanged();
                    // Each successful reload shows LocaFragment1 with the current filter values,
                    // which matches the tab 0 selected just above.
                    Fragment_Secter(R.id.fl_content, new LocaFragment1(cityCode, incaNo1, eventName));
                }
            }
        });
    }

    /**
     * Replaces whatever is in the container without adding to the back stack, so Back does not
     * return to the previous list. The commit runs later and is allowed after the host's state is
     * saved, in which case the change may not survive a state restore.
     */
    public void Fragment_Secter(int layout, Fragment fragment) {
        // The child manager makes the swapped-in list fragments belong to this fragment, not to
        // the host activity.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(layout, fragment);
        transaction.commitAllowingStateLoss();
    }
}
