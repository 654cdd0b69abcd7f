package com.Garretec.MiPortalSAP.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Garretec.MiPortalSAP.MyApplication;
import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.config.ErrorConfig;
import com.Garretec.MiPortalSAP.response.LoginResponse;
import com.Garretec.MiPortalSAP.utils.AESUtils;
import com.Garretec.MiPortalSAP.utils.ByteUtils;
import com.Garretec.MiPortalSAP.utils.Crypto;
import com.Garretec.MiPortalSAP.utils.L;
import com.Garretec.MiPortalSAP.utils.SPUtils;
import com.Garretec.MiPortalSAP.utils.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public static final String TAG = LoginActivity.class.getSimpleName();
	private static final String KEY = "PASSWORD_KEY_PLACEHOLDER"; // 加密密匙
	@BindView(R.id.et_username)
	EditText etUsername;
	@BindView(R.id.et_password)
	EditText etPassword;
	@BindView(R.id.btn_showword)
	CheckBox btnShowword;

	@BindView(R.id.cb_remember_pwd)
	CheckBox cbRememberPwd;
	@BindView(R.id.cb_auto_login)
	CheckBox cbAutoLogin;
	@BindView(R.id.btn_login)
	Button btnLogin;
	private Button btn_idioma;
	private Locale locale;
	private Configuration config = new Configuration();
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏actionbar
		getSupportActionBar().hide();
		setContentView(R.layout.activity_login);
		ButterKnife.bind(this);
		initViews();
	}

	private void initViews() {
		btnShowword.setOnCheckedChangeListener(this);
		btnLogin.setOnClickListener(this);
		String userName = (String) SPUtils.get(this, "account_key", "");
		String userPwd = (String) SPUtils.get(this, "password_key", "");
		if (!TextUtils.isEmpty(userName)) {
			etUsername.setText(userName);
		}
		if (!TextUtils.isEmpty(userPwd)) {
			try {
				etPassword.setText(AESUtils.decrypt(KEY, userPwd));
				cbRememberPwd.setChecked(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		etPassword.setTypeface(Typeface.SANS_SERIF);
		btn_idioma = findViewById(R.id.btn_idioma);
		btn_idioma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog();
			}
		});
		findViewById(R.id.btn_to_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});
	}

	/**
	 * 连续两次点击back退出APP
	 */
	private long exitTime = 0;

	private void indexBackExitApp() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), R.string.back_exit_app, Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			indexBackExitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:// 登录
			btnLogin.setEnabled(false);
			login();
			break;
		}
	}

	/**
	 * 保存账号，勾选记住密码时才保存密码
	 */
	private void saveAccount() {
		SPUtils.put(this, "account_key", etUsername.getText().toString());
		try {
			String userPwd = cbRememberPwd.isChecked() ? AESUtils.encrypt(KEY, etPassword.getText().toString()) : "";
			SPUtils.put(this, "password_key", userPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		if (TextUtils.isEmpty(etUsername.getText().toString().trim())) {
			ToastUtils.show(this, R.string.hint_input_phone);
			btnLogin.setEnabled(true);
			return;
		}
		if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
			ToastUtils.show(this, R.string.hint_input_pwd);
			btnLogin.setEnabled(true);
			return;
		}

		StringBuffer sb = new StringBuffer();

		String pwd = etPassword.getText().toString().trim();
		Crypto crypt = new Crypto();

		try {
			String encryptPwd = Crypto.bytesToHex(crypt.encrypt(pwd));
			sb.append("userName=" + etUsername.getText().toString().trim()).append("&").append("password=" + encryptPwd).append("&")
					.append("phoneMac=" + ByteUtils.getMacString(MyApplication.getPhoneMac()));
			OkHttpUtils.postString().url("https://api.example/app_button/Phone/Login.php").content(sb.toString()).build().execute(new StringCallback() {

				@Override
				public void onBefore(Request request, int id) {
					super.onBefore(request, id);
					showProgressLayer("", getString(R.string.logining));
					btnLogin.setEnabled(false);
				}

				@Override
				public void onError(Call call, Exception e, int id) {
					L.i(TAG, "e=" + e.getMessage() + "id=");
					ToastUtils.show(MyApplication.getInstance(), getString(R.string.network_error));
				}

				@Override
				public void onResponse(String response, int id) {
					try {
						LoginResponse res = new Gson().fromJson(response, LoginResponse.class);
						if (res.getErrorCode() == 0) {
							MyApplication.getInstance().setAccessToken(res.getSsToken());
							MyApplication.getInstance().setUserMarking(res.getUserMarking());
							saveAccount();
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							ToastUtils.show(LoginActivity.this, ErrorConfig.getErrorString(LoginActivity.this, res.getErrorCode()));
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.show(LoginActivity.this, getString(R.string.request_error));
					}

				}

				@Override
				public void onAfter(int id) {
					super.onAfter(id);
					btnLogin.setEnabled(true);
					closeProgressLayer();
					btnLogin.setEnabled(true);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(this, getString(R.string.request_error));
			btnLogin.setEnabled(true);
		}

	}

	private void changeInputType(CompoundButton buttonView) {
		if (buttonView.isChecked()) {
			etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.btn_showword:// 显示或者隐藏密码
			changeInputType(buttonView);
			break;
		}
	}

	private void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.str_button));
		dialog.setItems(getResources().getStringArray(R.array.languages), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				switch (i) {
				case 0:
					locale = new Locale("en");
					config.locale = locale;
					break;
				case 1:
					locale = new Locale("es");
					config.locale = locale;
					break;
				}
				getResources().updateConfiguration(config, null);
				Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		dialog.show();
	}

}
