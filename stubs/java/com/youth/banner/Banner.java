/*
 * Stand-in for the Banner library (com.youth.banner): a FrameLayout showing one image through the
 * loader, moving to the next every delay while auto-play runs, reporting the shown position on a
 * click.
 */
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private int delayTime = 2000;
    private int position;//当前显示的位置
    private OnBannerListener listener;

    //自动轮播：显示下一张，再等一个间隔
    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 0) {
                position = (position + 1) % images.size();
                showCurrent();
            }
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (listener != null) {
                listener.OnBannerClick(position);
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        position = 0;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner start() {
        showCurrent();
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(nextTask);
        handler.postDelayed(nextTask, delayTime);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(nextTask);
    }

    private void showCurrent() {
        if (images.size() > 0) {
            imageLoader.displayImage(getContext(), images.get(position), imageView);
        }
    }
}
