/*
 * A plain holder passed from the card screens to FastEidSDK's result callback. Setters fill its
 * fields, and nothing here checks them.
 */
package com.unionpay.fasteid.vo;

import android.app.Activity;

/**
 * The card step's result: the NFC read's reqId, or the two OCR photos (Base64), and the screen.
 */
public class EquipmentInformation {
    private String resMsg;
    /**
     * Set by ReadCardActivity only on success; null after a failed read or a cancel.
     */
    private String reqId;
    private String positive;
    private String the_other_side;
    /**
     * The reporting screen, so the receiver can finish it.
     */
    private Activity activity;

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getPositive() {
        return positive;
    }

    public void setPositive(String positive) {
        this.positive = positive;
    }

    public String getThe_other_side() {
        return the_other_side;
    }

    public void setThe_other_side(String the_other_side) {
        this.the_other_side = the_other_side;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
