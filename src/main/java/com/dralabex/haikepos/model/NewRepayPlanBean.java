/*
 * Holds a status text, a message text and one nested data record. That record carries an amount, a
 * type number, a date string and one nested plan, which is a flat record of ids, bill and due
 * dates, amounts, rates, counters and state numbers. Reading a plan value means walking getData(),
 * then getPlan(), and either step can return null when its setter never ran. None of the three
 * classes implements Serializable, and none computes or validates anything; every getter returns
 * the last stored value or the default.
 */
package com.dralabex.haikepos.model;

/**
 * Does not extend BaseModel; status and msg are declared here directly, as in CardBean.
 */
public class NewRepayPlanBean {

    /**
     * Null until setData runs, so getData().getPlan() throws NullPointerException when data was
     * never set.
     */
    private DataBean data;
    private String status;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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

    /**
     * Static nested, so it can be built on its own with its implicit no-argument constructor.
     */
    public static class DataBean {

        /**
         * Kept separately from the plan's RepayMoney and SumMoney; nothing here links or compares
         * them.
         */
        private double money;
        /**
         * A plain int, so an unset type reads 0.
         */
        private int TheType;
        /**
         * Null until setPlan runs; callers must check it before reading any plan field.
         */
        private PlanBean plan;
        private String PlanDate;

        public String getPlanDate() {
            return PlanDate;
        }

        public void setPlanDate(String planDate) {
            PlanDate = planDate;
        }

        public PlanBean getPlan() {
            return plan;
        }

        public void setPlan(PlanBean plan) {
            this.plan = plan;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public int getTheType() {
            return TheType;
        }

        public void setTheType(int TheType) {
            this.TheType = TheType;
        }

        /**
         * Nested static inside DataBean, so its full name is NewRepayPlanBean.DataBean.PlanBean,
         * and it can be created without an instance of either enclosing class.
         */
        public static class PlanBean {

            /**
             * The two ids are text while UserId is an int, so comparing them needs a conversion,
             * and an unset UserId reads 0.
             */
            private String UserRepayPlayId;
            private String UserCreditCardId;
            private int UserId;
            /**
             * BillMonth is an int, whereas BillDate and DueDate are free text; nothing here parses
             * the dates or checks them against the month.
             */
            private int BillMonth;
            private String BillDate;
            private String DueDate;
            private String CreateTime;
            private String Remark;
            private double RepayMoney;
            private int RepayTimes;
            /**
             * Rate and money pairs such as TheRate and TheRateMoney, BailRate and BailMoney, and
             * ServerRate and ServerMoney are stored independently. No getter derives one from the
             * other, so changing a rate leaves its money value as it was.
             */
            private double TheRateMoney;
            private double TheRate;
            private int TheState;
            private int RepayDays;
            private double BailRate;
            private double BailMoney;
            private double ServerMoney;
            /**
             * ServerIsRate is a double, not a boolean, and reads 0.0 when unset.
             */
            private double ServerIsRate;
            private double ServerRate;
            private double FirstMoney;
            private double SumMoney;
            private int TakeState;
            /**
             * Typed Object, so it holds any value as is and needs a cast or instanceof test before
             * use.
             */
            private Object LastDate;
            /**
             * UseBackNum, UseSaleNum and TotalRepayCount are separate ints; nothing here keeps
             * their sum equal to RepayTimes.
             */
            private int UseBackNum;
            private int UseSaleNum;
            private int TotalRepayCount;

            public int getTotalRepayCount() {
                return TotalRepayCount;
            }

            public void setTotalRepayCount(int totalRepayCount) {
                TotalRepayCount = totalRepayCount;
            }

            public String getUserRepayPlayId() {
                return UserRepayPlayId;
            }

            public void setUserRepayPlayId(String userRepayPlayId) {
                UserRepayPlayId = userRepayPlayId;
            }

            public String getUserCreditCardId() {
                return UserCreditCardId;
            }

            public void setUserCreditCardId(String userCreditCardId) {
                UserCreditCardId = userCreditCardId;
            }

            public int getUserId() {
                return UserId;
            }

            public void setUserId(int userId) {
                UserId = userId;
            }

            public int getBillMonth() {
                return BillMonth;
            }

            public void setBillMonth(int billMonth) {
                BillMonth = billMonth;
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

            public String getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(String createTime) {
                CreateTime = createTime;
            }

            public String getRemark() {
                return Remark;
            }

            public void setRemark(String remark) {
                Remark = remark;
            }

            public double getRepayMoney() {
                return RepayMoney;
            }

            public void setRepayMoney(double repayMoney) {
                RepayMoney = repayMoney;
            }

            public int getRepayTimes() {
                return RepayTimes;
            }

            public void setRepayTimes(int repayTimes) {
                RepayTimes = repayTimes;
            }

            public double getTheRateMoney() {
                return TheRateMoney;
            }

            public void setTheRateMoney(double theRateMoney) {
                TheRateMoney = theRateMoney;
            }

            public double getTheRate() {
                return TheRate;
            }

            public void setTheRate(double theRate) {
                TheRate = theRate;
            }

            public int getTheState() {
                return TheState;
            }

            public void setTheState(int theState) {
                TheState = theState;
            }

            public int getRepayDays() {
                return RepayDays;
            }

            public void setRepayDays(int repayDays) {
                RepayDays = repayDays;
            }

            public double getBailRate() {
                return BailRate;
            }

            public void setBailRate(double bailRate) {
                BailRate = bailRate;
            }

            public double getBailMoney() {
                return BailMoney;
            }

            public void setBailMoney(double bailMoney) {
                BailMoney = bailMoney;
            }

            public double getServerMoney() {
                return ServerMoney;
            }

            public void setServerMoney(double serverMoney) {
                ServerMoney = serverMoney;
            }

            public double getServerIsRate() {
                return ServerIsRate;
            }

            public void setServerIsRate(double serverIsRate) {
                ServerIsRate = serverIsRate;
            }

            public double getServerRate() {
                return ServerRate;
            }

            public void setServerRate(double serverRate) {
                ServerRate = serverRate;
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

            public int getTakeState() {
                return TakeState;
            }

            public void setTakeState(int takeState) {
                TakeState = takeState;
            }

            public Object getLastDate() {
                return LastDate;
            }

            public void setLastDate(Object lastDate) {
                LastDate = lastDate;
            }

            public int getUseBackNum() {
                return UseBackNum;
            }

            public void setUseBackNum(int useBackNum) {
                UseBackNum = useBackNum;
            }

            public int getUseSaleNum() {
                return UseSaleNum;
            }

            public void setUseSaleNum(int useSaleNum) {
                UseSaleNum = useSaleNum;
            }
        }
    }
}
