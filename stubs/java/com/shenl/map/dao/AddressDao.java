// Stand-in for the location library's region lookup (com.shenl.map.dao.AddressDao). It reads the
// region table of address.db, which MainActivity copies from the app's assets into getFilesDir().
package com.shenl.map.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddressDao {

    public interface CallBack {
        void Finish(List<Bean> regions);
    }

    /** A region: its code and its own name (a province, city or district). */
    public static class Bean {
        private final String regionCode;
        private final String districtName;

        public Bean(String regionCode, String districtName) {
            this.regionCode = regionCode;
            this.districtName = districtName;
        }

        public String getRegionCode() {
            return regionCode;
        }

        public String getDistrictName() {
            return districtName;
        }
    }

    /**
     * Regions whose own name, or whose full name (province + city + district, as CityFragment
     * returns it), equals name; the deepest level first. Empty when nothing matches.
     */
    public static void getAddressForName(Context context, String name, CallBack callBack) {
        callBack.Finish(query(context, "SELECT code, name FROM region WHERE name = ? OR full_name = ? ORDER BY level DESC, code",
                new String[]{String.valueOf(name), String.valueOf(name)}));
    }

    /** The regions directly under parentCode; "" gives the provinces. */
    public static List<Bean> getChildren(Context context, String parentCode) {
        return query(context, "SELECT code, name FROM region WHERE parent_code = ? ORDER BY code", new String[]{parentCode});
    }

    private static List<Bean> query(Context context, String sql, String[] args) {
        List<Bean> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        File file = new File(context.getFilesDir(), "address.db");
        if (!file.exists()) {
            return list;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        try {
            Cursor cursor = db.rawQuery(sql, args);
            try {
                while (cursor.moveToNext()) {
                    list.add(new Bean(cursor.getString(0), cursor.getString(1)));
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return list;
    }
}
