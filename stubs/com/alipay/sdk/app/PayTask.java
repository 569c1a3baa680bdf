// Stand-in for the Alipay payment SDK (billing, not rebuilt): pay answers unpaid, in the SDK's result form.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** What pay answers; only a test sets another answer. */
    public static String answer = "resultStatus={4000};memo={支付未完成};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return answer;
    }
}
