/*
 * Stand-in for the app's backend: the partner account, its restaurant and the account endpoints
 * (login, forgot password with OTP, change password). The OTP is printed on the console, the
 * stand-in's SMS.
 */
package standin;

import java.security.SecureRandom;
import java.util.Map;

import static standin.Json.obj;
import static standin.StandInServer.required;

final class Accounts {

    /** The one seeded partner and the restaurant it runs. */
    static final class Partner {
        String userId, resId, firstName, lastName, email, phoneNumber, password, otp;
        String resName, resCuisine;
    }

    static Partner partner;

    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    static void seed() {
        Partner p = new Partner();
        p.userId = "12";
        p.resId = "5";
        p.firstName = "Ravi";
        p.lastName = "Kumar";
        p.email = "ravi@spicegarden.example";
        p.phoneNumber = "9876543210";
        p.password = "secret12";
        p.resName = "Spice Garden";
        p.resCuisine = "North Indian, Chinese";
        partner = p;
    }

    /** The partner with that user id, or null. */
    static Partner byUserId(String userId) {
        return partner.userId.equals(userId) ? partner : null;
    }

    static void register() {
        StandInServer.endpoint("Login_Url", Accounts::login);
        StandInServer.endpoint("Forgot_Password", Accounts::forgotPassword);
        StandInServer.endpoint("OTP_Url", Accounts::verifyOtp);
        StandInServer.endpoint("Resend_Url", Accounts::resendOtp);
        StandInServer.endpoint("Change_Password", Accounts::changePassword);
    }

    private static Object login(Map<String, String> form, String body) {
        String phone = required(form, "phone_number");
        String password = required(form, "password");
        if (!partner.phoneNumber.equals(phone)) {
            return obj("message", "No partner account with this phone number");
        }
        if (!partner.password.equals(password)) {
            return obj("message", "Wrong password");
        }
        return obj("message", "Login successful", "user_id", partner.userId, "res_id", partner.resId);
    }

    private static Object forgotPassword(Map<String, String> form, String body) {
        if (!partner.phoneNumber.equals(required(form, "phone_number"))) {
            return obj("message", "No partner account with this phone number");
        }
        sendOtp(partner);
        return obj("message", "OTP sent to your phone number", "user_id", partner.userId);
    }

    private static Object verifyOtp(Map<String, String> form, String body) {
        Partner p = byUserId(required(form, "user_id"));
        if (p == null) {
            return obj("message", "Unknown user");
        }
        if (p.otp == null || !p.otp.equals(required(form, "otp"))) {
            return obj("message", "Invalid OTP");
        }
        p.otp = null;
        return obj("message", "OTP verified", "user_id", p.userId);
    }

    private static Object resendOtp(Map<String, String> form, String body) {
        Partner p = byUserId(required(form, "user_id"));
        if (p == null) {
            return obj("message", "Unknown user");
        }
        sendOtp(p);
        return obj("message", "OTP sent again", "user_id", p.userId);
    }

    private static Object changePassword(Map<String, String> form, String body) {
        Partner p = byUserId(required(form, "user_id"));
        String password = required(form, "password");
        if (p == null) {
            return obj("message", "Unknown user");
        }
        if (password.length() < 4) {
            return obj("message", "Password must have at least 4 characters");
        }
        p.password = password;
        return obj("message", "Password changed successfully", "user_id", p.userId);
    }

    private static void sendOtp(Partner p) {
        // %04d pads the draw from 0 to 9999 to four digits, so 42 becomes "0042". A new OTP
        // replaces any earlier one, and verifyOtp clears it after one match.
        p.otp = String.format("%04d", RANDOM.nextInt(10000));
        System.out.println("[stand-in SMS] OTP for " + p.phoneNumber + ": " + p.otp);
    }
}
