/*
 * Builds the "my" profile tab: it shows the user's header (avatar, nickname, invite code, team,
 * level, experience, gold coins and balance), two background images, an ad banner and two icon
 * grids, all filled from one getMine request. lazyInit puts loading placeholders in place,
 * registers two broadcast receivers and calls getMine, whose success handler hides the banner and
 * background placeholders and then fills every section. getMine may, through Global.isLogin, go on
 * to getUserInfo and getNotice, and it calls getMemberLevelInfo for team members. The isTeam
 * field, written by getMine, decides what the level row and the small background image do when
 * tapped. Taps on the grid items and header widgets open screens through MainActivity.openActivity
 * with Router names, and most of them send a logged-out user to TipLoginActivity instead.
 */
package com.brabenia.project.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.activity.LoginActivity;
import com.brabenia.project.activity.MainActivity;
import com.brabenia.project.activity.SettingModifyActivity;
import com.brabenia.project.bean.MemberLevelInfoBean;
import com.brabenia.project.bean.NetWorkBean;
import com.brabenia.project.bean.TgMessageBean;
import com.brabenia.project.bean.UserBean;
import com.brabenia.project.bean.arrondi1Bean;
import com.brabenia.project.bean.sysUserBean;
import com.brabenia.project.utils.DensityUtil;
import com.brabenia.project.utils.GlideImageLoader;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Image;
import com.brabenia.project.utils.JoinPopularizeUtil;
import com.brabenia.project.utils.OpenWeb;
import com.brabenia.project.utils.Router;
import com.brabenia.project.view.LazyFragment;
import com.brabenia.project.view.NiceImageView;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.BroadcastUtils;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.PhoneUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.ex.HttpException;

public class MyFragment extends LazyFragment {
    private ImageView iv_bigBg,iv_smallBg,iv_team,iv_setting,iv_message;
    private TextView tv_rotationName,tv_signin,tv_loginRegister,tv_inviteCode,tv_nickName,tv_team,tv_MemberLevel,tv_goldCoin,tv_balance,tv_memberLevelInfo;
    private SuperRecyclerView sup_myEvent,sup_systemEvent;
    private NiceImageView iv_head;
    private LinearLayout ll_team,ll_goldCoin,ll_balance,ll_MemberLevelInfo;
    private RelativeLayout rl_smallBg;
    private BroadcastReceiver myInfoReceiver;
    private BroadcastReceiver getMemberLevelInfo;
    private Banner banner;
    /**
     * Holds the last isTeam value getMine received, "0" until the first successful response; the
     * small-background and level-row click handlers read it.
     */
    private String isTeam="0";
    /**
     * Set just before getMine repeats itself after an HttpException, and cleared on the next
     * success or on a failure it does not repeat, so each run of failures gets at most one
     * automatic repeat.
     */
    private boolean mineRetried = false;

