// Stand-in for the Pribetra payment SDK's pay screen (billing, not rebuilt): answers result code 4128 with respCode "-1" (not paid).
package com.pribetra.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PribetraPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(PribetraPlugin.REQUEST_CODE, new Intent().putExtra("respCode", "-1"));
        finish();
    }
}
