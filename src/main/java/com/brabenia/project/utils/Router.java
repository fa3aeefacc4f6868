/*
 * Looks up uppercase string keys and returns either an activity class or a newly built fragment,
 * so callers can choose a screen by name at run time. Each method builds its own table on every
 * call, uppercases the caller's key with Locale.ROOT and returns the matching value, or null when
 * no key matches. The two lookups share no state: the activity lookup returns a Class for the
 * caller to start, while the fragment lookup returns an object that is already constructed. A null
 * key throws NullPointerException from toUpperCase before any lookup happens.
 */
package com.brabenia.project.utils;

import androidx.fragment.app.Fragment;

import com.brabenia.project.activity.AccountActivity;
import com.brabenia.project.activity.BookDinnerActivity;
import com.brabenia.project.activity.BrowseActivity;
import com.brabenia.project.activity.BusinessCooperationActivity;
import com.brabenia.project.activity.CardVoucherExpiredActivity;
import com.brabenia.project.activity.CategoryActivity;
import com.brabenia.project.activity.CityActivity;
import com.brabenia.project.activity.ConsultingServiceActivity;
import com.brabenia.project.activity.CooperationApplyActivity;
import com.brabenia.project.activity.CouponActivity;
import com.brabenia.project.activity.DailyTasksActivity;
import com.brabenia.project.activity.DayShareActivity;
import com.brabenia.project.activity.EducationDetailsActivity;
import com.brabenia.project.activity.EducationSortActivity;
import com.brabenia.project.activity.EducationTrainingActivity;
import com.brabenia.project.activity.FAQActivity;
import com.brabenia.project.activity.FansManagerActivity;
import com.brabenia.project.activity.FinancialSupermarketActivity;
import com.brabenia.project.activity.FindSearchActivity;
import com.brabenia.project.activity.FocusInteractiveActivity;
import com.brabenia.project.activity.FragmentContentActivity;
import com.brabenia.project.activity.GoldDetailActivity;
import com.brabenia.project.activity.Goods3Activity;
import com.brabenia.project.activity.Goods3DetailActivity;
import com.brabenia.project.activity.GoodsActivity;
import com.brabenia.project.activity.GzhXcxYyzxActivity;
import com.brabenia.project.activity.InviteFriendActivity;
import com.brabenia.project.activity.InviteQRCodeActivity;
import com.brabenia.project.activity.LocalLifeActivity;
import com.brabenia.project.activity.LocalLifeDetailActivity;
import com.brabenia.project.activity.LoginActivity;
import com.brabenia.project.activity.MainActivity;
import com.brabenia.project.activity.MallMoreActivity;
import com.brabenia.project.activity.MemberLevelInfoActivity;
import com.brabenia.project.activity.MessageActivity;
import com.brabenia.project.activity.MicroWebsiteActivity;
import com.brabenia.project.activity.MoneyTxActivity;
import com.brabenia.project.activity.MoneyTxRecordActivity;
import com.brabenia.project.activity.MotherBabyTimeActivity;
import com.brabenia.project.activity.MyFansActivity;
import com.brabenia.project.activity.MyFocusActivity;
import com.brabenia.project.activity.MyLabelActivity;
import com.brabenia.project.activity.MyMakeMoneyActivity;
import com.brabenia.project.activity.MyOrderActivity;
import com.brabenia.project.activity.MyPrerogativeActivity;
import com.brabenia.project.activity.MyTeamActivity;
import com.brabenia.project.activity.OrderRecoveryActivity;
import com.brabenia.project.activity.PublishActivity;
import com.brabenia.project.activity.PybyActivity;
import com.brabenia.project.activity.QRCollegeActivity;
import com.brabenia.project.activity.QRCollegeDetailActivity;
import com.brabenia.project.activity.QRCollegeListActivity;
import com.brabenia.project.activity.QzListActivity;
import com.brabenia.project.activity.QzMoreActivity;
import com.brabenia.project.activity.R9DWCTActivity;
import com.brabenia.project.activity.ReceivingProgressActivity;
import com.brabenia.project.activity.RegisterActivity;
import com.brabenia.project.activity.SearchActivity;
import com.brabenia.project.activity.SearchGoodActivity;
import com.brabenia.project.activity.SearchResultActivity;
import com.brabenia.project.activity.SeeActivity;
import com.brabenia.project.activity.SettingActivity;
import com.brabenia.project.activity.SettingModifyActivity;
import com.brabenia.project.activity.ShopDetailActivity;
import com.brabenia.project.activity.SigninActivity;
import com.brabenia.project.activity.SmallVideoActivity;
import com.brabenia.project.activity.SmallVideoVideoActivity;
import com.brabenia.project.activity.TeamManagerActivity;
import com.brabenia.project.activity.TicketCenterActivity;
import com.brabenia.project.activity.TipLoginActivity;
import com.brabenia.project.activity.ToGoActivity;
import com.brabenia.project.activity.TravelActivity;
import com.brabenia.project.activity.UnsubscribeActivity;
import com.brabenia.project.activity.VideoActivity;
import com.brabenia.project.activity.WebView3Activity;
import com.brabenia.project.activity.WebViewTextActivity;
import com.brabenia.project.activity.WelfareAssociationActivity;
import com.brabenia.project.activity.WelfareAssociationDetailActivity;
import com.brabenia.project.activity.XsmsActivity;
import com.brabenia.project.activity.XsqgActivity;
import com.brabenia.project.activity.YmActivity;
import com.brabenia.project.fragment.Bx_Fragment;
import com.brabenia.project.fragment.Dk_Fragment;
import com.brabenia.project.fragment.FindFragment;
import com.brabenia.project.fragment.Find_Fx_Fragment;
import com.brabenia.project.fragment.Find_Qz_Fragment;
import com.brabenia.project.fragment.Find_Tc_Fragment;
import com.brabenia.project.fragment.Find_Tw_Fragment;
import com.brabenia.project.fragment.Find_Wd_Fragment;
import com.brabenia.project.fragment.GzhXcxYyzxFragment;
import com.brabenia.project.fragment.HomeFragment;
import com.brabenia.project.fragment.HotShopFragment;
import com.brabenia.project.fragment.LocaFragment;
import com.brabenia.project.fragment.MyFragment;
import com.brabenia.project.fragment.ShopFragment;
import com.brabenia.project.fragment.OtherFragment;
import com.brabenia.project.fragment.WelfareAssociationFragment;
import com.brabenia.project.fragment.Xyk_Fragment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Has no fields, and both lookups are static, so nothing is kept from one call to the next.
 */
