/*
 * Holds a trade-order reply as four status-like strings plus a data string, and defines a
 * Serializable DataBean with 33 fields for one order record: amounts and rates, bank and card
 * text, states, times and int flags. The outer class never refers to DataBean. Its data field is a
 * String, so the two are filled separately and nothing here turns one into the other. All members
 * are plain accessors with no checks, and fields start as null, 0 or 0.0 as Java sets them.
 */
package com.dralabex.haikepos.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets the bean be written with ObjectOutputStream; all of its fields
 * are Strings, which serialize without extra work.
 */
public class TradeOrderBean implements Serializable {

    private String status;
    /**
     * theState and arriveState are Strings here but ints in DataBean, so comparing the two needs a
     * conversion such as Integer.parseInt, which throws NumberFormatException for null or
     * non-numeric text.
     */
    private String theState;
    private String arriveState;
    private String msg;
    private String data;

    public String getTheState() {
        return theState;
    }

    public void setTheState(String theState) {
        this.theState = theState;
    }

    public String getArriveState() {
        return arriveState;
    }

    public void setArriveState(String arriveState) {
        this.arriveState = arriveState;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Serialization succeeds only while BackPayOrderId, PayTime and CouponId hold null or
     * Serializable objects, since they are typed Object; any other value makes writeObject throw
     * NotSerializableException.
     */
    public static class DataBean implements Serializable{

        private int UserId;
        private String RecordId;
        private String PayChannelCode;
        /**
         * PayMoney, ArriveMoney and UserRate are doubles, so decimal amounts are binary
         * approximations: 0.1 + 0.2 gives 0.30000000000000004, and sums or differences should be
         * rounded before display or compared with a tolerance.
         */
        private double PayMoney;
        private double ArriveMoney;
        private String SerialNo;
        private double UserRate;
        private String BankNum;
        private String DrBankCode;
        private String IdCard;
        private String Name;
        /**
         * TheState and ArriveState are plain ints; an unset value reads as 0, which cannot be told
         * apart from a real 0 that was set.
         */
        private int TheState;
        private int ArriveState;
        /**
         * Typed Object, so the value may be any type or null; callers must check with instanceof
         * before casting, or risk ClassCastException.
         */
        private Object BackPayOrderId;
        /**
         * ArriveType, TakeCounterFee, DrawPointScale, PublicGood and DrawRate are ints, so a
         * fractional value cannot be stored in them without scaling.
         */
        private int ArriveType;
        private String BankName;
        private int TakeCounterFee;
        private int DrawPointScale;
        private int PublicGood;
        private int DrawRate;
        private String OrderTime;
        /**
         * OrderTime is text while PayTime is Object, so the two may arrive in different forms and
         * cannot be compared without converting both.
         */
        private Object PayTime;
        /**
         * Paycode, with a lower-case c, is a different field from PayChannelCode; getPaycode and
         * setPaycode touch only this one.
         */
        private String Paycode;
        private String PayBankNum;
        private String PayBankName;
        private String PayChannelName;
        private int PayType;
        private String PayTypeName;
        private int PayWay;
        private int IsCoupon;
        private int IsDoing;
        private Object CouponId;
        private int QrCodeType;

        public String getRecordId() {
            return RecordId;
        }

        public void setRecordId(String recordId) {
            RecordId = recordId;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public double getPayMoney() {
            return PayMoney;
        }

        public void setPayMoney(double PayMoney) {
            this.PayMoney = PayMoney;
        }

        public double getArriveMoney() {
            return ArriveMoney;
        }

        public void setArriveMoney(double ArriveMoney) {
            this.ArriveMoney = ArriveMoney;
        }

        public String getSerialNo() {
            return SerialNo;
        }

        public void setSerialNo(String SerialNo) {
            this.SerialNo = SerialNo;
        }

        public double getUserRate() {
            return UserRate;
        }

        public void setUserRate(double UserRate) {
            this.UserRate = UserRate;
        }

        public String getPayChannelCode() {
            return PayChannelCode;
        }

        public void setPayChannelCode(String PayChannelCode) {
            this.PayChannelCode = PayChannelCode;
        }

        public String getBankNum() {
            return BankNum;
        }

        public void setBankNum(String BankNum) {
            this.BankNum = BankNum;
        }

        public String getDrBankCode() {
            return DrBankCode;
        }

        public void setDrBankCode(String DrBankCode) {
            this.DrBankCode = DrBankCode;
        }

        public String getIdCard() {
            return IdCard;
        }

        public void setIdCard(String IdCard) {
            this.IdCard = IdCard;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getTheState() {
            return TheState;
        }

        public void setTheState(int TheState) {
            this.TheState = TheState;
        }

        public int getArriveState() {
            return ArriveState;
        }

        public void setArriveState(int ArriveState) {
            this.ArriveState = ArriveState;
        }

        public Object getBackPayOrderId() {
            return BackPayOrderId;
        }

        public void setBackPayOrderId(Object BackPayOrderId) {
            this.BackPayOrderId = BackPayOrderId;
        }

        public int getArriveType() {
            return ArriveType;
        }

        public void setArriveType(int ArriveType) {
            this.ArriveType = ArriveType;
        }

        public String getBankName() {
            return BankName;
        }

        public void setBankName(String BankName) {
            this.BankName = BankName;
        }

        public int getTakeCounterFee() {
            return TakeCounterFee;
        }

        public void setTakeCounterFee(int TakeCounterFee) {
            this.TakeCounterFee = TakeCounterFee;
        }

        public int getDrawPointScale() {
            return DrawPointScale;
        }

        public void setDrawPointScale(int DrawPointScale) {
            this.DrawPointScale = DrawPointScale;
        }

        public int getPublicGood() {
            return PublicGood;
        }

        public void setPublicGood(int PublicGood) {
            this.PublicGood = PublicGood;
        }

        public int getDrawRate() {
            return DrawRate;
        }

        public void setDrawRate(int DrawRate) {
            this.DrawRate = DrawRate;
        }

        public String getOrderTime() {
            return OrderTime;
        }

        public void setOrderTime(String OrderTime) {
            this.OrderTime = OrderTime;
        }

        public Object getPayTime() {
            return PayTime;
        }

        public void setPayTime(Object PayTime) {
            this.PayTime = PayTime;
        }

        public String getPaycode() {
            return Paycode;
        }

        public void setPaycode(String Paycode) {
            this.Paycode = Paycode;
        }

        public String getPayBankNum() {
            return PayBankNum;
        }

        public void setPayBankNum(String PayBankNum) {
            this.PayBankNum = PayBankNum;
        }

        public String getPayBankName() {
            return PayBankName;
        }

        public void setPayBankName(String PayBankName) {
            this.PayBankName = PayBankName;
        }

        public String getPayChannelName() {
            return PayChannelName;
        }

        public void setPayChannelName(String PayChannelName) {
            this.PayChannelName = PayChannelName;
        }

        public int getPayType() {
            return PayType;
        }

        public void setPayType(int PayType) {
            this.PayType = PayType;
        }

        public String getPayTypeName() {
            return PayTypeName;
        }

        public void setPayTypeName(String PayTypeName) {
            this.PayTypeName = PayTypeName;
        }

        public int getPayWay() {
            return PayWay;
        }

        public void setPayWay(int PayWay) {
            this.PayWay = PayWay;
        }

        public int getIsCoupon() {
            return IsCoupon;
        }

        public void setIsCoupon(int IsCoupon) {
            this.IsCoupon = IsCoupon;
        }

        public int getIsDoing() {
            return IsDoing;
        }

        public void setIsDoing(int IsDoing) {
            this.IsDoing = IsDoing;
        }

        public Object getCouponId() {
            return CouponId;
        }

        public void setCouponId(Object CouponId) {
            this.CouponId = CouponId;
        }

        /**
         * QrCodeType is an int with no range check, so any value set here is returned unchanged.
         */
        public int getQrCodeType() {
            return QrCodeType;
        }

        public void setQrCodeType(int QrCodeType) {
            this.QrCodeType = QrCodeType;
        }
    }
}
