/*
 * Wraps a ViewPager of fragments with a tab strip shown either above or below it, both inflated
 * from one layout. The constructors inflate the layout and find the pager and both tab strips.
 * setData then picks one strip, hides the other and stores the fragments and titles, and initData
 * builds the adapter and binds the chosen strip to the pager. setChoose must run after setData,
 * because it reads the adapter and the chosen strip. It gives each tab a custom view and swaps
 * that tab's text colour and image as tabs are selected and unselected.
 */
package com.garvolin.dzxc.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvolin.dzxc.R;
import com.garvolin.dzxc.adapter.MyViewPagerAdapter;

import java.util.ArrayList;

public class MyViewPagerFragmentView extends LinearLayout {

    private AppCompatActivity activity;
    private ViewPager viewPager;
    /**
     * currentTabLayout stays null until setData points it at either the top or the bottom strip.
     */
    private TabLayout bottomTabLayout, topTabLayout,currentTabLayout;
    private MyViewPagerAdapter adapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    public MyViewPagerFragmentView(Context context) {
        super(context);
        // The cast throws ClassCastException unless the view is built with an AppCompatActivity
        // context. The activity is needed later for its support fragment manager.
        initConfig((AppCompatActivity) context);
    }

    public MyViewPagerFragmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initConfig((AppCompatActivity) context);

    }

    public MyViewPagerFragmentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig((AppCompatActivity) context);
    }

    public void initConfig(AppCompatActivity activity) {
        this.activity = activity;
        // Inflating with this view as root attaches the layout's children to this LinearLayout and
        // returns this view, so both findViewById styles search the same tree.
        View view = LayoutInflater.from(activity).inflate(R.layout.view_mypagerview, this);
        viewPager = findViewById(R.id.myview_vp);
        bottomTabLayout = view.findViewById(R.id.myview_tablayout_bottom);
        topTabLayout = view.findViewById(R.id.myview_tablayout_top);

    }

    public void setData(boolean isTop, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        if (isTop){
            bottomTabLayout.setVisibility(GONE);
            topTabLayout.setVisibility(VISIBLE);
            currentTabLayout = topTabLayout;
        }else {
            topTabLayout.setVisibility(GONE);
            bottomTabLayout.setVisibility(VISIBLE);
            currentTabLayout = bottomTabLayout;
        }
        this.fragments = fragments;
        this.titles = titles;
        initData();
    }

    public void initData() {
        // A limit equal to the page count keeps every created fragment alive instead of destroying
        // it when swiped away; with 3 pages the limit is 3.
        viewPager.setOffscreenPageLimit(fragments.size());
        adapter = new MyViewPagerAdapter(activity.getSupportFragmentManager());
        adapter.setData(fragments,titles);
        viewPager.setAdapter(adapter);
        // Binding fills the strip with one tab per adapter page, which setChoose later fetches by
        // index. The zero indicator height hides the selection underline.
        currentTabLayout.setupWithViewPager(viewPager);
        currentTabLayout.setSelectedTabIndicatorHeight(0);
    }

    /**
     * 设置自定义tab布局；每个tab在颜色和图片列表中各占两项：下标 2*i 为选中，2*i+1 为未选中
     */
    public void setChoose(
            int customViewLayoutId, int textViewId, int imageViewId, ArrayList<String> textColors,
            ArrayList<Integer> imageResources, TextView titleView) {

        // A view id of 0 means the custom layout has no text view or no image view, and that part
        // is skipped for every tab and in the listener.
        final boolean hasText = textViewId == 0 ? false : true;
        final boolean hasImage = imageViewId == 0 ? false : true;
        // Tab 0 starts selected and uses entry 0. Every other tab starts unselected at entry
        // 2*i+1, so with two tabs, tab 1 gets entry 3. Each list therefore needs two entries per
        // tab.
        for (int i = 0; i < adapter.getCount(); i++) {
            final TabLayout.Tab tab = currentTabLayout.getTabAt(i);
            tab.setCustomView(customViewLayoutId);
            switch (i) {
                case 0:
                    // Tab 0 hides mypager_tab_0 and shows mypager_tab_1, and other tabs do the
                    // reverse. Both ids must exist in the custom layout, since the result of
                    // findViewById is used without a null check.
                    tab.getCustomView().findViewById(R.id.mypager_tab_0).setVisibility(GONE);
                    tab.getCustomView().findViewById(R.id.mypager_tab_1).setVisibility(VISIBLE);

                    if (hasText) {
                        TextView tabTV = tab.getCustomView().findViewById(textViewId);
                        tabTV.setSelected(true);
                        tabTV.setTextColor(Color.parseColor(textColors.get(0)));
                    }
                    if (hasImage) {
                        ImageView tabIV = tab.getCustomView().findViewById(imageViewId);
                        tabIV.setImageResource(imageResources.get(0));
                    }
                    break;
                default:
                    tab.getCustomView().findViewById(R.id.mypager_tab_1).setVisibility(GONE);
                    tab.getCustomView().findViewById(R.id.mypager_tab_0).setVisibility(VISIBLE);
                    if (hasText) {
                        TextView tabTV = tab.getCustomView().findViewById(textViewId);
                        tabTV.setSelected(false);
                        tabTV.setTextColor(Color.parseColor(textColors.get(i * 2 + 1)));
                    }
                    if (hasImage) {
                        ImageView tabIV = tab.getCustomView().findViewById(imageViewId);
                        tabIV.setImageResource(imageResources.get(i * 2 + 1));
                    }
                    break;
            }
            if (hasText) {
                TextView tabTV = tab.getCustomView().findViewById(textViewId);
                // The text comes from the titles given to setData, taken at the same index as the
                // tab.
                tabTV.setText(titles.get(i));
            }

        }
        // Selecting and unselecting switches a tab between entries 2*position and 2*position+1;
        // for example, position 1 switches between entries 2 and 3.
        currentTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (hasText) {
                    TextView tabTV = tab.getCustomView().findViewById(textViewId);
                    tabTV.setSelected(true);
                    tabTV.setTextColor(Color.parseColor(textColors.get(tab.getPosition() * 2)));
                }
                if (hasImage) {
                    ImageView tabIV = tab.getCustomView().findViewById(imageViewId);
                    tabIV.setImageResource(imageResources.get(tab.getPosition() * 2));
                }
                // Selecting a tab also moves the pager to that page and rewrites the passed title
                // view: one fixed string for tab 0 and another for every other tab.
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    titleView.setText("电子相册");
                } else{
                    titleView.setText("我的");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (hasText) {
                    TextView tabTV = tab.getCustomView().findViewById(textViewId);
                    tabTV.setSelected(false);
                    tabTV.setTextColor(Color.parseColor(textColors.get(tab.getPosition() * 2 + 1)));
                }
                if (hasImage) {
                    ImageView tabIV = tab.getCustomView().findViewById(imageViewId);
                    tabIV.setImageResource(imageResources.get(tab.getPosition() * 2 + 1));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    public ViewPager getVp() {
        return viewPager;
    }
}
