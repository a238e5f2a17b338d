/*
 * Wraps one ShopBean under info, the shape UserFragment parses from the shop-info reply. info
 * starts non-null.
 */
package draroren.com.shopbank.data;

import java.io.Serializable;

public class ShopDetailObjectBean implements Serializable {

    ShopBean info = new ShopBean();

    public ShopBean getInfo() {
        return info;
    }

    public void setInfo(ShopBean info) {
        this.info = info;
    }
}
