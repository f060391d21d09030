/*
 * Holds a bill response made of an order id, a status string, a message string and a list of
 * DataBean records. Each record carries one bill line's payer and payee bank details, money
 * amounts, fee, type and state codes, and time stamps. Every getter returns its stored field and
 * every setter overwrites it, with no parsing, checking or conversion in between. No value in
 * either class is derived from another, so keeping related fields consistent is up to whatever
 * fills the object.
 */
package com.dralabex.haikepos.model;

import java.util.List;

public class PlanBillBean {

    /**
     * Typed Object rather than a number or string, so it can hold any value or null, and a caller
     * has to check its runtime type before casting it.
     */
    private Object orderid;
    private String status;
    private String msg;
    /**
     * The list is stored and handed back as the same reference, so changes made through getData()
     * show up in this object; it stays null until setData is called.
     */
    private List<DataBean> data;

    public Object getOrderid() {
        return orderid;
    }

    public void setOrderid(Object orderid) {
        this.orderid = orderid;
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
     * One record of the data list. Field names start with capitals. Most setters take a lowercase
     * parameter so a bare assignment reaches the field; where the parameter shares the field's
     * name, as in setAutoID or setUserId, the this. prefix is what keeps the assignment from
     * landing on the parameter itself.
     */
    public static class DataBean {

        private int UserId;
        private String Name;
        private String BankName;
        private String BankNum;
        /**
         * Money, ArriveMoney, PayMoney, Fee, TheMoney, PayOutMoney and PayFeeRate are binary
         * doubles, so a value such as 0.1 is held only approximately, and any rounding to a fixed
         * number of decimals happens wherever the value is formatted, not here.
         */
        private double Money;
        /**
         * OrderTime, AddDateTime, PayTime and CreateTime are kept as strings with no date parsing,
         * so their format is whatever the setter received, and ordering them as dates needs
         * parsing by the caller.
         */
        private String OrderTime;
        private int AutoID;
        private int OutType;
        /**
         * OutState, OutType, PayType and TheType are raw ints with no named values here, and their
         * text forms such as TheStateName are set separately, so a code and its text can disagree
         * if only one of them is updated.
         */
        private int OutState;
        private String TheStateName;
        private int PayType;
        private String AddDateTime;
        private double ArriveMoney;
        private double PayMoney;
        private String RecordId;
        private String PayBankName;
        private String PayBankNum;
        private double Fee;
        private String PayName;
        private String PayNum;
        private String PayTime;
        private String Tra_Out_No;
        private String RepayPlanId;
        private int RepayPlanDetailId;
        private double TheMoney;
        private String Remark;
        private String CreateTime;
        private int TheType;
        private String ProName;
        private String PayChannelId;

        public String getPayChannelId() {
            return PayChannelId;
        }

        public void setPayChannelId(String payChannelId) {
            PayChannelId = payChannelId;
        }


        /**
         * PayOutMoney is declared below its accessors; Java lets methods refer to fields declared
         * later in the class, so its position does not affect behaviour.
         */
        public double getPayOutMoney() {
            return PayOutMoney;
        }

        public void setPayOutMoney(double payOutMoney) {
            PayOutMoney = payOutMoney;
        }

        /**
         * Left at 0.0 until setPayOutMoney is called, so an unset amount reads the same as a real
         * zero.
         */
        private double PayOutMoney;

        public double getPayFeeRate() {
            return PayFeeRate;
        }

        public void setPayFeeRate(double payFeeRate) {
            PayFeeRate = payFeeRate;
        }

        private double PayFeeRate;

        public String getPayName() {
            return PayName;
        }

        public void setPayName(String payName) {
            PayName = payName;
        }

        public String getPayNum() {
            return PayNum;
        }

        public void setPayNum(String payNum) {
            PayNum = payNum;
        }

        public int getOutType() {
            return OutType;
        }

        public void setOutType(int outType) {
            OutType = outType;
        }

        public String getPayTime() {
            return PayTime;
        }

        public void setPayTime(String payTime) {
            PayTime = payTime;
        }

        public String getPayOrderNo() {
            return PayOrderNo;
        }

        public void setPayOrderNo(String payOrderNo) {
            PayOrderNo = payOrderNo;
        }

        /**
         * Like PayOutMoney and PayFeeRate, declared after its accessors and null until its setter
         * runs.
         */
        private String PayOrderNo;

        public String getPayBankName() {
            return PayBankName;
        }

        public void setPayBankName(String payBankName) {
            PayBankName = payBankName;
        }

        public String getPayBankNum() {
            return PayBankNum;
        }

        public void setPayBankNum(String payBankNum) {
            PayBankNum = payBankNum;
        }

        public double getFee() {
            return Fee;
        }

        public void setFee(double fee) {
            Fee = fee;
        }

        public String getRecordId() {
            return RecordId;
        }

        public void setRecordId(String recordId) {
            RecordId = recordId;
        }

        public double getPayMoney() {
            return PayMoney;
        }

        public void setPayMoney(double payMoney) {
            PayMoney = payMoney;
        }

        public double getArriveMoney() {
            return ArriveMoney;
        }

        public void setArriveMoney(double arriveMoney) {
            ArriveMoney = arriveMoney;
        }


        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getBankName() {
            return BankName;
        }

        public void setBankName(String bankName) {
            BankName = bankName;
        }

        public String getOrderTime() {
            return OrderTime;
        }

        public void setOrderTime(String orderTime) {
            OrderTime = orderTime;
        }

        public String getTheStateName() {
            return TheStateName;
        }

        public void setTheStateName(String theStateName) {
            TheStateName = theStateName;
        }

        public int getPayType() {
            return PayType;
        }

        public void setPayType(int payType) {
            PayType = payType;
        }

        public String getAddDateTime() {
            return AddDateTime;
        }

        public void setAddDateTime(String addDateTime) {
            AddDateTime = addDateTime;
        }




        /**
         * This setter and getMoney further down work on the same Money field, so they form one
         * property even though they are apart in the class.
         */
        public void setMoney(double money) {
            Money = money;
        }



        public String getProName() {
            return ProName;
        }

        public void setProName(String proName) {
            ProName = proName;
        }

        public String getTra_Out_No() {
            return Tra_Out_No;
        }

        public void setTra_Out_No(String tra_Out_No) {
            Tra_Out_No = tra_Out_No;
        }




        public int getOutState() {
            return OutState;
        }

        public void setOutState(int outState) {
            OutState = outState;
        }


        public int getAutoID() {
            return AutoID;
        }

        public void setAutoID(int AutoID) {
            this.AutoID = AutoID;
        }

        public String getRepayPlanId() {
            return RepayPlanId;
        }

        public void setRepayPlanId(String RepayPlanId) {
            this.RepayPlanId = RepayPlanId;
        }

        public int getRepayPlanDetailId() {
            return RepayPlanDetailId;
        }

        public void setRepayPlanDetailId(int RepayPlanDetailId) {
            this.RepayPlanDetailId = RepayPlanDetailId;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public int getTheType() {
            return TheType;
        }

        public void setTheType(int TheType) {
            this.TheType = TheType;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public double getTheMoney() {
            return TheMoney;
        }

        public void setTheMoney(double TheMoney) {
            this.TheMoney = TheMoney;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public double getMoney() {
            return Money;
        }

        public String getBankNum() {
            return BankNum;
        }

        public void setBankNum(String BankNum) {
            this.BankNum = BankNum;
        }

        /**
         * Text counterpart of the int TheType. Setting one does not update the other, so both have
         * to be set for them to match.
         */
        private String  TheTypeStr;

        public String getTheTypeStr() {
            return TheTypeStr;
        }

        public void setTheTypeStr(String theTypeStr) {
            TheTypeStr = theTypeStr;
        }
    }
}
