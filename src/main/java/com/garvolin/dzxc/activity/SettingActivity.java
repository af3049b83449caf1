/*
 * Settings screen that shows the user name, avatar and VIP time text read through UserUtils, and
 * links to the VIP and about pages. initData copies the user values into fields that initConfig
 * then binds to views, so initData has to run first. onResume re-reads the VIP text so it reflects
 * changes made on the VIP page. Logging out clears the stored login flag and closes the screen.
 */
package com.garvolin.dzxc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.mylibraryingithub.LogUtils;

import java.io.File;

public class SettingActivity extends BaseActivity {

    private ImageView userLogoIv;
    private ImageView backIv;
    private TextView usernameTv;
    private TextView titleTv;
    private TextView doneTv;
    private TextView vipTv;
    private TextView clearTv;
    private LinearLayout vipLayout;
    private LinearLayout clearLayout;
    private LinearLayout aboutUsLayout;
    private LinearLayout scoreLayout;
    private Button logoutBtn;

    //数据部分
    private String userName;
    /**
     * Local file path of the avatar, checked for existence before it is loaded.
     */
    private String userLogo;
    private String vipTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        userLogoIv = findViewById(R.id.setting_userlogo);
        backIv = findViewById(R.id.title_back);
        usernameTv = findViewById(R.id.setting_username);
        titleTv = findViewById(R.id.title_tv);
        doneTv = findViewById(R.id.title_done);
        vipTv = findViewById(R.id.setting_vip_tv);
        clearTv = findViewById(R.id.setting_clear_tv);
        vipLayout = findViewById(R.id.setting_vip_layout);
        clearLayout = findViewById(R.id.setting_clear_layout);
        aboutUsLayout = findViewById(R.id.setting_aboutus_layout);
        scoreLayout = findViewById(R.id.setting_score_layout);
        logoutBtn = findViewById(R.id.setting_logout);

    }

    @Override
    protected void initConfig() {
        backIv.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);

        titleTv.setText("设置");
        doneTv.setVisibility(View.INVISIBLE);

        usernameTv.setText(userName);
        // The default launcher icon is shown when the stored path is empty or no file exists
        // there, so Glide is only given the path of an existing file.
        if ("".equals(userLogo) || !new File(userLogo).exists()) {
            userLogoIv.setImageResource(R.mipmap.ic_launcher_round);
        } else {
            Glide.with(this).load(userLogo).into(userLogoIv);
        }
        // Read straight from UserUtils rather than from the vipTime field, the same call onResume
        // repeats.
        vipTv.setText(UserUtils.getVipTime());


    }

    @Override
    protected void initData() {
        userName = UserUtils.getUserName();
        userLogo = UserUtils.getUserLogo();
        vipTime = UserUtils.getVipTime();
    }

    @Override
    public void onClick(View v) {
        LogUtils.e("onClick");
        switch (v.getId()) {
            case R.id.setting_vip_layout:
                startActivity(new Intent(SettingActivity.this, VipActivity.class));
                break;
            case R.id.setting_clear_layout:
                // Only the displayed size is reset to "0.00MB"; this branch does nothing else.
                clearTv.setText("0.00MB");
                break;
            case R.id.setting_aboutus_layout:
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
                break;
            case R.id.setting_logout:
                logOut();
                break;
            case R.id.title_back:
                finishSelf();
                break;
        }
    }

    /**
     * 设置登录状态为false并关闭页面
     */
    public void logOut() {
        // The flag is cleared before finishing, so anything that checks UserUtils after this
        // screen closes sees the user as logged out.
        UserUtils.setLogState(false);
        finishSelf();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the VIP label each time the screen returns to the foreground, for example
        // after coming back from VipActivity.
        vipTv.setText(UserUtils.getVipTime());
    }
}
