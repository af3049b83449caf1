/*
 * A popup over an activity, made with builder(): its content view, a listener that gets the
 * content view to set it up, the activity, the gravity and whether it wraps its width and height.
 * show(dim) shows it and dims the activity's window to dim (0~1, smaller is darker); dismiss()
 * closes it and undoes the dimming.
 */
package com.garvolin.dzxc.other;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import lombok.Builder;

public class MyCustomPopupWindow {

    private View contentView;
    private Activity activity;
    private int gravity;
    private PopupWindow popupWindow;

    @Builder
    private MyCustomPopupWindow(View contentView, CustomListener customListener, Activity activity,
                                int gravity, boolean isWrapHeight, boolean isWrapWidth) {
        this.contentView = contentView;
        this.activity = activity;
        this.gravity = gravity;
        popupWindow = new PopupWindow(contentView,
                isWrapWidth ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                isWrapHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
        customListener.initView(contentView);
    }

    public static View inflateView(Activity activity, int layoutRes) {
        return LayoutInflater.from(activity).inflate(layoutRes, null);
    }

    public void show(float dim) {
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, 0, 0);
        setWindowAlpha(dim);
    }

    public void dismiss() {
        popupWindow.dismiss();
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public interface CustomListener {
        void initView(View contentView);
    }
}
