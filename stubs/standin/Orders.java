/*
 * Stand-in for the app's backend: the restaurant's orders (new, processing, past) and the order
 * endpoints. The payment and business figures (Figures) are computed from these orders too.
 */
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.Json.obj;
import static standin.StandInServer.required;

final class Orders {

    /** Where an order stands. */
    enum State { NEW, PROCESSING, DELIVERED, REJECTED, CANCELLED }

    /** One customer's order. Money values are in rupees. */
    static final class Order {
        String id;
        String partnerId;
        String resId;
        String customerName;
        LocalDateTime created;
        State state;
        /** "COD" (cash on delivery) or "ONLINE". */
        String paymentMode;
        /** Whether the customer has paid (online at ordering; COD once delivered). */
        boolean paid;
        /** Sum of the item lines before tax and charges. */
        double totalPrice;
        double tax;
        double packagingCharge;
        double couponPrice;
        /** The customer's note to the kitchen ("" for none). */
        String instructions = "";
        /** Delivery stage of a processing order: 1 accepted by the delivery person, 2 dispatched, 3 delivered. */
        int deliveryStage;
        /** The delivery person (null for none). */
        String deliveryName, deliveryPhone;
        final List<Item> items = new ArrayList<>();

        /** What the customer pays in all. */
        double grandTotal() {
            return totalPrice + tax + packagingCharge - couponPrice;
        }
    }

    /** One line of an order. */
    static final class Item {
        String id, foodId, foodItem, description = "";
        int quantity;
        double price;
        /** The special price per unit in force when ordered (0: none). */
        double specialPrice;
        /** A buy-get offer on this line ("" bogoName: none). */
        String bogoName = "";
        int buyQty, getQty;
        final List<Topping> toppings = new ArrayList<>();

        /** What the line costs: quantity times the unit price (special price if any) and toppings. */
        double line() {
            double unit = specialPrice > 0 ? specialPrice : price;
            for (Topping t : toppings) unit += t.price;
            return quantity * unit;
        }
    }

    /** A topping chosen for an item line. */
    static final class Topping {
        String id, category, type, name;
        double price;

        Topping(String id, String category, String type, String name, double price) {
            this.id = id;
            this.category = category;
            this.type = type;
            this.name = name;
            this.price = price;
        }
    }

    /** Tax rate on the item total. */
    static final double TAX_RATE = 0.05;

    static final List<Order> orders = new ArrayList<>();

    private static int nextItemId;

    private Orders() {
    }

