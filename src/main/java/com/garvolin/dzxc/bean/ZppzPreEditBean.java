/*
 * Holds one image being edited: a path and a csPosition value set by the constructor, plus a
 * Bitmap that stays null until setSaveBitmap is called.
 */
package com.garvolin.dzxc.bean;

import android.graphics.Bitmap;

public class ZppzPreEditBean {

    private String path;
    private int csPosition;
    private Bitmap saveBitmap;

    public ZppzPreEditBean(String path, int csPosition) {
        this.path = path;
        this.csPosition = csPosition;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCsPosition() {
        return csPosition;
    }

    public void setCsPosition(int csPosition) {
        this.csPosition = csPosition;
    }

    public Bitmap getSaveBitmap() {
        return saveBitmap;
    }

    public void setSaveBitmap(Bitmap saveBitmap) {
        this.saveBitmap = saveBitmap;
    }
}
