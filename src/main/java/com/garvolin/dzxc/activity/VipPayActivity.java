/*
 * Runs a paid checkout screen. It reads a duration label and a price string from the launching
 * intent, shows them with the user's name and avatar, and lets the user switch between the WeChat
 * and Alipay channels. For WeChat, a background thread posts the order to the server, stores the
 * returned timestamp and prepay id in fields, then another thread signs and sends a PayReq. For
 * Alipay, the server's order body goes to PayTask.payV2 and the result map is posted to MyHandler.
 * MyHandler maps status codes to toasts and, on success, either finishes with result 103 or
 * refreshes VIP times through saveData.
 */
package com.garvolin.dzxc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.garvolin.dzxc.DzxcApp;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.bean.AliPayBean;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.utils.MD5Util;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.dzxc.view.RoundImageView;
import com.garvolin.mylibraryingithub.HttpUtils;
import com.garvolin.mylibraryingithub.LogUtils;
import com.garvolin.mylibraryingithub.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class VipPayActivity extends BaseActivity {

    private TextView timeText;
    private TextView priceText;
    private TextView usernameText;
    private RoundImageView logoImage;
    private ImageView wxChooseIcon;
    private LinearLayout wxLayout;
    private ImageView zfbChooseIcon;
    private LinearLayout zfbLayout;
    private ImageView titleBackIcon;
    private Button payButton;

    /**
     * Picks the channel startPay uses. It starts on WeChat and only the two channel layout clicks
     * flip it.
     */
    private boolean wxSelected = true;
    /**
     * Raw "day" extra, where "0" marks a music-album purchase rather than a membership;
     * initConfig, both order builders and MyHandler call equals on it, so a missing extra would
     * throw there.
     */
    private String duration;
    /**
     * Display price; the order builders send the part after the first "￥", so "￥30" sends "30",
     * while a string without "￥" makes index 1 throw unless test mode is on.
     */
    private String price;
    /**
     * Written by the prepay callback together with payTimestamp and read later on the signing
     * thread in sendWxPayRequest.
     */
    private String prepayId;
    private String payTimestamp;
    /**
     * Created during field initialisation with the no-argument Handler constructor, so it binds to
     * the looper of the thread constructing the activity and runs handleMessage there.
     */
    private MyHandler handler = new MyHandler();

    /**
     * Lets other code reach the live instance; onCreate sets it and onDestroy clears it.
     */
    public static VipPayActivity vipPayActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
        vipPayActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points at this instance, so an older instance being destroyed
        // does not wipe a newer one's reference.
        if (vipPayActivity == this) vipPayActivity = null;
    }

    @Override
    protected int getResId() {
        return R.layout.activity_vip_pay;
    }

    @Override
    protected void initView() {
        timeText = findViewById(R.id.vip_pay_time);
        priceText = findViewById(R.id.vip_pay_price);
        usernameText = findViewById(R.id.vip_pay_username);
        logoImage = findViewById(R.id.vip_pay_userlogo);
        wxChooseIcon = findViewById(R.id.vip_pay_wx_choose);
        wxLayout = findViewById(R.id.vip_pay_wx_layout);
        zfbChooseIcon = findViewById(R.id.vip_pay_zfb_choose);
        zfbLayout = findViewById(R.id.vip_pay_zfb_layout);
        titleBackIcon = findViewById(R.id.title_back);
        payButton = findViewById(R.id.vip_pay_pay);

        wxLayout.setOnClickListener(this);
        zfbLayout.setOnClickListener(this);
        titleBackIcon.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    protected void initConfig() {
        // A duration of "0" shows a fixed album label in place of the duration text.
        if(duration.equals("0")){
            timeText.setText("制作音乐相册");
        }else {
            timeText.setText(duration);
        }
        priceText.setText(price);
        usernameText.setText(UserUtils.getUserName());
        String userLogoPath = UserUtils.getUserLogo();
        File file = new File(userLogoPath);
        // The avatar is loaded through Glide only when the stored path exists as a local file;
        // otherwise the launcher icon is shown.
        if (file.exists()) {
            Glide.with(this).load(userLogoPath).into(logoImage);
        } else {
            logoImage.setImageResource(R.mipmap.ic_launcher_round);
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        duration = intent.getStringExtra("day");
        price = intent.getStringExtra("price");
    }

    @Override
    public void onClick(View v) {
        LogUtils.e("onclick");
        switch (v.getId()) {
            case R.id.title_back:
                finishSelf();
                break;
            case R.id.vip_pay_wx_layout:
                if (!wxSelected) {
                    wxSelected = true;
                    wxChooseIcon.setImageResource(R.mipmap.vip_pay_choose);
                    zfbChooseIcon.setImageResource(R.mipmap.vip_pay_unchoose);
                }
                break;
            case R.id.vip_pay_zfb_layout:
                if (wxSelected) {
                    wxSelected = false;
                    zfbChooseIcon.setImageResource(R.mipmap.vip_pay_choose);
                    wxChooseIcon.setImageResource(R.mipmap.vip_pay_unchoose);
                }
                break;
            case R.id.vip_pay_pay:
                startPay();
                break;
        }
    }

    /**
     * Refreshes VIP state for the current account after a membership payment. The exact response
     * {"Code":"NoVIP"} just closes the screen without setting a result. Any other body must hold
     * VIPINFO with End_Time and Server_Time, which are stored before finishing with result 200. A
     * parse failure or an error callback leaves the screen open.
     */
    public void saveData() {
        String url = Constans.GETUSERVIPSTATE + UserUtils.getUserAccount();
        HttpUtils.doAsk(url, null, new HttpUtils.HttpListener() {
            @Override
            public void success(String conntent) {
                if (conntent.equals("{\"Code\":\"NoVIP\"}")) {
                    finishSelf();
                } else {
                    try {
                        JSONObject object = new JSONObject(conntent);
                        JSONObject vipInfoObject = object.getJSONObject("VIPINFO");
                        String endTime = vipInfoObject.getString("End_Time");
                        String serverTime = vipInfoObject.getString("Server_Time");
                        UserUtils.setVipTime(endTime);
                        UserUtils.setServerTime(serverTime);
                        setResult(200);
                        finishSelf();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void error(String error) {

            }
        });
    }

    /**
     * The WeChat request runs on a new thread with its exceptions only printed, while the Alipay
     * request is made on the calling thread, which catches only IOException.
     */
    private void startPay() {
        if (wxSelected) {
            new Thread(() -> {
                try {
                    requestWxPrepay();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }).start();
        } else {
            try {
                requestAliPay();
            } catch (IOException e) {
                LogUtils.e("exception  " + e.toString());
            }
        }
    }

    // 请求微信支付的预支付订单
    private void requestWxPrepay() throws IOException, JSONException {
        // Both order builders send the same six fields. Test mode replaces the price with 0.01.
        // The commodity is the album label when duration is "0", otherwise the membership prefix
        // plus the duration, so "30天" gives "购买会员30天".
        Map<String, String> params = new HashMap<>();
        params.put("user_phone", "" + UserUtils.getUserAccount());
        params.put("client_id", "" + SystemUtils.getPid(this));
        params.put("phone_type", "android");
        params.put("price",DzxcApp.isTest? "0.01":price.split("￥")[1]);
        params.put("app_name", "电子相册");
        params.put("commodity", duration.equals("0")?"制作音乐相册":("购买会员" + duration)); // 购买商品

        LogUtils.e("params   " + params.toString());
        // 直接向服务器请求订单
        HttpUtils.doAsk(Constans.POSTVIPWX, params, new HttpUtils.HttpListener() {
            @Override
            public void success(String conntent) {
                LogUtils.e("result   " + conntent);
                try {
                    JSONObject resultObject = new JSONObject(conntent);
                    // Both keys must be present; a missing one throws JSONException, which is
                    // caught, and no payment request is sent.
                    payTimestamp = resultObject.getString("timestamp");
                    prepayId = resultObject.getString("prepay_id");
                    sendWxPayRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String error) {

            }
        });

    }

    // 向微信发出支付请求
    private void sendWxPayRequest() {
        IWXAPI wxapi = DzxcApp.getMsgApi();
        Runnable runnable = () -> {

            PayReq payRequest = new PayReq();
            payRequest.appId = "YOUR_WX_APP_ID";
            payRequest.partnerId = "YOUR_WX_PARTNER_ID";
            payRequest.prepayId = prepayId;
            payRequest.packageValue = "Sign=WXPay";
            // Nonce of 16 random decimal digits from randomDigits; it is used both in the request
            // and in the signed string, so both always carry the same value.
            payRequest.nonceStr = randomDigits(16);
            payRequest.timeStamp = payTimestamp;
            // 拼接待签名字符串
            StringBuffer sb = new StringBuffer();
            // The signed string joins the six request fields as key=value pairs with "&" in
            // ascending key order: appid, noncestr, package, partnerid, prepayid, timestamp. It
            // then appends "key=" and the API key. Any change to the order or to a field value
            // after this point would make the signature stop matching the request.
            sb.append("appid");
            sb.append("=");
            sb.append(payRequest.appId);
            sb.append("&");
            sb.append("noncestr");
            sb.append("=");
            sb.append(payRequest.nonceStr);
            sb.append("&");
            sb.append("package");
            sb.append("=");
            sb.append(payRequest.packageValue);
            sb.append("&");
            sb.append("partnerid");
            sb.append("=");
            sb.append(payRequest.partnerId);
            sb.append("&");
            sb.append("prepayid");
            sb.append("=");
            sb.append(payRequest.prepayId);
            sb.append("&");
            sb.append("timestamp");
            sb.append("=");
            sb.append(payRequest.timeStamp);
            sb.append("&");
            sb.append("key=");
            sb.append("YOUR_WX_API_KEY");

            String finalSb = sb.toString();
            // The MD5 digest of the joined string, in upper case, becomes the request signature.
            payRequest.sign = MD5Util.encode(finalSb).toUpperCase();

            wxapi.sendReq(payRequest);
        };
        new Thread(runnable).start();
    }

    private void requestAliPay() throws IOException {
        // LinkedHashMap keeps the six fields in insertion order whenever the map is iterated.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("user_phone", UserUtils.getUserAccount());
        linkedHashMap.put("client_id", SystemUtils.getPid(this));
        linkedHashMap.put("phone_type", "android");
        linkedHashMap.put("price",DzxcApp.isTest? "0.01":price.split("￥")[1]);
        linkedHashMap.put("app_name", "电子相册");
        linkedHashMap.put("commodity", duration.equals("0")?"制作音乐相册":("购买会员" + duration));

        HttpUtils.doAsk(Constans.POSTVIPALI, linkedHashMap, new HttpUtils.HttpListener() {
            @Override
            public void success(String conntent) {
                // 解析失败时直接使用原始返回内容
                String body = conntent;
                try {
                    JSONObject object = new JSONObject(conntent.toString());
                    body = object.getString("body");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PayTask alipay = new PayTask(VipPayActivity.this);
                // payV2 returns only after the Alipay flow ends, giving a result map. The true
                // argument asks the SDK to show its loading view.
                Map<String, String> result = alipay.payV2(body, true);

                //        设置支付结果的handler
                Message msg = new Message();
                // MyHandler treats any message whose what is not 200 as a failure.
                msg.what = 200;
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void error(String error) {

            }
        });


    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks, closes it and decodes the bytes with
     * the platform default charset. On IOException it returns a fixed failure message instead of
     * throwing.
     */
    public static String readMyInputStream(InputStream is) {
        byte[] result;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            is.close();
            baos.close();
            result = baos.toByteArray();
        } catch (
                IOException e) {
            e.printStackTrace();
            return "获取数据失败。";
        }

        return new String(result);
    }

    // 产生随机数字字符串
    private String randomDigits(int n) {
        // Builds the string by appending one digit from 0 to 9 per step, so n=16 always yields 16
        // characters and leading zeros are allowed.
        String digits = "";
        Random random = new Random();
        for (int i = 0; i < n; i++) {
            digits += random.nextInt(10);
        }
        return digits;
    }

    /**
     * Runs on the handler's thread and turns the Alipay result map into user feedback and the
     * activity result.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, String> obj = (Map<String, String>) msg.obj;
            // Only a message tagged 200 whose "result" entry is non-null and non-empty is parsed;
            // anything else shows the generic failure toast.
            if (msg.what == 200 && obj.get("result") != null && !obj.get("result").equals("")) {

                // The code inside alipay_trade_app_pay_response picks the branch. 9000 and 10000
                // count as success, and 8000, 4000, 5000 and 6001 each get their own toast. Any
                // other code falls to the final catch-all toast.
                AliPayBean aliPayBean = new Gson().fromJson(obj.get("result"), AliPayBean.class);
                if (aliPayBean.getAlipay_trade_app_pay_response().getCode().equals("9000")
                        || aliPayBean.getAlipay_trade_app_pay_response().getCode().equals("10000")) {
                    Toast.makeText(VipPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    // After success, an album purchase finishes at once with result 103. A
                    // membership goes through saveData, which finishes with 200 only after the VIP
                    // times have been stored.
                    if(VipPayActivity.this.duration.equals("0")){
                        setResult(103);
                        finishSelf();
                    }else {
                        saveData();
                    }
                } else if (aliPayBean.getAlipay_trade_app_pay_response().getCode().equals("8000")) {
                    Toast.makeText(VipPayActivity.this, "正在处理，请勿重复点击", Toast.LENGTH_SHORT).show();
                } else if (aliPayBean.getAlipay_trade_app_pay_response().getCode().equals("4000")) {
                    Toast.makeText(VipPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                } else if (aliPayBean.getAlipay_trade_app_pay_response().getCode().equals("5000")) {
                    Toast.makeText(VipPayActivity.this, "请勿重复提交", Toast.LENGTH_SHORT).show();
                } else if (aliPayBean.getAlipay_trade_app_pay_response().getCode().equals("6001")) {
                    Toast.makeText(VipPayActivity.this, "支付失败，请勿中途退出支付", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VipPayActivity.this, "支付失败，未知错误，请联系客服人员", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(VipPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
