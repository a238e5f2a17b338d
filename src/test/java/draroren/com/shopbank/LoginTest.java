/*
 * Tests the login form against ShopServer. A right password leads to Main with the user stored; a
 * wrong one shows the server's message and stores nothing; a blank account sends nothing; a
 * stopped server toasts the network error text. The login helper is package-visible so AccountTest
 * can log in a new account.
 */
package draroren.com.shopbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import draroren.com.shopbank.util.LoginUtil;
import draroren.com.shopbank.volley.RequestQueueMgr;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class LoginTest extends AppTestBase {

    Login login(String mobile, String pwd) {
        // Only fills the fields and taps; callers do their own waiting.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_login_pwd)).setText(pwd);
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    @Test
    public void serverSupplierLogsInToMain() throws Exception {
        Login login = login("13800000001", "123456");

        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, LoginUtil.getUserInfo(login).getUid());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        Login login = login("13800000001", "wrong");

        idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(LoginUtil.getUserInfo(login));
    }

    @Test
    public void emptyAccountSendsNothing() throws Exception {
        // Spaces alone count as an empty account.
        login("  ", "123456");

        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        // mInstance staying null shows that no request queue was made, so nothing was sent.
        Field queue = RequestQueueMgr.class.getDeclaredField("mInstance");
        queue.setAccessible(true);
        assertNull(queue.get(null));
    }

    @Test
    public void networkFailureToastsTheMessageNotItsId() throws Exception {
        ShopServer.stop();
        Login login = login("13800000001", "123456");

        String netError = login.getString(R.string.net_error);
        // Two toasts are expected before the last one is read, and the last must be the net_error
        // text, not its resource id.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(netError, ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
