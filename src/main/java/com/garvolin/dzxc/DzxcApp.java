/*
 * Application subclass that creates and registers a WeChat API handle at startup and exposes it
 * statically. It also describes two local tables to SaveAndGetUtils. Each description is a map
 * naming the table, its key column and the key's type, with every other entry mapping a column
 * name to its type string.
 */
package com.garvolin.dzxc;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.mylibraryingithub.MyApplication;
import com.garvolin.mylibraryingithub.SaveAndGetUtils;

import java.util.HashMap;

public class DzxcApp extends MyApplication{
    public static boolean isTest = false;
    /**
     * Stays null until myOnCreate runs, so getMsgApi callers get null before then.
     */
    private static IWXAPI msgApi;

    public static IWXAPI getMsgApi() {
        return msgApi;
    }

    public static void setMsgApi(IWXAPI msgApi) {
        DzxcApp.msgApi = msgApi;
    }

    @Override
    public void myOnCreate() {
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initConfig() {
        // Banner table with an int id key and string columns file_path and src.
        HashMap<String, String> banner = new HashMap<>();
        banner.put("dbName", Constans.DB_BANNER);
        banner.put("dbKey", "id");
        banner.put("dbType", "int");
        banner.put("file_path", "string");
        banner.put("src", "string");

        //会员价格
        HashMap<String, String> vipprice = new HashMap<>();
        vipprice.put("dbName", Constans.DB_VIP_PRICE);
        vipprice.put("dbKey", "id");
        vipprice.put("dbType", "int");
        vipprice.put("day", "string");
        vipprice.put("price", "string");
        vipprice.put("freeDay", "string");

        // Each schema is registered under the same table name that its map carries as dbName.
        SaveAndGetUtils.initConfig(Constans.DB_BANNER, banner);
        SaveAndGetUtils.initConfig(Constans.DB_VIP_PRICE, vipprice);
    }
}
