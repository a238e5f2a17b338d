/*
 * Holds one UserInfoBean under info, which starts as an empty instance so getInfo is non-null.
 */
package draroren.com.shopbank.data;

public class UserObjectBean {
    private UserInfoBean info = new UserInfoBean();

    public UserInfoBean getInfo() {
        return info;
    }

    public void setInfo(UserInfoBean info) {
        this.info = info;
    }
}