public class Router {

    public static Class getRouterActivity(String key) {
        // The map is raw, so put accepts any value. A value that is not a Class would only fail,
        // with ClassCastException, when its own key is looked up.
        Map map = new HashMap();
        // Each key is the class name in uppercase, with a few exceptions marked below. Lookups
        // that differ only in letter case, such as "tipLoginActivity", land here.
        map.put("TIPLOGINACTIVITY", TipLoginActivity.class);
        map.put("MAINACTIVITY", MainActivity.class);
        map.put("LOGINACTIVITY", LoginActivity.class);
        map.put("REGISTERACTIVITY", RegisterActivity.class);
        map.put("DAILYTASKSACTIVITY", DailyTasksActivity.class);
        map.put("MEMBERLEVELINFOACTIVITY", MemberLevelInfoActivity.class);
        map.put("SETTINGACTIVITY", SettingActivity.class);
        map.put("INVITEQRCODEACTIVITY", InviteQRCodeActivity.class);
        map.put("MYTEAMACTIVITY", MyTeamActivity.class);
        map.put("MYMAKEMONEYACTIVITY", MyMakeMoneyActivity.class);
        map.put("MYORDERACTIVITY", MyOrderActivity.class);
        map.put("TEAMMANAGERACTIVITY", TeamManagerActivity.class);
        map.put("MYPREROGATIVEACTIVITY", MyPrerogativeActivity.class);
        map.put("QRCOLLEGEACTIVITY", QRCollegeActivity.class);
        map.put("FAQACTIVITY", FAQActivity.class);
        map.put("DAYSHAREACTIVITY", DayShareActivity.class);
        map.put("BUSINESSCOOPERATIONACTIVITY", BusinessCooperationActivity.class);
        map.put("MONEYTXACTIVITY", MoneyTxActivity.class);
        map.put("COOPERATIONAPPLYACTIVITY", CooperationApplyActivity.class);
        map.put("ORDERRECOVERYACTIVITY", OrderRecoveryActivity.class);
        map.put("QRCOLLEGELISTACTIVITY", QRCollegeListActivity.class);
        map.put("QRCOLLEGEDETAILACTIVITY", QRCollegeDetailActivity.class);
        map.put("GOLDDETAILACTIVITY", GoldDetailActivity.class);
        map.put("WELFAREASSOCIATIONACTIVITY", WelfareAssociationActivity.class);
        // This key is spelled DEATAIL, unlike the class name. Callers must pass that exact
        // spelling; "WELFAREASSOCIATIONDETAILACTIVITY" finds no entry and returns null.
        map.put("WELFAREASSOCIATIONDEATAILACTIVITY", WelfareAssociationDetailActivity.class);
        map.put("COUPONACTIVITY", CouponActivity.class);
        map.put("FINANCIALSUPERMARKETACTIVITY", FinancialSupermarketActivity.class);
        map.put("EDUCATIONTRAININGACTIVITY", EducationTrainingActivity.class);
        map.put("EDUCATIONDETAILSACTIVITY", EducationDetailsActivity.class);
        map.put("TRAVELACTIVITY", TravelActivity.class);
        map.put("MALLMOREACTIVITY", MallMoreActivity.class);
        map.put("TICKETCENTERACTIVITY", TicketCenterActivity.class);
        map.put("RECEIVINGPROGRESSACTIVITY", ReceivingProgressActivity.class);
        map.put("SEARCHACTIVITY", SearchActivity.class);
        map.put("SEARCHRESULTACTIVITY", SearchResultActivity.class);
        map.put("MESSAGEACTIVITY", MessageActivity.class);
        map.put("SEEACTIVITY", SeeActivity.class);
        map.put("QZLISTACTIVITY", QzListActivity.class);
        map.put("FINDSEARCHACTIVITY", FindSearchActivity.class);
        map.put("PUBLISHACTIVITY", PublishActivity.class);
        map.put("LOCALLIFEDETAILACTIVITY", LocalLifeDetailActivity.class);
        map.put("ACCOUNTACTIVITY", AccountActivity.class);
        map.put("XSQGACTIVITY", XsqgActivity.class);
        map.put("XSMSACTIVITY", XsmsActivity.class);
        map.put("R9DWCTACTIVITY",R9DWCTActivity.class);
        map.put("SHOPDETAILACTIVITY", ShopDetailActivity.class);
        map.put("TOGOACTIVITY",ToGoActivity.class);
        // This key does not follow the class name: WEBVIEWACTIVITY opens the same web page as
        // WEBVIEW3ACTIVITY. Renaming the class must not change the key.
        map.put("WEBVIEWACTIVITY",WebView3Activity.class);
        // WEBVIEWACTIVITY and WEBVIEW3ACTIVITY return the same Class object, so the result alone
        // does not show which key a caller used.
        map.put("WEBVIEW3ACTIVITY", WebView3Activity.class);
        map.put("FOCUSINTERACTIVEACTIVITY", FocusInteractiveActivity.class);
        map.put("MYFOCUSACTIVITY", MyFocusActivity.class);
        map.put("MYFANSACTIVITY", MyFansActivity.class);
        map.put("FANSMANAGERACTIVITY", FansManagerActivity.class);
        map.put("BROWSEACTIVITY", BrowseActivity.class);
        map.put("CITYACTIVITY", CityActivity.class);
        map.put("QZMOREACTIVITY", QzMoreActivity.class);
        // GOODSACTIVITY and GOODS3ACTIVITY are separate keys that map to different classes, so
        // dropping the 3 changes the screen that is returned.
        map.put("GOODSACTIVITY", GoodsActivity.class);
        map.put("GOODS3ACTIVITY", Goods3Activity.class);
        map.put("CATEGORYACTIVITY", CategoryActivity.class);
        map.put("SEARCHGOODACTIVITY", SearchGoodActivity.class);
        map.put("MICROWEBSITEACTIVITY", MicroWebsiteActivity.class);
        map.put("SMALLVIDEOACTIVITY", SmallVideoActivity.class);
        map.put("VIDEOACTIVITY", VideoActivity.class);
        map.put("CARDVOUCHEREXPIREDACTIVITY", CardVoucherExpiredActivity.class);
        map.put("BOOKDINNERACTIVITY", BookDinnerActivity.class);
        map.put("LOCALLIFEACTIVITY", LocalLifeActivity.class);
        map.put("MOTHERBABYTIMEACTIVITY", MotherBabyTimeActivity.class);
        map.put("MONEYTXRECORDACTIVITY", MoneyTxRecordActivity.class);
        map.put("INVITEFRIENDACTIVITY", InviteFriendActivity.class);
        map.put("SIGNINACTIVITY", SigninActivity.class);
        // The key FRAGMENTACTIVITY returns FragmentContentActivity, not a class whose name matches
        // the key. If the class is renamed, the key must stay as written so existing callers still
        // resolve.
        map.put("FRAGMENTACTIVITY", FragmentContentActivity.class);
        map.put("MYLABELACTIVITY", MyLabelActivity.class);
        map.put("CONSULTINGSERVICEACTIVITY", ConsultingServiceActivity.class);
        map.put("SETTINGMODIFYACTIVITY",SettingModifyActivity.class);
        map.put("WEBVIEWTEXTACTIVITY", WebViewTextActivity.class);
        map.put("UNSUBSCRIBEACTIVITY", UnsubscribeActivity.class);
        map.put("SMALLVIDEOVIDEOACTIVITY", SmallVideoVideoActivity.class);
        map.put("EDUCATIONSORTACTIVITY", EducationSortActivity.class);
        // This key reads GOOD3, without the S found in the class name. Passing
        // "GOODS3DETAILACTIVITY" therefore returns null; only "GOOD3DETAILACTIVITY", in any letter
        // case, reaches Goods3DetailActivity.
        map.put("GOOD3DETAILACTIVITY", Goods3DetailActivity.class);
        map.put("PYBYACTIVITY", PybyActivity.class);
        map.put("GZHXCXYYZXACTIVITY", GzhXcxYyzxActivity.class);
        map.put("YMACTIVITY",YmActivity.class);
        // Keys are stored uppercase and the input is uppercased with Locale.ROOT, so
        // "mainActivity" and "MAINACTIVITY" resolve to the same class. The cast is unchecked
        // because the map is raw. Every value put above is a Class, so it cannot fail.
        return (Class) map.get(key.toUpperCase(Locale.ROOT));
    }

