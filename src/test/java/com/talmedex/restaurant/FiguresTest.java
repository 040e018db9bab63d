package com.talmedex.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Business figures and the payment lists, computed by the stand-in from the seeded orders of
 * partner 12 / restaurant 5 (stubs/standin/Orders.java). Delivered orders count toward the
 * figures: 995 today (545.00 items, 582.25 in all), 990 three days ago (400.00, 390.00), 980
 * fifteen days ago (249.00, 276.45), 950 seventy days ago (180.00, 199.00).
 */
public class FiguresTest extends StandInTestBase {

    /** The HomeActivity that open() last started. */
    static HomeActivity home;

    /** Starts HomeActivity, opens the section of that menu item and returns its view. */
    static View open(int menuId) {
        // Each call builds a new HomeActivity and overwrites home; settling after setup and after
        // the menu tap lets the section's replies land before its view is read.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.onOptionsItemSelected(new RoboMenuItem(menuId));
        settle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /** Opens another section at once, before the replies of the one shown land, then waits for them. */
    static void leave(HomeActivity h) {
        // executePendingTransactions swaps the fragment at once, so replies pending for the old
        // section arrive only during settle(), after it has been replaced.
        h.onOptionsItemSelected(new RoboMenuItem(R.id.menu_reviews));
        h.getSupportFragmentManager().executePendingTransactions();
        settle();
    }

    private static void assertFigures(View v, String revenue, String itemTotal, String count, String average) {
        assertEquals(View.VISIBLE, v.findViewById(R.id.relative_layout1).getVisibility());
        // The fields carry, in order, the revenue, the item total, the order count and the revenue
        // divided by the count, money prefixed with a rupee sign and a space.
        assertEquals("\u20B9 " + revenue, text(v, R.id.total_revenue_textView));
        assertEquals("\u20B9 " + itemTotal, text(v, R.id.total_orders_textview));
        assertEquals(count, text(v, R.id.avaerage_textview));
        assertEquals("\u20B9 " + average, text(v, R.id.avaerage_textview_revenue));
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        settle();
    }

    /** Taps the date field and sets that many days ago in the picker it opens. */
    private static void pick(View v, int field, int daysAgo) {
        v.findViewById(field).performClick();
        // Idling the main looper runs the click's posted work so the dialog exists before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate d = LocalDate.now().minusDays(daysAgo);
        // DatePicker months count from 0 while LocalDate's count from 1, hence the minus one.
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void businessFiguresForEachPeriod() {
        loggedIn();
        View v = open(R.id.menu_business);
        Spinner spinner = v.findViewById(R.id.spinner_business);

        // Position 0 holds only order 995. Position 1 adds 990: 582.25 + 390.00 = 972.25, 545.00 +
        // 400.00 = 945.00, and 972.25 / 2 = 486.125.
        assertFigures(v, "582.25", "545.00", "1", "582.25");
        select(spinner, 1);
        assertFigures(v, "972.25", "945.00", "2", "486.125");
        select(spinner, 2);
        // Position 2 adds 980: 972.25 + 276.45 = 1248.70 over 3 orders, and 1248.70 / 3 gives the
        // expected 416.2333.
        assertFigures(v, "1248.70", "1194.00", "3", "416.2333");
        select(spinner, 3);
        // Position 3 adds 950: 1248.70 + 199.00 = 1447.70, 1194.00 + 180.00 = 1374.00, and 1447.70
        // / 4 = 361.925.
        assertFigures(v, "1447.70", "1374.00", "4", "361.925");
    }

    @Test
    public void customPeriodThroughBothDatePickers() {
        loggedIn();
        View v = open(R.id.menu_business);
        Spinner spinner = v.findViewById(R.id.spinner_business);
        select(spinner, 4);
        assertEquals(View.VISIBLE, v.findViewById(R.id.start_layout).getVisibility());

        // Nine to four days ago holds only a cancelled order: nothing to show.
        pick(v, R.id.start_date, 9);
        pick(v, R.id.end_date, 4);
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, v.findViewById(R.id.relative_layout1).getVisibility());

        // Setting a spinner to its current position does not fire its listener, so the selection
        // moves away and back to make the section handle the custom choice again.
        select(spinner, 1);
        select(spinner, 4);
        pick(v, R.id.start_date, 16);
        // The start field shows the picked date as year-month-day without zero padding.
        String from = LocalDate.now().minusDays(16).format(DateTimeFormatter.ofPattern("yyyy-M-d"));
        assertEquals(from, text(v, R.id.start_date));
        pick(v, R.id.end_date, 2);
        // Sixteen to two days ago covers 980 and 990: 276.45 + 390.00 = 666.45, 249.00 + 400.00 =
        // 649.00, averaging 333.225.
        assertFigures(v, "666.45", "649.00", "2", "333.225");
    }

    @Test
    public void leavingBeforeTheReplyDoesNotCrash() {
        loggedIn();
        View v = open(R.id.menu_business);
        select(v.findViewById(R.id.spinner_business), 4);
        pick(v, R.id.start_date, 9);
        v.findViewById(R.id.end_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog end = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate d = LocalDate.now().minusDays(4);
        end.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        // onClick is called on the dialog directly and no settle follows, so the custom-range
        // request is still pending when leave() replaces the section.
        end.onClick(end, DialogInterface.BUTTON_POSITIVE);
        leave(home);

        for (int id : new int[] {R.id.menu_cod_payments, R.id.menu_online_payments}) {
            home.onOptionsItemSelected(new RoboMenuItem(id));
            home.getSupportFragmentManager().executePendingTransactions();
            leave(home);
        }
    }

    private static String row(ListAdapter adapter, int position, ListView parent) {
        // A null convertView makes the adapter inflate a fresh row, so rows are read without
        // laying out the ListView.
        View r = adapter.getView(position, null, parent);
        return text(r, R.id.textView_Customer_name) + " " + text(r, R.id.textView_Grand_Total) + " "
                + text(r, R.id.status_Button) + " " + text(r, R.id.payment_status_Button);
    }

    private static int colour(ListAdapter adapter, int position, ListView parent, int button) {
        // The cast requires the button's background to be a ColorDrawable; any other drawable
        // throws ClassCastException here.
        return ((ColorDrawable) adapter.getView(position, null, parent).findViewById(button).getBackground()).getColor();
    }

    @Test
    public void codPaymentsWithTheirStatus() {
        loggedIn();
        View v = open(R.id.menu_cod_payments);
        ListView list = v.findViewById(R.id.listView_payment);
        ListAdapter a = list.getAdapter();
        Context c = RuntimeEnvironment.getApplication();

        assertEquals(View.GONE, v.findViewById(R.id.progress).getVisibility());
        assertEquals(6, a.getCount());
        assertEquals("# 1002 483.00 Unpaid Pending", row(a, 0, list));
        assertEquals("# 1004 217.90 Unpaid Accepted", row(a, 1, list));
        assertEquals("# 995 582.25 COD Accepted", row(a, 2, list));
        assertEquals("# 988 157.50 Unpaid Rejected", row(a, 3, list));
        assertEquals("# 975 378.00 Unpaid Rejected", row(a, 5, list));
        View today = a.getView(2, null, list);
        // Order 995's date is expected in LocalDate's ISO form, year-month-day.
        assertEquals(LocalDate.now().toString(), text(today, R.id.textView_Date));
        // Buttons are coloured by value: green for row 2's status, yellow for a Pending payment,
        // red for a Rejected one.
        assertEquals(c.getColor(R.color.green), colour(a, 2, list, R.id.status_Button));
        assertEquals(c.getColor(R.color.yellow_delivedercolor), colour(a, 0, list, R.id.payment_status_Button));
        assertEquals(c.getColor(R.color.red), colour(a, 5, list, R.id.payment_status_Button));
    }

    @Test
    public void onlinePaymentsWithTheirStatus() {
        loggedIn();
        View v = open(R.id.menu_online_payments);
        ListView list = v.findViewById(R.id.listView_payment);
        ListAdapter a = list.getAdapter();

        assertEquals(7, a.getCount());
        assertEquals("# 1001 1171.85 COD Pending", row(a, 0, list));
        assertEquals("# 994 168.00 COD Rejected", row(a, 3, list));
        assertEquals("# 990 390.00 COD Accepted", row(a, 4, list));
        assertEquals("# 920 588.00 COD Rejected", row(a, 6, list));
    }

    @Test
    public void noPaymentsShowAnEmptyList() {
        // A partner without orders: the reply holds an empty array.
        RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getString(R.string.order_spref), Context.MODE_PRIVATE)
                .edit().putString("Order_Id", "13").commit();
        View v = open(R.id.menu_cod_payments);
        assertEquals(0, ((ListView) v.findViewById(R.id.listView_payment)).getAdapter().getCount());
        // The progress indicator must hide even when the list comes back empty.
        assertEquals(View.GONE, v.findViewById(R.id.progress).getVisibility());

        // No partner id at all: the reply has a message but no array.
        RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getString(R.string.order_spref), Context.MODE_PRIVATE)
                .edit().putString("Order_Id", "").commit();
        v = open(R.id.menu_online_payments);
        assertEquals(0, ((ListView) v.findViewById(R.id.listView_payment)).getAdapter().getCount());
        // A reply without an array leaves the list empty and shows no Try Again toast.
        assertFalse(ShadowToast.showedToast("Try Again"));
    }
}
