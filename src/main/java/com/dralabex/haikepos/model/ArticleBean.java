/*
 * Models an article as flat fields: identifiers, title, time, author, image, content, an
 * ArticleTypeBean and twenty generic slots, plus status, msg and data in the same object. There is
 * no logic; each field has a plain getter and setter. Both this class and ArticleTypeBean
 * implement Serializable, so the whole object can go through Java object serialization as long as
 * every Object-typed field holds a serializable value or null.
 */
package com.dralabex.haikepos.model;

import java.io.Serializable;

public class ArticleBean implements Serializable {

    /**
     * The id is a String, so comparisons must use equals rather than ==, which compares
     * references.
     */
    private String ArticleId;
    private String ArticleTitle;
    /**
     * Kept as raw text; no parsing or time zone handling happens in this class.
     */
    private String CreateTime;
    /**
     * TheDetail, ArticleStyleId, Url and InnerPageFlag are declared Object, so their runtime type
     * is whatever was assigned; read them with an instanceof check before casting.
     */
    private Object TheDetail;
    private String PublishMan;
    private String ImgUrl;
    /**
     * TheContent and ImgUrl are stored as given; nothing here trims, escapes or validates them.
     */
    private String TheContent;
    private Object ArticleStyleId;
    private Object Url;
    private Object InnerPageFlag;
    /**
     * Field1 through Field20 are twenty untyped slots with no meaning given in this class; each
     * starts as null and accepts any value, for example setField3(5) stores an Integer through
     * autoboxing.
     */
    private Object Field1;
    private Object Field2;
    private Object Field3;
    private Object Field4;
    private Object Field5;
    private Object Field6;
    private Object Field7;
    private Object Field8;
    private Object Field9;
    private Object Field10;
    private Object Field11;
    private Object Field12;
    private Object Field13;
    private Object Field14;
    private Object Field15;
    private Object Field16;
    private Object Field17;
    private Object Field18;
    private Object Field19;
    private Object Field20;
    /**
     * Not transient, so serializing an article also serializes this nested object; that works
     * because ArticleTypeBean implements Serializable.
     */
    private ArticleTypeBean ArticleType;
    /**
     * status, msg and data sit beside the article fields, so one instance carries both the article
     * and the reply metadata.
     */
    private String status;
    private String msg;
    /**
     * If data holds an object whose class is not Serializable when the article is written out,
     * ObjectOutputStream throws NotSerializableException; null is written without error.
     */
    private Object data;

    public String getArticleId() {
        return ArticleId;
    }

    /**
     * Setters use this. because each parameter shares its field's exact name; dropping it would
     * turn the line into a self-assignment of the parameter.
     */
    public void setArticleId(String ArticleId) {
        this.ArticleId = ArticleId;
    }

    public String getArticleTitle() {
        return ArticleTitle;
    }

