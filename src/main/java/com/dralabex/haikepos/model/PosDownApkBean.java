package com.dralabex.haikepos.model;

/** UnionPay's answer whether this phone supports the POS add-on: respCode "00" yes (url: the add-on's APK), "01" no. */
public class PosDownApkBean {
    private String respCode;
    private String respMsg;
    private String url;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
