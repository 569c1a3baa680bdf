/*
 * Carries the errorcode and errordesc strings of one answer, and they can only be read through
 * getters.
 */
package com.rennerel.sdk.Entities;

public class YJPhoneRegisterResponedEntity {
    private String errorcode;
    private String errordesc;

    public String getErrorcode() {
        return errorcode;
    }

    public String getErrordesc() {
        return errordesc;
    }
}
