/*
 * Holds a status, a message and a list of DataBean entries, each describing one repayment plan
 * tied to a credit card. An entry carries bill and due dates, planned and actual amounts, rates,
 * usage counts, state and the card's bank name, number and image. Each getter returns its field
 * and each setter replaces it, with no field computed from another. Several values come in pairs,
 * such as an int code and its text or a rate and a money amount, and each half of a pair is stored
 * separately.
 */
package com.dralabex.haikepos.model;

import java.util.List;

public class ReturnPlanBean {

    private String status;
    private String msg;
    /**
     * The list is returned by reference and stays null until setData runs.
     */
    private List<DataBean> data;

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
     * One repayment plan. Setters either take a lowercase parameter and assign the capitalized
     * field directly, or take a same-named parameter and use this. to reach the field.
     */
    public static class DataBean {

        private int UserId;
        private String Name;
        private String UserRepayPlayId;
        private String BillDate;
        private String DueDate;
        /**
         * The money amounts are independent doubles. For example, setting TheRate to 0.006 and
         * SumMoney to 10000 does not put 60 into TheRateMoney, which holds only what its own
         * setter was given.
         */
        private double SumMoney;
        private double FactSaleMoney;
        private double FactBackMoney;
        private double ServerMoney;
        private double BailMoney;
        private double FirstMoney;
        private int RepayDays;
        private int RepayTimes;
        private double RepayMoney;
        private double TheRateMoney;
        private double TheRate;
        private String CreateTime;
        private int TheState;
        /**
         * The text form of TheState, set separately, so the two match only if both are updated.
         */
        private String TheStateStr;
        private double ServerIsRate;
        private String UserCreditCardId;
        private String BankName;
        private String BankNum;
        private String BankImg;
        private String BillMonth;
        /**
         * TotalRepayCount, UseSaleNum, UseBackNum and RepayTimes are separate ints, and nothing
         * here checks the used counts against the total.
         */
        private int TotalRepayCount;
        private int UseSaleNum;
        private int UseBackNum;
        private String LastDate;

        public int getTakeState() {
            return TakeState;
        }

        public void setTakeState(int takeState) {
            TakeState = takeState;
        }

        /**
         * Declared after its accessors and reads 0 until setTakeState is called.
         */
        private int TakeState;

        public double getServerIsRate() {
            return ServerIsRate;
        }

        public void setServerIsRate(double serverIsRate) {
            ServerIsRate = serverIsRate;
        }

        public String getBillMonth() {
            return BillMonth;
        }

        public void setBillMonth(String billMonth) {
            BillMonth = billMonth;
        }

        public double getServerMoney() {
            return ServerMoney;
        }

        public void setServerMoney(double serverMoney) {
            ServerMoney = serverMoney;
        }

        public double getBailMoney() {
            return BailMoney;
        }

        public void setBailMoney(double bailMoney) {
            BailMoney = bailMoney;
        }

        public double getBailRate() {

            return BailRate;
        }

        public void setBailRate(double bailRate) {
            BailRate = bailRate;
        }

        /**
         * Stored on its own; nothing here relates it to BailMoney.
         */
        private double BailRate;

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

        public String getUserCreditCardId() {
            return UserCreditCardId;
        }

        public void setUserCreditCardId(String userCreditCardId) {
            UserCreditCardId = userCreditCardId;
        }

        public double getSumMoney() {
            return SumMoney;
        }

        public void setSumMoney(double sumMoney) {
            SumMoney = sumMoney;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public String getUserRepayPlayId() {
            return UserRepayPlayId;
        }

        public void setUserRepayPlayId(String UserRepayPlayId) {
            this.UserRepayPlayId = UserRepayPlayId;
        }

        public String getBillDate() {
            return BillDate;
        }

        public void setBillDate(String BillDate) {
            this.BillDate = BillDate;
        }

        public String getDueDate() {
            return DueDate;
        }

        public void setDueDate(String DueDate) {
            this.DueDate = DueDate;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public int getRepayDays() {
            return RepayDays;
        }

        public void setRepayDays(int RepayDays) {
            this.RepayDays = RepayDays;
        }

        public double getRepayMoney() {
            return RepayMoney;
        }

        public void setRepayMoney(double RepayMoney) {
            this.RepayMoney = RepayMoney;
        }

        public int getRepayTimes() {
            return RepayTimes;
        }

        public void setRepayTimes(int RepayTimes) {
            this.RepayTimes = RepayTimes;
        }

        public int getTheState() {
            return TheState;
        }

        public void setTheState(int TheState) {
            this.TheState = TheState;
        }

        public String getTheStateStr() {
            return TheStateStr;
        }

        public void setTheStateStr(String TheStateStr) {
            this.TheStateStr = TheStateStr;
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

        public String getBankImg() {
            return BankImg;
        }

        public void setBankImg(String BankImg) {
            this.BankImg = BankImg;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public double getFactBackMoney() {
            return FactBackMoney;
        }

        public void setFactBackMoney(double factBackMoney) {
            FactBackMoney = factBackMoney;
        }

        public double getFactSaleMoney() {
            return FactSaleMoney;
        }

        public void setFactSaleMoney(double factSaleMoney) {
            FactSaleMoney = factSaleMoney;
        }

        public double getFirstMoney() {
            return FirstMoney;
        }

        public void setFirstMoney(double firstMoney) {
            FirstMoney = firstMoney;
        }

        public int getTotalRepayCount() {
            return TotalRepayCount;
        }

        public void setTotalRepayCount(int totalRepayCount) {
            TotalRepayCount = totalRepayCount;
        }

        public int getUseSaleNum() {
            return UseSaleNum;
        }

        public void setUseSaleNum(int useSaleNum) {
            UseSaleNum = useSaleNum;
        }

        public int getUseBackNum() {
            return UseBackNum;
        }

        public void setUseBackNum(int useBackNum) {
            UseBackNum = useBackNum;
        }

        public String getLastDate() {
            return LastDate;
        }

        public void setLastDate(String lastDate) {
            LastDate = lastDate;
        }

        /**
         * Follows the JavaBeans boolean pattern, so tools that go through accessors see a property
         * named fen, while tools that read fields directly see isFen.
         */
        public boolean isFen() {
            return isFen;
        }

        public void setFen(boolean fen) {
            isFen = fen;
        }

        /**
         * Defaults to false until setFen is called.
         */
        private boolean isFen;
    }
}
