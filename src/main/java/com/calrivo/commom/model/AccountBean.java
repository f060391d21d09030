package com.calrivo.commom.model;

/**
 * The common answer of the server: status ("1" is success), msg, and the pay key "newkey" that
 * some calls send back encrypted.
 */
public class AccountBean {
    private String status;
    private String msg;
    private String newkey;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNewkey() {
        return newkey;
    }

    public void setNewkey(String newkey) {
        this.newkey = newkey;
    }
}
