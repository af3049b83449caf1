/*
 * The collage items from the server for one photo count. The root's list is one object holding
 * four lists: Template (mb), Poster (hb), Free (zy) and Splicing (pj). Field names follow the JSON
 * keys (Id, ImgUrl, Show_ImgUrl, Charge, ImgInfo with x, y, width, height, Interval); choose is
 * not in the JSON, it marks the item picked in the editor.
 */
package com.garvolin.dzxc.bean;

import java.util.List;

public class MtpjModleBean {

    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public static class ListBean {
        private List<TemplateBean> Template;
        private List<PosterBean> Poster;
        private List<FreeBean> Free;
        private List<SplicingBean> Splicing;

        public List<TemplateBean> getTemplate() {
            return Template;
        }

        public List<PosterBean> getPoster() {
            return Poster;
        }

        public List<FreeBean> getFree() {
            return Free;
        }

        public List<SplicingBean> getSplicing() {
            return Splicing;
        }

        /**
         * What every item has: its id, its thumbnail, its charge ("VIP" or free) and the chosen mark.
         */
        public static class ItemBean {
            private int Id;
            private String ImgUrl;
            private String Charge;
            private boolean choose;

            public int getId() {
                return Id;
            }

            public String getImgUrl() {
                return ImgUrl;
            }

            public String getCharge() {
                return Charge;
            }

            public boolean isChoose() {
                return choose;
            }

            public void setChoose(boolean choose) {
                this.choose = choose;
            }
        }

        public static class TemplateBean extends ItemBean {
            private List<ImgInfoBeanX> ImgInfo;

            public List<ImgInfoBeanX> getImgInfo() {
                return ImgInfo;
            }

            public static class ImgInfoBeanX extends com.garvolin.dzxc.bean.ImgInfoBean {
                public ImgInfoBeanX() {
                    super(null, null, null, null);
                }
            }
        }

        /**
         * A poster: the photo slots over the picture Show_ImgUrl.
         */
        public static class PosterBean extends ItemBean {
            private String Show_ImgUrl;
            private List<ImgInfoBean> ImgInfo;

            public String getShow_ImgUrl() {
                return Show_ImgUrl;
            }

            public List<ImgInfoBean> getImgInfo() {
                return ImgInfo;
            }

            public static class ImgInfoBean extends com.garvolin.dzxc.bean.ImgInfoBean {
                public ImgInfoBean() {
                    super(null, null, null, null);
                }
            }
        }

        /**
         * A free layout: the photos are placed freely over the picture Show_ImgUrl.
         */
        public static class FreeBean extends ItemBean {
            private String Show_ImgUrl;

            public String getShow_ImgUrl() {
                return Show_ImgUrl;
            }
        }

        /**
         * A splicing: the photos stacked with Interval pixels between them.
         */
        public static class SplicingBean extends ItemBean {
            private String Interval;

            public String getInterval() {
                return Interval;
            }
        }
    }
}
