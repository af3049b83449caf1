/*
 * Plays one file full screen through JCVideoPlayerStandard, taking its path and title from the
 * "filepath" and "filename" extras. The close button finishes the screen, and all players are
 * released on both pause and destroy.
 */
package com.garvolin.dzxc.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.garvolin.dzxc.R;
import com.garvolin.dzxc.base.BaseActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 1、页面说明：视频播放界面
 */
public class VideoPlayActivity extends BaseActivity {


    private JCVideoPlayerStandard videoPlayer;//播放控件
    private ImageView closeButton;//退出的按钮
    private String filePath;//获取传来的地址
    private String fileName;//获取传来的名字

    @Override
    protected int getResId() {
        return R.layout.activity_videoplay;
    }

    @Override
    protected void initView() {
        setContext(this);
        videoPlayer = findViewById(R.id.video_play_view);
        closeButton = findViewById(R.id.video_close);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void initConfig() {
        // filePath and fileName are assigned only in initData, so that must run before this call
        // or nulls are passed.
        videoPlayer.setUp(filePath, 0, fileName);

    }

    @Override
    protected void initData() {
        //获取文件地址
        Intent intent = getIntent();
        filePath = intent.getStringExtra("filepath");
        fileName = intent.getStringExtra("filename");
    }

    @Override
    public void onClick(View v) {
        // The close button is the only view given this listener, so any click here closes the
        // screen.
        finishSelf();//关闭页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JCVideoPlayer.releaseAllVideos();
    }
}
