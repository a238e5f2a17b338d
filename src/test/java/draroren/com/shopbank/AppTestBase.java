package draroren.com.shopbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bumptech.glide.GlideReset;

import draroren.com.shopbank.data.UserInfoBean;
import draroren.com.shopbank.util.LoginUtil;
import draroren.com.shopbank.volley.RequestQueueMgr;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in server with the data file's state, resets what outlives a test in one run
 * (Glide, Volley's queue) and waits for answers that arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startServer() throws Exception {
        ShopServer.start();
    }

    @After
    public void resetStatics() throws Exception {
        Field instance = RequestQueueMgr.class.getDeclaredField("mInstance");
        Field queue = RequestQueueMgr.class.getDeclaredField("mQueue");
        instance.setAccessible(true);
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            // A reply still on its way is not delivered to this test's screens in the next test.
            ((RequestQueue) queue.get(null)).cancelAll(request -> true);
            ((RequestQueue) queue.get(null)).stop();
        }
        // A layout pass still pending would run as the next test starts, and its adapters would
        // set Glide up with this test's Application.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GlideReset.tearDown();
        instance.set(null, null);
        queue.set(null, null);
    }

    /**
     * Runs the main looper, its clock going on with the wall's, until the condition holds, for at
     * most ten seconds.
     */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    protected static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void storeLogin(long uid) {
        UserInfoBean user = new UserInfoBean();
        user.setUid(uid);
        LoginUtil.login(RuntimeEnvironment.getApplication(), user);
    }

    /**
     * Waits for the activity to start another, and sets that one up from the same intent.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * The view of the activity's fragment of that class; the fragments share view ids.
     */
    protected static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not added");
    }
}
