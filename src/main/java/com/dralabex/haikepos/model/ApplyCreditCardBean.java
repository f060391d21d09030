/*
 * Reply model extending BaseModel that carries an untyped data value and a list of ThedateBean
 * entries, each with organization fields, two counts and tags, through getters and setters only.
 */
package com.dralabex.haikepos.model;

import java.util.List;

public class ApplyCreditCardBean  extends BaseModel{

    /**
     * Declared as Object, so it holds whatever was assigned; callers must check its runtime type
     * before casting, or a ClassCastException follows.
     */
    private Object data;
    private List<ThedateBean> thedate;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public List<ThedateBean> getThedate() {
        return thedate;
    }

    public void setThedate(List<ThedateBean> thedate) {
        this.thedate = thedate;
    }

    public static class ThedateBean {

        private int OrgType;
        private String LogoImg;
        private String OrgName;
        private int OrgInfoId;
        /**
         * ApplyCount and ApplyFalseCount are separate ints that each read 0 when unset; nothing
         * here checks one against the other.
         */
        private int ApplyCount;
        private String BusinessDetail;
        private int ApplyFalseCount;


        public int getApplyFalseCount() {
            return ApplyFalseCount;
        }

        /**
         * Assigning without this. works because applyFalseCount differs from the field name
         * ApplyFalseCount in case.
         */
        public void setApplyFalseCount(int applyFalseCount) {
            ApplyFalseCount = applyFalseCount;
        }


        public String getTags() {
            return Tags;
        }

        public void setTags(String tags) {
            Tags = tags;
        }

        /**
         * A field may be declared after the methods that use it; Java resolves members by name
         * regardless of order, so getTags and setTags above compile.
         */
        private String Tags;
        public int getOrgType() {
            return OrgType;
        }

        public void setOrgType(int OrgType) {
            this.OrgType = OrgType;
        }

        public String getLogoImg() {
            return LogoImg;
        }

        public void setLogoImg(String LogoImg) {
            this.LogoImg = LogoImg;
        }

        public String getOrgName() {
            return OrgName;
        }

        public void setOrgName(String OrgName) {
            this.OrgName = OrgName;
        }

        public int getOrgInfoId() {
            return OrgInfoId;
        }

        public void setOrgInfoId(int OrgInfoId) {
            this.OrgInfoId = OrgInfoId;
        }

        public int getApplyCount() {
            return ApplyCount;
        }

        public void setApplyCount(int ApplyCount) {
            this.ApplyCount = ApplyCount;
        }

        public String getBusinessDetail() {
            return BusinessDetail;
        }

        public void setBusinessDetail(String BusinessDetail) {
            this.BusinessDetail = BusinessDetail;
        }
    }
}
