/*
 * A central screen that plays the video being edited and sends it to the watermark and sticker
 * screens. initData reads the path from "paths", measures its duration and wires listeners. Play
 * starts a Handler loop that moves the seek bar every 500 ms, and letting go of the seek bar seeks
 * by percentage. The watermark and sticker buttons first fetch their configuration over HTTP and
 * cache it in SpUtils for the next screen, then start that screen for a result; result code 100
 * swaps in the edited file and reloads the cover and player.
 */
package com.garvolin.dzxc.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.mylibraryingithub.HttpUtils;
import com.garvolin.mylibraryingithub.LogUtils;
import com.garvolin.mylibraryingithub.SpUtils;

import java.io.File;
import lombok.SneakyThrows;

/**
 * <p>
 * 视频编辑页面:
 * 功能：
 * 1.播放
 * 2.加水印
 * 3.加贴纸
 */
public class VideoEditActivity extends BaseActivity {


    TextView titleText;

    VideoView videoView;

    ImageView playButton;
    ImageView coverImage;

    SeekBar seekBar;

    ImageView backButton;
    TextView doneButton;
    TextView waterButton;
    TextView stickerButton;

    private String videoPath;//视频路径
    /**
     * Milliseconds, from getVideoSumTime in initData; the seek and progress maths scale by it.
     */
    private int videoDuration; //视频总时长

    @Override
    protected int getResId() {
        return R.layout.activity_video_edit;
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.title_tv);
        videoView = findViewById(R.id.videoView);
        playButton = findViewById(R.id.iv_play);
        coverImage = findViewById(R.id.iv_video);
        seekBar = findViewById(R.id.sb_play);
        backButton = findViewById(R.id.title_back);
        doneButton = findViewById(R.id.title_done);
        waterButton = findViewById(R.id.tv_water);
        stickerButton = findViewById(R.id.tv_sticker);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        waterButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);

    }

    @Override
    protected void initConfig() {


    }

    @Override
    protected void initData() {

        titleText.setText("视频编辑");

        // The caller uses the key "paths", while the sub-screens and their results use
        // "videoPath".
        videoPath = getIntent().getStringExtra("paths");
        videoDuration = getVideoSumTime(videoPath);
        bindListeners();
        loadCover();
        prepareVideo();
    }

    @Override
    public void onClick(View v) {
        // Built before the switch so every branch sends the current path under "videoPath".
        Intent intent = new Intent();
        intent.putExtra("videoPath", videoPath);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.iv_play:
                togglePlay();
                break;
            case R.id.tv_water:
                // The type name is appended to the request URL. On success the raw response is
                // stored under Constans.WATER for the next screen, and only then does that screen
                // open; a failed request shows the network-error toast.
                HttpUtils.doAsk(Constans.GETDATABYTYPE + "水印", null, new HttpUtils.HttpListener() {
                    @Override
                    public void success(String result) {
                        SpUtils.getInstance().setString(Constans.WATER, result);
                        intent.setClass(VideoEditActivity.this, WaterActivity.class);
                        startActivityForResult(intent, 10);
                    }

                    @Override
                    public void error(String error) {
                        getBaseHandler().sendEmptyMessage(netError);
                    }
                });
                break;
            case R.id.tv_sticker:
                HttpUtils.doAsk(Constans.GETDATABYTYPE + "贴纸", null, new HttpUtils.HttpListener() {
                    @Override
                    public void success(String result) {
                        // StickerActivity.getStickerListData parses this stored response.
                        SpUtils.getInstance().setString(Constans.STICKER, result);
                        intent.setClass(VideoEditActivity.this, StickerActivity.class);
                        startActivityForResult(intent, 10);
                    }

                    @Override
                    public void error(String error) {
                        getBaseHandler().sendEmptyMessage(netError);
                    }
                });
                break;
            case R.id.title_done:
                // Done sends the path under both "path" and "videoPath".
                intent.putExtra("path", videoPath);
                intent.setClass(this, VideoPreViewActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 加载视频封面
     */
    private void loadCover() {
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        // Both caches are skipped so the cover is decoded from the current file after an edit
        // swaps videoPath.
        Glide.with(this).load(Uri.fromFile(new File(videoPath))).apply(options).into(coverImage);
    }

    /**
     * 准备视频资源
     */
    private void prepareVideo() {
        videoView.seekTo(0);
        videoView.setVideoPath(videoPath);
    }

    /**
     * 初始化PlayVideo，监听器
     */
    private void bindListeners() {

        videoView.setOnPreparedListener(mp -> LogUtils.i(TAG, "initListening: "));

        // Cancels the pending progress message and resets the bar; without this, updateProgress
        // would keep rescheduling itself.
        videoView.setOnCompletionListener(mp -> {
            updatePlayIcon(videoView.isPlaying());
            handler.removeMessages(PROGRESSCHANGE);
            seekBar.setProgress(0);
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtils.i(TAG, "开始滑动！");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.i(TAG, "停止滑动！");
                // Progress is a 0-100 percentage: 25 on a 60000 ms video seeks to 15000 ms.
                int msec = (int) (videoDuration * (seekBar.getProgress() / 100.0));
                videoView.seekTo(msec);
                LogUtils.i(TAG, "onProgressChanged: progress=" + seekBar.getProgress() + ", msec=" + msec + ", videoSumTime=" + videoDuration);
            }
        });
    }

    private static final int PROGRESSCHANGE = 2;
    /**
     * Runs on the activity's thread; the PROGRESSCHANGE message drives updateProgress.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESSCHANGE:
                    updateProgress();
                    break;
            }
        }
    };

    /**
     * 更新播放时间进度
     */
    private void updateProgress() {
        if (videoView != null) {
            // Integer percentage of elapsed time: 15000 ms out of 60000 gives 25. videoDuration
            // must be above zero.
            int progress = videoView.getCurrentPosition() * 100 / videoDuration;
            seekBar.setProgress(progress);
            // The loop reschedules itself every 500 ms until the completion listener or onPause
            // removes the pending message.
            handler.sendEmptyMessageDelayed(PROGRESSCHANGE, 500);
        }
    }

    /**
     * 切换播放状态
     */
    private void togglePlay() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
            coverImage.setVisibility(View.GONE);
            // Starts the progress loop that moves the seek bar.
            handler.sendEmptyMessage(PROGRESSCHANGE);
        }

        updatePlayIcon(videoView.isPlaying());
    }

    /**
     * 更新播放图标状态
     */
    private void updatePlayIcon(boolean isPlaying) {
        playButton.setImageResource(isPlaying ? R.mipmap.pause : R.mipmap.bofang);
    }

    /**
     * 贴纸、水印返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100, which StickerActivity sets on success together with "videoPath",
        // replaces the current file. data is read with no null check, so a 100 result must carry
        // an intent.
        if (resultCode == 100) {
            videoPath = data.getStringExtra("videoPath");

            loadCover();
            prepareVideo();
        }
    }

    //============== 生命周期 ================//

    /**
     * 暂停视频播放
     */
    public void onVideoPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            updatePlayIcon(videoView.isPlaying());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The cover is shown again on every resume, until play hides it.
        coverImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and resets the icon, and stops the progress loop;
        // play starts it again.
        onVideoPause();
        handler.removeMessages(PROGRESSCHANGE);
    }

    /**
     * 获取视频时长
     *
     * @param videoPath 视频路径
     * @return 视频时长，单位毫秒
     */
    @SneakyThrows
    public static int getVideoSumTime(String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        // extractMetadata returns null if the duration is absent, and parseInt then throws.
        int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));//毫秒
        mmr.release();
        return duration;
    }
}
