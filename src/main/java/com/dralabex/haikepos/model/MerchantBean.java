/*
 * Holds one page of team merchants as status, msg and a list of rows, all read through getters
 * only.
 */
package com.dralabex.haikepos.model;

import java.util.List;

/** A page of the merchants of the user's team. */
public class MerchantBean {
    private String status;
    private String msg;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One merchant: IsRealName 1 when verified, LvId above 1 when collection and plans are open. */
    public static class DataBean {
        private String HeadImg;
        private String RealName;
        private String UserName;
        private String CreateTime;
        /**
         * An int, so a missing value reads as 0, which is not 1 and counts as not verified.
         */
        private int IsRealName;
        /**
         * A missing LvId reads as 0, below 2, the lowest value at which collection opens.
         */
        private int LvId;
        /**
         * An opaque string that nothing in this class reads.
         */
        private String T1;
        /**
         * OpenPayCount and IsRealNameCount are per-row int counts that read as 0 when absent.
         */
        private int OpenPayCount;
        private int IsRealNameCount;

        public String getHeadImg() {
            return HeadImg;
        }

        public String getRealName() {
            return RealName;
        }

        public String getUserName() {
            return UserName;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public int getIsRealName() {
            return IsRealName;
        }

        public int getLvId() {
            return LvId;
        }

        public String getT1() {
            return T1;
        }

        public int getOpenPayCount() {
            return OpenPayCount;
        }

        public int getIsRealNameCount() {
            return IsRealNameCount;
        }
    }
}
