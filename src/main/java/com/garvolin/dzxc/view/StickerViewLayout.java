/*
 * Keeps StickerView children in a list ordered by selection. A sticker added through addView joins
 * the end of the list, moves to the end each time it reports selection, and leaves the list when
 * it reports removal. The last entry is therefore the most recently selected or added sticker.
 */
package com.garvolin.dzxc.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedList;

public class StickerViewLayout extends FrameLayout {

    private LinkedList<StickerView> stickerViews = new LinkedList<>();
    public StickerViewLayout(@NonNull Context context) {
        super(context);
    }

    public StickerViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child) {
        super.addView(child);

        // Only StickerView children are tracked; other views are added to the layout but not
        // listed.
        if(child instanceof StickerView)
        {
            stickerViews.add((StickerView) child);
            ((StickerView) child).setOnSelectedListener(new StickerView.OnSelectedListener(){
                @Override
                public void onSelected() {
                    // Removing before adding moves the sticker to the tail without duplicating it.
                    stickerViews.remove(child);
                    stickerViews.add((StickerView) child);

                }
            });
            ((StickerView) child).setOnRemovedListener(new StickerView.OnRemovedListener(){
                @Override
                public void onRemoved() {
                    stickerViews.remove(child);
                }
            });

        }
    }

    /**
     * Returns the live list, so callers see later reordering.
     */
    public LinkedList getStickerViewList() {return stickerViews;}


}
