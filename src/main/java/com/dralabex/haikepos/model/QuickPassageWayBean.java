/*
 * Holds a list of DataBean entries on top of what BaseModel supplies. Each entry describes one
 * option by code, name, rate, fixed charge, trading time window, trade type and amount bounds.
 * Accessors only store and return values: nothing checks that MinMoney is at most MaxMoney or that
 * the begin time comes before the end time.
 */
package com.dralabex.haikepos.model;

import java.util.List;

public class QuickPassageWayBean extends BaseModel {


    /**
     * The list is returned by reference and stays null until setData is called.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String Code;
        private String Name;
        private double TheRate;
        private double TheCharge;
        /**
         * The trading window bounds are strings, so comparing them with a clock time means parsing
         * them first.
         */
        private String BeginTradeTime;
        private String EndTradeTime;
        private String Remark;
        private int TradeType;
        /**
         * Both bounds default to 0.0 when never set, so a zero MaxMoney cannot be told apart from
         * an unset one by its value alone.
         */
        private double MaxMoney;
        private double MinMoney;

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public double getTheRate() {
            return TheRate;
        }

        public void setTheRate(double TheRate) {
            this.TheRate = TheRate;
        }

        public double getTheCharge() {
            return TheCharge;
        }

        public void setTheCharge(double TheCharge) {
            this.TheCharge = TheCharge;
        }

        public String getBeginTradeTime() {
            return BeginTradeTime;
        }

        public void setBeginTradeTime(String BeginTradeTime) {
            this.BeginTradeTime = BeginTradeTime;
        }

        public String getEndTradeTime() {
            return EndTradeTime;
        }

        public void setEndTradeTime(String EndTradeTime) {
            this.EndTradeTime = EndTradeTime;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public int getTradeType() {
            return TradeType;
        }

        public void setTradeType(int TradeType) {
            this.TradeType = TradeType;
        }

        public double getMaxMoney() {
            return MaxMoney;
        }

        public void setMaxMoney(double maxMoney) {
            MaxMoney = maxMoney;
        }

        public double getMinMoney() {
            return MinMoney;
        }

        public void setMinMoney(double minMoney) {
            MinMoney = minMoney;
        }
    }
}
