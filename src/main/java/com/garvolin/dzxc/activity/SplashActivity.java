/*
 * Runs the app's launch screen: with a network it sends separate asynchronous requests for the
 * splash advert, banner list, VIP price table, single price and, for a logged-in user, VIP dates,
 * and caches the results in databases and shared preferences. initConfig uses the spUtils and
 * isFirstIn values that initData sets, so initData must run first. initConfig creates working
 * folders, starts a five-second timer and a skip button that both open MainActivity, and sends
 * either an install or an activation report. The advert image URL goes from its HTTP callback
 * through SplashImageHandler into the splash view, and tapping the image opens linkUrl.
 */
package com.garvolin.dzxc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.meituan.android.walle.WalleChannelReader;
import com.garvolin.dzxc.DzxcApp;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.bean.VipPriceBean;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.mylibraryingithub.FileUtils;
import com.garvolin.mylibraryingithub.HttpUtils;
import com.garvolin.mylibraryingithub.LogUtils;
import com.garvolin.mylibraryingithub.SaveAndGetUtils;
import com.garvolin.mylibraryingithub.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    private Button jumpButton;
    private ImageView splashImage;

    private SpUtils spUtils;
    /**
     * This default is replaced in initData by the stored flag, which itself defaults to true, so a
     * device with no stored flag counts as a first launch.
     */
    private boolean isFirstIn = true;
    /**
     * The splash image's click target; it stays null until the advert response sets it from the
     * Src field.
     */
    private String linkUrl;
    /**
     * When true, a received advert URL is not posted to the handler.
     */
    private boolean finished = false;
    /**
     * Created in initConfig and cancelled by both the skip button and onDestroy.
     */
    private Timer timer;
    /**
     * These count failed attempts of reportInstall and reportActivation. Each request is tried at most 4
     * times in total: the first call plus 3 retries.
     */
    private int installRetryCount = 0;
    private int activationRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        jumpButton = findViewById(R.id.splash_btn_jump);
        splashImage = findViewById(R.id.splash_iv);
    }

    @Override
    protected void initConfig() {
        // The working folders under the app's root path are created on every launch, before the
        // timer starts or any report is sent.
        FileUtils.createFolder(FileUtils.getRootPath() + "/video");
        FileUtils.createFolder(FileUtils.getRootPath() + "/photo");
        FileUtils.createFolder(FileUtils.getRootPath() + "/fodder/");
        FileUtils.createFolder(FileUtils.getRootPath() + "/temp/");
        FileUtils.createFolder(FileUtils.getRootPath() + "/sticker/");
        // The TimerTask runs on the timer's background thread after 5000 ms and opens MainActivity
        // as the fallback when the user does not tap skip. onDestroy cancels it, so a splash left by
        // back opens nothing afterwards, and the timer's thread ends.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finishSelf();
            }
        }, 5 * 1000);
        // Cancelling the timer here stops the five-second task from opening a second MainActivity
        // after the user has already skipped.
        jumpButton.setOnClickListener(v -> {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            timer.cancel();
            finishSelf();
        });

        // On first launch the stored flag is cleared, so later launches take the activation path
        // in reportActivation instead.
        if (isFirstIn) {
            spUtils.setBoolean(Constans.ISFRISTIN, false);
            // A first launch also starts in the logged-out state.
            UserUtils.setLogState(false);
            reportInstall();
        } else {
            reportActivation();
        }

        // linkUrl is read when the image is tapped, not now, so a tap after the advert response
        // opens that advert's Src link, and a tap before it passes null.
        splashImage.setOnClickListener(v -> openUrlByBrowser(linkUrl));
        // Written on every launch, so this default signature replaces whatever was stored under
        // USERSIGN.
        spUtils.setString(Constans.USERSIGN,"把故事都放在相册里");
    }

    @Override
    protected void initData() {
        // Without a network none of the requests below are sent.
        spUtils=SpUtils.getInstance();
        // initConfig branches on this value to choose between reportInstall and reportActivation,
        // so this line must run before it.
        isFirstIn=spUtils.getBoolean(Constans.ISFRISTIN,true);
        if (!isNetworkAvailable(this)) {
            //暂无网络
            getBaseHandler().sendEmptyMessage(netError);
        } else {
            //--获取闪屏页广告
            HttpUtils.doAsk(Constans.GETWELCOME, null, new HttpUtils.HttpListener() {
                @Override
                public void success(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // Only the first advert in list is used; an empty list makes
                        // getJSONObject(0) throw JSONException, which the catch logs, and linkUrl
                        // is not set.
                        JSONObject json = jsonArray.getJSONObject(0);
                        String url = json.getString("File_Path");
                        linkUrl = json.getString("Src");
                        LogUtils.e("url   " + url);
                        LogUtils.e("link   " + linkUrl);
                        if (!finished) {
                            if (url != null && !url.equals("")) {
                                // The URL travels to splashHandler with what 0, so Glide runs on
                                // the thread that built the activity rather than on whichever
                                // thread runs this callback.
                                Message message = new Message();
                                message.what = 0;
                                message.obj = url;
                                splashHandler.sendMessage(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(String result) {
                }
            });
            //--获取banner
            HttpUtils.doAsk(Constans.GETBANNER, null, new HttpUtils.HttpListener() {
                @Override
                public void success(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray array = jsonObject.getJSONArray("list");
                        SaveAndGetUtils instance = SaveAndGetUtils.getInstance();
                        // createDB opens the banner table and clearData drops the previous rows,
                        // so the cache holds only this response. An empty list leaves the table
                        // empty, and a missing key mid-loop throws and keeps only the rows already
                        // saved.
                        boolean createDB = instance.createDB(Constans.DB_BANNER);
                        if (createDB) {
                            instance.clearData();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonobject = array.getJSONObject(i);
                                Map<String, Object> map = new HashMap<>();
                                map.put("file_path", jsonobject.getString("File_Path"));
                                map.put("src", jsonobject.getString("Src"));
                                LogUtils.e("file_path   " + jsonobject.getString("File_Path"));
                                LogUtils.e("src   " + jsonobject.getString("Src"));
                                instance.saveData(map);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(String result) {
                }
            });
            //--获取vip价格
            HttpUtils.doAsk(Constans.GETVIPPRICE, null, new HttpUtils.HttpListener() {
                @Override
                public void success(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray array = jsonObject.getJSONArray("list");
                        SaveAndGetUtils instance = SaveAndGetUtils.getInstance();
                        boolean createDB = instance.createDB(Constans.DB_VIP_PRICE);
                        if (createDB) {
                            instance.clearData();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonobject = array.getJSONObject(i);
                                String day = jsonobject.getString("day");
                                // Days become the largest whole unit: "400" gives 400/360 = 1 and
                                // the label 1年, "90" gives 90/30 = 3 and 3个月, and "7" stays "7".
                                // Remainders are dropped, so "500" also shows 1年.
                                int dayInt = Integer.parseInt(day);
                                if (dayInt >= 360) {
                                    int mon = dayInt / 360;
                                    day = "" + mon + "年";
                                } else if (dayInt >= 30) {
                                    int mon = dayInt / 30;
                                    day = "" + mon + "个月";
                                }
                                Map<String, Object> map = new HashMap<>();
                                map.put("day", day);
                                // The price gets a yuan sign in front, so "30" is stored as ￥30.
                                map.put("price", "￥" + jsonobject.getString("price"));
                                String freeDay;
                                // A freeDay of "0" is stored as plain "0"; any other value n
                                // becomes the trial label 免费体验n天, so "7" gives 免费体验7天.
                                if (jsonobject.getString("freeDay").equals("0")) {
                                    freeDay = "0";
                                } else {
                                    freeDay = "免费体验" + jsonobject.getString("freeDay") + "天";
                                }
                                map.put("freeDay", freeDay);
                                instance.saveData(map);
                                List<VipPriceBean> list = new ArrayList<>();
                                if (createDB) {
                                    list.addAll(instance.getAllData(VipPriceBean.class));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        LogUtils.e("catch   " + e.toString());
                        e.toString();
                    }
                }

                @Override
                public void error(String result) {
                    LogUtils.e("errorresult   " + result);
                }
            });
            //--获取单价
            HttpUtils.doAsk(Constans.GETSINGLEPRICE, null, new HttpUtils.HttpListener() {
                @Override
                public void success(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray array = jsonObject.getJSONArray("singlepay");
                        // Only the first singlepay entry is kept, as a string under SINGLEPRICE;
                        // an empty array throws, and the previously stored price stays as it was.
                        String singlePrice=array.getJSONObject(0).getString("SinglePrice");
                        spUtils.setString(Constans.SINGLEPRICE,singlePrice);
                    } catch (JSONException e) {
                        LogUtils.e("catch   " + e.toString());
                        e.toString();
                    }
                }

                @Override
                public void error(String result) {
                    LogUtils.e("errorresult   " + result);
                }
            });
            //--获取当前用户的 vip信息
            if (UserUtils.logState()) {
                String url = Constans.GETUSERVIPSTATE + UserUtils.getUserAccount();
                HttpUtils.doAsk(url, null, new HttpUtils.HttpListener() {
                    @Override
                    public void success(String result) {
                        // The no-VIP reply is matched as an exact string, so a body that differs
                        // only in spacing is parsed instead; it then throws on the missing VIPINFO
                        // key, and the catch handles it.
                        if (!result.equals("{\"Code\":\"NoVIP\"}")) {
                            try {
                                JSONObject jsonobject = new JSONObject(result);
                                JSONObject object = jsonobject.getJSONObject("VIPINFO");
                                String endTime = object.getString("End_Time");
                                String serverTime = object.getString("Server_Time");
                                // The end time and server time are stored as the strings received,
                                // with no parsing here.
                                UserUtils.setVipTime(endTime);
                                UserUtils.setServerTime(serverTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void error(String result) {
                    }
                });
            }
        }
    }

    /**
     * Formats an epoch-millisecond value in the device's default time zone; for example, 0 gives
     * 1970-01-01 00:00:00 under UTC.
     */
    public String stampToDate(long lt) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }
    /**
     * As a field initializer it is built during activity construction, so the no-argument Handler
     * constructor binds it to that thread's looper, and handleMessage runs on that thread.
     */
    public SplashImageHandler splashHandler = new SplashImageHandler();


    /**
     * 更新用户数据1
     */
    public void reportInstall() {
        try {
            getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Walle reads the channel written into the installed APK; a null result is sent as an
        // empty StoreName.
        String channel = WalleChannelReader.getChannel(getApplicationContext());//得到渠道名
        Map<String, Object> map = new HashMap<>();
        map.put("appname", "电子相册");
        map.put("StoreName", (channel == null ? "" : channel));
        // With an empty channel, mapToUrl writes StoreName= with nothing after the equals sign.
        String url = "http://203.0.113.10:1013/API/DownLoad_Open.aspx?" + mapToUrl(map);
        HttpUtils.doAsk(url, null, new HttpUtils.HttpListener() {
            @Override
            public void success(String result) {
            }

            @Override
            public void error(String result) {
                // The counter is a field, not a local, so it keeps counting across the recursive
                // calls and is never reset during this activity's life.
                installRetryCount++;
                if (installRetryCount < 4) {
                    reportInstall();
                }
            }
        });
    }

    /**
     * Joins key=value pairs with &, in HashMap iteration order rather than insertion order.
     * Non-empty values are cast to String and URL-encoded as UTF-8, so each value must be a
     * String; an empty value yields key= alone. For example, {appname: "a b"} gives appname=a+b,
     * and an empty map gives an empty string.
     */
    public static String mapToUrl(Map<String, ?> map) {
        StringBuffer sb = new StringBuffer();
        if (map.size() > 0) {
            for (String key : map.keySet()) {
                sb.append(key + "=");
                if (map.get(key).equals("")) {
                    sb.append("&");
                } else {
                    String value = (String) map.get(key);
                    try {
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    sb.append(value + "&");
                }
            }
            // Each pair is followed by &, so the last character is always a separator; this runs
            // only for a non-empty map, where at least one & was appended.
            sb.deleteCharAt(sb.length() - 1);//去掉最后一个&号
        }
        return sb.toString();
    }

    /**
     * 更新用户数据2
     */
    public void reportActivation() {
        // The device brand and ANDROID_ID identify the device here; unlike reportInstall, no
        // channel is sent.
        String Client_type = android.os.Build.BRAND;
        String pid = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, Object> map = new HashMap<>();
        map.put("appname", "电子相册");
        map.put("Client_type", Client_type);
        map.put("pid", pid);
        String url = "http://203.0.113.10:1013/API/Insert_Activation.aspx?" + mapToUrl(map);
        HttpUtils.doAsk(url, null, new HttpUtils.HttpListener() {
            @Override
            public void success(String result) {
            }

            @Override
            public void error(String result) {
                activationRetryCount++;
                // This counter is separate from installRetryCount, so failures of one report do
                // not use up the other report's tries.
                if (activationRetryCount < 4) {
                    reportActivation();
                }
            }
        });
    }

    /**
     * 监测网络是否连接
     *
     * @param mContext mContext
     * @return 是否连接
     */
    public boolean isNetworkAvailable(Context mContext) {
        // A missing ConnectivityManager and a missing or unavailable active network both make this
        // return false.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable();
        }
    }

    class SplashImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 carries an image URL; any other message code does nothing here.
            if (msg.what == 0) {
                try {
                    // Glide is given the application context, so the load is not tied to this
                    // activity's lifecycle; any exception is logged, and the view keeps whatever
                    // it showed before.
                    Glide.with(DzxcApp.getAppContext()).load((String) msg.obj)
                            .into(splashImage);
                } catch (Exception e) {
                    LogUtils.e("Exception " + e.getMessage());
                }
            }
        }
    }
}
