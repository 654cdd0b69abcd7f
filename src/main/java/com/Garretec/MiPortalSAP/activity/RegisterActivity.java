/*
 * Collects a phone number, password, name and address on a registration screen, checks each is
 * non-blank, then posts them as a form-style string to the register endpoint. The click handler
 * sends the register button to register() and the back area to finish(), while the checkbox
 * listener toggles whether the password is visible. The request callbacks disable the register
 * button and show a progress layer for the whole call. They then either close the screen on
 * success or show the message ErrorConfig gives for the server's error code.
 */
package com.Garretec.MiPortalSAP.activity;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Garretec.MiPortalSAP.MyApplication;
import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.config.ErrorConfig;
import com.Garretec.MiPortalSAP.config.UrlConstant;
import com.Garretec.MiPortalSAP.response.BaseResponse;
import com.Garretec.MiPortalSAP.utils.ByteUtils;
import com.Garretec.MiPortalSAP.utils.L;
import com.Garretec.MiPortalSAP.utils.MD5;
import com.Garretec.MiPortalSAP.utils.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Log tag used by the request callbacks.
     */
    public static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * The view fields below are filled by ButterKnife.bind in onCreate, so they are null before
     * that call.
     */
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_showword)
    CheckBox btnShowword;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.btn_register)
    Button btnRegister;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android rejects it
        // afterwards, so this order matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_register);
        // Binding needs the content view set first so the ids can be found.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        btnShowword.setOnCheckedChangeListener(this);
        btnRegister.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        // A password input type can give the field a monospace face; this resets it to sans-serif.
        etPassword.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                register();
                break;
            case R.id.rl_back: // 回退事件
                finish();
                break;
        }
    }

    /**
     * 注册操作
     */
    private void register() {
        // Fields are checked in the order phone, password, name, address. The first one that is
        // blank after trim shows its hint and stops, so no request is sent.
        if (TextUtils.isEmpty(etUsername.getText().toString().trim())) {
            ToastUtils.show(this, R.string.hint_input_phone);
            return;
        }

        if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
            ToastUtils.show(this, R.string.hint_input_pwd);
            return;
        }

        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            ToastUtils.show(this, R.string.hint_input_name);
            return;
        }

        if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            ToastUtils.show(this, R.string.hint_input_address);
            return;
        }

        // Registration also needs the device MAC as text; if the conversion gives an empty string,
        // the parameter-error message is shown.
        String mac = ByteUtils.getMacString(MyApplication.getPhoneMac());
        if (TextUtils.isEmpty(mac)) {
            ToastUtils.show(this, R.string.erro_params);
            return;
        }

        StringBuffer body = new StringBuffer();
        // The body is key=value pairs joined by &. The username field feeds both userName and
        // phoneNumber, and the password is sent only as its MD5.MD5Encode result. Only name and
        // address go through Uri.encode, so a name of "A B" is sent as name=A%20B.
        body.append("userName=" + etUsername.getText().toString().trim())
                .append("&")
                .append("password=" + MD5.MD5Encode(etPassword.getText().toString().trim()))
                .append("&")
                .append("phoneNumber=" + etUsername.getText().toString().trim())
                .append("&")
                .append("phoneMac=" + ByteUtils.getMacString(MyApplication.getPhoneMac()))
                .append("&")
                .append("name=" + Uri.encode(etName.getText().toString().trim()))
                .append("&")
                .append("address=" + Uri.encode(etAddress.getText().toString().trim()));

        OkHttpUtils.postString().url(UrlConstant.REGISTER_URL).content(body.toString()).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Disabling the button here and enabling it again in onAfter keeps a second tap
                // from sending a duplicate request while one is running.
                btnRegister.setEnabled(false);
                showProgressLayer("", getString(R.string.reg_ing));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                L.i(TAG, "e=" + e.getMessage() + "id=");
                ToastUtils.show(RegisterActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    L.i(TAG, "注册回复" + response + "id=");
                    Gson gson = new Gson();
                    // An errorCode of 0 means success, and any other code is turned into a message
                    // by ErrorConfig. A body Gson cannot parse, or an empty one that gives null,
                    // lands in the catch below.
                    BaseResponse result = gson.fromJson(response, BaseResponse.class);
                    if (result.getErrorCode() == 0) {
                        finish();
                        ToastUtils.show(RegisterActivity.this, getString(R.string.reg_suc));
                    } else {
                        ToastUtils.show(RegisterActivity.this, ErrorConfig.getErrorString(RegisterActivity.this, result.getErrorCode()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(MyApplication.getInstance(), getString(R.string.request_error));
                }

            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Runs after either onResponse or onError, so the button and progress layer are
                // restored on both paths.
                btnRegister.setEnabled(true);
                closeProgressLayer();
            }
        });

    }

    /**
     * When checked, the password shows as plain text; when unchecked, it is masked again.
     */
    private void changeInputType(CompoundButton buttonView) {
        if (buttonView.isChecked()) {
            // 显示为普通文本
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            // 显示为密码
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatches by view id; only btn_showword is handled.
        switch (buttonView.getId()) {
            case R.id.btn_showword:
                changeInputType(buttonView);
                break;
        }
    }
}