    static void seed() {
        orders.clear();
        nextItemId = 1;
        LocalDate today = LocalDate.now();

        // New orders.
        Order o = order("1001", todayAt(12, 10), State.NEW, "ONLINE", true, "Anita Sharma", 20);
        o.instructions = "Less spicy, please";
        Item pizza = item(o, "31", "Farmhouse Pizza", 2, 249, 0);
        pizza.description = "Thin crust, baked in a wood-fired oven";
        pizza.toppings.add(new Topping("7", "Extra Toppings", "multiple", "Extra Cheese", 40));
        pizza.toppings.add(new Topping("8", "Extra Toppings", "multiple", "Black Olives", 30));
        pizza.toppings.add(new Topping("3", "Crust", "single", "Cheese Burst", 60));
        item(o, "12", "Paneer Butter Masala", 1, 220, 199);
        Item naan = item(o, "15", "Butter Naan", 4, 35, 0);
        offer(naan, "Butter Naan", 3, 1);
        totals(o, 0);

        o = order("1002", todayAt(12, 40), State.NEW, "COD", false, "Vikram Rao", 0);
        item(o, "21", "Veg Hakka Noodles", 1, 160, 0);
        item(o, "22", "Veg Manchurian", 2, 150, 0);
        totals(o, 0);

        // Processing orders, one at each delivery stage.
        o = order("1003", todayAt(11, 5), State.PROCESSING, "ONLINE", true, "Meera Nair", 15);
        item(o, "41", "Chicken Biryani", 2, 280, 0);
        delivery(o, 1);
        totals(o, 0);

        o = order("1004", todayAt(10, 20), State.PROCESSING, "COD", false, "Rahul Verma", 10);
        o.instructions = "Ring the bell twice";
        Item dosa = item(o, "51", "Masala Dosa", 2, 120, 99);
        dosa.description = "With sambar and coconut chutney";
        delivery(o, 2);
        totals(o, 0);

        o = order("1005", todayAt(9, 45), State.PROCESSING, "ONLINE", true, "Sana Khan", 0);
        Item burger = item(o, "61", "Veg Burger", 3, 90, 0);
        burger.toppings.add(new Topping("11", "Add-ons", "multiple", "Cheese Slice", 20));
        delivery(o, 3);
        totals(o, 0);

        // Past orders, on different dates.
        o = order("995", todayAt(8, 30), State.DELIVERED, "COD", true, "Arjun Mehta", 10);
        item(o, "12", "Paneer Butter Masala", 2, 220, 0);
        item(o, "15", "Butter Naan", 3, 35, 0);
        deliveredBy(o);
        totals(o, 0);

        o = order("994", todayAt(1, 15), State.REJECTED, "ONLINE", true, "Kiran Das", 0);
        item(o, "21", "Veg Hakka Noodles", 1, 160, 0);
        totals(o, 0);

        o = order("990", today.minusDays(3).atTime(20, 15), State.DELIVERED, "ONLINE", true, "Pooja Iyer", 20);
        o.instructions = "Extra napkins";
        item(o, "41", "Chicken Biryani", 1, 280, 0);
        item(o, "71", "Gulab Jamun", 2, 60, 0);
        deliveredBy(o);
        totals(o, 50);

        o = order("988", today.minusDays(5).atTime(13, 0), State.CANCELLED, "COD", false, "Nikhil Jain", 0);
        item(o, "22", "Veg Manchurian", 1, 150, 0);
        totals(o, 0);

        o = order("980", today.minusDays(15).atTime(19, 30), State.DELIVERED, "COD", true, "Farah Ali", 15);
        item(o, "31", "Farmhouse Pizza", 1, 249, 0);
        totals(o, 0);

        o = order("975", today.minusDays(20).atTime(21, 10), State.REJECTED, "COD", false, "Deepak Singh", 0);
        item(o, "51", "Masala Dosa", 3, 120, 0);
        totals(o, 0);

        o = order("950", today.minusDays(70).atTime(14, 20), State.DELIVERED, "ONLINE", true, "Lata Menon", 10);
        item(o, "61", "Veg Burger", 2, 90, 0);
        deliveredBy(o);
        totals(o, 0);

        o = order("920", today.minusDays(130).atTime(18, 45), State.CANCELLED, "ONLINE", true, "Rohit Gupta", 0);
        item(o, "41", "Chicken Biryani", 2, 280, 0);
        totals(o, 0);
    }

    /** The latest time of day (in minutes) that the seed puts an order of today at. */
    private static final int LAST_SEEDED_MINUTE = 12 * 60 + 40;

