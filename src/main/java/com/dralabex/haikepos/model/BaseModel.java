package com.dralabex.haikepos.model;

import java.io.Serializable;

/**
 * The common part of the server's answers: status ("1" is success) and msg.
 */
public class BaseModel implements Serializable {
    private String status;
    private String msg;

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
}
