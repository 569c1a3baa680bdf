// Stand-in for the Pribetra payment SDK (billing, not rebuilt): opens its pay screen, which answers unpaid.
package com.pribetra.plugin.api;

import android.app.Activity;
import android.content.Intent;

public class PribetraPlugin {
    public static final int REQUEST_CODE = 4128;

    /** params is "tokenId,agentId,billNo,payType". */
    public static void pay(Activity activity, String params) {
        Intent intent = new Intent(activity, PribetraPayActivity.class);
        intent.putExtra("params", params);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
