/*
 * Stand-in for the app's backend: business figures and payment histories computed from the orders
 * (Orders.orders), the store's reviews, the partner's profile (Accounts.partner) and the reach-us
 * requests.
 *
 * Business_Metrics counts the restaurant's DELIVERED orders created in the asked period (the period
 * rule is Orders.inPeriod): new and processing orders are not yet earned, rejected and cancelled
 * ones never are. total_price sums the item totals, grand_total what the customers paid in all;
 * a period without such orders replies without "metrics" (the app's "No Record Found").
 *
 * The payment histories list every order of the partner with that payment mode ("COD" or
 * "ONLINE"), newest first, with the codes PaymentAdapter reads:
 *   status:       "1" paid (cash collected, or paid online at ordering), "0" not paid;
 *   order_status: "0" NEW (pending), "1".."3" PROCESSING at its delivery stage (1 when none yet),
 *                 "4" DELIVERED (all four shown as accepted), "5" REJECTED or CANCELLED.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.Json.obj;
import static standin.StandInServer.required;

final class Figures {

    /** One customer's review of the store. */
    static final class Review {
        String resId, orderId, firstName, lastName, comments;
        int rating;
        LocalDateTime created;
    }

    static final List<Review> reviews = new ArrayList<>();
    /** The reach-us requests received: id, user_id, category, subject, comments, created. */
    static final List<Map<String, Object>> requests = new ArrayList<>();

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    private Figures() {
    }

    static void seed() {
        reviews.clear();
        requests.clear();
        LocalDate today = LocalDate.now();
        review("995", "Arjun", "Mehta", 5, "Paneer was rich and the naan soft. Will order again.", LocalDateTime.now());
        review("990", "Pooja", "Iyer", 4, "Tasty biryani, arrived a little late.", today.minusDays(2).atTime(9, 30));
        review("980", "Farah", "Ali", 3, "Pizza was fine but not very hot.", today.minusDays(14).atTime(20, 5));
        review("950", "Lata", "Menon", 5, "Best burgers around.", today.minusDays(69).atTime(15, 0));
    }

    private static void review(String orderId, String first, String last, int rating, String comments, LocalDateTime created) {
        Review r = new Review();
        r.resId = "5";
        r.orderId = orderId;
        r.firstName = first;
        r.lastName = last;
        r.rating = rating;
        r.comments = comments;
        r.created = created;
        reviews.add(r);
    }

    static void register() {
        StandInServer.endpoint("Business_Metrics", Figures::metrics);
        StandInServer.endpoint("History_Payments_COD", (form, body) -> payments(form, "COD", "cashondelivery"));
        StandInServer.endpoint("History_Payments_Online", (form, body) -> payments(form, "ONLINE", "onlinepayment"));
        StandInServer.endpoint("Review_Store", Figures::storeReviews);
        StandInServer.endpoint("Profile_Url", Figures::profile);
        StandInServer.endpoint("Profile_Update_Url", Figures::updateProfile);
        StandInServer.endpoint("Reach_Us", Figures::reachUs);
    }

    private static Object metrics(Map<String, String> form, String body) {
        String resId = required(form, "res_id");
        String duration = required(form, "duration");
        double totalPrice = 0, grandTotal = 0;
        int count = 0;
        for (Orders.Order o : Orders.orders) {
            if (o.resId.equals(resId) && o.state == Orders.State.DELIVERED
                    && Orders.inPeriod(o.created, duration, form.get("from_date"), form.get("to_date"))) {
                totalPrice += o.totalPrice;
                grandTotal += o.grandTotal();
                count++;
            }
        }
        if (count == 0) {
            return obj("message", "No records found");
        }
        return obj("message", "Business metrics",
                "metrics", obj("total_price", money(totalPrice), "grand_total", money(grandTotal),
                        "order_count", String.valueOf(count)));
    }

    private static Object payments(Map<String, String> form, String mode, String key) {
        String partnerId = required(form, "partner_id");
        if (partnerId.isEmpty()) throw new IllegalArgumentException("partner_id is empty");
        List<Orders.Order> mine = new ArrayList<>();
        for (Orders.Order o : Orders.orders) {
            if (o.partnerId.equals(partnerId) && o.paymentMode.equals(mode)) mine.add(o);
        }
        mine.sort(Comparator.comparing((Orders.Order o) -> o.created).reversed());
        List<Object> rows = new ArrayList<>();
        for (Orders.Order o : mine) {
            rows.add(obj("id", o.id, "date", DATE.format(o.created), "time", TIME.format(o.created),
                    "grand_total", money(o.grandTotal()), "order_status", orderStatus(o),
                    "status", o.paid ? "1" : "0"));
        }
        return obj("message", rows.isEmpty() ? "No payments found" : rows.size() + " payments", key, rows);
    }

    private static String orderStatus(Orders.Order o) {
        switch (o.state) {
            case NEW: return "0";
            case PROCESSING: return String.valueOf(Math.max(1, Math.min(3, o.deliveryStage)));
            case DELIVERED: return "4";
            default: return "5";
        }
    }

    private static Object storeReviews(Map<String, String> form, String body) {
        String resId = required(form, "res_id");
        Accounts.Partner p = Accounts.partner;
        if (!p.resId.equals(resId)) {
            return obj("message", "Unknown restaurant");
        }
        List<Review> theirs = new ArrayList<>();
        int sum = 0;
        for (Review r : reviews) {
            if (r.resId.equals(resId)) {
                theirs.add(r);
                sum += r.rating;
            }
        }
        theirs.sort(Comparator.comparing((Review r) -> r.created).reversed());
        List<Object> rows = new ArrayList<>();
        for (Review r : theirs) {
            rows.add(obj("first_name", r.firstName, "last_name", r.lastName, "order_id", r.orderId,
                    "rating", String.valueOf(r.rating), "comments", r.comments, "created", STAMP.format(r.created)));
        }
        String overall = theirs.isEmpty() ? "0" : String.format(Locale.US, "%.1f", (double) sum / theirs.size());
        return obj("res_name", p.resName, "res_cuisine", p.resCuisine, "overall_ratings", overall, "reviews", rows);
    }

    private static Object profile(Map<String, String> form, String body) {
        Accounts.Partner p = Accounts.byUserId(required(form, "user_id"));
        if (p == null) {
            return obj("message", "Unknown user");
        }
        return obj("message", "Partner profile", "Partner profile", List.of(obj("user_id", p.userId,
                "first_name", p.firstName, "last_name", p.lastName, "email", p.email,
                "phone_number", p.phoneNumber, "res_name", p.resName)));
    }

    /** Changes the phone number and the email when sent (the app sends only the changed ones). */
    private static Object updateProfile(Map<String, String> form, String body) {
        Accounts.Partner p = Accounts.byUserId(required(form, "user_id"));
        if (p == null) {
            return obj("message", "Unknown user");
        }
        String phone = form.get("phone_number");
        String email = form.get("email");
        if (phone != null && !phone.matches("\\d{10}")) {
            return obj("message", "Enter a valid 10 digit phone number");
        }
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return obj("message", "Enter a valid email address");
        }
        if (phone != null) p.phoneNumber = phone;
        if (email != null) p.email = email;
        return obj("message", "Profile updated successfully");
    }

    /** The form's free text, sent as UTF-8 (StandInServer.form reads each byte as one ISO-8859-1 character). */
    private static String utf8(String value) {
        return new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static Object reachUs(Map<String, String> form, String body) {
        String userId = required(form, "user_id");
        String category = utf8(required(form, "category")).trim();
        String subject = utf8(required(form, "subject")).trim();
        String comments = utf8(required(form, "comments")).trim();
        if (Accounts.byUserId(userId) == null) {
            return obj("message", "Unknown user");
        }
        if (category.isEmpty() || subject.isEmpty() || comments.isEmpty()) {
            return obj("message", "Category, subject and comments are required");
        }
        String id = String.valueOf(requests.size() + 1);
        requests.add(obj("id", id, "user_id", userId, "category", category, "subject", subject,
                "comments", comments, "created", STAMP.format(LocalDateTime.now())));
        return obj("message", "Your request has been received", "id", id);
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
