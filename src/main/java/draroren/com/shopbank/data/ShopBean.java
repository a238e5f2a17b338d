/*
 * Carries the supplier's shop with its gallery image URLs and its goods. Being Serializable, with
 * lists typed as ArrayList and GoodsBean also Serializable, the whole bean can go into an Intent
 * as one extra. Each field has a plain setter, and all but suppId also have a getter.
 */
package draroren.com.shopbank.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The supplier's shop as the shop info reply gives it. It travels to MyUserInfo in an Intent.
 */
public class ShopBean implements Serializable {

    long suppId;
    String username;
    String ad;
    String addr;
    String imgUrl;
    long bigCatId;
    /**
     * Starts as an empty list, so a reply without images leaves getImgs() empty rather than null,
     * unless setImgs is given null.
     */
    ArrayList<String> imgs = new ArrayList<String>();
    /**
     * The counts are longs and stay 0 until set.
     */
    long commentCount;
    long collectCount;
    long orderCount;
    /**
     * Also starts empty; every GoodsBean in it must stay Serializable for the shop to travel in an
     * Intent.
     */
    ArrayList<GoodsBean> goods = new ArrayList<GoodsBean>();

    public void setSuppId(long suppId) {
        this.suppId = suppId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getBigCatId() {
        return bigCatId;
    }

    public void setBigCatId(long bigCatId) {
        this.bigCatId = bigCatId;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(long collectCount) {
        this.collectCount = collectCount;
    }

    public long getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(long orderCount) {
        this.orderCount = orderCount;
    }

    public ArrayList<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<GoodsBean> goods) {
        this.goods = goods;
    }
}
