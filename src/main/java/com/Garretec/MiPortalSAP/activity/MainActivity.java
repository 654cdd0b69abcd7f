package com.Garretec.MiPortalSAP.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Garretec.MiPortalSAP.MyApplication;
import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.config.AppConfig;
import com.Garretec.MiPortalSAP.config.UrlConstant;
import com.Garretec.MiPortalSAP.fragment.DeviceFragment;
import com.Garretec.MiPortalSAP.fragment.MyFragment;
import com.Garretec.MiPortalSAP.fragment.OrderFragment;
import com.Garretec.MiPortalSAP.model.Order;
import com.Garretec.MiPortalSAP.response.OrderResponse;
import com.Garretec.MiPortalSAP.utils.L;
import com.Garretec.MiPortalSAP.view.CustomDialog;
import com.google.gson.GsonBuilder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.simple.eventbus.EventBus;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	protected static final String TAG = MainActivity.class.getSimpleName();
	protected ViewPager mViewPager;
	protected FragmentPagerAdapter mAdapter;
	protected List<Fragment> mTabs = new ArrayList<Fragment>();
	protected List<RelativeLayout> mTabIndicate = new ArrayList<RelativeLayout>();
	protected Handler handler = new Handler();
	private CustomDialog dialog;
	private PackageInstaller.Session session;
	private Button bLogout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_layout);
		getSupportActionBar().hide();
		initViews();
		initSystemBar();
		registerRece();
		handler.post(unreadOrderTask);
	}

	/**
	 * 注册广播
	 */
	private void registerRece() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConfig.NEW_ORDER_BROADCAST);
		filter.addAction(AppConfig.NEW_ORDER_SHOW_DIALOG);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.i(TAG, "onresume------------------");
		L.i(TAG, getIntent().getBooleanExtra("isFromApplication", false) + "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.i(TAG, "主页面已销毁");
		unregisterReceiver(receiver);
		handler.removeCallbacks(unreadOrderTask);
	}

	protected void initViews() {
		mViewPager = findViewById(R.id.main_view_pager);
		DeviceFragment deviceFragment = DeviceFragment.getInstance(mViewPager);
		MyFragment myFragment = new MyFragment();
		mTabs.add(deviceFragment);
		mTabs.add(myFragment);
		mTabs.add(new OrderFragment());
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position);
			}

			@Override
			public int getCount() {
				return mTabs.size();
			}
		};
		initTabIndicator();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOffscreenPageLimit(3);
		mTabIndicate.get(0).setSelected(true);
	}

	protected void initTabIndicator() {
		RelativeLayout layoutDevice = findViewById(R.id.main_indicator_device);
		RelativeLayout layoutMy = findViewById(R.id.main_indicator_my);
		mTabIndicate.add(layoutDevice);
		mTabIndicate.add(layoutMy);
		RelativeLayout layoutOrder = findViewById(R.id.main_indicator_order);
		mTabIndicate.add(layoutOrder);
		layoutOrder.setOnClickListener(this);
		layoutDevice.setOnClickListener(this);
		layoutMy.setOnClickListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		resetOtherTabs();
		mTabIndicate.get(position).setSelected(true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onClick(View v) {
		resetOtherTabs();
		switch (v.getId()) {
		case R.id.main_indicator_device:
			mTabIndicate.get(0).setSelected(true);
			mTabIndicate.get(0).findViewById(R.id.title).setSelected(true);
			mTabIndicate.get(0).findViewById(R.id.title).setSelected(true);
			mViewPager.setCurrentItem(0, false);
			break;
		case R.id.main_indicator_my:
			mTabIndicate.get(1).setSelected(true);
			mTabIndicate.get(1).findViewById(R.id.title).setSelected(true);
			mViewPager.setCurrentItem(1, false);
			break;
		case R.id.main_indicator_order:
			mTabIndicate.get(2).setSelected(true);
			mTabIndicate.get(2).findViewById(R.id.title).setSelected(true);
			mViewPager.setCurrentItem(2, false);
			break;
		}
	}

	protected void resetOtherTabs() {
		for (int i = 0; i < mTabIndicate.size(); i++) {
			mTabIndicate.get(i).setSelected(false);
			mTabIndicate.get(i).findViewById(R.id.title).setSelected(false);
		}
	}

	/**
	 * 连续两次点击back退出APP
	 */
	protected long exitTime = 0;
	private MyReceiver receiver;

	protected void backExitApp() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), R.string.back_exit_app, Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			System.exit(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			backExitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			L.i(TAG, intent.getAction());
		if (AppConfig.NEW_ORDER_BROADCAST.equals(intent.getAction())) {
				showOrders();
			} else if (AppConfig.NEW_ORDER_SHOW_DIALOG.equals(intent.getAction())) {
				OrderResponse orderResponse = (OrderResponse) intent.getSerializableExtra("data");
				showDialog(orderResponse);
				}

		}
	}

	private void showDialog(OrderResponse response) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		L.i(TAG, "response=" + response);
		CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
		builder.setCancelable(true).setTitle(getString(R.string.new_message));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < response.getOrderList().size(); i++) {
			Order order = response.getOrderList().get(i);
			if (order.getOrderType() == 2) {// 呼叫服务
				sb.append(getString(R.string.call_sevice_message) + "\n");
					sb.append(getString(R.string.device_name) + ":" + order.getDeviceName() + "\n");
				sb.append(getString(R.string.goods_name) + order.getOrderName() + "\n");
				sb.append(getString(R.string.call_time) + order.getOrderTimeString() + "\n");
			} else if (order.getOrderType() == 1) {// 购买
				if (order.getOrderStatus() == 3) {// 订单已取消
					sb.append(getString(R.string.order_cal) + "\n");
				} else {
					sb.append(getString(R.string.new_order) + "\n");
				}
					sb.append(getString(R.string.device_name) + ":" + order.getDeviceName() + "\n");
				sb.append(getString(R.string.goods_name) + order.getOrderName() + "\n");
				sb.append(getString(R.string.order_time) + order.getOrderTimeString() + "\n");
				sb.append(getString(R.string.order_money) + getString(R.string.money_sign) + order.getOrderPrice() + "\n");
			} else if (order.getOrderType() == 3) {// 取消订单失败
				sb.append(getString(R.string.order_cancel_fail) + "\n");
					sb.append(getString(R.string.device_name) + ":" + order.getDeviceName() + "\n");
				sb.append(getString(R.string.goods_name) + order.getOrderName() + "\n");
				sb.append(getString(R.string.operate_time) + order.getOrderTimeString() + "\n");
			}
			if (i != response.getOrderList().size() - 1) {
				sb.append("\n");
			}
			builder.setMessage(sb.toString());
		}
		builder.setPositiveButton(getString(R.string.see), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showOrders();
			}
		});
		builder.setNegativeButton(getString(R.string.ignore), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/** 查询未读订单的间隔 */
	public static final int UNREAD_ORDER_PERIOD = 10 * 1000;

	/**
	 * 定时查询未读订单，有新订单时发送NEW_ORDER_SHOW_DIALOG广播
	 */
	private Runnable unreadOrderTask = new Runnable() {
		@Override
		public void run() {
			OkHttpUtils.postString().url(UrlConstant.QUERY_UNREAD_ORDERS_URL)
					.content("ssToken=" + MyApplication.getInstance().getAccessToken()).build().execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					L.i(TAG, "e=" + e.getMessage());
				}

				@Override
				public void onResponse(String response, int id) {
					try {
						OrderResponse resp = new GsonBuilder().setDateFormat("yyyy/MM/dd HH:mm:ss").create().fromJson(response, OrderResponse.class);
						if (resp.getErrorCode() == 0 && resp.getOrderList() != null && resp.getOrderList().size() > 0) {
							sendBroadcast(new Intent(AppConfig.NEW_ORDER_SHOW_DIALOG).putExtra("data", resp));
						} else {
							reSignUp(resp.getErrorCode());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			handler.postDelayed(this, UNREAD_ORDER_PERIOD);
		}
	};

	/**
	 * 切换到订单页面
	 */
	private void showOrders() {
			mTabIndicate.get(2).setSelected(true);
			mTabIndicate.get(2).findViewById(R.id.title).setSelected(true);
			mViewPager.setCurrentItem(2, false);
			EventBus.getDefault().post(new Integer(0),OrderFragment.EVENT_TAG);

	}
}
