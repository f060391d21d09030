package com.dralabex.haikepos.model;

/**
 * The signed-in user (/api/User): name, head image, nickname, pay password state; "data" is the encrypted
 * merchant record (AESOperator.rsaDecrypt).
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
}
