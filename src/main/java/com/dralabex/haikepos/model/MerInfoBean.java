/*
 * Combines one nested application record, two page text strings, an untyped data value and three
 * daily totals on top of BaseModel. The nested record holds names, contact details, an address,
 * three numeric region ids, a state number, a creation time and a remark. Nothing here computes or
 * checks any value: each getter returns what its setter last stored, or the default null, 0 or
 * 0.0.
 */
package com.dralabex.haikepos.model;

public class MerInfoBean extends BaseModel {

    /**
     * Null until setMerApply runs, so callers must check it before reading the nested fields.
     */
    private MerApplyBean merApply;
    private String page_My_MerTitle;
    private String page_My_MerOpenRemark;
    /**
     * Typed Object, so callers must cast or test with instanceof before use.
     */
    private Object data;

    /**
     * The two counts are ints and the amount is a double. They are set independently, so nothing
     * keeps them consistent with each other.
     */
    private int todayCollectCount;
    private int payUserCount;
    private double todayCollectAmount;

    public MerApplyBean getMerApply() {
        return merApply;
    }

    public void setMerApply(MerApplyBean merApply) {
        this.merApply = merApply;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getPage_My_MerTitle() {
        return page_My_MerTitle;
    }

    public void setPage_My_MerTitle(String page_My_MerTitle) {
        this.page_My_MerTitle = page_My_MerTitle;
    }

    public String getPage_My_MerOpenRemark() {
        return page_My_MerOpenRemark;
    }

    public void setPage_My_MerOpenRemark(String page_My_MerOpenRemark) {
        this.page_My_MerOpenRemark = page_My_MerOpenRemark;
    }

    public int getTodayCollectCount() {
        return todayCollectCount;
    }

    public void setTodayCollectCount(int todayCollectCount) {
        this.todayCollectCount = todayCollectCount;
    }

    public int getPayUserCount() {
        return payUserCount;
    }

    public void setPayUserCount(int payUserCount) {
        this.payUserCount = payUserCount;
    }

    public double getTodayCollectAmount() {
        return todayCollectAmount;
    }

    public void setTodayCollectAmount(double todayCollectAmount) {
        this.todayCollectAmount = todayCollectAmount;
    }

    /**
     * Static nested and not Serializable, unlike the entry classes in CardBean and LoginBean, so
     * it cannot go through Java object serialization as it stands.
     */
    public static class MerApplyBean {

        private String MerName;
        private String ContactName;
        private String ContactPhone;
        private String ContactWx;
        private String Address;
        /**
         * ProvinceId, CityId and AreaId are plain ints; an unset id reads 0, and nothing checks
         * them against any region list.
         */
        private int ProvinceId;
        private int CityId;
        private int AreaId;
        private int TheState;
        private String CreateTime;
        /**
         * Unlike the other fields, this one starts with a lower-case letter, so any tool that maps
         * by field name sees checkRemark in that case.
         */
        private String checkRemark;

        public String getCheckRemark() {
            return checkRemark;
        }

        public void setCheckRemark(String checkRemark) {
            this.checkRemark = checkRemark;
        }

        public String getMerName() {
            return MerName;
        }

        /**
         * The parameter has the same name as the field, so this. must stay; without it the field
         * would remain null.
         */
        public void setMerName(String MerName) {
            this.MerName = MerName;
        }

        public String getContactName() {
            return ContactName;
        }

        public void setContactName(String ContactName) {
            this.ContactName = ContactName;
        }

        public String getContactPhone() {
            return ContactPhone;
        }

        public void setContactPhone(String ContactPhone) {
            this.ContactPhone = ContactPhone;
        }

        public String getContactWx() {
            return ContactWx;
        }

        public void setContactWx(String ContactWx) {
            this.ContactWx = ContactWx;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public int getProvinceId() {
            return ProvinceId;
        }

        public void setProvinceId(int ProvinceId) {
            this.ProvinceId = ProvinceId;
        }

        public int getCityId() {
            return CityId;
        }

        public void setCityId(int CityId) {
            this.CityId = CityId;
        }

        public int getAreaId() {
            return AreaId;
        }

        public void setAreaId(int AreaId) {
            this.AreaId = AreaId;
        }

        public int getTheState() {
            return TheState;
        }

        public void setTheState(int TheState) {
            this.TheState = TheState;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        /**
         * No this. is needed since createTime and CreateTime differ in case.
         */
        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }
    }
}
