/*
 * Shows one image full screen from the "filepath" extra and closes on tap; initData must run
 * before initConfig, which loads that path with Glide.
 */
package com.garvolin.dzxc.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.base.BaseActivity;

public class ImageShowActivity extends BaseActivity{

    private ImageView imageView;
    private String fileName,filePath;

    @Override
    protected int getResId() {
        return R.layout.activity_imageshow;
    }

    @Override
    protected void initView() {
        imageView=findViewById(R.id.image_show_iv);
        // Any tap on the image closes the screen.
        imageView.setOnClickListener(this);
    }

    @Override
    protected void initConfig() {
        Glide.with(this).load(filePath).into(imageView);
    }

    @Override
    protected void initData() {
        Intent intent=getIntent();
        fileName=intent.getStringExtra("filename");
        filePath=intent.getStringExtra("filepath");
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
