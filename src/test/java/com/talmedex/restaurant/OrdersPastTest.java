/*
 * Tests the past orders section of HomeActivity: each entry of the period spinner widens the list
 * of finished orders, and the last entry opens a custom range chosen with two date pickers.
 * period() selects a spinner position, and pick() drives a DatePickerDialog. Both settle the
 * activity afterwards, so the reload each triggers is on screen before the asserts. The list, row
 * and visibility helpers are imported from OrdersNewTest.
 */
package com.talmedex.restaurant;

import static com.talmedex.restaurant.OrdersNewTest.column;
import static com.talmedex.restaurant.OrdersNewTest.home;
import static com.talmedex.restaurant.OrdersNewTest.open;
import static com.talmedex.restaurant.OrdersNewTest.row;
import static com.talmedex.restaurant.OrdersNewTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** Past orders for each period, and a custom range through the two date pickers. */
public class OrdersPastTest extends StandInTestBase {

    private static void period(HomeActivity home, int position) {
        ((Spinner) home.findViewById(R.id.spinner_business)).setSelection(position);
        settle();
    }

    /** Taps a date field and picks the day that many days ago in its picker. */
    private static void pick(HomeActivity home, int field, int daysAgo) {
        home.findViewById(field).performClick();
        LocalDate day = LocalDate.now().minusDays(daysAgo);
        // The date field opens a DatePickerDialog, which is fetched as the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, while LocalDate months start at 1, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Pressing the positive button delivers the date to the screen, which then reloads.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void pastOrdersOfEachPeriodWithTheirStatus() {
        HomeActivity home = open(home(), R.id.menu_past_orders);
        RecyclerView rv = home.findViewById(R.id.rclr_neworder);
        // Positions 0 to 3 each add orders to the previous list, newest first. Position 3 lists
        // all eight.
        assertEquals(List.of("#995", "#994"), column(rv, R.id.order_id));
        period(home, 1);
        assertEquals(List.of("#995", "#994", "#990", "#988"), column(rv, R.id.order_id));
        period(home, 2);
        assertEquals(List.of("#995", "#994", "#990", "#988", "#980", "#975"), column(rv, R.id.order_id));
        period(home, 3);
        assertEquals(List.of("#995", "#994", "#990", "#988", "#980", "#975", "#950", "#920"), column(rv, R.id.order_id));
        // Each order's status text is shown as stored: Delivered, Rejected or Cancelled.
        assertEquals(List.of("Delivered", "Rejected", "Delivered", "Cancelled", "Delivered", "Rejected", "Delivered", "Cancelled"),
                column(rv, R.id.delivery_status_TextView));
        TextView cancelled = row(rv, 3).findViewById(R.id.delivery_status_TextView);
        // A cancelled order's status is coloured with R.color.yellow_delivedercolor.
        assertEquals(home.getResources().getColor(R.color.yellow_delivedercolor), cancelled.getCurrentTextColor());

        View card = row(rv, 2);
        // The payment date uses the pattern dd MMM yyyy with US month names; #990 is dated three
        // days ago.
        assertEquals(LocalDate.now().minusDays(3).format(java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.US)),
                text(card, R.id.payment_date));
        assertEquals("\u20B9 400.00", text(card, R.id.amount));
        // Tapping the card's header expands its item list.
        card.findViewById(R.id.linearFirst).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.recyler_linearlayout).getVisibility());
        assertEquals(List.of("Chicken Biryani", "Gulab Jamun"), column(card.findViewById(R.id.rcly_items), R.id.txt_items));
    }

    @Test
    public void customRangeThroughBothDatePickers() {
        HomeActivity home = open(home(), R.id.menu_past_orders);
        RecyclerView rv = home.findViewById(R.id.rclr_neworder);
        // Position 4 is the custom range, which shows the start and end date fields.
        period(home, 4);
        assertTrue(shown(home, R.id.start_layout));
        // Choosing an end date before a start date only shows a toast.
        home.findViewById(R.id.end_date).performClick();
        assertEquals("Select start date", ShadowToast.getTextOfLatestToast());

        pick(home, R.id.start_date, 2);
        // A range from 2 days ago to yesterday matches no order, so the list empties and the empty
        // view shows.
        pick(home, R.id.end_date, 1);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(shown(home, R.id.empty_view));

        pick(home, R.id.start_date, 16);
        LocalDate start = LocalDate.now().minusDays(16);
        // The start field shows year-month-day with no zero padding, for example 2-digit days but
        // 1-digit months as they are.
        assertEquals(start.getYear() + "-" + start.getMonthValue() + "-" + start.getDayOfMonth(), text(home.findViewById(R.id.start_layout), R.id.start_date));
        pick(home, R.id.end_date, 4);
        // From 16 days ago to 4 days ago, only #988 and #980 fall in the range.
        assertEquals(List.of("#988", "#980"), column(rv, R.id.order_id));
        // #980 has a packaging charge, where #994 (today) had none
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.relative_package_charge).getVisibility());
        assertFalse(shown(home, R.id.empty_view));
    }
}
