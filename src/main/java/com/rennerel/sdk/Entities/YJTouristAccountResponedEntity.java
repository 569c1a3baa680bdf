/*
 * Carries errorcode and errordesc plus an account and a password from one answer, and all four can
 * only be read through getters.
 */
package com.rennerel.sdk.Entities;

public class YJTouristAccountResponedEntity {
    private String errorcode;
    private String errordesc;
    private String account;
    private String password;

    public String getErrorcode() {
        return errorcode;
    }

    public String getErrordesc() {
        return errordesc;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
