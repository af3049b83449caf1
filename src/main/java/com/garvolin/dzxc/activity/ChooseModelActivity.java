/*
 * Shows the photo templates stored in preferences as a two-column grid. After a tap, the user
 * picks one to six gallery images for that template, and the preview screen opens. The tapped
 * index is kept in selectedPosition so onActivityResult can pass it on with the picked paths.
 * Every template requires login, and templates whose charge is VIP also require a VIP user.
 */
package com.garvolin.dzxc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.adapter.ZppzModleRecycleAdapter;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.bean.ZppzModleBean;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.utils.SpaceItemDecoration;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.mylibraryingithub.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseModelActivity extends BaseActivity {

    private TextView titleView, doneView;
    private ImageView backView;
    private RecyclerView listView;
    private ZppzModleRecycleAdapter adapter;

    /**
     * Template list parsed from the JSON saved under Constans.MODELDATAPZ; initData replaces this
     * reference with the parsed list.
     */
    private List<ZppzModleBean.ListBean> models=new ArrayList<>();

    /**
     * Index of the last tapped template, read again when the gallery result arrives.
     */
    private int selectedPosition=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_choosemodel;
    }

    @Override
    protected void initView() {
        titleView=findViewById(R.id.title_tv);
        doneView=findViewById(R.id.title_done);
        backView=findViewById(R.id.title_back);
        listView=findViewById(R.id.cs_model_recycl);
        titleView.setText("选择模版");
        doneView.setVisibility(View.GONE);
        backView.setOnClickListener(this);
    }

    @Override
    protected void initConfig() {
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter=new ZppzModleRecycleAdapter(models,this);
        listView.setAdapter(adapter);

        // Checks run in this order: a user who is not logged in goes to login; a VIP template with
        // a non-VIP user gets the VIP dialog; every other case opens the gallery with request code
        // 101.
        adapter.setItemClickListener((v, position) -> {
            selectedPosition=position;
            if (UserUtils.logState()){
                if (isVip(position)){
                    if (UserUtils.isVip()){
                        PictureSelector.create(this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(6)
                                .minSelectNum(1)
                                .imageSpanCount(4)
                                .forResult(101);
                    }else {
                        showVipDialog(listView);
                    }
                }else {
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(6)
                            .minSelectNum(1)
                            .imageSpanCount(4)
                            .forResult(101);
                }

            }else {
                GoToLogin();
            }
        });
        // This two-span grid replaces the horizontal manager set above.
        GridLayoutManager layoutManager=new GridLayoutManager(this,2);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new SpaceItemDecoration(10,10));
    }

    @Override
    protected void initData() {
        SpUtils sp=SpUtils.getInstance();
        Gson gson=new Gson();
        // Parses the stored JSON string with Gson; the next line dereferences the result, so the
        // template JSON must already be saved.
        ZppzModleBean zppzModleBean=gson.fromJson(sp.getString(Constans.MODELDATAPZ),ZppzModleBean.class);
        models=zppzModleBean.getList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finishSelf();
                break;
        }
    }

    /**
     * Exact, case-sensitive comparison of the template's charge with "VIP".
     */
    public boolean isVip(int position){
        return models.get(position).getCharge().equals("VIP");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code passed to forResult in the click handler.
        if (requestCode==101) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            ArrayList<String> slectedPaths=new ArrayList<>();
            for (int i=0;i<selectList.size();i++){
                slectedPaths.add(selectList.get(i).getPath());
            }
            Intent intent=new Intent(this, ZppzPreViewActivity.class);
            intent.putExtra("position",selectedPosition);
            intent.putStringArrayListExtra("paths",slectedPaths);
            // The preview opens only when at least one path was picked; a result with zero images
            // leaves this screen in place.
            if (slectedPaths.size()>0){
                startActivity(intent);
            }

        }
    }
}
