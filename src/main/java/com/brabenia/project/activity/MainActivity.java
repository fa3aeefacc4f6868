/*
 * Hosts the app's five main fragments in a NoScrollViewPager and moves between them when a bottom
 * RadioGroup button is checked, changing the status bar icon style for each tab. initView assigns
 * noScrollVP and radioGroup, and initData and initEvent both dereference them, so initView has to
 * run first. initData also copies a bundled database from assets into internal storage, and starts
 * a location request. When that request succeeds, the result is saved to preferences under
 * "longitude", "latitude" and "city" and then posted to the server by updateLoginAdd. FeedBack
 * posts a report label for the community item id kept in preferences.
 */
package com.brabenia.project.activity;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brabenia.project.R;
import com.brabenia.project.adapter.NoTitlePagerAdapter;
import com.brabenia.project.fragment.FindFragment;
import com.brabenia.project.fragment.HomeFragment;
import com.brabenia.project.fragment.MyFragment;
import com.brabenia.project.fragment.ShopFragment;
import com.brabenia.project.fragment.WelfareAssociationFragment;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.view.NoScrollViewPager;
import com.shenl.map.CallBack.LocationListener;
import com.shenl.map.Location.Location;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.BroadcastUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.activity.BaseFragmentActivity;
import com.shenl.utils.http.HttpConnect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class MainActivity extends BaseFragmentActivity {
    private NoScrollViewPager noScrollVP;
    private RadioGroup radioGroup;

    /**
     * Cancels the static timer held in HttpUrl when this activity is destroyed; the null check
     * covers runs where that timer was never created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (HttpUrl.xsqgTimer != null) {
            HttpUrl.xsqgTimer.cancel();
        }
    }

    @Override
    protected int initLayout() {
        Global.setStatusTextWhite(this);
        return R.layout.activity_main;
    }

    /**
     * Builds a default Configuration, whose fontScale is 1.0, and applies it to the resources on
     * every call, so text sizes ignore the user's system font scale setting.
     */
    @Override
    public Resources getResources() { // 自适应手机字体变化
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void initView() {
        noScrollVP = findViewById(R.id.noScrollVP);
        radioGroup = findViewById(R.id.radioGroup);
        radioGroup.check(R.id.rb_Home);
    }

    @Override
    public void initData() {
        StopNewWorkReceiver();
        // copyDB returns at once when the file already exists in internal storage, so the asset is
        // copied at most once per install.
        copyDB("address.db");
        // On success the three preference values are overwritten with the latest fix and the whole
        // address map is passed to updateLoginAdd; the error callback leaves the stored values
        // untouched.
        Location.getLocation(this, new LocationListener() { //将定位信息保存
            @Override
            public void success(Map<String, String> address) {
                String Longitude = address.get("Longitude");
                String Latitude = address.get("Latitude");
                String City = address.get("City");
                SPutils.putString(MainActivity.this, "longitude", Longitude);
                SPutils.putString(MainActivity.this, "latitude", Latitude);
                SPutils.putString(MainActivity.this, "city", City);
                updateLoginAdd(address);
            }

            @Override
            public void error(String errormessage) {

            }
        });
        // The order of this list fixes the pager indices: 0 home, 1 shop, 2 welfare association, 3
        // find, 4 my. The switch in initEvent uses the same numbering, so adding or reordering
        // fragments means changing both.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new ShopFragment());
        fragments.add(new WelfareAssociationFragment());
        fragments.add(new FindFragment());
        fragments.add(new MyFragment());
        NoTitlePagerAdapter pagerAdapter = new NoTitlePagerAdapter(getSupportFragmentManager(), fragments);
        noScrollVP.setAdapter(pagerAdapter);
        noScrollVP.setCurrentItem(0);
    }

    @Override
    public void initEvent() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Each check change clears FLAG_FULLSCREEN so the status bar shows, then edits only
            // the light status bar bit of the current visibility flags. The bit is set (dark
            // icons) for the shop and find tabs and cleared for home, local and my. For example,
            // checking rb_Shop ORs the bit in, and checking rb_Home afterwards ANDs with its
            // complement, leaving every other flag as it was. An unknown id keeps option
            // unchanged, and option is still written back.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //设置字体颜色
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //清除FLAG_FULLSCREEN标志来显示状态栏
                View decorView = getWindow().getDecorView();
                int option = decorView.getSystemUiVisibility();
                switch (checkedId) {
                    case R.id.rb_Home:
                        option &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        noScrollVP.setCurrentItem(0);
                        break;
                    case R.id.rb_Shop:
                        option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        noScrollVP.setCurrentItem(1);
                        break;
                    case R.id.rb_Local:
                        option &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        noScrollVP.setCurrentItem(2);
                        break;
                    case R.id.rb_Find:
                        option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        noScrollVP.setCurrentItem(3);
                        break;
                    case R.id.rb_My:
                        option &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        noScrollVP.setCurrentItem(4);
                        break;
                    default:
                        break;
                }
                decorView.setSystemUiVisibility(option);
            }
        });
    }

    /**
     * Posts the address fields of the location map as body parameters; map.get yields null for any
     * key the location result lacks, and the response body is not inspected.
     */
    public void updateLoginAdd(Map<String, String> address) {
        RequestParams params = HttpUrl.getParams(this,
                "https://m.shop.example/qr-consumer-user/userserver/user/updateLoginAdd");
        params.addBodyParameter("province", address.get("Province"));
        params.addBodyParameter("city", address.get("City"));
        params.addBodyParameter("district", address.get("District"));
        params.addBodyParameter("street", address.get("Street"));
        params.addBodyParameter("streetNumber", address.get("StreetNumber"));
        params.addBodyParameter("addrStr", address.get("AddrStr"));
        params.addBodyParameter("longitude", address.get("Longitude"));
        params.addBodyParameter("Latitude", address.get("Latitude"));
        HttpConnect.getConnect(params, new HttpCallBack(MainActivity.this) {
            @Override
            public void onSuccess(String content) {

            }
        });
    }

    private void copyDB(String dbName) { //粘贴数据库
        // 在files文件夹下创建同名数据库文件
        File file = new File(getFilesDir(), dbName);
        // The asset is written only when no file of that name exists in getFilesDir(), so a
        // changed asset never replaces an earlier copy.
        if (!file.exists()) {
            AssetManager assets = getAssets();
            InputStream is = null;
            FileOutputStream fos = null;
            // Streams the asset in 1024-byte chunks. read returns -1 at end of stream, and writing
            // only len bytes keeps a shorter final chunk from carrying stale buffer contents; a
            // 2500-byte asset is written as 1024, 1024 and 452.
            try {
                is = assets.open(dbName);
                fos = new FileOutputStream(file);
                byte[] bytes = new byte[1024];
                int len;
                while ((len = is.read(bytes)) != -1) {
                    fos.write(bytes, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed in finally whether or not the copy succeeded;
                // IOExceptions here are only printed.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The signature fits a layout onClick handler. The clicked view must be a TextView, because it
     * is cast and its text becomes reportLabel. The item id comes from the "communityInfoId"
     * preference. The three list broadcasts are sent only when HttpUrl.setMsgCode accepts the
     * response.
     */
    public void FeedBack(View V) {
        TextView textView = (TextView) V;
        RequestParams params = HttpUrl.getParams(this,
                "https://m.shop.example/qr-consumer-homepage/homepageserver/community/reportCommunityInfo");
        params.addBodyParameter("communityInfoId", SPutils.getString(this, "communityInfoId", ""));
        params.addBodyParameter("reportLabel", textView.getText().toString());
        HttpConnect.getConnect(params, new HttpCallBack(MainActivity.this) {
            @Override
            public void onSuccess(String content) {
                if (HttpUrl.setMsgCode(MainActivity.this, content)) {
                    BroadcastUtils.SendBroadcas(MainActivity.this, "fx_list"); //发现
                    BroadcastUtils.SendBroadcas(MainActivity.this, "tc_list"); //同城
                    BroadcastUtils.SendBroadcas(MainActivity.this, "qz_list"); //圈子
                }
            }
        });
    }

}
