/*
 * Holds the parsed answer. status and msg are public fields read directly, the list goes through a
 * getter and setter, and each row offers getters only.
 */
package com.dralabex.haikepos.model;

import java.util.List;

/**
 * The app's images (/agent/Article/GetAppCms): splash and guide images by Articletypeid, Field5 the screen height
 * they are made for ("1920", "2160"), Field1-3 the day of a dated splash.
 */
public class ArticlesListBean {
    /**
     * Public, unlike the list, so callers read these without accessors.
     */
    public String status;
    public String msg;
    private List<ArticleListBean> ArticleList;

    public List<ArticleListBean> getArticleList() {
        return ArticleList;
    }

    public void setArticleList(List<ArticleListBean> articleList) {
        ArticleList = articleList;
    }

    public static class ArticleListBean {
        /**
         * Every row value is a string, Field5 included, so matching a screen height means
         * comparing text such as "1920".
         */
        private String Articletypeid;
        private String ImgUrl;
        private String Url;
        private String Field1;
        private String Field2;
        private String Field3;
        private String Field4;
        private String Field5;
        private String Field6;

        /**
         * Rows have no setters, so this class gives no way to change a row once it is built.
         */
        public String getArticletypeid() {
            return Articletypeid;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public String getUrl() {
            return Url;
        }

        public String getField1() {
            return Field1;
        }

        public String getField2() {
            return Field2;
        }

        public String getField3() {
            return Field3;
        }

        public String getField4() {
            return Field4;
        }

        public String getField5() {
            return Field5;
        }

        public String getField6() {
            return Field6;
        }
    }
}
