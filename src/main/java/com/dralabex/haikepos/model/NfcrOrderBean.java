/*
 * Holds one response (a status, a message, a text payload and four int fields) together with a
 * nested DataBean that carries a long order record of strings, ints, doubles and booleans. Both
 * classes are plain mutable holders: each getter returns one field and each setter stores one
 * field, with no checks, conversion or copying, so what a setter receives is exactly what the
 * getter returns. A field that is never set keeps its Java default: null for String, 0 for int,
 * 0.0 for double and false for boolean. The outer data field is typed String, so the outer class
 * and DataBean are filled and read separately.
 */
package com.dralabex.haikepos.model;

public class NfcrOrderBean {
    private String status;
    private String msg;
    /**
     * Kept as raw text; no accessor here parses it, so any structure inside must be read by the
     * caller.
     */
    private String data;
    /**
     * Like riskTime, risk and theState below, this int reads 0 when never set, so an absent value
     * cannot be told apart from an explicit 0.
     */
    private int arrivestate;
    private int riskTime;
    private String failMsg;
    private int risk;
    private int theState;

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

    public int getArrivestate() {
        return arrivestate;
    }

    public void setArrivestate(int arrivestate) {
        this.arrivestate = arrivestate;
    }

    public int getRiskTime() {
        return riskTime;
    }

