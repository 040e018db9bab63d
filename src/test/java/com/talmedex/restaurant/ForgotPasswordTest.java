package com.talmedex.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordTest extends StandInTestBase {

    /** Clicks a view and waits for the replies, reading the OTP that the stand-in "texts" (prints). */
    private static String clickForOtp(Activity activity, int id) {
        // System.out is replaced by a buffer only around the click and settle, and the finally
        // block restores it even if the click throws, so later output is not lost.
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            activity.findViewById(id).performClick();
            settle();
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("OTP for 9876543210: (\\d+)").matcher(sms.toString());
        String otp = null;
        // Looping to the last match returns the most recently printed code when several appear in
        // one capture; null means none was printed for this number.
        while (m.find()) {
            otp = m.group(1);
        }
        return otp;
    }

    private OtpActivity otpScreen() {
        // Reaches the OTP screen through the forgot-password link for the seeded phone number; the
        // code printed on the way is ignored.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.editText_PhoneNumber, "9876543210");
        clickForOtp(login, R.id.textView_ForgotPassword);
        return next(login, OtpActivity.class);
    }

    @Test
    public void forgotPasswordOtpResendNewPasswordThenLogin() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.editText_PhoneNumber, "9876543210");
        clickForOtp(login, R.id.textView_ForgotPassword);
        OtpActivity otp = next(login, OtpActivity.class);
        assertEquals("12", otp.getIntent().getStringExtra("User_id"));

        // Advancing the main looper's clock by 15 seconds runs any work scheduled in that span
        // before the resend tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        String otpCode = clickForOtp(otp, R.id.textView_resendotp);
        assertNotEquals(null, otpCode);
        type(otp, R.id.editText_PhoneNumber, otpCode);
        otp.findViewById(R.id.imageButton).performClick();
        settle();
        ChangePasswordActivity change = next(otp, ChangePasswordActivity.class);

        type(change, R.id.editText_NewPassword, "fresh99");
        type(change, R.id.editText_ConfirmPassword, "fresh99");
        change.findViewById(R.id.imageButton).performClick();
        settle();
        // Saving the new password returns to LoginActivity, where the same phone with the new
        // password must reach HomeActivity.
        LoginActivity again = next(change, LoginActivity.class);

        type(again, R.id.editText_PhoneNumber, "9876543210");
        type(again, R.id.editText_Password, "fresh99");
        again.findViewById(R.id.button_Login).performClick();
        settle();
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.button_Login).performClick();
        assertEquals("Enter the phone number", ((EditText) login.findViewById(R.id.editText_PhoneNumber)).getError());
        type(login, R.id.editText_PhoneNumber, "9876543210");
        login.findViewById(R.id.button_Login).performClick();
        assertEquals("Enter the password", ((EditText) login.findViewById(R.id.editText_Password)).getError());
        settle();
        // No activity may start when only field errors were shown.
        assertNull(shadowOf(login).getNextStartedActivity());

        OtpActivity otp = otpScreen();
        otp.findViewById(R.id.imageButton).performClick();
        assertEquals("Enter the OTP", ((EditText) otp.findViewById(R.id.editText_PhoneNumber)).getError());
    }

    @Test
    public void wrongOtpIsRefusedWithTheReply() {
        OtpActivity otp = otpScreen();
        type(otp, R.id.editText_PhoneNumber, "99999");
        otp.findViewById(R.id.imageButton).performClick();
        settle();
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void shortOrUnequalPasswordsAreRefused() {
        Intent intent = new Intent().putExtra("User_id", "12");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        type(change, R.id.editText_NewPassword, "abc");
        type(change, R.id.editText_ConfirmPassword, "abc");
        change.findViewById(R.id.imageButton).performClick();
        // Three characters fall below the minimum of four, so the length error comes first; four
        // characters pass it and reach the equality check.
        assertEquals("Enter the 4 above characters", ((EditText) change.findViewById(R.id.editText_NewPassword)).getError());

        type(change, R.id.editText_NewPassword, "abcd");
        change.findViewById(R.id.imageButton).performClick();
        assertEquals("New password is not equal to confirm password",
                ((EditText) change.findViewById(R.id.editText_ConfirmPassword)).getError());
        settle();
        assertNull(shadowOf(change).getNextStartedActivity());
    }
}
