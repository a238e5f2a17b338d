package draroren.com.shopbank.volley;

import java.util.Map;

public interface HttpInterface {
    /**
     * Return true to keep BaseRequest from opening the login screen.
     */
    boolean onRequestLogin(Object obj, String str, Map<String, Object> map);

    void onSuccessResponse(Object obj, String str, Map<String, Object> map);

    void onFailResponse(Object obj, String str, Map<String, Object> map);
}
