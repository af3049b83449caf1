/*
 * Shows the "more material" catalogue in three grids: posters, free layouts and photo-text items.
 * It reads the catalogue JSON cached under MODELDATAMORE and launches the photo picker for a
 * tapped item. initData parses the cache into matterBean before initConfig builds the grids from
 * it. Each tap checks the login and VIP state, opens the picker with a request code for that
 * section and records the item id in selectedId. onActivityResult then uses selectedId with the
 * picked paths. Codes 101 and 102 fetch count-based templates and open the template editor, and
 * 103 fetches the photo-text templates and opens the preview at the matching item.
 */
package com.garvolin.dzxc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.adapter.MoreHbRecycleAdapter;
import com.garvolin.dzxc.adapter.MoreZppzRecycleAdapter;
import com.garvolin.dzxc.adapter.MoreZyRecycleAdapter;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.bean.MoreMatterBean;
import com.garvolin.dzxc.bean.ZppzModleBean;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.utils.SpaceItemDecoration;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.mylibraryingithub.HttpUtils;
import com.garvolin.mylibraryingithub.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreMatterActivity extends BaseActivity {
    private TextView titleText;
    private TextView doneText;
    private ImageView backImage;
    private ScrollView scrollView;
    private LinearLayout hbLayout;
    private LinearLayout zyLayout;
    private LinearLayout zppzLayout;
    private RecyclerView hbRecycler;
    private RecyclerView zyRecycler;
    private RecyclerView zppzRecycler;
    /**
     * Filled only in initData from the cached string; every list initConfig reads comes from its
     * getList().
     */
    private MoreMatterBean matterBean;
    private MoreHbRecycleAdapter hbAdapter;
    private MoreZyRecycleAdapter zyAdapter;
    private MoreZppzRecycleAdapter zppzAdapter;
    /**
     * Set by the most recent tap in any section and read later in onActivityResult, so it ties a
     * picker result back to the item that opened the picker.
     */
    private int selectedId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_morematter;
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.title_tv);
        doneText = findViewById(R.id.title_done);
        backImage = findViewById(R.id.title_back);
        scrollView = findViewById(R.id.more_scroll);
        hbLayout = findViewById(R.id.more_hb_layout);
        zyLayout = findViewById(R.id.more_zy_layout);
        zppzLayout = findViewById(R.id.more_zppz_layout);
        hbRecycler = findViewById(R.id.more_hb_recycl);
        zyRecycler = findViewById(R.id.more_zy_recycl);
        zppzRecycler = findViewById(R.id.more_zppz_recycl);
        backImage.setOnClickListener(this);
    }

    @Override
    protected void initConfig() {
        titleText.setText("更多素材");
        doneText.setVisibility(View.INVISIBLE);
        // A section whose list is empty is hidden entirely, with its title and grid together.
        if (matterBean.getList().getPoster().size()<=0) hbLayout.setVisibility(View.GONE);
        if (matterBean.getList().getFree().size()<=0) zyLayout.setVisibility(View.GONE);
        if (matterBean.getList().getPhotoText().size()<=0) zppzLayout.setVisibility(View.GONE);
        //海报
        hbRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        hbAdapter = new MoreHbRecycleAdapter(matterBean.getList().getPoster(), this);
        hbRecycler.setAdapter(hbAdapter);
        // Logged-out users are sent to login, VIP items need isVip or show the VIP dialog, and any
        // other item opens the picker.
        hbAdapter.setItemClickListener((itemView, position) -> {
            if (UserUtils.logState()){
                if (matterBean.getList().getPoster().get(position).getCharge().equals("VIP")) {
                    if (UserUtils.isVip()) {
                        // Minimum and maximum are both the template's image slot count. A poster
                        // with 4 entries in ImgInfo forces exactly 4 photos, which is why the
                        // editor can fill every slot.
                        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(matterBean.getList().getPoster().get(position).getImgInfo().size())
                                .minSelectNum(matterBean.getList().getPoster().get(position).getImgInfo().size())
                                .imageSpanCount(4).forResult(101);
                    } else {
                        showVipDialog(scrollView);
                    }
                } else {
                    PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(matterBean.getList().getPoster().get(position).getImgInfo().size())
                            .minSelectNum(matterBean.getList().getPoster().get(position).getImgInfo().size())
                            .imageSpanCount(4).forResult(101);
                }
            }else {
                GoToLogin();
            }
            // Runs on every tap, even when the user was sent to login or shown the VIP dialog, so
            // the recorded id can belong to an item whose picker never opened.
            selectedId = matterBean.getList().getPoster().get(position).getId();
        });
        GridLayoutManager hbmanager = new GridLayoutManager(this, 2);
        hbRecycler.setLayoutManager(hbmanager);
        // Adds SpaceItemDecoration(10, 10) to the grid.
        hbRecycler.addItemDecoration(new SpaceItemDecoration(10, 10));
        //自由
        zyRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        zyAdapter = new MoreZyRecycleAdapter(matterBean.getList().getFree(), this);
        zyRecycler.setAdapter(zyAdapter);
        zyAdapter.setItemClickListener((itemView,position)->{
            if (UserUtils.logState()){
                if (matterBean.getList().getFree().get(position).getCharge().equals("VIP")) {
                    if (UserUtils.isVip()) {
                        // Free layouts accept between 1 and 9 photos and report back with 102,
                        // which onActivityResult treats the same way as posters apart from the
                        // type extra.
                        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(9).minSelectNum(1).imageSpanCount(4).forResult(102);
                    }else {
                        showVipDialog(scrollView);
                    }
                } else {
                    PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(9).minSelectNum(1).imageSpanCount(4).forResult(102);
                }
            }else {
                GoToLogin();
            }
            selectedId = matterBean.getList().getFree().get(position).getId();
        });
        GridLayoutManager zymanager = new GridLayoutManager(this, 2);
        zyRecycler.setLayoutManager(zymanager);
        zyRecycler.addItemDecoration(new SpaceItemDecoration(10, 10));
        //拼字
        zppzRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        zppzAdapter = new MoreZppzRecycleAdapter(matterBean.getList().getPhotoText(),this);
        zppzRecycler.setAdapter(zppzAdapter);
        zppzAdapter.setItemClickListener((itemView,position)->{
            if (UserUtils.logState()){
                if (matterBean.getList().getPhotoText().get(position).getCharge().equals("VIP")) {
                    if (UserUtils.isVip()) {
                        // Photo-text items also take 1 to 9 photos but use code 103, which leads
                        // to the preview screen instead of the editor.
                        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(9).minSelectNum(1).imageSpanCount(4).forResult(103);
                    }else {
                        showVipDialog(scrollView);
                    }
                } else {
                    PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(9).minSelectNum(1).imageSpanCount(4).forResult(103);
                }
            }else {
                GoToLogin();
            }
            selectedId = matterBean.getList().getPhotoText().get(position).getId();
        });
        GridLayoutManager zppzmanager = new GridLayoutManager(this, 2);
        zppzRecycler.setLayoutManager(zppzmanager);
        zppzRecycler.addItemDecoration(new SpaceItemDecoration(10, 10));
    }

    @Override
    protected void initData() {
        // Relies on another screen having cached the catalogue under MODELDATAMORE before this one
        // opens; initConfig dereferences the parsed result without a null check.
        String data = SpUtils.getInstance().getString(Constans.MODELDATAMORE);
        matterBean = new Gson().fromJson(data, MoreMatterBean.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finishSelf();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code and ignores resultCode; only the original paths are used
        // here, not cropped ones.
        List<LocalMedia> selectedResult = PictureSelector.obtainMultipleResult(data);
        final ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < selectedResult.size(); i++) {
            paths.add(selectedResult.get(i).getPath());
        }
        // Stops here when nothing was picked, so no template request or screen launch follows.
        if (paths.size() <= 0) return;
        switch (requestCode) {
            case 101:
            case 102:
                //根据选择的照片数获取模板数据,海报跟自由数据接口一样
                HttpUtils.doAsk(Constans.GETMODELBYCOUNT + selectedResult.size(), null, new HttpUtils.HttpListener() {
                    @Override
                    public void success(String result) {
                        SpUtils.getInstance().setString(Constans.MODELDATA + selectedResult.size(), result);
                        Intent intent = new Intent(MoreMatterActivity.this, MtpjEditActivity.class);
                        intent.putStringArrayListExtra("paths", paths);
                        intent.putExtra("id",selectedId);
                        // The same callback serves both codes, so the original request code
                        // decides whether the editor is told "hb" or "zy".
                        intent.putExtra("type",requestCode==101?"hb":"zy");
                        startActivity(intent);
                    }

                    @Override
                    public void error(String error) {

                    }
                });
                break;
            case 103:
                HttpUtils.doAsk(Constans.GETMODELPZ, null, new HttpUtils.HttpListener() {
                    @Override
                    public void success(String result) {
                        // The full template list is cached under MODELDATAPZ before the search
                        // below, for the preview screen to read.
                        SpUtils.getInstance().setString(Constans.MODELDATAPZ, result);
                        ZppzModleBean modleBean = new Gson().fromJson(result, ZppzModleBean.class);
                        // Finds the list index whose id equals the tapped item's id and passes
                        // that index as "position". No match opens nothing, and duplicate ids
                        // would open one preview per match.
                        for (int i = 0; i < modleBean.getList().size(); i++) {
                            if (selectedId == modleBean.getList().get(i).getId()) {
                                Intent intent = new Intent(MoreMatterActivity.this, ZppzPreViewActivity.class);
                                intent.putExtra("position", i);
                                intent.putStringArrayListExtra("paths", paths);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void error(String error) {

                    }
                });
                break;
        }
    }
}
