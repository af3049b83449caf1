/*
 * Spaces RecyclerView items by orientation, giving every item a leading gap and only the last item
 * a trailing one as well. It reads the orientation from the layout manager, which must be a
 * LinearLayoutManager or a subclass because it is cast to one.
 */
package com.garvolin.dzxc.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int verticalSpacing;//上下间距
    private int horizontalSpacing;//左右间距
    //上下左右间距
    public SpaceItemDecoration(int horizontalSpacing, int verticalSpacing) {
        super();
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    //设置Item隔开的间距
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();

        // Vertical example with verticalSpacing 8 and horizontalSpacing 4: each item gets 8 above
        // and 4 on each side, and the last also gets 8 below, so rows sit 8 apart with 8 at both
        // ends of the list.
        if (((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.VERTICAL){//上下滑动
            if (parent.getChildAdapterPosition(view) == manager.getItemCount() - 1){//最后一个Item设置尾巴间距
                outRect.bottom = verticalSpacing;
            }
            outRect.top = verticalSpacing;//设置间距
            outRect.left = horizontalSpacing;//设置左间距
            outRect.right = horizontalSpacing;//设置右间距
        }else {//左右滑动
            // Horizontal lists mirror this: every item gets a left gap and only the last a right
            // gap, while top and bottom both use verticalSpacing.
            if (parent.getChildAdapterPosition(view) == manager.getItemCount() - 1){//最后一个Item设置尾巴间距
                outRect.right = horizontalSpacing;
            }
            outRect.top = verticalSpacing;//设置间距
            outRect.left = horizontalSpacing;//设置左间距
            outRect.bottom = verticalSpacing;
        }
    }
}
