/*
 * A Volley request that sends the map as form fields and parses the reply body into a JSONObject
 * on Volley's worker side before handing it to the listener. A bad charset or bad JSON becomes a
 * ParseError, which Volley passes to the error listener instead.
 */
package draroren.com.shopbank.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the map as form fields and answers the reply as a JSONObject.
 */
public class NormalPostRequest extends Request<JSONObject> {
    private Map<String, String> mMap;
    private Response.Listener<JSONObject> mListener;

    public NormalPostRequest(int method, String url, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener, Map<String, String> map) {
        super(method, url, errorListener);
        mListener = listener;
        mMap = map;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley encodes these as the form body of POST and PUT requests.
        return mMap;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, or Volley's default when the header
            // names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Keeps the cache headers so the queue's cache can follow them.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
