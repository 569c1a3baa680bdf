// Stand-in for the Alipay payment SDK (billing, not rebuilt): pay answers unpaid, in the SDK's result form.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={支付未完成};result={}";
    }
}
