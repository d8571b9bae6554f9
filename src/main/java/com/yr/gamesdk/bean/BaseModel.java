/*
 * Plain holder for the init answer's status, packagename and wflag, each at its default (0 or
 * null) until its setter runs; it has no logic of its own.
 */
package com.yr.gamesdk.bean;

/**
 * The server's answer to the init request.
 */
public class BaseModel {
    private int status;
    private String packagename;
    private int wflag;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public int getWflag() {
        return wflag;
    }

    public void setWflag(int wflag) {
        this.wflag = wflag;
    }
}
