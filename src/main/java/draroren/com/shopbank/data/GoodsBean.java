/*
 * Holds one goods item from the shop info reply, with a plain getter and setter per field; being
 * Serializable lets it travel inside a ShopBean's goods list in an Intent.
 */
package draroren.com.shopbank.data;

import java.io.Serializable;

/**
 * One of the shop's goods, as the shop info reply lists them.
 */
public class GoodsBean implements Serializable {

    /**
     * The fields are package-private and stay 0 or null until a setter runs.
     */
    long id;
    String caption;
    String ad;
    long collCount;
    String img;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public long getCollCount() {
        return collCount;
    }

    public void setCollCount(long collCount) {
        this.collCount = collCount;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
