/*
 * Callback contract for BaseRequest: success, failure or login-required, each given the URL and
 * caller's map.
 */
package draroren.com.shopbank.volley;

import java.util.Map;

public interface HttpInterface {
    boolean onRequestLogin(Object response, String url, Map<String, Object> map);

    void onSuccessResponse(Object response, String url, Map<String, Object> map);

    void onFailResponse(Object response, String url, Map<String, Object> map);
}
