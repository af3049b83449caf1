/*
 * Shows the user's name, VIP time and avatar above a three-column grid of VIP price plans loaded
 * from a local database. initData fills the plan list and assigns the backgrounds, and initConfig
 * binds the list to the adapter. A tapped plan opens VipPayActivity with its day and price under
 * request code 101. A payment result of 200 closes the screen.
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

import com.bumptech.glide.Glide;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.adapter.VipRecycleAdapter;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.bean.VipPriceBean;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.utils.SpaceItemDecoration;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.dzxc.view.RoundImageView;
import com.garvolin.mylibraryingithub.SaveAndGetUtils;

import java.io.File;
import java.util.ArrayList;

public class VipActivity extends BaseActivity {

    /**
     * Static handle to the latest instance, assigned in onCreate so other screens can reach it, and
     * cleared when that instance is destroyed.
     */
    public static VipActivity vipActivity;

    private ImageView titleBack;
    private TextView usernameTv;
    private TextView vipTimeTv;
    private RoundImageView userLogoView;
    private String userName;
    private String vipTime;
    private String userLogoPath;
    private RecyclerView vipRecycle;
    private VipRecycleAdapter adapter;
    /**
     * Filled in initData and read by position in the click listener, so its order must match what
     * the adapter shows.
     */
    private ArrayList<VipPriceBean> priceList=new ArrayList<>();
    /**
     * Three plan backgrounds, cycled across the plans in initData.
     */
    private ArrayList<Integer> bgIds=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
        vipActivity=this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the handle only while it still points at this instance, so a newer instance's
        // assignment survives an older one's destruction.
        if (vipActivity == this) vipActivity = null;
    }

    @Override
    protected int getResId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void initView() {
        usernameTv = findViewById(R.id.vip_username);
        vipTimeTv = findViewById(R.id.vip_time);
        titleBack = findViewById(R.id.title_back);
        userLogoView = findViewById(R.id.vip_userlogo);
        vipRecycle = findViewById(R.id.vip_recycle);

        titleBack.setOnClickListener(this);
    }

    @Override
    protected void initConfig() {
        usernameTv.setText(userName);
        vipTimeTv.setText(vipTime);
        // Falls back to the round launcher icon when the stored logo file does not exist.
        if(new File(userLogoPath).exists()){
            Glide.with(this).load(userLogoPath).into(userLogoView);
        }else {
            userLogoView.setImageResource(R.mipmap.ic_launcher_round);
        }
        //普通横向滑动布局管理器
        vipRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new VipRecycleAdapter(priceList, this);
        vipRecycle.setAdapter(adapter);
        // The tapped position indexes priceList, so the day and price sent match the grid cell.
        adapter.setItemClickListener((view, position) -> {
            Intent intent = new Intent(VipActivity.this,VipPayActivity.class);
            intent.putExtra("day",priceList.get(position).getDay());
            intent.putExtra("price",priceList.get(position).getPrice());
            startActivityForResult(intent,101);
        });
        //网格布局
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        vipRecycle.setLayoutManager(layoutManager);
        vipRecycle.addItemDecoration(new SpaceItemDecoration(0, 16));

    }

    @Override
    protected void initData() {
        userName= UserUtils.getUserName();
        vipTime=UserUtils.getVipTime();
        userLogoPath =UserUtils.getUserLogo();

        bgIds.add(R.mipmap.vip_blue);
        bgIds.add(R.mipmap.vip_red);
        bgIds.add(R.mipmap.vip_yellow);

        SaveAndGetUtils saveAndGetUtils=SaveAndGetUtils.getInstance();
        // When createDB returns false the list stays empty and the grid shows no plans.
        if(saveAndGetUtils.createDB(Constans.DB_VIP_PRICE)){
            priceList.addAll(saveAndGetUtils.getAllData(VipPriceBean.class));
        }
        for(int i=0;i<priceList.size();i++){
            // Backgrounds rotate by position: plans 0 to 4 get blue, red, yellow, blue, red.
            priceList.get(i).setBgId(bgIds.get(i%3));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finishSelf();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the plan payment started from the grid; result 200 closes this screen, and any
        // other result keeps it open.
        if(requestCode==101&&resultCode==200){
            finishSelf();
        }
    }
}
