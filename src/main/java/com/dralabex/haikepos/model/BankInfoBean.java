/*
 * A holder for status, msg and the logo, with plain getters and setters. It does not extend
 * BaseModel, so it declares those two fields itself.
 */
package com.dralabex.haikepos.model;

/**
 * /api/Bank/GetBankInfo: the bank's logo URL.
 */
public class BankInfoBean {
    private String status;
    private String msg;
    private String bankImg;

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

    public String getBankImg() {
        return bankImg;
    }

    public void setBankImg(String bankImg) {
        this.bankImg = bankImg;
    }
}
