/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib.entity): one picked picture as
 * an absolute file path. The device's gallery hands back the picture as it was picked (cropped
 * there if it crops), so nothing is cut afterwards and cutPath stays unset.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;
    private String cutPath;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isCut() {
        return cutPath != null;
    }

    public String getCutPath() {
        return cutPath;
    }
}
