/*
 * Tree of material entries. The root holds one ListBean, which groups three lists: PhotoText, Free
 * and Poster. PhotoText items carry three image strings, a Charge string and two lists of
 * rectangles; Poster items carry two image strings, Charge and one rectangle list; Free items
 * carry only the image strings and Charge. Every rectangle value (x, y, width, height) is kept as
 * a string, so code that draws with them must parse them and handle bad text. Each toString
 * recurses through the nested lists, so logging the root prints the whole tree.
 */
package com.garvolin.dzxc.bean;

import java.util.List;

public class MoreMatterBean {

    /**
     * Null until set or filled, and getList then returns null, so callers must check it before
     * reading the three groups.
     */
    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "MoreMatterBean{" +
                "list=" + list +
                '}';
    }

    /**
     * Any of the three lists may be null when the source leaves a group out, and an empty list
     * stays empty. Getters and setters neither copy nor wrap, so a returned list is the same
     * object held here, and changes to it show up in this bean.
     */
    public static class ListBean {

        /**
         * Field names keep their leading capitals. A reflective JSON mapper that matches field
         * names would read keys spelled exactly "PhotoText", "Free" and "Poster", so renaming a
         * field changes what gets read.
         */
        private List<PhotoTextBean> PhotoText;

        private List<FreeBean> Free;

        private List<PosterBean> Poster;

        /**
         * Prints each list through its elements' own toString; a missing group shows as null.
         */
        @Override
        public String toString() {
            return "ListBean{" +
                    "PhotoText=" + PhotoText +
                    ", Free=" + Free +
                    ", Poster=" + Poster +
                    '}';
        }

        public List<PhotoTextBean> getPhotoText() {
            return PhotoText;
        }

        public void setPhotoText(List<PhotoTextBean> PhotoText) {
            this.PhotoText = PhotoText;
        }

        public List<FreeBean> getFree() {
            return Free;
        }

        public void setFree(List<FreeBean> Free) {
            this.Free = Free;
        }

        public List<PosterBean> getPoster() {
            return Poster;
        }

        public void setPoster(List<PosterBean> Poster) {
            this.Poster = Poster;
        }

        /**
         * One picture-and-text entry. It holds three image strings kept as given, a Charge string,
         * and two lists of x, y, width, height entries, one named for each of the small and big
         * images.
         */
        public static class PhotoTextBean {
            /**
             * An int, so a missing id reads as 0 and cannot be told apart from a real id of 0.
             */
            private int Id;
            private String Show_Img;
            private String Small_Img;
            private String Big_Img;
            /**
             * Charge is text, not a number or flag, so compare it as a string.
             */
            private String Charge;

            /**
             * May be null or empty; nothing here checks that its length matches the other list.
             */
            private List<SmallImgPositionBean> SmallImgPosition;

            private List<BigImgPositionBean> BigImgPosition;

            @Override
            public String toString() {
                return "PhotoTextBean{" +
                        "Id=" + Id +
                        ", Show_Img='" + Show_Img + '\'' +
                        ", Small_Img='" + Small_Img + '\'' +
                        ", Big_Img='" + Big_Img + '\'' +
                        ", Charge='" + Charge + '\'' +
                        ", SmallImgPosition=" + SmallImgPosition +
                        ", BigImgPosition=" + BigImgPosition +
                        '}';
            }

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public String getShow_Img() {
                return Show_Img;
            }

            public void setShow_Img(String Show_Img) {
                this.Show_Img = Show_Img;
            }

            public String getSmall_Img() {
                return Small_Img;
            }

            public void setSmall_Img(String Small_Img) {
                this.Small_Img = Small_Img;
            }

            public String getBig_Img() {
                return Big_Img;
            }

            public void setBig_Img(String Big_Img) {
                this.Big_Img = Big_Img;
            }

            public String getCharge() {
                return Charge;
            }

            public void setCharge(String Charge) {
                this.Charge = Charge;
            }

            public List<SmallImgPositionBean> getSmallImgPosition() {
                return SmallImgPosition;
            }

            public void setSmallImgPosition(List<SmallImgPositionBean> SmallImgPosition) {
                this.SmallImgPosition = SmallImgPosition;
            }

            public List<BigImgPositionBean> getBigImgPosition() {
                return BigImgPosition;
            }

            public void setBigImgPosition(List<BigImgPositionBean> BigImgPosition) {
                this.BigImgPosition = BigImgPosition;
            }

            /**
             * Every value is a string. For example, x "12" and width "100" must be parsed to
             * numbers before use, and a null or non-numeric value makes that parse fail.
             */
            public static class SmallImgPositionBean {
                private String x;
                private String y;
                private String width;
                private String height;

                /**
                 * Each value is quoted, so an unset one prints as x='null'.
                 */
                @Override
                public String toString() {
                    return "SmallImgPositionBean{" +
                            "x='" + x + '\'' +
                            ", y='" + y + '\'' +
                            ", width='" + width + '\'' +
                            ", height='" + height + '\'' +
                            '}';
                }

                public String getX() {
                    return x;
                }

                public void setX(String x) {
                    this.x = x;
                }

                public String getY() {
                    return y;
                }

                public void setY(String y) {
                    this.y = y;
                }

                public String getWidth() {
                    return width;
                }

                public void setWidth(String width) {
                    this.width = width;
                }

                public String getHeight() {
                    return height;
                }

                public void setHeight(String height) {
                    this.height = height;
                }
            }

            /**
             * Same four string fields as SmallImgPositionBean, but a separate type, so code
             * written for one does not accept the other without conversion.
             */
            public static class BigImgPositionBean {
                private String x;
                private String y;
                private String width;
                private String height;

                @Override
                public String toString() {
                    return "BigImgPositionBean{" +
                            "x='" + x + '\'' +
                            ", y='" + y + '\'' +
                            ", width='" + width + '\'' +
                            ", height='" + height + '\'' +
                            '}';
                }

                public String getX() {
                    return x;
                }

                public void setX(String x) {
                    this.x = x;
                }

                public String getY() {
                    return y;
                }

                public void setY(String y) {
                    this.y = y;
                }

                public String getWidth() {
                    return width;
                }

                public void setWidth(String width) {
                    this.width = width;
                }

                public String getHeight() {
                    return height;
                }

                public void setHeight(String height) {
                    this.height = height;
                }
            }
        }

        /**
         * A free entry: an int Id, the Show_ImgUrl and ImgUrl strings and Charge text, with no
         * rectangle list.
         */
        public static class FreeBean {
            private int Id;
            private String Show_ImgUrl;
            private String ImgUrl;
            private String Charge;

            @Override
            public String toString() {
                return "FreeBean{" +
                        "Id=" + Id +
                        ", Show_ImgUrl='" + Show_ImgUrl + '\'' +
                        ", ImgUrl='" + ImgUrl + '\'' +
                        ", Charge='" + Charge + '\'' +
                        '}';
            }

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public String getShow_ImgUrl() {
                return Show_ImgUrl;
            }

            public void setShow_ImgUrl(String Show_ImgUrl) {
                this.Show_ImgUrl = Show_ImgUrl;
            }

            public String getImgUrl() {
                return ImgUrl;
            }

            public void setImgUrl(String ImgUrl) {
                this.ImgUrl = ImgUrl;
            }

            public String getCharge() {
                return Charge;
            }

            public void setCharge(String Charge) {
                this.Charge = Charge;
            }
        }

        /**
         * Has the same four fields as FreeBean plus ImgInfo, a list of rectangles.
         */
        public static class PosterBean {
            private int Id;
            private String Show_ImgUrl;
            private String ImgUrl;
            private String Charge;

            /**
             * May be null when absent; each entry is an ImgInfoBean of four strings.
             */
            private List<ImgInfoBean> ImgInfo;

            @Override
            public String toString() {
                return "PosterBean{" +
                        "Id=" + Id +
                        ", Show_ImgUrl='" + Show_ImgUrl + '\'' +
                        ", ImgUrl='" + ImgUrl + '\'' +
                        ", Charge='" + Charge + '\'' +
                        ", ImgInfo=" + ImgInfo +
                        '}';
            }

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public String getShow_ImgUrl() {
                return Show_ImgUrl;
            }

            public void setShow_ImgUrl(String Show_ImgUrl) {
                this.Show_ImgUrl = Show_ImgUrl;
            }

            public String getImgUrl() {
                return ImgUrl;
            }

            public void setImgUrl(String ImgUrl) {
                this.ImgUrl = ImgUrl;
            }

            public String getCharge() {
                return Charge;
            }

            public void setCharge(String Charge) {
                this.Charge = Charge;
            }

            public List<ImgInfoBean> getImgInfo() {
                return ImgInfo;
            }

            public void setImgInfo(List<ImgInfoBean> ImgInfo) {
                this.ImgInfo = ImgInfo;
            }

            /**
             * Same shape as the other rectangle types: four strings that must be parsed before any
             * arithmetic.
             */
            public static class ImgInfoBean {
                private String x;
                private String y;
                private String width;
                private String height;

                @Override
                public String toString() {
                    return "ImgInfoBean{" +
                            "x='" + x + '\'' +
                            ", y='" + y + '\'' +
                            ", width='" + width + '\'' +
                            ", height='" + height + '\'' +
                            '}';
                }

                public String getX() {
                    return x;
                }

                public void setX(String x) {
                    this.x = x;
                }

                public String getY() {
                    return y;
                }

                public void setY(String y) {
                    this.y = y;
                }

                public String getWidth() {
                    return width;
                }

                public void setWidth(String width) {
                    this.width = width;
                }

                public String getHeight() {
                    return height;
                }

                public void setHeight(String height) {
                    this.height = height;
                }
            }
        }
    }
}
