/*
 * About screen that shows the installed app's version name under a fixed title. BaseActivity
 * supplies the layout through getResId and drives the initView, initConfig and initData hooks.
 * initView must run first, because the other two use the views it finds. The back arrow in the
 * title bar finishes the screen.
 */
package com.garvolin.dzxc.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolin.dzxc.R;
import com.garvolin.dzxc.base.BaseActivity;

public class AboutUsActivity extends BaseActivity{

    private TextView versionText;
    private ImageView backButton;
    private TextView titleText;
    private TextView doneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
    }
    @Override
    protected int getResId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void initView() {
        versionText=findViewById(R.id.about_version);
        backButton=findViewById(R.id.title_back);
        titleText=findViewById(R.id.title_tv);
        doneText=findViewById(R.id.title_done);

        // The activity is the listener, and onClick dispatches on the clicked view's id.
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initConfig() {
        titleText.setText("关 于 我 们");
        // There is no action for the done button on this screen, so it is removed from layout.
        doneText.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名
        PackageInfo packInfo = null;
        // Looking up the app's own package name normally succeeds. If it fails, the stack trace is
        // printed and the version text keeps its layout default.
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(),0);
            // If versionName is null, string concatenation shows the literal text "null".
            String version = packInfo.versionName;
            versionText.setText("版本号: "+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finishSelf();
                break;

        }
    }
}
