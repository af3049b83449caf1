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
        private List<PositionBean> SmallImgPosition;
        private List<PositionBean> BigImgPosition;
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

        public List<PositionBean> getSmallImgPosition() {
            return SmallImgPosition;
        }

        public List<PositionBean> getBigImgPosition() {
            return BigImgPosition;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }

        /**
         * The photo's place on the small (preview) or big (editor) picture.
         */
        public static class PositionBean {
            private String x;
            private String y;
            private String width;
            private String height;

            public String getX() {
                return x;
            }

            public String getY() {
                return y;
            }

            public String getWidth() {
                return width;
            }

            public String getHeight() {
                return height;
            }
        }
    }
}
