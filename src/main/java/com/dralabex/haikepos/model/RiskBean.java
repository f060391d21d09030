/*
 * Holds a status, a message, a single DataBean (not a list) and a sign value typed Object. The
 * DataBean carries one order's id, pay card number, pay amount, fee, an int transaction type, a
 * signature flag and a risk flag. All accessors only store and return fields.
 */
package com.dralabex.haikepos.model;

public class RiskBean {

    private String status;
    private String msg;
    private DataBean data;
    /**
     * Separate from DataBean's IsSignature flag even though both classes have a setSign method:
     * this one takes an Object, the inner one a boolean.
     */
    private Object sign;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Object getSign() {
        return sign;
    }

    public void setSign(Object sign) {
        this.sign = sign;
    }

    public static class DataBean {

        private String OrderId;
        private boolean IsSignature;
        private String PayBankNum;
        private double PayMoney;
        private double Fee;
        private boolean IsRisk;
        /**
         * A raw int code with no named values here; it reads 0 until set.
         */
        private int TransactionType;

        /**
         * Under JavaBeans naming these accessors expose a property called isRisk, which matches
         * the field name only after its first letter is lowercased.
         */
        public boolean isIsRisk() {
            return IsRisk;
        }

        public void setIsRisk(boolean IsRisk) {
            this.IsRisk = IsRisk;
        }

        public String getPayBankNum() {
            return PayBankNum;
        }

        public void setPayBankNum(String payBankNum) {
            PayBankNum = payBankNum;
        }

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String orderId) {
            OrderId = orderId;
        }

        public double getPayMoney() {
            return PayMoney;
        }

        public void setPayMoney(double payMoney) {
            PayMoney = payMoney;
        }

        public double getFee() {
            return Fee;
        }

        public void setFee(double fee) {
            Fee = fee;
        }

        public int getTransactionType() {
            return TransactionType;
        }

        public void setTransactionType(int transactionType) {
            TransactionType = transactionType;
        }

        /**
         * Reads and writes IsSignature, so accessor-based mapping sees a property named sign while
         * field-based mapping sees IsSignature.
         */
        public boolean isSign() {
            return IsSignature;
        }

        public void setSign(boolean isSign) {
            this.IsSignature = isSign;
        }
    }
}
