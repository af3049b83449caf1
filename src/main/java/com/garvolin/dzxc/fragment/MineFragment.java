/*
 * Profile fragment that shows user details and a two-column grid of saved media, read from the
 * "video" and "photo" subfolders under FileUtils.getRootPath(). A single MineRecycleAdapter
 * displays either videoList or photoList, depending on mediaType. Tapping the video or photo tab
 * switches the adapter's type and data, moves the red dot and updates the empty placeholder.
 * onResume clears both lists, reloads user info through resumeData, rescans both folders through
 * initData, and then notifies the adapter. Settings and profile editing open only for a logged-in
 * user; anyone else is sent to GoToLogin.
 */
package com.garvolin.dzxc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.activity.EditUserActivity;
import com.garvolin.dzxc.activity.ImageShowActivity;
import com.garvolin.dzxc.activity.SettingActivity;
import com.garvolin.dzxc.activity.VideoPlayActivity;
import com.garvolin.dzxc.adapter.MineRecycleAdapter;
import com.garvolin.dzxc.base.BaseFragment;
import com.garvolin.dzxc.bean.MineVideoPhotoBean;
import com.garvolin.dzxc.utils.GlideCacheUtil;
import com.garvolin.dzxc.utils.SpaceItemDecoration;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.dzxc.view.RoundImageView;
import com.garvolin.mylibraryingithub.FileUtils;
import com.garvolin.mylibraryingithub.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment {

    private RecyclerView mediaRecycler;
    private MineRecycleAdapter mediaAdapter;
    private TextView usernameText;
    private TextView editUserText;
    private TextView photoCountText;
    private TextView videoCountText;
    private ImageView vipIcon;
    private ImageView settingIcon;
    private RoundImageView userLogo;
    private LinearLayout photoLayout;
    private LinearLayout videoLayout;
    private TextView signText;
    private View videoRedDot;
    private View photoRedDot;
    private ArrayList<MineVideoPhotoBean> videoList = new ArrayList<>();
    private ArrayList<MineVideoPhotoBean> photoList = new ArrayList<>();
    /**
     * Holds either "video" or "photo"; it starts as "video" to match videoList, the list the
     * adapter is built with.
     */
    private String mediaType = "video";
    private String userLogoPath;
    private SpUtils spUtils = SpUtils.getInstance();
    private ImageView emptyImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setContext(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View rootView) {
        usernameText = rootView.findViewById(R.id.mine_username);
        editUserText = rootView.findViewById(R.id.mine_useredit);
        videoCountText = rootView.findViewById(R.id.mine_videonum);
        photoCountText = rootView.findViewById(R.id.mine_photonum);
        vipIcon = rootView.findViewById(R.id.mine_uservip);
        settingIcon = rootView.findViewById(R.id.mine_usersetting);
        userLogo = rootView.findViewById(R.id.mine_userlogo);
        signText = rootView.findViewById(R.id.mine_usersign);
        videoRedDot = rootView.findViewById(R.id.mine_video_red);
        photoRedDot = rootView.findViewById(R.id.mine_photo_red);
        videoLayout = rootView.findViewById(R.id.mine_video_layout);
        photoLayout = rootView.findViewById(R.id.mine_photo_layout);
        mediaRecycler = rootView.findViewById(R.id.mine_recycle);
        emptyImage = rootView.findViewById(R.id.mine_noting);
        photoLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        editUserText.setOnClickListener(this);
    }

    @Override
    protected void initConfig() {
        mediaRecycler.setLayoutManager(new LinearLayoutManager(getMyContext(), LinearLayoutManager.HORIZONTAL, false));
        mediaAdapter = new MineRecycleAdapter(videoList, mediaType, getMyContext());
        mediaRecycler.setAdapter(mediaAdapter);
        // The position is read against whichever list matches mediaType at tap time; after
        // switching to photos, tapping item 0 opens photoList.get(0) in ImageShowActivity.
        mediaAdapter.setItemClickListener((view, position) -> {
            if (mediaType.equals("video")) {
                playVideo(videoList.get(position).getFileLocalPath(), videoList.get(position).getFileName());
            } else {
                showPhoto(photoList.get(position).getFileLocalPath(), photoList.get(position).getFileName());
            }
        });
        // This grid manager replaces the horizontal one set above, so items are laid out in two
        // columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mediaRecycler.setLayoutManager(gridLayoutManager);
        mediaRecycler.addItemDecoration(new SpaceItemDecoration(0, 0));

        // The placeholder is visible exactly when the list for the current mediaType is empty; the
        // same four-branch check is repeated in both tab handlers and in onResume.
        if (mediaType.equals("video") && videoList.size() > 0) {
            emptyImage.setVisibility(View.GONE);
        } else if (mediaType.equals("video") && videoList.size() <= 0) {
            emptyImage.setVisibility(View.VISIBLE);
        }
        if (mediaType.equals("photo") && photoList.size() > 0) {
            emptyImage.setVisibility(View.GONE);
        } else if (mediaType.equals("photo") && photoList.size() <= 0) {
            emptyImage.setVisibility(View.VISIBLE);
        }

        // Fills in the name, sign, logo and VIP icon once the views are configured.
        resumeData();
    }

    @Override
    protected void initData() {
        // Each file in the folder becomes one bean holding its absolute path and name, in the
        // order getFileFromFolder returns them. Entries are appended without clearing, so a second
        // call without clearing would double every entry.
        List<File> videoDatas = FileUtils.getFileFromFolder(FileUtils.getRootPath() + "/video");
        for (int i = 0; i < videoDatas.size(); i++) {
            videoList.add(new MineVideoPhotoBean(videoDatas.get(i).getAbsolutePath(), videoDatas.get(i).getName()));
        }
        List<File> photoDatas = FileUtils.getFileFromFolder(FileUtils.getRootPath() + "/photo");
        for (int i = 0; i < photoDatas.size(); i++) {
            photoList.add(new MineVideoPhotoBean(photoDatas.get(i).getAbsolutePath(), photoDatas.get(i).getName()));
        }
        // The counts are taken after both scans, so they match the lists' sizes; + "" turns each
        // int into text.
        videoCountText.setText(videoList.size() + "");
        photoCountText.setText(photoList.size() + "");

    }

    public void resumeData() {

        // equals is called on this value below, so a null from getUserLogo would throw there.
        userLogoPath = UserUtils.getUserLogo();
        GlideCacheUtil.getInstance().clearImageAllCache(getMyContext());
        if (UserUtils.logState()) {
            usernameText.setText(UserUtils.getUserName());
            signText.setText(UserUtils.getUserSign());
            // A stored logo is loaded only if its path is non-empty and the file still exists;
            // otherwise the launcher icon is shown, for example after the file was deleted.
            if (!userLogoPath.equals("") && new File(userLogoPath).exists()) {
                Glide.with(getMyContext()).load(userLogoPath).into(userLogo);
            } else {
                userLogo.setImageResource(R.mipmap.ic_launcher_round);
            }
        } else {
            // A logged-out user gets fixed placeholder text and the default icon, whatever is
            // stored.
            usernameText.setText("未登录");
            userLogo.setImageResource(R.mipmap.ic_launcher_round);
            signText.setText("把故事都放进相册里");
        }

        // Both conditions are required: a stored VIP flag alone does not show the icon while
        // logged out.
        if (UserUtils.isVip() && UserUtils.logState()) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_usersetting:
                // 设置
                if (UserUtils.logState()) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                } else {
                    GoToLogin();
                }

                break;
            case R.id.mine_useredit:
                // 编辑个人信息
                if (UserUtils.logState()) {
                    startActivity(new Intent(getActivity(), EditUserActivity.class));
                } else {
                    GoToLogin();
                }
                break;
            case R.id.mine_video_layout:
                // The switch happens only when the adapter is showing photos; tapping the tab that
                // is already active just reruns the placeholder check. setAdapter is called again
                // so the list is rebound to the new data.
                if (mediaAdapter.getType().equals("photo")) {
                    // 切换为视频列表
                    mediaType = "video";
                    mediaAdapter.setType(mediaType);
                    mediaAdapter.setDatas(videoList);
                    mediaRecycler.setAdapter(mediaAdapter);
                    videoRedDot.setVisibility(View.VISIBLE);
                    photoRedDot.setVisibility(View.GONE);
                }

                if (mediaType.equals("video") && videoList.size() > 0) {
                    emptyImage.setVisibility(View.GONE);
                } else if (mediaType.equals("video") && videoList.size() <= 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                }
                if (mediaType.equals("photo") && photoList.size() > 0) {
                    emptyImage.setVisibility(View.GONE);
                } else if (mediaType.equals("photo") && photoList.size() <= 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.mine_photo_layout:
                // Mirror of the video tab: the switch happens only from the video state, and the
                // red dots swap the other way.
                if (mediaAdapter.getType().equals("video")) {
                    // 切换为图片列表
                    mediaType = "photo";
                    mediaAdapter.setType(mediaType);
                    mediaAdapter.setDatas(photoList);
                    mediaRecycler.setAdapter(mediaAdapter);
                    photoRedDot.setVisibility(View.VISIBLE);
                    videoRedDot.setVisibility(View.GONE);
                }
                if (mediaType.equals("video") && videoList.size() > 0) {
                    emptyImage.setVisibility(View.GONE);
                } else if (mediaType.equals("video") && videoList.size() <= 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                }
                if (mediaType.equals("photo") && photoList.size() > 0) {
                    emptyImage.setVisibility(View.GONE);
                } else if (mediaType.equals("photo") && photoList.size() <= 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * VideoPlayActivity receives the file through the "filepath" and "filename" extras; showPhoto
     * uses the same keys for ImageShowActivity.
     */
    public void playVideo(String filepath, String filename) {
        // 播放视频
        Intent in = new Intent();
        in.putExtra("filepath", filepath);
        in.putExtra("filename", filename);
        in.setClass(getActivity(), VideoPlayActivity.class);
        startActivity(in);
    }

    public void showPhoto(String filepath, String filename) {
        Intent in = new Intent();
        in.putExtra("filepath", filepath);
        in.putExtra("filename", filename);
        in.setClass(getActivity(), ImageShowActivity.class);
        startActivity(in);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 重新加载列表数据
        if (videoList.size() > 0) {
            videoList.clear();
        }
        if (photoList.size() > 0) {
            photoList.clear();
        }
        // User info is refreshed before the rescan, so edits made in the settings or edit screens
        // show when coming back.
        resumeData();
        initData();
        if (mediaType.equals("video") && videoList.size() > 0) {
            emptyImage.setVisibility(View.GONE);
        } else if (mediaType.equals("video") && videoList.size() <= 0) {
            emptyImage.setVisibility(View.VISIBLE);
        }
        if (mediaType.equals("photo") && photoList.size() > 0) {
            emptyImage.setVisibility(View.GONE);
        } else if (mediaType.equals("photo") && photoList.size() <= 0) {
            emptyImage.setVisibility(View.VISIBLE);
        }
        // Redraws the grid after the lists have been refilled in place.
        mediaAdapter.notifyDataSetChanged();
    }

}
