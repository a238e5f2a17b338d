/*
 * Shows and edits a profile held in a `ShopBean` taken from the intent extra "shopbean". Name, ad
 * and address are each edited through `UpdateNickName` for a result, written back into the bean
 * and redisplayed by `setView`. A new photo comes from the camera or the gallery, chosen in a
 * bottom dialog; it is scaled down, stored in `LoginUtil.userBit`, and flagged in `isUpdatePhoto`.
 * On save, a changed photo is first posted as a multipart upload, and every URL the upload returns
 * triggers `updateUserInfo` with it; otherwise `updateUserInfo` runs without an image. When the
 * update request's response arrives non-empty, `onSuccessResponse` shows a toast and calls
 * `submitSuPP`.
 */
package draroren.com.shopbank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import draroren.com.shopbank.data.ShopBean;
import draroren.com.shopbank.util.FileUtil;
import draroren.com.shopbank.util.ImageUtil;
import draroren.com.shopbank.util.ImageUtils;
import draroren.com.shopbank.util.L;
import draroren.com.shopbank.util.LoginUtil;
import draroren.com.shopbank.util.ScreenUtil;
import draroren.com.shopbank.util.StringUtil;
import draroren.com.shopbank.util.StringUtils;
import draroren.com.shopbank.util.Toaster;
import draroren.com.shopbank.volley.BaseRequest;
import draroren.com.shopbank.volley.HttpInterface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyUserInfo extends Activity implements View.OnClickListener,HttpInterface{
	/**
	 * Constructed with this activity as its `HttpInterface`, so results of `onRunHttp` come back
	 * through `onSuccessResponse` and `onFailResponse`.
	 */
	protected BaseRequest baseRequest;
	private ImageButton btn_back;
	private LinearLayout lil_change_nickname,lil_change_ad,lil_change_address,lil_change_photo,lil_updatepwd;
	private Button btn_setting;
	private ImageView img_user_info_user;
	private TextView tv_user_info_nickname,tv_user_info_nickname1,tv_user_info_ad,tv_user_info_address;
	/**
	 * Passed as the request code for both `updateUserInfo` and `submitSuPP`, so responses are told
	 * apart by URL in `onSuccessResponse`, not by this code.
	 */
	public static final int REQUSET = 1;
	/**
	 * Activity request codes matched in `onActivityResult`.
	 */
	private final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private final int PHOTO_REQUEST_GALLERY = 2;
	private final int NICKNAME_REQUEST = 3;
	/**
	 * Set true only after a camera or gallery image has been decoded and shown; the save button
	 * reads it to choose between uploading and a plain update.
	 */
	private boolean isUpdatePhoto = false;
	/**
	 * Carries the camera file name from `takePhoto` to `onActivityResult`, where the same `File`
	 * is rebuilt, because the camera result intent is not read for the image.
	 */
	private String TEMP_PHONE_FILENAME = "";
	/**
	 * Edited in place by `onActivityResult`; these values are what `updateUserInfo` sends.
	 */
	public ShopBean shopBean;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		baseRequest = new BaseRequest(this, this);
		findByAllID();
		setLisnters();
		// `setView` dereferences `shopBean`, so the activity requires the "shopbean" extra and
		// must read it before `setView` runs.
		shopBean = (ShopBean) getIntent().getSerializableExtra("shopbean");
		setView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void setView() {
		tv_user_info_nickname.setText(shopBean.getUsername());
		tv_user_info_nickname1.setText(shopBean.getUsername());
		tv_user_info_ad.setText(shopBean.getAd());
		tv_user_info_address.setText(shopBean.getAddr());
		// An empty or null image URL leaves the layout's own image in place.
		if (!StringUtil.isNullorEmpty(shopBean.getImgUrl())) {
			Glide.with(this).load(shopBean.getImgUrl()).into(img_user_info_user);
		}
	}
	
	//修改用户信息
	private void updateUserInfo(String imgUrl) {
		Map<String, String> map = new HashMap<String, String>();
		String url = LoginUtil.URLUPDATEINFO;
		// The uid comes from the stored login info, while the other fields come from the possibly
		// edited bean.
		map.put("uid", ""+LoginUtil.getUserInfo(this).getUid());
		map.put("username", shopBean.getUsername());
		map.put("addr", shopBean.getAddr());
		map.put("ad", shopBean.getAd());
		// Passing "" omits the "imgUrl" key entirely, which is how the no-photo save path avoids
		// sending an image.
		if (!StringUtil.isNullorEmpty(imgUrl)) {
			map.put("imgUrl", imgUrl);
		}
		baseRequest.onRunHttp(REQUSET, url, true, map, null);
	}
	
	//修改用户信息成功后调用
	private void submitSuPP() {
		String url = LoginUtil.SUBMITSUPP;
		Map<String, String> map = new HashMap<String, String>();
		// Only the uid is sent; its response URL is checked in `onSuccessResponse` only against
		// `URLUPDATEINFO`.
		map.put("uid", ""+LoginUtil.getUserInfo(this).getUid());
		baseRequest.onRunHttp(REQUSET, url, true, map, null);
	}
	
	private void findByAllID() {
		img_user_info_user = (ImageView) findViewById(R.id.img_user_info_user);
		
		tv_user_info_nickname = (TextView) findViewById(R.id.tv_user_info_nickname);
		tv_user_info_nickname1 = (TextView) findViewById(R.id.tv_user_info_nickname1);
		tv_user_info_ad = (TextView) findViewById(R.id.tv_user_info_ad1);
		tv_user_info_address = (TextView) findViewById(R.id.tv_user_info_address1);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		
		lil_change_nickname = (LinearLayout) findViewById(R.id.lil_change_nickname);
		lil_change_ad = (LinearLayout) findViewById(R.id.lil_change_ad);
		lil_change_address = (LinearLayout) findViewById(R.id.lil_change_address);
		lil_change_photo = (LinearLayout) findViewById(R.id.lil_change_photo);
		lil_updatepwd = (LinearLayout) findViewById(R.id.lil_updatepwd);
		btn_setting = (Button) findViewById(R.id.btn_setting);
	}
	
	private void setLisnters() {
		btn_back.setOnClickListener(this);
		lil_change_nickname.setOnClickListener(this);
		lil_change_ad.setOnClickListener(this);
		lil_change_address.setOnClickListener(this);
		lil_change_photo.setOnClickListener(this);
		lil_updatepwd.setOnClickListener(this);
		btn_setting.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_setting:
			Log.d("111", "1111");
			if (isUpdatePhoto) {
				//判断如果修改了头像，则调用图片上传接口上传头像知道成功，更新用户信息
				uploadFilfe(LoginUtil.userBit);
			}else {
				//用户没做修改，则将之前用户信息修改接口
				updateUserInfo("");
			}
			break;
		// These ids belong to the chooser dialog's rows, whose click listener `creatSelecteDialog`
		// sets to this activity, so dialog choices arrive here.
		case R.id.tv_edit_user_info_selection_1:
			takePhoto();
			if(!isFinishing()){
				// Id 1 matches the id given to `showDialog` for the photo chooser.
				dismissDialog(1);
			}
			break;

		case R.id.tv_edit_user_info_selection_2:
			imagePick();
			dismissDialog(1);
			break;
		case R.id.lil_change_photo:
			if (!isFinishing()) {
				showDialog(1);
			}
			break;
		case R.id.lil_change_nickname:
			// The same edit screen serves all three fields: "type" 1, 2 or 3 selects name, ad or
			// address, and "username" carries the current value; the result returns under
			// `NICKNAME_REQUEST`.
			Intent intent = new Intent(this, UpdateNickName.class);
			Bundle bundle = new Bundle();
			bundle.putString("username", shopBean.getUsername());
			bundle.putInt("type", 1);
			intent.putExtras(bundle);
			startActivityForResult(intent, NICKNAME_REQUEST);
			break;
		case R.id.lil_change_ad:
			intent = new Intent(this, UpdateNickName.class);
			bundle = new Bundle();
			bundle.putString("username", shopBean.getAd());
			bundle.putInt("type", 2);
			intent.putExtras(bundle);
			startActivityForResult(intent, NICKNAME_REQUEST);
			break;
		case R.id.lil_change_address:
			intent = new Intent(this, UpdateNickName.class);
			bundle = new Bundle();
			bundle.putString("username", shopBean.getAddr());
			bundle.putInt("type", 3);
			intent.putExtras(bundle);
			startActivityForResult(intent, NICKNAME_REQUEST);
			break;
		case R.id.lil_updatepwd:
			Intent intent1 = new Intent(this,UpdatePwd.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	
	/**
	 *调用系统相机
	 */
	private void takePhoto() {
		// 判断是否有SD卡
		if (ImageUtil.hasSdcard()) {
			// 准备文件夹
			FileUtil.prepareFile(Environment.getExternalStorageDirectory() + "/DCIM/");
			// The name is kept in `TEMP_PHONE_FILENAME` so `onActivityResult` can find the file
			// the camera writes.
			String fileName = ImageUtil.getPhotoFileName();
			// 创建照片文件并保存路径
			File mTempFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/", fileName);
			// 记录临时文件名称
			TEMP_PHONE_FILENAME = fileName;
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// `EXTRA_OUTPUT` makes the camera write the captured image to this file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
			} catch (Exception e) {
				Toaster.show(this, "您的设备不支持拍照功能", Toast.LENGTH_SHORT);
			}
		} else {
			Toaster.show(this, "未找到SD卡，无法存储照片", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 捡取本地的照片
	 */
	private void imagePick() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
		} catch (Exception e) {
			Toaster.show(this, "未找到图片浏览器", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 创建菜单列表Dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id builds the same photo-chooser dialog, sized to the screen width.
		return creatSelecteDialog(id, R.layout.ppw_edit_user_info, R.style.custom_dialog,
				ScreenUtil.getScreenWidth(this));
	}
	
	private Dialog creatSelecteDialog(final int id, int layout, int style, int outsideMenuWidth) {
		LinearLayout dialogView = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(layout, null);
		// 设置自定义的样式
		final Dialog customDialog = new Dialog(this, style);

		WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();

		localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		localLayoutParams.x = outsideMenuWidth;// 设置水平向左边填充
		localLayoutParams.y = 0;

		dialogView.setMinimumWidth(outsideMenuWidth);// 设置PopupMenu最小宽度
		// Applies the changed gravity and offsets to the dialog window.
		customDialog.onWindowAttributesChanged(localLayoutParams);

		customDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		customDialog.setCancelable(true);// 设置按钮是否可以按返回键取消,false则不可以取消
		customDialog.setCanceledOnTouchOutside(true);// 设置弹出框失去焦点是否隐藏,即点击屏幕或物理返回键，dialog是否消失

		TextView selection1 = (TextView) dialogView.findViewById(R.id.tv_edit_user_info_selection_1);
		selection1.setTag(id);
		TextView selection2 = (TextView) dialogView.findViewById(R.id.tv_edit_user_info_selection_2);
		selection2.setTag(id);
		TextView selection3 = (TextView) dialogView.findViewById(R.id.tv_edit_user_info_selection_3);

		selection1.setText("拍照");
		selection2.setText("从相册中去");
		// Only two choices are offered: camera and gallery.
		selection3.setVisibility(View.GONE);

		selection1.setOnClickListener(this);
		selection2.setOnClickListener(this);

		customDialog.setContentView(dialogView);

		return customDialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than `RESULT_OK` is ignored, so a cancelled camera or picker leaves the
		// photo and `isUpdatePhoto` unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				L.d("11", "onActivityResult... PHOTO_REQUEST_TAKEPHOTO..." + TEMP_PHONE_FILENAME);
				try {
					File mTempFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/", TEMP_PHONE_FILENAME);
					Uri uri = Uri.fromFile(mTempFile);
					Bitmap bit = ImageUtil.getBitmapFromUri(this, uri);
					// Stored in the static `LoginUtil.userBit`, which is what the save button
					// later uploads.
					LoginUtil.userBit = ImageUtils.zoomBitmap(bit, 0.1F);

					img_user_info_user.setImageBitmap(LoginUtil.userBit);
					
					isUpdatePhoto = true;
				} catch (Exception e) {
					// If loading fails, the exception is only printed and `isUpdatePhoto` keeps
					// its previous value.
					e.printStackTrace();
				}
				break;
			case PHOTO_REQUEST_GALLERY:
				L.d("11", "onActivityResult... PHOTO_REQUEST_GALLERY..." + data.getData());
				try {
					Uri uri = data.getData();

					ImageUtils.getImageAbsolutePath(this, uri);
					Bitmap bit = ImageUtil.getBitmapFromUri(this, uri);
					LoginUtil.userBit = ImageUtils.zoomBitmap(bit, 0.1F);

					img_user_info_user.setImageBitmap(LoginUtil.userBit);
					isUpdatePhoto = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NICKNAME_REQUEST:
				// Reads the key "userName" and the "type" returned by the edit screen; any type
				// other than 1 or 2 is written to the address.
				Bundle bundle = data.getExtras();
				String username = bundle.getString("userName");
				int type = bundle.getInt("type");
				if (type == 1) {
					shopBean.setUsername(username);
				}else if (type == 2) {
					shopBean.setAd(username);
				} else {
					shopBean.setAddr(username);
				}
				setView();
			break;
			default:
				break;
			}
		}
	}
	
	// 图片上传
	public void uploadFilfe(Bitmap bitmap) {
		// A null bitmap sends nothing, and then `updateUserInfo` is not called on the photo path
		// either.
		if (bitmap != null) {
			AsyncHttpClient client = new AsyncHttpClient();
			try {
				RequestParams params = new RequestParams();
				// The image is sent as part "files" with file name "img" and type image/jpeg.
				params.put("files", ImageUtils.BitmapToInputStream(bitmap), "img", "image/jpeg");
				postImage(client, params);
			} catch (Exception e) {
			}
		}
	}
	private void postImage(AsyncHttpClient client, RequestParams params) throws Exception {
		client.post("https://www.shop-upload.example/app/upload..htm", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body must be JSON with "flag" 1 and a "data" string that itself holds JSON
				// with a "urls" array. Each URL sends its own update, so two URLs mean two
				// `updateUserInfo` calls.
				String str = new String(responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					int flag = jsonObject.getInt("flag");
					if (flag == 1) {
						JSONObject obj = new JSONObject(jsonObject.getString("data"));
						JSONArray array = obj.getJSONArray("urls");
						for (int i = 0; i < array.length(); i++) {
							String urls = array.getString(i);
							updateUserInfo(urls);
						}
					}
				} catch (Exception e1) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}

		});
	}
	
	
	@Override
	public void onSuccessResponse(Object response, String url,
			Map<String, Object> paramMap) {
		// `URLUPDATEINFO` responses are handled below; any other URL, including `submitSuPP`'s, is
		// not acted on.
		String dataStr = response.toString();
		// Only responses whose url contains the update URL are handled here. Any non-empty body
		// counts as success and triggers submitSuPP.
		if (url.contains(LoginUtil.URLUPDATEINFO)) {
			if (!StringUtils.isEmpty(dataStr)) {
				Toaster.show(this, "修改成功", Toast.LENGTH_SHORT);
				submitSuPP();
			}
		} 
		
	}

	@Override
	public void onFailResponse(Object response, String url,
			Map<String, Object> paramMap) {
		
	}

	@Override
	public boolean onRequestLogin(Object json, String url,
			Map<String, Object> paramMap) {
		return false;
	}
}
