/*
 * One Gson-mapped reply type shared by many requests. Each caller reads only the getters for the
 * fields its reply fills, and the rest stay null or 0. @SerializedName ties several fields to keys
 * that differ from their names: payCode reads "code", code reads "yzm", state reads "State" and
 * createState reads "CreateState", and the three material lists read "PianTou", "NewMaterial" and
 * "HotMaterial". Only code and NowTime have setters. ListBean is the item type for every list and
 * is Parcelable, so items can travel in a Parcel.
 */
package com.garvolin.dzxc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Resp {
    @Override
    public String toString() {
        // Leaves out payCode, createState, msg and the other fields, so a logged Resp does not
        // show them.
        return "Resp{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", list=" + list +
                ", state='" + state + '\'' +
                ", zt='" + zt + '\'' +
                '}';
    }

    public int getPayCode() {
        return payCode;
    }

    /**
     * The JSON key "code" lands in this int, not in the String field named code, so getCode never
     * returns it; use getPayCode.
     */
    @SerializedName("code")
    private int payCode;
    /**
     * getCode and setCode work on this field, which is filled from the key "yzm".
     */
    @SerializedName("yzm")
    private String code;
    @SerializedName("State")
    private String state;
    @SerializedName("CreateState")
    private String createState;

    /**
     * message and msg are separate fields with no renaming, so Gson fills them from the keys
     * "message" and "msg" respectively.
     */
    private String message;
    private String zt;
    private String sendtime;
    private String remaining;
    private String expenses;
    private String taskid;
    private String returnmsg;
    private String img;
    private String order_no;
    private String body;
    private String prepay_id;
    private String status;

    public String getImg() {
        return img;
    }

    public String getState() {
        return state;
    }

    public String getCreateState() {
        return createState;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderNo() {
        return order_no;
    }

    public String getBody() {
        return body;
    }

    public String getPrepayId() {
        return prepay_id;
    }

    public String getStatus() {
        return status;
    }

    public String getReturnmsg() {
        return returnmsg;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getExpenses() {
        return expenses;
    }

    public String getRemaining() {
        return remaining;
    }

    public String getSendtime() {
        return sendtime;
    }

    public String getZt() {
        return zt;
    }

    public List<ListBean> getList() {
        return list;
    }
    /**
     * Each of these three lists comes from its own key, all of them share ListBean, and any may be
     * null when its key is absent.
     */
    @SerializedName("PianTou")
    private List<ListBean> PianTou;
    @SerializedName("NewMaterial")
    private List<ListBean> SuCai;
    @SerializedName("HotMaterial")
    private List<ListBean> ShuiYin;
    public List<ListBean> getShuiYin() {
        return ShuiYin;
    }

    public List<ListBean> getPianTou() {
        return PianTou;
    }

    public List<ListBean> getSuCai() {
        return SuCai;
    }

    /**
     * Filled from "list"; getList returns it as it is, or null when the key is absent.
     */
    @SerializedName("list")
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    private String msg;

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    /**
     * UserPhone, EndTime, CreateTime and NowTime keep their capitalised names, and Gson matches
     * those exact spellings as keys.
     */
    private String UserPhone;

    public String getDay() {
        return day;
    }

    private String day;

    public String getEndTime() {
        return EndTime;
    }

    private String EndTime;

    public String getCreateTime() {
        return CreateTime;
    }

    private String CreateTime;

    public String getNowTime() {
        return NowTime;
    }

    /**
     * NowTime is one of only two fields with a setter, so a caller can overwrite it after parsing.
     */
    public void setNowTime(String nowTime) {
        NowTime = nowTime;
    }

    private String NowTime;

    /**
     * Item type for every list in Resp. Besides the mapped keys, it holds flags changed through
     * setters (playStatus, isChoice, isChecked and the two download flags) and a colorId that only
     * the int constructor or a Parcel sets.
     */
    public static class ListBean  implements Parcelable {
        /**
         * Parcelable hook: createFromParcel rebuilds an item through the Parcel constructor, and
         * newArray makes an empty array of the requested size.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
        private String day;

        public void setPlayStatus(int playStatus) {
            this.playStatus = playStatus;
        }

        public int getPlayStatus() {
            return playStatus;
        }
        private int playStatus;
        /**
         * isDownLoad and isDownload are separate fields with separate getters and setters; setting
         * one leaves the other unchanged.
         */
        private boolean isDownLoad;

        public boolean isDownLoad() {
            return isDownLoad;
        }

        public void setDownLoad(boolean downLoad) {
            isDownLoad = downLoad;
        }

        private String price;

        public boolean isDownload() {
            return isDownload;
        }

        public void setDownload(boolean download) {
            isDownload = download;
        }

        private boolean isDownload;

        private String path;

        private boolean isAdd;

        private boolean isChoice;
        private int colorId;
        /**
         * Sets only colorId and leaves every other field at its default: null, 0 or false.
         */
        public ListBean(int colorId) {
            this.colorId=colorId;
        }

        /**
         * Reads in exactly the order writeToParcel writes: twenty values, each boolean as one byte
         * where any nonzero byte means true. Changing one side without the other shifts every
         * later field. playStatus and isDownLoad are not written, so a rebuilt copy has 0 and
         * false for them.
         */
        protected ListBean(Parcel in) {
            this.day = in.readString();
            this.price = in.readString();
            this.isDownload = in.readByte() != 0;
            this.path = in.readString();
            this.isAdd = in.readByte() != 0;
            this.isChoice = in.readByte() != 0;
            this.colorId = in.readInt();
            this.materialNoTextPath = in.readString();
            this.Id = in.readInt();
            this.Img_Url = in.readString();
            this.Type = in.readString();
            this.Music_Name = in.readString();
            this.isChecked= in.readByte() != 0;
            this.Name = in.readString();
            this.File_Path = in.readString();
            this.Hot = in.readInt();
            this.State = in.readInt();
            this.Is_Charge = in.readInt();
            this.Charge_Standard = in.readString();
            this.materialPath = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.day);
            dest.writeString(this.price);
            // For example, true is written as 1 and read back as true, and false as 0.
            dest.writeByte((byte) (this.isDownload ? 1 : 0));
            dest.writeString(this.path);
            dest.writeByte((byte) (this.isAdd ? 1 : 0));
            dest.writeByte((byte) (this.isChoice ? 1 : 0));
            dest.writeInt(this.colorId);
            dest.writeString(this.materialNoTextPath);
            dest.writeInt(this.Id);
            dest.writeString(this.Img_Url);
            dest.writeString(this.Type);
            dest.writeString(this.Music_Name);
            dest.writeByte((byte) (this.isChecked ? 1 : 0));
            dest.writeString(this.Name);
            dest.writeString(this.File_Path);
            dest.writeInt(this.Hot);
            dest.writeInt(this.State);
            dest.writeInt(this.Is_Charge);
            dest.writeString(this.Charge_Standard);
            dest.writeString(this.materialPath);
        }

        @Override
        public int describeContents() {
            // Returns 0, which flags no special contents such as file descriptors.
            return 0;
        }
        public String getMaterialNoTextPath() {
            return materialNoTextPath;
        }

        public void setChoice(boolean choice) {
            isChoice = choice;
        }

        public boolean isChoice() {
            return isChoice;
        }

        public String getPath() {
            return path;
        }

        public boolean isAdd() {
            return isAdd;
        }

        /**
         * The JSON key "NO_Text" fills this field, which is read through getMaterialNoTextPath.
         */
        @SerializedName("NO_Text")
        private String materialNoTextPath;

        private int Id;
        private String Img_Url;
        private String Type;
        private String Music_Name;
        private boolean isChecked;

        public int getColorId() {
            return colorId;
        }

        public String getMaterialPath() {
            return materialPath;
        }

        /**
         * The JSON key "Material_Path" fills this field, which is read through getMaterialPath.
         */
        @SerializedName("Material_Path")
        private String materialPath;
        public boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public String getDay() {
            return day;
        }

        public String getPrice() {
            return price;
        }

        private String Name;
        @SerializedName("File_Path")
        private String File_Path;
        private int Hot;
        private int State;
        /**
         * Has no getter; it is only carried through the Parcel and shown by toString.
         */
        @SerializedName("Is_Charge")
        private int Is_Charge;

        public String getName() {
            return Name;
        }

        public String getFilePath() {
            return File_Path;
        }

        public String getType() {
            return Type;
        }

        public int getHot() {
            return Hot;
        }

        public int getState() {
            return State;
        }

        @SerializedName("Charge_Standard")
        private String Charge_Standard;

        public String getChargeStandard() {
            return Charge_Standard;
        }

        /**
         * Unlike the Parcel form, this prints playStatus and isDownLoad as well.
         */
        @Override
        public String toString() {
            return "ListBean{" +
                    "day='" + day + '\'' +
                    ", price='" + price + '\'' +
                    ", isDownload=" + isDownload +
                    ", path='" + path + '\'' +
                    ", isAdd=" + isAdd +
                    ", isChoice=" + isChoice +
                    ", colorId=" + colorId +
                    ", isDownLoad=" + isDownLoad +
                    ", playStatus=" + playStatus +
                    ", materialNoTextPath='" + materialNoTextPath + '\'' +
                    ", Id=" + Id +
                    ", Img_Url='" + Img_Url + '\'' +
                    ", Type='" + Type + '\'' +
                    ", Music_Name='" + Music_Name + '\'' +
                    ", isChecked=" + isChecked +
                    ", Name='" + Name + '\'' +
                    ", File_Path='" + File_Path + '\'' +
                    ", Hot=" + Hot +
                    ", State=" + State +
                    ", Is_Charge=" + Is_Charge +
                    ", Charge_Standard='" + Charge_Standard + '\'' +
                    ", materialPath='" + materialPath + '\'' +
                    '}';
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getImgUrl() {
            return Img_Url;
        }

        public String getMusicName() {
            return Music_Name;
        }
    }
}
