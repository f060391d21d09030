package com.dralabex.haikepos.model;

/**
 * The answer of the account calls: the common status, msg and newkey, plus the session (token, userid, the
 * encrypted user key ukey) and a plain data text.
 */
public class AccountBean extends com.calrivo.commom.model.AccountBean {
    private String token;
    private String userid;
    private String ukey;
    private String data;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUkey() {
        return ukey;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
