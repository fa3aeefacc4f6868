// Stand-in for the location library's region picker (com.shenl.map.fragment.CityFragment):
// province, city and district lists from address.db. Each tap is the new choice, kept in
// SharedPreferences so that any instance, even one never shown, returns the last choice.
package com.shenl.map.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.shenl.map.R;
import com.shenl.map.dao.AddressDao;

import java.util.ArrayList;
import java.util.List;

public class CityFragment extends Fragment {

    private static final String PREFS = "map_city";
    private static final String KEY_CODE = "cityCode";
    private static final String KEY_ADDRESS = "allAddress";

    private ListView lv_province, lv_city, lv_district;
    private String provinceName = "", cityName = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_city_fragment, container, false);
        lv_province = view.findViewById(R.id.map_lv_province);
        lv_city = view.findViewById(R.id.map_lv_city);
        lv_district = view.findViewById(R.id.map_lv_district);
        fill(lv_province, "");
        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AddressDao.Bean province = beanAt(lv_province, position);
                provinceName = province.getDistrictName();
                cityName = "";
                choose(province.getRegionCode(), provinceName);
                fill(lv_city, province.getRegionCode());
                fill(lv_district, null);
            }
        });
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AddressDao.Bean city = beanAt(lv_city, position);
                cityName = city.getDistrictName();
                choose(city.getRegionCode(), provinceName + cityName);
                fill(lv_district, city.getRegionCode());
            }
        });
        lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AddressDao.Bean district = beanAt(lv_district, position);
                choose(district.getRegionCode(), provinceName + cityName + district.getDistrictName());
            }
        });
        return view;
    }

    /** The last chosen region's names, province first (e.g. "河北省秦皇岛市海港区"); "" if none. */
    public String getAllAddress() {
        SharedPreferences sp = prefs();
        return sp == null ? "" : sp.getString(KEY_ADDRESS, "");
    }

    /** The last chosen region's code; "" if none was ever chosen. */
    public String getCityCode() {
        SharedPreferences sp = prefs();
        return sp == null ? "" : sp.getString(KEY_CODE, "");
    }

    private void choose(String code, String address) {
        prefs().edit().putString(KEY_CODE, code).putString(KEY_ADDRESS, address).apply();
    }

    /** Shows the regions under parentCode; null empties the list. */
    private void fill(ListView listView, String parentCode) {
        List<AddressDao.Bean> beans = parentCode == null ? new ArrayList<AddressDao.Bean>()
                : AddressDao.getChildren(getContext(), parentCode);
        List<String> names = new ArrayList<>();
        for (AddressDao.Bean bean : beans) {
            names.add(bean.getDistrictName());
        }
        listView.setTag(beans);
        listView.clearChoices();
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_activated_1, names));
    }

    @SuppressWarnings("unchecked")
    private static AddressDao.Bean beanAt(ListView listView, int position) {
        return ((List<AddressDao.Bean>) listView.getTag()).get(position);
    }

    /** Works without being attached: callers also ask a fresh instance that is never shown. */
    private SharedPreferences prefs() {
        Context context = getContext();
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
