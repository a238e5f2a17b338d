/*
 * Lazily creates one process-wide Volley queue bound to the application context and lets callers
 * add requests to it.
 */
package draroren.com.shopbank.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import draroren.com.shopbank.base.AppEngine;

public class RequestQueueMgr {
    private static Context mContext;
    private static RequestQueueMgr mInstance;
    private static RequestQueue mQueue;

    /**
     * The first call builds the queue; add needs an instance from here, since mQueue stays null
     * until then.
     */
    public static RequestQueueMgr getInstance() {
        if (mInstance == null) {
            mInstance = new RequestQueueMgr();
            mContext = AppEngine.getInstance().getApplicationContext();
            mQueue = Volley.newRequestQueue(mContext);
        }
        return mInstance;
    }

    public <T> void add(Request<T> req) {
        mQueue.add(req);
    }
}
