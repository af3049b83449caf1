/*
 * Shows the image saved at the path given in the launching intent's "path" extra, and offers
 * follow-up actions on it. initData reads the path, initConfig loads it into the preview, and
 * onClick routes taps. Two buttons start MainActivity with a "save" extra of "home" or "mine". One
 * button launches a separate album app or its store page. The back icon closes the screen, and the
 * four share tiles all open the same system share chooser for the image.
 */
package com.garvolin.dzxc.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveSuccActivity extends BaseActivity {

    private TextView titleTv;
    private TextView doneTv;
    private ImageView backIv;
    private ImageView saveIv;
    private Button returnHomeBtn;
    private Button returnMineBtn;
    private Button openAppBtn;

    /**
     * Path of the saved image, read from the "path" extra and used both for the preview and for
     * sharing.
     */
    private String imagePath;
    private LinearLayout shareWxLayout;
    private LinearLayout sharePyqLayout;
    private LinearLayout shareWbLayout;
    private LinearLayout shareQqLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_savesucc;
    }

    @Override
    protected void initView() {
        titleTv = findViewById(R.id.title_tv);
        doneTv = findViewById(R.id.title_done);
        backIv = findViewById(R.id.title_back);
        saveIv = findViewById(R.id.save_iv);
        returnHomeBtn = findViewById(R.id.save_returnhome_btn);
        returnMineBtn = findViewById(R.id.save_returnmine_btn);
        openAppBtn = findViewById(R.id.save_openapp_btn);

        shareWxLayout = findViewById(R.id.save_share_wx);
        sharePyqLayout = findViewById(R.id.save_share_pyq);
        shareWbLayout = findViewById(R.id.save_share_wb);
        shareQqLayout = findViewById(R.id.save_share_qq);

        backIv.setOnClickListener(this);
        returnHomeBtn.setOnClickListener(this);
        returnMineBtn.setOnClickListener(this);
        openAppBtn.setOnClickListener(this);
        shareWxLayout.setOnClickListener(this);
        sharePyqLayout.setOnClickListener(this);
        shareWbLayout.setOnClickListener(this);
        shareQqLayout.setOnClickListener(this);
    }

    @Override
    protected void initConfig() {
        titleTv.setText("保存成功");
        doneTv.setVisibility(View.INVISIBLE);

        // imagePath must already be set by initData when this runs, since that is the only place
        // it is assigned.
        Glide.with(this).load(imagePath).into(saveIv);
    }

    @Override
    protected void initData() {
        imagePath = getIntent().getStringExtra("path");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_returnhome_btn:
                // Both return buttons set result 1000 and start MainActivity; they differ only in
                // the "save" extra value ("home" or "mine").
                setResult(1000);
                Intent intent = new Intent(SaveSuccActivity.this, MainActivity.class);
                intent.putExtra("save", "home");
                startActivity(intent);
                break;
            case R.id.save_returnmine_btn:
                setResult(1000);
                Intent intent2 = new Intent(SaveSuccActivity.this, MainActivity.class);
                intent2.putExtra("save", "mine");
                startActivity(intent2);
                break;
            case R.id.save_openapp_btn:
                openAlbumApp();
                break;
            // All four share tiles fall through to one branch, so each opens the same generic
            // image chooser and the user, not the tile, picks the target app. Each tap starts a
            // new thread for the share.
            case R.id.save_share_wx:
            case R.id.save_share_pyq:
            case R.id.save_share_wb:
            case R.id.save_share_qq:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        shareImage();
                    }
                }).start();
                break;
            case R.id.title_back:
                finishSelf();
                break;
        }
    }

    private void shareImage() {
        // When no file exists at imagePath nothing happens and no message is shown.
        final File file = new File(imagePath);
        if (file.exists()) {
            Intent intent = new Intent();
            Uri uri = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(SaveSuccActivity.this, "com.garvolin.dzxc.fileprovider", file);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(imagePath));
            }
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            startActivity(Intent.createChooser(intent, "分享到"));
        }
    }

    /**
     * 打开相册app
     */
    private void openAlbumApp() {
        // When the album app is installed it is started through its launcher intent; otherwise the
        // user is sent to its store details page.
        if (isAlbumAppInstalled()) {
            startActivity(getPackageManager().getLaunchIntentForPackage("com.yuanli.picturealbum"));
        } else {
            try {
                Uri uri = Uri.parse("market://details?id=" + "com.yuanli.picturealbum");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(SaveSuccActivity.this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断相册APP是否安装
     */
    private boolean isAlbumAppInstalled() {
        // 获取packagemanager
        final PackageManager packageManager = getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);
        // Flag 0 asks only for basic package info. The package names are gathered into a list and
        // matched by exact name, and a null or empty result yields false.
        List<String> pName = new ArrayList<>();

        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                pName.add(packageInfo.get(i).packageName);
            }
        }
        return pName.contains("com.yuanli.picturealbum");
    }
}
