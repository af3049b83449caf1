/*
 * One file of the Mine tab: a video or a photo, by its absolute path and its name.
 */
package com.garvolin.dzxc.bean;

public class MineVideoPhotoBean {

    private String fileLocalPath;
    private String fileName;

    public MineVideoPhotoBean(String fileLocalPath, String fileName) {
        this.fileLocalPath = fileLocalPath;
        this.fileName = fileName;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public String getFileName() {
        return fileName;
    }
}
