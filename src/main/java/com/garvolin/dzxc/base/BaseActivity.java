/*
 * Base class for the app's screens. onCreate sets the layout from getResId and then calls
 * initView, initData and initConfig in that fixed order, so each step can rely on the ones before
 * it. finishSelf, GoToLogin and the VIP popup's button use the activity field, so setContext must
 * be called first. Every screen shares one static ToastHandler that turns numeric message codes
 * into toasts. Touch dispatch turns any ACTION_UP that arrives within 500 ms of the last one it
 * let through into ACTION_CANCEL, so that release makes no click but still ends the gesture.
 */
package com.garvolin.dzxc.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.garvolin.dzxc.R;
import com.garvolin.dzxc.activity.LoginActivity;
import com.garvolin.dzxc.activity.VipActivity;
import com.garvolin.dzxc.utils.PopWindowUtils;
import com.garvolin.mylibraryingithub.ToastUtils;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public  String TAG="BaseActivity";

    /**
     * Set only by setContext and null until then; the helpers below that use it fail without it.
     */
    public Activity activity;
    protected abstract int getResId();
    protected abstract void initView();
    protected abstract void initData();
    protected abstract void initConfig();
    /**
     * Message code that ToastHandler maps to its network-error toast, so a subclass can send
     * netError instead of the bare number 100.
     */
    public  int netError=100;
    /**
     * One handler for the whole process, created when the class loads and shared by every subclass
     * through getBaseHandler.
     */
    public static  ToastHandler toastHandler=new ToastHandler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs so that views can be looked up there.
        setContentView(getResId());
        initView();
        initData();
        initConfig();
    }
    protected static Handler getBaseHandler(){
        return toastHandler;
    }
    /**
     * 初始化上下文
     */
    protected void setContext(Activity activity) {
        this.activity = activity;
    }
    protected void finishSelf(){
        activity.finish();
    }
    //通过默认浏览器打开url
    protected void openUrlByBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = url == null ? null : Uri.parse(url);
        // A missing url, an empty string or the literal text "null" is skipped, so no browser is started for
        // those values.
        if (uri != null && !url.equals("") && !url.equals("null")) {
            intent.setData(uri);
            startActivity(intent);
        }
    }
    protected void GoToLogin(){
        Intent intent=new Intent(activity, LoginActivity.class);
        startActivity(intent);
    }
    protected void showVipDialog(final View view) {
        PopWindowUtils popWindowUtils = PopWindowUtils.getInstance();
        // Inflates vip_pop anchored to the given view; only the vip_pop_pay button gets a
        // listener, and it opens VipActivity.
        popWindowUtils.makePopupWindow(this, view, R.layout.vip_pop).findViewById(R.id.vip_pop_pay).setOnClickListener(view1 -> {
            Intent intent=new Intent(activity, VipActivity.class);
            startActivity(intent);
        });
    }
    /**
     * Time of the last ACTION_UP that was passed on; because it starts at 0, the first release
     * always passes.
     */
    private long lastTouchTime  = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            //当前点击事件时间和上次的时间差
            if(System.currentTimeMillis()-lastTouchTime>=500){
                lastTouchTime=System.currentTimeMillis();
                return super.dispatchTouchEvent(ev);
            }
             else {
                ev.setAction(MotionEvent.ACTION_CANCEL);
                return super.dispatchTouchEvent(ev);
                }
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @SuppressLint("HandlerLeak")
    public static class ToastHandler extends Handler {
        protected ToastHandler() {

        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each listed code maps to one fixed toast text; any other code is ignored.
            if(msg.what==110){
                ToastUtils.toast("注册成功！");
            } else if(msg.what==111){
                ToastUtils.toast("更改成功！");
            }  else if(msg.what==100){
                ToastUtils.toast("网络错误，请检查网络设置！");
            }  else if(msg.what==101){
                ToastUtils.toast("系统错误！");
            }else if(msg.what==102){
                ToastUtils.toast("更改失败！");
            }else if(msg.what==103){
                ToastUtils.toast("发送失败,请稍后重试!");
            }else if(msg.what==104){
                ToastUtils.toast("帐号密码错误");
            }else if(msg.what==105){
                ToastUtils.toast("登录失败");
            }
        }
    }

}
