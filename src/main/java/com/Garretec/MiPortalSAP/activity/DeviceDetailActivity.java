/*
 * Shows one bound device passed in through the Intent extra "device" (its goods picture, goods
 * name and MAC) and opens DeviceEditActivity with the same object when the right-hand area is
 * tapped. The views are bound by ButterKnife after setContentView, and every field is filled once
 * in onCreate.
 */
package com.Garretec.MiPortalSAP.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.model.EGetDevice;
import com.Garretec.MiPortalSAP.utils.NavigationBar;
import com.squareup.picasso.Picasso;

/**
 * 设备详情：商品图片、商品名称和MAC，右侧进入修改界面
 */
public class DeviceDetailActivity extends BaseActivity {
    @BindView(R.id.nav_bar)
    NavigationBar navBar;
    @BindView(R.id.iv_good_pic)
    ImageView ivGoodPic;
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.tv_mac_address)
    TextView tvMacAddress;
    @BindView(R.id.rl_right)
    RelativeLayout rlRight;
    @BindView(R.id.sp_line)
    View spLine;

    private EGetDevice device;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_device_detail);
        ButterKnife.bind(this);
        // Same extra key that DeviceFragment uses when it opens this screen; the object must be
        // Serializable to travel in the Intent.
        device = (EGetDevice) getIntent().getSerializableExtra("device");
        tvGoodsName.setText(device.getGoodsName());
        tvMacAddress.setText(device.getDmac());
        // The picture name from the device is appended to a fixed base path; if the load fails,
        // the error drawable is shown.
        Picasso.with(this)
                .load("https://api.example/app_button/" + device.getGoodsPictureURL())
                .error(R.drawable.error)
                .into(ivGoodPic);
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        rlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceDetailActivity.this, DeviceEditActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                // Finishing here means Back from the edit screen skips this detail page, which
                // would otherwise still show the data from before the edit.
                finish();
            }
        });
    }
}
