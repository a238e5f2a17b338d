/*
 * Serializable record of one order. It holds several long ids, a creation time, market and sale
 * amounts as doubles, close and pay status codes as ints, and the name and image string of both
 * the supplier and the vip. Every field has a plain getter and setter with no validation. Unset
 * numbers read as 0 and unset strings as null.
 */
package draroren.com.shopbank.data;

import java.io.Serializable;

public class OrderRecordBean implements Serializable {

    long orderId;
    long payMoneyId;
    int closeStatus;
    long crtime;
    long id;
    /**
     * Money values are kept as double, so sums of them can carry binary rounding error.
     */
    double market;
    int payStats;
    double sale;
    long suppId;
    String suppImg;
    String suppName;
    long vipId;
    String vipImg;
    String vipName;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getPayMoneyId() {
        return payMoneyId;
    }

    public void setPayMoneyId(long payMoneyId) {
        this.payMoneyId = payMoneyId;
    }

    public int getCloseStatus() {
        return closeStatus;
    }

    public void setCloseStatus(int closeStatus) {
        this.closeStatus = closeStatus;
    }

    public long getCrtime() {
        return crtime;
    }

    public void setCrtime(long crtime) {
        this.crtime = crtime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getMarket() {
        return market;
    }

    public void setMarket(double market) {
        this.market = market;
    }

    public int getPayStats() {
        return payStats;
    }

    public void setPayStats(int payStats) {
        this.payStats = payStats;
    }

    public double getSale() {
        return sale;
    }

    public void setSale(double sale) {
        this.sale = sale;
    }

    public long getSuppId() {
        return suppId;
    }

    public void setSuppId(long suppId) {
        this.suppId = suppId;
    }

    public String getSuppImg() {
        return suppImg;
    }

    public void setSuppImg(String suppImg) {
        this.suppImg = suppImg;
    }

    public String getSuppName() {
        return suppName;
    }

    public void setSuppName(String suppName) {
        this.suppName = suppName;
    }

    public long getVipId() {
        return vipId;
    }

    public void setVipId(long vipId) {
        this.vipId = vipId;
    }

    public String getVipImg() {
        return vipImg;
    }

    public void setVipImg(String vipImg) {
        this.vipImg = vipImg;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }
}
