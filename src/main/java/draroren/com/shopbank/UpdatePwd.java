/*
 * Changes the logged-in user's password. Both fields are trimmed and must be non-empty. The old
 * and new passwords and the user's uid are then posted to LoginUtil.UPDATEPWD while a loading
 * popup is shown. The reply comes back through the HttpInterface callbacks, which dismiss the
 * popup; success also shows a toast and closes the screen.
 */
package draroren.com.shopbank;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.Request;

import draroren.com.shopbank.myview.LoadingUpView;
import draroren.com.shopbank.util.LoginUtil;
import draroren.com.shopbank.util.StringUtil;
import draroren.com.shopbank.util.Toaster;
import draroren.com.shopbank.volley.BaseRequest;
import draroren.com.shopbank.volley.HttpInterface;

import java.util.HashMap;
import java.util.Map;

public class UpdatePwd extends Activity implements View.OnClickListener,HttpInterface {
	private EditText edt_login_pwd, edt_login_new_pwd;
	private ImageButton btn_back;
	private Button btn_register;
	protected BaseRequest baseRequest;
	LoadingUpView loadingUpView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseRequest  = new BaseRequest(this, this);
		loadingUpView = new LoadingUpView(this, true);
		setContentView(R.layout.update_pwd);
		findByAllID();
		setLisnters();

	}

	private void findByAllID() {

		edt_login_pwd = (EditText) findViewById(R.id.edt_login_pwd);
		edt_login_new_pwd = (EditText) findViewById(R.id.edt_login_new_pwd);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_register = (Button) findViewById(R.id.btn_register);
	}

	private void setLisnters() {
		btn_register.setOnClickListener(this);
		btn_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every click, including back, but only the confirm branch uses
		// them.
		String pwd = edt_login_pwd.getText().toString().trim();
		String newPwd = edt_login_new_pwd.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_register:

			if (StringUtil.isNullorEmpty(pwd)) {
				Toaster.show(this, "请输入密码", Toast.LENGTH_SHORT);
				return;
			}

			if (StringUtil.isNullorEmpty(newPwd)) {
				Toaster.show(this, "请输入新密码", Toast.LENGTH_SHORT);
				return;
			}
			
			String url = LoginUtil.UPDATEPWD;
			Map<String,String> map = new HashMap<String, String>();
			map.put("pwd", pwd);
			map.put("newPwd", newPwd);
			// Needs a logged-in user, since the uid comes from the stored login info.
			map.put("uid", ""+LoginUtil.getUserInfo(this).getUid());
			loadingUpView.showPopup();
			baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccessResponse(Object object, String url,
			Map<String, Object> params) {
		// Any success reply for this URL counts as a changed password, because the response body
		// is not inspected.
		if (url.contains(LoginUtil.UPDATEPWD)) {
			Toaster.show(this, "修改成功", Toast.LENGTH_SHORT);
			finish();
		}
		// finish() only schedules closing, so this dismiss still runs after it, and the popup is
		// also closed for replies from other URLs.
		loadingUpView.dismiss();
	}

	@Override
	public void onFailResponse(Object object, String url,
			Map<String, Object> params) {
		loadingUpView.dismiss();
	}

	@Override
	public boolean onRequestLogin(Object object, String url,
			Map<String, Object> params) {
		return false;
	}

}
