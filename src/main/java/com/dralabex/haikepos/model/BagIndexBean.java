package com.dralabex.haikepos.model;

/** Collection totals of one kind (card or QR code): all time, this month, today and last month. */
public class BagIndexBean {
    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private double AllMoney;
        private double Month;
        private double DateMoney;
        private double LastMonthMoney;

        public double getAllMoney() {
            return AllMoney;
        }

        public double getMonth() {
            return Month;
        }

        public double getDateMoney() {
            return DateMoney;
        }

        public double getLastMonthMoney() {
            return LastMonthMoney;
        }
    }
}
