/*
 * Lists the devices bound to the current company and account, opens a device's detail on tap and
 * opens the search screen to add a device. Each onResume posts the company id saved in
 * SharedPreferences and the session token to the query endpoint. The reply is parsed into
 * DeviceResponse: on error code 0 it replaces deviceList and refreshes the adapter; on any other
 * code, a network error or a parse failure, the loading overlay becomes a tap-to-retry panel. The
 * inner adapter reads deviceList directly, so the list and adapter must change together on the
 * main thread.
 */
package com.Garretec.MiPortalSAP.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garretec.MiPortalSAP.MyApplication;
import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.activity.DeviceDetailActivity;
import com.Garretec.MiPortalSAP.activity.DeviceSearchActivity;
import com.Garretec.MiPortalSAP.config.ErrorConfig;
import com.Garretec.MiPortalSAP.config.UrlConstant;
import com.Garretec.MiPortalSAP.model.EGetDevice;
import com.Garretec.MiPortalSAP.response.DeviceResponse;
import com.Garretec.MiPortalSAP.utils.L;
import com.Garretec.MiPortalSAP.utils.SPUtils;
import com.Garretec.MiPortalSAP.utils.ToastUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 设备页签：账号已绑定的设备，添加设备，点击查看设备详情
 */
public class DeviceFragment extends BaseFragment {
    public static final String TAG = DeviceFragment.class.getSimpleName();

    private ViewPager viewPager;
    private ListView listDevices;
    private RelativeLayout loading;
    private ProgressBar progressbar;
    private TextView tvLoading;
    /**
     * Shared by the adapter, the item click handler and the reply handler; it only changes inside
     * onResponse.
     */
    private List<EGetDevice> deviceList = new ArrayList<>();
    /**
     * Created with the fragment rather than in onCreateView, so it outlives view re-creation and
     * keeps showing the last list.
     */
    private DeviceAdapter adapter = new DeviceAdapter();

    public static DeviceFragment getInstance(ViewPager viewPager) {
        DeviceFragment fragment = new DeviceFragment();
        fragment.viewPager = viewPager;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent drops the root layout parameters from the XML.
        View view = inflater.inflate(R.layout.fragment_device, null);
        listDevices = view.findViewById(R.id.list_devices);
        loading = view.findViewById(R.id.loading);
        progressbar = view.findViewById(R.id.progressbar);
        tvLoading = view.findViewById(R.id.tv_loading);
        listDevices.setAdapter(adapter);
        listDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DeviceDetailActivity.class);
                // The list position indexes deviceList directly, which matches because the adapter
                // has no header rows.
                intent.putExtra("device", deviceList.get(position));
                startActivity(intent);
            }
        });
        view.findViewById(R.id.tv_add_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DeviceSearchActivity.class));
            }
        });
        return view;
    }

    /**
     * 每次回到本页（添加或修改设备之后）都重新获取列表
     */
    @Override
    public void onResume() {
        super.onResume();
        // Running the query on every resume picks up devices added or edited on other screens.
        getData();
    }

    private void getData() {
        JSONObject json = new JSONObject();
        try {
            // With no company saved, an empty id is sent and the server reply decides the outcome.
            json.put("idCompany", SPUtils.get(getActivity(), "companies_default_id", ""));
            json.put("ssToken", MyApplication.getInstance().getAccessToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // OkHttpUtils delivers these callbacks on the main thread, which the view updates below
        // rely on.
        OkHttpUtils.postString().url(UrlConstant.QUERY_DEVICES_URL).content(json.toString()).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The overlay appears only on the first load; a later refresh keeps the old list
                // visible until the reply arrives.
                if (deviceList.isEmpty()) {
                    loading.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.VISIBLE);
                    tvLoading.setText(R.string.loading);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                L.i(TAG, "e=" + e.getMessage());
                // Network failures and server errors end in the same retry state.
                loadFailure();
            }

            @Override
            public void onResponse(String response, int id) {
                L.i(TAG, "查询设备回复" + response);
                try {
                    DeviceResponse resp = new Gson().fromJson(response, DeviceResponse.class);
                    // Zero means success, as in BaseResponse; any other code goes to the error
                    // branch.
                    if (resp.getErrorCode() == 0) {
                        loading.setVisibility(View.GONE);
                        loading.setOnClickListener(null);
                        // Clearing before addAll replaces the list rather than appending
                        // duplicates on each resume; a reply without deviceList makes addAll
                        // throw, and the catch below shows the retry state.
                        deviceList.clear();
                        deviceList.addAll(resp.getDeviceList());
                        adapter.notifyDataSetChanged();
                    } else {
                        // For the not-logged-in code this opens the login screen and finishes the
                        // host activity; the toast and retry state still run.
                        reSignUp(resp.getErrorCode());
                        // The application context is used so the toast still shows if the host
                        // activity was just finished.
                        ToastUtils.show(MyApplication.getInstance(), ErrorConfig.getErrorString(MyApplication.getInstance(), resp.getErrorCode()));
                        loadFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadFailure();
                }
            }
        });
    }

    private void loadFailure() {
        // The reply can arrive after the view has been destroyed; touching the overlay views then
        // would update views that are no longer shown.
        if (getView() == null) {
            return;
        }
        loading.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the spinner's space, so the retry text does not shift.
        progressbar.setVisibility(View.INVISIBLE);
        tvLoading.setText(R.string.loading_fail_retry);
        // Tapping the overlay re-runs the query; the success path removes this listener again.
        loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return deviceList.size();
        }

        @Override
        public EGetDevice getItem(int position) {
            return deviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Items have no stable id, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only their contents are rewritten, so every field must
            // be set on each call.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_device, null);
            }
            EGetDevice device = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(device.getDeviceName());
            ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(device.getGoodsName());
            // The picture name is appended to the same base path as the detail screen; Picasso
            // cancels the earlier request on a reused ImageView, so a recycled row does not show
            // the wrong image.
            Picasso.with(getActivity())
                    .load("https://api.example/app_button/" + device.getGoodsPictureURL())
                    .error(R.drawable.error)
                    .into((ImageView) convertView.findViewById(R.id.iv_good_pic));
            return convertView;
        }
    }
}