    public void setRiskTime(int riskTime) {
        this.riskTime = riskTime;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    public int getRisk() {
        return risk;
    }

    public void setRisk(int risk) {
        this.risk = risk;
    }

    public int getTheState() {
        return theState;
    }

    public void setTheState(int theState) {
        this.theState = theState;
    }


    /**
     * Order record whose fields are mostly capitalized; several setters take a parameter that
     * differs from its field only in case and assign without this., which works because Java names
     * are case-sensitive.
     */
    public static class DataBean {

        private String UserId;
        private String OrganCode;
        private String OrderId;
        private String ShopMCC;
        private String ShopCode;
        private String ReceiptOrg;
        private String TerminalNo;
        private String CreaTime;
        private String ShopShortName;
        private String ShopName;
        /**
         * Money is kept as text while Fee and ArriveMoney are double, so comparing or combining
         * them means parsing Money first; double sums also round in binary, e.g. 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private String Money;
        /**
         * int state code; reads 0 until set, with no range check in setState.
         */
        private int State;
        private String PayTime;
        private String PayBankNum;
        private String PayBankName;
        private String PayType;
        private String SignNameImg;
        private String VoucherNo;
        private String ReferenceNumber;
        private String PriceId;
        private String UserShopCode;
        private String PayOrderId;
        private String PayNotifyUrl;
        private String OperateNo;
        private String BatchNo;
        /**
         * Fee and ArriveMoney are stored independently; nothing here derives ArriveMoney from
         * Money and Fee.
         */
        private double Fee;
        private double ArriveMoney;
        private int ArriveType;
        private String AppName;
        /**
         * Read through isNeedControl, so JavaBeans introspection calls this property needControl
         * while the field itself is NeedControl; a mapper that works by field and one that works
         * by accessor see different names.
         */
        private boolean NeedControl;
        private boolean NeedPassWord;

        /**
         * TransactionMode and RealArriveType are kept apart from ArriveType; setting one never
         * updates the others.
         */
        private int TransactionMode;
        private int RealArriveType;


        /**
         * Unlike the capitalized fields above, payWay, payurl and risk start in lower case, so
         * field-name mapping yields these names exactly as written.
         */
        private int payWay;

        private String payurl;
        private int risk;

        public int getRealArriveType() {
            return RealArriveType;
        }

        /**
         * The parameter differs from the field only in its first letter, so this bare assignment
         * targets the field; renaming the parameter to RealArriveType would make it a
         * self-assignment that leaves the field at 0.
         */
        public void setRealArriveType(int realArriveType) {
            RealArriveType = realArriveType;
        }

        public int getTransactionMode() {
            return TransactionMode;
        }

        public void setTransactionMode(int transactionMode) {
            TransactionMode = transactionMode;
        }

        public String getPriceId() {
            return PriceId;
        }

        public void setPriceId(String priceId) {
            PriceId = priceId;
        }

        public String getPayurl() {
            return payurl;
        }

        public void setPayurl(String payurl) {
            this.payurl = payurl;
        }

        public int getRisk() {
            return risk;
        }

        public void setRisk(int risk) {
            this.risk = risk;
        }

        public boolean isNeedControl() {
            return NeedControl;
        }

        public void setNeedControl(boolean needControl) {
            NeedControl = needControl;
        }

        public int getPayWay() {
            return payWay;
        }

        public void setPayWay(int payWay) {
            this.payWay = payWay;
        }

        public String getUserShopCode() {
            return UserShopCode;
        }

        public void setUserShopCode(String userShopCode) {
            UserShopCode = userShopCode;
        }

        public String getShopShortName() {
            return ShopShortName;
        }

        public void setShopShortName(String shopShortName) {
            ShopShortName = shopShortName;
        }

        public String getShopName() {
            return ShopName;
        }

        public void setShopName(String shopName) {
            ShopName = shopName;
        }

        public String getShopMCC() {
            return ShopMCC;
        }

        public void setShopMCC(String shopMCC) {
            ShopMCC = shopMCC;
        }

        public String getOrganCode() {
            return OrganCode;
        }

        public void setOrganCode(String organCode) {
            OrganCode = organCode;
        }

        public String getOrderId() {
            return OrderId;
        }

        /**
         * Here the parameter has the same name as the field, so this. is required; without it the
         * parameter would assign to itself and OrderId would stay null.
         */
        public void setOrderId(String OrderId) {
            this.OrderId = OrderId;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        public String getShopCode() {
            return ShopCode;
        }

        public void setShopCode(String ShopCode) {
            this.ShopCode = ShopCode;
        }



        public String getCreaTime() {
            return CreaTime;
        }

        public void setCreaTime(String CreaTime) {
            this.CreaTime = CreaTime;
        }

        public String getMoney() {
            return Money;
        }

        /**
         * Stores the text as given, including null, with no numeric check.
         */
        public void setMoney(String Money) {
            this.Money = Money;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public String getPayTime() {
            return PayTime;
        }

        public void setPayTime(String payTime) {
            PayTime = payTime;
        }

        public String getPayOrderId() {
            return PayOrderId;
        }

        public void setPayOrderId(String payOrderId) {
            PayOrderId = payOrderId;
        }

        public String getSignNameImg() {
            return SignNameImg;
        }

        public void setSignNameImg(String signNameImg) {
            SignNameImg = signNameImg;
        }

        public String getPayBankNum() {
            return PayBankNum;
        }

        public void setPayBankNum(String payBankNum) {
            PayBankNum = payBankNum;
        }


        public String getAppName() {
            return AppName;
        }

        public void setAppName(String appName) {
            AppName = appName;
        }

        public String getPayNotifyUrl() {
            return PayNotifyUrl;
        }

        public void setPayNotifyUrl(String payNotifyUrl) {
            PayNotifyUrl = payNotifyUrl;
        }

        /**
         * Same is-prefix pattern as isNeedControl: introspection names this property needPassWord,
         * while the field is NeedPassWord.
         */
        public boolean isNeedPassWord() {
            return NeedPassWord;
        }

        public void setNeedPassWord(boolean needPassWord) {
            NeedPassWord = needPassWord;
        }

        public double getFee() {
            return Fee;
        }

        public void setFee(double fee) {
            Fee = fee;
        }

        /**
         * Returns the stored double unchanged; no rounding or link to Money is applied here.
         */
        public double getArriveMoney() {
            return ArriveMoney;
        }

        public void setArriveMoney(double arriveMoney) {
            ArriveMoney = arriveMoney;
        }

        public int getArriveType() {
            return ArriveType;
        }

        public void setArriveType(int arriveType) {
            ArriveType = arriveType;
        }

        public String getTerminalNo() {
            return TerminalNo;
        }

        public void setTerminalNo(String terminalNo) {
            TerminalNo = terminalNo;
        }

        public String getOperateNo() {
            return OperateNo;
        }

        public void setOperateNo(String operateNo) {
            OperateNo = operateNo;
        }
        public String getPayBankName() {
            return PayBankName;
        }

        public void setPayBankName(String payBankName) {
            PayBankName = payBankName;
        }

        public String getBatchNo() {
            return BatchNo;
        }

        public void setBatchNo(String batchNo) {
            BatchNo = batchNo;
        }
        public String getReceiptOrg() {
            return ReceiptOrg;
        }

        public void setReceiptOrg(String receiptOrg) {
            ReceiptOrg = receiptOrg;
        }
        public String getVoucherNo() {
            return VoucherNo;
        }

        public void setVoucherNo(String voucherNo) {
            VoucherNo = voucherNo;
        }
        public String getReferenceNumber() {
            return ReferenceNumber;
        }

        public void setReferenceNumber(String referenceNumber) {
            ReferenceNumber = referenceNumber;
        }

        public String getPayType() {
            return PayType;
        }

        public void setPayType(String payType) {
            PayType = payType;
        }
    }
}
