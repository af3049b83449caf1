/*
 * Home screen fragment that shows a rotating banner and sends each button tap to an image picker,
 * a network fetch, or another screen. initData reads banner entries from a local store into
 * bannerBeans and builds bannerPaths from them in the same order. initConfig then shows the banner
 * only if bannerBeans is non-empty, so initData has to fill the list before initConfig runs. The
 * two "fetch then open" buttons save the HTTP response before starting the next screen. onStart
 * and onStop start and stop auto-play.
 */
package com.garvolin.dzxc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.youth.banner.Banner;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.activity.ChooseModelActivity;
import com.garvolin.dzxc.activity.MoreMatterActivity;
import com.garvolin.dzxc.activity.SpalActivity;
import com.garvolin.dzxc.base.BaseFragment;
import com.garvolin.dzxc.bean.HomeBannerBean;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.utils.GlideImageLoader;
import com.garvolin.mylibraryingithub.HttpUtils;
import com.garvolin.mylibraryingithub.SaveAndGetUtils;
import com.garvolin.mylibraryingithub.SpUtils;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {

    private View cropGalleryButton;
    private View photoGalleryButton;
    private View moreMatterButton;
    private View modelButton;
    private View videoButton;
    private Banner banner;
    private ImageView testImage;
    /**
     * bannerBeans and bannerPaths are parallel lists: bannerPaths.get(i) is the file path of
     * bannerBeans.get(i), so a banner position maps back to its entry.
     */
    private ArrayList<HomeBannerBean> bannerBeans = new ArrayList<>();
    private ArrayList<String> bannerPaths = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hands the host activity to the base class before delegating view creation to it.
        super.setContext(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected int getResId() {
        return R.layout.fragment_home;
    }


    @Override
    protected void initView(View rootView) {
        cropGalleryButton = rootView.findViewById(R.id.home_yyxc);
        modelButton = rootView.findViewById(R.id.home_zppz);
        photoGalleryButton = rootView.findViewById(R.id.home_mtpj);
        moreMatterButton = rootView.findViewById(R.id.home_gdsc);
        videoButton = rootView.findViewById(R.id.home_spal);
        cropGalleryButton.setOnClickListener(this);
        modelButton.setOnClickListener(this);
        photoGalleryButton.setOnClickListener(this);
        moreMatterButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        banner = rootView.findViewById(R.id.home_banner);
        testImage = rootView.findViewById(R.id.home_test);
    }

    @Override
    protected void initConfig() {
        // With no stored entries, for example when createDB failed in initData, the banner is GONE
        // and no loader or listener is set.
        if (bannerBeans.size()>0) {
            banner.setVisibility(View.VISIBLE);
            banner.setImageLoader(new GlideImageLoader());
            //设置图片集合
            banner.setImages(bannerPaths);
            //设置轮播时间
            banner.setDelayTime(2000);
            //开始轮播
            banner.start();
            // The position indexes bannerBeans directly, which is only right because bannerPaths
            // was built in the same order; tapping slide 2 opens bannerBeans.get(2).getSrc().
            banner.setOnBannerListener(position -> {
                openUrlByBrowser(bannerBeans.get(position).getSrc());
            });
        } else {
            banner.setVisibility(View.GONE);
        }


    }

    @Override
    protected void initData() {
        SaveAndGetUtils instance = SaveAndGetUtils.getInstance();
        // Entries are read only when createDB returns true; otherwise the list stays empty and
        // initConfig hides the banner.
        if (instance.createDB(Constans.DB_BANNER)) {
            bannerBeans.addAll(instance.getAllData(HomeBannerBean.class));
        }

        // Adds one path per entry in list order, so both lists end up the same length.
        for (int i = 0; i < bannerBeans.size(); i++) {
            bannerPaths.add(bannerBeans.get(i).getFile_path());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Multi-select of 3 to 30 images with cropping that starts at 4:3 but can be dragged
            // freely; the picker is created on the activity, so results come back to it under
            // request code 102.
            case R.id.home_yyxc:
                // 多图选择
                PictureSelector.create(getActivity())
                        .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(30)// 最大图片选择数量
                        .minSelectNum(3)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .enableCrop(true)// 是否裁剪
                        .withAspectRatio(4, 3)
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .rotateEnabled(true) // 裁剪是否可旋转图片
                        .scaleEnabled(true)// 裁剪是否可放大缩小图片
                        .forResult(102);//结果回调onActivityResult code
                break;
            // Multi-select of 2 to 9 images with no cropping, returned under request code 101 so
            // the receiver can tell it apart from the crop flow.
            case R.id.home_mtpj:
                // 多图选择
                PictureSelector.create(getActivity())
                        .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(9)// 最大图片选择数量
                        .minSelectNum(2)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .forResult(101);//结果回调onActivityResult code
                break;
            case R.id.home_zppz:
                // The model data is saved under MODELDATAPZ before ChooseModelActivity starts, so
                // that screen can read it; on error, or when the fragment was detached before the
                // answer came, nothing happens and no screen opens.
                HttpUtils.doAsk(Constans.GETMODELPZ, null, new HttpUtils.HttpListener() {
                    @Override
                    public void success(String result) {
                        SpUtils.getInstance().setString(Constans.MODELDATAPZ, result);
                        if (!isAdded()) return;
                        Intent intent = new Intent(getMyContext(), ChooseModelActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void error(String error) {

                    }
                });
                break;
            case R.id.home_gdsc:
                // Same pattern: the result is stored under MODELDATAMORE first, then
                // MoreMatterActivity opens; a failed request or a detached fragment opens nothing.
                HttpUtils.doAsk(Constans.GETMOREMATTER, null, new HttpUtils.HttpListener() {
                    @Override
                    public void success(String result) {
                        SpUtils.getInstance().setString(Constans.MODELDATAMORE, result);
                        if (!isAdded()) return;
                        Intent in = new Intent(getMyContext(), MoreMatterActivity.class);
                        startActivity(in);
                    }

                    @Override
                    public void error(String error) {

                    }
                });
                break;
            // Opens its screen directly, with no network request first.
            case R.id.home_spal:
                Intent spal = new Intent(getActivity(), SpalActivity.class);
                startActivity(spal);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play runs only between onStart and onStop, so the banner does not advance while the
        // fragment is stopped.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }
}
