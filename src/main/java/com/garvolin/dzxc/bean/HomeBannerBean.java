/*
 * Holds one banner entry as two strings, file_path and src. The constructor sets both, getters and
 * setters read or replace them, and toString prints both for logging.
 */
package com.garvolin.dzxc.bean;

public class HomeBannerBean {

    private String file_path;
    private String src;

    public HomeBannerBean(String file_path, String src) {
        this.file_path = file_path;
        this.src = src;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    @Override
    public String toString() {
        return "HomeBannerBean{" +
                "file_path='" + file_path + '\'' +
                ", src='" + src + '\'' +
                '}';
    }
}
