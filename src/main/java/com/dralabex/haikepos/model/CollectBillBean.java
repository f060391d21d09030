/*
 * The outer class carries the answer as received; DataBean and ListBean are the shapes of the
 * decrypted text and are filled separately. The outer class has getters only, so status, msg and
 * data cannot be changed through it.
 */
package com.dralabex.haikepos.model;

import java.util.List;

/** A page of the month's collections: data is the encrypted JSON of a DataBean. */
public class CollectBillBean {
    private String status;
    private String msg;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the text as received; nothing in this class decrypts it or parses it into a
     * DataBean.
     */
    public String getData() {
        return data;
    }

    /** The month's total (Money) and the page's rows (List). */
    public static class DataBean {
        /**
         * The total stays a string, so summing or formatting it needs a parse by the caller.
         */
        private String Money;
        /**
         * The field is named List, yet its type still resolves to java.util.List, because Java
         * keeps field names and type names apart.
         */
        private List<ListBean> List;

        public String getMoney() {
            return Money;
        }

        public void setMoney(String money) {
            Money = money;
        }

        public List<ListBean> getList() {
            return List;
        }

        public void setList(List<ListBean> list) {
            List = list;
        }

        /** One collection: Thestate 0 failed, 1 success, 3 revoked; Payway 2 Alipay, 3 WeChat, 4 UnionPay. */
        public static class ListBean {
            private String Id;
            private String Ordertime;
            /**
             * The amount is text while the state, way and arrival codes are ints. An absent int
             * reads as 0, which for Thestate means failed.
             */
            private String Paymoney;
            private int Thestate;
            private String Couponid;
            /**
             * RiskTime, Arrivestate and RealArriveType are int codes to which this class gives no
             * meaning.
             */
            private int RiskTime;
            private int Arrivestate;
            private int RealArriveType;
            /**
             * Any value other than 2, 3 or 4, including 0 when absent, matches none of the listed
             * ways.
             */
            private int Payway;

            public String getId() {
                return Id;
            }

            public void setId(String id) {
                Id = id;
            }

            public String getOrdertime() {
                return Ordertime;
            }

            public void setOrdertime(String ordertime) {
                Ordertime = ordertime;
            }

            public String getPaymoney() {
                return Paymoney;
            }

            public void setPaymoney(String paymoney) {
                Paymoney = paymoney;
            }

            public int getThestate() {
                return Thestate;
            }

            public void setThestate(int thestate) {
                Thestate = thestate;
            }

            public String getCouponid() {
                return Couponid;
            }

            public void setCouponid(String couponid) {
                Couponid = couponid;
            }

            public int getRiskTime() {
                return RiskTime;
            }

            public void setRiskTime(int riskTime) {
                RiskTime = riskTime;
            }

            public int getArrivestate() {
                return Arrivestate;
            }

            public void setArrivestate(int arrivestate) {
                Arrivestate = arrivestate;
            }

            public int getRealArriveType() {
                return RealArriveType;
            }

            public void setRealArriveType(int realArriveType) {
                RealArriveType = realArriveType;
            }

            public int getPayway() {
                return Payway;
            }

            public void setPayway(int payway) {
                Payway = payway;
            }
        }
    }
}
