/*
 * Previews the video passed in the "path" extra and lets the user lay a picked track over it
 * before saving a copy in the root's /video/ folder. A picked track comes back through
 * onActivityResult, updates the two source labels in onMusicEvent, and then goes to
 * chooseMergeMode. That method either shortens the track with one FFmpeg task and then merges it,
 * or merges the full track. Intermediate files live at fixed paths under /videoWork/, so each new
 * pick overwrites the last result. Saving and the local-music picker both require a logged-in VIP
 * user; other users go to login, a VIP dialog or the payment screen.
 */
package com.garvolin.dzxc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.other.OnCmdFinishedListener;
import com.garvolin.dzxc.utils.BaseSharedPreference;
import com.garvolin.dzxc.utils.FFmpegCommand;
import com.garvolin.dzxc.utils.RunFFmpegCmdTask;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.mylibraryingithub.FileUtils;
import com.garvolin.mylibraryingithub.SpUtils;
import com.garvolin.mylibraryingithub.SystemUtils;
import com.garvolin.mylibraryingithub.ToastUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoPreViewActivity extends BaseActivity{
    JCVideoPlayerStandard player;
    LinearLayout bgMusicLayout;
    LinearLayout addCharLayout;
    View musicVideoPop;
    TextView bgMusicTv;
    TextView localMusicTv;
    ImageView bgMusicIv;
    ImageView localMusicIv;
    private TextView titleTv;
    private TextView titleDone;
    private ImageView titleBack;

    /**
     * Source video taken from the intent; saveData copies it when no music is set, and its
     * duration decides the merge mode.
     */
    private String videoPath;
    /**
     * Fixed output path of the music cut, overwritten on every cut.
     */
    private String cutMusicPath;
    /**
     * Fixed merge output path; saveData copies this file whenever either music path is non-empty.
     */
    private String videoAddMusicPath;
    /**
     * Track currently being merged, from either picker.
     */
    private String musicPath;
    /**
     * Each is set by its own picker result and cleared by onMergeFailed; saveData only checks
     * whether either one is non-empty.
     */
    private String localMusicPath;
    private String bgMusicPath;
    private SpUtils spUtils;

    /**
     * Read in initConfig from videoPath and compared as a raw number against musicDuration, both
     * in the unit getDuring returns.
     */
    private long videoDuration;
    private int musicDuration;


    @Override
    protected int getResId() {
        return R.layout.activity_video_preview;
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        player = findViewById(R.id.jc_video);
        bgMusicLayout = findViewById(R.id.bg_music_layout);
        addCharLayout = findViewById(R.id.add_char_layout);
        musicVideoPop = findViewById(R.id.music_video_pop);
        bgMusicTv = findViewById(R.id.bg_music_tv);
        localMusicTv = findViewById(R.id.bg_music_tv1);
        bgMusicIv = findViewById(R.id.music_iv);
        localMusicIv = findViewById(R.id.music_iv1);

        titleTv = findViewById(R.id.title_tv);
        titleDone = findViewById(R.id.title_done);
        titleBack = findViewById(R.id.title_back);

        bgMusicTv.setOnClickListener(this);
        localMusicTv.setOnClickListener(this);
        bgMusicIv.setOnClickListener(this);
        localMusicIv.setOnClickListener(this);
        titleDone.setOnClickListener(this);
        titleBack.setOnClickListener(this);

    }

    @SuppressLint("NewApi")
    @Override
    protected void initConfig() {
        //初始化时需要将player隐藏
        player.setVisibility(View.INVISIBLE);
        setContext(this);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // Sizes the player to a 3:2 box at full screen width; integer division truncates, so width
        // 1080 gives height 720 and width 1000 gives 666.
        int height = 2 * width / 3;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        player.setLayoutParams(layoutParams);
        titleTv.setVisibility(View.INVISIBLE);
        titleDone.setText("生成");
        bgMusicTv.setText("添加背景音乐");
        localMusicTv.setText("添加本地音乐");
        bgMusicTv.setTextColor(Color.parseColor("#666666"));
        localMusicTv.setTextColor(Color.parseColor("#666666"));
        bgMusicIv.setImageResource(R.mipmap.music_gray);
        localMusicIv.setImageResource(R.mipmap.music_gray);
        player.setVisibility(View.VISIBLE);
        player.resetProgressAndTime();
         // Needs videoPath, which initData reads from the intent, to be set already.
         videoDuration = GeneralUtils.getDuring(videoPath);
        showPreview(videoPath);

    }

    @Override
    public void initData() {
        videoPath = getIntent().getStringExtra("path");
        // The folder must exist before FFmpeg writes cutMusic.mp3 or videoAddmusic.mp4 into it.
        FileUtils.createFolder(FileUtils.getRootPath() + "/videoWork/");
        cutMusicPath = FileUtils.getRootPath() + "/videoWork/cutMusic.mp3";
        videoAddMusicPath = FileUtils.getRootPath() + "/videoWork/videoAddmusic.mp4";
        spUtils = SpUtils.getInstance();
    }

    /**
     * Points the player at the given file, but the thumbnail is always loaded from the videoPath
     * field, so a merged preview shows the source video's first frame as its cover.
     */
    private void showPreview(String videoPath) {
        player.resetProgressAndTime();
        BaseSharedPreference preference = new BaseSharedPreference(this, "VideoFirstImg");
        preference.getString("VideoFirstImg", "");
        player.setUp(videoPath, 0, "");
        player.thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(this).load(this.videoPath).into(player.thumbImageView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bg_music_tv://添加背景音乐
                startActivityForResult(new Intent(this, AddBgMusicActivity.class), 0);
                break;
            case R.id.bg_music_tv1://添加本地音乐
                // Local music is gated twice: a logged-out user goes to login, and a logged-in
                // non-VIP user sees the VIP dialog anchored on musicVideoPop.
                if (UserUtils.logState()) {
                    if (UserUtils.isVip()) {
                        startActivityForResult(new Intent(this, AddLocalMusicActivity.class), 1);
                    } else {
                        showVipDialog(musicVideoPop);
                    }
                } else {
                    GoToLogin();
                }
                break;
            case R.id.title_back:
                finishSelf();
                break;
            case R.id.title_done:
                if (UserUtils.logState()) {
                    if (UserUtils.isVip()) {
                        // One timestamp names the saved file and is passed on, so the success
                        // screen opens the same path that saveData wrote.
                        String currentTime = SystemUtils.getCurrentTime();

                        saveData(currentTime);

                        Intent intent1 = new Intent(this, SaveSuccActivity.class);

                        intent1.putExtra("path", FileUtils.getRootPath() + "/video/" + currentTime + ".mp4");
                        startActivity(intent1);
                    } else {
                        // Non-VIP users pay for a single save, with day "0" and the SINGLEPRICE
                        // preference prefixed by a yuan sign. Request code 102 pairs with result
                        // 103 in onActivityResult, which then saves.
                        Intent intent=new Intent(this,VipPayActivity.class);
                        intent.putExtra("day","0");
                        intent.putExtra("price","￥"+spUtils.getString(Constans.SINGLEPRICE));
                        startActivityForResult(intent,102);
                    }
                }else {
                    GoToLogin();
                }
                break;
        }
    }

    /**
     * Copies the merged file when either music path is set, otherwise the video this screen was
     * given. A failed cut or merge clears both paths, so then the given video is copied.
     */
    public void saveData(String currentTime){
        // Creates the empty target file first, then copies over it.
        FileUtils.createFile(FileUtils.getRootPath() + "/video/", currentTime + ".mp4");
        if ((localMusicPath != null && !localMusicPath.equals("")) || (bgMusicPath != null && !bgMusicPath.equals(""))) {
            FileUtils.copyFile(FileUtils.getRootPath() + "/videoWork/videoAddmusic.mp4",
                    FileUtils.getRootPath() + "/video/" + currentTime + ".mp4");
        } else {
            FileUtils.copyFile(videoPath, FileUtils.getRootPath() + "/video/" + currentTime + ".mp4");
        }
    }

    /**
     * Marks one source red as selected and resets the other to gray, so at most one source shows
     * as chosen. It then stores the track, reads its length (narrowed to int by the cast) and
     * starts a merge.
     */
    public void onMusicEvent(String path, boolean isLocalMusic) {
        if (isLocalMusic) {
            localMusicTv.setText("本地音乐已选择");
            localMusicTv.setTextColor(Color.parseColor("#ff2840"));
            localMusicIv.setImageResource(R.mipmap.music_red);
            bgMusicTv.setText("添加背景音乐");
            bgMusicTv.setTextColor(Color.parseColor("#666666"));
            bgMusicIv.setImageResource(R.mipmap.music_gray);
        } else {
            bgMusicTv.setText("背景音乐已选择");
            bgMusicTv.setTextColor(Color.parseColor("#ff2840"));
            bgMusicIv.setImageResource(R.mipmap.music_red);
            localMusicTv.setText("添加本地音乐");
            localMusicTv.setTextColor(Color.parseColor("#666666"));
            localMusicIv.setImageResource(R.mipmap.music_gray);
        }
        musicPath = path;
        musicDuration = (int) GeneralUtils.getDuring(musicPath);
        //下面这段代码为音乐与视频合成方法
        chooseMergeMode();
    }

    /**
     * 根据音乐与视频长度关系来选择合成方式
     */
    private void chooseMergeMode() {
        // For example, video 10000 with music 15000 takes the cut branch, and video 15000 with
        // music 10000 merges the whole track. Equal values also merge directly, so both the first
        // and last branches end in addMusicToVideo with the full track.
        if (videoDuration > musicDuration) {//音乐比视频短，直接合成
            mergeVideoWithMusic(musicPath, videoDuration);
        } else if (videoDuration < musicDuration) {//将音乐进行截短
            cutMusicToLength(musicPath, videoDuration);
        } else {//音乐与视频长度等长，直接合成
            addMusicToVideo(videoPath, musicPath, videoAddMusicPath);
        }
    }

    /**
     * 将音乐截短
     *
     * @param musicPath    原音乐文件地址
     * @param videoDuration 视频时长，也就是音乐截取的时长
     */
    private void cutMusicToLength(String musicPath, long videoDuration) {
        // Cuts from the start of the track up to the video length, formatted by stampToDate, and
        // writes the result to cutMusicPath.
        String[] musicCutCmd = FFmpegCommand.getMusicCutCmd("00:00:00",
                GeneralUtils.stampToDate(videoDuration), musicPath, cutMusicPath);

        RunFFmpegCmdTask musicCutCmdTask = new RunFFmpegCmdTask(this, musicCutCmd);
        musicCutCmdTask.setOnListener(new OnCmdFinishedListener() {
            @Override
            public void onSuccessfully() {
                // Each callback cancels its own task before acting; on success the cut file, not
                // the original track, is merged.
                musicCutCmdTask.cancel(true);
                addMusicToVideo(videoPath, cutMusicPath, videoAddMusicPath);
            }

            @Override
            public void onFailed() {
                musicCutCmdTask.cancel(true);
                onMergeFailed();
            }
        });
        musicCutCmdTask.execute();
    }

    /**
     * 将当前选择的音乐直接合成到视频中
     *
     * @param musicPath    原音乐文件位置
     * @param videoDuration 视频时长
     */
    private void mergeVideoWithMusic(String musicPath, long videoDuration) {
        // Merges the musicPath field, which onMusicEvent set to the same track that was passed in.
        addMusicToVideo(videoPath, this.musicPath, videoAddMusicPath);
    }

    /**
     * 合成音乐与视频，成功后预览合成结果
     */
    private void addMusicToVideo(String videoPath, String musicPath, String videoAddMusicPath) {
        // Output always goes to videoAddMusicPath and replaces the previous merge; on success that
        // file is loaded into the player.
        String[] videoMusicCmd = FFmpegCommand.getVideoAddMusicCmd(videoPath, musicPath, videoAddMusicPath);
        RunFFmpegCmdTask mergeVideoWithMusicTask = new RunFFmpegCmdTask(this, videoMusicCmd);
        mergeVideoWithMusicTask.setOnListener(new OnCmdFinishedListener() {
            @Override
            public void onSuccessfully() {
                showPreview(videoAddMusicPath);
            }

            @Override
            public void onFailed() {
                onMergeFailed();
            }
        });
        mergeVideoWithMusicTask.execute();
    }

    /**
     * The merge output is missing or an earlier result, so the music choice is dropped and
     * saveData falls back to the given video.
     */
    private void onMergeFailed() {
        localMusicPath = null;
        bgMusicPath = null;
        ToastUtils.toast("音乐合成失败");
    }


    @Override
    public void onPause() {
        super.onPause();
        // Releases this player and every other JCVideoPlayer whenever the screen is paused, so
        // playback stops in the background.
        player.release();
        JCVideoPlayer.releaseAllVideos();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a single-save payment saves the video and opens the success screen, the
        // same as a VIP tap on title_done.
        if(requestCode==102&&resultCode==103){
            String currentTime = SystemUtils.getCurrentTime();

            saveData(currentTime);

            Intent intent1 = new Intent(this, SaveSuccActivity.class);

            intent1.putExtra("path", FileUtils.getRootPath() + "/video/" + currentTime + ".mp4");
            startActivity(intent1);
        }
        // Request code 0 is background music and 1 is local music. Each sets its own path field,
        // leaves the other as it was, and starts a new merge; a null data changes nothing.
        if (data != null) {
            if (requestCode == 0) {
                bgMusicPath = data.getStringExtra("path");
                musicPath = bgMusicPath;
                onMusicEvent(bgMusicPath, false);
            }
            if (requestCode == 1) {
                localMusicPath = data.getStringExtra("path");
                musicPath = localMusicPath;
                onMusicEvent(localMusicPath, true);
            }
        }
    }
}
