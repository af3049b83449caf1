/*
 * Registers an account, or resets its password, by phone number. sendCode requests an SMS code
 * from the server and runs a 60-second countdown on the code button; logIn checks the typed code
 * against the one the server returned. logIn first tries to create the user, and CodeHandler then
 * either completes the new registration or posts a password change for an existing user. Both
 * successful paths end in saveData, which fetches the VIP state and stores the account, password
 * and login flag.
 */
package com.garvolin.dzxc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolin.dzxc.R;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.mylibraryingithub.HttpUtils;
import com.garvolin.mylibraryingithub.LogUtils;
import com.garvolin.mylibraryingithub.MD5Utils;
import com.garvolin.mylibraryingithub.ToastUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity {

    private EditText phoneEdit,codeEdit,pwdEdit;
    private ImageView returnView;
    private TextView codeButtonText;
    private Button doneButton;

    private String phone,inputCode,expectedCode,password;
    /**
     * 60 means no countdown is running, and any lower value means one is. The timer thread writes
     * it and the main thread reads it, hence volatile.
     */
    volatile int countdown =60;

    /**
     * Created with the activity on the main thread, so its messages are handled there and may
     * update views. what 0 means new user, 1 means existing user, 2 means a countdown tick.
     */
    CodeHandler handler=new CodeHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_forget;
    }

    @Override
    protected void initView() {
        phoneEdit=findViewById(R.id.forget_phone_et);
        codeEdit=findViewById(R.id.forget_code_et);
        pwdEdit=findViewById(R.id.forget_pwd_et);
        returnView=findViewById(R.id.forget_return);
        codeButtonText=findViewById(R.id.forget_getcode);
        doneButton=findViewById(R.id.forget_done);
    }

    @Override
    protected void initConfig() {
        returnView.setOnClickListener(this);
        codeButtonText.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forget_return:
                finishSelf();
                break;
            case R.id.forget_getcode:
                sendCode();
                break;
            case R.id.forget_done:
                logIn();
                break;
        }
    }

    public void sendCode(){
        // A second tap during the countdown does nothing, because countdown is below 60 until the
        // timer resets it.
        if (countdown >=60){
            phone=phoneEdit.getText().toString();
            if (phone!=null&&isTel(phone)){
                Timer timer=new Timer();
                // Ticks once a second starting at once. The first tick turns 60 into 59 and posts
                // 59, and the tick that reaches 0 posts 0. The next tick resets countdown to 60
                // and cancels the timer, so sending is allowed again about 60 seconds after the
                // tap.
                timer.schedule(new TimerTask() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        if (countdown <=0){
                            countdown =60;
                            timer.cancel();
                        }else {
                            countdown--;
                            Message msg=new Message();
                            msg.what=2;
                            msg.arg1= countdown;
                            handler.sendMessage(msg);
                        }
                    }
                },0,1000);
                // The code request runs alongside the countdown; a failure posts 103 but does not
                // stop the timer.
                HttpUtils.doAsk(Constans.GETSENDCODE+phone+"&appName=电子相册", null, new HttpUtils.HttpListener() {
                    @Override
                    public void success(String data) {
                        LogUtils.e("success");
                        JSONObject jsonObject00 = null;
                        try {
                            jsonObject00 = new JSONObject(data);
                            // The server's code arrives under "yzm", and logIn compares the user's
                            // input with it.
                            expectedCode=jsonObject00.getString("yzm");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toastHandler.sendEmptyMessage(103);
                        }
                    }

                    @Override
                    public void error(String error) {
                        LogUtils.e("error  "+error);
                        toastHandler.sendEmptyMessage(103);
                    }
                });
            }else {
                ToastUtils.toast("请输入正确的手机号码");
            }

        }
    }

    public void logIn(){
        inputCode=codeEdit.getText().toString();
        password =pwdEdit.getText().toString();
        // expectedCode stays null until the code reply arrives, and equals never matches null, so
        // nothing is sent before then.
        if (inputCode.equals(expectedCode)){
            HashMap<String,String> hashMap=new HashMap<>();
            hashMap.put("User_phone",phone);
            hashMap.put("Nick_Name",phone);
            // The password is sent as the hash from MD5Utils.encode.
            hashMap.put("Pwd", MD5Utils.encode(password));
            hashMap.put("App_Name","电子相册");
            HttpUtils.doAsk(Constans.POSTINSERTUSER, hashMap, new HttpUtils.HttpListener() {
                @Override
                public void success(String data) {
                    LogUtils.e("success  "+data);

                    try {
                        JSONObject jsonObject=new JSONObject(data);
                        String code=jsonObject.getString("code");
                        // The user-exists reply leads to message 1, the password change; code "1"
                        // leads to message 0, the new account; any other code does nothing.
                        if ("用户已存在".equals(code)){
                            handler.sendEmptyMessage(1);
                        }else if("1".equals(code)){
                            handler.sendEmptyMessage(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        toastHandler.sendEmptyMessage(101);
                    }
                }

                @Override
                public void error(String error) {
                    LogUtils.e("error  "+error);
                    toastHandler.sendEmptyMessage(101);
                }
            });
        }else {
            ToastUtils.toast("验证码错误！");
        }
    }

    public void saveData(){
            // Asks for the VIP state, and every outcome closes the screen. A body exactly equal to
            // the NoVIP JSON stores nothing; otherwise End_Time and Server_Time from VIPINFO are
            // saved.
            HttpUtils.doAsk(Constans.GETUSERVIPSTATE + UserUtils.getUserAccount(), null, new HttpUtils.HttpListener() {
                @Override
                public void success(String data) {
                    if (data.equals("{\"Code\":\"NoVIP\"}")) {
                        finishSelf();
                    } else {
                        try {
                            JSONObject jsonObject00 = new JSONObject(data);
                            JSONObject jsonObject01 = jsonObject00.getJSONObject("VIPINFO");
                            String time0 = jsonObject01.getString("End_Time");
                            String time1=jsonObject01.getString("Server_Time");
                            UserUtils.setVipTime(time0);
                            UserUtils.setServerTime(time1);
                            finishSelf();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            finishSelf();
                        }
                    }
                }

                @Override
                public void error(String error) {
                    toastHandler.sendEmptyMessage(netError);
                    finishSelf();
                }
            });

        // These are written right after the request is issued, not from its callbacks, so they do
        // not wait for the VIP reply.
        UserUtils.setUserAccount(phone);
        UserUtils.setUserPwd(password);
        UserUtils.setLogState(true);
    }

    class CodeHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                toastHandler.sendEmptyMessage(110);
                saveData();
            }else if (msg.what==1){
                // Existing account: posts the hashed new password and reads the capitalised "Code"
                // key; "1" posts message 111 and continues to saveData.
                HashMap<String,String> postHash=new HashMap<>();
                postHash.put("userPhone",phone);
                postHash.put("Pwd",MD5Utils.encode(password));
                postHash.put("AppName","电子相册");
                HttpUtils.doAsk(Constans.GETCHANGEPWD, postHash, new HttpUtils.HttpListener() {
                    @Override
                    public void success(String data) {
                        LogUtils.e("success  "+data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String code = jsonObject.getString("Code");
                            if ("1".equals(code)) {
                                toastHandler.sendEmptyMessage(111);
                                saveData();
                            }else {
                                ToastUtils.toast("更改失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(String error) {
                        LogUtils.e("error  " + error);
                        toastHandler.sendEmptyMessage(102);
                    }
                });
            }else if (msg.what==2){
                // This local hides the field; it holds the tick value carried in arg1.
                int countdown=msg.arg1;
                // Values of 2 and up show a seconds label, and 1 or 0 restore the send text, so
                // the label resets before countdown itself returns to 60.
                if (countdown>1){
                    codeButtonText.setText(countdown+"秒");
                }else {
                    codeButtonText.setText("发送验证码");
                }
            }
        }
    }

    /**
     * Requires exactly 11 characters, then a known prefix followed by 8 digits: "13812345678"
     * passes through 13[0-9], while "15412345678" fails because 15 may not be followed by 4.
     */
    public static boolean isTel(String num) {
        if (num.length()!=11){
            return false;
        }else {
            String regExp = "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(num);

            return m.matches();
        }
    }
}
