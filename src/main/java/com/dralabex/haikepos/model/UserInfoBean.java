package com.dralabex.haikepos.model;

/**
 * The signed-in user (/api/User): name, head image, nickname, pay password state; "data" is the encrypted
 * merchant record (AESOperator.decryptUserData); the merchant's rates (percent), fees, cap, day quota, balances and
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
}
