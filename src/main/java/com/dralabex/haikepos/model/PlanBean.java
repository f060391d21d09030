/*
 * Holds plan fields: ids, a bill and due date, an amount and a count, all kept as strings, plus a
 * list of date strings, a sign and time string, a key and two int flags. Each accessor stores or
 * returns one field unchanged; several fields are declared after their accessors, which Java
 * allows because fields are visible across the whole class body.
 */
package com.dralabex.haikepos.model;

import java.util.List;

public class PlanBean {

    /**
     * userid is lower case while the other fields are capitalized, so field-name mapping yields
     * userid exactly as written.
     */
    private String userid;
    private String PlanId;
    private String BackType;
    private String UserCreditCardId;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPlanId() {
        return PlanId;
    }

    public void setPlanId(String planId) {
        PlanId = planId;
    }

    public String getBackType() {
        return BackType;
    }

    public void setBackType(String backType) {
        BackType = backType;
    }

    public String getUserCreditCardId() {
        return UserCreditCardId;
    }

    public void setUserCreditCardId(String userCreditCardId) {
        UserCreditCardId = userCreditCardId;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this bean; it reads null
     * if never set.
     */
    public List<String> getDateList() {
        return DateList;
    }

    public void setDateList(List<String> dateList) {
        DateList = dateList;
    }

    public String getBillDate() {
        return BillDate;
    }

    public void setBillDate(String billDate) {
        BillDate = billDate;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    /**
     * The amount is text, like BuysCount below, so numeric use means parsing; Double.parseDouble
     * on text such as "3x" throws NumberFormatException.
     */
    public String getTotalMoney() {
        return TotalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        TotalMoney = totalMoney;
    }

    public String getBuysCount() {
        return BuysCount;
    }

    public void setBuysCount(String buysCount) {
        BuysCount = buysCount;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestr() {
        return timestr;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }

    private String BillDate;
    private String DueDate;
    private String TotalMoney;
    private String BuysCount;
    private String sign;
    private String timestr;
    private List<String> DateList;
    private String TheKey;
    private int OpenUnion;

    /**
     * Today reads 0 when never set, which is the 0 case described in the comment on its field.
     */
    public int getToday() {
        return Today;
    }

    public void setToday(int today) {
        Today = today;
    }

    private int Today;//0表示可手动，1表示只能还本周
    public int getOpenUnion() {
        return OpenUnion;
    }

    public void setOpenUnion(int openUnion) {
        OpenUnion = openUnion;
    }

    /**
     * Stored and returned as given; nothing here derives it from the sign or timestr fields.
     */
    public String getTheKey() {
        return TheKey;
    }

    public void setTheKey(String theKey) {
        TheKey = theKey;
    }

}
