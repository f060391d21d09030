package com.dralabex.haikepos.model;

/**
 * The signed-in user (/api/User): name, head image, nickname, pay password state; "data" is the encrypted
 * merchant record (AESOperator.rsaDecrypt); the merchant's rates (percent), fees, cap, day quota, balances and
 * the paid-fee offer (MaFee).
 */
public class UserInfoBean {
    private String status;
    private String msg;
    private String data;
    private String Username;
    private String HeadImg;
    private String Nickname;
    private String PayPass;
    private int BindCodeState;
    private double UserRate;
    private double UserRate1;
    private double UserQrcRate;
    private double UserPayFee;
    private double UserPayFee1;
    private double DebitCapping;
    private double TransactionDayQuotaMer;
    private double MyMoney;
    private double MyShareMoney;
    private FeeBean MaFee;

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getUsername() { return Username; }
    public void setUsername(String username) { Username = username; }
    public String getHeadImg() { return HeadImg; }
    public void setHeadImg(String headImg) { HeadImg = headImg; }
    public String getNickname() { return Nickname; }
    public void setNickname(String nickname) { Nickname = nickname; }
    public String getPayPass() { return PayPass; }
    public void setPayPass(String payPass) { PayPass = payPass; }
    public int getBindCodeState() { return BindCodeState; }
    public void setBindCodeState(int bindCodeState) { BindCodeState = bindCodeState; }
    public double getUserRate() { return UserRate; }
    public double getUserRate1() { return UserRate1; }
    public double getUserQrcRate() { return UserQrcRate; }
    public double getUserPayFee() { return UserPayFee; }
    public double getUserPayFee1() { return UserPayFee1; }
    public double getDebitCapping() { return DebitCapping; }
    public double getTransactionDayQuotaMer() { return TransactionDayQuotaMer; }
    public double getMyMoney() { return MyMoney; }
    public double getMyShareMoney() { return MyShareMoney; }
    public FeeBean getMaFee() { return MaFee; }

    /** An offer on the per-payment fee: its period (yyyy-MM-dd...) and the amount added. */
    public static class FeeBean {
        private String BeginTime;
        private String EndTime;
        private double Money;

        public String getBeginTime() { return BeginTime; }
        public String getEndTime() { return EndTime; }
        public double getMoney() { return Money; }
    }

    /** Rates in percent, fees and caps in yuan; balances that can be withdrawn. */
    private double userRate, userRate1, userQrcRate, userPayFee, userPayFee1, debitCapping, transactionDayQuotaMer;
    private double myMoney, myShareMoney;
    /** The pay-fee activity, or null when none runs. */
    private FeeBean maFee;

    public double getUserRate() { return userRate; }
    public void setUserRate(double userRate) { this.userRate = userRate; }
    public double getUserRate1() { return userRate1; }
    public void setUserRate1(double userRate1) { this.userRate1 = userRate1; }
    public double getUserQrcRate() { return userQrcRate; }
    public void setUserQrcRate(double userQrcRate) { this.userQrcRate = userQrcRate; }
    public double getUserPayFee() { return userPayFee; }
    public void setUserPayFee(double userPayFee) { this.userPayFee = userPayFee; }
    public double getUserPayFee1() { return userPayFee1; }
    public void setUserPayFee1(double userPayFee1) { this.userPayFee1 = userPayFee1; }
    public double getDebitCapping() { return debitCapping; }
    public void setDebitCapping(double debitCapping) { this.debitCapping = debitCapping; }
    public double getTransactionDayQuotaMer() { return transactionDayQuotaMer; }
    public void setTransactionDayQuotaMer(double quota) { this.transactionDayQuotaMer = quota; }
    public double getMyMoney() { return myMoney; }
    public void setMyMoney(double myMoney) { this.myMoney = myMoney; }
    public double getMyShareMoney() { return myShareMoney; }
    public void setMyShareMoney(double myShareMoney) { this.myShareMoney = myShareMoney; }
    public FeeBean getMaFee() { return maFee; }
    public void setMaFee(FeeBean maFee) { this.maFee = maFee; }

    /** The pay-fee activity: its period ("yyyy-MM-dd HH:mm:ss") and the extra fee in yuan. */
    public static class FeeBean {
        private String beginTime, endTime;
        private double money;

        public String getBeginTime() { return beginTime; }
        public void setBeginTime(String beginTime) { this.beginTime = beginTime; }
        public String getEndTime() { return endTime; }
        public void setEndTime(String endTime) { this.endTime = endTime; }
        public double getMoney() { return money; }
        public void setMoney(double money) { this.money = money; }
    }
}
