/*
 * The photo-text styles from the server. Field names follow the JSON keys (list, Id, Show_Img,
 * Small_Img, Big_Img, Charge, SmallImgPosition, BigImgPosition); choose is not in the JSON, it
 * marks the style picked in the editor.
 */
package com.garvolin.dzxc.bean;

import java.util.List;

public class ZppzModleBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int Id;
        private String Show_Img;
        private String Small_Img;
        private String Big_Img;
        private String Charge;
        private List<ImgInfoBean> SmallImgPosition;
        private List<ImgInfoBean> BigImgPosition;
        private boolean choose;

        public int getId() {
            return Id;
        }

        public String getShow_Img() {
            return Show_Img;
        }

        public String getSmall_Img() {
            return Small_Img;
        }

        public String getBig_Img() {
            return Big_Img;
        }

        public String getCharge() {
            return Charge;
        }

        public List<ImgInfoBean> getSmallImgPosition() {
            return SmallImgPosition;
        }

        public List<ImgInfoBean> getBigImgPosition() {
            return BigImgPosition;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }
    }
}
