package com.dralabex.haikepos.model;

import java.util.List;

/**
 * The server's switches (/api/Common/GetConfig): KeySetId, Thevalue ("1" is on) and a Remark shown when off.
 */
public class ConfigBean extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String KeySetId;
        private String Thevalue;
        private String Remark;

        public String getKeySetId() {
            return KeySetId;
        }

        public String getThevalue() {
            return Thevalue;
        }

        public String getRemark() {
            return Remark;
        }
    }
}
