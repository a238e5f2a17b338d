/*
 * Groups five BillBean figures, one each for yesterday, day, week, month and sum. Each field
 * starts as a fresh BillBean, so its getter returns null only after a setter was given null. The
 * nested AllBillObjectBean wraps one of these under an info field.
 */
package draroren.com.shopbank.data;

import java.io.Serializable;

public class BillObjectBean implements Serializable {

    BillBean yesterdayOrder = new BillBean();
    BillBean dayOrder = new BillBean();
    BillBean monthOrder = new BillBean();
    BillBean sumOrder = new BillBean();
    BillBean weekOrder = new BillBean();

    /**
     * Wrapper whose info also starts non-null, so getInfo().getDayOrder() works on a freshly made
     * instance.
     */
    public static class AllBillObjectBean implements Serializable{
        BillObjectBean info = new BillObjectBean();

        public BillObjectBean getInfo() {
            return info;
        }

        public void setInfo(BillObjectBean info) {
            this.info = info;
        }
    }


    public BillBean getYesterdayOrder() {
        return yesterdayOrder;
    }

    public void setYesterdayOrder(BillBean yesterdayOrder) {
        this.yesterdayOrder = yesterdayOrder;
    }

    public BillBean getWeekOrder() {
        return weekOrder;
    }

    public void setWeekOrder(BillBean weekOrder) {
        this.weekOrder = weekOrder;
    }

    public BillBean getDayOrder() {
        return dayOrder;
    }

    public void setDayOrder(BillBean dayOrder) {
        this.dayOrder = dayOrder;
    }

    public BillBean getMonthOrder() {
        return monthOrder;
    }

    public void setMonthOrder(BillBean monthOrder) {
        this.monthOrder = monthOrder;
    }

    public BillBean getSumOrder() {
        return sumOrder;
    }

    public void setSumOrder(BillBean sumOrder) {
        this.sumOrder = sumOrder;
    }
}
