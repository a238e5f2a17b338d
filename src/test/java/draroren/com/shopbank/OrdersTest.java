/*
 * Tests Main's orders, bill and shop tabs, and the OrderRecord and Bill screens, against
 * ShopServer's starting data for supplier 1. The first page shows twenty orders, newest first. The
 * helpers reach into the pull-to-refresh list for the app's adapter and build rows to read their
 * text. letPollsRun lets the app's repeated loads of page 1 settle before ShopServer.recordPayment
 * adds an order. That order must then be spoken and shown in front, or notified when Main is
 * paused, and counted in the bill totals.
 */
package draroren.com.shopbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import draroren.com.shopbank.Fragment.BillFragment;
import draroren.com.shopbank.Fragment.BusinessFragment;
import draroren.com.shopbank.Fragment.UserFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import shopserver.ShopServer;

public class OrdersTest extends AppTestBase {

    private static PullToRefreshListView list(View screen) {
        return screen.findViewById(R.id.refresh_lv_order_record);
    }

    private static OrderRetrunAdapter adapter(View screen) {
        ListAdapter adapter = list(screen).getRefreshableView().getAdapter();
        // The refreshable list wraps the app's adapter in a HeaderViewListAdapter, and this
        // unwraps it.
        return (OrderRetrunAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    private static String rowText(View screen, int position, int id) {
        ListView listView = list(screen).getRefreshableView();
        // Builds a fresh row from the adapter rather than reading an on-screen child, so any
        // position can be read even when it is not laid out.
        View row = adapter(screen).getView(position, null, listView);
        return text(row, id);
    }

    private static ActivityController<Main> mainWithOrders() throws Exception {
        storeLogin(1);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        View orders = fragmentView(controller.get(), BusinessFragment.class);
        // Twenty rows is a full first page, so the first load has been answered.
        idleUntil(() -> adapter(orders).getCount() == 20);
        return controller;
    }

    /**
     * Lets six seconds of polls go by, each with time to be answered: the newest order on the
     * server is then the baseline.
     */
    private static void letPollsRun() throws Exception {
        // A one-element array lets the lambda count its calls.
        int[] steps = {0};
        idleUntil(() -> {
            Thread.sleep(40);
            // The condition is called 61 times and the loop idles 100ms after each of the first
            // 60, so the looper moves six seconds on, while each 40ms sleep gives the server real
            // time to answer.
            return ++steps[0] > 60;
        });
    }

    /**
     * The three arrays line up by tab index: 0 BusinessFragment, 1 BillFragment, 2 UserFragment.
     */
    private static final int[] TABS = {R.id.lil_tab_business, R.id.lil_tab_nowbusiness, R.id.lil_tab_user};
    private static final int[] TAB_BUTTONS = {R.id.ibt_tab_business, R.id.ibt_tab_nowbusiness, R.id.ibt_tab_user};
    private static final Class<?>[] TAB_FRAGMENTS = {BusinessFragment.class, BillFragment.class, UserFragment.class};

    /** Only the tab's own button is selected and only its fragment shown; returns the tab fragments. */
    private static List<Fragment> assertTabShown(Main main, int tab) {
        // Called for its idle, which runs pending fragment work; it also fails if BusinessFragment
        // was never added.
        fragmentView(main, BusinessFragment.class);
        List<Fragment> tabFragments = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            for (int i = 0; i < 3; i++) {
                if (TAB_FRAGMENTS[i].isInstance(fragment)) {
                    // Each tab fragment found must be hidden unless it belongs to the tab shown;
                    // every copy is collected, so a duplicate would show in the size checks.
                    assertEquals(i == tab, !fragment.isHidden());
                    tabFragments.add(fragment);
                }
            }
        }
        for (int i = 0; i < 3; i++) {
            assertEquals(i == tab, main.findViewById(TAB_BUTTONS[i]).isSelected());
        }
        return tabFragments;
    }

    @Test
    public void tabsShowOneFragmentAndKeepEach() throws Exception {
        storeLogin(1);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // Tab 0 is shown at start, and its fragment is kept to check that it is never replaced.
        Fragment orders = assertTabShown(main, 0).get(0);

        for (int tab : new int[]{1, 2, 0}) {
            main.findViewById(TABS[tab]).performClick();
            assertTabShown(main, tab);
        }
        // After each tab has been visited there are still three tab fragments, and the first is
        // the same object, so tabs are reused rather than added again.
        assertEquals(3, assertTabShown(main, 0).size());
        assertSame(orders, assertTabShown(main, 0).get(0));

        // Recreated on the shop tab, as on rotation: the restored tabs are hidden, none is added twice.
        synchronized (ShopServer.class) {
            main.findViewById(TABS[2]).performClick();
            controller.recreate();
        }
        // Although it was recreated on the shop tab, the restored Main shows tab 0, with three tab
        // fragments in all.
        assertEquals(3, assertTabShown(controller.get(), 0).size());
        View shop = fragmentView(controller.get(), UserFragment.class);
        // The restored shop fragment still loads its shop name.
        idleUntil(() -> text(shop, R.id.tv_shop_detail_name).length() > 0);
    }

    @Test
    public void ordersShowPageOneNewestFirstAndPullUpAppendsPageTwo() throws Exception {
        Main main = mainWithOrders().get();
        View orders = fragmentView(main, BusinessFragment.class);
        // Row 0 is the newest order, 1025, and row 19 is 1006, so page 1 runs from 1025 down to
        // 1006.
        assertEquals("韩梅", rowText(orders, 0, R.id.tv_order_record_shop_name));
        assertEquals("订单号:1025", rowText(orders, 0, R.id.tv_order_record_id));
        assertEquals("金额:¥101.3", rowText(orders, 0, R.id.tv_order_record_price));
        // Only the yyyy.MM.dd HH:mm:ss form is checked, since the value depends on the phone's
        // time zone.
        assertTrue(rowText(orders, 0, R.id.tv_order_record_shop_time)
                .matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("订单号:1006", rowText(orders, 19, R.id.tv_order_record_id));

        // The library keeps the listener private, so reflection calls the pull-up handler directly
        // instead of faking a drag.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list(orders))).onPullUpToRefresh(list(orders));

        // Page 2 adds the last five orders, down to 1001, for 25 rows.
        idleUntil(() -> adapter(orders).getCount() == 25);
        assertEquals("订单号:1001", rowText(orders, 24, R.id.tv_order_record_id));
        // Polls of page 1 without a new order keep the appended page.
        letPollsRun();
        // Polls that still see 1025 as the newest order leave all 25 rows instead of cutting back
        // to page 1.
        assertEquals(25, adapter(orders).getCount());
    }

    @Test
    public void newOrderIsSpokenAndReplacesTheListWithoutNoticeInFront() throws Exception {
        Main main = mainWithOrders().get();
        View orders = fragmentView(main, BusinessFragment.class);
        letPollsRun();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Once the polls have settled nothing has been spoken, so the starting orders are not
        // announced.
        assertTrue(tts.getSpokenTextList().isEmpty());

        // Adds a new order for supplier 1 with a payer and an amount; a later poll finds it.
        ShopServer.recordPayment(1, "顾客甲", 18.8);

        idleUntil(() -> "顾客甲".equals(rowText(orders, 0, R.id.tv_order_record_shop_name)));
        // The payment sentence is spoken twice within a single utterance, and only one utterance
        // is made.
        assertEquals("顾客甲支付了18.8元。顾客甲支付了18.8元。", tts.getLastSpokenText());
        assertEquals(1, tts.getSpokenTextList().size());
        // The new page 1 replaces the list, so it stays at 20 rows, and with Main in front no
        // notification is posted.
        assertEquals(20, adapter(orders).getCount());
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void newOrderIsNotifiedWhenTheScreenIsNotInFront() throws Exception {
        ActivityController<Main> controller = mainWithOrders();
        letPollsRun();
        // Pausing Main takes it out of front, so the same kind of new order leads to a
        // notification instead.
        controller.pause();

        ShopServer.recordPayment(1, "顾客乙", 6.5);

        NotificationManager manager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The title and text are read from the notification's extras; the text names the payer and
        // the amount.
        assertEquals("收款了!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("顾客乙支付了6.5元.", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void orderRecordScreenLoadsPageOne() throws Exception {
        storeLogin(1);
        // OrderRecord loads the same first page on its own screen, and its views are found through
        // the decor view.
        OrderRecord record = Robolectric.buildActivity(OrderRecord.class).setup().get();
        View screen = record.getWindow().getDecorView();

        idleUntil(() -> adapter(screen).getCount() == 20);
        assertEquals("订单号:1025", rowText(screen, 0, R.id.tv_order_record_id));
    }

    private static double number(View screen, int id) {
        String text = text(screen, id);
        // Parses what follows the first colon: a label ending ":20" gives 20.0.
        return Double.parseDouble(text.substring(text.indexOf(':') + 1));
    }

    @Test
    public void billTabShowsTheServersTotalsAndCountsAPayment() throws Exception {
        ActivityController<Main> controller = mainWithOrders();
        controller.get().findViewById(R.id.lil_tab_nowbusiness).performClick();
        View bill = fragmentView(controller.get(), BillFragment.class);
        idleUntil(() -> text(bill, R.id.tv_all_order).length() > 0);
        assertEquals("订单数:20", text(bill, R.id.tv_all_order));
        // The bill tab shows the server's starting totals for supplier 1: 20 orders and 5 unpaid.
        assertEquals("未支付订单数:5", text(bill, R.id.tv_all_no_order));
        int[] grow = {R.id.tv_all_withdrawals, R.id.tv_mouth_withdrawals, R.id.tv_week_withdrawals,
                R.id.tv_day_withdrawals, R.id.tv_all_order, R.id.tv_mouth_order, R.id.tv_week_order,
                R.id.tv_day_order, R.id.tv_yesday_withdrawals, R.id.tv_yesday_order};
        // Each figure is read before the payment, so only its change is checked.
        double[] before = new double[grow.length];
        for (int i = 0; i < grow.length; i++) {
            before[i] = number(bill, grow[i]);
        }

        ShopServer.recordPayment(1, "顾客丙", 10.25);
        // Pausing and resuming makes the bill tab load its totals again.
        controller.pause().resume();

        idleUntil(() -> number(bill, R.id.tv_all_order) == before[4] + 1);
        for (int i = 0; i < grow.length; i++) {
            // Indices 0 to 3 are sums and grow by 10.25, indices 4 to 7 are counts and grow by 1,
            // and the two yesterday figures at 8 and 9 stay the same.
            double expected = i >= 8 ? 0 : i < 4 ? 10.25 : 1;
            assertEquals(text(bill, grow[i]), before[i] + expected, number(bill, grow[i]), 0.001);
        }
    }

    @Test
    public void billScreenOpensFromOrdersAndLeadsToShopDetail() throws Exception {
        Main main = mainWithOrders().get();
        // The orders tab's btn_setting opens Bill, and Bill's own btn_setting opens ShopDetail
        // without finishing Bill.
        fragmentView(main, BusinessFragment.class).findViewById(R.id.btn_setting).performClick();
        Bill bill = next(main, Bill.class);

        idleUntil(() -> text(bill.getWindow().getDecorView(), R.id.tv_all_order).equals("订单数:20"));
        bill.findViewById(R.id.btn_setting).performClick();
        next(bill, ShopDetail.class);
        assertFalse(bill.isFinishing());
    }
}
