/*
 * Shows one product category as a lazily loaded screen: a grid of subcategories and a sort bar sit
 * in a header view, and below them a two-column, paged goods list. lazyInit reads the arguments
 * and requests the subcategories. Only their success callback makes the first goods request, and
 * that request builds the header and the list adapter. Each sort tap and each load-more calls
 * getGoodsList again with the shared sortType and pageNo. A generation counter, listGen, makes
 * responses from a superseded first-page request be ignored.
 */
package com.brabenia.project.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.activity.GoodsActivity;
import com.brabenia.project.adapter.ShopAdapter;
import com.brabenia.project.bean.OtherShopBean;
import com.brabenia.project.bean.OtherShopListBean;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.utils.Router;
import com.brabenia.project.utils.SpacesItemDecoration;
import com.brabenia.project.view.LazyFragment;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.FileUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.adapter.BaseViewHolder;
import com.shenl.utils.superlibrary.adapter.SuperBaseAdapter;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class GoodsFragment extends LazyFragment {

    private SuperRecyclerView sup_menu, sup_list;
    private List<OtherShopBean> menuList;
    private List<OtherShopListBean> list;
    private ShopAdapter shopAdapter;
    private MenuAdapter menuAdapter;
    private View header;
    private String proNo,genreNo;
    /**
     * pageNo starts at 1 and is the page sent with each goods request; load-more raises it before
     * asking, and a failed load-more lowers it again.
     */
    private int genreId,pageNo=1;
    /**
     * Raised once for every page-1 request, so a callback can tell whether a newer page-1 request
     * has replaced its own.
     */
    private int listGen = 0;
    private boolean sIsScrolling;//是否快速滑动
    private LinearLayout ll_sort,ll_sort4;
    private TextView tv_sort1,tv_sort2,tv_sort3,tv_sort4;
    private ImageView iv_sort4;
    /**
     * The empty string is the default order; the sort bar sets "2", "4", "5" or "6".
     */
    private String sortType="";
    private Dialog pdialog;

    /**
     * The bundle keys written here are the ones lazyInit reads back, so a key renamed in one place
     * must be renamed in the other.
     */
    public static GoodsFragment newInstance(String proNo,String genreNo,int genreId) {
        GoodsFragment fragment = new GoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("proNo", proNo);
        bundle.putString("genreNo", genreNo);
        bundle.putInt("genreId", genreId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        sup_list = view.findViewById(R.id.sup_list);
        // The header is inflated with no parent and is only attached when the first goods page
        // arrives and addHeaderView puts it at the top of sup_list, so until then the menu and
        // sort bar are not on screen.
        header =  View.inflate(getActivity(), R.layout.goods_header, null);
        sup_menu = header.findViewById(R.id.sup_menu);
        ll_sort = header.findViewById(R.id.ll_sort);
        tv_sort1 = header.findViewById(R.id.tv_sort1);
        tv_sort2 = header.findViewById(R.id.tv_sort2);
        tv_sort3 = header.findViewById(R.id.tv_sort3);
        ll_sort4 = header.findViewById(R.id.ll_sort4);
        tv_sort4 = header.findViewById(R.id.tv_sort4);
        iv_sort4 = header.findViewById(R.id.iv_sort4);
    }

    @Override
    public void lazyInit(View view, Bundle savedInstanceState) {
        // getArguments() is used without a null check, so this fragment must be created through
        // newInstance.
        proNo = getArguments().getString("proNo");
        genreNo = getArguments().getString("genreNo");
        genreId = getArguments().getInt("genreId");
        list = new ArrayList<>();
        menuList = new ArrayList<>();
        sup_menu.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        sup_menu.setRefreshEnabled(false);
        sup_menu.setLoadMoreEnabled(false);
        // sup_menu lives inside the header of sup_list, so it takes no scroll of its own and the
        // outer list does all scrolling.
        sup_menu.setNestedScrollingEnabled(false);
        sup_list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        sup_list.setRefreshEnabled(false);
        sup_list.setLoadMoreEnabled(true);
        sup_list.addItemDecoration(new SpacesItemDecoration(4));
        sup_list.setItemViewCacheSize(10);
        sup_list.setDrawingCacheEnabled(true);
        sup_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Global.setLoadMoreStyle(getActivity(),sup_list);
        pdialog= PageUtils.showDialog(getActivity(), 6);
        // Only the menu request is started here; the goods list is requested from its success
        // callback.
        getProsTypeSmall();
    }

    @Override
    public void initEvent() {
        sup_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Image loads are paused while the list is dragged or settling and resumed
                        // when it comes to rest; the flag makes sure resume is only called after a
                        // pause.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                            sIsScrolling = true;
                            Glide.with(getActivity()).pauseRequests();
                        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (sIsScrolling) {
                                Glide.with(getActivity()).resumeRequests();
                            }
                            sIsScrolling = false;
                        }
            }
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
        });
        tv_sort1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each sort tap marks its own label red, resets the others, sets sortType, then
                // starts again from page 1 with an empty list and the progress dialog shown.
                tv_sort1.setTextColor(Color.parseColor("#FF0837"));
                tv_sort2.setTextColor(Color.parseColor("#333333"));
                tv_sort3.setTextColor(Color.parseColor("#333333"));
                tv_sort4.setTextColor(Color.parseColor("#333333"));
                iv_sort4.setImageResource(R.mipmap.sort1);
                sortType="";
                pageNo=1;
                sup_list.setNoMore(false);
                list.clear();
                if(shopAdapter!=null)
                    shopAdapter.notifyDataSetChanged();
                if(pdialog!=null)
                    pdialog.show();
                // isAdd is false, so the menu and sort bar stay as they are and only the goods are
                // reloaded.
                getGoodsList(false);
            }
        });
        tv_sort2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_sort1.setTextColor(Color.parseColor("#333333"));
                tv_sort2.setTextColor(Color.parseColor("#FF0837"));
                tv_sort3.setTextColor(Color.parseColor("#333333"));
                tv_sort4.setTextColor(Color.parseColor("#333333"));
                iv_sort4.setImageResource(R.mipmap.sort1);
                sortType="2";
                pageNo=1;
                sup_list.setNoMore(false);
                list.clear();
                if(shopAdapter!=null)
                    shopAdapter.notifyDataSetChanged();
                if(pdialog!=null)
                    pdialog.show();
                getGoodsList(false);
            }
        });
        tv_sort3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_sort1.setTextColor(Color.parseColor("#333333"));
                tv_sort2.setTextColor(Color.parseColor("#333333"));
                tv_sort3.setTextColor(Color.parseColor("#FF0837"));
                tv_sort4.setTextColor(Color.parseColor("#333333"));
                iv_sort4.setImageResource(R.mipmap.sort1);
                sortType="4";
                pageNo=1;
                sup_list.setNoMore(false);
                list.clear();
                if(shopAdapter!=null)
                    shopAdapter.notifyDataSetChanged();
                if(pdialog!=null)
                    pdialog.show();
                getGoodsList(false);
            }
        });
        ll_sort4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_sort1.setTextColor(Color.parseColor("#333333"));
                tv_sort2.setTextColor(Color.parseColor("#333333"));
                tv_sort3.setTextColor(Color.parseColor("#333333"));
                tv_sort4.setTextColor(Color.parseColor("#FF0837"));
                // The fourth option toggles between two orders: from any other order the first tap
                // gives "5" with icon sort3, the next gives "6" with sort2, and the next "5"
                // again.
                if(sortType.equals("5")) {
                    sortType = "6";
                    iv_sort4.setImageResource(R.mipmap.sort2);
                }else{
                    sortType="5";
                    iv_sort4.setImageResource(R.mipmap.sort3);
                }
                pageNo=1;
                sup_list.setNoMore(false);
                list.clear();
                if(shopAdapter!=null)
                    shopAdapter.notifyDataSetChanged();
                if(pdialog!=null)
                    pdialog.show();
                getGoodsList(false);
            }
        });
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // pageNo is raised before the request; if the request fails, onFinished lowers it
                // back so the same page is asked for next time.
                pageNo++;
                getGoodsList(false);
            }
        });
    }

    public void getProsTypeSmall(){
        RequestParams params= HttpUrl.getParams(getActivity(), "https://api.shop.example/consumer-homepage/homepageserver/homepage/getProsTypeSmall");
        params.addBodyParameter("parentGenreNo",genreNo);
        HttpConnect.getConnect(params,new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                if(HttpUrl.setMsgCode(getActivity(), result)){
                    // This local list shadows the goods field of the same name; the subcategories
                    // only go into menuList.
                    List<OtherShopBean> list= JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new TypeToken<List<OtherShopBean>>() {}.getType());
                    menuList.addAll(list);
                    // isAdd true tells the goods callback to show the sort bar and bind the menu
                    // adapter.
                    getGoodsList(true);
                }
            }
        });
    }

