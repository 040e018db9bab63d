/*
 * Tests the new orders screen of HomeActivity against the StandInServer backend, and holds static
 * helpers that OrdersPastTest and OrdersProcessingTest import. home() builds a logged-in
 * HomeActivity, open() switches section through the options menu, and row() and column() read
 * bound RecyclerView rows. reloadPending() starts a pull-to-refresh and returns once its
 * background task has finished but before its reply reaches the screen, so a test can tap a card
 * that is about to be rebound. noOrdersInStore() empties the StandInServer order list by
 * reflection; StandInServer.seed() puts it back, so tests change the data between reloads.
 */
package com.talmedex.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talmedex.restaurant.Model.NewOrderItemModel;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandInServer;

/** New orders: the cards, accept, decline (whole or partial), and the reloads. */
public class OrdersNewTest extends StandInTestBase {

    // ---- helpers shared by the orders tests ----

    static HomeActivity home() {
        // The session must exist before the activity is created, since setup() runs onCreate and
        // onResume, which load the first list.
        loggedIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return home;
    }

    static HomeActivity open(HomeActivity home, int menuId) {
        // Goes through onOptionsItemSelected with a fake menu item, so the section switches
        // exactly as a tap in the toolbar menu would.
        home.onOptionsItemSelected(new RoboMenuItem(menuId));
        settle();
        return home;
    }

    /** The laid-out view of row pos (scrolled into view). */
    static View row(RecyclerView rv, int pos) {
        // Scrolling first and then idling the main looper makes the RecyclerView lay out and bind
        // the row, so findViewHolderForAdapterPosition returns a holder even for rows past the
        // visible area.
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The text of view id in each row of the list. */
    static List<String> column(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // The adapter is checked on each pass, so a list that has no adapter yet gives an empty
        // result instead of throwing.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            out.add(text(row(rv, i), id));
        }
        return out;
    }

    static void pullToRefresh(Activity activity) throws Exception {
        reloadPending(activity);
        settle();
    }

    /** Pulls to refresh and waits until the reply is in, but not yet on screen. */
    static void reloadPending(Activity activity) throws Exception {
        // AsyncTask's shared pool is a ThreadPoolExecutor, so the completed task count taken
        // before the refresh can show when the refresh's background task has finished.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = pool.getCompletedTaskCount();
        // SwipeRefreshLayout keeps its listener in the private field mListener and offers no
        // getter, so reflection fetches it and onRefresh() is called directly, as a real pull
        // would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_container))).onRefresh();
        // Polls every 10 ms until the pool reports one more completed task. The main looper is not
        // idled here, so the result the task posts stays queued until the caller settles or idles
        // it.
        while (pool.getCompletedTaskCount() == done) {
            Thread.sleep(10);
        }
    }

