/*
 * One song of the device's music store: its display name, absolute file path and duration in ms
 * as a decimal string, plus whether it is playing now (false at first).
 */
package com.garvolin.dzxc.bean;

public class LocalMusicBean {

    private String name;
    private String filePath;
    private String time;
    private boolean play;

    public LocalMusicBean(String name, String filePath, String time) {
        this.name = name;
        this.filePath = filePath;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTime() {
        return time;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
