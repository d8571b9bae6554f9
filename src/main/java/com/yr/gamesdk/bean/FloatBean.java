/*
 * Holds the float menu answer and its items; FloatViewManager.show makes one entry per DataBean,
 * showing its name and opening its url.
 */
package com.yr.gamesdk.bean;

import java.util.List;

/**
 * The server's answer to the float menu request: status 1 and the menu's items.
 */
public class FloatBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints the list through DataBean.toString, e.g. FloatBean{status=1,
        // data=[Help=help.html]}.
        return "FloatBean{status=" + status + ", data=" + data + "}";
    }

    /**
     * One menu item; both fields stay null until set.
     */
    public static class DataBean {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // Gives name=url, and a null field prints as null.
            return name + "=" + url;
        }
    }
}
