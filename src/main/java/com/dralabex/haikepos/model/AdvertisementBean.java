/*
 * Holds a reply with an order id, status, message and a list of image entries described by
 * DataBean, through getters and setters with no logic. Both classes implement Serializable, so an
 * instance can go through Java object serialization.
 */
package com.dralabex.haikepos.model;

import java.io.Serializable;
import java.util.List;

public class AdvertisementBean implements Serializable {

    private String orderid;
    private String status;
    private String msg;
    /**
     * Null until set, so callers iterating it need a null check. Serializing it needs the runtime
     * list class and every element to be Serializable; DataBean is.
     */
    private List<DataBean> data;


    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so a DataBean can be created without an enclosing AdvertisementBean.
     */
    public static class DataBean implements Serializable {
        private String ImgRoute;
        private String AddTime;
        private String ImgType;
        /**
         * Id, SetType and SetSort read 0 when never set, so an unset value looks the same as a
         * real 0; the String fields read null instead.
         */
        private int Id;
        private String SetName;
        private int SetType;
        private String SetUrl;
        private int SetSort;
        private String SetImg;
        private String Remark;

        public String getImgRoute() {
            return ImgRoute;
        }

        public void setImgRoute(String imgRoute) {
            ImgRoute = imgRoute;
        }

        public String getAddTime() {
            return AddTime;
        }

        public void setAddTime(String addTime) {
            AddTime = addTime;
        }

        public String getImgType() {
            return ImgType;
        }

        public void setImgType(String imgType) {
            ImgType = imgType;
        }

        public int getId() {
            return Id;
        }

        /**
         * this. is required because the parameter has the field's exact name; a bare Id = Id would
         * assign the parameter to itself and leave the field unchanged.
         */
        public void setId(int Id) {
            this.Id = Id;
        }

        public String getSetName() {
            return SetName;
        }

        public void setSetName(String SetName) {
            this.SetName = SetName;
        }

        public int getSetType() {
            return SetType;
        }

        public void setSetType(int SetType) {
            this.SetType = SetType;
        }

        public String getSetUrl() {
            return SetUrl;
        }

        public void setSetUrl(String SetUrl) {
            this.SetUrl = SetUrl;
        }

        public int getSetSort() {
            return SetSort;
        }

        public void setSetSort(int SetSort) {
            this.SetSort = SetSort;
        }

        public String getSetImg() {
            return SetImg;
        }

        public void setSetImg(String SetImg) {
            this.SetImg = SetImg;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }
    }
}
