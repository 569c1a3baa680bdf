/*
 * Lazily builds one shared Volley RequestQueue on the first call, under a class lock; later calls
 * return the stored queue and ignore their context.
 */
package com.rennerel.sdk;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class YJMyRequestQueue {
    public static RequestQueue mQueue = null;

    public static RequestQueue getRequestQueueInstance(Context ctx){
        synchronized (YJMyRequestQueue.class) {
            if (mQueue == null) {
                mQueue = Volley.newRequestQueue(ctx);
            }
        }
        return mQueue;
    }
}
