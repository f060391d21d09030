/*
 * Extends BaseModel with a nested DataBean holding a pay-open flag, an id, a double price, an
 * activity flag and a fee string, plus an untyped sign value. Accessors store and return one field
 * each with no checks.
 */
package com.dralabex.haikepos.model;

public class OpenNfcBean extends BaseModel {

    private DataBean data;
    /**
     * Typed Object, so any value can be stored and callers must cast it before use.
     */
    private Object sign;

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

        /**
         * Read through isOpenPay and setOpenPay, so introspection names this property openPay
         * while the field is IsOpenPay.
         */
        private boolean IsOpenPay;
        private String MaId;
        private double Price;
        private boolean ActivityOpen;//活动显示
        public boolean isActivityOpen() {
            return ActivityOpen;
        }

        public void setActivityOpen(boolean activityOpen) {
            ActivityOpen = activityOpen;
        }
        public boolean isOpenPay() {
            return IsOpenPay;
        }

        public void setOpenPay(boolean openPay) {
            IsOpenPay = openPay;
        }

        public String getMaId() {
            return MaId;
        }

        public void setMaId(String MaId) {
            this.MaId = MaId;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double Price) {
            this.Price = Price;
        }
        /**
         * The fee is kept as text while Price is a double, so using them together needs parsing.
         */
        private String fee;

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }
    }
}
