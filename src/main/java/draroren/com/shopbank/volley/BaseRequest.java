/*
 * Sends a Volley request through a shared queue and routes the JSON reply, by its integer flag, to
 * an HttpInterface listener. onRunHttp builds the request with inline reply and error handlers,
 * sets a retry policy, then queues it. The url and object arguments are passed back unchanged in
 * each callback, so one listener can tell replies apart.
 */
package draroren.com.shopbank.volley;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import draroren.com.shopbank.Login;
import draroren.com.shopbank.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest {
    private static String TAG = BaseRequest.class.getSimpleName();
    HttpInterface listener;
    Context mContext;
    private NormalPostRequest mJsonArrayRequest;
    RequestQueue rq;
    String url;

    public BaseRequest(Context context, HttpInterface listener) {
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * islogin decides whether a flag of 999 may open the login screen; map goes to the request
     * constructor, while object is only echoed back to the listener.
     */
    public void onRunHttp(int method, String url, Boolean islogin, Map<String, String> map, Map<String, Object> object) {
        this.mJsonArrayRequest = new NormalPostRequest(method, url,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("123", "" + response.toString());
                            if (response.getInt("flag") == 1) {
                                // A missing data field gives an empty string instead of throwing,
                                // so a flag of 1 still reaches onSuccessResponse.
                                String data = response.has("data") ? response.getString("data") : "";
                                listener.onSuccessResponse(data, url, object);
                            } else if (response.getInt("flag") == 999) {
                                // Login required: open the login screen unless the listener handles it
                                if (islogin && !listener.onRequestLogin(response, url, object)) {
                                    // onRequestLogin is asked only when islogin is true, and a
                                    // true result keeps this screen from opening.
                                    Intent intent = new Intent(mContext, Login.class);
                                    mContext.startActivity(intent);
                                }
                            } else {
                                // A reply without msg throws JSONException here and is caught
                                // below, so neither listener nor toast sees it; an absent flag
                                // ends the same way.
                                listener.onFailResponse(response.getString("msg"), url, object);
                                if (!url.contains("app/pageSuppOrder..htm")) {
                                    Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        if (!url.contains("app/pageSuppOrder..htm")) {
                            Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
                        }
                        // The listener gets the int resource id of the error text here, not a
                        // String, so onFailResponse must handle both types.
                        listener.onFailResponse(R.string.net_error, url, object);
                    }
                }, map) {
            // Returns an empty map, so no extra headers are added to this request.
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        };
        // First attempt times out after 5000 ms, with one retry; Volley adds timeout times
        // multiplier 1.0, so the retry waits 10000 ms.
        this.mJsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        RequestQueueMgr.getInstance().add(this.mJsonArrayRequest);
    }
}
