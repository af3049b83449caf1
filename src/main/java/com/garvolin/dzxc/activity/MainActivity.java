/*
 * Hosts the two main pages in a paged view with image tabs and sends the results of photo picking
 * to the editing screens. initData builds the fragment and icon lists, and initConfig passes them
 * to the pager, so initData has to run first. onActivityResult receives picks from request codes
 * 101 and 102. For 101 it first fetches template data sized to the number of photos, caches that
 * data and then opens the template editor. For 102 it opens the album screen at once, using
 * cropped paths where they exist. onNewIntent can switch to the second page when the activity is
 * reused, and onKeyDown turns the back key into a press-twice-to-exit gesture.
 */
package com.garvolin.dzxc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.fragment.HomeFragment;
import com.garvolin.dzxc.fragment.MineFragment;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.view.MyViewPagerFragmentView;
import com.garvolin.mylibraryingithub.HttpUtils;
import com.garvolin.mylibraryingithub.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private MyViewPagerFragmentView pager;
    private TextView tabText;
    /**
     * Index order matters: 0 is HomeFragment and 1 is MineFragment, which onNewIntent relies on.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Four entries for two pages, added as the home pair then the person pair to follow the
     * fragment order.
     */
    private ArrayList<Integer> tabIcons = new ArrayList<>();
    /**
     * Holds the time in milliseconds of the last back press that showed the exit toast; it starts
     * at 0, so the first press always shows the toast.
     */
    private long lastExitTime;
    private String selectedTab="home";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        pager = findViewById(R.id.main_mypager);
        tabText = findViewById(R.id.main_tab_tv);
    }

    @Override
    protected void initConfig() {
        // Receives the lists that initData has already filled; if they were empty here, the pager
        // would have no pages.
        pager.setData(false, fragments, null);
        pager.setChoose(R.layout.item_mypagerview, 0, R.id.item_mypagerview_iv, null, tabIcons, tabText);
    }

    @Override
    protected void initData() {
        HomeFragment home = new HomeFragment();
        MineFragment mine = new MineFragment();
        fragments.add(home);
        fragments.add(mine);
        //页签图片
        tabIcons.add(R.mipmap.main_home1);
        tabIcons.add(R.mipmap.main_home0);
        tabIcons.add(R.mipmap.main_person1);
        tabIcons.add(R.mipmap.main_person0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent!=null) {
            // A missing "save" extra falls back to "home". If the intent itself is null, the
            // previous value is kept.
            selectedTab = intent.getStringExtra("save");
            if (selectedTab==null) selectedTab = "home";
        }
        // "mine" selects page 1, the MineFragment. Any other value leaves the current page
        // unchanged, and the null check on getVp avoids a crash before the pager is ready.
        if (selectedTab.equals("mine")&&pager.getVp()!=null){
            pager.getVp().setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t=5000 shows the toast and records 5000. A second press at 6500
            // gives a gap of 1500, which is not above 2000, so the process exits. A second press
            // at 7500 instead shows the toast again and records 7500.
            if (System.currentTimeMillis() - lastExitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so both branches run on whatever the picker returns for these
        // codes.
        if (requestCode == 101) {
            List<LocalMedia> selectedResult = PictureSelector.obtainMultipleResult(data);
            final ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < selectedResult.size(); i++) {
                paths.add(selectedResult.get(i).getPath());
            }
            //根据选择的照片数获取模板数据
            HttpUtils.doAsk(Constans.GETMODELBYCOUNT + selectedResult.size(), null, new HttpUtils.HttpListener() {
                @Override
                public void success(String result) {
                    SpUtils.getInstance().setString(Constans.MODELDATA + selectedResult.size(), result);
                    Intent intent = new Intent(MainActivity.this, MtpjEditActivity.class);
                    intent.putStringArrayListExtra("paths", paths);
                    // The template request is made even when nothing was picked; only the editor
                    // launch is skipped when paths is empty.
                    if (paths.size() > 0){
                        startActivity(intent);
                    }
                }

                @Override
                public void error(String error) {

                }
            });
        }
        else if (requestCode == 102) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            final ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < selectList.size(); i++) {
                // Prefers the cropped file when the picker reports a crop, so the album shows what
                // the user trimmed rather than the original.
                if (selectList.get(i).isCut()){
                    paths.add(selectList.get(i).getCutPath());
                }else {
                    paths.add(selectList.get(i).getPath());
                }
            }
            Intent intent = new Intent(MainActivity.this, YyxcPhotoActivity.class);
            intent.putStringArrayListExtra("paths", paths);
            if (paths.size() > 0){
                startActivity(intent);
            }
        }
    }
}
