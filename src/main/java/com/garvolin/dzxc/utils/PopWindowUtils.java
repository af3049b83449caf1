/*
 * Process-wide singleton that builds one bottom-anchored PopupWindow at a time from a layout and
 * dims the owning activity while it shows. makePopupWindow inflates, shows and stores the window
 * in the shared popupWindow field; popDismiss and showLocationWithAnimation then act on whichever
 * window was made last, so makePopupWindow must run before them. Dimming lowers the whole activity
 * window's alpha, and each dismiss path sets it back to 1.
 */
package com.garvolin.dzxc.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.garvolin.dzxc.R;

/**
 * @description 封装的PopupWindow
 */
public class PopWindowUtils {

    /**
     * Created once by getInstance; the single instance keeps the last PopupWindow for every
     * caller.
     */
    private static PopWindowUtils instance;
    private PopupWindow popupWindow;

    private PopWindowUtils() {
    }

    public static PopWindowUtils getInstance() {

        if (instance == null) {
            synchronized (PopWindowUtils.class) {
                if (instance == null) {
                    instance = new PopWindowUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 设置背景颜色透明度
     *
     * @param owner activity
     * @param alpha 设置的透明度
     */
    public void backgroundAlpaha(Activity owner, float alpha) {

        // alpha applies to the entire activity window, so 0.5 fades every view of the activity,
        // not only a backdrop.
        WindowManager.LayoutParams attributes = owner.getWindow().getAttributes();
        attributes.alpha = alpha;
        owner.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        owner.getWindow().setAttributes(attributes);

    }

    /**
     * 加载pop布局，生成PopupWindow
     *
     * @param activity  activity
     * @param view      PopupWindow锚点vie
     * @param pop_layot pop布局ID
     */
    public View makePopupWindow(Activity activity, View view, int pop_layot) {

        //加载popupWindow的布局文件
        View pop_view = LayoutInflater.from(activity).inflate(pop_layot, null, false);
        //申明一个popupWindow
        popupWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        //使其聚集
        popupWindow.setFocusable(true);
        //设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        //显示在底部
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        // Black with alpha 0xB0 (176 of 255), applied after showAtLocation has already displayed
        // the window.
        ColorDrawable dw = new ColorDrawable(0xB0000000);

        popupWindow.setBackgroundDrawable(dw);
        //popWindow弹出后其余的部分会显示半透明色块
        backgroundAlpaha(activity, 0.5f);


        // The inflated layout must contain a view with id pop_cancle; clicking it dismisses the
        // window, which then runs the dismiss listener below.
        pop_view.findViewById(R.id.pop_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // Runs on every dismissal, whether from the cancel view, an outside touch or popDismiss,
        // and restores full activity alpha.
        popupWindow.setOnDismissListener(() -> {
            //如果点击了popwindow的外部，popwindow会消失，这里将背景恢复正常
            popupWindow.dismiss();
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            backgroundAlpaha(activity, 1f);

        });

        return pop_view;
    }


    /**
     * Does nothing if no window has been made; otherwise dismisses the last one and restores
     * alpha, which the dismiss listener does as well.
     */
    public void popDismiss(Activity activity) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            backgroundAlpaha(activity, 1f);
        }
    }

    /**
     * context must be an Activity, since it is cast to one, and centerMode is used as the
     * animation style resource; offsets are relative to the anchor view. This replaces the dismiss
     * listener set by makePopupWindow, so afterwards dismissal only restores alpha and calls
     * dismissCallback if one is set.
     */
    public PopupWindow showLocationWithAnimation(Context context, View view, int distanceX, int distanceY, int centerMode) {

        //自定义PopWindow出现和消失的动画,System默认有6个 @android:style
        popupWindow.setAnimationStyle(centerMode);//自定义的style
        //通过窗体添加背景
       WindowManager.LayoutParams attributes = ((Activity)context).getWindow().getAttributes();
        attributes.alpha = 0.5f;
        ((Activity)context).getWindow().setAttributes(attributes);

        //偏移量相对于anchor本身, 不需要再加上它在屏幕上的坐标
        popupWindow.showAsDropDown(view, distanceX, distanceY);
        //通过窗体添加背景恢复
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                WindowManager.LayoutParams attributes = ((Activity)context).getWindow().getAttributes();
                attributes.alpha = 1f;
                ((Activity)context).getWindow().setAttributes(attributes);
                if (dismissCallback != null) dismissCallback.onDismissed();

            }
        });
        return popupWindow;

    }

    /**
     * Optional hook run after the popup shown by showLocationWithAnimation is dismissed; null
     * means none.
     */
    private OnDismissCallback dismissCallback;

    public void setOnDissmissListener(OnDismissCallback callback) {
        dismissCallback = callback;
    }

    private interface OnDismissCallback {
        void onDismissed();
    }

}
