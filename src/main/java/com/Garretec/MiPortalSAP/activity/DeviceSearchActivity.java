/*
 * Runs a four-step screen for adding a device. The user picks a goods item from a list fetched
 * from the server, enters the Wi-Fi name and password, resets the device, and then an Esptouch
 * task broadcasts the credentials. A found device arrives as an EGetDevice event; a TCP session
 * then sends it the user and order markings, and the device's reply is parsed and uploaded to the
 * server. The int field state (0 to 3) picks the panel that hideOrShowRelative shows and drives
 * both back paths. Two Timers share the handler and index fields: one advances the round progress
 * bar and the other declares failure after one minute.
 */
package com.Garretec.MiPortalSAP.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Garretec.MiPortalSAP.MyApplication;
import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.config.AppConfig;
import com.Garretec.MiPortalSAP.config.ErrorConfig;
import com.Garretec.MiPortalSAP.model.EGetDevice;
import com.Garretec.MiPortalSAP.model.Goods;
import com.Garretec.MiPortalSAP.network.TCPSocketCallback;
import com.Garretec.MiPortalSAP.network.TcpSocketAutoReconnect;
import com.Garretec.MiPortalSAP.protocol.DataParser0x0001;
import com.Garretec.MiPortalSAP.protocol.ProtocolConstants;
import com.Garretec.MiPortalSAP.protocol.ProtocolFactory;
import com.Garretec.MiPortalSAP.protocol.ProtocolHeader;
import com.Garretec.MiPortalSAP.response.BaseResponse;
import com.Garretec.MiPortalSAP.response.GoodsResponse;
import com.Garretec.MiPortalSAP.utils.ByteUtils;
import com.Garretec.MiPortalSAP.utils.BytesIO;
import com.Garretec.MiPortalSAP.utils.EspWifiAdminSimple;
import com.Garretec.MiPortalSAP.utils.L;
import com.Garretec.MiPortalSAP.utils.MD5;
import com.Garretec.MiPortalSAP.utils.SPUtils;
import com.Garretec.MiPortalSAP.utils.ToastUtils;
import com.Garretec.MiPortalSAP.utils.WifiUtils;
import com.Garretec.MiPortalSAP.view.RoundProgressBar;
import com.google.gson.Gson;
import com.ogemray.smartconfig4.EsptouchTask;
import com.ogemray.smartconfig4.IEsptouchListener;
import com.ogemray.smartconfig4.IEsptouchResult;
import com.ogemray.smartconfig4.IEsptouchTask;
import com.squareup.picasso.Picasso;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 添加设备界面
 */
public class DeviceSearchActivity extends BaseActivity implements OnClickListener {
    /**
     * Self reference used inside anonymous callbacks, where this would mean the callback object.
     */
    private DeviceSearchActivity activity = this;

    public static final String TAG = DeviceSearchActivity.class.getSimpleName();
    // 密码中不允许出现的全角特殊字符
    public static final String PATTERN = ".*[\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff5e\uff01\uff1a\uff1f\u3001\uff0d\uff08\uff09\u3010\u3011\u300a\u300b\u2014\u2014\uff1b\uff0c\u3002\u201c\u201d]+.*";
    @BindView(R.id.btn_retry)
    Button btnRetry;
    @BindView(R.id.ll_config_fail)
    RelativeLayout llConfigFail;
    @BindView(R.id.rl_state_failure)
    RelativeLayout rlStateFailure;