    /**
     * Returns null for an unknown key and throws NullPointerException for a null key, just like
     * the activity lookup. Repeated calls with the same key give different objects: two calls with
     * "homeFragment" give two separate HomeFragment instances, so an identity check between the
     * results is false.
     */
    public static Fragment getRouterFragment(String key) {
        // Every call constructs all seventeen fragments below and keeps only the one whose key
        // matches. Each call therefore hands back a fresh instance that no other caller shares.
        // Constructor side effects of every listed fragment run on each lookup, even for an
        // unknown key.
        Map map = new HashMap();
        //fragment
        map.put("HOMEFRAGMENT", new HomeFragment());
        // Fragment keys follow the same rule as activity keys. Each is the uppercased class name
        // and must be stored in uppercase to be reachable.
        map.put("SHOPFRAGMENT", new ShopFragment());
        map.put("HOTSHOPFRAGMENT", new HotShopFragment());
        map.put("LOCAFRAGMENT", new LocaFragment());
        map.put("WELFAREASSOCIATIONFRAGMENT", new WelfareAssociationFragment());
        map.put("FINDFRAGMENT", new FindFragment());
        map.put("MYFRAGMENT", new MyFragment());
        // The FIND_ keys keep the underscores from their class names, and uppercasing leaves
        // underscores unchanged. So "find_fx_fragment" matches, but "FINDFXFRAGMENT" returns null.
        map.put("FIND_FX_FRAGMENT", new Find_Fx_Fragment());
        map.put("FIND_TW_FRAGMENT", new Find_Tw_Fragment());
        map.put("FIND_WD_FRAGMENT", new Find_Wd_Fragment());
        map.put("FIND_QZ_FRAGMENT", new Find_Qz_Fragment());
        map.put("FIND_TC_FRAGMENT", new Find_Tc_Fragment());
        // These three keys also keep their underscores, so "xyk_fragment" matches while
        // "XYKFRAGMENT" does not.
        map.put("XYK_FRAGMENT", new Xyk_Fragment());
        map.put("DK_FRAGMENT", new Dk_Fragment());
        map.put("BX_FRAGMENT", new Bx_Fragment());
        // Unlike the FIND_ keys, this key has no underscores, matching its class name
        // GzhXcxYyzxFragment exactly once uppercased.
        map.put("GZHXCXYYZXFRAGMENT",new GzhXcxYyzxFragment());
        map.put("OTHERFRAGMENT", new OtherFragment());
        // The unchecked cast holds because every value put above is a Fragment subclass instance.
        // An unmatched key gives null, not an exception.
        return (Fragment) map.get(key.toUpperCase(Locale.ROOT));
    }
}
