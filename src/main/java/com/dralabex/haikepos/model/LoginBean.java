/*
 * Carries a token, a user id, a ukey string and a nested record of login details on top of
 * BaseModel. The nested record implements Serializable with no declared serialVersionUID. Changing
 * its fields therefore changes the computed id and stops older serialized copies from being read.
 */
package com.dralabex.haikepos.model;

import java.io.Serializable;

public class LoginBean extends BaseModel{

    /**
     * Null until setData runs. Inside the nested record, the flags read false and the strings null
     * until their setters run.
     */
    private DataBean data;
    private String token;
    private String userid;
    private String ukey;


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getUkey() {
        return ukey;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public static class DataBean implements Serializable{

        /**
         * Its accessors are isSendSmS and setSendSmS, so the JavaBeans property name is sendSmS
         * while the field keeps the Is prefix.
         */
        private boolean IsSendSmS;
        private String LoginTime;
        private String Device;
        private String LoginIp;
        private String LoginLocal;
        /**
         * Both boolean flags start false, so an unset value reads the same as an explicit false.
         */
        private boolean PwdIsOverTime;
        private boolean PayPwdIsOverTime;

        public boolean isSendSmS() {
            return IsSendSmS;
        }

        public void setSendSmS(boolean sendSmS) {
            IsSendSmS = sendSmS;
        }

        public String getLoginTime() {
            return LoginTime;
        }

        public void setLoginTime(String loginTime) {
            LoginTime = loginTime;
        }

        public String getDevice() {
            return Device;
        }

        /**
         * The parameter has the same name as the field, so this. is needed; without it the
         * assignment would target the parameter itself.
         */
        public void setDevice(String Device) {
            this.Device = Device;
        }

        public String getLoginIp() {
            return LoginIp;
        }

        public void setLoginIp(String LoginIp) {
            this.LoginIp = LoginIp;
        }

        public String getLoginLocal() {
            return LoginLocal;
        }

        public void setLoginLocal(String LoginLocal) {
            this.LoginLocal = LoginLocal;
        }

        public boolean isPwdIsOverTime() {
            return PwdIsOverTime;
        }

        public void setPwdIsOverTime(boolean pwdIsOverTime) {
            PwdIsOverTime = pwdIsOverTime;
        }

        public boolean isPayPwdIsOverTime() {
            return PayPwdIsOverTime;
        }

        public void setPayPwdIsOverTime(boolean payPwdIsOverTime) {
            PayPwdIsOverTime = payPwdIsOverTime;
        }
    }
}
