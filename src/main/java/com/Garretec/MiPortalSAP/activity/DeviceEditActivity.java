/*
 * Lets the user rename a device and pick one goods entry for it, then posts the change to the
 * server. onCreate binds the views, reads the device passed in the intent under "device", and
 * starts getData. getData posts the company id and access token, fills goodsList from the reply
 * and checks each entry whose order marking matches the device's. goodsList is shared by
 * GoodsAdapter, the row click listener and save; clicking a row makes it the only checked entry
 * and copies its name into the name field. save validates the name and selection and posts the
 * update; error code 0 closes the screen.
 */
package com.Garretec.MiPortalSAP.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Garretec.MiPortalSAP.MyApplication;
import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.config.ErrorConfig;
import com.Garretec.MiPortalSAP.model.EGetDevice;
import com.Garretec.MiPortalSAP.model.Goods;
import com.Garretec.MiPortalSAP.response.BaseResponse;
import com.Garretec.MiPortalSAP.response.GoodsResponse;
import com.Garretec.MiPortalSAP.utils.L;
import com.Garretec.MiPortalSAP.utils.NavigationBar;
import com.Garretec.MiPortalSAP.utils.SPUtils;
import com.Garretec.MiPortalSAP.utils.ToastUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceEditActivity extends BaseActivity {

    public static final String TAG = "DeviceEditActivity";
    @BindView(R.id.nav_bar)
    NavigationBar navBar;
    @BindView(R.id.et_device_name)
    EditText etDeviceName;
    @BindView(R.id.list_goods)
    ListView listGoods;
    @BindView(R.id.rl_0)
    LinearLayout rl0;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.tv_loading)
    TextView tvLoading;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    /**
     * Read from the intent in initViews; it must not be null, because its name and order marking
     * are used without checks.
     */
    private EGetDevice device;
    /**
     * The single list behind the adapter; it is refilled in place with clear and addAll, so the
     * adapter always sees the same object.
     */
    private List<Goods> goodsList = new ArrayList<>();
    private GoodsAdapter adapter;
    private String deviceName;
    private String orderMarking;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws; the
        // support action bar is hidden too, so navBar is the screen's title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_device_edit);
        // Binding needs the content view set, initViews needs the bound views, and getData needs
        // the adapter and device from initViews, so this order must hold.
        ButterKnife.bind(this);
        initViews();
        getData();
    }

    private void initViews() {
        device = (EGetDevice) getIntent().getSerializableExtra("device");
        adapter = new GoodsAdapter();
        listGoods.setAdapter(adapter);
        // The field starts with the device's current name; picking a goods row later replaces it.
        etDeviceName.setText(device.getDeviceName());
        listGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every entry is unchecked before the clicked one is checked, so one click leaves
                // exactly one checked; e.g. clicking row 2 of three leaves only row 2 checked.
                for (int i = 0; i < goodsList.size(); i++) {
                    goodsList.get(i).setChecked(false);
                }
                goodsList.get(position).setChecked(true);
                adapter.notifyDataSetChanged();

                // Replaces whatever name the user typed with the goods name; the user can still
                // edit it before saving.
                etDeviceName.setText(goodsList.get(position).getGoodsName());
            }
        });

        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
    }

    /**
     * Rejects an empty name or one longer than 39 characters, then requires a checked goods entry,
     * and posts all device fields with the new name and that entry's order marking. Each failed
     * check shows a toast and returns before any request is sent.
     */
    private void save() {
        deviceName = etDeviceName.getText().toString();
        if (TextUtils.isEmpty(deviceName)) {
            ToastUtils.show(this, getString(R.string.hint_input_device_name));
            return;
        } else if (deviceName.length() > 39) {
            ToastUtils.show(this, getString(R.string.device_too_long_hint));
            return;
        }
        Goods goods = null;
        // The loop does not stop at the first match, so if several entries are checked, as getData
        // can leave them when markings repeat, the last checked one is sent.
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).isChecked()) {
                goods = goodsList.get(i);
            }
        }
        if (goods == null) {
            ToastUtils.show(this, getString(R.string.choose_goods_hint));
            return;
        }
        orderMarking = goods.getOrderMarking();

        StringBuffer buffer = new StringBuffer();
        JSONObject object = new JSONObject();
        String idCompany = (String) SPUtils.get(this, "companies_default_id", "");
        String ssToken = MyApplication.getInstance().getAccessToken();
        // A JSONException is only printed, so the request would still go out with the fields put
        // before the failure.
        try {
            object.put("idCompany", idCompany);
            object.put("ssToken", ssToken);
            object.put("id", device.getId());
            object.put("did", device.getDid());
            object.put("dmac", device.getDmac());
            object.put("deviceName", deviceName);
            object.put("orderMarking", orderMarking);
            // deviceType is always the EGT_VERSION_STR constant, not a value read from the device.
            object.put("deviceType", EGetDevice.EGT_VERSION_STR);
            object.put("deviceModel", device.getDeviceModel());
            object.put("companyType", device.getCompanyType());
            object.put("companySerialNum", device.getCompanySerialNum());
            object.put("customModel", device.getCustomModel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buffer.append(object);
        OkHttpUtils.postString()
                .url("https://api.example/app_button/Phone/UpdateAccountDevice.php")
                .content(buffer.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // onBefore opens the progress layer and onAfter closes it, so the layer
                        // goes away after either a reply or an error.
                        showProgressLayer("", getString(R.string.commit));
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        closeProgressLayer();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.i(TAG, "e=" + e.getMessage() + "id=");
                        ToastUtils.show(MyApplication.getInstance(), getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.i(TAG, "修改成功" + response + "id=");
                        try {
                            BaseResponse bResponse = new Gson().fromJson(response, BaseResponse.class);

                            // Error code 0 means success: the screen finishes and a toast confirms
                            // it, using the application context, which outlives the finishing
                            // activity.
                            if (bResponse.getErrorCode() == 0) {
                                finish();
                                ToastUtils.show(MyApplication.getInstance(), getString(R.string.modify_suc));
                            } else {

                                // Any other code is first passed to reSignUp, then the message
                                // ErrorConfig gives for that code is shown.
                                reSignUp(bResponse.getErrorCode());
                                ToastUtils.show(MyApplication.getInstance(),ErrorConfig.getErrorString(MyApplication.getInstance(),bResponse.getErrorCode()));
                            }
                        } catch (Exception e) {
                            // An empty or unreadable reply shows request_error.
                            e.printStackTrace();
                            ToastUtils.show(MyApplication.getInstance(), getString(R.string.request_error));
                        }
                    }
                });
    }

    /**
     * Shows the overlay with a spinning progress bar and the loading text; runs from onBefore of
     * every goods request, retries included.
     */
    private void startLoading() {
        loading.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.VISIBLE);
        tvLoading.setText(R.string.loading);
    }

    /**
     * Keeps the overlay visible but hides the progress bar, and makes the whole overlay a retry
     * button that calls getData again.
     */
    private void loadFailure() {
        loading.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.INVISIBLE);
        tvLoading.setText(R.string.loading_fail_retry);
        loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
    }

    private void loadSuccess() {
        loading.setVisibility(View.GONE);
        // Removes the retry listener, so the hidden overlay can no longer start a request.
        loading.setOnClickListener(null);
    }

    /**
     * Posts only the company id and token. On error code 0 it refills goodsList and checks the
     * matching entries. On any other code, a network error or an unreadable reply, it shows the
     * retry overlay.
     */
    private void getData() {
        StringBuffer buffer = new StringBuffer();
        JSONObject object = new JSONObject();
        String idCompany = (String) SPUtils.get(this, "companies_default_id", "");
        String ssToken = MyApplication.getInstance().getAccessToken();
        try {
            object.put("idCompany", idCompany);
            object.put("ssToken", ssToken);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        buffer.append(object);
        OkHttpUtils.postString()
                .url("https://api.example/app_button/Phone/GetGoodsList.php")
                .content(buffer.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        startLoading();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadFailure();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            L.i(TAG, "获取商品回复" + response + "id=");
                            GoodsResponse goodsResponse = new Gson().fromJson(response, GoodsResponse.class);
                            if (goodsResponse.getErrorCode() == 0) {

                                loadSuccess();
                                L.i("ORDER MARKING="+device.getOrderMarking());
                                // clear then addAll keeps the adapter's list object; checks from
                                // an earlier load are lost because those entries are dropped.
                                goodsList.clear();
                                goodsList.addAll(goodsResponse.getGoodsList());
                                for (int i = 0; i < goodsList.size(); i++) {
                                    // Checks every goods whose order marking equals the device's.
                                    // The device side is the receiver, so a goods with no marking
                                    // is simply left unchecked.
                                    if (device.getOrderMarking().equals(goodsList.get(i).getOrderMarking())) {
                                        goodsList.get(i).setChecked(true);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // On a nonzero code, reSignUp gets the code and the overlay offers
                                // a retry.
                                reSignUp(goodsResponse.getErrorCode());
                                loadFailure();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadFailure();
                        }
                    }


                });
    }

    /**
     * Draws goodsList rows from list_item_goods; getItemId returns 0 for every row, so the click
     * listener relies on position, not id.
     */
    public class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Goods getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated, bound through ViewHolder and scaled by AutoUtils once; a
            // recycled row reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_goods, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Goods goods = goodsList.get(position);
            // The radio state is set on every call, recycled or not, so a reused row never shows a
            // stale check.
            holder.cbCheck.setChecked(goods.isChecked());
            // The picture URL is the goods entry's relative path appended to the server base; a
            // failed load shows R.drawable.error.
            Picasso.with(DeviceEditActivity.this)
                    .load("https://api.example/app_button/" + goods.getGoodsPictureUrl())
                    .error(R.drawable.error)
                    .into(holder.ivGoodPic);
            holder.tvGoodsName.setText(goods.getGoodsName());

            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.cb_check)
            RadioButton cbCheck;
            @BindView(R.id.iv_good_pic)
            ImageView ivGoodPic;
            @BindView(R.id.tv_goods_name)
            TextView tvGoodsName;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

}
