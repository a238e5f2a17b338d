/*
 * Shows one supplier's shop page. On every resume it posts the logged-in user's id as suppId to
 * the supplier-info endpoint, and the JSON reply fills the header views and the goods grid.
 * BaseRequest is built with this activity as its HttpInterface, so replies come back through
 * onSuccessResponse. That method stores the parsed ShopBean, which setViews and the share click
 * later read. Views are looked up in onCreate before listeners are attached and before any reply
 * can arrive. The buy row logs the user out and returns to the login screen.
 */
package draroren.com.shopbank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;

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

public class ShopDetail extends Activity implements View.OnClickListener,HttpInterface {

	GoodsAdapter goodsAdapter;
	protected BaseRequest baseRequest;
	/**
	 * Stays null until the first successful supplier-info reply, so the share click before then
	 * sends a null extra.
	 */
	ShopBean shopBean = null;
	// 定义控件;
	private ImageButton btn_back;
	// 商品主图;
	ImageView img_good_detail_photo, img_shop_detail_go_line,
			img_shop_detail_location, img_shop_detail_phone;
	TextView tv_shop_detail_name, tv_img_number, tv_shop_detail_type_name,
			tv_shop_detail_ad, tv_shop_detail_address, tv_comment_count,
			tv_collect_count, tv_order_count;
	LinearLayout lil_shop_detail_buy, lil_shop_detail_comment, lil_shop_photos;
	NoScrollGridView grd_shop_detail_goods;
	private static final String TAG = "ShopDetail";
	private Button btn_share;
	// 传值的;
	public static final String SHOPDETAILBEAN = "shop_detail_bean";

	/**
	 * Filled only when a user is logged in; otherwise suppID stays 0 and uids stays "", so the
	 * request then sends an empty suppId.
	 */
	private long suppID = 0;
	private String uids = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_detail);
		ShopBankApplication.INSTANCE.addActivity(this);
		// This activity is both the context and the callback, so every reply of this BaseRequest
		// lands in the three HttpInterface methods below.
		baseRequest=  new BaseRequest(this, this);
		findByAllID();
		setLisnters();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reread on each resume, so a login that changed while another screen was on top is used
		// for this request.
		getUID();
		String url = Contants.URLSUPPINFO;
		Map<String,String> map = new HashMap<String, String>();
		map.put("suppId", ""+uids);
		baseRequest.onRunHttp(Request.Method.POST, url, false, map,null);
	}

	/**
	 * Converts the numeric uid to the string form the request map needs, e.g. uid 42 becomes "42".
	 */
	private void getUID() {
		if (LoginUtil.isCheckLogining(this)) {
			suppID = LoginUtil.getUserInfo(this).getUid();
			uids = Long.toString(suppID);
		}

	}


	/**
	 * Needs shopBean to be set, which is why only onSuccessResponse calls it, right after
	 * assigning it.
	 */
	private void setViews() {
		Glide.with(this).load(shopBean.getImgUrl()).into(img_good_detail_photo);
		tv_shop_detail_name.setText(shopBean.getUsername());
		// Shows the raw numeric category id, not a category name.
		tv_shop_detail_type_name.setText(""+shopBean.getBigCatId());
		tv_shop_detail_ad.setText(shopBean.getAd());
		tv_shop_detail_address.setText(shopBean.getAddr());
		// Album label from the image count, e.g. 3 images gives "相册(3张)".
		tv_img_number.setText("相册("+shopBean.getImgs().size()+"张)");
		tv_comment_count.setText(""+shopBean.getCommentCount());
		tv_collect_count.setText(""+shopBean.getCollectCount());
		tv_order_count.setText(""+shopBean.getOrderCount());
	}

	private void findByAllID() {
		btn_share = (Button)findViewById(R.id.btn_share);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		// 商品主图;
		img_good_detail_photo = (ImageView) findViewById(R.id.img_good_detail_photo);
		tv_shop_detail_name = (TextView) findViewById(R.id.tv_shop_detail_name);
		tv_shop_detail_type_name = (TextView) findViewById(R.id.tv_shop_detail_type_name);
		tv_shop_detail_ad = (TextView) findViewById(R.id.tv_shop_detail_ad);
		tv_shop_detail_address = (TextView) findViewById(R.id.tv_shop_detail_address);
		lil_shop_detail_buy = (LinearLayout) findViewById(R.id.lil_shop_detail_buy);
		lil_shop_detail_comment = (LinearLayout) findViewById(R.id.lil_shop_detail_comment);
		tv_img_number = (TextView) findViewById(R.id.tv_img_number);
		img_shop_detail_location = (ImageView) findViewById(R.id.img_shop_detail_location);
		img_shop_detail_go_line = (ImageView) findViewById(R.id.img_shop_detail_go_line);
		img_shop_detail_phone = (ImageView) findViewById(R.id.img_shop_detail_phone);
		lil_shop_photos = (LinearLayout) findViewById(R.id.lil_shop_photos);
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
		tv_collect_count = (TextView) findViewById(R.id.tv_collect_count);
		tv_order_count = (TextView) findViewById(R.id.tv_order_count);
		grd_shop_detail_goods = (NoScrollGridView) findViewById(R.id.grd_shop_detail_goods);
		// A transparent selector removes the grid's press highlight on goods cells.
		grd_shop_detail_goods.setSelector(new ColorDrawable(Color.TRANSPARENT));
		btn_share = (Button) findViewById(R.id.btn_share);

	}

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

	public ArrayList<GoodsBean> goodsList = new ArrayList<GoodsBean>();
	private boolean isCollection = false;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_share:
			// Passes the loaded shop to MyUserInfo as a Serializable under the key "shopbean".
			intent = new Intent(this, MyUserInfo.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("shopbean", shopBean);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.lil_shop_detail_buy:// 清除登录信息并回到登录页;
			LoginUtil.clearLoginInfo(this);
			// Finishes Main too, whose order poll would read the cleared login.
			ShopBankApplication.INSTANCE.exit();
			intent = new Intent(this,Login.class);
			startActivity(intent);
			break;
		// The phone, route, location, photos and comment views are registered in setLisnters but
		// land here and do nothing.
		default:
			break;
		}

	}

	@Override
	public void onSuccessResponse(Object object, String url,
			Map<String, Object> params) {
		String dataStr = object.toString();
		// A reply for a screen already destroyed (closed or rotated) is dropped; Glide refuses it.
		if (url.contains(Contants.URLSUPPINFO) && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
			if (!StringUtils.isEmpty(dataStr)) {
				ShopDetailObjectBean objectBean = JSON.parseObject(
						dataStr, ShopDetailObjectBean.class);
				if (objectBean != null) {
					shopBean = objectBean.getInfo();
					// Overwrites the server's supplier id with the logged-in uid, which is 0 when
					// nobody was logged in.
					shopBean.setSuppId(suppID);
					// Each reply replaces the list and builds a fresh adapter rather than updating
					// the old one.
					goodsList = shopBean.getGoods();
					goodsAdapter = new GoodsAdapter(this,goodsList);
					grd_shop_detail_goods.setAdapter(goodsAdapter);
					setViews();
				}
			}

		}
	}

	/**
	 * On failure, the views keep whatever the last successful reply put there.
	 */
	@Override
	public void onFailResponse(Object object, String url,
			Map<String, Object> params) {
		
	}

	/**
	 * Returns false for every request.
	 */
	@Override
	public boolean onRequestLogin(Object object, String url,
			Map<String, Object> params) {
		return false;
	}


}
