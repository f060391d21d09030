/*
 * Holds a list-style result: a count, a status text, a message text and a list of per-card
 * entries. Each entry is a flat set of text, whole-number, decimal and flag fields, reached only
 * through getters and setters. Both the outer class and its nested entry class are Serializable
 * with no declared serialVersionUID, so the JVM computes one from the class shape. Any change to
 * their fields or methods therefore stops previously serialized instances from being read back.
 */
package com.dralabex.haikepos.model;

import java.io.Serializable;
import java.util.List;

public class CardBean implements Serializable {

    /**
     * Nothing ties count to the size of data: setCount and setData are independent, so count can
     * differ from data.size() and stays 0 when never set.
     */
    private int count;
    private String status;
    private String msg;
    /**
     * Holds whatever list reference setData receives, with no copy, so later changes to that list
     * show through getData. It is null until set, so callers must check it before iterating. For
     * the outer object to serialize, the list's runtime class must itself be Serializable; the
     * DataBean entries already are.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it is built with its implicit no-argument constructor without any CardBean
     * instance. Every field starts at null, 0, 0.0 or false until its setter runs.
     */
    public static class DataBean implements Serializable{

        private String Name;
        private String UserCreditCardId;
        private String BankName;
        private String BankNum;
        private String BillDate;
        private String DueDate;
        private String BankImg;
        private String CardNum;
        private String CardtBankTypeCode;
        private String BankCode;
        /**
         * Primitive fields such as LevelCode, TotalRepayCount and TheState cannot be null, so an
         * unset value reads as 0 and looks the same as a real 0.
         */
        private int LevelCode;
        private String CardName;
        private String LevelName;
        private String FullBankNum;
        /**
         * The amount fields are doubles with no rounding or range check here; their setters store
         * any value, including negatives or NaN.
         */
        private double SumMoney;
        private double FirstMoney;
        private double RepayMoney;
        private int TotalRepayCount;
        /**
         * IsSelect is read by isSelect() and written by setSelect(), so introspection by the
         * JavaBeans accessor convention sees a property named select, not IsSelect.
         */
        private boolean IsSelect;

        private String Mobile;
        /**
         * The field keeps the is prefix, but its accessors isOutOfBill() and setOutOfBill() yield
         * the bean property outOfBill.
         */
        private boolean isOutOfBill;
        private String CardImg;
        private String UserRepayPlayId;
        private int TheState;
        private double FactSaleMoney;
        private double FactBackMoney;

        public String getFullBankNum() {
            return FullBankNum;
        }

        /**
         * No this. is needed here because the parameter fullBankNum differs in case from the field
         * FullBankNum, and Java names are case-sensitive.
         */
        public void setFullBankNum(String fullBankNum) {
            FullBankNum = fullBankNum;
        }

        public double getFactSaleMoney() {
            return FactSaleMoney;
        }

        public void setFactSaleMoney(double factSaleMoney) {
            FactSaleMoney = factSaleMoney;
        }

        public double getFactBackMoney() {
            return FactBackMoney;
        }

        public void setFactBackMoney(double factBackMoney) {
            FactBackMoney = factBackMoney;
        }

        public int getTotalRepayCount() {
            return TotalRepayCount;
        }

        public void setTotalRepayCount(int totalRepayCount) {
            TotalRepayCount = totalRepayCount;
        }

        public boolean isSelect() {
            return IsSelect;
        }

        public void setSelect(boolean select) {
            IsSelect = select;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String mobile) {
            Mobile = mobile;
        }

        public boolean isOutOfBill() {
            return isOutOfBill;
        }

        public void setOutOfBill(boolean outOfBill) {
            isOutOfBill = outOfBill;
        }

        public String getCardImg() {
            return CardImg;
        }

        public void setCardImg(String cardImg) {
            CardImg = cardImg;
        }

        public String getUserRepayPlayId() {
            return UserRepayPlayId;
        }

        public void setUserRepayPlayId(String userRepayPlayId) {
            UserRepayPlayId = userRepayPlayId;
        }

        public double getFirstMoney() {
            return FirstMoney;
        }

        public void setFirstMoney(double firstMoney) {
            FirstMoney = firstMoney;
        }

        public double getSumMoney() {
            return SumMoney;
        }

        public void setSumMoney(double sumMoney) {
            SumMoney = sumMoney;
        }

        public int getTheState() {
            return TheState;
        }

        public void setTheState(int theState) {
            TheState = theState;
        }

        public double getRepayMoney() {
            return RepayMoney;
        }

        public void setRepayMoney(double repayMoney) {
            RepayMoney = repayMoney;
        }

        public String getUserCreditCardId() {
            return UserCreditCardId;
        }

        /**
         * The parameter has exactly the field's name, so this. is required; without it the
         * parameter would be assigned to itself and the field would not change.
         */
        public void setUserCreditCardId(String UserCreditCardId) {
            this.UserCreditCardId = UserCreditCardId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getBankName() {
            return BankName;
        }

        public void setBankName(String BankName) {
            this.BankName = BankName;
        }

        public String getBankNum() {
            return BankNum;
        }

        public void setBankNum(String BankNum) {
            this.BankNum = BankNum;
        }

        public String getBillDate() {
            return BillDate;
        }

        public void setBillDate(String billDate) {
            BillDate = billDate;
        }

        public String getDueDate() {
            return DueDate;
        }

        public void setDueDate(String dueDate) {
            DueDate = dueDate;
        }

        public String getBankImg() {
            return BankImg;
        }

        public void setBankImg(String bankImg) {
            BankImg = bankImg;
        }

        public String getCardNum() {
            return CardNum;
        }

        public void setCardNum(String cardNum) {
            CardNum = cardNum;
        }

        public String getCardtBankTypeCode() {
            return CardtBankTypeCode;
        }

        public void setCardtBankTypeCode(String cardtBankTypeCode) {
            CardtBankTypeCode = cardtBankTypeCode;
        }

        public String getBankCode() {
            return BankCode;
        }

        public void setBankCode(String bankCode) {
            BankCode = bankCode;
        }

        public int getLevelCode() {
            return LevelCode;
        }

        public void setLevelCode(int levelCode) {
            LevelCode = levelCode;
        }

        public String getCardName() {
            return CardName;
        }

        public void setCardName(String cardName) {
            CardName = cardName;
        }

        public String getLevelName() {
            return LevelName;
        }

        public void setLevelName(String levelName) {
            LevelName = levelName;
        }

    }
}
