/*
 * Static facade over the shared SpUtils store for the login flag, VIP expiry, server time and the
 * user's profile fields, all under keys from Constans. Setters only persist a value; getters read
 * it back, some substituting fixed placeholder text. VIP status is recomputed on each call from
 * the two stored time strings, so it is only as current as the last setVipTime and setServerTime
 * calls.
 */
package com.garvolin.dzxc.utils;

import com.garvolin.dzxc.other.Constans;
import com.garvolin.mylibraryingithub.SpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserUtils {
    /**
     * Fetched once when the class loads and shared by every method.
     */
    private static SpUtils spUtils = SpUtils.getInstance();

    public static boolean logState() {
        return spUtils.getBoolean(Constans.ISLOGIN);
    }

    public static void setLogState(boolean is) {
        spUtils.setBoolean(Constans.ISLOGIN, is);
    }

    /**
     * Returns true only when both strings parse as yyyy-MM-dd HH:mm:ss and the expiry is strictly
     * later than the server time; equal times or any parse failure give false.
     */
    public static boolean isVip() {//判断是否是VIP
        String viptime = spUtils.getString(Constans.VIPTIME);
        String serverTime = spUtils.getString(Constans.SERVERTIME);
        boolean is = false;
        //设置格式为yyyy-MM-dd HH:mm:ss格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //parse是将String转化为Data格式的类
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = sdf.parse(viptime);//这是VIP到期日期
            endDate = sdf.parse(serverTime);//这是当前日期
        } catch (ParseException e) {
            e.printStackTrace();
            return is;
        }

        if (startDate != null && endDate != null && startDate.getTime() > endDate.getTime()) {//到期时间大于现在代表是VIP
            is = true;
        }
        return is;
    }

    /**
     * Returns the stored expiry string only while isVip holds, otherwise a fixed placeholder text,
     * so an expired date is never returned.
     */
    public static String getVipTime() {
        if (isVip())
            return spUtils.getString(Constans.VIPTIME);
        else
            return "未开通";
    }

    public static void setVipTime(String time) {
        spUtils.setString(Constans.VIPTIME, time);
    }

    public static void setServerTime(String time) {
        spUtils.setString(Constans.SERVERTIME, time);
    }

    /**
     * An empty stored name is replaced by a fixed guest placeholder text; otherwise the stored
     * name is read a second time and returned.
     */
    public static String getUserName() {
        if (spUtils.getString(Constans.USERNAME).equals(""))
            return "游客用户";
        else
            return spUtils.getString(Constans.USERNAME);
    }

    public static void setUserName(String name) {
        spUtils.setString(Constans.USERNAME, name);
    }

    /**
     * Both branches yield the stored value, so this returns exactly what getString gives for the
     * logo key.
     */
    public static String getUserLogo() {
        if (spUtils.getString(Constans.USERLOGO).equals(""))
            return "";
        else
            return spUtils.getString(Constans.USERLOGO);
    }

    public static void setUserLogo(String logo) {
        spUtils.setString(Constans.USERLOGO, logo);
    }

    public static String getUserSign() {
            return spUtils.getString(Constans.USERSIGN);
    }

    public static void setUserSign(String logo) {
        spUtils.setString(Constans.USERSIGN, logo);
    }

    public static String getUserAccount() {
        return spUtils.getString(Constans.USERACCOUNT);
    }

    public static void setUserAccount(String logo) {
        spUtils.setString(Constans.USERACCOUNT, logo);
    }

    public static String getUserPwd() {
        return spUtils.getString(Constans.USERPWD);
    }

    public static void setUserPwd(String logo) {
        spUtils.setString(Constans.USERPWD, logo);
    }
}
