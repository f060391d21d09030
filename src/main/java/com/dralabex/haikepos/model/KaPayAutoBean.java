/*
 * Holds an order's amount, id, payer bank name and number, creation time and an untyped data value
 * on top of BaseModel, all reached through plain getters and setters.
 */
package com.dralabex.haikepos.model;

public class KaPayAutoBean extends BaseModel {

    /**
     * The amount is kept as text, unlike the double amounts elsewhere. Turning it into a number
     * with Double.parseDouble throws NumberFormatException on non-numeric text and
     * NullPointerException when the field is unset.
     */
    private String money;
    private String orderId;
    private String payBankName;
    private String payBankNum;
    private String orderCreateTime;
    /**
     * Typed Object, so it holds any value and needs a cast or instanceof test before use.
     */
    private Object data;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayBankName() {
        return payBankName;
    }

    public void setPayBankName(String payBankName) {
        this.payBankName = payBankName;
    }

    public String getPayBankNum() {
        return payBankNum;
    }

    public void setPayBankNum(String payBankNum) {
        this.payBankNum = payBankNum;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
