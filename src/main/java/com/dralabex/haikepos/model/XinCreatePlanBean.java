/*
 * Holds a plan-creation reply made of status and msg texts, a nested DataBean, and a flat set of
 * plan figures: counts as ints, amounts and a rate as doubles, and a days count. DataBean carries
 * an IsSuccess flag, a key string, a message of any type, a list of PlanDetailBean.DataBean
 * records, a MinDays/MaxDays pair, an open flag and a url. Every accessor reads or writes one
 * field directly with no checks, so unset references are null and unset numbers are 0.
 */
package com.dralabex.haikepos.model;

import java.io.Serializable;
import java.util.List;

public class XinCreatePlanBean implements Serializable{

    /**
     * Unlike the top-level figures, data is a nested object and is null until setData runs, so
     * callers must null-check it before reading its records.
     */
    private DataBean data;
    private String status;
    private String msg;
    private String planid;//下单成功的默认方案id
    private double money;//下单成功的默认方案成交价格
    private double salemoney;//明日可售
    private double backmoney;//明日回本
    private int salenum;//明日可售笔数
    private int backnum;//明日回本笔数
    private int mysalenum;
    private int mybacknum;//明日我的回本
    private double planrate;//默认方案费率
    private double myfeemoney;//我的方案保证金
    private double mysalemoney;
    private double mybackmoney;//我的方案透支
    /**
     * days has no bound check here; MinDays and MaxDays in DataBean are separate values, and
     * nothing makes days fall between them.
     */
    private int days;


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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

    public double getSalemoney() {
        return salemoney;
    }

    public void setSalemoney(int salemoney) {
        this.salemoney = salemoney;
    }

    public double getBackmoney() {
        return backmoney;
    }

    public void setBackmoney(double backmoney) {
        this.backmoney = backmoney;
    }

    public int getSalenum() {
        return salenum;
    }

    public void setSalenum(int salenum) {
        this.salenum = salenum;
    }

    public int getBacknum() {
        return backnum;
    }

    public void setBacknum(int backnum) {
        this.backnum = backnum;
    }

    public int getMysalenum() {
        return mysalenum;
    }

    public void setMysalenum(int mysalenum) {
        this.mysalenum = mysalenum;
    }

    public int getMybacknum() {
        return mybacknum;
    }

    public void setMybacknum(int mybacknum) {
        this.mybacknum = mybacknum;
    }

    public double getPlanrate() {
        return planrate;
    }

    public void setPlanrate(double planrate) {
        this.planrate = planrate;
    }

    public double getMyfeemoney() {
        return myfeemoney;
    }

    public void setMyfeemoney(double myfeemoney) {
        this.myfeemoney = myfeemoney;
    }

    public double getMysalemoney() {
        return mysalemoney;
    }

    public void setMysalemoney(double mysalemoney) {
        this.mysalemoney = mysalemoney;
    }

    public double getMybackmoney() {
        return mybackmoney;
    }

    public void setMybackmoney(int mybackmoney) {
        this.mybackmoney = mybackmoney;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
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

    /**
     * Serializing this works only if the PlanRecords list and its elements are Serializable and
     * Msg holds null or a Serializable object; otherwise writeObject throws
     * NotSerializableException.
     */
    public static class DataBean implements Serializable{

        private boolean IsSuccess;
        private String TheKey;
        private Object Msg;
        private List<PlanDetailBean.DataBean> PlanRecords;
        private int MinDays;
        private int MaxDays;
        /**
         * open is an int, not a boolean, so an unset value reads as 0 and any int passes through
         * unchanged.
         */
        private int open;
        private String url;
        public int getOpen() {
            return open;
        }

        public void setOpen(int open) {
            this.open = open;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
        public int getMinDays() {
            return MinDays;
        }

        public void setMinDays(int minDays) {
            MinDays = minDays;
        }

        public int getMaxDays() {
            return MaxDays;
        }

        public void setMaxDays(int maxDays) {
            MaxDays = maxDays;
        }

        /**
         * isIsSuccess/setIsSuccess and isSuccess/setSuccess both read and write the same IsSuccess
         * field, so either pair sees what the other set; for example, setSuccess(true) makes
         * isIsSuccess() return true.
         */
        public boolean isIsSuccess() {
            return IsSuccess;
        }

        public void setIsSuccess(boolean IsSuccess) {
            this.IsSuccess = IsSuccess;
        }

        public Object getMsg() {
            return Msg;
        }

        public void setMsg(Object Msg) {
            this.Msg = Msg;
        }
        public String getTheKey() {
            return TheKey;
        }

        public void setTheKey(String theKey) {
            TheKey = theKey;
        }

        public boolean isSuccess() {
            return IsSuccess;
        }

        public void setSuccess(boolean success) {
            IsSuccess = success;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this bean; it is null
         * until setPlanRecords runs.
         */
        public List<PlanDetailBean.DataBean> getPlanRecords() {
            return PlanRecords;
        }

        public void setPlanRecords(List<PlanDetailBean.DataBean> planRecords) {
            PlanRecords = planRecords;
        }
    }
}
