/*
 * Carries a notice's content and create_time along with errorcode and errordesc. It is
 * Serializable with a fixed serialVersionUID, so serialized copies stay compatible as long as the
 * fields stay unchanged.
 */
package com.rennerel.sdk.Entities;

import java.io.Serializable;

public class YJNoticeResponedEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String errorcode;
    private String errordesc;
    private String content;
    private String create_time;

    public String getErrorcode() {
        return errorcode;
    }

    public String getErrordesc() {
        return errordesc;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
