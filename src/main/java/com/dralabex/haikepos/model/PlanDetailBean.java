/*
 * Holds a plan summary and its scheduled entries. The summary has back and sale totals and counts
 * in two sets (the my-prefixed ones and the plain ones), a fee total, a day count, a rate, a plan
 * id, a money value, a status and a message; the entries are a list of DataBean items. Both the
 * outer class and DataBean implement Serializable, so a filled instance can go through Java
 * serialization as long as the list it holds is serializable too. Accessors store and return
 * fields unchanged, and the one field reached by two accessor pairs is days.
 */
package com.dralabex.haikepos.model;

import java.io.Serializable;
import java.util.List;

public class PlanDetailBean implements Serializable {

    /**
     * The my-prefixed money and count fields are kept apart from backmoney, salemoney, backnum and
     * salenum, and nothing in this class compares or sums the two sets.
     */
    private double mybackmoney;
    private double mysalemoney;
    private double myfeemoney;
    /**
     * Written by both setDays and setRepayDays, so whichever runs last wins: setDays(10) followed
     * by setRepayDays(12) makes getDays() return 12.
     */
    private int days;
    private String addtime;
    private double planrate;

    public double getMybackmoney() {
        return mybackmoney;
    }

    public void setMybackmoney(double mybackmoney) {
        this.mybackmoney = mybackmoney;
    }

    public double getMysalemoney() {
        return mysalemoney;
    }

    public void setMysalemoney(double mysalemoney) {
        this.mysalemoney = mysalemoney;
    }

    public double getMyfeemoney() {
        return myfeemoney;
    }

    public void setMyfeemoney(double myfeemoney) {
        this.myfeemoney = myfeemoney;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public double getPlanrate() {
        return planrate;
    }

    public void setPlanrate(double planrate) {
        this.planrate = planrate;
    }

    /**
     * Alias of days.
     */
    public int getRepayDays() {
        return days;
    }

    public void setRepayDays(int repayDays) {
        this.days = repayDays;
    }

    public int getMybacknum() {
        return mybacknum;
    }

    public void setMybacknum(int mybacknum) {
        this.mybacknum = mybacknum;
    }

    public int getMysalenum() {
        return mysalenum;
    }

    public void setMysalenum(int mysalenum) {
        this.mysalenum = mysalenum;
    }

    public int getBacknum() {
        return backnum;
    }

    public void setBacknum(int backnum) {
        this.backnum = backnum;
    }

    public int getSalenum() {
        return salenum;
    }

    public void setSalenum(int salenum) {
        this.salenum = salenum;
    }

    public double getBackmoney() {
        return backmoney;
    }

    public void setBackmoney(double backmoney) {
        this.backmoney = backmoney;
    }

    public double getSalemoney() {
        return salemoney;
    }

    public void setSalemoney(double salemoney) {
        this.salemoney = salemoney;
    }

    /**
     * These fields are declared after the accessors that use them, which Java allows, and
     * primitives among them read 0 until set.
     */
    private int mybacknum;
    private int mysalenum;
    private int backnum;
    private int salenum;
    private double backmoney;
    private double salemoney;
    private String planid;



    private String status;
    private String msg;
    private double money;
    /**
     * The list is returned by reference and stays null until setData runs.
     */
    private List<DataBean> data;

    public String getPlanid() {
        return planid;
    }

    public void setPlanid(String planid) {
        this.planid = planid;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One scheduled entry, serializable like its container. TheMoney and Fee are doubles, while
     * TheMoneyRepay and TheMoneyConsume are held as strings, so any arithmetic on those two needs
     * parsing by the caller.
     */
    public static class DataBean implements Serializable{

        private String TheTypeStr;

        public String getTheDate() {
            return TheDate;
        }

        public void setTheDate(String theDate) {
            TheDate = theDate;
        }

        private String TheDate;

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        /**
         * An int with no named values here; it reads 0 until setFlag is called.
         */
        private int flag;

        public int getPayChannelId() {
            return PayChannelId;
        }

        public void setPayChannelId(int payChannelId) {
            PayChannelId = payChannelId;
        }

        /**
         * An int here but a String in PlanBillBean.DataBean, so a value cannot be copied between
         * the two without conversion.
         */
        private int PayChannelId;

        private int Id;
        private String UserRepayPlayId;
        private int TheType;
        /**
         * TheState and TheStateStr are independent fields; changing the code leaves the text
         * untouched.
         */
        private int TheState;
        private String TheStateStr;
        private double Fee;
        private double TheMoney;
        private String TheMoneyRepay;
        private String TheTime;
        private String TheMoneyConsume;

        public double getFee() {
            return Fee;
        }

        public void setFee(double fee) {
            Fee = fee;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getUserRepayPlayId() {
            return UserRepayPlayId;
        }

        public void setUserRepayPlayId(String UserRepayPlayId) {
            this.UserRepayPlayId = UserRepayPlayId;
        }

        public int getTheState() {
            return TheState;
        }

        public void setTheState(int TheState) {
            this.TheState = TheState;
        }

        public int getTheType() {
            return TheType;
        }

        public void setTheType(int TheType) {
            this.TheType = TheType;
        }

        public double getTheMoney() {
            return TheMoney;
        }

        public void setTheMoney(double TheMoney) {
            this.TheMoney = TheMoney;
        }

        public String getTheTime() {
            return TheTime;
        }

        public void setTheTime(String TheTime) {
            this.TheTime = TheTime;
        }

        public String getTheMoneyRepay() {
            return TheMoneyRepay;
        }

        public void setTheMoneyRepay(String TheMoneyRepay) {
            this.TheMoneyRepay = TheMoneyRepay;
        }

        public String getTheMoneyConsume() {
            return TheMoneyConsume;
        }

        public void setTheMoneyConsume(String TheMoneyConsume) {
            this.TheMoneyConsume = TheMoneyConsume;
        }

        public String getTheStateStr() {
            return TheStateStr;
        }

        public void setTheStateStr(String TheStateStr) {
            this.TheStateStr = TheStateStr;
        }

        public String getTheTypeStr() {
            return TheTypeStr;
        }

        public void setTheTypeStr(String TheTypeStr) {
            this.TheTypeStr = TheTypeStr;
        }
    }
}
