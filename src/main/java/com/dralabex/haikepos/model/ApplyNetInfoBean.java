/*
 * A plain holder: each field has one getter and one setter that read and write it unchanged, with
 * no checks, defaults or derived values. Int fields start at 0 and the others at null until set,
 * so an unfilled bean reads as theState 0.
 */
package com.dralabex.haikepos.model;

/**
 * The merchant's onboarding record (the decrypted "data" of /api/User): review state (theState: 0 none, -1 pending,
 * 1 passed, other failed), licensed or not, shop, legal person, settlement card and the document images.
 */
public class ApplyNetInfoBean {
    private int theState;
    /**
     * Starts with a capital, unlike its neighbours. The accessors keep that spelling as
     * isIsBusiness and setIsBusiness, and renaming them changes the names other code calls.
     */
    private boolean IsBusiness;
    /**
     * Kept as an int code; this class gives its values no meaning.
     */
    private int shopType;
    /**
     * shopName and shortName are separate values; neither is derived from the other here.
     */
    private String shopName;
    private String shortName;
    /**
     * legalPerson and businessCode are stored as given, with no format check.
     */
    private String legalPerson;
    private String businessCode;
    /**
     * The region is held by name on three levels plus the street address; no region codes are
     * stored.
     */
    private String provinceName;
    private String cityName;
    private String areaName;
    private String address;
    /**
     * Dates stay as strings in whatever form they arrive; nothing here parses them.
     */
    private String businessDate;
    /**
     * The four image fields are plain strings, stored and returned as given.
     */
    private String businessImg;
    private String idCardImg;
    private String bankImg;
    private String doorImg;
    /**
     * Two levels of industry category, held by name only.
     */
    private String industryCategoryName1;
    private String industryCategoryName2;
    private String idCardDate;
    /**
     * name, idCard, bankNum, bankName and mobile are returned exactly as stored.
     */
    private String name;
    private String idCard;
    private String bankNum;
    private String bankName;
    private String mobile;
    /**
     * Not tied to theState by this class, so it can hold a value whatever the state is.
     */
    private String notPassReason;
    /**
     * An opaque string that nothing in this class reads.
     */
    private String platformCode;

    public int getTheState() {
        return theState;
    }

    public void setTheState(int theState) {
        this.theState = theState;
    }

    /**
     * The is prefix is added to a field name that already starts with Is.
     */
    public boolean isIsBusiness() {
        return IsBusiness;
    }

    public void setIsBusiness(boolean IsBusiness) {
        this.IsBusiness = IsBusiness;
    }

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    public String getBusinessImg() {
        return businessImg;
    }

    public void setBusinessImg(String businessImg) {
        this.businessImg = businessImg;
    }

    public String getIdCardImg() {
        return idCardImg;
    }

    public void setIdCardImg(String idCardImg) {
        this.idCardImg = idCardImg;
    }

    public String getBankImg() {
        return bankImg;
    }

    public void setBankImg(String bankImg) {
        this.bankImg = bankImg;
    }

    public String getDoorImg() {
        return doorImg;
    }

    public void setDoorImg(String doorImg) {
        this.doorImg = doorImg;
    }

    public String getIndustryCategoryName1() {
        return industryCategoryName1;
    }

    public void setIndustryCategoryName1(String industryCategoryName1) {
        this.industryCategoryName1 = industryCategoryName1;
    }

    public String getIndustryCategoryName2() {
        return industryCategoryName2;
    }

    public void setIndustryCategoryName2(String industryCategoryName2) {
        this.industryCategoryName2 = industryCategoryName2;
    }

    public String getIdCardDate() {
        return idCardDate;
    }

    public void setIdCardDate(String idCardDate) {
        this.idCardDate = idCardDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNotPassReason() {
        return notPassReason;
    }

    public void setNotPassReason(String notPassReason) {
        this.notPassReason = notPassReason;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }
}
