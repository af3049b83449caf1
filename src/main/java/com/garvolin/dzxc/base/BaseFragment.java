/*
 * Fragment counterpart of BaseActivity. onCreateView inflates getResId and runs initView(view),
 * initData and initConfig in that order before returning the view. The activity field comes only
 * from setContext, so getMyContext, finishSelf and GoToLogin depend on it being set first. Each
 * fragment owns its own ToastHandler, and its code table differs from the activity's: code 100
 * here shows the send-failure text, and codes 103 to 105 are not handled.
 */
package com.garvolin.dzxc.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvolin.dzxc.activity.LoginActivity;
import com.garvolin.mylibraryingithub.ToastUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public  String TAG="BaseFragment";
    protected abstract int getResId();
    protected abstract void initView(View view);
    protected abstract void initData();
    protected abstract void initConfig();
    public Activity activity;
    public ToastHandler toastHandler=new ToastHandler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, no container's layout parameters are applied to the inflated root
        // and it is not attached; the fragment manager attaches the returned view.
        View view = inflater.inflate(getResId(), null);
        init(view);
        return view;
    }

    /**
     * 初始化上下文
     */
    protected void setContext(Activity activity) {
        this.activity = activity;
    }
    /**
     * The view is passed on so that initView can find its children before data and configuration
     * are set up.
     */
    protected void init(View view) {
        initView(view);
        initData();
        initConfig();
    }
    protected Activity getMyContext() {
        return activity;
    }
    protected void finishSelf(){
        activity.finish();
    }
    //通过默认浏览器打开url
    protected void openUrlByBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri != null && !url.equals("") && !url.equals("null")) {
            intent.setData(uri);
            startActivity(intent);
        }
    }
    protected void GoToLogin(){
        Intent intent=new Intent(activity, LoginActivity.class);
        startActivity(intent);
    }
    /**
     * Empty here; a subclass overrides it to show anything.
     */
    protected void showVipDialog(){}
    /**
     * Inner and non-static, so each handler keeps a reference to its fragment.
     */
    protected class ToastHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==110){
                ToastUtils.toast("注册成功！");
            } else if(msg.what==111){
                ToastUtils.toast("更改成功！");
            } else if(msg.what==100){
                    ToastUtils.toast("发送失败,请稍后重试!");
            } else if(msg.what==101){
                ToastUtils.toast("系统错误！");
            }else if(msg.what==102){
                ToastUtils.toast("更改失败！");
            }

        }
    }
}
