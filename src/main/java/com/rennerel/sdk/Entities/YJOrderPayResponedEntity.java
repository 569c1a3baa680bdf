/*
 * Carries errorcode, errordesc and an orderid string from one answer, and all three can only be
 * read through getters.
 */
package com.rennerel.sdk.Entities;

public class YJOrderPayResponedEntity {
    private String errorcode;
    private String errordesc;
    private String orderid;

    public String getErrorcode() {
        return errorcode;
    }

    public String getErrordesc() {
        return errordesc;
    }

    public String getOrderid() {
        return orderid;
    }
}
