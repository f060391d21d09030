package com.dralabex.haikepos.model;

/** The app release (/api/sys/userGetApp): "data" is the encrypted {@link DataBean} (AESOperator.defaultDecrypt). */
public class UpdateAppBean {
    private String status;
    private String msg;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** appversions: the release's version code; appstate 0: the update may be skipped; appurl: the apk. */
    public static class DataBean {
        private String appversions;
        private int appstate;
        private String appurl;
        private String appcontent;

        public String getAppversions() {
            return appversions;
        }

        public void setAppversions(String appversions) {
            this.appversions = appversions;
        }

        public int getAppstate() {
            return appstate;
        }

        public void setAppstate(int appstate) {
            this.appstate = appstate;
        }

        public String getAppurl() {
            return appurl;
        }

        public void setAppurl(String appurl) {
            this.appurl = appurl;
        }

        public String getAppcontent() {
            return appcontent;
        }

        public void setAppcontent(String appcontent) {
            this.appcontent = appcontent;
        }
    }
}
