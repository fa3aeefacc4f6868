/*
 * Shows a paged feed of FxBean posts for the user's city, with pull-to-refresh, load-more and
 * search. lazyInit asks for the device location, maps the city name to a region code, and only
 * then calls getDiscover, which sends that cityCode with title and pageNo. pageNo and flag select
 * the page and whether its rows replace or extend the list. requestSeq drops responses from
 * replace requests that a newer one has superseded. Tapping an item opens a feedback dialog that
 * removes the item when a "tc_list" broadcast arrives.
 */
package com.brabenia.project.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ethanhua.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.brabenia.project.R;
import com.brabenia.project.adapter.FindItemAdapter;
import com.brabenia.project.bean.FxBean;
import com.brabenia.project.utils.FinditemUtils;
import com.brabenia.project.utils.Global;
import com.brabenia.project.utils.HttpUrl;
import com.brabenia.project.view.LazyFragment;
import com.shenl.map.CallBack.LocationListener;
import com.shenl.map.Location.Location;
import com.shenl.map.dao.AddressDao;
import com.shenl.utils.MyCallback.HttpCallBack;
import com.shenl.utils.MyUtils.BroadcastUtils;
import com.shenl.utils.MyUtils.JsonUtil;
import com.shenl.utils.MyUtils.PageUtils;
import com.shenl.utils.MyUtils.SPutils;
import com.shenl.utils.http.HttpConnect;
import com.shenl.utils.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class Find_Tc_Fragment extends LazyFragment {
    private SuperRecyclerView sup_list;
    private int pageNo = 1;
    private String flag = "0";
    private String title = "";
    private FindItemAdapter myAdapter;
    private List<FxBean> pageList;
    /**
     * Region code sent with each request. It is empty until a location lookup succeeds and is
     * reset to empty on a location error.
     */
    private String cityCode = "";
    /**
     * Set by the first feed response of any kind. After that, a late location result no longer
     * triggers a load.
     */
    private boolean isLocation = false;
    /**
     * Counts replace requests. A response is kept only if the count still equals the value its
     * request was sent with.
     */
    private int requestSeq = 0;

    @Override
    public int getLayoutId() {

        return R.layout.fragment_find_fx;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        sup_list = rootView.findViewById(R.id.sup_list);

    }

    @Override
    public void lazyInit(View rootView, Bundle savedInstanceState) {
        // No request is made here directly; the first load waits for the city lookup. On a
        // location error this method requests nothing, so the feed loads only on refresh, search
        // or publish.
        Location.getLocation(getActivity(), new LocationListener() {
            @Override
            public void success(Map<String, String> map) {
                AddressDao.getAddressForName(getActivity(), map.get("City"), new AddressDao.CallBack() {
                    @Override
                    public void Finish(List<AddressDao.Bean> list) {
                        // Uses the first matching region. The load is skipped when the lookup
                        // finds nothing or a response has already arrived.
                        if (!list.isEmpty() && !isLocation) {
                            cityCode = list.get(0).getRegionCode();
                            getDiscover();
                        }
                    }
                });

            }

            @Override
            public void error(String Msg) {
                cityCode = "";
            }
        });
        sup_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        sup_list.setRefreshEnabled(true);//刷新
        sup_list.setLoadMoreEnabled(true);//加载更多I
        sup_list.setEmptyView(Global.getEmptyView(getActivity(), sup_list));
        Skeleton.bind(sup_list)
                .load(R.layout.netword16_item)//骨架屏效果
                .color(R.color.LoadingColor)
                .shimmer(false)
                .count(8)
                .show();
        Global.setLoadMoreStyle(getActivity(), sup_list);

    }

    public void SearchResult(String searchResult) {
        title = searchResult;
        pageNo = 1;
        flag = "0";
        sup_list.setNoMore(false);
        getDiscover();
    }

    public void publishResult() {
        pageNo = 1;
        flag = "0";
        sup_list.setNoMore(false);
        getDiscover();
    }

    @Override
    public void initEvent() {
        sup_list.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                flag = "0";
                // Refresh also clears the search title, so it returns to the unfiltered feed.
                title = "";
                getDiscover();
            }

            @Override
            public void onLoadMore() {
                // pageNo is advanced now; undo sets it back if the page fails.
                pageNo++;
                flag = "1";
                getDiscover();
            }

        });
    }

    public void getDiscover() {
        RequestParams params = HttpUrl.getParams(getActivity(), "https://api.app.example/qr-consumer-homepage/homepageserver/community/getDiscover");
        params.addBodyParameter("type", "");
        params.addBodyParameter("title", title);//群组名字
        params.addBodyParameter("pageNo", "" + pageNo);//当前页数
        params.addBodyParameter("cityCode", cityCode);
        final String reqFlag = flag;
        final int reqPage = pageNo;
        // A replace request takes a new sequence number, while an append shares the current one,
        // so an append is also discarded if a refresh or search starts before it returns. For
        // example, a refresh sends seq 3, a search then sends seq 4, and the seq 3 response is
        // ignored.
        final int seq = "0".equals(flag) ? ++requestSeq : requestSeq;
        HttpConnect.getConnect(params, new HttpCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                // Set before the staleness check, so even a dropped response stops the location
                // callback from loading again.
                isLocation = true;
                if (seq != requestSeq) {
                    return;
                }
                if (HttpUrl.setMsgCode(getActivity(), result)) {
                    List<FxBean> list = JsonUtil.parseJsonToList(JsonUtil.getFieldValue(result, "data"), new TypeToken<List<FxBean>>() {
                    }.getType());
                    // flag "0" replaces pageList and installs a fresh adapter, which also replaces
                    // the skeleton. flag "1" appends once that earlier list is in.
                    if ("0".equals(reqFlag) || pageList == null) {
                        pageList = list;
                        myAdapter = new FindItemAdapter(getActivity(), pageList, new FinditemUtils.FindItemCallBack() {
                            @Override
                            public void onClick(FxBean item) {
                                showFeedBack(item);
                            }
                        });
                        sup_list.setAdapter(myAdapter);
                        sup_list.completeRefresh();//取消刷新
                    } else {
                        pageList.addAll(list);
                        if (reqPage == 1) {
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // After addAll, the new rows start at the item count minus their
                            // number; for example, 28 rows with 8 new ones inserts from position
                            // 20.
                            myAdapter.notifyItemRangeInserted(myAdapter.getItemCount() - list.size(), list.size());
                        }


                    }

                    // Pages after the first that return fewer than 20 rows end paging; a short
                    // first page does not.
                    if (reqPage != 1 && list.size() < 20) {
                        sup_list.setNoMore(true);
                    } else {
                        sup_list.completeLoadMore();
                    }
                } else {
                    undo();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Errors from superseded requests leave the spinners and pageNo untouched.
                if (seq == requestSeq) {
                    undo();
                }
            }

            private void undo() {
                if ("0".equals(reqFlag)) {
                    sup_list.completeRefresh();
                } else {
                    // An append failure sets pageNo to one below the failed page, even if pageNo
                    // has changed since. For example, if page 4 fails, pageNo becomes 3.
                    pageNo = reqPage - 1;
                    sup_list.completeLoadMore();
                }
            }
        });
    }

    /**
     * Opens a centered, wrap-content dialog for one item. A "tc_list" broadcast dismisses it,
     * removes the item from pageList and redraws the feed. Dismissing the dialog unregisters that
     * receiver.
     */
    private void showFeedBack(FxBean item) {
        View view = View.inflate(getActivity(), R.layout.dialog_feedback, null);
        Dialog dialog = new Dialog(getActivity(), R.style.NormalDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
        dialog.show();
        BroadcastReceiver receiver = BroadcastUtils.StartBroadcast(getActivity(), "tc_list", new BroadcastUtils.ReceiverListener() {
            @Override
            public void Receive(Intent intent) {
                dialog.dismiss();
                pageList.remove(item);
                myAdapter.notifyDataSetChanged();
                PageUtils.showToast(getActivity(), "对列表数据过滤完成");

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BroadcastUtils.StopBroadcast(getActivity(), receiver);
            }
        });
        // Saves the item id under communityInfoId in SPutils each time the dialog opens.
        SPutils.putString(getActivity(), "communityInfoId", "" + item.getId());//保存条目id
    }

}
