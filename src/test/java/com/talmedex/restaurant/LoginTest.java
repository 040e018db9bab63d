/*
 * Logs in through LoginActivity's real form and checks both outcomes. A good password leaves the
 * order and restaurant ids in the order preferences and starts HomeActivity, while a wrong one
 * shows the reply as a toast and starts nothing. Each test goes through login(), which builds a
 * fresh activity, fills both fields, clicks the button and settles before anything is asserted.
 */
package com.talmedex.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends StandInTestBase {

    private LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.editText_PhoneNumber)).setText(phone);
        ((EditText) activity.findViewById(R.id.editText_Password)).setText(password);
        activity.findViewById(R.id.button_Login).performClick();
        // Without settling, the reply to the click may not have been handled yet, and the
        // assertions would see the activity before it acts.
        settle();
        return activity;
    }

    @Test
    public void loginStoresIdsAndOpensHome() {
        LoginActivity activity = login("9876543210", "secret12");

        SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.order_spref), Context.MODE_PRIVATE);
        assertEquals("12", pref.getString("Order_Id", ""));
        assertEquals("5", pref.getString("Res_ID", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheReplyAndStaysHere() {
        LoginActivity activity = login("9876543210", "nope");

        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // No started intent means the user stays on the login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
