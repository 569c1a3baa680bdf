/*
 * Read-only holder for a login reply. Its fields have no setters and are filled only by
 * reflection, for example by Gson as the other response entities are, so field names must match
 * the JSON keys.
 */
package com.rennerel.sdk.Entities;

public class YJLoginResponedEntity {
    private String errorcode;
    private String errordesc;
    private String token;
    private String account;
    private String token_expire;
    private String phone;

    public String getErrorcode() {
        return errorcode;
    }

    public String getErrordesc() {
        return errordesc;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken_expire() {
        return token_expire;
    }

    public String getPhone() {
        return phone;
    }
    
}
