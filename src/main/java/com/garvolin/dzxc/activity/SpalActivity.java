/*
 * Shows a grid of sample remote videos with a thumbnail each; tapping one opens VideoPlayActivity
 * with its URL. initData fills a fixed URL list and a placeholder bitmap per URL, then starts one
 * thread per URL to grab a frame with MediaMetadataRetriever. Workers write only into
 * loadedThumbnails, by index and under its lock, and the last one to finish posts message 100.
 * AdapterHandler then copies the results into the list the adapter reads and refreshes it on the
 * main thread. The adapter holds the videoUrls and thumbnails list objects, so those lists are
 * changed in place, never replaced.
 */
package com.garvolin.dzxc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolin.dzxc.R;
import com.garvolin.dzxc.adapter.SpalRecycleAdapter;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.utils.SpaceItemDecoration;
import com.garvolin.mylibraryingithub.LogUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import lombok.SneakyThrows;

public class SpalActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView titleTv;
    private TextView doneTv;
    private ImageView backIv;
    private SpalRecycleAdapter adapter;

    /**
     * Same list instance handed to SpalRecycleAdapter; index i here matches index i in thumbnails.
     */
    private ArrayList<String> videoUrls = new ArrayList<>();
    private ArrayList<Bitmap> thumbnails = new ArrayList<>();
    /**
     * Staging list filled by the worker threads; it is also the lock that guards itself and
     * loadedCount.
     */
    private ArrayList<Bitmap> loadedThumbnails = new ArrayList<>();
    private int loadedCount;//已读完的个数
    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's Looper and handleMessage runs on the UI thread.
     */
    AdapterHandler handler = new AdapterHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_spal;
    }

    @Override
    protected void initView() {
        titleTv = findViewById(R.id.title_tv);
        doneTv = findViewById(R.id.title_done);
        backIv = findViewById(R.id.title_back);
        recyclerView = findViewById(R.id.spal_recycle);
        backIv.setOnClickListener(this);
    }

    @Override
    protected void initConfig() {
        titleTv.setText("更多素材");
        doneTv.setVisibility(View.INVISIBLE);

        // This horizontal manager is replaced by the two-column grid set below; only the last
        // setLayoutManager call takes effect.
        recyclerView.setLayoutManager(new LinearLayoutManager(SpalActivity.this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new SpalRecycleAdapter(videoUrls, thumbnails, SpalActivity.this);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener((view, pos) -> {
            Intent intent = new Intent(SpalActivity.this, VideoPlayActivity.class);
            // The URL is passed as both "filepath" and "filename".
            intent.putExtra("filepath", videoUrls.get(pos));
            intent.putExtra("filename", videoUrls.get(pos));
            startActivity(intent);
        });

        //双列显示
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10, 10));
    }

    @Override
    protected void initData() {
        videoUrls.add("http://res.chuanying520.com/template/c661e62b71364fdb50e240aff66d7368/sce_prevideo.mp4?v=1537858319");
        videoUrls.add("http://res.chuanying520.com/template/0ce99233d9c22d4f279d181eca0b55d4/sce_prevideo.mp4?v=1539757951");
        videoUrls.add("http://res.chuanying520.com/template/f9cb42298168102e828940733234d86e/sce_prevideo.mp4?v=1538097722");
        videoUrls.add("http://res.chuanying520.com/template/ZXQ-180123-2/sce_prevideo.mp4?v=1516695401");
        videoUrls.add("http://res.chuanying520.com/template/wh180528_1/sce_prevideo.mp4?v=1527587144");
        videoUrls.add("http://res.chuanying520.com/template/e42d11c00533777ee4d8c83e01d19ea5/sce_prevideo.mp4?v=1537436418");

        //先设置默认缩略图
        for (int i = 0; i < videoUrls.size(); i++) {
            // One decoded placeholder per URL keeps thumbnails the same size as videoUrls before
            // any frame has loaded.
            thumbnails.add(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        }
        // Staging starts with the same placeholders, so a failed extraction leaves the placeholder
        // at that index.
        loadedThumbnails.addAll(thumbnails);

        //加载视频缩略图,MediaMetadataRetriever操作耗时
        for (int i = 0; i < videoUrls.size(); i++) {
            final int index = i;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 按下标放回（失败时保留默认图），全部读完后只通知一次
                    Bitmap frame = createVideoThumbnail(videoUrls.get(index), MediaStore.Images.Thumbnails.MINI_KIND);
                    synchronized (loadedThumbnails) {
                        if (frame != null) loadedThumbnails.set(index, frame);
                        // The counter is incremented and tested inside the lock, so exactly one
                        // thread sees it reach the list size (6 here) and sends the message.
                        if (++loadedCount == videoUrls.size()) {
                            handler.sendEmptyMessage(100);
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finishSelf();
                break;
        }
    }

    class AdapterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 100 is acted on. Copying on the UI thread keeps the adapter's list from
            // changing while it is being drawn.
            if (msg.what == 100) {
                LogUtils.e("setAdapter");
                thumbnails.clear();
                thumbnails.addAll(loadedThumbnails);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @SneakyThrows
    public Bitmap createVideoThumbnail(String url, int kind) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Network sources go through the overload that takes a header map, here an empty one;
            // anything else is treated as a local path.
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("widevine://")) {
                retriever.setDataSource(url, new Hashtable<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            // A negative time asks the retriever for a representative frame of its own choosing.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // release runs in finally so the retriever's native resources are freed even when
                // extraction fails.
                retriever.release();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }

        if (bitmap == null)
            return null;

        if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int max = Math.max(w, h);
            // MINI_KIND caps the longer side at 512 and keeps the aspect ratio. For example, a
            // 1920x1080 frame gives a scale of 512/1920 ≈ 0.2667 and becomes 512x288, while a
            // frame at most 512 on its longer side is returned as is.
            if (max > 512) {
                float scale = 512f / max;
                int newW = Math.round(scale * w);
                int newH = Math.round(scale * h);
                bitmap = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
            }
        } else if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
            // MICRO_KIND center-crops to a 96x96 square and recycles the full frame; any other
            // kind returns the frame unscaled.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
}
