/*
 * Serializable holder of one period's bill figures: one double and two long fields, each reached
 * through a plain getter and setter with no checks. BillObjectBean keeps five of them.
 */
package draroren.com.shopbank.data;

import java.io.Serializable;

public class BillBean implements Serializable {

    double chengjiaoe;
    long weizhifu;
    long yizhifu;

    public long getYizhifu() {
        return yizhifu;
    }

    public void setYizhifu(long yizhifu) {
        this.yizhifu = yizhifu;
    }

    public double getChengjiaoe() {
        return chengjiaoe;
    }

    public void setChengjiaoe(double chengjiaoe) {
        this.chengjiaoe = chengjiaoe;
    }

    public long getWeizhifu() {
        return weizhifu;
    }

    public void setWeizhifu(long weizhifu) {
        this.weizhifu = weizhifu;
    }
}
