/*
 * Swaps one freshly built fragment per menu choice into R.id.fragment_container. onCreate picks
 * the first section, onCreateOptionsMenu inflates home_menu, and onOptionsItemSelected sends every
 * tapped id through showSection. showSection either replaces the fragment, starts the terms screen
 * as its own activity, or returns false so the superclass handles the id. Nothing is kept between
 * choices beyond what the fragment manager holds.
 */
package com.talmedex.restaurant;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.talmedex.restaurant.Utility.Utility;

/**
 * The partner's main screen: the action bar's menu opens each section in one container, new
 * orders first. Started with the extra "NextActivity" (by the offer screens) it opens the offers.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Runs only on a fresh start. After a rotation or restore, savedInstanceState is non-null
        // and the fragment manager re-adds the fragment that was showing, so replacing it here
        // would reset that section.
        if (savedInstanceState == null) {
            // hasExtra checks only that the key is present, so the extra's value never matters.
            // With the key the offers section opens; without it, new orders.
            showSection(getIntent().hasExtra("NextActivity") ? R.id.menu_offers : R.id.menu_new_orders);
        }
        // Runs on every creation, including recreation, not only on the fresh start above.
        Utility.checkAndRequestPermissions(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids that showSection doesn't know return false and fall through to the superclass's
        // default handling.
        if (showSection(item.getItemId())) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Puts the section of the given menu id into the container; false for an unknown id. */
    boolean showSection(int menuId) {
        Fragment fragment;
        if (menuId == R.id.menu_new_orders) {
            fragment = new NewOrderFragment();
        } else if (menuId == R.id.menu_processing_orders) {
            fragment = new ProcessingOrderFragment();
        } else if (menuId == R.id.menu_past_orders) {
            fragment = new PastOrder();
        } else if (menuId == R.id.menu_menu) {
            fragment = new CategoryFragment();
        } else if (menuId == R.id.menu_out_of_stock) {
            fragment = new ItemOutofStockFragment();
        } else if (menuId == R.id.menu_offers) {
            fragment = new OffersFragment();
        } else if (menuId == R.id.menu_business) {
            fragment = new BusinessAnalysis();
        } else if (menuId == R.id.menu_cod_payments) {
            fragment = new Payment_COD_Status();
        } else if (menuId == R.id.menu_online_payments) {
            fragment = new Payment_Online_Status();
        } else if (menuId == R.id.menu_reviews) {
            fragment = new ReviewFragment();
        } else if (menuId == R.id.menu_profile) {
            fragment = new ProfilePage();
        } else if (menuId == R.id.menu_reach_us) {
            fragment = new ReachUsFragment();
        } else if (menuId == R.id.menu_terms) {
            // Terms opens as a separate activity rather than a fragment, so the container keeps
            // its current section. Returning true marks the click as handled.
            startActivity(new Intent(this, TermsCondition.class));
            return true;
        } else {
            return false;
        }
        // replace removes whatever fragment is in the container. Nothing is added to the back
        // stack, so Back leaves the activity instead of stepping back through sections.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
        return true;
    }
}
