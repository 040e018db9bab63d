/*
 * Tests the processing orders section of HomeActivity: each card shows its delivery stage as three
 * tick icons joined by two coloured connectors, the delivery person's name and number, and a call
 * button that opens the dialer. progress() reads a card's stage as a five-element list of drawable
 * and colour resource ids, so one equals check covers every indicator. The tests also reload
 * through the "Processing_Order" broadcast and pull to refresh. They check that a card tapped
 * while an empty reload is pending still dials its own number, and that removing one order from
 * the store drops only that card.
 */
package com.talmedex.restaurant;

import static com.talmedex.restaurant.OrdersNewTest.column;
import static com.talmedex.restaurant.OrdersNewTest.home;
import static com.talmedex.restaurant.OrdersNewTest.noOrdersInStore;
import static com.talmedex.restaurant.OrdersNewTest.open;
import static com.talmedex.restaurant.OrdersNewTest.pullToRefresh;
import static com.talmedex.restaurant.OrdersNewTest.reloadPending;
import static com.talmedex.restaurant.OrdersNewTest.row;
import static com.talmedex.restaurant.OrdersNewTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import standin.StandInServer;

/** Processing orders: delivery stages, the dial action and the reloads. */
public class OrdersProcessingTest extends StandInTestBase {

    /**
     * C and U are the drawable ids that tick() expects for a reached and an unreached stage.
     */
    private static final int C = R.drawable.ic_checked, U = R.drawable.ic_unchecked_grey_tick;

    /** The three ticks of a card, then the two connector colours (as colour resources). */
    private static List<Integer> progress(View card) {
        // The connector colours are compared as ints against white, and any other colour is
        // reported as R.color.grey_bg. A wrong non-white colour would therefore not be caught.
        int white = card.getResources().getColor(R.color.white);
        return List.of(tick(card, R.id.imagview_acceptbyboy), tick(card, R.id.imagview_dispatchedbyboy),
                tick(card, R.id.imageview_finishedbyboy),
                ((ColorDrawable) card.findViewById(R.id.view1).getBackground()).getColor() == white ? R.color.white : R.color.grey_bg,
                ((ColorDrawable) card.findViewById(R.id.view2).getBackground()).getColor() == white ? R.color.white : R.color.grey_bg);
    }

    private static int tick(View card, int id) {
        // The Robolectric drawable shadow gives the resource id the drawable was loaded from, so
        // icons compare as resource ids.
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void processingCardsShowDeliveryStageAndDialTheDeliveryPerson() {
        HomeActivity home = open(home(), R.id.menu_processing_orders);
        RecyclerView rv = home.findViewById(R.id.rclr_neworder);
        assertEquals(List.of("#1005", "#1004", "#1003"), column(rv, R.id.order_id));

        View done = row(rv, 0);
        // A delivered order has all three ticks and both connectors white. Each later stage leaves
        // one more tick grey and one more connector grey.
        assertEquals(List.of(C, C, C, R.color.white, R.color.white), progress(done));
        assertEquals("3 Items", text(done, R.id.items));
        assertEquals("\u20B9 330.00", text(done, R.id.amount));
        assertEquals(View.GONE, done.findViewById(R.id.relative_package_charge).getVisibility());
        View dispatched = row(rv, 1);
        assertEquals(List.of(C, C, U, R.color.white, R.color.grey_bg), progress(dispatched));
        assertEquals("\u20B9 10.00", text(dispatched, R.id.textView_Package_Charge));
        assertEquals("Ring the bell twice", text(dispatched, R.id.instructions_Textview));
        View accepted = row(rv, 2);
        assertEquals(List.of(C, U, U, R.color.grey_bg, R.color.grey_bg), progress(accepted));
        assertEquals("Suresh Yadav", text(accepted, R.id.username_textView));
        assertEquals("9812345670", text(accepted, R.id.phnumber_textView));
        assertEquals(View.VISIBLE, accepted.findViewById(R.id.relativelayout_deliveryboy).getVisibility());

        // The call button starts ACTION_DIAL with a tel: URI built from the shown phone number.
        accepted.findViewById(R.id.call_imageview).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9812345670", dial.getDataString());
    }

    @Test
    public void processingBroadcastAndPullToRefreshReload() throws Exception {
        HomeActivity home = open(home(), R.id.menu_processing_orders);
        RecyclerView rv = home.findViewById(R.id.rclr_neworder);
        assertEquals(3, rv.getAdapter().getItemCount());

        noOrdersInStore();
        // The broadcast action and its message extra are both "Processing_Order"; the empty store
        // makes it reload to no rows.
        LocalBroadcastManager.getInstance(home)
                .sendBroadcast(new Intent("Processing_Order").putExtra("message", "Processing_Order"));
        settle();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(shown(home, R.id.empty_view));

        StandInServer.seed();
        pullToRefresh(home);
        assertEquals(List.of("#1005", "#1004", "#1003"), column(rv, R.id.order_id));
        assertFalse(shown(home, R.id.empty_view));
    }

    @Test
    public void processingCardsWhileOrdersLeaveTheList() throws Exception {
        HomeActivity home = open(home(), R.id.menu_processing_orders);
        RecyclerView rv = home.findViewById(R.id.rclr_neworder);
        // The card is captured before the empty reload is started, so the dial tap below lands on
        // a holder that is about to be cleared.
        View accepted = row(rv, 2);
        noOrdersInStore();
        reloadPending(home);
        accepted.findViewById(R.id.call_imageview).performClick();
        assertEquals("tel:9812345670", shadowOf(home).getNextStartedActivity().getDataString());
        settle();

        StandInServer.seed();
        // Order ids in the store are compared as plain strings without "#".
        Field orders = Class.forName("standin.Orders").getDeclaredField("orders");
        Field id = Class.forName("standin.Orders$Order").getDeclaredField("id");
        orders.setAccessible(true);
        id.setAccessible(true);
        List<?> store = (List<?>) orders.get(null);
        for (Object o : store) {
            if ("1005".equals(id.get(o))) { // delivered: it leaves the processing list
                // The loop breaks right after the removal, so the iteration never continues over
                // the changed list.
                store.remove(o);
                break;
            }
        }
        pullToRefresh(home);
        // Only #1005 has left. #1004 moves to the top and shows its own packaging charge.
        assertEquals(List.of("#1004", "#1003"), column(rv, R.id.order_id));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.relative_package_charge).getVisibility());
    }
}
