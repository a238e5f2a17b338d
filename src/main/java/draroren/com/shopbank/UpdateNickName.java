/*
 * Edits one text value and hands it back to the caller. The launching intent must carry a
 * "username" string and an int "type": 1 means shop name, 2 means slogan, and anything else means
 * address. Confirming returns the trimmed text under "userName" together with the same type, via
 * RESULT_OK.
 */
package draroren.com.shopbank;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import draroren.com.shopbank.util.StringUtil;
import draroren.com.shopbank.util.Toaster;

public class UpdateNickName extends Activity implements View.OnClickListener {
	private EditText edt_nick_name;
	private ImageButton btn_back;
	private Button btn_register;
	private TextView tv_title;

	String userName = "";
	int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_nickname);
		findByAllID();
		setLisnters();

	}

	private void findByAllID() {
		edt_nick_name = (EditText) findViewById(R.id.edt_nick_name);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_register = (Button) findViewById(R.id.btn_register);
		tv_title = (TextView) findViewById(R.id.tv_title);

		Bundle bundle = getIntent().getExtras();
		// With no extras, or no "username" entry, the reads below fail, because userName.length()
		// needs a non-null string.
		userName = bundle.getString("username");
		type = bundle.getInt("type");
		if(type == 1){
			tv_title.setText("修改店名");
		}else if(type == 2){
			tv_title.setText("修改广告语");
		}else {
			tv_title.setText("修改地址");
		}
		edt_nick_name.setText(userName);
		// Puts the cursor after the prefilled text, e.g. "abc" gives position 3.
		edt_nick_name.setSelection(userName.length());
	}

	private void setLisnters() {
		btn_register.setOnClickListener(this);
		btn_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		userName = edt_nick_name.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_register:
			// Whitespace-only input trims to empty and is rejected; no result is set.
			if (StringUtil.isNullorEmpty(userName)) {
				Toaster.show(this, "请输入新的昵称", Toast.LENGTH_SHORT);
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("userName", userName);
			bundle.putInt("type", type);
			// Extras are added to the original launching intent, so the caller gets its own extras
			// back along with these.
			setResult(RESULT_OK, (getIntent().putExtras(bundle)));
			finish();
			break;

		default:
			break;
		}
	}

}
