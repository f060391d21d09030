/*
 * Holds a reply made of a status text, a message and a list of DataBean entries. Each entry
 * carries a PayCode, a PayLowMoney and PayHightMoney pair, start and end times kept as text, and
 * several int flags. Both classes are plain mutable holders. Each field keeps Java's default
 * (null, 0 or 0.0) until its setter runs, and no setter checks, converts or copies its argument,
 * so a getter returns exactly what was last set.
 */
package com.dralabex.haikepos.model;

import java.util.List;

public class ThroughBean {

    private String status;
    private String msg;
    private List<DataBean> data;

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

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * bean; it is null until setData runs.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list show through getData;
     * null and empty lists are both accepted.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int PayCode;
        private double PayHightMoney;
        private String PayName;
        private String BankNum;
        private int PayChannelId;
        /**
         * PayLowMoney and PayHightMoney are stored independently; nothing here keeps one at or
         * below the other, so readers must not assume an order.
         */
        private double PayLowMoney;
        /**
         * OpenUnionPay, PayActive, IsOpen and TheState are ints rather than booleans, so an unset
         * one reads as 0 and any other int passes through unchanged.
         */
        private int  OpenUnionPay;
        private int  PayActive;
        /**
         * Start and end times are raw strings with no parsing, so their format and any comparison
         * are left to whoever reads them; an unset time is null, not empty.
         */
        private String PayEndTime;
        private String PayStartTime;
        private int IsOpen;
        private int TheState;
        private String Remark;
        public String getPayStartTime() {
            return PayStartTime;
        }

        public void setPayStartTime(String payStartTime) {
            PayStartTime = payStartTime;
        }

        public int getOpenUnionPay() {
            return OpenUnionPay;
        }

        public void setOpenUnionPay(int openUnionPay) {
            OpenUnionPay = openUnionPay;
        }

        public int getPayActive() {
            return PayActive;
        }

        public void setPayActive(int payActive) {
            PayActive = payActive;
        }

        public int getPayCode() {
            return PayCode;
        }

        public void setPayCode(int PayCode) {
            this.PayCode = PayCode;
        }

        public String getPayEndTime() {
            return PayEndTime;
        }

        public void setPayEndTime(String PayEndTime) {
            this.PayEndTime = PayEndTime;
        }

        public double getPayHightMoney() {
            return PayHightMoney;
        }

        public void setPayHightMoney(double PayHightMoney) {
            this.PayHightMoney = PayHightMoney;
        }

        public double getPayLowMoney() {
            return PayLowMoney;
        }

        public void setPayLowMoney(double PayLowMoney) {
            this.PayLowMoney = PayLowMoney;
        }

        public String getPayName() {
            return PayName;
        }

        public void setPayName(String PayName) {
            this.PayName = PayName;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public String getBankNum() {
            return BankNum;
        }

        public void setBankNum(String BankNum) {
            this.BankNum = BankNum;
        }

        public int getPayChannelId() {
            return PayChannelId;
        }

        public void setPayChannelId(int PayChannelId) {
            this.PayChannelId = PayChannelId;
        }

        public int getIsOpen() {
            return IsOpen;
        }

        public void setIsOpen(int IsOpen) {
            this.IsOpen = IsOpen;
        }

        public int getTheState() {
            return TheState;
        }

        public void setTheState(int TheState) {
            this.TheState = TheState;
        }
    }
}
