/*
 * A RecyclerView for a list inside a ScrollView: it is as tall as all its rows and leaves
 * vertical scrolling to the ScrollView.
 */
package com.garvolin.dzxc.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MusicRecycleView extends RecyclerView {

    public MusicRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