    /** The stand-in's store loses all its orders (put back by StandInServer.seed()). */
    static void noOrdersInStore() throws Exception {
        // The field is static, which is why get(null) works without an instance. Clearing the list
        // in place keeps the same list object that StandInServer.seed() refills.
        Field orders = Class.forName("standin.Orders").getDeclaredField("orders");
        orders.setAccessible(true);
        ((List<?>) orders.get(null)).clear();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void grantPolicyAccess(Context context) {
        // Robolectric's NotificationManager shadow grants do-not-disturb policy access. The accept
        // and decline buttons check for this access, as the accept test shows.
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
    }

    /** Taps Decline on the first card and opens the reject dialog it asks for. */
    private static PartialRejectDialogActivity decline(HomeActivity home) {
        grantPolicyAccess(home);
        row(home.findViewById(R.id.rclr_neworder), 0).findViewById(R.id.btn_decline).performClick();
        // Decline starts PartialRejectDialogActivity for a result. The recorded request intent,
        // with its extras, is used to build the dialog that the test then drives.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        return Robolectric.buildActivity(PartialRejectDialogActivity.class, asked.intent).setup().get();
    }

    /** Submits the dialog and hands its result back to the new orders screen. */
    private static void submit(HomeActivity home, PartialRejectDialogActivity dialog) {
        dialog.findViewById(R.id.btn_submit).performClick();
        // The dialog must have set RESULT_OK. A failed validation would leave it open with no
        // result.
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The dialog's own launch intent is passed as the request, so Robolectric matches it to
        // the pending startActivityForResult and delivers the result to HomeActivity's
        // onActivityResult.
        shadowOf(home).receiveResult(dialog.getIntent(), Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        settle();
    }

    private static View itemRow(View card, int i) {
        return row(card.findViewById(R.id.rcly_items), i);
    }

    // ---- tests ----

    @Test
    public void newOrderCardsShowTheOrder() {
        // Checks how the first card is bound, field by field. Tax 54.85 is 5% of the 1097.00
        // subtotal, and the grand total is 1097.00 + 54.85 + 20.00 packaging = 1171.85.
        HomeActivity home = home();
        RecyclerView rv = home.findViewById(R.id.rclr_neworder);
        assertEquals(List.of("#1001", "#1002"), column(rv, R.id.txt_orderid));

        View card = row(rv, 0);
        assertEquals("7", text(card, R.id.txt_itemcount));
        assertEquals("\u20B91097.00", text(card, R.id.txt_sub_rate));
        assertEquals("\u20B9 54.85", text(card, R.id.txt_tax));
        assertEquals("\u20B9 20.00", text(card, R.id.textView_Package_Charge));
        assertEquals("\u20B91171.85", text(card, R.id.txt_grand));
        assertEquals("Less spicy, please", text(card, R.id.instructions_Textview));
        assertEquals(View.VISIBLE, card.findViewById(R.id.linearlayout_instructions).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_accept).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_decline).getVisibility());

        View pizza = itemRow(card, 0);
        assertEquals("x2", text(pizza, R.id.txt_count));
        assertEquals("\u20B9 498.0", text(pizza, R.id.txt_prize));
        // Topping groups and their choices are joined into one string. Each group title is on its
        // own line and each choice is indented with two tabs and a dash.
        assertEquals("Extra Toppings\n\t\t - Extra Cheese\n\t\t - Black Olives\nCrust\n\t\t - Cheese Burst",
                text(pizza, R.id.txt_toppingitems));
        assertEquals(View.VISIBLE, pizza.findViewById(R.id.linear_toppings).getVisibility());
        assertEquals("Thin crust, baked in a wood-fired oven", text(pizza, R.id.description_textView));
        View paneer = itemRow(card, 1);
        assertEquals("\u20B9 199.0", text(paneer, R.id.txt_specialprize));
        // An item with a special price shows it in txt_specialprize and strikes through the
        // regular price.
        assertTrue((((TextView) paneer.findViewById(R.id.txt_prize)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("(Free Butter Naan 1)", text(itemRow(card, 2), R.id.buyget_textView));

        // The second card has no packaging charge and no instructions, so both sections are hidden
        // rather than shown empty.
        View plain = row(rv, 1);
        assertEquals(View.GONE, plain.findViewById(R.id.relative_package_charge).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.linearlayout_instructions).getVisibility());
        assertEquals(View.GONE, itemRow(plain, 0).findViewById(R.id.txt_specialprize).getVisibility());
    }

    @Test
    public void acceptNeedsPolicyAccessThenMovesTheOrderToProcessing() {
        HomeActivity home = home();
        RecyclerView rv = home.findViewById(R.id.rclr_neworder);
        // Without policy access the first tap only opens the system settings screen for it, and
        // both orders stay listed.
        row(rv, 0).findViewById(R.id.btn_accept).performClick();
        settle();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals(List.of("#1001", "#1002"), column(rv, R.id.txt_orderid));

        grantPolicyAccess(home);
        row(rv, 0).findViewById(R.id.btn_accept).performClick();
        settle();
        assertEquals(List.of("#1002"), column(rv, R.id.txt_orderid));
        // A null latest toast shows that the accept produced no error message.
        assertNull(ShadowToast.getLatestToast());

        open(home, R.id.menu_processing_orders);
        // The processing section reuses the same RecyclerView id but binds order ids to
        // R.id.order_id, not txt_orderid.
        assertTrue(column(home.findViewById(R.id.rclr_neworder), R.id.order_id).contains("#1001"));
    }

    @Test
    public void wholeRejectShowsInPastOrdersAsRejected() {
        HomeActivity home = home();
        PartialRejectDialogActivity dialog = decline(home);
        ((CheckBox) dialog.findViewById(R.id.cb_allitems)).setChecked(true);
        submit(home, dialog);
        assertEquals(List.of("#1002"), column(home.findViewById(R.id.rclr_neworder), R.id.txt_orderid));

        open(home, R.id.menu_past_orders);
        RecyclerView past = home.findViewById(R.id.rclr_neworder);
        // The rejected order heads the past list, so it is listed first there.
        assertEquals("#1001", text(row(past, 0), R.id.order_id));
        assertEquals("Rejected", text(row(past, 0), R.id.delivery_status_TextView));
    }

    @Test
    public void partialRejectTakesOutTheChosenItems() {
        HomeActivity home = home();
        PartialRejectDialogActivity dialog = decline(home);
        RecyclerView items = dialog.findViewById(R.id.recycleview);
        ((CheckBox) row(items, 1).findViewById(R.id.cb_item)).setChecked(true);
        View naan = row(items, 2);
        ((CheckBox) naan.findViewById(R.id.cb_item)).setChecked(true);
        ((EditText) naan.findViewById(R.id.et_quantity)).setText("3");
        submit(home, dialog);

        RecyclerView rv = home.findViewById(R.id.rclr_neworder);
        // A partial rejection keeps the order among the new orders, with fewer items.
        assertEquals(List.of("#1001", "#1002"), column(rv, R.id.txt_orderid));
        View card = row(rv, 0);
        assertEquals(List.of("Farmhouse Pizza", "Butter Naan"), column(card.findViewById(R.id.rcly_items), R.id.txt_items));
        assertEquals("x1", text(itemRow(card, 1), R.id.txt_count));
        assertEquals("3", text(card, R.id.txt_itemcount));
        // The subtotal drops from 1097.00 to 793.00, and the tax follows it at 5%: 793.00 × 0.05 =
        // 39.65.
        assertEquals("\u20B9 39.65", text(card, R.id.txt_tax));
        assertEquals("\u20B9793.00", text(card, R.id.txt_sub_rate));
    }

    @Test
    public void rejectDialogRefusesNothingChosenAndTooManyToReject() {
        HomeActivity home = home();
        PartialRejectDialogActivity dialog = decline(home);
        // Submitting with nothing checked shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select items to reject.", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());

        View naan = row(dialog.findViewById(R.id.recycleview), 2);
        ((CheckBox) naan.findViewById(R.id.cb_item)).setChecked(true);
        EditText quantity = naan.findViewById(R.id.et_quantity);
        // Four is the whole naan line. The check runs as the text is set, so the toast appears and
        // the field is cleared without a submit.
        quantity.setText("4");
        assertEquals("Invalid Quantity", ShadowToast.getTextOfLatestToast());
        assertEquals("", quantity.getText().toString());
    }

    @Test
    public void newOrderBroadcastAndPullToRefreshReload() throws Exception {
        // The store is emptied before home() so the first load shows the empty view.
        noOrdersInStore();
        HomeActivity home = home();
        RecyclerView rv = home.findViewById(R.id.rclr_neworder);
        assertTrue(shown(home, R.id.empty_view));

        StandInServer.seed();
        // A local broadcast with action and message "New_Order" alone triggers the reload; the
        // test calls no refresh.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("New_Order").putExtra("message", "New_Order"));
        settle();
        assertEquals(List.of("#1001", "#1002"), column(rv, R.id.txt_orderid));
        assertFalse(shown(home, R.id.empty_view));

        noOrdersInStore();
        // A refresh that returns nothing must clear the old rows and show the empty view, not keep
        // the stale list.
        pullToRefresh(home);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(shown(home, R.id.empty_view));

        StandInServer.seed();
        pullToRefresh(home);
        assertEquals(List.of("#1001", "#1002"), column(rv, R.id.txt_orderid));
        assertFalse(shown(home, R.id.empty_view));
    }

    @Test
    public void acceptSendsTheTappedOrderWhenAReloadLandsFirst() throws Exception {
        HomeActivity home = home();
        grantPolicyAccess(home);
        RecyclerView rv = home.findViewById(R.id.rclr_neworder);
        // The card view is captured before the reload so that the tap lands on a holder that the
        // reload will rebind.
        View first = row(rv, 0);
        reloadPending(home);
        CountDownLatch busy = new CountDownLatch(1); // another task still runs when accept is tapped
        // The latch holds AsyncTask.SERIAL_EXECUTOR busy until countDown(), so any task queued on
        // it after this waits behind the lambda.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // The tap is made on the view captured before the reload. The result checked below shows
        // that #1001 was accepted, not whatever order the rebound row now holds.
        first.findViewById(R.id.btn_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the reload's rows are bound
        busy.countDown();
        settle();
        assertEquals(List.of("#1002"), column(rv, R.id.txt_orderid));

        StandInServer.seed(); // #1001, with its charges, is back in the first place
        pullToRefresh(home);
        // The packaging charge row is visible again on the reseeded first card, which holds #1001.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.relative_package_charge).getVisibility());
    }

    @Test
    public void declineOpensTheTappedOrderWhileAnEmptyReloadIsPending() throws Exception {
        HomeActivity home = home();
        grantPolicyAccess(home);
        View second = row(home.findViewById(R.id.rclr_neworder), 1);
        // The store is emptied and the reload is left pending, so the decline tap happens while a
        // reload that will remove every row is about to land.
        noOrdersInStore();
        reloadPending(home);
        second.findViewById(R.id.btn_decline).performClick();
        // The extra holds the bare id "1002", while the card shows it with a leading "#".
        assertEquals("1002", shadowOf(home).getNextStartedActivityForResult().intent.getStringExtra("order_id"));
        // Lets the pending empty reload land after the decline tap.
        settle();
    }

    @Test
    public void rejectDialogSendsCheckedItemsScrolledOutOfSight() throws Exception {
        ArrayList<NewOrderItemModel> items = new ArrayList<>();
        // Fifteen items give a list long enough that reaching row 14 scrolls row 0 out of view.
        for (int i = 1; i <= 15; i++) {
            NewOrderItemModel item = new NewOrderItemModel();
            item.setFood_id("" + i);
            item.setFood_item("Dish " + i);
            item.setQuantity("3");
            items.add(item);
        }
        Bundle list = new Bundle();
        // The dialog reads its items as a serializable list under "partial_list", inside a Bundle
        // held in the "item_list" extra.
        list.putSerializable("partial_list", items);
        PartialRejectDialogActivity dialog = Robolectric.buildActivity(PartialRejectDialogActivity.class,
                new Intent().putExtra("item_list", list).putExtra("order_id", "1001")).setup().get();
        RecyclerView rv = dialog.findViewById(R.id.recycleview);
        View first = row(rv, 0);
        ((CheckBox) first.findViewById(R.id.cb_item)).setChecked(true);
        ((EditText) first.findViewById(R.id.et_quantity)).setText("2");
        ((CheckBox) row(rv, 14).findViewById(R.id.cb_item)).setChecked(true);
        dialog.findViewById(R.id.btn_submit).performClick();
        // Only checked rows are sent, in list order, including row 0 after it has scrolled away.
        // Row 14 had no quantity typed, so its quantity goes out as an empty string.
        assertEquals("[{\"food_id\":\"1\",\"food_item\":\"Dish 1\",\"quantity\":\"2\"},"
                + "{\"food_id\":\"15\",\"food_item\":\"Dish 15\",\"quantity\":\"\"}]",
                new JSONObject(shadowOf(dialog).getResultIntent().getStringExtra("rejectArray")).getJSONArray("order_items").toString());
    }
}
