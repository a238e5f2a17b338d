/*
 * Signs a user in with a mobile number and password. If LoginUtil already reports a logged-in user
 * when the screen is created, it goes straight to Main and finishes. Otherwise the login button
 * checks that both fields are non-empty and posts them to the login endpoint through BaseRequest.
 * A successful reply is parsed into UserObjectBean, stored via LoginUtil.login, and the user is
 * sent to Main. Failures are shown as a toast. The register and find-password buttons both open
 * Register, and an extra tells it which mode to use.
 */
package draroren.com.shopbank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.devsmart.android.StringUtils;

import draroren.com.shopbank.base.ShopBankApplication;
import draroren.com.shopbank.data.UserObjectBean;
import draroren.com.shopbank.util.LoginUtil;
import draroren.com.shopbank.util.StringUtil;
import draroren.com.shopbank.util.Toaster;
import draroren.com.shopbank.volley.BaseRequest;
import draroren.com.shopbank.volley.HttpInterface;

import java.util.HashMap;
import java.util.Map;

public class Login extends Activity implements View.OnClickListener, HttpInterface {
    protected BaseRequest baseRequest;

    private EditText edt_login_name;
    private EditText edt_login_pwd;
    private TextView tv_login;
    private TextView tv_register;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ShopBankApplication.INSTANCE.addActivity(Login.this);
        setContentView(R.layout.login);
        baseRequest = new BaseRequest(this, this);
        findByAllID();
        setLisnters();

        // Checked after the views and listeners are set up, so a user already logged in never sees
        // the form: the activity starts Main and finishes immediately.
        boolean isLogin = LoginUtil.isCheckLogining(this);

        if (isLogin)
        {

            Intent intent = new Intent(this, Main.class);
            startActivity(intent);
            finish();
        }

    }


    private void findByAllID() {
        edt_login_name = (EditText) findViewById(R.id.edt_login_name);
        edt_login_pwd = (EditText) findViewById(R.id.edt_login_pwd);

        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_register = (TextView) findViewById(R.id.tv_register);

    }

    private void setLisnters() {

        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        findViewById(R.id.tv_find_pwd).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.btn_back:
                finish();
                break;


            case R.id.tv_login:
                // If a session already exists when the button is pressed, the user goes to
                // ShopDetail instead of Main, and no request is sent.
                if (LoginUtil.isCheckLogining(Login.this)) {
                    Intent intent = new Intent(Login.this, ShopDetail.class);
                    startActivity(intent);
                    finish();
                } else {

                    String mobiel = edt_login_name.getText().toString().trim();
                    String pwd = edt_login_pwd.getText().toString().trim();
                    // Both inputs are trimmed first, so whitespace-only input counts as empty;
                    // each empty field shows its own prompt and returns before any request is
                    // built.
                    if (StringUtils.isEmptyString(mobiel)) {
                        Toaster.show(this, "请输入账号", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (StringUtils.isEmptyString(pwd)) {
                        Toaster.show(this, "请输入密码", Toast.LENGTH_SHORT);
                        return;
                    }

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("mobile",mobiel);
                    map.put("pwd",pwd);

                    // The reply comes back to onSuccessResponse or onFailResponse and is matched
                    // by the "app/suppLogin..htm" part of the URL.
                    baseRequest.onRunHttp(Request.Method.POST,LoginUtil.BASEURL+"app/suppLogin..htm", true, map, null);

                    // hide the soft keyboard once the login request is sent
                    View decorView = getWindow().peekDecorView();
                    if (v != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                    }
                }

                break;
            case R.id.tv_register:

                Intent intent1 = new Intent(this, Register.class);
                startActivity(intent1);

                break;
            case R.id.tv_find_pwd:
                // Opens the same Register screen as the register button, but with
                // REGISTERORFINDPWD set to 2; the register button sends no such extra.
                startActivity(new Intent(this, Register.class).putExtra(Register.REGISTERORFINDPWD, 2));
                break;

            default:
                break;
        }

    }


    @Override
    public void onSuccessResponse(Object res, String url,
                                  Map<String, Object> callBackMap) {
        String dataStr = res.toString();
        if (url.contains("app/suppLogin..htm")) {

            // An empty or null body is ignored, so the user stays on the login screen.
            if (!StringUtil.isNullorEmpty(dataStr)) {
                UserObjectBean userObjectBean = JSON.parseObject(dataStr,
                        UserObjectBean.class);

                if (userObjectBean != null) {

                    // Stores the user info returned by the server before leaving, so the
                    // isCheckLogining checks in onCreate and onClick can later find the session.
                    LoginUtil.login(this, userObjectBean.getInfo());

                    Intent intent = new Intent(this, Main.class);
                    startActivity(intent);
                    // Finishing removes the login screen from the back stack, so back from Main
                    // does not return here.
                    finish();
                }
            }

        }
    }

    @Override
    public void onFailResponse(Object res, String url,
                               Map<String, Object> callBackMap) {
        // A network failure hands over the R.string id of its message as an Integer.
        String msg = res instanceof Integer ? getString((Integer) res) : res.toString();

            // Uses the long toast duration so the failure message stays on screen longer than the
            // short input prompts.
            Toaster.show(this, msg, Toast.LENGTH_LONG);


    }

    @Override
    public boolean onRequestLogin(Object res, String url,
                                  Map<String, Object> callBackMap) {
        return false;
    }


}
