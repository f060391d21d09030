/*
 * Reply model extending BaseModel that wraps one payment record in a nested DataBean, with id,
 * state, amounts, pay type, time, serial number, agent names and fee, exposed through getters and
 * setters only.
 */
package com.dralabex.haikepos.model;

public class BillDetailBean extends BaseModel {

    /**
     * A single object rather than a list; it is null until set, so getData().getRecordId() needs a
     * null check first.
     */
    private DataBean data;


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String RecordId;
        /**
         * TheState and PayType read 0 when never set, so 0 cannot be told apart from a missing
         * value.
         */
        private int TheState;
        /**
         * PayMoney and ArriveMoney are binary doubles: 0.1 + 0.2 gives 0.30000000000000004, so
         * sums or differences should be rounded or formatted before display or comparison.
         */
        private double PayMoney;
        private double ArriveMoney;
        private int PayType;
        private String PayTime;
        private String SerialNo;
        private String CollectAgentName;
        private String PayAgentName;
        /**
         * Fee is a String while the two amounts are doubles, so arithmetic needs a parse such as
         * Double.parseDouble(getFee()), which throws NullPointerException on null and
         * NumberFormatException on non-numeric text.
         */
        private String Fee;

        public String getRecordId() {
            return RecordId;
        }

        public void setRecordId(String recordId) {
            RecordId = recordId;
        }

        public int getTheState() {
            return TheState;
        }

        public void setTheState(int theState) {
            TheState = theState;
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

        public int getPayType() {
            return PayType;
        }

        public void setPayType(int payType) {
            PayType = payType;
        }

        public String getPayTime() {
            return PayTime;
        }

        public void setPayTime(String payTime) {
            PayTime = payTime;
        }

        public String getSerialNo() {
            return SerialNo;
        }

        public void setSerialNo(String serialNo) {
            SerialNo = serialNo;
        }

        public String getCollectAgentName() {
            return CollectAgentName;
        }

        public void setCollectAgentName(String collectAgentName) {
            CollectAgentName = collectAgentName;
        }

        public String getPayAgentName() {
            return PayAgentName;
        }

        public void setPayAgentName(String payAgentName) {
            PayAgentName = payAgentName;
        }

        public String getFee() {
            return Fee;
        }

        public void setFee(String fee) {
            Fee = fee;
        }
    }
}
