/*
 * Binds each OrderRecordBean to a row showing buyer name, formatted time, order id, amount and
 * avatar, reusing row views through a Holder kept in the view tag.
 */
package draroren.com.shopbank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import draroren.com.shopbank.data.OrderRecordBean;
import draroren.com.shopbank.myview.RoundedImageView;
import draroren.com.shopbank.util.DateUtils;

import java.util.List;

public class OrderRetrunAdapter extends BaseAdapter {
    private static final String TAG = OrderRetrunAdapter.class.getSimpleName();
    private Context mContext;

    /**
     * Keeps the caller's list reference, so items the caller adds or clears appear once it calls
     * notifyDataSetChanged.
     */
    private List<OrderRecordBean> mList;


    public OrderRetrunAdapter(Context context, List<OrderRecordBean> list) {
        mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder item;
        // Rows are inflated only when no recycled view is offered; otherwise the cached Holder
        // avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.order_return_item,
                    null);
            item = new Holder();
            item.img_user = (RoundedImageView) convertView
                    .findViewById(R.id.img_user);
            item.tv_order_record_shop_name = (TextView) convertView
                    .findViewById(R.id.tv_order_record_shop_name);
            item.tv_order_record_shop_time = (TextView) convertView
                    .findViewById(R.id.tv_order_record_shop_time);
            item.tv_order_record_id = (TextView) convertView
                    .findViewById(R.id.tv_order_record_id);
            item.tv_order_record_price = (TextView) convertView
                    .findViewById(R.id.tv_order_record_price);

            convertView.setTag(item);
        } else {
            item = (Holder) convertView.getTag();
        }

        OrderRecordBean model = (OrderRecordBean) getItem(position);

        if (model != null) {
            item.tv_order_record_shop_name.setText(model.getVipName());
            // If formatting fails the exception is only printed, and a recycled row keeps the time
            // text of its previous item.
            try {
                String times = DateUtils.longToString(model.getCrtime(),
                        "yyyy.MM.dd HH:mm:ss");
                item.tv_order_record_shop_time.setText("" + times);
            } catch (Exception e) {
                e.printStackTrace();
            }
            item.tv_order_record_id.setText("订单号:" + model.getId());
            item.tv_order_record_price.setText("金额:¥" + model.getSale());
            // The placeholder shows while the avatar loads.
            Glide.with(mContext).load(model.getVipImg())
                    .placeholder(R.drawable.ico_user3).into(item.img_user);
        }
        return convertView;
    }

    class Holder {
        RoundedImageView img_user;
        TextView tv_order_record_shop_name, tv_order_record_id, tv_order_record_shop_time,
                tv_order_record_comment, tv_order_record_price;
    }


}
