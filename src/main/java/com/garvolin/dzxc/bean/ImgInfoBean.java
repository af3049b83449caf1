/*
 * One photo slot of a collage: x, y, width and height as the template gives them (strings).
 */
package com.garvolin.dzxc.bean;

public class ImgInfoBean {

    private String x;
    private String y;
    private String width;
    private String height;

    public ImgInfoBean(String x, String y, String width, String height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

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