//   获取商品信息列表
   public void getGoodsList(final boolean isAdd){
       RequestParams params= HttpUrl.getParams(getActivity(),"https://api.shop.example/consumer-homepage/homepageserver/goods/getGoodsList");
       params.addBodyParameter("genreNo",genreNo);
       params.addBodyParameter("genreId",genreId+"");
       params.addBodyParameter("keyword","");
       params.addBodyParameter("proNo",proNo);
       params.addBodyParameter("sortType",sortType);
       params.addBodyParameter("pageNo",pageNo+"");
       // A page-1 request starts a new generation, while later pages share the current one.
       // Example: two quick sort taps give generations 3 and 4; when the reply for 3 arrives,
       // listGen is already 4 and it is dropped, so both replies are never appended.
       final int gen = pageNo == 1 ? ++listGen : listGen;
       HttpConnect.getConnect(params,new HttpCallBack(getActivity()) {
           // Each request gets its own callback object, so this flag covers one request only and
           // tells onFinished whether the reply was used.
           private boolean handled;

           @Override
           public void onSuccess(String result) {
               if(gen == listGen && HttpUrl.setMsgCode(getActivity(), result)){
                   handled=true;
                   ((GoodsActivity)getActivity()).StopNewWorkReceiver();
                   // The menu adapter is created the first time and only refreshed afterwards, so
                   // sup_menu is never given a second adapter.
                   if(isAdd){//第一次加载头部
                       ll_sort.setVisibility(View.VISIBLE);
                       if(menuAdapter==null){
                           menuAdapter=new MenuAdapter(getActivity(),menuList);
                           sup_menu.setAdapter(menuAdapter);
                       }else{
                           menuAdapter.notifyDataSetChanged();
                       }
                   }
                   List<OtherShopListBean> pageList= JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new TypeToken<List<OtherShopListBean>>() {}.getType());
                   if(shopAdapter==null){
                       // On the first page the field is pointed at the parsed list, and the
                       // adapter is built on that same object. Later clears and addAll calls on
                       // the field therefore change what the adapter shows.
                       list=pageList;
                       shopAdapter=new ShopAdapter(getActivity(),list);
                       sup_list.setAdapter(shopAdapter);
                       // The count check keeps the header from being added twice to the same
                       // adapter.
                       if(shopAdapter.getHeaderViewCount()==0)
                           shopAdapter.addHeaderView(header);
                   }else{
                       list.addAll(pageList);
                       // pageNo is read when the reply arrives, not when the request was sent;
                       // page 1 redraws the whole list because it was cleared just before.
                       if (pageNo==1){
                           shopAdapter.notifyDataSetChanged();
                       }else
                           shopAdapter.notifyItemRangeInserted(shopAdapter.getHeaderViewCount() + list.size() - pageList.size(), pageList.size());
                   }
                   // A page with fewer than 20 items is taken as the last one. Example: 13 items
                   // turn off load-more, while exactly 20 keeps it on.
                   if (pageList.size()<20)
                       sup_list.setNoMore(true);
                   else
                       sup_list.completeLoadMore();
                   Global.clearMemoryCache(getActivity());
               }
           }

           @Override
           public void onFinished() {
               // The dialog is closed whether or not the request succeeded.
               if(pdialog!=null)
                   pdialog.dismiss();
               // The rollback only happens for a load-more of the current generation whose reply
               // was not used. Example: page 3 fails, pageNo goes back to 2, and the next
               // load-more asks for 3 again; stale or page-1 replies leave pageNo alone.
               if(!handled&&gen==listGen&&pageNo>1){
                   pageNo--;
                   sup_list.completeLoadMore();
               }
           }
       });
    }

    /**
     * Inner, non-static class, so each cell can reach getActivity() and the fragment's proNo when
     * clicked.
     */
    class MenuAdapter extends SuperBaseAdapter<OtherShopBean> {

        public MenuAdapter(Context context, List<OtherShopBean> dataList) {
            super(context, dataList);
        }

        @Override
        protected int getItemViewLayoutId(int position, OtherShopBean item) {
            return R.layout.netword_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, final OtherShopBean item, int position) {
            final ImageView imageView=holder.getView(R.id.iv_icon);
            // Each cell shows the subcategory picture and name.
            FileUtils.setIvBitmap(getActivity(),item.getPicUrl(),imageView);
            holder.setText(R.id.tv_name,item.getGenreName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped subcategory's number and id go into the bundle together with this
                    // screen's proNo; genreId is put as a string here, while newInstance takes it
                    // as an int.
                    Bundle bundle=new Bundle();
                    bundle.putString("title",item.getGenreName());
                    bundle.putString("genreNo",item.getGenreNo());
                    bundle.putString("genreId",""+item.getGenreId());
                    bundle.putString("proNo",proNo);
                    // The target activity class comes from Router by name, not from a direct class
                    // reference.
                    Intent intent=new Intent(getActivity(), Router.getRouterActivity("CategoryActivity"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }
}
