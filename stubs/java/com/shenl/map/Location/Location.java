// Stand-in for the device's location service (com.shenl.map.Location.Location). There is no
// device here: it reports the place given by Java system properties location.province,
// location.city, location.district, location.street, location.streetNumber, location.lat and
// location.lng (by default 河北省 秦皇岛市 海港区). An empty location.city reports a failure.
package com.shenl.map.Location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.shenl.map.CallBack.LocationListener;

import java.util.HashMap;
import java.util.Map;

public class Location {

    /** Reports once, on the main thread, after the caller has returned (as a fix would). */
    public static void getLocation(Context context, final LocationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String city = System.getProperty("location.city", "秦皇岛市");
                if (TextUtils.isEmpty(city)) {
                    listener.error("定位失败");
                    return;
                }
                Map<String, String> address = new HashMap<>();
                address.put("Province", System.getProperty("location.province", "河北省"));
                address.put("City", city);
                address.put("District", System.getProperty("location.district", "海港区"));
                address.put("Street", System.getProperty("location.street", ""));
                address.put("StreetNumber", System.getProperty("location.streetNumber", ""));
                address.put("Latitude", System.getProperty("location.lat", "39.9354"));
                address.put("Longitude", System.getProperty("location.lng", "119.6005"));
                address.put("AddrStr", address.get("Province") + address.get("City") + address.get("District")
                        + address.get("Street") + address.get("StreetNumber"));
                listener.success(address);
            }
        });
    }
}
