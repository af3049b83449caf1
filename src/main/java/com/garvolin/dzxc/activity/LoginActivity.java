/*
 * Logs a user in from the saved or typed phone number and password, then stores the session and
 * VIP details before closing. initData loads the stored credentials into the account and pwd
 * fields, and initConfig copies them into the inputs, so initData has to run first or the inputs
 * receive null. A click on the login button reads the inputs and calls login, which posts them to
 * the server. On success login calls saveData, which records the login locally and makes a second
 * request for the VIP state. Every ending of that second request closes the screen.
 */
package com.garvolin.dzxc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.bean.HttpLogin;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.mylibraryingithub.HttpUtils;
import com.garvolin.mylibraryingithub.MD5Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private EditText accountEdit;
    private EditText pwdEdit;
    private TextView forgetPwdView;
    private TextView registView;
    private ImageView backImage;
    private Button loginButton;
    /**
     * Holds the stored phone number, then the typed one when login is pressed, then the phone
     * number the server returns on success.
     */
    private String account;
    private String nickName;
    /**
     * Kept as typed; only the copy sent in the request goes through MD5Utils.encode, and saveData
     * stores this raw value.
     */
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
    }


    @Override
    protected int getResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        accountEdit = findViewById(R.id.login_account);
        pwdEdit = findViewById(R.id.login_pwd);
        forgetPwdView = findViewById(R.id.login_forget);
        registView = findViewById(R.id.login_regist);
        backImage = findViewById(R.id.login_return);
        loginButton = findViewById(R.id.login_login_btn);

    }

    @Override
    protected void initConfig() {
        // Pre-fills the inputs from the values initData loaded, so a returning user only has to
        // press login.
        accountEdit.setText(account);
        pwdEdit.setText(pwd);
        forgetPwdView.setOnClickListener(this);
        registView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        if ("".equals(account) || "".equals(pwd)) {
            accountEdit.setText(account);
            pwdEdit.setText(pwd);
        }
    }

    @Override
    protected void initData() {
        // Reads whatever UserUtils last saved, which saveData writes after a successful login.
        account = UserUtils.getUserAccount();
        pwd = UserUtils.getUserPwd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_return:
                finishSelf();
                break;
            case R.id.login_forget:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                finishSelf();
                break;
            case R.id.login_regist:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                finishSelf();
                break;
            case R.id.login_login_btn:
                // Takes the current input text rather than the pre-filled fields, so edits made
                // after the screen opened are what gets sent.
                account = accountEdit.getText().toString();
                pwd = pwdEdit.getText().toString();
                login();
                break;
        }
    }

    /**
     * 登录请求
     */
    public void login() {
        HashMap<String, String> params = new HashMap<>();
        params.put("UserPhone", account);
        // Only the encoded form of the password goes over the network; the field itself is left
        // unchanged.
        params.put("Pwd", MD5Utils.encode(pwd));
        params.put("AppName", "电子相册");
        HttpUtils.doAsk(Constans.POSTLOGIN, params,
                new HttpUtils.HttpListener() {
                    @Override
                    public void success(String result) {
                        HttpLogin login = new Gson().fromJson(result, HttpLogin.class);
                        // Failure is recognised only by a Code of exactly "Error"; a null Code or
                        // any other value takes the success branch and reads UserInfo.
                        if (login.getCode() != null && login.getCode().equals("Error")) {
                            //登录失败
                            toastHandler.sendEmptyMessage(104);
                        } else {
                            //登录成功
                            account=login.getUserInfo().getUser_phone();
                            nickName= login.getUserInfo().getNick_Name();
                            // Runs after account has been replaced by the server's phone number,
                            // so that value is what gets stored and used in the VIP request.
                            saveData();
                        }
                    }

                    @Override
                    public void error(String error) {
                        //登录失败
                        toastHandler.sendEmptyMessage(105);
                    }
                });
    }

    /**
     * 保存当前用户信息
     */
    public void saveData(){
        // The logged-in state and credentials are written before the VIP request, so the user
        // stays logged in even if that request fails.
        UserUtils.setLogState(true);
        UserUtils.setUserAccount(account);
        UserUtils.setUserPwd(pwd);
        UserUtils.setUserName(nickName);
        // Builds the VIP lookup by appending the stored account to the endpoint, which is the
        // account just saved above.
        HttpUtils.doAsk(Constans.GETUSERVIPSTATE + UserUtils.getUserAccount(), null,
                new HttpUtils.HttpListener() {
                    @Override
                    public void success(String result) {
                        // Compares the whole raw body with an exact string, so extra whitespace or
                        // extra fields make it fall through to JSON parsing instead.
                        if (result.equals("{\"Code\":\"NoVIP\"}")) finishSelf();
                        else {
                            try {
                                JSONObject json = new JSONObject(result).getJSONObject("VIPINFO");
                                String endtime = json.getString("End_Time");
                                String serverTime = json.getString("Server_Time");
                                UserUtils.setVipTime(endtime);
                                UserUtils.setServerTime(serverTime);
                                // Only this branch stores End_Time and Server_Time, and it closes
                                // with finish() rather than finishSelf() as the other branches do.
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                finishSelf();
                            }
                        }
                    }

                    @Override
                    public void error(String error) {
                        // A transport failure still closes the screen after the toast, with the
                        // login already saved.
                        toastHandler.sendEmptyMessage(netError);
                        finishSelf();
                    }
                });
    }
}
