/*
 * Models a response of status, message and count wrapped around a DataBean that carries its own
 * count, two double totals and a list of ListBean records. Each ListBean holds one record made of
 * text identifiers and times, int codes and two double values. All members are plain fields with
 * one getter and one setter each; nothing sums the list into money or yearMoney or checks either
 * count against the list size, so those values stay whatever was set.
 */
package com.dralabex.haikepos.model;

import java.util.List;

public class PayMonthListBean {

    private DataBean data;
    /**
     * The outer count and DataBean.count are separate fields; setting one does not change the
     * other.
     */
    private int count;
    private String status;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    public static class DataBean {

        private int count;
        /**
         * money and yearMoney are plain doubles set from outside; neither is computed from the
         * list here.
         */
        private double money;
        private double yearMoney;
        /**
         * getList returns the stored reference itself, so changes to the returned list change this
         * bean; an unset list reads null, not empty, so loops over it need a null check.
         */
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public double getYearMoney() {
            return yearMoney;
        }

        public void setYearMoney(double yearMoney) {
            this.yearMoney = yearMoney;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One record of the list; unset int fields read 0 and unset Strings read null, so a 0 in
         * TheState or ArriveState cannot be told apart from an absent value.
         */
        public static class ListBean {

            private String RecordId;
            private int UserId;
            private String OrderTime;
            private String Paycode;
            /**
             * Held as an int while ArriveMoney is a double, so this field cannot hold a fractional
             * amount; an expression like PayMoney - ArriveMoney is promoted to double.
             */
            private int PayMoney;
            private String PayBankNum;
            private String PayBankName;
            private int PayType;
            private int PayWay;
            private int IsCoupon;
            private String CouponId;
            private int TakeCounterFee;
            /**
             * DrawPointScale and DrawRate are ints while UserRate is a double, so a fractional
             * rate fits only in UserRate.
             */
            private int DrawPointScale;
            private double ArriveMoney;
            private String BankName;
            private String Name;
            private String IdCard;
            private int ArriveType;
            private String SerialNo;
            private String BankNum;
            private int TheState;
            private int PublicGood;
            private int DrawRate;
            private String PayChannelCode;
            private String PayTime;
            private String PayTypeName;
            private String PayChannelName;
            private double UserRate;
            private int IsDoing;
            private String BackPayOrderId;
            private String DrBankCode;
            private int ArriveState;

            public String getRecordId() {
                return RecordId;
            }

            public void setRecordId(String RecordId) {
                this.RecordId = RecordId;
            }

            public int getUserId() {
                return UserId;
            }

            public void setUserId(int UserId) {
                this.UserId = UserId;
            }

            public int getPayMoney() {
                return PayMoney;
            }

            public void setPayMoney(int PayMoney) {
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
            public String getBackPayOrderId() {
                return BackPayOrderId;
            }

            public void setBackPayOrderId(String BackPayOrderId) {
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

            public String getPayTime() {
                return PayTime;
            }

            public void setPayTime(String PayTime) {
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

            /**
             * IsCoupon is an int, not a boolean, so its getter keeps the get prefix and
             * introspection names the property isCoupon.
             */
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
            public String getCouponId() {
                return CouponId;
            }

            public void setCouponId(String CouponId) {
                this.CouponId = CouponId;
            }

            /**
             * QrCodeType is declared after its accessors; Java resolves field names across the
             * whole class body, so that order does not matter.
             */
            public int getQrCodeType() {
                return QrCodeType;
            }

            public void setQrCodeType(int QrCodeType) {
                this.QrCodeType = QrCodeType;
            }

            private int QrCodeType;

        }
    }
}
