/*
 * Carries errorcode, errordesc and an account string from one answer, and all three can only be
 * read through getters.
 */
package com.rennerel.sdk.Entities;

public class YJPhoneRegisterResponedBTEntity {
    private String errorcode;
    private String errordesc;
    private String account;

    public String getErrorcode() {
        return errorcode;
    }

    public String getErrordesc() {
        return errordesc;
    }

    public String getAccount() {
        return account;
    }
}
