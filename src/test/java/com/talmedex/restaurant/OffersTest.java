/*
 * Drives the four offer kinds on HomeActivity's offers screen through their editor activities and
 * back: store discounts, coupons, buy-and-get offers and special prices. A test opens HomeActivity
 * either from its options menu or, through offers(), with the "NextActivity" extra that opens the
 * offers. It then taps an add, edit or delete control and fills the editor through its fields,
 * spinners and date and time pickers. After submitting, backHome() follows the intent the editor
 * or delete starts to a fresh HomeActivity whose lists are read again. Validation tests submit
 * incomplete editors, read the field error or the latest toast, and check that the editor is not
 * finishing.
 */
package com.talmedex.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.talmedex.restaurant.Model.MenudetailModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class OffersTest extends StandInTestBase {

    /**
     * Both are taken as each test begins; end, seven days later, is the date pickDates() chooses
     * and the date the "Valid upto" texts are compared against.
     */
    private Calendar today, end;

    /**
     * Every test needs a logged-in user before any HomeActivity is built.
     */
    @Before
    public void logIn() {
        loggedIn();
        today = Calendar.getInstance();
        end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 7);
    }

    // ---- listing, adding, editing and deleting ----

    @Test
    public void offersMenuListsTheSeededOffersOfEachKind() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        // menu_offers is chosen from HomeActivity's options menu, the other route to the offers
        // besides the NextActivity extra used by offers().
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_offers));
        settle();

        View store = row(home, R.id.listView_store_offer, 0);
        assertEquals("Discount upto 10 % ", text(store, R.id.offer_textview));
        // The store offer detail joins the maximum discount and the minimum order, each after the
        // rupee sign.
        assertEquals("Maximum ₹ 100 Minimum order of ₹ 300", text(store, R.id.offerdetail_textview));
        View coupon = row(home, R.id.listView_coupons, 0);
        assertEquals("Welcome offer", text(coupon, R.id.offer_textview));
        assertEquals("WELCOME20", text(coupon, R.id.offerdetail_textview));
        View buyGet = row(home, R.id.listView_buy_get, 0);
        assertEquals("Buy Butter Chicken 1 & Get Butter Naan 2", text(buyGet, R.id.Buy_textview));
        View special = row(home, R.id.listView_special_price, 0);
        assertEquals("Paneer Tikka", text(special, R.id.product_name_textview));
        assertEquals("₹ 220", text(special, R.id.price_textview));
        assertEquals("₹ 199", text(special, R.id.specialprice_textview));
        // Each of the four lists holds exactly one entry at the start.
        for (int list : new int[] {R.id.listView_store_offer, R.id.listView_coupons, R.id.listView_buy_get, R.id.listView_special_price}) {
            assertEquals(1, rows(home, list));
        }
    }

    @Test
    public void storeDiscountIsEditedDeletedAndAddedAgain() {
        HomeActivity home = offers();
        // Editing goes through the row's edit control, which opens Discount_Offer prefilled with
        // that entry's percentage.
        row(home, R.id.listView_store_offer, 0).findViewById(R.id.edit_textview).performClick();
        Discount_Offer edit = next(home, Discount_Offer.class);
        assertEquals("10", text(edit, R.id.offer_percentage_EditView));
        type(edit, R.id.offer_percentage_EditView, "15");
        submit(edit);
        // A submitted edit must send the user back to HomeActivity with the NextActivity extra,
        // which backHome() asserts before rebuilding the screen.
        home = backHome(edit);
        // Still one row: the edit replaced the entry rather than adding another.
        assertEquals(1, rows(home, R.id.listView_store_offer));
        assertEquals("Discount upto 15 % ", text(row(home, R.id.listView_store_offer, 0), R.id.offer_textview));

        delete(row(home, R.id.listView_store_offer, 0));
        home = backHome(home);
        // Deleting the store offer leaves the other lists alone; the coupon count checks that.
        assertEquals(0, rows(home, R.id.listView_store_offer));
        assertEquals(1, rows(home, R.id.listView_coupons));

        home.findViewById(R.id.add_store_offer).performClick();
        Discount_Offer add = next(home, Discount_Offer.class);
        // An add starts the editor with no extras, while the edit above opened prefilled.
        assertNull(add.getIntent().getExtras());
        type(add, R.id.offer_percentage_EditView, "5");
        type(add, R.id.edittext_value, "40");
        type(add, R.id.edittext_minvalue, "200");
        pickDates(add);
        submit(add);
        home = backHome(add);
        View store = row(home, R.id.listView_store_offer, 0);
        assertEquals("Discount upto 5 % ", text(store, R.id.offer_textview));
        assertEquals("Maximum ₹ 40 Minimum order of ₹ 200", text(store, R.id.offerdetail_textview));
        // The end date is shown unpadded with slashes, as date(end, "/") builds it.
        assertEquals("Valid upto " + date(end, "/"), text(store, R.id.offerenddate_textview));
    }

    @Test
    public void couponIsAddedEditedAndDeleted() {
        HomeActivity home = offers();
        home.findViewById(R.id.add_coupons).performClick();
        Discount_Coupon_Offer add = next(home, Discount_Coupon_Offer.class);
        type(add, R.id.couponname_EditView, "Free delivery week");
        type(add, R.id.couponcode_EditView, "FREEDEL");
        type(add, R.id.couponcodeDescription_EditView, "Free delivery above 199");
        type(add, R.id.edittext_value, "40");
        type(add, R.id.edittext_minvalue, "199");
        pickDates(add);
        submit(add);
        home = backHome(add);
        // A new coupon is appended after the existing one, at position 1.
        assertEquals(2, rows(home, R.id.listView_coupons));
        View coupon = row(home, R.id.listView_coupons, 1);
        assertEquals("Free delivery week", text(coupon, R.id.offer_textview));
        assertEquals("FREEDEL", text(coupon, R.id.offerdetail_textview));
        assertEquals("Valid upto " + date(end, "/"), text(coupon, R.id.offerenddate_textview));

        coupon.findViewById(R.id.edit_textview).performClick();
        Discount_Coupon_Offer edit = next(home, Discount_Coupon_Offer.class);
        // The coupon added above reopens with radioFreeDelivery checked; the edit switches it to
        // radioOffer, which needs a percentage.
        assertTrue(((RadioButton) edit.findViewById(R.id.radioFreeDelivery)).isChecked());
        edit.findViewById(R.id.radioOffer).performClick();
        type(edit, R.id.offer_percentage_EditView, "25");
        type(edit, R.id.couponname_EditView, "Weekend 25");
        submit(edit);
        home = backHome(edit);
        assertEquals(2, rows(home, R.id.listView_coupons));
        row(home, R.id.listView_coupons, 1).findViewById(R.id.edit_textview).performClick();
        // Reopening the edited coupon shows that the name, type and percentage changed while the
        // value and minimum order entered at creation were kept.
        Discount_Coupon_Offer again = next(home, Discount_Coupon_Offer.class);
        assertEquals("Weekend 25", text(again, R.id.couponname_EditView));
        assertTrue(((RadioButton) again.findViewById(R.id.radioOffer)).isChecked());
        assertEquals("25", text(again, R.id.offer_percentage_EditView));
        assertEquals("40", text(again, R.id.edittext_value));
        assertEquals("199", text(again, R.id.edittext_minvalue));

        // home last started an editor, so a fresh offers screen is built, and the next intent
        // backHome() reads comes from the delete.
        home = offers();
        delete(row(home, R.id.listView_coupons, 1));
        home = backHome(home);
        assertEquals(1, rows(home, R.id.listView_coupons));
        assertEquals("Welcome offer", text(row(home, R.id.listView_coupons, 0), R.id.offer_textview));
        // Deleting the remaining original coupon leaves the coupon list empty.
        delete(row(home, R.id.listView_coupons, 0));
        assertEquals(0, rows(backHome(home), R.id.listView_coupons));
    }

    @Test
    public void buyGetOfferIsAddedAndDeleted() {
        HomeActivity home = offers();
        home.findViewById(R.id.add_buy_get).performClick();
        DiscountBuyOneGetOne add = next(home, DiscountBuyOneGetOne.class);
        // Product spinners hold MenudetailModel items and are matched by item name through
        // choose().
        choose(add, R.id.spinner_buy_product_offer, "Dal Makhani");
        choose(add, R.id.spinner_get_product_offer, "Gulab Jamun");
        ((Spinner) add.findViewById(R.id.spinner_buy_product_offer_quantity)).setSelection(2);
        ((Spinner) add.findViewById(R.id.spinner_get_product_offer_quantity)).setSelection(1);
        // The quantity selections above map position to quantity: position 2 is shown as 2 and
        // position 1 as 1 in the offer text below, while position 0 is the unchosen state that
        // buyGetChecksQuantitiesAndTimes expects a toast for.
        pickDates(add);
        // Times are picked through TimePickerDialog; the end time 22:30 appears with seconds after
        // the dashed end date.
        pickTime(add, R.id.relative_start_time, 11, 0);
        pickTime(add, R.id.relative_to_time, 22, 30);
        submit(add);
        home = backHome(add);
        assertEquals(2, rows(home, R.id.listView_buy_get));
        View offer = row(home, R.id.listView_buy_get, 1);
        assertEquals("Buy Dal Makhani 2 & Get Gulab Jamun 1", text(offer, R.id.Buy_textview));
        // Buy-and-get rows use dashes in the date, unlike store offers and coupons, and append the
        // end time.
        assertEquals("Valid upto " + date(end, "-") + " 22:30:00", text(offer, R.id.offerenddate_textview));

        // Deleting the original offer at position 0 moves the new one up to position 0.
        delete(row(home, R.id.listView_buy_get, 0));
        home = backHome(home);
        assertEquals(1, rows(home, R.id.listView_buy_get));
        assertEquals("Buy Dal Makhani 2 & Get Gulab Jamun 1", text(row(home, R.id.listView_buy_get, 0), R.id.Buy_textview));
        delete(row(home, R.id.listView_buy_get, 0));
        assertEquals(0, rows(backHome(home), R.id.listView_buy_get));
    }

    @Test
    public void specialPriceIsAddedAndDeleted() {
        HomeActivity home = offers();
        home.findViewById(R.id.add_special_price).performClick();
        SpecialPrice add = next(home, SpecialPrice.class);
        choose(add, R.id.spinner_buy_product_offer, "Chicken Tikka");
        // Choosing a product fills in its regular price, 260 for Chicken Tikka, before any special
        // price is typed.
        assertEquals("₹ 260", text(add, R.id.productPrice_TextView));
        type(add, R.id.productSpecailPrice_EditView, "230");
        pickDates(add);
        submit(add);
        home = backHome(add);
        assertEquals(2, rows(home, R.id.listView_special_price));
        View special = row(home, R.id.listView_special_price, 1);
        assertEquals("Chicken Tikka", text(special, R.id.product_name_textview));
        assertEquals("₹ 260", text(special, R.id.price_textview));
        assertEquals("₹ 230", text(special, R.id.specialprice_textview));
        // Special-price rows show the end date with dashes, but without a time.
        assertEquals("Valid upto " + date(end, "-"), text(special, R.id.offerenddat_etextview));

        delete(row(home, R.id.listView_special_price, 0));
        home = backHome(home);
        assertEquals(1, rows(home, R.id.listView_special_price));
        assertEquals("Chicken Tikka", text(row(home, R.id.listView_special_price, 0), R.id.product_name_textview));
        delete(row(home, R.id.listView_special_price, 0));
        home = backHome(home);
        assertEquals(0, rows(home, R.id.listView_special_price));
        // The buy-and-get list is untouched and still holds its one original row.
        assertEquals(1, rows(home, R.id.listView_buy_get));
    }

    // ---- the checks the editors make before posting ----

    @Test
    public void storeDiscountChecksItsFieldsAndDates() {
        Discount_Offer add = addEntry(R.id.add_store_offer, Discount_Offer.class);
        submit(add);
        // An empty form fails first on the percentage, reported as an error on that EditText
        // rather than as a toast.
        assertEquals("Enter the offer percentage value", error(add, R.id.offer_percentage_EditView));

        type(add, R.id.offer_percentage_EditView, "10");
        type(add, R.id.edittext_value, "300");
        type(add, R.id.edittext_minvalue, "300");
        add.findViewById(R.id.relative_start_date).performClick();
        // The start picker's neutral button sets today; no end date is picked, so the next submit
        // stops at the end date.
        button(DatePickerDialog.BUTTON_NEUTRAL);
        submit(add);
        assertEquals("Choose the end date", ShadowToast.getTextOfLatestToast());

        ((CheckBox) add.findViewById(R.id.checkbox_run_discount)).setChecked(true);
        // Checking checkbox_run_discount shows today's date, zero-padded with slashes, in
        // text_run_discount, and the next submit gets past the end date check to the value
        // comparison.
        assertEquals(date(today, "/", true), text(add, R.id.text_run_discount));
        submit(add);
        // A value of 300 against a minimum of 300 is rejected, so the value must be strictly below
        // the minimum order.
        assertEquals("Apply Value is greater than minimum value", ShadowToast.getTextOfLatestToast());

        ((CheckBox) add.findViewById(R.id.checkbox_run_discount)).setChecked(false);
        type(add, R.id.edittext_value, "100");
        submit(add);
        // After the checkbox is cleared and the value lowered to 100, the submit stops at the
        // start date even though today was picked earlier, and the editor must still be open.
        assertEquals("Choose the start date", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void couponChecksCodeValuesAndDates() {
        Discount_Coupon_Offer add = addEntry(R.id.add_coupons, Discount_Coupon_Offer.class);
        type(add, R.id.couponname_EditView, "Festive");
        type(add, R.id.couponcode_EditView, "FEST 10");
        submit(add);
        // A space inside the code is reported on the code field before anything else is checked.
        assertEquals("Enter the Coupon Code Contains Space", error(add, R.id.couponcode_EditView));

        type(add, R.id.couponcode_EditView, "FEST10");
        // Choosing radioOffer makes the percentage required.
        add.findViewById(R.id.radioOffer).performClick();
        type(add, R.id.edittext_value, "50");
        type(add, R.id.edittext_minvalue, "50");
        submit(add);
        assertEquals("Enter the Offer Percentage Value", error(add, R.id.offer_percentage_EditView));

        type(add, R.id.offer_percentage_EditView, "10");
        submit(add);
        // With value and minimum both 50, the minimum is reported as too low, so equal values are
        // rejected here too.
        assertEquals("Minimum Order Value is Less Than Offer Value", error(add, R.id.edittext_minvalue));

        type(add, R.id.edittext_minvalue, "200");
        submit(add);
        // With a minimum of 200 the fields pass and only the missing dates remain.
        assertEquals("Choose the start date", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void buyGetChecksQuantitiesAndTimes() {
        DiscountBuyOneGetOne add = addEntry(R.id.add_buy_get, DiscountBuyOneGetOne.class);
        submit(add);
        // Quantity checks run before the date checks and are reported as toasts; position 0 of
        // each quantity spinner counts as not chosen.
        assertEquals("Please choose the buy quantity", ShadowToast.getTextOfLatestToast());

        ((Spinner) add.findViewById(R.id.spinner_buy_product_offer_quantity)).setSelection(1);
        settle();
        submit(add);
        assertEquals("Please choose the offer quantity", ShadowToast.getTextOfLatestToast());

        ((Spinner) add.findViewById(R.id.spinner_get_product_offer_quantity)).setSelection(1);
        settle();
        pickDates(add);
        submit(add);
        // With quantities and dates set, the start time is the next thing required.
        assertEquals("Choose the offer start time", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void specialPriceChecksPriceAndDates() {
        SpecialPrice add = addEntry(R.id.add_special_price, SpecialPrice.class);
        submit(add);
        assertEquals("Please enter the special price value", ShadowToast.getTextOfLatestToast());

        // "0" is refused with its own message, separate from the one for an empty field.
        type(add, R.id.productSpecailPrice_EditView, "0");
        submit(add);
        assertEquals("Please enter the valid special price value", ShadowToast.getTextOfLatestToast());

        type(add, R.id.productSpecailPrice_EditView, "150");
        add.findViewById(R.id.relative_start_date).performClick();
        button(DatePickerDialog.BUTTON_NEUTRAL);
        submit(add);
        assertEquals("Choose the end date", ShadowToast.getTextOfLatestToast());
        // Every failed check must leave the editor open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void aStartPickedAfterTheEndPutsTheEndBackToItsPlaceholder() {
        // later is one day after end, so the start picked below falls after the end already set.
        Calendar later = (Calendar) end.clone();
        later.add(Calendar.DAY_OF_MONTH, 1);
        for (Activity editor : new Activity[] {addEntry(R.id.add_store_offer, Discount_Offer.class),
                addEntry(R.id.add_coupons, Discount_Coupon_Offer.class),
                addEntry(R.id.add_buy_get, DiscountBuyOneGetOne.class),
                addEntry(R.id.add_special_price, SpecialPrice.class)}) {
            pickDates(editor);
            editor.findViewById(R.id.relative_start_date).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(
                    later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
            // Confirming a start after the end keeps the new start and puts the end back to its
            // "End Date" text in each of the four editors; getLocalClassName names the editor in a
            // failure message.
            button(DatePickerDialog.BUTTON_POSITIVE);
            assertEquals(date(later, "/"), text(editor, R.id.text_Fromdate));
            assertEquals(editor.getLocalClassName(), "End Date", text(editor, R.id.text_Enddate));
        }
    }

    // ---- the server's rejection ----

    @Test
    public void editorsShowTheServersRejectionAndStayOpen() {
        // WELCOME20 is the code of the existing coupon, so the server refuses the duplicate and
        // its reply is shown as a toast.
        Discount_Coupon_Offer coupon = addEntry(R.id.add_coupons, Discount_Coupon_Offer.class);
        type(coupon, R.id.couponname_EditView, "Welcome again");
        type(coupon, R.id.couponcode_EditView, "WELCOME20");
        type(coupon, R.id.edittext_value, "40");
        type(coupon, R.id.edittext_minvalue, "199");
        pickDates(coupon);
        submit(coupon);
        assertEquals("Coupon code WELCOME20 is already in use", ShadowToast.getTextOfLatestToast());
        assertFalse(coupon.isFinishing());

        // Editors opened offline have no products loaded; the server answers their submits below
        // with "No such item", shown as a toast while the editor stays open.
        DiscountBuyOneGetOne buyGet = addOffline(R.id.add_buy_get, DiscountBuyOneGetOne.class);
        ((Spinner) buyGet.findViewById(R.id.spinner_buy_product_offer_quantity)).setSelection(1);
        ((Spinner) buyGet.findViewById(R.id.spinner_get_product_offer_quantity)).setSelection(1);
        settle();
        pickDates(buyGet);
        pickTime(buyGet, R.id.relative_start_time, 11, 0);
        pickTime(buyGet, R.id.relative_to_time, 22, 30);
        submit(buyGet);
        assertEquals("No such item", ShadowToast.getTextOfLatestToast());
        assertFalse(buyGet.isFinishing());

        SpecialPrice special = addOffline(R.id.add_special_price, SpecialPrice.class);
        type(special, R.id.productSpecailPrice_EditView, "150");
        pickDates(special);
        submit(special);
        assertEquals("No such item", ShadowToast.getTextOfLatestToast());
        assertFalse(special.isFinishing());
    }

    // ---- helpers ----

    /** An editor opened while offline (so it loaded no products), then used once back online. */
    private static <T extends Activity> T addOffline(int addId, Class<T> type) {
        HomeActivity home = offers();
        home.findViewById(addId).performClick();
        ConnectivityManager cm = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be put back afterwards.
        NetworkInfo online = cm.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(cm);
        // Only next(), which brings up the editor, runs with no active network; restoring it
        // straight after lets the submit go out online.
        net.setActiveNetworkInfo(null);
        T editor = next(home, type);
        net.setActiveNetworkInfo(online);
        return editor;
    }

    /** HomeActivity as the offer screens start it: with "NextActivity", which opens the offers. */
    private static HomeActivity offers() {
        // This is the intent that editors and deletes send back, so screens rebuilt by backHome()
        // match this one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("NextActivity", "NextActivity");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle();
        return home;
    }

    /** The HomeActivity that an editor or a delete started, checked and shown. */
    private static HomeActivity backHome(Activity from) {
        // The started intent must target HomeActivity and carry the NextActivity extra, and the
        // screen is then rebuilt from that same intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NextActivity", next.getStringExtra("NextActivity"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        settle();
        return home;
    }

    /**
     * Opens the offers screen and then the editor its add control starts, with no extras.
     */
    private static <T extends Activity> T addEntry(int addId, Class<T> type) {
        HomeActivity home = offers();
        home.findViewById(addId).performClick();
        return next(home, type);
    }

    private static int rows(Activity home, int listId) {
        // Counts through the adapter, so rows the ListView has not laid out are counted too.
        return ((ListView) home.findViewById(listId)).getAdapter().getCount();
    }

    /** The row as a scrolled list shows it: bound into a view first made for another row. */
    private static View row(Activity home, int listId, int position) {
        ListView list = home.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        // Position 0 is bound into the view made for the last row, and any other position into row
        // 0's view; with one row, the view is its own. For two rows, row 0 reuses row 1's view and
        // row 1 reuses row 0's, which exposes rows that keep state from an earlier binding.
        View recycled = adapter.getView(position == 0 ? adapter.getCount() - 1 : 0, null, list);
        return adapter.getView(position, recycled, list);
    }

    /** Taps the row's delete and answers YES. */
    private static void delete(View row) {
        row.findViewById(R.id.delete_textview).performClick();
        // android.R.id.button1 is the positive button of the confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        // Returns null when the field shows no error, so a message can be compared directly.
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static void submit(Activity activity) {
        // Every submit is followed by settle() so toasts, errors and started intents are in place
        // when read.
        activity.findViewById(R.id.btn_submit).performClick();
        settle();
    }

    /**
     * Clicks a button of the most recent dialog, which is the picker the preceding click opened.
     */
    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle();
    }

    /** Start "Set Today Date", end a week later, through the screen's date pickers. */
    private void pickDates(Activity activity) {
        activity.findViewById(R.id.relative_start_date).performClick();
        button(DatePickerDialog.BUTTON_NEUTRAL);
        // The end picker is moved to the end date before its positive button confirms it.
        activity.findViewById(R.id.relative_end_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(
                end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        button(DatePickerDialog.BUTTON_POSITIVE);
    }

    private static void pickTime(Activity activity, int id, int hour, int minute) {
        // The picker opened by this click gets its hour and minute set before it is confirmed.
        activity.findViewById(id).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
        button(TimePickerDialog.BUTTON_POSITIVE);
    }

    private static void choose(Activity activity, int spinnerId, String itemName) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // The cast holds only for product spinners, whose items are MenudetailModel, and not
            // for the quantity spinners.
            if (((MenudetailModel) spinner.getItemAtPosition(i)).getItem_name().equals(itemName)) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no item " + itemName);
    }

    private static String date(Calendar c, String sep) {
        return date(c, sep, false);
    }

    private static String date(Calendar c, String sep, boolean padded) {
        // Calendar.MONTH counts from 0, hence the +1: day 5 with Calendar.MONTH 2 gives "5" and
        // "3" unpadded and "05" and "03" padded, each followed by the year.
        String format = padded ? "%02d" + sep + "%02d" + sep + "%d" : "%d" + sep + "%d" + sep + "%d";
        return String.format(format, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }
}
