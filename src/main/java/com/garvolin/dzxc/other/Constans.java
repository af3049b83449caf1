/*
 * Central table of app constants: HTTP endpoint URLs for ads, prices, user accounts, material and
 * music requests, plus the string keys under which preferences and cached data are stored. Several
 * URLs end with a query parameter and an equals sign, so callers append a phone number, page count
 * or type to form the request. All fields are public static and not final, so they act as shared
 * app-wide values read directly by other classes such as UserUtils.
 */
package com.garvolin.dzxc.other;

public class Constans {

    /**
     * 网络请求文件
     */
    public static String GETBANNER = "http://203.0.113.10:8011/ad/GetAd?appName=电子相册&Type=banner";
    public static String GETWELCOME = "http://203.0.113.10:8011/ad/GetAd?appName=电子相册&Type=welcome";

    /**
     * Unlike the URLs that end with an equals sign, these two carry their complete query and are
     * used as they stand.
     */
    public static String GETVIPPRICE = "http://203.0.113.10:8045/photo/getVipPrice?key=Android_Photo";
    public static String GETSINGLEPRICE = "http://203.0.113.10:8045/photo/GetSinglePay?Mark=Android_Photo";

    public static String GETUSERVIPSTATE = "http://203.0.113.10:8045/User/GetVIPFunc?appName=电子相册&userPhone=";//后面要拼接用户手机号

    public static String POSTLOGIN = "http://203.0.113.10:8045/User/Login";

    public static String GETSENDCODE = "http://203.0.113.10:8045/User/Send?TELMobile=";//后面拼接手机号

    public static String POSTINSERTUSER = "http://203.0.113.10:8045/User/InsertUser";//注册用户

    public static String GETCHANGEPWD = "http://203.0.113.10:8045/User/EditPwd";//修改密码

    public static String GETCHANGENAME = "http://203.0.113.10:8045/User/EditNickName?userPhone=";//拼接手机号 修改昵称

    public static String GETMODELBYCOUNT = "http://203.0.113.10:8045/photo/PhotoInfo?count=";//拼接页码获取素材

    public static String GETMODELPZ = "http://203.0.113.10:8045/photo/getPhotoText";//获取素材配置文件

    public static String GETMOREMATTER = "http://203.0.113.10:8045/photo/Getmorematerial";//获得更多素材

    public static String GETMUSICTYPE = "http://203.0.113.10:8045/Photo/getmusicType";//获取音乐素材分类

    public static String GETMUSICLISTBYTYPE = "http://203.0.113.10:8045/Photo/getmusic?type=";//type拼接在后面

    public static String GETDATABYTYPE = "http://203.0.113.10:8045/sysimg/gethotimg?type="; //拼接在后面 获得不同的热门素材分类

    public static String POSTVIPALI = "http://203.0.113.10:8045/Alipay/VipCreateOrder"; //post接口

    public static String POSTVIPWX = "http://203.0.113.10:8045/CoolAlbumWeChatpay/CreateOrder"; //post接口


    /**
     * 保存存储节点
     */
    //是否是第一次登陆
    public static String ISFRISTIN = "is_fist_in";
    //是否是登陆状态
    public static String ISLOGIN = "is_log_in";
    //用戶VIP到期時間
    public static String VIPTIME = "vip_time";
    /**
     * Key for the server's current time; UserUtils.isVip compares the VIPTIME value with this one
     * rather than with the device clock, and both must be in yyyy-MM-dd HH:mm:ss form to parse.
     */
    public static String SERVERTIME = "server_time";
    //用戶信息
    public static String USERNAME = "user_name";
    /**
     * UserUtils reads and writes the name, logo, sign, account and password keys through SpUtils;
     * USERPHONE is not used by UserUtils.
     */
    public static String USERPHONE = "user_phone";
    public static String USERLOGO = "user_logo";
    public static String USERSIGN = "user_sign";
    public static String USERACCOUNT = "user_account";
    public static String USERPWD = "user_pwd";
    //贴纸数据
    public static String STICKER = "sticker";
    public static String WATER = "water";
    //单独一个模板的价格
    public static String SINGLEPRICE = "singlePrice";
    //模板缓存
    public static String MODELDATA = "model_data_";
    //模板配置文件
    public static String MODELDATAPZ = "model_data_pz";
    //获取更多的数据
    public static String MODELDATAMORE = "model_data_more";


    //下载数据库的名称
    public static String DB_BANNER = "bannerMap";
    public static String DB_VIP_PRICE = "vipPriceMap";

    public static String WELCOME_FIELPATH = "welcomeFilePath";
    public static String WELCOME_SRC = "welcomeSrc";


}
