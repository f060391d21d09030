/*
 * Wraps one response of a status, a message, an int count and a single nested DataBean record of
 * merchant, identity, bank, image and contact text fields plus an int UserId and TheState. Every
 * member is a plain field with one getter and one setter that store and return the value
 * unchanged, with no validation, formatting or copying. Unset Strings read null, unset ints read 0
 * and an unset data reads null, so callers must check data before reading its fields.
 */
package com.dralabex.haikepos.model;

public class OpenCreditBean {

    /**
     * A single record, not a list; count is stored separately and nothing here ties count to the
     * contents of data.
     */
    private DataBean data;
    /**
     * int, so it reads 0 when never set.
     */
    private int count;
    private String status;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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
     * Each setter's parameter has the same name as its field, so every assignment uses this. to
     * reach the field; dropping it would make the parameter assign to itself and the field would
     * keep its default.
     */
    public static class DataBean {

        /**
         * UserId is an int here, whereas the order record in NfcrOrderBean keeps UserId as a
         * String, so matching records across the two needs a conversion.
         */
        private int UserId;
        private String MerName;
        private String MerShortName;
        private String RealName;
        private String IdCard;
        private String LicenceNum;
        private String MerAddress;
        private String BankName;
        private String BankNum;
        private String BankRealName;
        private String BankIdCard;
        /**
         * Images are held as strings, not bytes; nothing in this class encodes or decodes them.
         */
        private String IdCardImgA;
        private String IdCardImgB;
        private String LicenceImg;
        private String BankCardImg;
        private String ShopImg;
        private String AuthImg;
        /**
         * AddTime and PassTime are plain text; no date parsing happens here, so sorting on them
         * compares characters, not times.
         */
        private String AddTime;
        private String PassTime;
        /**
         * State code held as an int; reads 0 until set, with no range check in its setter.
         */
        private int TheState;
        private String TheContent;
        private String LXTel;
        private String LXName;
        private String LXWeiXin;
        private String LXQQ;

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public String getMerName() {
            return MerName;
        }

        public void setMerName(String MerName) {
            this.MerName = MerName;
        }

        public String getMerShortName() {
            return MerShortName;
        }

        public void setMerShortName(String MerShortName) {
            this.MerShortName = MerShortName;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String RealName) {
            this.RealName = RealName;
        }

        public String getIdCard() {
            return IdCard;
        }

        public void setIdCard(String IdCard) {
            this.IdCard = IdCard;
        }

        public String getLicenceNum() {
            return LicenceNum;
        }

        public void setLicenceNum(String LicenceNum) {
            this.LicenceNum = LicenceNum;
        }

        public String getMerAddress() {
            return MerAddress;
        }

        public void setMerAddress(String MerAddress) {
            this.MerAddress = MerAddress;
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

        public String getBankRealName() {
            return BankRealName;
        }

        public void setBankRealName(String BankRealName) {
            this.BankRealName = BankRealName;
        }

        public String getBankIdCard() {
            return BankIdCard;
        }

        public void setBankIdCard(String BankIdCard) {
            this.BankIdCard = BankIdCard;
        }

        public String getIdCardImgA() {
            return IdCardImgA;
        }

        public void setIdCardImgA(String IdCardImgA) {
            this.IdCardImgA = IdCardImgA;
        }

        public String getIdCardImgB() {
            return IdCardImgB;
        }

        public void setIdCardImgB(String IdCardImgB) {
            this.IdCardImgB = IdCardImgB;
        }

        public String getLicenceImg() {
            return LicenceImg;
        }

        public void setLicenceImg(String LicenceImg) {
            this.LicenceImg = LicenceImg;
        }

        public String getBankCardImg() {
            return BankCardImg;
        }

        public void setBankCardImg(String BankCardImg) {
            this.BankCardImg = BankCardImg;
        }

        public String getShopImg() {
            return ShopImg;
        }

        public void setShopImg(String ShopImg) {
            this.ShopImg = ShopImg;
        }

        public String getAuthImg() {
            return AuthImg;
        }

        public void setAuthImg(String AuthImg) {
            this.AuthImg = AuthImg;
        }

        public String getAddTime() {
            return AddTime;
        }

        public void setAddTime(String AddTime) {
            this.AddTime = AddTime;
        }

        public String getPassTime() {
            return PassTime;
        }

        public void setPassTime(String PassTime) {
            this.PassTime = PassTime;
        }

        public int getTheState() {
            return TheState;
        }

        public void setTheState(int TheState) {
            this.TheState = TheState;
        }

        public String getTheContent() {
            return TheContent;
        }

        public void setTheContent(String TheContent) {
            this.TheContent = TheContent;
        }

        /**
         * By the JavaBeans naming rule, a name whose first two letters are both capitals keeps its
         * case, so getLXTel maps to the property LXTel, while getIdCardImgA maps to idCardImgA.
         */
        public String getLXTel() {
            return LXTel;
        }

        public void setLXTel(String LXTel) {
            this.LXTel = LXTel;
        }

        public String getLXName() {
            return LXName;
        }

        public void setLXName(String LXName) {
            this.LXName = LXName;
        }

        public String getLXWeiXin() {
            return LXWeiXin;
        }

        public void setLXWeiXin(String LXWeiXin) {
            this.LXWeiXin = LXWeiXin;
        }

        public String getLXQQ() {
            return LXQQ;
        }

        public void setLXQQ(String LXQQ) {
            this.LXQQ = LXQQ;
        }
    }
}