    public void setArticleTitle(String ArticleTitle) {
        this.ArticleTitle = ArticleTitle;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    /**
     * Returns the stored Object unchanged; the caller decides how to interpret it.
     */
    public Object getTheDetail() {
        return TheDetail;
    }

    public void setTheDetail(Object TheDetail) {
        this.TheDetail = TheDetail;
    }

    public String getPublishMan() {
        return PublishMan;
    }

    public void setPublishMan(String PublishMan) {
        this.PublishMan = PublishMan;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    public String getTheContent() {
        return TheContent;
    }

    public void setTheContent(String TheContent) {
        this.TheContent = TheContent;
    }

    public Object getArticleStyleId() {
        return ArticleStyleId;
    }

    public void setArticleStyleId(Object ArticleStyleId) {
        this.ArticleStyleId = ArticleStyleId;
    }

    public Object getUrl() {
        return Url;
    }

    public void setUrl(Object Url) {
        this.Url = Url;
    }

    public Object getInnerPageFlag() {
        return InnerPageFlag;
    }

    public void setInnerPageFlag(Object InnerPageFlag) {
        this.InnerPageFlag = InnerPageFlag;
    }

    /**
     * Like the other nineteen slot getters, this returns null until the matching setter is called.
     */
    public Object getField1() {
        return Field1;
    }

    /**
     * Stores the reference itself, including null, with no copy, so later changes to a mutable
     * value are seen through getField1.
     */
    public void setField1(Object Field1) {
        this.Field1 = Field1;
    }

    public Object getField2() {
        return Field2;
    }

    public void setField2(Object Field2) {
        this.Field2 = Field2;
    }

    public Object getField3() {
        return Field3;
    }

    public void setField3(Object Field3) {
        this.Field3 = Field3;
    }

    public Object getField4() {
        return Field4;
    }

    public void setField4(Object Field4) {
        this.Field4 = Field4;
    }

    public Object getField5() {
        return Field5;
    }

    public void setField5(Object Field5) {
        this.Field5 = Field5;
    }

    public Object getField6() {
        return Field6;
    }

    public void setField6(Object Field6) {
        this.Field6 = Field6;
    }

    public Object getField7() {
        return Field7;
    }

    public void setField7(Object Field7) {
        this.Field7 = Field7;
    }

    public Object getField8() {
        return Field8;
    }

    public void setField8(Object Field8) {
        this.Field8 = Field8;
    }

    public Object getField9() {
        return Field9;
    }

    public void setField9(Object Field9) {
        this.Field9 = Field9;
    }

    public Object getField10() {
        return Field10;
    }

    public void setField10(Object Field10) {
        this.Field10 = Field10;
    }

    public Object getField11() {
        return Field11;
    }

    public void setField11(Object Field11) {
        this.Field11 = Field11;
    }

    public Object getField12() {
        return Field12;
    }

    public void setField12(Object Field12) {
        this.Field12 = Field12;
    }

    public Object getField13() {
        return Field13;
    }

    public void setField13(Object Field13) {
        this.Field13 = Field13;
    }

    public Object getField14() {
        return Field14;
    }

    public void setField14(Object Field14) {
        this.Field14 = Field14;
    }

    public Object getField15() {
        return Field15;
    }

    public void setField15(Object Field15) {
        this.Field15 = Field15;
    }

    public Object getField16() {
        return Field16;
    }

    public void setField16(Object Field16) {
        this.Field16 = Field16;
    }

    public Object getField17() {
        return Field17;
    }

    public void setField17(Object Field17) {
        this.Field17 = Field17;
    }

    public Object getField18() {
        return Field18;
    }

    public void setField18(Object Field18) {
        this.Field18 = Field18;
    }

    public Object getField19() {
        return Field19;
    }

    public void setField19(Object Field19) {
        this.Field19 = Field19;
    }

    public Object getField20() {
        return Field20;
    }

    public void setField20(Object Field20) {
        this.Field20 = Field20;
    }

    /**
     * Returns the stored nested object itself, so changes made through it alter this article.
     */
    public ArticleTypeBean getArticleType() {
        return ArticleType;
    }

    /**
     * Passing null clears the type; getArticleType then returns null and callers must handle it.
     */
    public void setArticleType(ArticleTypeBean ArticleType) {
        this.ArticleType = ArticleType;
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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built on its own; it repeats the twenty slot names of the outer
     * class, but the two sets are separate fields.
     */
    public static class ArticleTypeBean implements Serializable {

        private String ArticleTypeId;
        private String ArticleTypeName;
        /**
         * Remark is Object here, while Remark in AdvertisementBean.DataBean is a String.
         */
        private Object Remark;
        /**
         * The five Limit ints read 0 when never set, so an absent value and an explicit 0 look the
         * same.
         */
        private int LimitStyle;
        private int LimitDetail;
        private int LimitContent;
        private int LimitTop;
        private int LimitImg;
        /**
         * Being a static class, ArticleTypeBean cannot reach the outer article's slots; getField1
         * here always reads this object's own Field1.
         */
        private Object Field1;
        private Object Field2;
        private Object Field3;
        private Object Field4;
        private Object Field5;
        private Object Field6;
        private Object Field7;
        private Object Field8;
        private Object Field9;
        private Object Field10;
        private Object Field11;
        private Object Field12;
        private Object Field13;
        private Object Field14;
        private Object Field15;
        private Object Field16;
        private Object Field17;
        private Object Field18;
        private Object Field19;
        private Object Field20;

        public String getArticleTypeId() {
            return ArticleTypeId;
        }

        /**
         * this. is needed because the parameter has the field's name; without it the field keeps
         * its old value.
         */
        public void setArticleTypeId(String ArticleTypeId) {
            this.ArticleTypeId = ArticleTypeId;
        }

        public String getArticleTypeName() {
            return ArticleTypeName;
        }

        public void setArticleTypeName(String ArticleTypeName) {
            this.ArticleTypeName = ArticleTypeName;
        }

        public Object getRemark() {
            return Remark;
        }

        public void setRemark(Object Remark) {
            this.Remark = Remark;
        }

        public int getLimitStyle() {
            return LimitStyle;
        }

        public void setLimitStyle(int LimitStyle) {
            this.LimitStyle = LimitStyle;
        }

        public int getLimitDetail() {
            return LimitDetail;
        }

        public void setLimitDetail(int LimitDetail) {
            this.LimitDetail = LimitDetail;
        }

        public int getLimitContent() {
            return LimitContent;
        }

        public void setLimitContent(int LimitContent) {
            this.LimitContent = LimitContent;
        }

        public int getLimitTop() {
            return LimitTop;
        }

        public void setLimitTop(int LimitTop) {
            this.LimitTop = LimitTop;
        }

        public int getLimitImg() {
            return LimitImg;
        }

        public void setLimitImg(int LimitImg) {
            this.LimitImg = LimitImg;
        }

        public Object getField1() {
            return Field1;
        }

        /**
         * The same self-assignment rule holds for every slot setter in this class.
         */
        public void setField1(Object Field1) {
            this.Field1 = Field1;
        }

        public Object getField2() {
            return Field2;
        }

        public void setField2(Object Field2) {
            this.Field2 = Field2;
        }

        public Object getField3() {
            return Field3;
        }

        public void setField3(Object Field3) {
            this.Field3 = Field3;
        }

        public Object getField4() {
            return Field4;
        }

        public void setField4(Object Field4) {
            this.Field4 = Field4;
        }

        public Object getField5() {
            return Field5;
        }

        public void setField5(Object Field5) {
            this.Field5 = Field5;
        }

        public Object getField6() {
            return Field6;
        }

        public void setField6(Object Field6) {
            this.Field6 = Field6;
        }

        public Object getField7() {
            return Field7;
        }

        public void setField7(Object Field7) {
            this.Field7 = Field7;
        }

        public Object getField8() {
            return Field8;
        }

        public void setField8(Object Field8) {
            this.Field8 = Field8;
        }

        public Object getField9() {
            return Field9;
        }

        public void setField9(Object Field9) {
            this.Field9 = Field9;
        }

        public Object getField10() {
            return Field10;
        }

        public void setField10(Object Field10) {
            this.Field10 = Field10;
        }

        public Object getField11() {
            return Field11;
        }

        public void setField11(Object Field11) {
            this.Field11 = Field11;
        }

        public Object getField12() {
            return Field12;
        }

        public void setField12(Object Field12) {
            this.Field12 = Field12;
        }

        public Object getField13() {
            return Field13;
        }

        public void setField13(Object Field13) {
            this.Field13 = Field13;
        }

        public Object getField14() {
            return Field14;
        }

        public void setField14(Object Field14) {
            this.Field14 = Field14;
        }

        public Object getField15() {
            return Field15;
        }

        public void setField15(Object Field15) {
            this.Field15 = Field15;
        }

        public Object getField16() {
            return Field16;
        }

        public void setField16(Object Field16) {
            this.Field16 = Field16;
        }

        public Object getField17() {
            return Field17;
        }

        public void setField17(Object Field17) {
            this.Field17 = Field17;
        }

        public Object getField18() {
            return Field18;
        }

        public void setField18(Object Field18) {
            this.Field18 = Field18;
        }

        public Object getField19() {
            return Field19;
        }

        public void setField19(Object Field19) {
            this.Field19 = Field19;
        }

        public Object getField20() {
            return Field20;
        }

        /**
         * Like the other setters it accepts null and returns void, so calls cannot be chained.
         */
        public void setField20(Object Field20) {
            this.Field20 = Field20;
        }
    }
}
