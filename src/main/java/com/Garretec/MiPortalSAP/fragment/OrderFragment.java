/*
 * Lists the user's order history in a list that supports pull-to-refresh and load-more, fetching
 * five orders per page. On a zero error code, getData appends the page (or replaces the list on a
 * refresh), advances mPageIndex and stores the server's page total, which onLoadMore checks before
 * asking for the next page. First loads show a loading overlay. A failed load shows a failure
 * overlay that retries on tap, except after a network error on a list-triggered load. A post to
 * EVENT_TAG on the default EventBus reloads page one after a short delay.
 */
package com.Garretec.MiPortalSAP.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Garretec.MiPortalSAP.MyApplication;
import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.model.Order;
import com.Garretec.MiPortalSAP.response.OrderResponse;
import com.Garretec.MiPortalSAP.utils.L;
import com.Garretec.MiPortalSAP.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrderFragment extends BaseFragment implements XListView.IXListViewListener{
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.tv_loading)
    TextView tvLoading;
    @BindView(R.id.loading)
    RelativeLayout loading;

    /**
     * Reads orderList directly, so the rows follow the list after each notifyDataSetChanged.
     */
    OrderAdapter adapter;

    private Unbinder unbinder;

    /**
     * Holds every page loaded so far, in arrival order. It is cleared only by a successful
     * refresh.
     */
    private List<Order> orderList=new ArrayList<>();

    /**
     * The next page to request. It starts at 1 and advances only after a page has arrived.
     */
    private  int mPageIndex=1;
    private int mPageSize=5;
    /**
     * Starts at one more than the page size, 6, so the first onLoadMore check passes before any
     * reply. After each successful reply it holds the server's page total.
     */
    private int mOrderPageSum=mPageSize+1;

    public static final String TAG = OrderFragment.class.getSimpleName();
    /**
     * A poster must use this tag with an Integer payload for refreshEvent to receive it. The
     * integer's value is ignored.
     */
    public static final String EVENT_TAG = "EVENT_REFRESH";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order,null);
        ButterKnife.bind(this,view);
        // This bind's Unbinder is kept so that onDestroyView can null the bound fields.
        unbinder = ButterKnife.bind(this,view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews finds the list through getView(), which is only set once onCreateView has
        // returned. It must also run before getData, so the adapter exists when the reply arrives.
        initViews();
        // Paired with unregister in onDestroyView, so no event reaches unbound views.
        EventBus.getDefault().register(this);
        // The first page loads as a first entry without refresh. The overlay says loading, and the
        // still-empty list is appended to.
        getData(mPageIndex,true,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscriber(tag = EVENT_TAG)
    public void refreshEvent(Integer type) {

        startLoading(R.string.refreshing);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageIndex=1;
                getData(mPageIndex,true,true);
            }
        },1000);
    }

    private void initViews() {
        adapter = new OrderAdapter();
        XListView listView = getView().findViewById(R.id.list_orders);
        listView.setAdapter(adapter);
        // The fragment receives this list's onRefresh and onLoadMore callbacks.
        listView.setXListViewListener(this);
    }
    // 显示数据加载状态，开始加载
    private void startLoading(@StringRes int text) {
        // Both the overlay and the progress bar are made visible, because loadFailure hides the
        // bar and loadSuccess hides the whole overlay.
        loading.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.VISIBLE);
        tvLoading.setText(text);
    }

    // 显示数据加载状态，数据加载失败
    private void loadFailure() {
        loading.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.INVISIBLE);
        tvLoading.setText(R.string.loading_fail_retry);

        // Tapping the failure overlay retries page 1 as a first load with refresh, so a success
        // replaces the list and paging starts again after it.
        loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageIndex=1;
                getData(mPageIndex,true,true);
            }
        });
    }

    // 显示数据加载状态，成功加载，隐藏加载界面
    private void loadSuccess() {
        loading.setVisibility(View.GONE);
        // The retry listener is removed so that a later loading overlay does not act as a retry
        // button.
        loading.setOnClickListener(null);
    }

    // 获取服务器数据
    public void getData(int pageIndex, final boolean firstIn, final boolean refresh) {
        // For page 2 the body reads
        // ssToken=<token>&did=0&dmac=0&pageIndex=2&pageSize=5&deviceModel=&companyType=&companySerialNum=&customModel=.
        // The device and model filters are sent empty, and did and dmac are sent as 0.
        StringBuffer params = new StringBuffer();
        params.append("ssToken=" + MyApplication.getInstance().getAccessToken());
        params.append("&");
        params.append("did=" + 0);
        params.append("&");
        params.append("dmac=" + 0);
        params.append("&");
        params.append("pageIndex=" + pageIndex);
        params.append("&");
        params.append("pageSize=" + mPageSize);
        params.append("&");
        params.append("deviceModel=");
        params.append("&");
        params.append("companyType=");
        params.append("&");
        params.append("companySerialNum=");
        params.append("&");
        params.append("customModel=");
        // the access token is left out of the log
        L.e(TAG,"params string="+params.substring(params.indexOf("&")));
        OkHttpUtils
                .postString()
                .url("https://api.example/app_button/Phone/GetHistoryOrder.php")
                .content(params.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(final Request request, final int id) {
                        super.onBefore(request, id);
                        // Only first loads touch the overlay while a request is pending.
                        // List-triggered loads leave it as it is.
                        if (firstIn) {
                            if (refresh) {
                                startLoading(R.string.refreshing);
                            } else {
                                startLoading(R.string.loading);
                            }
                        }
                    }

                    @Override
                    public void onAfter(final int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onError(final Call call, final Exception e, final int id) {
                        L.i(TAG, "e=" + e.getMessage() + "id=");

                        // Only a first load shows the failure overlay on a network error.
                        if (firstIn) {
                            loadFailure();
                        }
                    }

                    @Override
                    public void onResponse(final String response, final int id) {
                        try {
                            L.i(TAG, "查询订单回复"+response+"id=");
                            // Date fields in the reply must match yyyy/MM/dd HH:mm:ss. Any other
                            // format makes Gson throw, and the catch below then shows the failure
                            // overlay.
                            final Gson gson = new GsonBuilder().setDateFormat("yyyy/MM/dd HH:mm:ss").create();
                            final OrderResponse resp = gson.fromJson(response, OrderResponse.class);
                            if(resp.getErrorCode()==0) {
                                // 加载成功
                                if(refresh){
                                    // The list is cleared only after a successful reply, so a
                                    // failed refresh keeps the old rows.
                                    orderList.clear();
                                }
                                if (firstIn) {
                                    loadSuccess();
                                } else {
                                    onLoad();
                                }
                                // The page index advances only on success, so a page that fails is
                                // requested again on the next load-more. For example, if page 2
                                // fails, mPageIndex stays 2.
                                mPageIndex += 1;
                                // The total is replaced with the server's value on every page, so
                                // onLoadMore always checks against the latest count.
                                mOrderPageSum = resp.getOrderPageSum();
                                orderList.addAll(resp.getOrderList());
                                adapter.notifyDataSetChanged();
                            } else {
                                // On a non-zero code, reSignUp gets the code and the failure
                                // overlay is shown even for list-triggered loads.
                                reSignUp(resp.getErrorCode());
                                loadFailure();
                                if (!firstIn){
                                    onLoad();
                                }
                            }
                        } catch (final Exception e) {
                            // Any exception while parsing or applying the reply is handled like a
                            // non-zero code, except that reSignUp is not called.
                            e.printStackTrace();
                            loadFailure();
                            if (!firstIn){
                                onLoad();
                            }
                        }
                    }
                });

    }

    class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public Order getItem(int position) {
            return orderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the orders' own ids rather than their positions.
            return orderList.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows get a ViewHolder stored as the view's tag and are scaled once with
            // AutoUtils.autoSize. Recycled rows reuse the stored holder.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_device_msg, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Order order = getItem(position);
            // Type 2 and other types show their type as status and blank count and price. Type 1
            // shows its order status, "x1" and the price with the money suffix.
            if (order.getOrderType() == 2){
                holder.tvGoodsName.setText(order.getOrderName());
                holder.tvOrderTitle.setText(order.getDeviceName());
                holder.tvOrderStatus.setText(order.getOrderTypeString(getActivity()));
                holder.tvOrderDate.setText(order.getOrderTimeString());

                // Count and price are blanked rather than left alone, because the row may be
                // recycled from a type 1 order that filled them.
                holder.tvGoodsNum.setText("");
                holder.tvGoodsPriceTotal.setText("");
            } else if (order.getOrderType() == 1) {
                holder.tvGoodsName.setText(order.getOrderName());
                holder.tvOrderTitle.setText(order.getDeviceName());
                holder.tvOrderStatus.setText(order.getOrderStatusString(getActivity()));
                holder.tvOrderDate.setText(order.getOrderTimeString());
                holder.tvGoodsNum.setText("x1");
                holder.tvGoodsPriceTotal.setText(getActivity().getString(R.string.money_suffix)+order.getOrderPrice());
            } else {
                holder.tvGoodsName.setText(order.getOrderName());
                holder.tvOrderTitle.setText(order.getDeviceName());
                holder.tvOrderStatus.setText(order.getOrderTypeString(getActivity()));
                holder.tvOrderDate.setText(order.getOrderTimeString());
                holder.tvGoodsNum.setText("");
                holder.tvGoodsPriceTotal.setText("");
            }
            return convertView;
        }

        /**
         * Holds the row's six text views, bound through ButterKnife once per inflated row.
         */
        class ViewHolder {
            @BindView(R.id.tv_order_title)
            TextView tvOrderTitle;
            @BindView(R.id.tv_order_status)
            TextView tvOrderStatus;
            @BindView(R.id.tv_goods_name)
            TextView tvGoodsName;
            @BindView(R.id.tv_order_date)
            TextView tvOrderDate;
            @BindView(R.id.tv_goods_num)
            TextView tvGoodsNum;
            @BindView(R.id.tv_goods_price_total)
            TextView tvGoodsPriceTotal;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the registration in onActivityCreated, so every new view
        // registers once and unregisters once.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void onLoadMore() {
        L.i(TAG,"pageIndex="+mPageIndex+";mPageSum="+mOrderPageSum);
        // Stops asking once every page is loaded. For example, with a server total of 3, after
        // pages 1 to 3 succeed mPageIndex is 4, and 4 <= 3 fails, so no request is sent.
        if (mPageIndex <= mOrderPageSum) {
            getData(mPageIndex, false, false);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 as a list-triggered load. No overlay appears while
        // loading, and a success clears and refills the list.
        mPageIndex=1;
        getData(mPageIndex, false, true);
    }

    private void onLoad() {
    }

    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }
}