    /**
     * Today at that time once the seed's latest time of today is a few minutes past; before that,
     * every seeded time of today is scaled into the part of today that has passed, so that the
     * orders of today stay today, in the past and in the same order.
     */
    private static LocalDateTime todayAt(int hour, int minute) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime start = now.toLocalDate().atStartOfDay();
        LocalDateTime latest = now.minusMinutes(5);
        if (latest.isBefore(start)) latest = now;
        long passed = java.time.Duration.between(start, latest).getSeconds();
        if (passed >= LAST_SEEDED_MINUTE * 60L) return now.toLocalDate().atTime(hour, minute);
        return start.plusSeconds(passed * (hour * 60 + minute) / LAST_SEEDED_MINUTE);
    }

    private static Order order(String id, LocalDateTime created, State state, String paymentMode, boolean paid,
            String customer, double packagingCharge) {
        Order o = new Order();
        o.id = id;
        o.partnerId = "12";
        o.resId = "5";
        o.customerName = customer;
        o.created = created;
        o.state = state;
        o.paymentMode = paymentMode;
        o.paid = paid;
        o.packagingCharge = packagingCharge;
        orders.add(o);
        return o;
    }

    private static Item item(Order o, String foodId, String name, int quantity, double price, double specialPrice) {
        Item i = new Item();
        i.id = String.valueOf(nextItemId++);
        i.foodId = foodId;
        i.foodItem = name;
        i.quantity = quantity;
        i.price = price;
        i.specialPrice = specialPrice;
        o.items.add(i);
        return i;
    }

    private static void offer(Item i, String freeItem, int buy, int get) {
        i.bogoName = freeItem;
        i.buyQty = buy;
        i.getQty = get;
    }

    private static void delivery(Order o, int stage) {
        o.deliveryStage = stage;
        deliveredBy(o);
    }

    private static void deliveredBy(Order o) {
        o.deliveryName = "Suresh Yadav";
        o.deliveryPhone = "9812345670";
    }

    /** Sets the item total and the tax from the item lines. */
    private static void totals(Order o, double couponPrice) {
        o.couponPrice = couponPrice;
        recompute(o);
    }

    static void recompute(Order o) {
        double total = 0;
        for (Item i : o.items) total += i.line();
        o.totalPrice = round(total);
        o.tax = round(total * TAX_RATE);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /**
     * Whether a time falls in the asked period: TODAY, WEEK (the last 7 days, today included),
     * MONTH (the last 30 days, today included), ALL, or CUSTOM from..to (days as yyyy-M-d, both
     * included; a missing or empty bound leaves that side open).
     */
    static boolean inPeriod(LocalDateTime t, String duration, String from, String to) {
        LocalDate day = t.toLocalDate();
        LocalDate today = LocalDate.now();
        switch (duration == null ? "" : duration) {
            case "TODAY":
                return day.equals(today);
            case "WEEK":
                return !day.isBefore(today.minusDays(6)) && !day.isAfter(today);
            case "MONTH":
                return !day.isBefore(today.minusDays(29)) && !day.isAfter(today);
            case "ALL":
                return true;
            case "CUSTOM":
                return (blank(from) || !day.isBefore(date(from))) && (blank(to) || !day.isAfter(date(to)));
            default:
                throw new IllegalArgumentException("unknown duration " + duration);
        }
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    private static LocalDate date(String ymd) {
        return LocalDate.parse(ymd.trim(), DateTimeFormatter.ofPattern("y-M-d"));
    }

    static void register() {
        StandInServer.endpoint("Partner_Order_Url", Orders::newOrders);
        StandInServer.endpoint("Accept_Partners_Order_Url", Orders::accept);
        StandInServer.endpoint("Reject_Partners_Order_Url", Orders::reject);
        StandInServer.endpoint("Processing_Order", Orders::processing);
        StandInServer.endpoint("Past_Order", Orders::past);
    }

    /**
     * The partner's orders in those states, as the lists send them: past orders newest first, the
     * others (still to be worked on) oldest first.
     */
    private static List<Object> listed(String partnerId, List<State> states, String duration, String from, String to) {
        List<Order> found = new ArrayList<>();
        for (Order o : orders) {
            if (o.partnerId.equals(partnerId) && states.contains(o.state)
                    && (duration == null || inPeriod(o.created, duration, from, to))) {
                found.add(o);
            }
        }
        found.sort((a, b) -> a.created.compareTo(b.created));
        if (duration != null) java.util.Collections.reverse(found);
        List<Object> list = new ArrayList<>();
        for (Order o : found) list.add(json(o));
        return list;
    }

    /** An empty list is left out of the reply: that is how the app reads "no orders". */
    private static Object reply(String message, String key, List<Object> list, String none) {
        return list.isEmpty() ? obj("message", none) : obj("message", message, key, list);
    }

    private static Object newOrders(Map<String, String> form, String body) {
        List<Object> list = listed(required(form, "partner_id"), List.of(State.NEW), null, null, null);
        return reply("New orders", "order_value", list, "No new orders");
    }

    private static Object processing(Map<String, String> form, String body) {
        List<Object> list = listed(required(form, "partner_id"), List.of(State.PROCESSING), null, null, null);
        return reply("Processing orders", "processing_orders", list, "No processing orders");
    }

    private static Object past(Map<String, String> form, String body) {
        String duration = required(form, "duration");
        // Checks the duration and dates even when there is no order to check them against.
        inPeriod(LocalDateTime.now(), duration, form.get("from_date"), form.get("to_date"));
        List<Object> list = listed(required(form, "partner_id"),
                List.of(State.DELIVERED, State.REJECTED, State.CANCELLED),
                duration, form.get("from_date"), form.get("to_date"));
        return reply("Past orders", "past_orders", list, "No past orders");
    }

    /** The partner's order with that id, or null. */
    private static Order find(String partnerId, String orderId) {
        for (Order o : orders) {
            if (o.id.equals(orderId) && o.partnerId.equals(partnerId)) return o;
        }
        return null;
    }

    private static Object accept(Map<String, String> form, String body) {
        Order o = find(required(form, "partner_id"), required(form, "order_id"));
        if (o == null || o.state != State.NEW) {
            return obj("message", "This order is no longer waiting to be accepted");
        }
        o.state = State.PROCESSING;
        return obj("message", "Order accepted", "id", o.id);
    }

    /**
     * A whole reject ("partial_status":"true") rejects the order. A partial one takes each listed
     * item out of it, or only that many when a quantity is given; one that would leave no items
     * rejects the order as a whole reject does, its items and totals kept.
     */
    @SuppressWarnings("unchecked")
    private static Object reject(Map<String, String> form, String body) {
        Map<String, Object> request = (Map<String, Object>) Json.parse(body);
        Order o = find(String.valueOf(request.get("partner_id")), String.valueOf(request.get("order_id")));
        if (o == null || o.state != State.NEW) {
            return obj("message", "This order is no longer waiting to be accepted");
        }
        if ("true".equals(request.get("partial_status"))) {
            o.state = State.REJECTED;
            return obj("message", "Order rejected");
        }
        List<Object> rejected = (List<Object>) request.get("order_items");
        if (rejected == null || rejected.isEmpty()) {
            return obj("message", "No items to reject");
        }
        Map<Item, Integer> left = new LinkedHashMap<>();
        for (Item i : o.items) left.put(i, i.quantity);
        for (Object entry : rejected) {
            Map<String, Object> line = (Map<String, Object>) entry;
            String quantity = String.valueOf(line.get("quantity")).trim();
            for (Item i : o.items) {
                if (i.foodId.equals(String.valueOf(line.get("food_id")))) {
                    int n = quantity.isEmpty() || quantity.equals("null") ? left.get(i) : Integer.parseInt(quantity);
                    left.put(i, left.get(i) - Math.min(n, left.get(i)));
                    break;
                }
            }
        }
        if (left.values().stream().allMatch(q -> q <= 0)) {
            o.state = State.REJECTED;
            return obj("message", "Order rejected");
        }
        left.forEach((i, q) -> i.quantity = q);
        o.items.removeIf(i -> i.quantity <= 0);
        recompute(o);
        return obj("message", "Items rejected");
    }

    /** Order status codes the app reads: the delivery stage while processing, then 4, 6 or 10. */
    private static String orderStatus(Order o) {
        switch (o.state) {
            case NEW: return "0";
            case PROCESSING: return String.valueOf(o.deliveryStage);
            case DELIVERED: return "4";
            case REJECTED: return "6";
            default: return "10";
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> json(Order o) {
        int count = 0;
        List<Object> items = new ArrayList<>();
        for (Item i : o.items) {
            count += i.quantity;
            Map<String, Map<String, Object>> byCategory = new LinkedHashMap<>();
            for (Topping t : i.toppings) {
                byCategory.computeIfAbsent(t.category, c -> obj("toppings_cat", c, "toppings_type", t.type,
                        "toppings_items", new ArrayList<Object>()));
                ((List<Object>) byCategory.get(t.category).get("toppings_items"))
                        .add(obj("topping_id", t.id, "topping_name", t.name, "topping_price", money(t.price)));
            }
            items.add(obj("id", i.id, "orderid", o.id, "food_id", i.foodId, "food_item", i.foodItem,
                    "quantity", String.valueOf(i.quantity), "price", money(i.price),
                    "toppings", new ArrayList<Object>(byCategory.values()),
                    "food_description", i.description, "special_price", money(i.specialPrice),
                    "buy_qty", String.valueOf(i.buyQty), "get_qty", String.valueOf(i.getQty),
                    "bogo_name", i.bogoName));
        }
        Object deliveryBoy = o.deliveryName == null ? ""
                : List.of(obj("username", o.deliveryName, "phone_number", o.deliveryPhone));
        return obj("id", o.id, "count", String.valueOf(count),
                "date", o.created.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)),
                "time", o.created.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)),
                "instructions", o.instructions, "status", o.state == State.NEW ? "0" : "1",
                "order_status", orderStatus(o),
                "total_price", money(o.totalPrice), "subtotal", money(o.grandTotal()),
                "tax", money(o.tax), "coupon_price", money(o.couponPrice),
                "packaging_charge", money(o.packagingCharge), "delivery_boy", deliveryBoy, "items", items);
    }

    /** "0" for none (the app hides or ignores it), else two decimals. */
    private static String money(double v) {
        return v == 0 ? "0" : String.format(Locale.US, "%.2f", v);
    }
}
