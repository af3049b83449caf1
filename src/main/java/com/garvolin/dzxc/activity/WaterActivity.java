/*
 * Lets the user pick a watermark image from a list stored in preferences, place it over a video
 * preview, and burn it into a new video file. getWaterListData parses the stored JSON and flags
 * entries whose file exists locally. setupRecyclerView shows those entries, and tapping one opens
 * WaterEditActivity. A result with code 100 turns the returned image path into a MultiTouchView
 * centered in stickerLayout. The done button then runs videoAddWater, which maps the sticker's
 * on-screen position into video pixels, hands the work to EpEditor, and returns the output path to
 * the caller with result code 100.
 */
package com.garvolin.dzxc.activity;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils;
import com.xinlan.imageeditlibrary.editimage.utils.DensityUtil;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.adapter.WaterAdapter;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.bean.Resp;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.other.MyCustomPopupWindow;
import com.garvolin.dzxc.utils.SpaceItemDecoration;
import com.garvolin.dzxc.view.MultiTouchView;
import com.garvolin.dzxc.view.StickerViewLayout;
import com.garvolin.mylibraryingithub.FileUtils;
import com.garvolin.mylibraryingithub.LogUtils;
import com.garvolin.mylibraryingithub.SpUtils;
import com.garvolin.mylibraryingithub.SystemUtils;
import com.garvolin.mylibraryingithub.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterActivity extends BaseActivity{

    RecyclerView waterRecyclerView;
    VideoView videoView;
    ImageView playButton;
    ImageView videoCoverView;
    TextView titleView;
    StickerViewLayout stickerLayout;

    /**
     * waterList holds everything parsed from preferences; adapterList is the adapter's own copy,
     * and the item click handler indexes into it by position.
     */
    private ArrayList<Resp.ListBean> waterList;
    private List<Resp.ListBean> adapterList;
    private MyCustomPopupWindow loadingPopupWindow;
    private WaterAdapter waterAdapter;
    private String videoPath,waterPath;
    /**
     * Stays null until a watermark comes back from WaterEditActivity; the done branch of onClick
     * relies on that null check.
     */
    private MultiTouchView multiTouchView;

    @Override
    protected int getResId() {
        return R.layout.activity_water;
    }

    @Override
    protected void initView() {
        // Back, done and play all route to this activity's onClick, which tells them apart by view
        // id.
        titleView = findViewById(R.id.title_tv);
        waterRecyclerView = findViewById(R.id.rv_water);
        videoView = findViewById(R.id.videoView);
        playButton = findViewById(R.id.iv_play);
        videoCoverView = findViewById(R.id.iv_video);
        stickerLayout = findViewById(R.id.sticker_layout);

        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_done).setOnClickListener(this);
        playButton.setOnClickListener(this);

    }

    @Override
    protected void initConfig() {
        // Reads waterList and videoPath, so getWaterListData and the videoPath extra from initData
        // must already have run or setupRecyclerView and setVideoPath get nothing.
        titleView.setText("选择水印");
        setupRecyclerView();
        // 加载视频路径
        videoView.setVideoPath(videoPath);
        // With memory and disk caching turned off, Glide decodes the cover frame from the video
        // file every time rather than reusing an older image.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(this).load(Uri.fromFile(new File(videoPath))).apply(options).into(videoCoverView);
        // 设置监听器
        setupVideoListeners();
    }

    @Override
    protected void initData() {
        videoPath = getIntent().getStringExtra("videoPath");
        getWaterListData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                togglePlayback();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_done:
                // Nothing to burn in until a watermark has been picked.
                if (multiTouchView == null) {
                    ToastUtils.toast("请先选择水印");
                    break;
                }
                videoAddWater(multiTouchView,videoPath);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground, for example after WaterEditActivity closes, brings the
        // cover back over the video; togglePlayback hides it again once playback starts.
        videoCoverView.setVisibility(View.VISIBLE);
    }

    private void setupVideoListeners() {
        videoView.setOnPreparedListener(mp -> {
        });

        // 视频播放完成时更新播放按钮
        videoView.setOnCompletionListener(mp -> updatePlayButton(videoView.isPlaying()));
    }

    private void setupRecyclerView() {
        // This horizontal manager is replaced by the 4-column grid set further down, so the grid
        // is what takes effect.
        waterRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapterList = new ArrayList<>();
        adapterList.addAll(waterList);
        waterAdapter = new WaterAdapter(adapterList, this);
        waterAdapter.setOnItemClickListener((view, data, position) -> {
            Resp.ListBean listBean = adapterList.get(position);
            Intent intent = new Intent(this, WaterEditActivity.class);
            intent.putExtra("materialPath", listBean.getMaterialPath());
            intent.putExtra("materialNoTextPath", listBean.getMaterialNoTextPath());
            // Request code 100; onActivityResult checks only the result code, which must also be
            // 100.
            startActivityForResult(intent, 100);
        });
        waterRecyclerView.setAdapter(waterAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        waterRecyclerView.setLayoutManager(gridLayoutManager);
        waterRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0));
    }

    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
            videoCoverView.setVisibility(View.GONE);
        }
        // The icon is chosen from the state after start or pause, not from the state before it.
        updatePlayButton(videoView.isPlaying());
    }

    private void updatePlayButton(boolean isPlaying) {
        playButton.setImageResource(isPlaying ? R.mipmap.pause : R.mipmap.bofang);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //子activity通过setResult传递过来的值
        if (resultCode == 100) {
            waterPath = data.getStringExtra("waterPath");
            int centerX = (videoView.getLeft() + videoView.getRight()) / 2;
            int centerY = (videoView.getTop() + videoView.getBottom()) / 2;
            LogUtils.i(TAG, "1centerX=" + centerX + "  centerY=" + centerY);
            stickerLayout.removeAllViews();
            multiTouchView = new MultiTouchView(this, waterPath);
            try (FileInputStream in = new FileInputStream(waterPath)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                multiTouchView.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            multiTouchView.setLayoutParams(lp);
            stickerLayout.addView(multiTouchView);
        }
    }

    /**
     * Scales first and then rotates, with filtering, in one Bitmap.createBitmap pass. For example,
     * a 200x100 source at scale 0.5 and 90 degrees gives 50x100. The source is recycled only when
     * a different bitmap came back, so the caller must not touch src afterward in that case.
     */
    public Bitmap createBitmap(Bitmap src, float scale,float degrees) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例
        matrix.postRotate(degrees);
        Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
        bitmap.setHasAlpha(true);
        if (!bitmap.equals(src)) {
            src.recycle();
        }
        return bitmap;
    }

    /**
     * SneakyThrows lets checked exceptions from the retriever escape without being declared.
     * parseInt needs the width and height metadata to be present. For example, 1920x1080 tagged
     * with rotation 90 returns {1080, 1920}.
     */
    @SneakyThrows
    public int[] getVideoWidthAndHeight(String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        int videoWidth = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int videoHeight = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int w, h;
        // A quarter turn either way (90 or 270) shows the frame with its sides swapped.
        String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if ("90".equals(rotation) || "270".equals(rotation)) {
            w = videoHeight;
            h = videoWidth;
        } else {
            w = videoWidth;
            h = videoHeight;
        }
        mmr.release();
        return new int[]{w, h};
    }

    public int getXScreenpx(Activity activity) {
        DisplayMetrics  dm = new DisplayMetrics ();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Physical pixel width of the default display, used as the preview's full width.
        return dm.widthPixels;
    }

    public void videoAddWater(MultiTouchView multiTouchView, String videoPath) {
        // Renders the watermark at the scale and rotation the user gave it on screen, so the PNG
        // written below matches what they saw.
        Bitmap waterBitmap = createBitmap(BitmapFactory.decodeFile(multiTouchView.getImgPath()), multiTouchView.getImageScale(), multiTouchView.getImageDegree());
        FileUtils.createFolder(FileUtils.getRootPath() + "/fodder/");
        FileUtils.createFolder(FileUtils.getRootPath() + "/temp/");
        String fodderPath = FileUtils.getRootPath() + "/fodder/" + SystemUtils.getCurrentTime() + ".png";
        BitmapUtils.saveBitmap(waterBitmap, fodderPath);
        int [] originWH = getVideoWidthAndHeight(videoPath);
        //1.获取水印对于屏幕坐标
        //2.获取视频宽度与屏幕宽度比值，除去视频黑边
        //3.计算水印在视频中的位置
        int screenpx = getXScreenpx(this);
        int videoW = originWH[0];
        int videoH = originWH[1];
        //1.获取水印对于屏幕坐标
        int previewHeight = DensityUtil.dip2px(this, 280);
        int bitmapW = waterBitmap.getWidth();
        int bitmapH = waterBitmap.getHeight();
        float[] point = multiTouchView.getpoint();
        // getpoint is treated as the sticker's center, so half the bitmap size is subtracted to
        // get its top-left corner. For example, point (540, 400) with a 200x100 bitmap gives (440,
        // 350).
        int x = (int) (point[0] - bitmapW / 2.0);
        int y = (int) (point[1] - bitmapH / 2.0);
        //2.获取视频宽度与屏幕宽度比值，除去视频黑边
        float videoToScreen = (float) previewHeight / videoH;
        float screenToVideo = (float) videoH / previewHeight;
        // For portrait or square video, the fitted image is narrower than the screen, with equal
        // bars on each side. With videoW 1080 and screen 1080, videoViewW is 472 and blackW is
        // 304, so x = 440 becomes 136. Positions left of the image snap to 0 and positions to the
        // right snap to the right edge. Landscape video gets no x adjustment.
        if (videoH >= videoW) {
            // 纵向／正方形视频
            int videoViewW = (int) (videoW * videoToScreen);
            int blackW = (screenpx - videoViewW) / 2;
            if (x >= blackW && x <= blackW + videoViewW) {
                //x值在X_left和X_right之间
                x -= blackW;
            } else if (x < blackW) {
                //放到了视频最左边
                x = 0;
            } else if (x > blackW + videoViewW) {
                //放到了视频最右边
                x = videoViewW - bitmapW - 1;
            }
        }
        // Both axes use screenToVideo, because the preview height is the side that matches the
        // video height. For example, x = 100 becomes 152 at a ratio of about 1.524.
        x *= screenToVideo;
        y *= screenToVideo;
        // Coordinates are clamped to at least 1 after scaling.
        x = x < 1 ? 1 : x;
        y = y < 1 ? 1 : y;
        // The watermark's size is scaled into video pixels with the same ratio as its position.
        bitmapW = (int) (bitmapW * screenToVideo);
        bitmapH = (int) (bitmapH * screenToVideo);
        showLoadingPopup();
        EpVideo epVideo = new EpVideo(videoPath);
        //设置Logo的路径，位置，宽度，高度
        epVideo.addDraw(new EpDraw(fodderPath, x, y, bitmapW, bitmapH, false));
        String outPutPath = FileUtils.getRootPath() + "/temp/" + SystemUtils.getCurrentTime() + ".mp4";
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(outPutPath);
        // Width is rounded down to a multiple of 32 and height to an even number. For example,
        // 1080 becomes 1056 and 1921 becomes 1920. The overlay position was computed on the
        // unrounded size.
        int newVideoW = videoW % 32 == 0 ? videoW : (videoW / 32 * 32);
        int newVideoH = videoH % 2 == 0 ? videoH : (videoH / 2 * 2);
        outputOption.setHeight(newVideoH);
        outputOption.setWidth(newVideoW);

        // Both success and failure post to dismissHandler so the loading popup closes. Success
        // also returns outPutPath under "videoPath" with result code 100 and finishes. Progress is
        // ignored.
        EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                dismissHandler.sendEmptyMessage(1);
                Intent intent = new Intent();
                intent.putExtra("videoPath",outPutPath);
                WaterActivity.this.setResult(100, intent);
                WaterActivity.this.finish();
            }

            @Override
            public void onFailure() {
                dismissHandler.sendEmptyMessage(1);
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }

    private void showLoadingPopup() {
        View loadingView = MyCustomPopupWindow.inflateView(WaterActivity.this, R.layout.dialog_loading);
        ImageView iv_loading = loadingView.findViewById(R.id.iv_loading);
        Glide.with(this).load(R.mipmap.loading).into(iv_loading);
        TextView tv_hint = loadingView.findViewById(R.id.tv_hint);
        tv_hint.setText("视频处理中...");
        // The popup is stored in the field so dismissHandler can close it later; showLoadingPopup
        // must run before any message reaches the handler.
        loadingPopupWindow = MyCustomPopupWindow.builder()
                .contentView(loadingView)
                .customListener(contentView1 -> {

                })
                .activity(WaterActivity.this)
                .gravity(Gravity.CENTER)
                .isWrapHeight(true)
                .isWrapWidth(true)
                .build();
        loadingPopupWindow.show(0.5f);
    }
    /**
     * Created without an explicit Looper, so it runs on the thread that built the activity. Any
     * message, whatever its what value, dismisses the popup.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingPopupWindow.dismiss();
        }
    };

    /**
     * Expects the preference string under Constans.WATER to be an object with a "list" array, each
     * element mapped to Resp.ListBean by Gson. A JSONException keeps whatever entries were added
     * before it, possibly none.
     */
    public void getWaterListData() {
        SpUtils spUtils = SpUtils.getInstance();
        waterList = new ArrayList<>();
        // 1. 解析 JSON 数组
        try {
            JSONObject jsonObject = new JSONObject(spUtils.getString(Constans.WATER));
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            // 2. 遍历数组并添加到列表
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                Resp.ListBean listBean = gson.fromJson(jsonArray.get(i).toString(),Resp.ListBean.class);
                waterList.add(listBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Check if the material is downloaded
        if (waterList.size()>0){
            for (int i = 0; i < waterList.size(); i++) {
                String materialPath = waterList.get(i).getMaterialPath();
                // The substring keeps the leading slash, so a materialPath ending in "/w/a.png" is
                // looked up as the root path plus "/water/a.png"; if that file exists, the entry
                // is marked as downloaded.
                String waterNamePath = FileUtils.getRootPath() + "/water" + materialPath.substring(materialPath.lastIndexOf("/"));
                File waterFile = new File(waterNamePath);
                if (waterFile.exists()){
                    waterList.get(i).setDownload(true);
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
