/*
 * Drives sign-up, password reset, password change and log-out through Robolectric against
 * ShopServer, checking both the screens and the server's stored suppliers. The helpers open
 * Register from a link on Login, fill its form with the code the server recorded for the mobile,
 * and reach UpdatePwd through the shop tab of Main and MyUserInfo. Each test relies on AppTestBase
 * to start the server and to wait on the main looper for replies.
 */
package draroren.com.shopbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import draroren.com.shopbank.Fragment.BillFragment;
import draroren.com.shopbank.Fragment.UserFragment;
import draroren.com.shopbank.util.LoginUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class AccountTest extends AppTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * entry picks the link: tv_register opens sign-up and tv_find_pwd opens the reset form, both
     * in Register.
     */
    private static Register openRegister(int entry) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(entry).performClick();
        return next(login, Register.class);
    }

    /** Sends for a code and fills in what the server's SMS stand-in sent. */
    private static void fillForm(Register register, String mobile, String pwd) throws Exception {
        type(register, R.id.edt_login_name, mobile);
        register.findViewById(R.id.btn_register_verify_resend).performClick();
        // Runs what the click posted on the main looper before polling the server.
        shadowOf(Looper.getMainLooper()).idle();
        // The code is read back from the server rather than typed, since it only exists once the
        // server has made it.
        idleUntil(() -> ShopServer.lastCode(mobile) != null);
        type(register, R.id.edt_register_verify_verification_code, ShopServer.lastCode(mobile));
        type(register, R.id.edt_login_pwd, pwd);
    }

    private static UpdatePwd openUpdatePwd() throws Exception {
        // Stores uid 1, so Main opens logged in as the supplier whose mobile the password tests
        // check afterwards.
        storeLogin(1);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.lil_tab_user).performClick();
        TextView name = fragmentView(main, UserFragment.class).findViewById(R.id.tv_shop_detail_name);
        // Waits until the shop info reply has filled the tab before going on to MyUserInfo.
        idleUntil(() -> "鲜果小铺".equals(name.getText().toString()));
        fragmentView(main, UserFragment.class).findViewById(R.id.btn_share).performClick();
        MyUserInfo info = next(main, MyUserInfo.class);
        info.findViewById(R.id.lil_updatepwd).performClick();
        return next(info, UpdatePwd.class);
    }

    @Test
    public void registerCreatesASupplierThatCanLogIn() throws Exception {
        Register register = openRegister(R.id.tv_register);
        fillForm(register, "13900000009", "secret");
        Button send = register.findViewById(R.id.btn_register_verify_resend);
        // Once a code is sent, the send button is disabled and shows a countdown in seconds.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒"));

        register.findViewById(R.id.tv_register).performClick();

        // Waits for the supplier to exist and for its submitted flag, so the checks below see a
        // finished sign-up.
        idleUntil(() -> ShopServer.supplierByMobile("13900000009") != null
                && ShopServer.supplierByMobile("13900000009").getBooleanValue("submitted"));
        assertTrue(register.isFinishing());
        // The server gives the new supplier uid 3, and the same uid must come back when it logs in
        // below.
        assertEquals(3, ShopServer.supplierByMobile("13900000009").getLongValue("uid"));
        // Reuses LoginTest's helper, which only builds a Login, fills it and taps; the wait
        // follows here.
        Login login = new LoginTest().login("13900000009", "secret");
        idleUntil(() -> LoginUtil.getUserInfo(login) != null);
        assertEquals(3, LoginUtil.getUserInfo(login).getUid());
    }

    @Test
    public void registerRefusesMissingFieldsAndAWrongCode() throws Exception {
        Register register = openRegister(R.id.tv_register);
        register.findViewById(R.id.btn_register_verify_resend).performClick();
        // The code button checks the mobile first; the submit then checks account, password and
        // code in that order, each with its own toast.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.tv_register).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edt_login_name, "13900000009");
        register.findViewById(R.id.tv_register).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edt_login_pwd, "secret");
        register.findViewById(R.id.tv_register).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // No code has been asked for, so the server holds none for this mobile.
        assertNull(ShopServer.lastCode("13900000009"));

        // With no code issued, the server refuses the typed code and creates no supplier.
        type(register, R.id.edt_register_verify_verification_code, "000000x");
        register.findViewById(R.id.tv_register).performClick();

        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertNull(ShopServer.supplierByMobile("13900000009"));
    }

    @Test
    public void forgottenPasswordIsResetFromLogin() throws Exception {
        Register reset = openRegister(R.id.tv_find_pwd);
        // Opened from the reset link, the same Register screen shows reset wording in its title
        // and its button.
        assertEquals("找回密码", ((TextView) reset.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("找回密码", ((TextView) reset.findViewById(R.id.tv_register)).getText().toString());
        // 13800000001 is a supplier the server already has, so the reset overwrites its password.
        fillForm(reset, "13800000001", "newpass");

        reset.findViewById(R.id.tv_register).performClick();

        idleUntil(() -> "改密成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reset.isFinishing());
        // The server's record holds the new password exactly as it was typed.
        assertEquals("newpass", ShopServer.supplierByMobile("13800000001").getString("password"));
    }

    @Test
    public void passwordIsChangedFromTheShopTab() throws Exception {
        UpdatePwd update = openUpdatePwd();
        // 123456 is the current password of this supplier, as the next test also checks on the
        // server.
        type(update, R.id.edt_login_pwd, "123456");
        type(update, R.id.edt_login_new_pwd, "abcdef");

        update.findViewById(R.id.btn_register).performClick();

        idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(update.isFinishing());
        assertEquals("abcdef", ShopServer.supplierByMobile("13800000001").getString("password"));
    }

    @Test
    public void wrongOldPasswordIsRefusedAndARetryLoadsUntilAnswered() throws Exception {
        UpdatePwd update = openUpdatePwd();
        // Else the loading spinner's frames move the clock on by a second at each idle.
        ShadowChoreographer.setPaused(true);
        type(update, R.id.edt_login_pwd, "000000");
        type(update, R.id.edt_login_new_pwd, "abcdef");

        update.findViewById(R.id.btn_register).performClick();

        idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());
        // A refused change leaves the old password on the server.
        assertEquals("123456", ShopServer.supplierByMobile("13800000001").getString("password"));

        // Retried at once; the server holds its answer for a second, past the refusal's dismiss.
        type(update, R.id.edt_login_pwd, "123456");
        // After a full second of looper time, the retry's loading view must still be up: a dismiss
        // left over from the refusal must not close it.
        synchronized (ShopServer.class) {
            update.findViewById(R.id.btn_register).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(update.loadingUpView.isShowing());
        }
        // Once the block ends, the retry is answered and succeeds with the right old password.
        idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logOutFromTheShopTabClosesTheApp() throws Exception {
        // A stored login lets Main open without going to Login.
        storeLogin(1);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.lil_tab_user).performClick();

        // On the shop tab this button logs out: the stored user is cleared and Main finishes.
        fragmentView(main, UserFragment.class).findViewById(R.id.lil_shop_detail_buy).performClick();

        assertNull(LoginUtil.getUserInfo(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void logOutFromShopDetailReturnsToLoginAlone() throws Exception {
        storeLogin(1);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.lil_tab_nowbusiness).performClick();
        fragmentView(main, BillFragment.class).findViewById(R.id.btn_setting).performClick();
        ShopDetail detail = next(main, ShopDetail.class);

        // From ShopDetail the same log-out also finishes Main, and then opens a Login that itself
        // starts nothing further.
        detail.findViewById(R.id.lil_shop_detail_buy).performClick();

        assertNull(LoginUtil.getUserInfo(main));
        assertTrue(main.isFinishing());
        Login login = next(detail, Login.class);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void requestWithoutUidOpensLogin() throws Exception {
        // A stored uid of 0 still opens Bill, but Bill's request without a uid leads to Login.
        storeLogin(0);
        Bill bill = Robolectric.buildActivity(Bill.class).setup().get();

        next(bill, Login.class);
    }

    @Test
    public void networkFailureToastsAndDismissesTheLoadingView() throws Exception {
        // With the server stopped, the request fails at the network level.
        ShopServer.stop();
        Register register = openRegister(R.id.tv_register);
        type(register, R.id.edt_login_name, "13900000009");
        type(register, R.id.edt_login_pwd, "secret");
        type(register, R.id.edt_register_verify_verification_code, "123456");

        register.findViewById(R.id.tv_register).performClick();
        // The loading view is up right after the tap, before any answer.
        assertTrue(register.loadingUpView.isShowing());

        idleUntil(() -> !register.loadingUpView.isShowing());
        // The failure dismisses the loading view and toasts the net_error text.
        assertEquals(register.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }
}
