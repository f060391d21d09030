package com.dralabex.haikepos.model;

/**
 * The city lookup's answer (var returnCitySN = {"cip": ..., "cid": ..., "cname": ...}).
 */
public class IpAddressBean {
    private String cip;
    private String cid;
    private String cname;

    public String getCname() {
        return cname;
    }
}
