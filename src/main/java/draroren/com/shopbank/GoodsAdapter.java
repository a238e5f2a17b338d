/*
 * Binds a list of GoodsBean items to rows inflated from goods_item. Each row shows a square
 * picture loaded with Glide, a caption, an ad text and a count. The first time a row view is
 * created, a Holder caches its child views in the view's tag, and recycled rows reuse that Holder.
 * The image size is computed once, at creation, from the screen width.
 */
package draroren.com.shopbank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import draroren.com.shopbank.data.GoodsBean;
import draroren.com.shopbank.util.ScreenUtil;

import java.util.List;

public class GoodsAdapter extends BaseAdapter{

    private static final String TAG = "GoodsAdapter";
    private Context mContext;
    /**
     * Stored as passed, not copied, so later changes to this list show up only after the adapter
     * is told to refresh.
     */
    private List<GoodsBean> mList;

    public GoodsAdapter(Context context, List<GoodsBean> list) {

        mContext = context;
        mList = list;
    }
    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows instead of failing.
        return mList != null? mList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null? mList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder item = null;
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.goods_item,null);
            item= new Holder();
            item.img_shop_detail_goods = (ImageView) convertView.findViewById(R.id.img_shop_detail_goods);
            item.tv_shop_detail_goods_name = (TextView) convertView.findViewById(R.id.tv_shop_detail_goods_name);

            item.tv_shop_detail_goods_ad = (TextView) convertView.findViewById(R.id.tv_shop_detail_goods_ad);
            item.tv_praise_num = (TextView) convertView.findViewById(R.id.tv_praise_num);
            item.lil_praise = (LinearLayout) convertView.findViewById(R.id.lil_praise);
            item.img_praise_on = (ImageView) convertView.findViewById(R.id.img_praise_on);

            // square image, half of the screen width minus a 100dp margin
            LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) item.img_shop_detail_goods
                    .getLayoutParams();
            // For example, if getScreenWidth returns 1080 and dip2px returns 300, w is 780, and
            // the image becomes 390 by 390.
            int w = ScreenUtil.getScreenWidth(mContext)
                    - ScreenUtil.dip2px(mContext, 100);
            ps.width = w / 2 ;
            ps.height = ps.width ;
            item.img_shop_detail_goods.setLayoutParams(ps);

            // Storing the Holder in the tag lets recycled rows skip both the findViewById calls
            // and the size computation.
            convertView.setTag(item);
        }else{
            item = (Holder) convertView.getTag();
        }
        GoodsBean model = (GoodsBean) getItem(position);
        model.getId();
        if (model != null){
            item.tv_shop_detail_goods_name.setText(model.getCaption());

            item.tv_shop_detail_goods_ad.setText(model.getAd());
            item.tv_praise_num.setText(model.getCollCount()+"");

            Glide.with(mContext).load(model.getImg()).into( item.img_shop_detail_goods);

        }
        // Applied to every row, whether or not the model was null.
        item.img_praise_on.setImageResource(R.drawable.ico_praise_on);





        return convertView;
    }

    class Holder {
        LinearLayout lil_praise;
        TextView tv_shop_detail_goods_name;
        ImageView img_shop_detail_goods;
        TextView tv_shop_detail_goods_ad;
        TextView tv_praise_num;
        ImageView img_praise_on;
    }



}
