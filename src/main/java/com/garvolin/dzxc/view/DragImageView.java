/*
 * A photo slot of the collage editor. The photo follows the finger while dragged and goes back on
 * release; the release point (screen coordinates) is then handed to SwitchIv.switchAt, which swaps
 * this photo with the one under that point.
 */
package com.garvolin.dzxc.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garvolin.dzxc.other.SwitchIv;

public class DragImageView extends AppCompatImageView {

    private SwitchIv switchIv;
    private float downX;
    private float downY;

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwitch(SwitchIv switchIv) {
        this.switchIv = switchIv;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 先回到原位，switchAt 按屏幕位置找出被拖动的是哪一格
                setTranslationX(0);
                setTranslationY(0);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && switchIv != null) {
                    switchIv.switchAt((int) event.getRawX(), (int) event.getRawY(), this, this);
                }
                break;
        }
        return true;
    }
}
