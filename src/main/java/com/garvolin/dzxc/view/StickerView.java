/*
 * A view placed over the video as a sticker. It tells its listeners when it is touched (selected)
 * and when it leaves its layout (removed); StickerViewLayout keeps its list of stickers by them.
 */
package com.garvolin.dzxc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class StickerView extends View {

    private OnSelectedListener onSelectedListener;
    private OnRemovedListener onRemovedListener;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public void setOnRemovedListener(OnRemovedListener onRemovedListener) {
        this.onRemovedListener = onRemovedListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && onSelectedListener != null) {
            onSelectedListener.onSelected();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (onRemovedListener != null) {
            onRemovedListener.onRemoved();
        }
    }

    public interface OnSelectedListener {
        void onSelected();
    }

    public interface OnRemovedListener {
        void onRemoved();
    }
}
