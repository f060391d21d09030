/*
 * Holds eight String fields of one reply, such as partner_order_id, session_id, success, the
 * status texts, message and living_photo, each with a plain getter and setter and no checks.
 */
package com.dralabex.haikepos.model;

import java.io.Serializable;

public class YHYOCRBean implements Serializable {

    private String partner_order_id;
    private String session_id;
    /**
     * success is a String, not a boolean, so testing it means comparing text, for example
     * "true".equals(getSuccess()), which also gives false when the field is null.
     */
    private String success;
    private String suggest_result;
    private String verify_status;
    private String message;
    private String result_status;
    /**
     * living_photo is kept as a single String of any length, and serializing the bean writes it
     * out whole.
     */
    private String living_photo;

    public String getPartner_order_id() {
        return partner_order_id;
    }

    public void setPartner_order_id(String partner_order_id) {
        this.partner_order_id = partner_order_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getSuggest_result() {
        return suggest_result;
    }

    public void setSuggest_result(String suggest_result) {
        this.suggest_result = suggest_result;
    }

    public String getVerify_status() {
        return verify_status;
    }

    public void setVerify_status(String verify_status) {
        this.verify_status = verify_status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult_status() {
        return result_status;
    }

    public void setResult_status(String result_status) {
        this.result_status = result_status;
    }

    public String getLiving_photo() {
        return living_photo;
    }

    public void setLiving_photo(String living_photo) {
        this.living_photo = living_photo;
    }
}
