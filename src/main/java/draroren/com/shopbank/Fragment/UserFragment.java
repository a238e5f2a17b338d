/*
 * Shows the logged-in supplier's shop page. Each time the fragment resumes, it posts the user's
 * uid to the shop-info URL. When the reply comes back, it parses it with fastjson into a ShopBean,
 * fills the header views and binds that shop's goods to the grid. The fragment is both its own
 * click listener and its own HttpInterface, so BaseRequest hands replies back to its callbacks.
 * shopBean stays null until the first parsed reply, so setViews is called only after that point.
 */
package draroren.com.shopbank.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;

import draroren.com.shopbank.GoodsAdapter;
import draroren.com.shopbank.MyUserInfo;
import draroren.com.shopbank.NoScrollGridView;
import draroren.com.shopbank.R;
import draroren.com.shopbank.base.ShopBankApplication;
import draroren.com.shopbank.data.GoodsBean;
import draroren.com.shopbank.data.ShopBean;
import draroren.com.shopbank.data.ShopDetailObjectBean;
import draroren.com.shopbank.util.Contants;
import draroren.com.shopbank.util.LoginUtil;
import draroren.com.shopbank.util.StringUtils;
import draroren.com.shopbank.volley.BaseRequest;
import draroren.com.shopbank.volley.HttpInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserFragment extends Fragment implements View.OnClickListener, HttpInterface {
    private static final String TAG = "UserFragment";
    public static final String SHOPDETAILBEAN ="shop_detail_bean";

    private ImageButton btn_back;
    protected BaseRequest baseRequest;
    ImageView img_good_detail_photo;
    TextView tv_shop_detail_name;
    TextView tv_shop_detail_type_name;
    TextView tv_shop_detail_ad;
    TextView tv_shop_detail_address;
    LinearLayout lil_shop_detail_buy;
    LinearLayout lil_shop_detail_comment;

    LinearLayout lil_shop_photos;
    TextView tv_img_number;
    ImageView img_shop_detail_location;
    ImageView img_shop_detail_go_line;
    ImageView img_shop_detail_phone;

    TextView tv_comment_count;
    TextView tv_collect_count;
    TextView tv_order_count;

    NoScrollGridView grd_shop_detail_goods;
    GoodsAdapter goodsAdapter;

    /**
     * Set only in onSuccessResponse. It is null before the first parsed reply, and it is sent
     * as-is in the share button's extras.
     */
    ShopBean shopBean = null;
    /**
     * Uid of the logged-in user, read by getUID and also written into the parsed shopBean. It
     * stays 0 until a login is found.
     */
    private long suppID = 0;
    /**
     * String form of suppID, sent as the suppId parameter. It stays empty while no login has been
     * seen, so the request then carries an empty id.
     */
    private String uids = "";
    /**
     * Replaced by the reply's list rather than filled, so the grid adapter holds the goods from
     * the latest reply.
     */
    public ArrayList<GoodsBean> goodsList = new ArrayList<>();

    private Button btn_share;
    private boolean isCollection = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the host activity with the same application object whose exit() the buy row
        // calls.
        ShopBankApplication.INSTANCE.addActivity(getActivity());
        // The fragment is the callback object, so replies come back through the HttpInterface
        // methods below.
        baseRequest = new BaseRequest(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.good_detail, container, false);
        // Views must be bound before listeners are set, since setLisnters reads the fields that
        // findByAllID fills.
        findByAllID(view);
        setLisnters();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // getUID runs first so the request carries the current login's uid. The fetch repeats on
        // every resume, so returning to the page reloads the shop.
        getUID();
        String url = Contants.URLSUPPINFO;
        Map<String, String> map = new HashMap<>();
        map.put("suppId", ""+uids);
        // A POST that opens no login screen on flag 999. The reply arrives in onSuccessResponse,
        // keyed by URL.
        baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);

    }

    /**
     * When no login is found, suppID and uids keep their previous values, which at first are 0 and
     * an empty string.
     */
    private void getUID() {
        if (LoginUtil.isCheckLogining(getActivity())) {

            suppID = LoginUtil.getUserInfo(getActivity()).getUid();
            uids = Long.toString(suppID);
        }
    }


    private void setViews() {

        // Glide is tied to this fragment, so the image load follows the fragment's lifecycle.
        Glide.with(this).load(shopBean.getImgUrl()).into(img_good_detail_photo);
        tv_shop_detail_name.setText(shopBean.getUsername());
        // Numbers are turned into text by concatenating with an empty string, because setText(int)
        // would treat an int as a string resource id.
        tv_shop_detail_type_name.setText(""+shopBean.getBigCatId());
        tv_shop_detail_ad.setText(shopBean.getAd());
        tv_shop_detail_address.setText(shopBean.getAddr());
        // Shows the album count; for example, a shop with 3 images reads 相册(3张).
        tv_img_number.setText("相册("+shopBean.getImgs().size()+"张)");
        tv_comment_count.setText(""+shopBean.getCommentCount());
        tv_collect_count.setText(""+shopBean.getCollectCount());
        tv_order_count.setText(""+shopBean.getOrderCount());


    }

    private void findByAllID(View view) {
        btn_share = (Button) view.findViewById(R.id.btn_share);
        btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        img_good_detail_photo = (ImageView) view.findViewById(R.id.img_good_detail_photo);
        tv_shop_detail_name = (TextView) view.findViewById(R.id.tv_shop_detail_name);
        tv_shop_detail_type_name = (TextView) view.findViewById(R.id.tv_shop_detail_type_name);
        tv_shop_detail_ad = (TextView) view.findViewById(R.id.tv_shop_detail_ad);
        tv_shop_detail_address = (TextView) view.findViewById(R.id.tv_shop_detail_address);
        lil_shop_detail_buy = (LinearLayout) view.findViewById(R.id.lil_shop_detail_buy);
        lil_shop_detail_comment = (LinearLayout) view.findViewById(R.id.lil_shop_detail_comment);

        tv_img_number = (TextView) view.findViewById(R.id.tv_img_number);
        img_shop_detail_location = (ImageView) view.findViewById(R.id.img_shop_detail_location);
        img_shop_detail_go_line = (ImageView) view.findViewById(R.id.img_shop_detail_go_line);
        img_shop_detail_phone = (ImageView) view.findViewById(R.id.img_shop_detail_phone);
        lil_shop_photos = (LinearLayout) view.findViewById(R.id.lil_shop_photos);

        tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);
        tv_collect_count = (TextView) view.findViewById(R.id.tv_collect_count);
        tv_order_count = (TextView) view.findViewById(R.id.tv_order_count);

        grd_shop_detail_goods = (NoScrollGridView) view.findViewById(R.id.grd_shop_detail_goods);
        // A transparent selector removes the default press highlight on grid cells.
        grd_shop_detail_goods.setSelector(new ColorDrawable(Color.TRANSPARENT));
        btn_share = (Button) view.findViewById(R.id.btn_share);


    }

    /**
     * Sends clicks from eight views to onClick, where only back, share and the buy row have a
     * case, so taps on the other five do nothing.
     */
    private void setLisnters() {
        btn_back.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        img_shop_detail_phone.setOnClickListener(this);
        img_shop_detail_go_line.setOnClickListener(this);
        img_shop_detail_location.setOnClickListener(this);
        lil_shop_detail_buy.setOnClickListener(this);
        lil_shop_photos.setOnClickListener(this);
        lil_shop_detail_comment.setOnClickListener(this);
        btn_share.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();

                break;

            case R.id.btn_share:
                Intent trIntent = new Intent(getActivity(), MyUserInfo.class);
                Bundle trBundle = new Bundle();
                // Passes shopBean by serialization under the key "shopbean"; before the first
                // reply this is null.
                trBundle.putSerializable("shopbean", shopBean);
                trIntent.putExtras(trBundle);
                startActivity(trIntent);
                break;
            case R.id.lil_shop_detail_buy:
                // The buy row acts as log-out: it clears the saved login and then calls the
                // application's exit().
                LoginUtil.clearLoginInfo(getActivity());
                ShopBankApplication.INSTANCE.exit();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> parms) {
        return false;
    }

    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> parms) {
        String str = response.toString();
        // Replies are routed by their request URL. A reply that arrives after the fragment left its
        // activity, as on rotation, is dropped.
        if (url.contains(Contants.URLSUPPINFO) && isAdded()){
            // An empty body is skipped, which leaves the views as they were.
            if (!StringUtils.isEmpty(str)) {

                ShopDetailObjectBean objectBean = JSON.parseObject(str, ShopDetailObjectBean.class);
                if (objectBean != null) {
                    shopBean = objectBean.getInfo();
                    // The shop was asked for by suppID, the logged-in supplier's uid.
                    shopBean.setSuppId(suppID);
                    goodsList = shopBean.getGoods();
                    // A new adapter is built for each reply rather than updating the old one, so
                    // the grid shows the latest goods list.
                    goodsAdapter = new GoodsAdapter(getActivity(), goodsList);
                    grd_shop_detail_goods.setAdapter(goodsAdapter);
                    setViews();
                }

            }
        }


    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> parms) {

    }
}
