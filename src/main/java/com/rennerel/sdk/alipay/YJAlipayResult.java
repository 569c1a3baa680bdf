/*
 * Extracts resultStatus and memo from a name={value};… string with one regex. Both stay empty when
 * the input is null or the field is absent.
 */
package com.rennerel.sdk.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the payment SDK's answer, resultStatus={…};memo={…};result={…}.
 */
public class YJAlipayResult {
    /**
     * A value ends at the first } that is followed by ; or by the end of the text:
     * resultStatus={a};memo={};result={c} gives a and an empty memo.
     */
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");
    private String resultStatus = "";
    private String memo = "";

    public YJAlipayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher matcher = FIELD.matcher(rawResult);
        while (matcher.find()) {
            if (matcher.group(1).equals("resultStatus")) {
                resultStatus = matcher.group(2);
            } else if (matcher.group(1).equals("memo")) {
                memo = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
