package draroren.com.shopbank.data;

/**
 * The logged-in supplier, as the login reply gives it and LoginUtil stores it.
 */
public class UserInfoBean {

    long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
