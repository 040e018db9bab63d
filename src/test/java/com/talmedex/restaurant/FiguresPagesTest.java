package com.talmedex.restaurant;

import static com.talmedex.restaurant.FiguresTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmedex.restaurant.Utility.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Reviews, profile, reach us, terms and the permission request, as HomeActivity opens them. */
public class FiguresPagesTest extends StandInTestBase {

    /** The reach-us requests the stand-in has kept. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> keptRequests() throws Exception {
        // Reads the static field requests of standin.Figures by reflection; setAccessible lets
        // this work even if the field is private, and get(null) works because the field is static.
        // The list's element type is not checked by the cast.
        java.lang.reflect.Field f = Class.forName("standin.Figures").getDeclaredField("requests");
        f.setAccessible(true);
        return (List<Map<String, Object>>) f.get(null);
    }

    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    @Test
    public void reviewsWithTheOverallRating() {
        loggedIn();
        View v = open(R.id.menu_reviews);

        assertEquals("Spice Garden", text(v, R.id.store_review_restaurant));
        assertEquals("North Indian, Chinese", text(v, R.id.store_review_cuisine));
        // The rating is checked as text and on the RatingBar, with a 0.01 tolerance because 4.3 is
        // not exact as a float.
        assertEquals("4.3", text(v, R.id.ratin_text));
        assertEquals(4.3f, ((RatingBar) v.findViewById(R.id.ratingbar)).getRating(), 0.01f);

        RecyclerView list = v.findViewById(R.id.store_review_list);
        assertEquals(4, list.getAdapter().getItemCount());
        // A RecyclerView binds no row views until it is measured and laid out, so
        // findViewByPosition would return null; the 480 by 2000 pixel area gives room for rows 0
        // through 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Arjun", text(first, R.id.username));
        assertEquals("Order Id : 995", text(first, R.id.order_id_textview));
        // The first review's date is compared with today formatted as dd MMM yyyy in English, so
        // the check does not depend on the run date.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)),
                text(first, R.id.created));
        assertEquals(5f, ((RatingBar) first.findViewById(R.id.ratingbar)).getRating(), 0f);
        View third = list.getLayoutManager().findViewByPosition(2);
        assertEquals("Farah", text(third, R.id.username));
        assertEquals(3f, ((RatingBar) third.findViewById(R.id.ratingbar)).getRating(), 0f);
    }

    @Test
    public void profileShownThenUpdated() {
        loggedIn();
        View v = open(R.id.menu_profile);
        assertEquals("Ravi", text(v, R.id.editText_firstname));
        assertEquals("ravi@spicegarden.example", text(v, R.id.emailname));
        assertEquals("9876543210", text(v, R.id.phonenumber));

        // The edit button makes the fields editable; after a successful update the phone field is
        // expected to be disabled again.
        v.findViewById(R.id.imageButton_Edit).performClick();
        type(v, R.id.emailname, "ravi.kumar@spicegarden.example");
        type(v, R.id.phonenumber, "9123456780");
        v.findViewById(R.id.imageButton_Update).performClick();
        settle();

        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("ravi.kumar@spicegarden.example", text(v, R.id.emailname));
        assertEquals("9123456780", text(v, R.id.phonenumber));
        assertFalse(v.findViewById(R.id.phonenumber).isEnabled());

        // A new HomeActivity reloads the profile from the backend, proving the change was stored
        // and not only shown.
        View again = open(R.id.menu_profile);
        assertEquals("ravi.kumar@spicegarden.example", text(again, R.id.emailname));
        assertEquals("9123456780", text(again, R.id.phonenumber));
    }

    @Test
    public void profileRejectsABadEmailThenABadPhone() {
        loggedIn();
        View v = open(R.id.menu_profile);
        v.findViewById(R.id.imageButton_Edit).performClick();
        EditText email = v.findViewById(R.id.emailname);
        EditText phone = v.findViewById(R.id.phonenumber);

        // Both fields are bad here, but only the email error is expected at first: the email is
        // checked before the phone. The address has no dot after the @.
        type(v, R.id.emailname, "ravi@spicegarden");
        type(v, R.id.phonenumber, "98765");
        v.findViewById(R.id.imageButton_Update).performClick();
        // getError() returns a CharSequence, so String.valueOf makes it comparable to a String; a
        // missing error would read as "null".
        assertEquals("Enter a valid email address", String.valueOf(email.getError()));

        type(v, R.id.emailname, "ravi@example.com");
        v.findViewById(R.id.imageButton_Update).performClick();
        assertEquals("Enter 10 Digit number", String.valueOf(phone.getError()));
        settle();

        // A refused update keeps the update button visible, and reopening shows the stored email
        // unchanged, so nothing was saved.
        assertEquals(View.VISIBLE, v.findViewById(R.id.imageButton_Update).getVisibility());
        assertEquals("ravi@spicegarden.example", text(open(R.id.menu_profile), R.id.emailname));
    }

    @Test
    public void reachUsRequestSubmittedAndKept() throws Exception {
        loggedIn();
        View v = open(R.id.menu_reach_us);
        Spinner spinner = v.findViewById(R.id.spinner);
        // Position 3 is expected to be stored as the category Partner App Issue.
        spinner.setSelection(3);
        settle();
        type(v, R.id.edittext_subject, "Orders not ringing");
        // The comment holds an em dash and a rupee sign to check that non-ASCII text reaches the
        // stored request unchanged.
        type(v, R.id.editext_comments, "New orders arrive without a sound since this morning \u2014 \u20B9 480 lost.");
        v.findViewById(R.id.imageButton).performClick();
        settle();

        assertEquals("Your request submitted successfully", ShadowToast.getTextOfLatestToast());
        // On success the section starts HomeActivity again from the activity open() stored.
        Intent next = shadowOf(FiguresTest.home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        List<Map<String, Object>> kept = keptRequests();
        assertEquals(1, kept.size());
        // The stored user_id is the string 12, the same id the OTP screen receives for this phone
        // in ForgotPasswordTest.
        assertEquals("12", kept.get(0).get("user_id"));
        assertEquals("Partner App Issue", kept.get(0).get("category"));
        assertEquals("Orders not ringing", kept.get(0).get("subject"));
        assertEquals("New orders arrive without a sound since this morning \u2014 \u20B9 480 lost.", kept.get(0).get("comments"));
    }

    /** The section's view made again (detached and attached, as from a back stack). */
    private static View madeAgain() {
        // Detaching and reattaching the fragment destroys and recreates its view while keeping the
        // same fragment instance; commitNow applies each step before the next line runs.
        FragmentManager fm = FiguresTest.home.getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.fragment_container);
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        settle();
        return f.getView();
    }

    @Test
    public void aViewMadeAgainListsEachEntryOnce() {
        loggedIn();
        open(R.id.menu_reach_us);
        // Counts after recreation must match the first load (9 spinner entries, 4 reviews); a
        // section that appended its data again on each new view would double them.
        assertEquals(9, ((Spinner) madeAgain().findViewById(R.id.spinner)).getCount());
        open(R.id.menu_reviews);
        assertEquals(4, ((RecyclerView) madeAgain().findViewById(R.id.store_review_list)).getAdapter().getItemCount());
    }

    @Test
    public void leavingBeforeTheReplyDoesNotCrash() throws Exception {
        loggedIn();
        View v = open(R.id.menu_profile);
        v.findViewById(R.id.imageButton_Edit).performClick();
        type(v, R.id.emailname, "ravi.kumar@spicegarden.example");
        // Leaving right after the tap makes the update's reply arrive after the profile section is
        // replaced; this part passes as long as nothing throws.
        v.findViewById(R.id.imageButton_Update).performClick();
        FiguresTest.leave(FiguresTest.home);

        v = open(R.id.menu_reach_us);
        ((Spinner) v.findViewById(R.id.spinner)).setSelection(3);
        settle();
        type(v, R.id.edittext_subject, "Ledger");
        type(v, R.id.editext_comments, "Please send one.");
        v.findViewById(R.id.imageButton).performClick();
        FiguresTest.leave(FiguresTest.home);
        // The reach-us request is still stored although its section was left before the reply.
        assertEquals(1, keptRequests().size());

        // A profile the stand-in doesn't know fails to load.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication()
                .getString(R.string.order_spref), Context.MODE_PRIVATE).edit().putString("Order_Id", "13").commit();
        // The profile section is opened on the existing activity and left at once, so the failed
        // load's reply lands after it is gone.
        FiguresTest.home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_profile));
        FiguresTest.home.getSupportFragmentManager().executePendingTransactions();
        FiguresTest.leave(FiguresTest.home);
    }

    @Test
    public void reachUsAsksForCategorySubjectAndComments() throws Exception {
        loggedIn();
        View v = open(R.id.menu_reach_us);
        // The same submit view is tapped three times; validation runs in the order category,
        // subject, comments, and each refusal shows a toast instead of sending.
        View submit = v.findViewById(R.id.imageButton);

        type(v, R.id.edittext_subject, "Ledger");
        type(v, R.id.editext_comments, "Please send one.");
        submit.performClick();
        assertEquals("Please Choose a Category", ShadowToast.getTextOfLatestToast());

        ((Spinner) v.findViewById(R.id.spinner)).setSelection(5);
        // Any position other than the untouched initial one counts as a chosen category.
        settle();
        type(v, R.id.edittext_subject, "");
        submit.performClick();
        assertEquals("Please Enter the Subject", ShadowToast.getTextOfLatestToast());

        type(v, R.id.edittext_subject, "Ledger");
        type(v, R.id.editext_comments, "");
        submit.performClick();
        assertEquals("Please Enter the Comments", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(keptRequests().isEmpty());
    }

    @Test
    public void termsShownAndClosedByTheBackArrow() {
        loggedIn();
        // Terms is a separate activity started by intent, not a fragment section, so a
        // HomeActivity is built directly instead of through open().
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_terms));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TermsCondition.class.getName(), intent.getComponent().getClassName());

        // Building TermsCondition from the captured intent starts it as HomeActivity launched it.
        TermsCondition terms = Robolectric.buildActivity(TermsCondition.class, intent).setup().get();
        assertEquals(terms.getString(R.string.termscondition), text(terms.getWindow().getDecorView(), R.id.termscondition_TextView));
        terms.findViewById(R.id.imagview_backarrow).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void homeAsksForTheMissingPermissions() {
        loggedIn();
        // CALL_PHONE is granted before the activity starts, so the expected request names only the
        // three permissions still missing, in this order, under the shared request code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Utility.REQUEST_ID_MULTIPLE_PERMISSIONS, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NOTIFICATION_POLICY), Arrays.asList(asked.requestedPermissions));
    }
}