    TextView tvSearchHint;    // 第一个TextView，查找设备...
    TextView tvSpecialHint;    // 提示不能输入特殊字符
    TextView tvTitle;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.tv_loading)
    TextView tvLoading;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.rl_0)
    LinearLayout rl0;
    @BindView(R.id.ts_company)
    TextView companyName;
    @BindView(R.id.et_device_name)
    TextView etDeviceName;

    /**
     * Starts at the all-zero placeholder. initEditTexts overwrites it and only logs when it is
     * still empty or equal to INVALID_MAC_ADDRESS.
     */
    private String phoneMac = INVALID_MAC_ADDRESS; // 手机无线的MAC
    public static final String INVALID_MAC_ADDRESS = "00:00:00:00:00:00";
    /**
     * Every change is followed by hideOrShowRelative(state). The back key and rl_back step it down
     * by one, and leaving 3 also cancels configuration.
     */
    private int state = 0;    //0选择商品，1输入wifi，2复位设备，3设备连网

    private String nullHint;
    RelativeLayout rlBack;    // 回主界面
    RelativeLayout rlRight;

    @BindView(R.id.rl_state_1)
    RelativeLayout rlState1;    // 第一个要出现

    @BindView(R.id.iv_wifi)
    ImageView ivWifi;
    @BindView(R.id.next_btn)
    Button nextBtn;

    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.et_wifi_name)
    EditText etWifiName;
    @BindView(R.id.et_wifi_pwd)
    EditText etWifiPwd;

    @BindView(R.id.rl_state_2)
    RelativeLayout rlState2;        // 第二个要出现
    @BindView(R.id.iv_device_recovery)
    ImageView ivDeviceRecovery;
    @BindView(R.id.btn_cancel)
    Button btnCancel;

    @BindView(R.id.rl_state_3)
    RelativeLayout rlState3;        // 第三个要出现
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.roundProgressBar1)
    RoundProgressBar progressBar;
    /**
     * Created anew by each startConfig and null until the first start, which is why cancelConfig
     * checks it before stopping.
     */
    private EsptouchAsyncTask3 esptouchAsyncTask3;

    /**
     * 定时器和定时器任务
     */
    private Timer timer, progressTimer;
    private MyTimerTask timerTask;
    private ProgressTask progressTask;
    /**
     * Delay before MyTimerTask reports failure. With ProgressTask ticking every 600 ms, 60000 /
     * 600 = 100 ticks, which matches the progress bar max of 100 set in initViews.
     */
    private static final int TIME_DURATION = 60 * 1000;//1分钟

    /**
     * Created in init on the UI thread. configSuccess removes its queued work and sets it to null,
     * after which ProgressTask stops posting updates.
     */
    private Handler handler;//handler，用于发送消息到主线程，操作ui

    @BindView(R.id.list_goods)
    ListView listGoods;
    private MyApplication application;
    private GoodsAdapter adapter;
    private EspWifiAdminSimple espWifiAdminSimple;
    private WifiUtils wifiUtils;

    /**
     * Last device delivered by dealFindDevice; success() saves it only when it is set.
     */
    private EGetDevice device;
    private String deviceName;
    /**
     * Copied from the checked goods item when leaving state 0, and passed into the 0x00A3 frame
     * that ConfigTcpCallback sends.
     */
    private String orderMarking;
    String wifiName;
    String wifiPassword;
    /**
     * Replaced by each setUserMessageToDevice call; ConfigTcpCallback writes to whichever instance
     * is current at connect time.
     */
    TcpSocketAutoReconnect tcpSocketAutoReconnect;

    /**
     * ButterKnife.bind must run before initViews, because initViews uses the bound fields. The
     * EventBus registration here is what lets dealFindDevice and doUploadBindDevice receive their
     * tagged events. The connectivity receiver registered here is released in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_device_search_1);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        //注册监听网络状态的广播
        registerReceiver();
        init();
        initViews();
        initWifiName();
        getData();
    }

    private void init() {
        //实例化handler
        handler = new Handler();
    }

    private void test() {
        Goods goods1=new Goods("哈士奇","http://img3.imgtn.bdimg.com/it/u=665593153,808522922&fm=21&gp=0.jpg","$15",MD5.MD5Encode("http://img3.imgtn.bdimg.com/it/u=665593153,808522922&fm=21&gp=0.jpg"));
        Goods goods2=new Goods("哈士奇","http://v1.qzone.cc/avatar/201503/04/17/44/54f6d3f8ae76c662.jpg%21200x200.jpg","$15",MD5.MD5Encode("http://v1.qzone.cc/avatar/201503/04/17/44/54f6d3f8ae76c662.jpg%21200x200.jpg"));
        Goods goods3=new Goods("哈士奇","http://img005.hc360.cn/g7/M07/13/74/wKhQtFQJ_QyEOxmbAAAAAPmO5kE036.jpg..180x180.jpg","$15",MD5.MD5Encode("http://img005.hc360.cn/g7/M07/13/74/wKhQtFQJ_QyEOxmbAAAAAPmO5kE036.jpg..180x180.jpg"));
        Goods goods4=new Goods("哈士奇","http://img5.imgtn.bdimg.com/it/u=971176350,3428026419&fm=21&gp=0.jpg","$15",MD5.MD5Encode("http://img5.imgtn.bdimg.com/it/u=971176350,3428026419&fm=21&gp=0.jpg"));
        goodsList.add(goods1);
        goodsList.add(goods2);
        goodsList.add(goods3);
        goodsList.add(goods4);
        rl0.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        goodsList.clear();
        rlRight.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the company id saved in SPUtils and the access token as a JSON body. On success the
     * list is replaced. On a network error, a non-zero error code or a parse exception, the
     * loading panel turns into a tap-to-retry area that calls getData again.
     */
    private void getData() {
        StringBuffer sb = new StringBuffer();
        JSONObject json = new JSONObject();
        String id= (String) SPUtils.get(this,"companies_default_id","");
        String ssToken = MyApplication.getInstance().getAccessToken();
        try {
            json.put("idCompany", id);
            json.put("ssToken", ssToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sb.append(json);
        OkHttpUtils.postString().url("https://api.vendor.example/app_button/Phone/GetGoodsList.php")
                .content(sb.toString()).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                loading.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.VISIBLE);
                tvLoading.setText(R.string.loading);

                // Empties the list before the request so rows from an earlier attempt disappear
                // while loading; the adapter reads goodsList directly, so the notify is needed.
                goodsList.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                L.i(TAG, "e=" + e.getMessage() + "id=");
                loading.setVisibility(View.VISIBLE);
                tvLoading.setText(R.string.loading_fail_retry);
                progressbar.setVisibility(View.GONE);
                loading.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getData();
                    }
                });

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    L.i(TAG, "获取商品回复" + response + "id=");
                    Gson gson = new Gson();
                    // An empty body makes Gson return null, and the getErrorCode call then throws
                    // into the catch below, giving the same retry state as a bad reply.
                    GoodsResponse goodsResponse = gson.fromJson(response, GoodsResponse.class);
                    // Error code 0 means success. The list is replaced wholesale, so checked flags
                    // from earlier loads are dropped and the user must pick again.
                    if (goodsResponse.getErrorCode() == 0) {
                        rl0.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        goodsList.clear();
                        goodsList.addAll(goodsResponse.getGoodsList());
                        adapter.notifyDataSetChanged();
                    } else {
                        loading.setVisibility(View.VISIBLE);
                        tvLoading.setText(R.string.loading_fail_retry);
                        progressbar.setVisibility(View.GONE);
                        ToastUtils.show(DeviceSearchActivity.this, ErrorConfig.getErrorString(DeviceSearchActivity.this, goodsResponse.getErrorCode()));
                        loading.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getData();
                            }
                        });
                        // reSignUp comes from the BaseActivity hierarchy and receives the server
                        // error code unchanged.
                        reSignUp(goodsResponse.getErrorCode());
                    }


                } catch (Exception e) {
                    // Any exception while parsing or updating views lands here and shows the retry
                    // panel plus a generic request-error toast.
                    e.printStackTrace();
                    loading.setVisibility(View.VISIBLE);
                    tvLoading.setText(R.string.loading_fail_retry);
                    progressbar.setVisibility(View.GONE);
                    ToastUtils.show(MyApplication.getInstance(), getString(R.string.request_error));
                    loading.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getData();
                        }
                    });
                }
            }


            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }
        });
    }

    /**
     * tvSearchHint, tvSpecialHint, tvTitle, rlBack and rlRight are looked up by id rather than
     * bound. They must be assigned here before any click or state change uses them.
     */
    private void initViews() {
        companyName.setText((String) SPUtils.get(this,"companies_default_name",""));
        tvSearchHint = this.findViewById(R.id.tv_search_hint);
        tvSpecialHint = this.findViewById(R.id.tv_special_hint);
        tvTitle = this.findViewById(R.id.tv_title);
        nextBtn.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        ivWifi.setOnClickListener(this);
        rlBack = this.findViewById(R.id.rl_back);
        rlRight = this.findViewById(R.id.rl_right);
        rlBack.setOnClickListener(this);
        rlRight.setOnClickListener(this);

        adapter = new GoodsAdapter();
        listGoods.setAdapter(adapter);
        listGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: every item is unchecked and then the tapped one is checked, so
                // rl_right finds at most one checked item. The goods name is copied into the
                // device-name field as its default.
                for (int i = 0; i < goodsList.size(); i++) {
                    goodsList.get(i).setChecked(false);
                }
                goodsList.get(position).setChecked(true);
                adapter.notifyDataSetChanged();
                etDeviceName.setText(goodsList.get(position).getGoodsName());
            }
        });
        // Reassigns the bound round progress bar from the same id. A max of 100 lines up with the
        // 100 ticks that fit into the one-minute timeout.
        progressBar = this.findViewById(R.id.roundProgressBar1);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        //给密码编辑框添加输入监听，检测是否含有特殊字符
        etWifiPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Runs after every edit. The hint only warns: next_btn does not check for these
            // characters.
            @Override
            public void afterTextChanged(Editable s) {
                //如果输入特殊字符，则提示不能有特殊字符
                if (judgeBooleanContainSpecialCharacter(s.toString())) {
                    tvSpecialHint.setVisibility(View.VISIBLE);
                } else {
                    tvSpecialHint.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Fills the SSID field. When Wi-Fi is neither connected nor connecting, it shows the dialog
     * that offers to open the Wi-Fi settings.
     */
    private void initWifiName() {
        espWifiAdminSimple = new EspWifiAdminSimple(this);
        etWifiName.setText(espWifiAdminSimple.getWifiConnectedSsid());
        if (wifiIsOpen()) {
            etWifiName.setText(espWifiAdminSimple.getWifiConnectedSsid());
        } else {
            dialogWifiNull();
        }
    }

    /*
    wifi没打开
     */

    private void dialogWifiNull() {
        // show() comes first so that the dialog window exists when its content view is replaced
        // with the custom layout.
        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        //加载自定义样式
        window.setContentView(R.layout.dialog_wifinull);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets input views inside the custom layout bring up the
        // soft keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView okView = window.findViewById(R.id.tv_ok);
        TextView cancelView = window.findViewById(R.id.tv_cancel);

        okView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent;
                // API levels above 10 use the public Wi-Fi settings action; older ones name the
                // settings component directly.
                if (android.os.Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent();
                    intent.setClassName("com.android.settings",
                            "com.android.settings.WirelessSettings");
                }
                startActivity(intent);
            }
        });
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Counts CONNECTING as open, so a connection still being set up does not trigger the Wi-Fi
     * dialog. Like the receiver, it reads only the TYPE_WIFI network info.
     */
    private boolean wifiIsOpen() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        return (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING);
    }
    /**
     * In this file it is reached only when the server accepts the upload in doUploadBindDevice. It
     * saves the device, stops timers and TCP, shows the found state, and finishes the screen 1500
     * ms later.
     */
    private void success(){
        if (device != null){
            device.save();//保存到数据库
        }
        // configSuccess sets handler to null, so the result view and the delayed finish are posted
        // through the separate successHandler, which stays usable.
        configSuccess();//关闭定时任务timer等
        //回复界面显示成功
        successHandler.post(new Runnable() {
            @Override
            public void run() {
                btnCancel.setVisibility(View.GONE);
                rlBack.setVisibility(View.GONE);
                tvSearchHint.setText(R.string.found_device);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        //延迟后关闭页面
        successHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);

    }

    /**
     * 设置user msg
     */
    public synchronized void setUserMessageToDevice(EGetDevice device) {
        // The synchronized method serialises overlapping calls. A new TcpSocketAutoReconnect is
        // built with a callback that captures the current markings and name. It is pointed at the
        // IP the device reported and AppConfig.THE_PORT_OF_TCP, then run on its own thread so the
        // UI thread never blocks on the socket.
        setOrdering = true;
        setOrderingSuccess = false;
        tcpSocketAutoReconnect = new TcpSocketAutoReconnect(new ConfigTcpCallback(
                device, MyApplication.getInstance().getUid(), MyApplication.getInstance().getUserMarking(), orderMarking, deviceName)
                , new Handler(), this, 1);
        L.e(TAG, "ip=" + device.getIp() + "port=" + AppConfig.THE_PORT_OF_TCP + "device=" + device.toString());
        tcpSocketAutoReconnect.setAddress(device.getIp(), AppConfig.THE_PORT_OF_TCP);
        new Thread(tcpSocketAutoReconnect).start();


    }

    /**
     * 解析设备返回的绑定数据并上传到服务器
     *
     * @param data
     */
    @Subscriber(tag = "doUploadBindDevice")
    public void doUploadBindDevice(byte[] data) {
        // Fields are read in order from a cursor over the reply. Each bare getShort, getBytes or
        // getInt call only advances past bytes that are not used, so changing any width shifts
        // every later field.
        BytesIO bytesIO = new BytesIO(data);
        // Skips the protocol header; the business fields start right after
        // ProtocolConstants.headerLength bytes.
        bytesIO.getBytes(ProtocolConstants.headerLength);//header
        int major = bytesIO.get() & 0xff;
        int minor = bytesIO.get() & 0xff;
        String companyType = bytesIO.getString(8);
        bytesIO.getShort();
        bytesIO.getBytes(8);
        bytesIO.getShort();
        // mac
        String macString = bytesIO.getMacString();
        int did = bytesIO.getInt();
        Log.e(TAG, "did=" + did);
        // This local deviceName is the 32-byte name from the reply and shadows the field set from
        // the name input; the upload sends this one.
        String deviceName = bytesIO.getString(32);
        bytesIO.getInt();
        bytesIO.getBytes(8);
        bytesIO.getBytes(32);
        bytesIO.getBytes(8);
        String deviceModel = bytesIO.getString(8);
        String companySerialNum = bytesIO.getString(8);
        String customModel = bytesIO.getString(16);
        bytesIO.getShort();
        bytesIO.getShort();
        // userMarking is read and logged but not uploaded. The orderMarking sent below is the
        // value the device returned, not the field chosen on screen.
        String userMarking = bytesIO.getString(64);
        String orderMarking = bytesIO.getString(64);
        L.i(TAG, new StringBuffer()
                .append("\n").append("tcp back from device\n")
                .append("\n").append("major=" + major)
                .append("\n").append("minor=" + minor)
                .append("\n").append("companyType=" + companyType)
                .append("\n").append("macString=" + macString)
                .append("\n").append("did=" + did)
                .append("\n").append("deviceName" + deviceName)
                .append("\n").append("deviceModel" + deviceModel)
                .append("\n").append("companySerialNum" + companySerialNum)
                .append("\n").append("customModel" + customModel)
                .append("\n").append("userMarking" + userMarking)
                .append("\n").append("orderMarking" + orderMarking).toString());
        //post到自己的服务器
        StringBuffer sb = new StringBuffer();
        JSONObject json = new JSONObject();
        // The request carries the same company id and token as getData, plus the identity fields
        // parsed above.
        String id= (String) SPUtils.get(this,"companies_default_id","");
        String ssToken = MyApplication.getInstance().getAccessToken();
        try {
            json.put("idCompany", id);
            json.put("ssToken", ssToken);
            json.put("did", did);
            json.put("dmac", macString);
            json.put("deviceName", deviceName);
            json.put("orderMarking", orderMarking);
            // deviceType is a fixed constant from EGetDevice, not a value read from the reply.
            json.put("deviceType", EGetDevice.EGT_VERSION_STR);
            json.put("deviceModel", deviceModel);
            json.put("companyType", companyType);
            json.put("companySerialNum", companySerialNum);
            json.put("customModel", customModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sb.append(json);
        OkHttpUtils.postString().url("https://api.vendor.example/app_button/Phone/UploadAccountDevice.php")
                .content(sb.toString()).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                ToastUtils.show(DeviceSearchActivity.this, "正在上传到服务器");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "e=" + e.getMessage() + "id=");
                ToastUtils.show(activity, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.i(TAG, "上传绑定回复" + response + "id=");
                    Gson gson = new Gson();
                    BaseResponse result = gson.fromJson(response, BaseResponse.class);
                    // Only error code 0 completes the flow. Any other code shows the server's
                    // error, switches to the failure panel and interrupts the Esptouch task.
                    if (result.getErrorCode() == 0) {
                        success();
                        ToastUtils.show(DeviceSearchActivity.this, "上传服务器成功");
                        ToastUtils.show(DeviceSearchActivity.this, getString(R.string.reg_suc));
                    } else {
                        reSignUp(result.getErrorCode());
                        ToastUtils.show(DeviceSearchActivity.this, ErrorConfig.getErrorString(DeviceSearchActivity.this, result.getErrorCode()));
                        configFailure();
                        esptouchAsyncTask3.stopEsptouchTask();
                    }


                } catch (Exception e) {
                    // A parse failure only shows a toast. The timers keep running, so MyTimerTask
                    // still reports failure when the minute ends.
                    e.printStackTrace();
                    ToastUtils.show(activity, getString(R.string.request_error));
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }
        });
    }

    /**
     * setOrdering is true while a 0x00A3 exchange is pending and is cleared on reply or timeout.
     * setOrderingSuccess turns true only when a reply arrives. Both are written from the socket
     * thread, hence volatile.
     */
    private volatile boolean setOrdering = false;
    private volatile boolean setOrderingSuccess = false;    // 第一个接口设置成功

    /**
     * Holds the values captured when setUserMessageToDevice ran. Later changes to the activity's
     * deviceName or orderMarking fields do not alter what tcp_connected sends.
     */
    class ConfigTcpCallback implements TCPSocketCallback {

        int uid;
        EGetDevice device;
        String userMarking;
        String orderMarking;
        String deviceName;

        public ConfigTcpCallback(EGetDevice device, int uid, String userMarking, String orderMarking, String deviceName) {
            this.device = device;
            this.uid = uid;
            this.userMarking = userMarking;
            this.orderMarking = orderMarking;
            this.deviceName = deviceName;
        }

        @Override
        public void tcp_connected() {
            // Reset before sending, so that the flag reflects a reply to the frame written on this
            // connection.
            setOrderingSuccess = false;
            byte[] b = ProtocolFactory.build0x00A3(this.uid, this.userMarking,
                    this.orderMarking, this.deviceName);
            Log.e(TAG, "tcp_connected 发送00A3" + ByteUtils.get16FromBytes(b));
            tcpSocketAutoReconnect.write(b);
        }

        @Override
        public void tcp_receive(byte[] data) {
            Log.e(TAG, "收到 设备设置密码后返回的数据--" + ByteUtils.get16FromBytes(data));
            // Any data received counts as the reply: no length or type check is done before it is
            // forwarded.
            setOrderingSuccess = true;
            setOrdering = false;
            // Hands the raw bytes to doUploadBindDevice through EventBus by tag rather than by a
            // direct call.
            EventBus.getDefault().post(data, "doUploadBindDevice");
        }

        @Override
        public void tcp_disconnect() {
            L.e(TAG, "tcp_disconnect");
        }

        @Override
        public void tcp_timeout() {
            L.e(TAG, "tcp_timeout");
            // A timeout clears setOrdering but shows no failure here; the one-minute MyTimerTask
            // is what ends the attempt.
            setOrdering = false;
        }

    }

    /**
     * 判断字符串是否包含特殊字符，包含，则返回true；否则，返回false
     */
    private boolean judgeBooleanContainSpecialCharacter(String str) {
        //对字符串进行判空操作
        if (TextUtils.isEmpty(str)) {
            // Null or empty input is treated as having no disallowed characters.
            return false;
        }
        // String.matches must match the whole string, so PATTERN's leading and trailing .* let a
        // single listed character anywhere in the password give true, while a password with none
        // gives false.
        if (str.matches(PATTERN)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 没输入密码时候的确定
     */
    private void noPasswordRemind() {
        // Confirming moves to state 2 exactly as next_btn does after its checks. Cancelling leaves
        // the user on the Wi-Fi step to type a password.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.no_password_hind));
        dialog.setPositiveButton(getString(R.string.yes_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                state = 2;
                hideOrShowRelative(state);
            }
        });
        dialog.setNegativeButton(getString(R.string.no_back_input), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // Checks run in order. First the SSID must be present. Next the password must not
                // be blank, where spaces alone count as blank through trim. Last the untrimmed
                // password must be at most 32 bytes in AppConfig.DEFAULT_CODE_TYPE; for example,
                // 33 bytes shows the too-long toast and stays on state 1.
                if (TextUtils.isEmpty(etWifiName.getText().toString())) {
                    etWifiName.setError(nullHint);
                    Toast.makeText(this, R.string.connect_to_wifi, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(etWifiPwd.getText().toString().trim())) {
                    noPasswordRemind();
                    return;
                }
                try {
                    if (etWifiPwd.getText().toString().getBytes(AppConfig.DEFAULT_CODE_TYPE).length > 32) {
                        Toast.makeText(this, R.string.wifi_password_too_long, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    // If the encoding name is unsupported, the length check is skipped and the
                    // flow still moves on to state 2.
                    e.printStackTrace();
                }
                state = 2;
                hideOrShowRelative(state);
                break;
            case R.id.iv_wifi:
                gotoWifiConnectActivity();
                break;
            case R.id.rl_back://根据状态退出
                // In state 0 the screen finishes, and none of the branches below match, so nothing
                // else runs.
                if (state == 0) {
                    finish();
                }
                if (state == 1) {
                    state = 0;
                    hideOrShowRelative(state);
                } else if (state == 2) {
                    state = 1;
                    hideOrShowRelative(state);
                } else if (state == 3) {
                    state = 2;
                    hideOrShowRelative(state);
                    // Leaving state 3 also stops the timers, the Esptouch task and the TCP session
                    // that startConfig and the device callbacks started.
                    cancelConfig();
                }
                break;
            case R.id.rl_right:
                // Before moving to state 1, the name must be 1 to 39 characters long (so 40 is
                // rejected) and a goods item must be checked.
                deviceName = etDeviceName.getText().toString();
                if (TextUtils.isEmpty(deviceName)) {
                    ToastUtils.show(this, getString(R.string.hint_input_device_name));
                    return;
                }
                if (deviceName.length() > 39) {
                    ToastUtils.show(this, getString(R.string.device_too_long_hint));
                    return;
                }
                Goods goods = null;
                // Keeps the last checked item found; the item click handler leaves at most one
                // checked.
                for (int i = 0; i < goodsList.size(); i++) {
                    if (goodsList.get(i).isChecked()){
                        goods = goodsList.get(i);
                    }
                }
                if (goods==null){
                    ToastUtils.show(this, R.string.choose_goods_hint);
                    return;
                }
                orderMarking = goods.getOrderMarking();
                L.i(TAG,"选择的marking="+orderMarking+"name="+deviceName);
                state = 1;
                hideOrShowRelative(state);
                break;
            case R.id.btn_cancel:
                // This button reads as cancel during configuration and as retry after a failure.
                // Either way it stops the attempt and returns to state 2, where btn_confirm starts
                // again.
                state = 2;
                cancelConfig();
                hideOrShowRelative(state);
                break;
            case R.id.btn_confirm:
                // The progress views are shown before startConfig, so they are visible when the
                // first ProgressTask tick is posted at once.
                state = 3;
                hideOrShowRelative(state);
                startConfig();
                btnCancel.setText(R.string.cancel);    // 确定之后确认按钮变成取消
                break;
        }

    }

    private void hideOrShowRelative(int state) {
        // Case 3 makes visible again the progress bar and search hint that configFailure hides, so
        // a retry starts with them shown. Any value outside 0 to 3 changes nothing.
        switch (state) {
            case 0:
                rl0.setVisibility(View.VISIBLE);
                rlState1.setVisibility(View.GONE);
                rlState2.setVisibility(View.GONE);
                rlState3.setVisibility(View.GONE);
                rlRight.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.choose_goods);
                llConfigFail.setVisibility(View.INVISIBLE);
                break;
            case 1:
                rlState1.setVisibility(View.VISIBLE);
                rlState2.setVisibility(View.GONE);
                rlState3.setVisibility(View.GONE);
                tvTitle.setText(R.string.phone_to_internet);
                rlRight.setVisibility(View.INVISIBLE);
                llConfigFail.setVisibility(View.INVISIBLE);
                break;
            case 2:
                rlState1.setVisibility(View.GONE);
                rlState2.setVisibility(View.VISIBLE);
                rlState3.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.recovery_device);
                rlRight.setVisibility(View.INVISIBLE);
                llConfigFail.setVisibility(View.INVISIBLE);
                break;
            case 3:
                tvSearchHint.setText(R.string.config_device_ing);
                rlState1.setVisibility(View.GONE);
                rlState2.setVisibility(View.GONE);
                rlState3.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.device_to_internet);
                llConfigFail.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                tvSearchHint.setVisibility(View.VISIBLE);
                rlRight.setVisibility(View.INVISIBLE);
                break;

        }
    }

    /**
     * 去连接wifi
     */
    private void gotoWifiConnectActivity() {
        // Same version split as in the Wi-Fi dialog: the public settings action above API 10, and
        // an explicit component below it.
        Intent intent;
        if (android.os.Build.VERSION.SDK_INT > 10) {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        } else {
            intent = new Intent();
            intent.setClassName("com.android.settings",
                    "com.android.settings.WirelessSettings");
        }
        startActivity(intent);
    }

    /**
     * 配置成功后停止定时任务并断开TCP连接
     */
    private void configSuccess() {
        // Unlike cancelConfig, this sets handler to null so that later ProgressTask ticks return
        // early. It neither interrupts the Esptouch task nor resets index.
        if (timer != null)//停止定时器
            timer.cancel();
        if (timerTask != null)//停止定时任务
            timerTask.cancel();
        if (progressTimer != null)
            progressTimer.cancel();
        if (progressTask != null)
            progressTask.cancel();
        if (handler != null) {//停止消息队列
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (tcpSocketAutoReconnect != null) {
            tcpSocketAutoReconnect.disconnect();
        }
    }

    /**
     * 取消配置
     */
    private void cancelConfig() {
        // Resets the progress bar and index to 0 so the next startConfig counts from zero, and
        // keeps handler for reuse. Exceptions from any step are caught, so the callers' state
        // changes still happen.
        try {
            if (timer != null)//停止定时器
                timer.cancel();
            if (timerTask != null)//停止定时任务
                timerTask.cancel();
            progressBar.setProgress(0);
            index = 0;
            if (progressTimer != null)
                progressTimer.cancel();
            if (progressTask != null)
                progressTask.cancel();
            if (handler != null) {//停止消息队列
                handler.removeCallbacksAndMessages(null);
            }
            if (esptouchAsyncTask3 != null) {
                esptouchAsyncTask3.stopEsptouchTask();
            }
            if (tcpSocketAutoReconnect != null) {
                tcpSocketAutoReconnect.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the SSID and saved password each time the screen returns, for example after
        // the Wi-Fi settings screen.
        etWifiPwd.setOnClickListener(null);
        initEditTexts();
        L.e("build model="+Build.MODEL);
        boolean open = (boolean) SPUtils.get(this, "gps_hint", true);
        // The GPS prompt appears only when the model string contains the checked text and the
        // gps_hint preference is still true.
        if (!TextUtils.isEmpty(Build.MODEL)&&Build.MODEL.contains("Pro 6")&&open){
            openGPSSettings();
        }
    }
    private void openGPSSettings() {
        LocationManager alm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "GPS ON", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "GPS OFF", Toast.LENGTH_SHORT).show();
            openGPS();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("");
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            // The builder keeps only the last positive button, so the dialog offers the one that
            // stores gps_hint as false; onResume then stops prompting.
            builder.setPositiveButton(getString(R.string.no_remind), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SPUtils.put(DeviceSearchActivity.this,"gps_hint",false);
                }
            });
            builder.create().show();
        }

    }
    private void openGPS() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent,0);
    }

    private void initEditTexts() {
        // Clears any error that next_btn left on the SSID field. The SSID is then filled from
        // EspWifiAdminSimple, and the password from the wifi_pwd value that startConfig last
        // saved.
        etWifiPwd.setEnabled(true);
        etWifiPwd.setHint(getString(R.string.config_hint_wifi_pwd));
        // 获得连接的wifissid
        wifiUtils = new WifiUtils(this);
        wifiUtils.Init();
        wifiUtils.GetWifiList();
        wifiUtils.getmWifiInfo().getSSID();
        etWifiName.setError(null);
        // 获得手机无线物理地址
        phoneMac = ByteUtils.getMacString(MyApplication.getPhoneMac());
        if (TextUtils.isEmpty(phoneMac) || INVALID_MAC_ADDRESS.equals(phoneMac)) {
            Log.e(TAG, "phoneMac=" + phoneMac);
        }
        espWifiAdminSimple = new EspWifiAdminSimple(this);
        etWifiName.setText(espWifiAdminSimple.getWifiConnectedSsid());
        etWifiPwd.setText((String) SPUtils.get(this, "wifi_pwd", ""));
    }

    private int index = 0;

    /**
     * 开始配置
     */
    private void startConfig() {
        //1.从页面获取相关信息：Wifi的名字及密码
        wifiName = etWifiName.getText().toString();
        // The credentials are read once here and handed to the Esptouch task; later edits to the
        // fields do not affect a running attempt.
        wifiPassword = etWifiPwd.getText().toString();
        // Saving the password here lets initEditTexts refill it on the next visit or reconnect.
        SPUtils.put(this, "wifi_pwd", etWifiPwd.getText().toString());
        //实例化Timer
        timer = new Timer();
        timerTask = new MyTimerTask();
        progressTimer = new Timer();
        progressTask = new ProgressTask();
        progressBar.setProgress(0);
        index = 0;
        //启动Timer
        timer.schedule(timerTask, TIME_DURATION);
        // New Timer objects are created on every start because a cancelled java.util.Timer cannot
        // schedule again. The progress timer fires at once and then every 600 ms; the failure
        // timer fires once after TIME_DURATION.
        progressTimer.schedule(progressTask, 0, 600);
        //esp sdk进行配置
        esptouchAsyncTask3 = new EsptouchAsyncTask3();
        // doInBackground unpacks the arguments by position: the SSID, the password, a null BSSID
        // and a boxed byte result count.
        esptouchAsyncTask3.execute(wifiName, wifiPassword, null, (byte) 9);
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Timers and queued work are cancelled so that no task posts to views after destruction.
        // The EventBus registration and the connectivity receiver from onCreate are released.
        super.onDestroy();
        if (timer != null)
            timer.cancel();
        if (progressTimer != null)
            progressTimer.cancel();
        if (timerTask != null)//停止定时任务
            timerTask.cancel();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (tcpSocketAutoReconnect != null)
            tcpSocketAutoReconnect.disconnect();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(myReceiver);
    }

    /**
     * Reached from MyTimerTask on the timer thread, from onPostExecute when the Esptouch result
     * fails, and from a rejected upload. The view changes are posted through handler so they run
     * on the UI thread whatever the caller's thread.
     */
    public void configFailure() {
        Log.e(TAG, "------------config_failure---------");
        if (tcpSocketAutoReconnect != null) {
            tcpSocketAutoReconnect.disconnect();
        }
        // 先清掉排队中的进度刷新，再显示失败界面
        if (handler != null) {
            SystemClock.sleep(100);
            handler.removeCallbacksAndMessages(null);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "------------config_failure111---------");
                tvSearchHint.setText(R.string.not_found_device);
                btnCancel.setText(R.string.retry);
                llConfigFail.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvSearchHint.setVisibility(View.GONE);
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTask.cancel();
                }
                progressBar.setProgress(0);
            }
        });
        // index is reset on the calling thread, outside the posted runnable.
        index = 0;
    }

    /**
     * 进度条显示
     */
    private class ProgressTask extends TimerTask {
        /**
         * Runs on the Timer thread, so it posts the increment through handler; once configSuccess
         * has set handler to null, it does nothing. Each tick shows the current index and then
         * increments it, so successive ticks show 0, 1, 2 and so on.
         */
        @Override
        public void run() {
            if (handler == null)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(index++);
                }
            });
        }
    }

    /**
     * 配置超时任务，超时后提示配置失败
     */
    private class MyTimerTask extends TimerTask {
        /**
         * Scheduled once by startConfig. If configuration succeeds or is cancelled first, its
         * timer is cancelled and this never runs.
         */
        @Override
        public void run() {
            L.i(TAG, "timerTask--计时任务开始，仍未配置成功，即将提示配置失败");
            configFailure();
        }
    }

    //esp 上传数据监听
    @Subscriber(tag = DataParser0x0001.EVENT_TAG)
    public void dealFindDevice(final EGetDevice device) {
        // Keeps the device for success() to save, then starts the TCP exchange with it.
        this.device = device;
        setUserMessageToDevice(device);
    }

    /**
     * The receiver is stored in myReceiver so that onDestroy can unregister the same instance.
     */
    private void registerReceiver() {
        // 创建意图过滤器
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // 创建网络广播接收器
        myReceiver = new ConnectionChangeReceiver();
        // 注册广播接收
        registerReceiver(myReceiver, intentFilter);
    }

    ConnectionChangeReceiver myReceiver;

    /**
     * Mirrors rl_back, but returns true in every state, so the system back never finishes the
     * activity on its own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (state == 0) {
                finish();
            } else if (state == 1) {
                state = 0;
                hideOrShowRelative(state);
            } else if (state == 2) {
                state = 1;
                hideOrShowRelative(state);
            } else if (state == 3) {
                state = 2;
                hideOrShowRelative(state);
                cancelConfig();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * esp的回调
     */
    private IEsptouchListener myListener = new IEsptouchListener() {

        // Only triggers a toast; the found device is handled in EsptouchAsyncTask3.onPostExecute.
        @Override
        public void onEsptouchResultAdded(final IEsptouchResult result) {
            onEsptouchResultAddedPerform(result);
        }
    };

    private void onEsptouchResultAddedPerform(final IEsptouchResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DeviceSearchActivity.this, "Nuevo Dispositivo Encontrado", Toast.LENGTH_LONG).show();

            }

        });
    }

    public class ConnectionChangeReceiver extends BroadcastReceiver {

        /**
         * Runs on each connectivity change. When Wi-Fi is connected, the fields are refilled
         * unless the SSID is empty or contains the checked prefix. When it is not connected, the
         * SSID field is cleared, which makes next_btn reject the step.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);


            if (wifiNetInfo.isConnected()) {//wifi已连接
                wifiUtils = new WifiUtils(DeviceSearchActivity.this);
                wifiUtils.Init();
                String ssid = wifiUtils.getmWifiInfo().getSSID();
                if (!TextUtils.isEmpty(ssid) && !ssid.contains("MEG_")) {
                    initEditTexts();
                }
                etWifiPwd.setOnClickListener(null);
            } else {
                etWifiName.setText("");
            }
        }
    }

    /**
     * mLock makes stopEsptouchTask wait while doInBackground creates mEsptouchTask, so an
     * interrupt during setup reaches the new task. The blocking executeForResults call runs
     * outside the lock, so stopping stays possible while it waits.
     */
    private class EsptouchAsyncTask3 extends AsyncTask<Object, Void, List<IEsptouchResult>> {

        private IEsptouchTask mEsptouchTask;
        private final Object mLock = new Object();

        public void stopEsptouchTask() {
            synchronized (mLock) {
                Log.i(TAG, "config is canceled");
                if (mEsptouchTask != null) {
                    mEsptouchTask.interrupt();
                }
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<IEsptouchResult> doInBackground(Object... params) {
            synchronized (mLock) {
                String apSsid = (String) params[0];    // apSSid is Wifi Name
                String apPassword = (String) params[1];
                byte[] apBssid = (byte[]) params[2];
                // The cast needs the boxed byte that startConfig passes; an Integer in this
                // position would throw ClassCastException.
                byte taskResultCount = (Byte) params[3];
                mEsptouchTask = new EsptouchTask(apSsid, apPassword, apBssid, taskResultCount, DeviceSearchActivity.this);
                mEsptouchTask.setEsptouchListener(myListener);
            }
            return mEsptouchTask.executeForResults(1);
        }

        /**
         * Only the first result is used. A cancelled result does nothing and a failed one calls
         * configFailure. A successful one is parsed only when its header business code is 1, and
         * parsing leads on to dealFindDevice through EventBus.
         */
        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            final IEsptouchResult firstResult = result.get(0);
            if (!firstResult.isCancelled()) {
                if (firstResult.isSuc()) {
                    ProtocolHeader protocolHeader = new ProtocolHeader(firstResult.getUserData());
                    if (protocolHeader.getBusinessCode() == 1) {//状态数据
                        DataParser0x0001 dataParser0x0001 = new DataParser0x0001();
                        // The payload runs from just past the header to 4 bytes before the end.
                        // For example, with a 120-byte buffer, the bytes from headerLength up to
                        // index 115 are parsed.
                        dataParser0x0001.parse(Arrays.copyOfRange(firstResult.getUserData(), ProtocolConstants.headerLength, firstResult.getUserData().length - 4), protocolHeader);
                    }


                } else {
                    configFailure();
                }
            }
        }
    }

    /**
     * Reads goodsList directly, so every change to the list must be followed by
     * notifyDataSetChanged, as getData and the item click handler do.
     */
    public class GoodsAdapter extends BaseAdapter {


        public GoodsAdapter() {
        }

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
            // Every item id is 0; nothing here relies on ids, since the click handler uses
            // position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused, with their ViewHolder kept in the view tag.
            // AutoUtils scaling runs only on new rows, since reused ones are already sized.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.list_item_goods, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                // 以参照设计高像素自动适配view的width， height
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Goods goods = goodsList.get(position);
            holder.cbCheck.setChecked(goods.isChecked());
            // The picture path from the server is relative and is prefixed with the API base. A
            // failed load shows the error drawable instead.
            Picasso.with(activity)
                    .load("https://api.vendor.example/app_button/" + goods.getGoodsPictureUrl())
                    .error(R.drawable.error)
                    .into(holder.ivGoodPic);
            holder.tvGoodsName.setText(goods.getGoodsName());
            return convertView;
        }

        /**
         * Its fields are assigned by DeviceSearchActivity$GoodsAdapter$ViewHolder_ViewBinding when
         * ButterKnife.bind runs in the constructor.
         */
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

    /**
     * Shared by the adapter, the item click handler, rl_right and getData's callbacks; the adapter
     * is always built over this same list instance.
     */
    private List<Goods> goodsList = new ArrayList<>();

    /**
     * 设置密码成功
     */
    private Handler successHandler = new Handler();
    private boolean getGoodsSuccess = false;



}
