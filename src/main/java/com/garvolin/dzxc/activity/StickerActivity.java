/*
 * Lets the user pick one sticker from a list configured as JSON in shared preferences, downloading
 * its image on first use, place it over the video, and then burn it into a new video file.
 * getStickerListData builds stickerList and marks entries whose image is already in the sticker
 * folder. A list click either places the local image through setSticker or starts a background
 * download, and DownloadHandler places that sticker when the download is done. The done button
 * passes the single current MultiTouchView to videoAddWater, which renders its scale and rotation
 * into a PNG, maps its screen position to video pixels and runs EpEditor. On success the output
 * path goes back to the caller with result code 100 under "videoPath".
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
import com.garvolin.dzxc.adapter.FodderListAdapter;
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

/**
 * 贴纸编辑页面
 */
public class StickerActivity extends BaseActivity {

    VideoView videoView;//视频
    RecyclerView fodderRecycler;//贴纸列表
    TextView titleText;//标题
    ImageView playButton;//播放按钮
    StickerViewLayout stickerLayout;//贴纸控件容器
    ImageView coverImage;
    private String videoPath;//接收传入的视频路径

    /**
     * Entries parsed from the stored JSON; their download flags are set from the files already on
     * disk.
     */
    private List<Resp.ListBean> stickerList;//贴纸列表
    /**
     * Copy of stickerList handed to the adapter; DownloadHandler reads paths from it using the
     * same index the adapter reports.
     */
    private List<Resp.ListBean> fodderItems;//素材列表
    private FodderListAdapter fodderAdapter;//素材列表适配器
    /**
     * The one sticker currently placed; replaced on each setSticker call and read by the done
     * button, so it stays null until a sticker has been chosen.
     */
    private MultiTouchView stickerView;//贴纸视图
    /**
     * Created during field initialisation, so it is bound to the activity's thread and download
     * results are handled there.
     */
    DownloadHandler downloadHandler = new DownloadHandler();//下载Handler
    /**
     * Assigned by showLoading and closed through dismissHandler, so it exists only after
     * showLoading has run.
     */
    private MyCustomPopupWindow loadingPopup;

    @Override
    protected int getResId() {
        return R.layout.activity_sticker;
    }

