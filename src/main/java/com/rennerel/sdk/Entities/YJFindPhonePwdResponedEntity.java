/*
 * Carries errorcode, errordesc and a password string from one answer, and all three can only be
 * read through getters.
 */
package com.rennerel.sdk.Entities;

public class YJFindPhonePwdResponedEntity {
    private String errorcode;
    private String errordesc;
    private String password;

    public String getErrorcode() {
        return errorcode;
    }

    public String getErrordesc() {
        return errordesc;
    }

    public String getPassword() {
        return password;
    }
}
