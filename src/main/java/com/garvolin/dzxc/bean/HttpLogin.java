/*
 * Holds a login reply: a string Code and a nested UserInfoBean with phone, nick name, password,
 * image, state, creation time and App_Name. There are only getters and setters with no checks, so
 * any field may be null, or 0 for State, when a reply leaves it out. Field names keep their
 * capitalised forms, which a reflective JSON mapper would match exactly as keys.
 */
package com.garvolin.dzxc.bean;

public class HttpLogin {
    public UserInfoBean getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        UserInfo = userInfo;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    private UserInfoBean UserInfo;
    private String Code;

    public static class UserInfoBean {
        private String User_phone;
        private String Nick_Name;
        private String Pwd;
        /**
         * Typed Object, so this holds whatever the reply carries for it, whether text, null or a
         * nested value; callers must check the type before using it.
         */
        private Object Img_Url;
        /**
         * An int, so a missing value reads as 0.
         */
        private int State;
        private String Create_Time;

        public String getUser_phone() {
            return User_phone;
        }

        public void setUser_phone(String user_phone) {
            User_phone = user_phone;
        }

        public String getNick_Name() {
            return Nick_Name;
        }

        public void setNick_Name(String nick_Name) {
            Nick_Name = nick_Name;
        }

        public String getPwd() {
            return Pwd;
        }

        public void setPwd(String pwd) {
            Pwd = pwd;
        }

        public Object getImg_Url() {
            return Img_Url;
        }

        public void setImg_Url(Object img_Url) {
            Img_Url = img_Url;
        }

        public int getState() {
            return State;
        }

        public void setState(int state) {
            State = state;
        }

        public String getCreate_Time() {
            return Create_Time;
        }

        public void setCreate_Time(String create_Time) {
            Create_Time = create_Time;
        }

        public String getApp_Name() {
            return App_Name;
        }

        public void setApp_Name(String app_Name) {
            App_Name = app_Name;
        }

        private String App_Name;
    }

}
