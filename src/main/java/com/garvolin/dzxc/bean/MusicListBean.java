/*
 * The server's music list of one type. Field names follow the JSON keys (list, Music_Name,
 * File_Path, Type); localPath is not in the JSON, it is where the song was saved, "" until then.
 */
package com.garvolin.dzxc.bean;

import java.util.List;

public class MusicListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String Music_Name;
        private String File_Path;
        private String Type;
        private String localPath = "";

        public String getMusicName() {
            return Music_Name;
        }

        public String getFilePath() {
            return File_Path;
        }

        public String getType() {
            return Type;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }
    }
}
