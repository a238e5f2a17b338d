/*
 * Runs both sign-up and password reset on one screen, choosing the mode from the REGISTERORFINDPWD
 * intent extra: 1 for registration, any other value for reset. The resend button starts a
 * countdown on itself and requests a verification code; the submit view checks mobile, password
 * and code, then calls register or resetPwd, which show a loading popup. Replies arrive in
 * onSuccessResponse: after registration the returned uid is posted through submitSuPP, after a
 * reset a toast is shown, and both finish the activity.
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

import com.android.volley.Request;

import draroren.com.shopbank.myview.CountDownButtonHelper;
import draroren.com.shopbank.myview.LoadingUpView;
import draroren.com.shopbank.util.LoginUtil;
import draroren.com.shopbank.util.StringUtil;
import draroren.com.shopbank.util.Toaster;
import draroren.com.shopbank.volley.BaseRequest;
import draroren.com.shopbank.volley.HttpInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends Activity implements View.OnClickListener,
        HttpInterface {
    /**
     * Intent extra key holding the mode; it is read once in findByAllID.
     */
    public static final String REGISTERORFINDPWD = "register_or_findpwd";
    protected BaseRequest baseRequest;
    private ImageButton btn_back;
    private EditText edt_login_name, edt_login_pwd, edt_register_verify_verification_code;

    Button btn_register_verify_resend;
    private TextView tv_register;
    LoadingUpView loadingUpView;
    // 从那个页面进入 1 注册  2找回密码
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // Shown by register and resetPwd and dismissed by either response callback.
        loadingUpView = new LoadingUpView(this, true);
        baseRequest = new BaseRequest(Register.this, Register.this);
        findByAllID();
        setLisnters();
    }

    private void findByAllID() {
        edt_login_name = (EditText) findViewById(R.id.edt_login_name);
        edt_login_pwd = (EditText) findViewById(R.id.edt_login_pwd);
        edt_register_verify_verification_code = (EditText) findViewById(R.id.edt_register_verify_verification_code);
        btn_register_verify_resend = (Button) findViewById(R.id.btn_register_verify_resend);
        tv_register = (TextView) findViewById(R.id.tv_register);
        btn_back = (ImageButton) findViewById(R.id.btn_back);

        // A missing extra falls back to registration.
        type = getIntent().getIntExtra(REGISTERORFINDPWD, 1);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (type == 1) {
            tv_register.setText(getResources().getString(R.string.register));
            tvTitle.setText(getResources().getString(R.string.register));
        } else {
            tv_register
                    .setText(getResources().getString(R.string.find_pwd));
            tvTitle.setText(getResources().getString(R.string.find_pwd));
            // In reset mode the password field carries the new password, so only its hint changes.
            edt_login_pwd.setHint("请输入新密码");
        }
    }

    private void setLisnters() {
        btn_register_verify_resend.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    // 获取验证码
    private void verifycode(String codeType, String mobile) {
        // Unlike register and resetPwd, this shows no loading popup.
        String url = LoginUtil.URLGETVERIFYCODE;
        Map<String, String> map = new HashMap<String, String>();
        map.put("codeType", codeType);
        map.put("mobile", mobile);
        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);

    }


    // 注册
    private void register(String code, String mobile, String pwd) {
        String url = LoginUtil.URLREGISTER;
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", code);
        map.put("mobile", mobile);
        map.put("pwd", pwd);
        loadingUpView.showPopup();
        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
    }

    // 找回密码
    private void resetPwd(String code, String mobile, String newPWD) {
        String url = LoginUtil.URLRESETPWD;
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", code);
        map.put("mobile", mobile);
        map.put("newPwd", newPWD);
        loadingUpView.showPopup();
        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
    }

    @Override
    public void onClick(View v) {
        // All three fields are read on every click, the back button included.
        String mobiel = edt_login_name.getText().toString().trim();
        String pwd = edt_login_pwd.getText().toString().trim();
        String code = edt_register_verify_verification_code.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_register:
                // Checks run in order mobile, password, code; only the first missing one is
                // reported.
                if (StringUtil.isNullorEmpty(mobiel)) {
                    Toaster.show(this, "请输入账号", Toast.LENGTH_SHORT);
                } else if (StringUtil.isNullorEmpty(pwd)) {
                    Toaster.show(this, "请输入密码", Toast.LENGTH_SHORT);
                } else if (StringUtil.isNullorEmpty(code)) {
                    Toaster.show(this, "请输入验证码", Toast.LENGTH_SHORT);
                } else {
                    if (type == 1) {
                        register(code, mobiel, pwd);
                    } else {
                        resetPwd(code, mobiel, pwd);
                    }

                }
                break;
            case R.id.btn_register_verify_resend:
                if (StringUtil.isNullorEmpty(mobiel)) {
                    Toaster.show(this, "请输入手机号", Toast.LENGTH_SHORT);
                } else {
                    // A new helper is created on every tap with a non-empty number, and the code
                    // request is sent right after it starts.
                    CountDownButtonHelper helper = new CountDownButtonHelper(
                            btn_register_verify_resend, "发送验证码", 60, 1);
                    helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                        @Override
                        public void finish() {
                            Toast.makeText(Register.this, "倒计时结束", Toast.LENGTH_SHORT).show();
                        }
                    });
                    helper.start();
                    // The code type is the mode as text, so registration sends "1".
                    verifycode("" + type, mobiel);

                }
                break;

            default:
                break;
        }
    }

    /**
     * Follow-up request issued with the uid returned by a successful registration.
     */
    private void submitSuPP(String uid) {
        String url = LoginUtil.SUBMITSUPP;
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
    }

    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> map) {
        String dataStr = response.toString();
        if (url.contains(LoginUtil.URLREGISTER)) {
            if (!StringUtil.isNullorEmpty(dataStr)) {
                // finish() does not end this call, so the uid is still parsed and submitSuPP is
                // still sent.
                finish();
                try {
                    JSONObject jsonObject = new JSONObject(
                            dataStr);
                    // A reply without "uid" throws JSONException, which skips submitSuPP but still
                    // dismisses the popup below.
                    String uid = jsonObject.getString("uid");

                    submitSuPP(uid);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            loadingUpView.dismiss();
        } else if (url.contains(LoginUtil.URLRESETPWD)) {
            finish();
            Toaster.show(Register.this, "改密成功", Toast.LENGTH_SHORT);
            loadingUpView.dismiss();
        }

    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> map) {
        // Failures only hide the popup; the activity stays open with its input for another try.
        loadingUpView.dismiss();
    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> map) {
        return false;
    }

}
