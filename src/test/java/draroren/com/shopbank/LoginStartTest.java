/*
 * Checks where the app starts: Login stays up when no login is stored, and when one is stored it
 * starts Main and finishes itself.
 */
package draroren.com.shopbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import draroren.com.shopbank.base.ShopBankApplication;
import draroren.com.shopbank.data.UserInfoBean;
import draroren.com.shopbank.util.LoginUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginStartTest extends AppTestBase {

    @Test
    public void appStartsAtLogin() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();

        // Robolectric creates the app's Application, whose onCreate sets INSTANCE.
        assertSame(RuntimeEnvironment.getApplication(), ShopBankApplication.INSTANCE);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedLoginGoesStraightToMain() {
        UserInfoBean user = new UserInfoBean();
        // uid 7 is stored with no server call, and that alone is enough for Login to move on.
        user.setUid(7);
        LoginUtil.login(RuntimeEnvironment.getApplication(), user);

        Login login = Robolectric.buildActivity(Login.class).setup().get();

        // Returns the Intent that Login started while it was being set up.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
