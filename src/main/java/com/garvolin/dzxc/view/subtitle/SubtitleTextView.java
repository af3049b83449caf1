/*
 * Single-line TextView that reports press and release to the SubtitleTouchListener set through
 * setSubtitleOnTouchListener, having registered itself as its own touch listener in the
 * constructor.
 */
package com.garvolin.dzxc.view.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SubtitleTextView extends TextView implements View.OnTouchListener {
    private Context context;
    private SubtitleTouchListener subtitleListener;

    public SubtitleTextView(Context context) {
        this(context, null);
    }

    public SubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setSingleLine(true);
        setOnTouchListener(this);
    }

    public void setSubtitleOnTouchListener(SubtitleTouchListener listener) {
        this.subtitleListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (subtitleListener != null)
                    subtitleListener.ClickDown();
                break;
            case MotionEvent.ACTION_UP:
                if (subtitleListener != null)
                    subtitleListener.ClickUp();
                break;

        }
        // Returning true consumes every gesture, including moves and other actions that get no
        // callback, so the TextView's own touch handling and any click listener on it never run.
        return true;
    }
}
