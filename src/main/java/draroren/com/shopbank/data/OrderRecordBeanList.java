package draroren.com.shopbank.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of orders, as the order list reply gives it under "page".
 */
public class OrderRecordBeanList {

    int nowPage;
    List<OrderRecordBean> list = new ArrayList<OrderRecordBean>();

    public int getNowPage() {
        return nowPage;
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }

    public List<OrderRecordBean> getList() {
        return list;
    }

    public void setList(List<OrderRecordBean> list) {
        this.list = list;
    }
}