    @Override
    protected void initView() {
        setContext(this);
        videoView = findViewById(R.id.videoView);
        fodderRecycler = findViewById(R.id.rv_water);
        titleText = findViewById(R.id.title_tv);
        playButton = findViewById(R.id.iv_play);
        coverImage = findViewById(R.id.iv_video);
        stickerLayout = findViewById(R.id.sticker_layout);
        playButton.setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_done).setOnClickListener(this);
    }

    @Override
    protected void initConfig() {
        titleText.setText("贴纸");
        // The caller passes the source video under "videoPath", the same key this screen uses for
        // its result.
        videoPath = getIntent().getStringExtra("videoPath");
        videoView.setVideoPath(videoPath);
        initFodderList();//初始化列表
        bindVideoListeners();
        // Memory and disk caching are off so the cover frame is read from the file at videoPath
        // each time.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(getActivity()).load(Uri.fromFile(new File(videoPath))).apply(options).into(coverImage);
    }

    @Override
    protected void initData() {
        getStickerListData();//获取配置的贴纸列表数据
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                togglePlay();
                break;
            case R.id.title_back:
                finishSelf();
                break;
            case R.id.title_done:
                // Needs stickerView to be set, which only setSticker does, so a sticker must have
                // been placed first.
                if (stickerView == null) {
                    ToastUtils.toast("请先选择贴纸");
                    break;
                }
                videoAddWater(stickerView, videoPath);
                break;
            default:
                break;
        }
    }

    /**
     * Another export path: it overlays the rendered sticker PNG with the overlay filter's default
     * top-left position and writes to a fixed temp file, so each run replaces the previous
     * videoTurn.mp4.
     */
    public void videoTurn(String videoPath) {
        Bitmap bitmap = createBitmap(BitmapFactory.decodeFile(stickerView.getImgPath()), stickerView.getImageScale(), stickerView.getImageDegree());
        FileUtils.createFolder(FileUtils.getRootPath() + "/fodder/");
        FileUtils.createFolder(FileUtils.getRootPath() + "/temp/");
        String fodderPath = FileUtils.getRootPath() + "/fodder/" + SystemUtils.getCurrentTime() + ".png";
        String outPath = FileUtils.getRootPath() + "/temp/videoTurn.mp4";
        BitmapUtils.saveBitmap(bitmap, fodderPath);
        String cmd = "-i " + videoPath + " -i " + fodderPath + " -max_muxing_queue_size 1024 -filter_complex overlay " + outPath;
        LogUtils.e("path  " + videoPath);
        LogUtils.e("fodderPath  " + fodderPath);
        LogUtils.e("outPath  " + outPath);
        EpEditor.execCmd(cmd, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                LogUtils.e("onSuccess ");
                dismissHandler.sendEmptyMessage(1);
                Intent intent = new Intent();
                intent.putExtra("videoPath", outPath);
                // Result code 100 is the value VideoEditActivity.onActivityResult checks before it
                // reads "videoPath".
                setResult(100, intent);
                finish();
            }

            @Override
            public void onFailure() {
                LogUtils.e("onSuccess ");
            }

            @Override
            public void onProgress(float progress) {

            }
        });

    }

    /**
     * 获取下载贴纸的本地路径
     */
    private String getSavedStickerPath(String imgurl) {
        FileUtils.createFolder(FileUtils.getRootPath() + "/sticker/");
        // lastIndexOf keeps the leading slash, so for ".../a/b.png" imgName is "/b.png" and the
        // result is root + "/sticker/b.png"; a URL with no slash makes substring(-1) throw.
        String imgName = imgurl.substring(imgurl.lastIndexOf("/"));
        return FileUtils.getRootPath() + "/sticker" + imgName;
    }

    /**
     * 下载贴纸图片
     *
     * @param imgurl      图片路径
     * @param path        图片本地保存路径
     * @param materIndex  素材在列表中的位置
     */
    private void downloadSticker(final String imgurl, final String path, final int materIndex) {
        // Runs the blocking download off the main thread; completion comes back through
        // downloadHandler with materIndex. The path given here is the sticker folder, not the file
        // path that getSavedStickerPath builds.
        new Thread(() -> FileUtils.downloadImg(imgurl, path, downloadHandler, materIndex)).start();
    }

    /**
     * 获取配置的贴纸列表数据
     */
    public void getStickerListData() {
        SpUtils spUtils = SpUtils.getInstance();
        stickerList = new ArrayList<>();
        JSONArray jsonArray;
        try {
            // Reads the response that VideoEditActivity stored under Constans.STICKER before
            // starting this screen; each element of its "list" array becomes a ListBean through
            // Gson.
            jsonArray = new JSONObject(spUtils.getString(Constans.STICKER)).getJSONArray("list");
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                Resp.ListBean listBean = gson.fromJson(jsonArray.get(i).toString(), Resp.ListBean.class);
                stickerList.add(listBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (stickerList.size() > 0) {
            for (int i = 0; i < stickerList.size(); i++) {
                String imgPath = stickerList.get(i).getMaterialPath();
                // Builds the same path as getSavedStickerPath so an image downloaded earlier is
                // recognised and not fetched again.
                String imgName = imgPath.substring(imgPath.lastIndexOf("/"));
                String savePath = FileUtils.getRootPath() + "/sticker" + imgName;
                File file = new File(savePath);
                if (file.exists()) {
                    stickerList.get(i).setDownload(true);
                }
            }
        }
    }

    /**
     * 贴纸缩放和旋转根据角度动态生成水印图片
     *
     * @param src    资源文件的bitmap
     * @param scale  缩放系数
     * @param degree 旋转角度
     */
    public Bitmap createBitmap(Bitmap src, float scale, float degree) {
        // src is null when BitmapFactory cannot decode the file, and callers then get null too.
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Matrix m = new Matrix();
        // Scale is applied before rotation, and createBitmap shifts the result so the rotated
        // bounds start at 0,0: a 100x50 image at scale 2 and 90 degrees becomes a 200x100 image,
        // then a 100x200 bitmap.
        m.postScale(scale, scale);  //长和宽放大缩小的比例
        m.postRotate(degree);
        Bitmap resizeBmp = Bitmap.createBitmap(src, 0, 0, w, h, m, true);
        resizeBmp.setHasAlpha(true);
        // createBitmap can return src itself when the matrix changes nothing, so src is recycled
        // only when a new bitmap was made.
        if (!resizeBmp.equals(src)) {
            src.recycle();
        }
        return resizeBmp;
    }

    /**
     * 获取视频的宽高
     */
    @SneakyThrows
    public int[] getVideoWidthAndHeight(String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        // extractMetadata returns null when the key is absent, and parseInt then throws
        // NumberFormatException.
        int width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));//宽，像素
        int height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));//高，像素
        String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);//视频的角度
        // Trace: for a 1920x1080 file whose rotation is neither "90" nor "270", the values swap to
        // 1080 and 1920 and the method returns {1920, 1080}; with a quarter turn there is no swap
        // and it returns {1080, 1920}. videoAddWater reads index 0 as the width.
        if (!"90".equals(rotation) && !"270".equals(rotation)) {
            int temp = width;
            width = height;
            height = temp;
        }
        mmr.release();
        return new int[]{height, width};
    }

    public int getXScreenpx(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 视频加水印
     *
     * @param stickerView 贴纸
     * @param videoPath   视频路径
     */
    public void videoAddWater(MultiTouchView stickerView, String videoPath) {

        // Renders the sticker with the scale and rotation reported by stickerView, so this
        // bitmap's size is the size drawn on screen.
        Bitmap stickerBitmap = createBitmap(BitmapFactory.decodeFile(stickerView.getImgPath()), stickerView.getImageScale(), stickerView.getImageDegree());

        String fodderPath = FileUtils.getRootPath() + "/fodder/" + SystemUtils.getCurrentTime() + ".png";//生成的贴纸图片
        BitmapUtils.saveBitmap(stickerBitmap, fodderPath);

        int[] size = getVideoWidthAndHeight(videoPath);//视频的宽高
        int xScreenpx = getXScreenpx(getActivity());//屏幕宽度

        final int videoWidth = size[0];
        final int videoheight = size[1];
        // The code treats the video preview as 280dp tall; this height sets the ratio between
        // screen and video pixels.
        int viewHeight = DensityUtil.dip2px(getActivity(), 280.0F);
        int stickerWidth = stickerBitmap.getWidth();
        int stickerHeight = stickerBitmap.getHeight();

        float[] point = stickerView.getpoint();
        // getpoint gives the sticker's centre on screen; subtracting half the bitmap size gives
        // its top-left corner.
        int x = (int) (point[0] - (double) stickerWidth / 2);
        int y = (int) (point[1] - (double) stickerHeight / 2);

        // videoToScreen converts video pixels to screen pixels and screenToVideo does the reverse,
        // both based on height alone. Example: a 720x1280 video with 280dp at 840px gives
        // videoToScreen = 0.65625 and screenToVideo ≈ 1.524.
        float videoToScreen = (float) viewHeight / videoheight;
        float screenToVideo = (float) videoheight / viewHeight;
        // For portrait video the frame is narrower than the screen and centred, so x is shifted by
        // the side margin. Continuing the example on a 1080px screen: width = 472 and onWidth =
        // 304, so x = 400 becomes 96. An x left of the margin snaps to 0, and an x past the
        // frame's right edge (onWidth + width) becomes width - stickerWidth - 1.
        if (videoheight >= videoWidth) {//视频是竖版
            int width = (int) (videoWidth * videoToScreen);
            int onWidth = (xScreenpx - width) / 2;
            if (x >= onWidth && x <= onWidth + width) {
                x -= onWidth;
            } else if (x < onWidth) {
                x = 0;
            } else if (x > onWidth + width) {
                x = width - stickerWidth - 1;
            }
        }
        // Converts to video pixels: x = 96 becomes 146 with screenToVideo ≈ 1.524. Landscape
        // videos skip the margin step and are only scaled.
        x = (int) (x * screenToVideo);
        y = (int) (y * screenToVideo);

        // Positions are clamped to at least 1, so a sticker dragged past the top or left edge ends
        // up at the corner.
        x = x < 1 ? 1 : x;
        y = y < 1 ? 1 : y;
        // EpDraw gets the bitmap size scaled by screenToVideo, so the PNG covers the same share of
        // the frame as it did on screen.
        int width = (int) (stickerWidth * screenToVideo);
        int height = (int) (stickerHeight * screenToVideo);
        showLoading();
        EpVideo epVideo = new EpVideo(videoPath);
        epVideo.addDraw(new EpDraw(fodderPath, x, y, width, height, false));
        String outPath = FileUtils.getRootPath() + "/temp/" + SystemUtils.getCurrentTime() + ".mp4";
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(outPath);
        // Output width is rounded down to a multiple of 32 and height to an even number: width 720
        // becomes 704, and height 1279 becomes 1278.
        if (videoWidth % 32 != 0) {
            outputOption.setWidth(videoWidth / 32 * 32);
        } else {
            outputOption.setWidth(videoWidth);
        }
        if (videoheight % 2 != 0) {
            outputOption.setHeight((videoheight / 2) * 2);
        } else {
            outputOption.setHeight(videoheight);
        }
        EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                dismissHandler.sendEmptyMessage(1);
                Intent intent = new Intent();
                intent.putExtra("videoPath", outPath);
                setResult(100, intent);
                finish();
            }

            @Override
            public void onFailure() {
                // On failure only the popup closes; the screen stays open and no result is set.
                dismissHandler.sendEmptyMessage(1);
            }

            @Override
            public void onProgress(float progress) {
                //这里获取处理进度
            }
        });
    }

    /**
     * The editor callbacks post here so the popup is dismissed on the thread that created the
     * activity; msg.what is ignored.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingPopup.dismiss();
        }
    };

    private void showLoading() {

        View contentView = MyCustomPopupWindow.inflateView(getActivity(), R.layout.dialog_loading);
        ImageView iv_loading = contentView.findViewById(R.id.iv_loading);
        Glide.with(getActivity()).load(R.mipmap.loading).into(iv_loading);
        TextView tv_hint = contentView.findViewById(R.id.tv_hint);
        tv_hint.setText("视频处理中...");

        // A new popup is built on every call; loadingPopup keeps only the latest one, and that is
        // the one dismissHandler closes.
        loadingPopup = MyCustomPopupWindow.builder()
                .contentView(contentView)
                .customListener(view -> {
                })
                .activity(getActivity())
                .gravity(Gravity.CENTER)
                .isWrapHeight(true)
                .isWrapWidth(true)
                .build();
        loadingPopup.show(0.5f);//变暗因子，0~1，数值越小越暗

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 绑定视频播放、完成监听
     */
    private void bindVideoListeners() {
        videoView.setOnPreparedListener(mp -> { });
        // When playback ends isPlaying is false, so the icon goes back to the play image.
        videoView.setOnCompletionListener(mp -> updatePlayIcon(videoView.isPlaying()));
    }

    /**
     * 切换播放状态
     */
    private void togglePlay() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
            // Within this activity the cover is only ever hidden, never shown again, once playback
            // starts.
            coverImage.setVisibility(View.GONE);
        }

        // Reads isPlaying after the call instead of flipping a flag, so the icon follows
        // VideoView's real state.
        updatePlayIcon(videoView.isPlaying());
    }

    /**
     * 更新播放图标状态
     */
    private void updatePlayIcon(boolean isPlaying) {
        playButton.setImageResource(isPlaying ? R.mipmap.pause : R.mipmap.bofang);
    }

    public void onVideoPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * 初始化贴纸列表
     */
    private void initFodderList() {
        fodderRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fodderItems = new ArrayList<>();
        // Copies stickerList at this moment, so stickerList must be non-null here, and later
        // changes to it do not reach the adapter.
        fodderItems.addAll(stickerList);
        fodderAdapter = new FodderListAdapter(fodderItems, this);
        fodderAdapter.setOnItemClickListener((view, mDatas, materIndex) -> {
            Resp.ListBean info = mDatas.get(materIndex);
            String imgUrl = info.getMaterialPath();
            // Downloaded stickers are placed at once from the local file; others are downloaded
            // first and then placed by DownloadHandler.
            if (info.isDownload()) {
                setSticker(getSavedStickerPath(imgUrl));
            } else {
                downloadSticker(imgUrl, FileUtils.getRootPath() + "/sticker/", materIndex);
            }
        });
        fodderRecycler.setAdapter(fodderAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 8);
        // This 8-column grid replaces the horizontal manager set above, so the list ends up as a
        // grid.
        fodderRecycler.setLayoutManager(gridLayoutManager);
        fodderRecycler.addItemDecoration(new SpaceItemDecoration(0, 0));
    }

    /**
     * 处理下载贴纸
     */
    class DownloadHandler extends Handler {
        public DownloadHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The list position arrives in arg2. It indexes both the adapter's list and
            // fodderItems, which must hold the same items in the same order.
            int materIndex = msg.arg2;
            fodderAdapter.getInfos().get(materIndex).setDownload(true);
            setSticker(getSavedStickerPath(fodderItems.get(materIndex).getMaterialPath()));//设置贴纸
            // Redraws every row so the item now shows as downloaded.
            fodderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置贴纸
     */
    public void setSticker(String path) {

        // Only one sticker is kept: old views are removed and stickerView points to the new one,
        // which videoAddWater will export.
        stickerLayout.removeAllViews();
        stickerView = new MultiTouchView(this, path);
        try (FileInputStream in = new FileInputStream(path)) {
            // If the file is missing the view is still added, but with no bitmap.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            stickerView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        RelativeLayout.LayoutParams layoutPar = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutPar.setMargins(0, 0, 0, 0);
        stickerLayout.addView(stickerView, layoutPar);
    }

    public Activity getActivity() {
        return this;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        finishSelf();//关闭页面
    }
}
