package draroren.com.shopbank;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.bumptech.glide.GlideReset;

import draroren.com.shopbank.volley.RequestQueueMgr;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        GlideReset.tearDown();
        Field instance = RequestQueueMgr.class.getDeclaredField("mInstance");
        Field queue = RequestQueueMgr.class.getDeclaredField("mQueue");
        instance.setAccessible(true);
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
        }
        instance.set(null, null);
        queue.set(null, null);
    }

    /**
     * Idles the main looper until the condition holds, for at most ten seconds.
     */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
