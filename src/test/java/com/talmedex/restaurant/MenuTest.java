/*
 * Exercises the menu and out-of-stock sections of HomeActivity by reading back what their list
 * adapters render. open() builds a single HomeActivity per test, logging in first, and every later
 * call reuses it and only switches section through onOptionsItemSelected. The helpers rows(),
 * names() and row() build each row afresh from the current ListView adapter. They therefore follow
 * whatever the category spinner, set through choose(), and the search box, set through search()
 * and filtered(), leave in place. Moving an item with its stock switch is checked from both sides,
 * followed by empty lists, recycled rows and leaving a screen while its items load.
 */
package com.talmedex.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.talmedex.restaurant.Model.MenudetailModel;
import com.talmedex.restaurant.adapter.ItemEnableAdapter;
import com.talmedex.restaurant.adapter.ItemOutOfStockAdapter;
import com.talmedex.restaurant.adapter.MenuDetailAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MenuTest extends StandInTestBase {

    /**
     * Null until the first open(); keeping it here lets a test go from one section to the other
     * inside the same activity.
     */
    private HomeActivity home;

    /** Opens a section of HomeActivity through its menu item, as the partner does. */
    private void open(int menuId) {
        // The login has to come before the activity is built, so it is done only on this first
        // call.
        if (home == null) {
            loggedIn();
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            settle();
        }
        // Sections are switched through onOptionsItemSelected with a fake menu item, the same
        // entry point the options menu uses, rather than by starting a new activity.
        home.onOptionsItemSelected(new RoboMenuItem(menuId));
        settle();
    }

    private ListView list() {
        return home.findViewById(R.id.menudetail_listview);
    }

    /** The rows the list on screen shows (as its adapter gives them); none without an adapter. */
    private List<View> rows() {
        // Passing null as the convertView makes the adapter inflate a new view for each position,
        // so these rows reflect the adapter's data even for positions the ListView never laid out;
        // an absent adapter yields an empty list.
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list()));
        }
        return rows;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (View row : rows()) {
            names.add(((TextView) row.findViewById(R.id.Product_textView)).getText().toString());
        }
        return names;
    }

    /**
     * Matches on the exact product text; the failure message lists every visible name so a wrong
     * filter is easy to spot.
     */
    private View row(String name) {
        for (View row : rows()) {
            if (name.equals(((TextView) row.findViewById(R.id.Product_textView)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name + " in " + names());
    }

    /**
     * Categories are found by the label each spinner row renders rather than by index, so only the
     * first test's assertion depends on their order.
     */
    private void choose(String category) {
        Spinner spinner = home.findViewById(R.id.spinner_category);
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, spinner);
            if (category.equals(((TextView) v.findViewById(R.id.category_name)).getText().toString())) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no category " + category);
    }

    private void search(String text) {
        ((SearchView) home.findViewById(R.id.SearchView_ListHeader)).setQuery(text, false);
        filtered();
    }

    /** Lets the adapter's Filter (its own thread) publish its result. */
    private static void filtered() {
        // The first settle lets the text change reach the filter, the 200 ms sleep covers its
        // background work, and the second settle lets the result posted back be applied before
        // rows are read.
        settle();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        settle();
    }

    private static int markOf(View row) {
        // Reads which drawable resource the veg or non-veg ImageView was given, through
        // Robolectric's shadow of the drawable, so it can be compared with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.imagview_veg_nonveg)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void categoriesFillTheSpinnerAndEachChoiceListsItsItems() {
        open(R.id.menu_menu);

        Spinner spinner = home.findViewById(R.id.spinner_category);
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            View v = spinner.getAdapter().getView(i, null, spinner);
            categories.add(((TextView) v.findViewById(R.id.category_name)).getText().toString());
        }
        // "All" comes first, which is why the list shown before any choice holds every in-stock
        // item across categories.
        assertEquals(Arrays.asList("All", "Recommended", "Starters", "Main Course", "Breads", "Desserts", "Beverages"), categories);

        // "All" is chosen first: every item in stock.
        assertEquals(Arrays.asList("Paneer Tikka", "Chicken Tikka", "Hara Bhara Kabab", "Butter Chicken",
                "Dal Makhani", "Butter Naan", "Garlic Naan", "Gulab Jamun"), names());
        View paneer = row("Paneer Tikka");
        assertEquals("\u20B9 220", ((TextView) paneer.findViewById(R.id.textView_rupee)).getText().toString());
        assertEquals(R.drawable.veg, markOf(paneer));
        assertTrue(((Switch) paneer.findViewById(R.id.switch_product)).isChecked());
        View chicken = row("Chicken Tikka");
        assertEquals("\u20B9 260", ((TextView) chicken.findViewById(R.id.textView_rupee)).getText().toString());
        assertEquals(R.drawable.nonveg, markOf(chicken));

        choose("Recommended");
        // Recommended draws from several categories, keeping the same relative order as the full
        // list.
        assertEquals(Arrays.asList("Paneer Tikka", "Butter Chicken", "Dal Makhani", "Gulab Jamun"), names());

        choose("Starters");
        assertEquals(Arrays.asList("Paneer Tikka", "Chicken Tikka", "Hara Bhara Kabab"), names());
    }

    @Test
    public void switchingAnItemOffMovesItUnderOutOfStock() {
        open(R.id.menu_menu);
        choose("Starters");

        ((Switch) row("Chicken Tikka").findViewById(R.id.switch_product)).performClick();
        settle();

        assertEquals("Chicken Tikka is now out of stock", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Paneer Tikka", "Hara Bhara Kabab"), names());

        // open() here only changes section, so Starters must be chosen again before the
        // out-of-stock list is compared; the moved row's switch shows unchecked.
        open(R.id.menu_out_of_stock);
        choose("Starters");
        assertEquals(Arrays.asList("Chicken Tikka", "Fish Fingers"), names());
        assertFalse(((Switch) row("Chicken Tikka").findViewById(R.id.switch_product)).isChecked());
    }

    @Test
    public void switchingAnItemOnUnderOutOfStockBringsItBackToTheMenu() {
        open(R.id.menu_out_of_stock);
        // With no category chosen, the out-of-stock section lists every out-of-stock item, five
        // here.
        assertEquals(Arrays.asList("Fish Fingers", "Mutton Rogan Josh", "Palak Paneer", "Keema Naan", "Rasmalai"), names());

        ((Switch) row("Fish Fingers").findViewById(R.id.switch_product)).performClick();
        settle();

        assertEquals("Fish Fingers is back in stock", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Mutton Rogan Josh", "Palak Paneer", "Keema Naan", "Rasmalai"), names());

        open(R.id.menu_menu);
        choose("Starters");
        // Fish Fingers comes back between Chicken Tikka and Hara Bhara Kabab rather than at the
        // end, so the menu keeps a fixed order instead of appending returned items.
        assertEquals(Arrays.asList("Paneer Tikka", "Chicken Tikka", "Fish Fingers", "Hara Bhara Kabab"), names());
    }

    @Test
    public void searchFiltersByNameFromThreeLettersAndCloseRestoresTheList() {
        open(R.id.menu_menu);

        // Two letters do not filter yet: all eight in-stock items stay listed.
        search("pa");
        assertEquals(8, names().size());

        search("pan");
        assertEquals(Arrays.asList("Paneer Tikka"), names());
        // Upper-case "NAAN" still finds both naans, so the match ignores case.
        search("NAAN");
        assertEquals(Arrays.asList("Butter Naan", "Garlic Naan"), names());

        // search_close_btn is the SearchView's own clear button; after it, the full list of eight
        // comes back.
        home.findViewById(R.id.search_close_btn).performClick();
        filtered();
        assertEquals(8, names().size());
    }

    @Test
    public void aCategoryWithNoItemsShowsNoProductsFoundAndNoRows() {
        open(R.id.menu_menu);
        choose("Starters");

        // getChildCount counts the rows the ListView actually laid out, unlike rows(), which asks
        // the adapter.
        assertEquals(3, list().getChildCount());

        choose("Beverages");
        // An empty category must both toast and leave no rows: laid-out children and the adapter's
        // rows are checked separately, so a stale adapter would fail the second check.
        assertEquals("No Products Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list().getChildCount());
        assertEquals(0, rows().size());
        search("tik"); // the earlier category's items do not come back either
        assertEquals(0, rows().size());

        // The same check runs in the out-of-stock section, where Breads holds one item and
        // Beverages none.
        open(R.id.menu_out_of_stock);
        choose("Breads");
        assertEquals(Arrays.asList("Keema Naan"), names());
        choose("Beverages");
        assertEquals("No Products Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list().getChildCount());
        assertEquals(0, rows().size());
    }

    /**
     * Builds an item with a fixed price, veg mark and Starters category; only the id, name and
     * item_status vary, and the recycled-row test draws "0" unchecked and "1" checked.
     */
    private static MenudetailModel item(String id, String name, String itemStatus) {
        MenudetailModel m = new MenudetailModel();
        m.setId(id);
        m.setItem_name(name);
        m.setPrice("100");
        m.setStatus("Veg");
        m.setItem_status(itemStatus);
        m.setMain_cat("Starters");
        return m;
    }

    @Test
    public void emptyItemListsAndANullSpinnerListShowWithoutACrash() {
        open(R.id.menu_out_of_stock);
        int row = R.layout.menudetails_outof_stock_item;
        // Each of the three adapters gets an empty list in turn and is set on the live list; a
        // count of zero with no exception is what passes.
        list().setAdapter(new MenuDetailAdapter(home, row, new ArrayList<MenudetailModel>()));
        list().setAdapter(new ItemOutOfStockAdapter(home, row, new ArrayList<MenudetailModel>()));
        list().setAdapter(new ItemEnableAdapter(home, row, new ArrayList<MenudetailModel>()));
        assertEquals(0, list().getCount());

        MultiSpinner spinner = new MultiSpinner(home);
        // A one-slot array is a holder the lambda can write into, since captured locals must be
        // effectively final.
        boolean[][] told = new boolean[1][];
        // A null item list with "All" as the default text must still give an adapter whose first
        // entry is "All", and the listener must receive an empty array, not null.
        spinner.setItems(null, "All", selected -> told[0] = selected);
        assertEquals("All", spinner.getAdapter().getItem(0));
        assertEquals(0, told[0].length);
    }

    @Test
    public void aRecycledRowBoundToAnotherItemSendsNoSwitchRequest() {
        open(R.id.menu_out_of_stock);
        ArrayList<MenudetailModel> items = new ArrayList<>(Arrays.asList(
                item("103", "Fish Fingers", "0"), item("101", "Paneer Tikka", "1")));
        ItemEnableAdapter adapter = new ItemEnableAdapter(home, R.layout.menudetails_outof_stock_item, items);
        // Position 0 is drawn first with its switch off. Rebinding that same view to Paneer Tikka
        // changes the switch's state, which must not count as a tap: no request goes out, so there
        // is no toast and both items remain.
        View row = adapter.getView(0, null, list());
        adapter.getView(1, row, list()); // the unchecked row now shows an item in stock
        settle();
        assertEquals(2, adapter.getCount());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingAMenuScreenWhileItsItemsLoadDoesNotCrash() {
        for (int section : new int[]{R.id.menu_menu, R.id.menu_out_of_stock}) {
            open(section);
            CountDownLatch gate = new CountDownLatch(1); // holds the item load back until the partner has left
            // SERIAL_EXECUTOR runs one task at a time, so this task parked on the latch holds back
            // every AsyncTask queued after it, including the load the spinner selection below
            // starts.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
            ((Spinner) home.findViewById(R.id.spinner_category)).setSelection(2);
            // Idling the main looper delivers the selection callback, which queues the load behind
            // the parked task.
            shadowOf(Looper.getMainLooper()).idle();
            // Leaving for another section while the load is still held is the situation under
            // test.
            home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_reach_us));
            shadowOf(Looper.getMainLooper()).idle();
            // Releasing the latch lets the held load finish after its screen is gone; the test
            // passes if the settle afterwards throws nothing.
            gate.countDown();
            settle();
        }
    }
}