    /**
     * Gold reward per sign-in day, indexed by signInCount - 1: day 1 gives 10 and day 7 gives 640,
     * each entry double the one before. signInCount must be between 1 and 7 to index it.
     */
    private int[] golds = new int[]{10,20,40,80,160,320,640};

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        iv_bigBg = view.findViewById(R.id.iv_bigBg);
        rl_smallBg = view.findViewById(R.id.rl_smallBg);
        iv_smallBg = view.findViewById(R.id.iv_smallBg);
        tv_rotationName = view.findViewById(R.id.tv_rotationName);
        tv_signin = view.findViewById(R.id.tv_signin);
        tv_loginRegister = view.findViewById(R.id.tv_LoginRegister);
        tv_inviteCode = view.findViewById(R.id.tv_InviteCode);
        iv_head = view.findViewById(R.id.iv_head);
        iv_head.isCircle(true);
        tv_nickName = view.findViewById(R.id.tv_NickName);
        tv_team = view.findViewById(R.id.tv_team);
        iv_team = view.findViewById(R.id.iv_team);
        tv_MemberLevel = view.findViewById(R.id.tv_MemberLevel);
        ll_goldCoin = view.findViewById(R.id.ll_goldCoin);
        ll_balance = view.findViewById(R.id.ll_balance);
        tv_goldCoin = view.findViewById(R.id.tv_goldCoin);
        tv_balance = view.findViewById(R.id.tv_balance);
        ll_MemberLevelInfo = view.findViewById(R.id.ll_MemberLevelInfo);
        tv_memberLevelInfo = view.findViewById(R.id.tv_MemberLevelInfo);
        iv_setting = view.findViewById(R.id.iv_setting);
        iv_message = view.findViewById(R.id.iv_message);
        banner = view.findViewById(R.id.banner);
        ll_team = view.findViewById(R.id.ll_team);
        sup_myEvent = view.findViewById(R.id.sup_MyEvent);
        sup_systemEvent = view.findViewById(R.id.sup_SystemEvent);
    }

    /**
     * Both screens are created in lazyInit before getMine is first called; getMine's success
     * handler calls hide() on them, so they must exist by the time any response arrives.
     */
    private ViewSkeletonScreen skeletonScreen,skeletonScreenSmallBg;
    /**
     * Sets up the grids and placeholders, then the receivers, then the first getMine request, in
     * that order, because the response handler hides the skeleton screens created here.
     */
    @Override
    public void lazyInit(View view, Bundle savedInstanceState) {
        //我的事情
        sup_myEvent.setLayoutManager(new GridLayoutManager(getActivity(),4));
        sup_myEvent.setRefreshEnabled(false);
        sup_myEvent.setLoadMoreEnabled(false);
        sup_myEvent.setNestedScrollingEnabled(false);
        // This placeholder is not kept in a field, so it is never hidden through a handle; getMine
        // later sets the real adapter on the same view.
        Skeleton.bind(sup_myEvent).load(R.layout.netword15_item).color(R.color.LoadingColor).count(4).show();
        //轮播条
        skeletonScreen = Skeleton.bind(banner)
                .load(R.layout.luobo_my_skeleton)
                .color(R.color.LoadingColor)
                .show();
        skeletonScreenSmallBg = Skeleton.bind(rl_smallBg)
                .load(R.layout.my_smallbg)
                .color(R.color.LoadingColor)
                .show();
        //系统事情
        sup_systemEvent.setLayoutManager(new GridLayoutManager(getActivity(),4,GridLayoutManager.VERTICAL,false));
        sup_systemEvent.setRefreshEnabled(false);
        sup_systemEvent.setLoadMoreEnabled(false);
        sup_systemEvent.setNestedScrollingEnabled(false);
        // Eight placeholder cells in a four-column vertical grid, two rows, until getMine sets the
        // real adapter.
        Skeleton.bind(sup_systemEvent).load(R.layout.netword17_item).color(R.color.LoadingColor).count(8).show();
        //我的信息广播接收
        myInfoReceiver = BroadcastUtils.StartBroadcast(getActivity(), "myInfo", new BroadcastUtils.ReceiverListener() {
            @Override
            public void Receive(Intent intent) {
                // A non-empty stored token means someone is logged in, so the page is fetched
                // again; otherwise the header is reset by hand to the logged-out look with zeroed
                // counters and an empty invite code.
                if(!TextUtils.isEmpty(SPutils.getString(getActivity(),"token",""))){
                    getMine();
                }else{
                    iv_head.setImageResource(R.mipmap.user2);
                    tv_loginRegister.setVisibility(View.VISIBLE);
                    tv_nickName.setVisibility(View.GONE);
                    ll_team.setVisibility(View.GONE);
                    tv_inviteCode.setVisibility(View.GONE);
                    ll_team.setVerticalGravity(View.GONE);
                    tv_MemberLevel.setVisibility(View.GONE);
                    tv_memberLevelInfo.setText("0");
                    tv_goldCoin.setText("0");
                    tv_balance.setText("0");
                    tv_inviteCode.setText("");
                }
            }
        });

        // Any "getMemberLevelInfo" broadcast refetches the whole page through getMine, whether or
        // not a token is stored.
        getMemberLevelInfo = BroadcastUtils.StartBroadcast(getActivity(), "getMemberLevelInfo", new BroadcastUtils.ReceiverListener() {
            @Override
            public void Receive(Intent intent) {
                getMine();
            }
        });

        //查询我的
        getMine();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers from lazyInit are unregistered here, against the same activity they were
        // registered with.
        BroadcastUtils.StopBroadcast(getActivity(),myInfoReceiver);
        BroadcastUtils.StopBroadcast(getActivity(),getMemberLevelInfo);
    }


    @Override
    public void initEvent() {
        //设置
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar, nickname, invite code and settings icon all go through
                // intentSetting, which checks login first.
                intentSetting();
            }
        });
        tv_loginRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // Opens the login screen with the "isFinish" extra set to true.
                intent.putExtra("isFinish", true);
                startActivity(intent);
            }
        });
        tv_nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentSetting();
            }
        });
        tv_inviteCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentSetting();
            }
        });
        tv_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //签到
                signIn();
            }
        });
        ll_MemberLevelInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level screen opens only when Global.isLoginGrowthValue calls back success
                // and the user is on a team (isTeam not "0"); for an ordinary user the tap opens
                // nothing from here.
                Global.isLoginGrowthValue(getActivity(), new Global.TaskCallback() {
                    @Override
                    public void success() {
                        if(!"0".equals(isTeam)){
                            ((MainActivity) getActivity()).openActivity(Router.getRouterActivity("MemberLevelInfoActivity"));
                        }
                    }
                });
            }
        });
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentSetting();
            }
        });
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getActivity();
                // Logged-in users get the message list; everyone else gets TipLoginActivity titled
                // "消息" (Messages).
                if (Global.isLogin(activity)) {
                    activity.openActivity(Router.getRouterActivity("MessageActivity"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "消息");
                    activity.openActivity(Router.getRouterActivity("TipLoginActivity"), bundle);
                }
            }
        });
        ll_goldCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //金币
                ((MainActivity) getActivity()).openActivity(Router.getRouterActivity("GoldDetailActivity"));
            }
        });
        ll_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //余额
                ((MainActivity) getActivity()).openActivity(Router.getRouterActivity("MyMakeMoneyActivity"));
            }
        });
        ll_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的团队
                ((MainActivity) getActivity()).openActivity(Router.getRouterActivity("MyTeamActivity"));
            }
        });
        iv_smallBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果没有加入团队的情况
               if(isTeam.equals("0")){
                   if(TextUtils.isEmpty(SPutils.getString(getActivity(),"referrerCode",""))){
                       Intent intent = new Intent(getActivity(), SettingModifyActivity.class);
                       intent.putExtra("type", "3");
                       startActivity(intent);
                   }else {
                       JoinPopularizeUtil.getPopularizeAgreement(getActivity(),1);
                   }
               }
            }
        });


    }

    /**获取用户信息接口**/
    private void getUserInfo(){
        // Fetches the profile and, only when HttpUrl.setMsgCode accepts the response, takes avatar
        // and nickname from the account type in loginMode.
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(),"https://m.app.example/qr-consumer-user/userserver/user/getUserInfo"), new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if(HttpUrl.setMsgCode(getActivity(),result)){
                    String data = JsonUtil.getFieldValue(result, "data");
                    UserBean userBean = JsonUtil.parseJsonToBean(data, UserBean.class);
                    // Mode "1" uses the WeChat fields and "2" the Taobao fields; any other mode
                    // leaves the avatar, nickname and stored values unchanged.
                    String loginMode = userBean.getLoginMode();
                    if(loginMode.equals("1")){//微信登录
                        FileUtils.setIvBitmap(getActivity(),userBean.getWechatHeadimgurl(),iv_head);
                        tv_nickName.setVisibility(View.VISIBLE);
                        tv_nickName.setText(userBean.getWechatName());
                        // The avatar URL and nickname are also saved to preferences under
                        // "headerImg" and "nickName" for other screens to read.
                        SPutils.putString(getActivity(),"headerImg",userBean.getWechatHeadimgurl());//头像
                        SPutils.putString(getActivity(),"nickName",userBean.getWechatName());//昵称
                    }
                    if(loginMode.equals("2")){//淘宝
                        FileUtils.setIvBitmap(getActivity(),userBean.getTaobaoHeadimgurl(),iv_head);
                        tv_nickName.setVisibility(View.VISIBLE);
                        tv_nickName.setText(userBean.getTaobaoName());
                        SPutils.putString(getActivity(),"headerImg",userBean.getTaobaoHeadimgurl());
                        SPutils.putString(getActivity(),"nickName",userBean.getTaobaoName());
                    }
                }
            }
        });
    }

    /**
     * 等级相关接口
     */
    private void getMemberLevelInfo(){
        // Called by getMine only for team members (isTeam "1"); it replaces the level label with
        // the level name from the server and shows it.
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), "https://m.app.example/qr-consumer-user/userserver/user/getMemberLevelInfo"), new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if(HttpUrl.setMsgCode(getActivity(),result)){
                    String data = JsonUtil.getFieldValue(result, "data");
                    MemberLevelInfoBean memberLevelInfoBean = JsonUtil.parseJsonToBean(data, MemberLevelInfoBean.class);
                    tv_MemberLevel.setText(memberLevelInfoBean.getLevelName());
                    tv_MemberLevel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Public because the two broadcast receivers and this method's own onError call it as well as
     * lazyInit. Each call sends one request and rebuilds every section from the response.
     */
    public void getMine(){
        // only log whether a token exists, never its value
        PageUtils.showLog("token set="+!TextUtils.isEmpty(SPutils.getString(getActivity(),"token","")));
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(),"https://m.app.example/qr-consumer-homepage/homepageserver/homepage/getMine"),new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                // A success clears the repeat flag so a later failure can again be repeated once.
                mineRetried = false;
                if(HttpUrl.setMsgCode(getActivity(),result)){
                    // Placeholders come down only after setMsgCode accepts the response; on a
                    // rejected response or a network failure they stay visible.
                    skeletonScreen.hide();
                    skeletonScreenSmallBg.hide();
                    //系统用户
                    String sysUser = JsonUtil.getFieldValue(result, "sysUser");
                    PageUtils.showLog(sysUser);
                    // sysUser can be missing or the literal text "null" when nobody is logged in;
                    // in that case the header keeps its current state and only the backgrounds,
                    // grids and banner below are refreshed.
                    if(!TextUtils.isEmpty(sysUser) && !sysUser.equals("null")){
                        sysUserBean sysUserbean = JsonUtil.parseJsonToBean(sysUser, sysUserBean.class);
                        PageUtils.showLog("开始设置");
                        //设置登录注册
                        tv_loginRegister.setVisibility(View.GONE);
                        tv_inviteCode.setVisibility(View.VISIBLE);
                        tv_inviteCode.setText("邀请码 "+sysUserbean.getInviteCode());
                        // isTeam "1" shows the team row and fetches the level name; "0" shows the
                        // label "普通用户" (ordinary user) instead; any other value leaves the level
                        // label as it was.
                        isTeam = sysUserbean.getIsTeam();
                        if(isTeam.equals("1")){
                            ll_team.setVisibility(View.VISIBLE);
                            getMemberLevelInfo();
                        }else if(isTeam.equals("0")){
                            tv_MemberLevel.setVisibility(View.VISIBLE);
                            tv_MemberLevel.setText("普通用户");
                        }
                        tv_team.setText(sysUserbean.getTeamName());
                        // Appending "" turns each value into a String; if a getter returns an int,
                        // setText(int) would instead treat it as a string resource id.
                        tv_memberLevelInfo.setText(sysUserbean.getEmpiricValue()+"");
                        tv_goldCoin.setText(sysUserbean.getGoldcoinCount()+"");
                        tv_balance.setText(sysUserbean.getAccountMoney()+"");

                        //如果已经登录，查询用户信息 。
                        if(!TextUtils.isEmpty(SPutils.getString(getActivity(),"token",""))){
                            Global.isLogin(getActivity(), new Global.TaskCallback() {
                                @Override
                                public void success() {
                                    getUserInfo();
                                    getNotice();
                                }
                            });
                        }

                        //保存用户信息
                        SPutils.putString(getActivity(),"loginName",sysUserbean.getLoginName());
                        SPutils.putString(getActivity(),"phonenumber",sysUserbean.getPhonenumber());//手机号码

                    }
                    //我的背景
                    String myHeadBg = JsonUtil.getFieldValue(result, "myHeadBackground");
                    List<arrondi1Bean> arrondi1List = JsonUtil.parseJsonToList(myHeadBg,  new TypeToken<List<arrondi1Bean>>(){}.getType());
                    // Exactly two entries are needed: index 0 fills the large background, index 1
                    // fills the small background and its caption. Any other count leaves both
                    // images unchanged.
                    if(null!=arrondi1List&&arrondi1List.size()==2){
                        //加载大小背景图
                       Glide.with(getActivity()).load(arrondi1List.get(0).getGoodsPic1Url()).into(iv_bigBg);
                       Glide.with(getActivity()).load(arrondi1List.get(1).getGoodsPic1Url()).into(iv_smallBg);
                       tv_rotationName.setText(arrondi1List.get(1).getRotationName());
                    }

                    //快速入口
                    List<NetWorkBean> sysIconMenu2List = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "sysIconMenu2"), new TypeToken<List<NetWorkBean>>(){}.getType());
                    //排序
                    Collections.sort(sysIconMenu2List, new Comparator<NetWorkBean>() {
                        @Override
                        public int compare(NetWorkBean o1, NetWorkBean o2) {
                            return o1.getOrderNum() - o2.getOrderNum(); //从小到大排序
                        }
                    });
                    // Setting a new adapter on each response replaces the placeholder and any grid
                    // from an earlier fetch.
                    sysIconMenu2Adapter sysIconMenu2Adapter = new sysIconMenu2Adapter(getActivity(),sysIconMenu2List);
                    sup_myEvent.setAdapter(sysIconMenu2Adapter);


                    //广告轮播条
                    String advertisingList = JsonUtil.getFieldValue(result, "sysIconMenu3");
                    List<NetWorkBean> sysIconMenu3List  = JsonUtil.parseJsonToList(advertisingList, new TypeToken<List<NetWorkBean>>(){}.getType());
                    List<String> bannerImg = new ArrayList<>();
                     // Image URLs are collected in list order, so banner position i matches
                     // sysIconMenu3List entry i in the click handler below.
                     for(int i=0;i<sysIconMenu3List.size();i++){
                         bannerImg.add(sysIconMenu3List.get(i).getGoodsPic1Url());
                     }
                    if(bannerImg.size()>0){
                        // Only the first image is downloaded here, to size the banner to its
                        // aspect ratio before Glide loads the slides.
                        Image.UrlToBitmap(bannerImg.get(0), new Image.ImageLoader() {
                            @Override
                            public void success(Bitmap bitmap) {
                                float width = bitmap.getWidth();
                                float height = bitmap.getHeight();
                                // Target width is the screen width minus 20dp. For example, a
                                // 1080px screen at density 3 gives 1080 - 60 = 1020px.
                                float phoneWidth = PhoneUtils.getPhoneWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 20);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(banner.getLayoutParams());
                                layoutParams.leftMargin = DensityUtil.dip2px(getActivity(), 8);
                                layoutParams.rightMargin = DensityUtil.dip2px(getActivity(), 10);
                                layoutParams.topMargin = DensityUtil.dip2px(getActivity(), 10);
                                layoutParams.width = (int) phoneWidth;
                                // Height keeps the first image's aspect ratio: a 1080x400 bitmap
                                // with a width of 1020px gives 1020 / 1080 * 400 = 377.7, cut to
                                // 377px.
                                layoutParams.height = (int) (phoneWidth / width * height);
                                banner.setLayoutParams(layoutParams);
                            }
                        });
                    }
                    // The banner is configured and started even when the list is empty; slides
                    // advance every 4000 ms, that is 4 seconds.
                    banner.setImages(bannerImg);
                    banner.setImageLoader(new GlideImageLoader());
                    banner.isAutoPlay(true);
                    banner.setDelayTime(4000);
                    banner.start();
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            String link_url = sysIconMenu3List.get(position).getUrl();
                            // A link of "#" marks a slide with no target, so tapping it opens
                            // nothing; any other URL opens in the web page with the menu name as
                            // title.
                            if(!"#".equals(link_url)){
                                String menuName = sysIconMenu3List.get(position).getMenuName();
                                OpenWeb.WebPage(getActivity(),link_url,menuName);
                            }
                        }
                    });


                    /***底部说明***/
                    List<NetWorkBean> sysIconMenu4List = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "sysIconMenu4"), new TypeToken<List<NetWorkBean>>(){}.getType());
                    //排序
                    Collections.sort(sysIconMenu4List, new Comparator<NetWorkBean>() {
                        @Override
                        public int compare(NetWorkBean o1, NetWorkBean o2) {
                            return o1.getOrderNum() - o2.getOrderNum(); //从小到大排序
                        }
                    });
                    sysIconMenu4Adapter sysIconMenu4Adapter = new sysIconMenu4Adapter(getActivity(),sysIconMenu4List);
                    sup_systemEvent.setAdapter(sysIconMenu4Adapter);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The default handling runs first, so the user sees the same error feedback
                // whether or not the request is repeated.
                super.onError(ex, isOnCallback);
                // Only an HttpException failure triggers one further getMine() call. Other errors just go
                // through the default handling in super.onError.
                if(ex instanceof HttpException && !mineRetried){
                    mineRetried = true;
                    getMine(); //继续
                } else {
                    mineRetried = false;
                }
            }
        });
    }

    /**
     * 我的事情开始
     */

    class sysIconMenu2Adapter extends SuperBaseAdapter <NetWorkBean>{

        public sysIconMenu2Adapter(Context context, List<NetWorkBean> data) {
            super(context, data);
        }

        /**
         * Fills one quick-entry cell with icon and name, and routes taps by menu code. Codes
         * 200001 to 200004 open team, earnings, orders and follow screens for logged-in users; any
         * other code makes the tap do nothing.
         */
        @Override
        protected void convert(BaseViewHolder holder, NetWorkBean item, int position) {

            ImageView iv_icon = holder.getView(R.id.iv_icon);
            FileUtils.setIvBitmap(getActivity(),item.getGoodsPic1Url(),iv_icon);
            holder.setText(R.id.tv_name,item.getMenuName());

            //点击跳转里面的页面…
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity activity = (MainActivity)getActivity();
                    // Login state is read once per tap. The title bundle goes only to
                    // TipLoginActivity, so the prompt names the entry the user tapped.
                    boolean login = Global.isLogin(activity);//是否登录
                    Bundle bundle = new Bundle();
                    bundle.putString("title",item.getMenuName());
                    String menuNo = item.getMenuNo();// 菜单编码
                    switch (menuNo){
                        case "200001":
                            if(login){
                                activity.openActivity(Router.getRouterActivity("MyTeamActivity"));
                            }else{
                                activity.openActivity(Router.getRouterActivity("TipLoginActivity"), bundle);
                            }
                            break;
                        case "200002":
                            if(login){
                                activity.openActivity(Router.getRouterActivity("MyMakeMoneyActivity"));
                            }else{
                                activity.openActivity(Router.getRouterActivity("TipLoginActivity"), bundle);
                            }
                            break;
                        case "200003":
                            if(login){
                                activity.openActivity(Router.getRouterActivity("MyOrderActivity"));
                            }else{
                                activity.openActivity(Router.getRouterActivity("TipLoginActivity"), bundle);
                            }
                            break;
                        case "200004":
                            if(login){
                                activity.openActivity(Router.getRouterActivity("FocusInteractiveActivity"));
                            }else{
                                activity.openActivity(Router.getRouterActivity("TipLoginActivity"), bundle);
                            }
                            break;
                    }
                }
            });
        }

        @Override
        protected int getItemViewLayoutId(int position, NetWorkBean item) {
            // Cells use netword2_item, while the placeholder in lazyInit used netword15_item.
            return R.layout.netword2_item;
        }
    }

    /**** 系统事情*****/
    class sysIconMenu4Adapter extends SuperBaseAdapter <NetWorkBean>{

        public sysIconMenu4Adapter(Context context, List<NetWorkBean> data) {
            super(context, data);
        }

        /**
         * Fills one lower-grid cell like the quick-entry adapter, but every opened screen gets the
         * title bundle.
         */
        @Override
        protected void convert(BaseViewHolder holder, NetWorkBean item, int position) {

            ImageView iv_icon = holder.getView(R.id.iv_icon);
            FileUtils.setIvBitmap(getActivity(),item.getGoodsPic1Url(),iv_icon);
            holder.setText(R.id.tv_name,item.getMenuName());

            //点击跳转里面的页面…
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity activity = (MainActivity)getActivity();
                    Bundle bundle = new Bundle();
                    bundle.putString("title",item.getMenuName());
                    String menuNo = item.getMenuNo();// 菜单编码
                    // Only 300001 (daily tasks) and 300006 (invite friend) check login first;
                    // 300002 to 300005, 300007 and 300008 open directly, and unknown codes do
                    // nothing.
                    switch (menuNo){
                        case "300001":
                            if(Global.isLogin(activity)){
                                activity.openActivity(Router.getRouterActivity("DailyTasksActivity"), bundle);
                            }else{
                                activity.openActivity(Router.getRouterActivity("TipLoginActivity"), bundle);
                            }
                            break;
                        case "300002":
                            activity.openActivity(Router.getRouterActivity("DayShareActivity"), bundle);
                            break;
                        case "300003":
                            activity.openActivity(Router.getRouterActivity("QRCollegeActivity"), bundle);
                            break;
                        case "300004":
                            activity.openActivity(Router.getRouterActivity("FAQActivity"), bundle);

                            break;
                        case "300005":
                            activity.openActivity(Router.getRouterActivity("ConsultingServiceActivity"), bundle);

                            break;
                        case "300006":
                            if(Global.isLogin(activity)){
                                activity.openActivity(Router.getRouterActivity("InviteFriendActivity"), bundle);
                            }else{
                                activity.openActivity(Router.getRouterActivity("TipLoginActivity"), bundle);
                            }

                            break;
                        case "300007":
                            activity.openActivity(Router.getRouterActivity("MyPrerogativeActivity"), bundle);

                            break;
                        case "300008":
                            activity.openActivity(Router.getRouterActivity("BusinessCooperationActivity"), bundle);
                            break;
                    }
                }
            });
        }

        @Override
        protected int getItemViewLayoutId(int position, NetWorkBean item) {
            return R.layout.mysystem_item;
        }
    }

    /**
     * 签到
     */
    public void signIn(){
        // Sends the sign-in request; on an accepted response it reads data.signInCount and opens
        // the sign-in screen with that count and its gold reward.
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), "https://m.app.example/qr-consumer-user/userserver/user/signIn"), new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
               if(HttpUrl.setMsgCode(getActivity(),result)){
                   String entityData = JsonUtil.getFieldValue(result, "data");
                   String signInCount = JsonUtil.getFieldValue(entityData, "signInCount");
                   MainActivity activity = (MainActivity) getActivity();
                   Bundle bundle = new Bundle();
                   bundle.putString("signInCount",signInCount);
                   // The day count picks the reward from golds: a signInCount of "4" gives
                   // golds[3] = 80. It is passed on both as the original string and, through the
                   // reward, as an int.
                   int gold = golds[Integer.valueOf(signInCount)-1];
                   bundle.putInt("gold",gold);
                   activity.openActivity(Router.getRouterActivity("SigninActivity"),bundle);
                }
            }
        });
    }

    /**
     * 获取消息接口
     */
    public void getNotice(){
        // Asks for the first page (pageNo=1) of notices with isRead=0, that is unread ones, and
        // parses the data field into TgMessageBean items.
        HttpConnect.getConnect(HttpUrl.getParams(getActivity(), "https://m.app.example/qr-consumer-user/userserver/user/getNotice?pageNo=1&isRead=0"), new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if(HttpUrl.setMsgCode(getActivity(),result)){
                    String data = JsonUtil.getFieldValue(result, "data");
                    List<TgMessageBean> messageList = JsonUtil.parseJsonToList(data,  new TypeToken<List<TgMessageBean>>(){}.getType());
                    if(null!=messageList){
                        messageList.size();
                    }
                }
            }
        });

    }
    /***判断是否有登录再跳转**/
    private void intentSetting(){
        // Logged-in users get SettingActivity; otherwise TipLoginActivity opens with the title
        // "设置" (Settings).
        MainActivity activity = (MainActivity) getActivity();
        if (Global.isLogin(activity)) {
            activity.openActivity(Router.getRouterActivity("SettingActivity"));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("title", "设置");
            activity.openActivity(Router.getRouterActivity("TipLoginActivity"), bundle);
        }
    }

}
