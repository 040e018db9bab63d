/*
 * Stand-in for the app's backend: the restaurant's orders (new, processing, past) and the order
 * endpoints. The payment and business figures (Figures) are computed from these orders too.
 */
// SEED READY
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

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

    /**
     * Today at that time while that is at least a few minutes ago; otherwise (early in the day) a
     * time scaled into the part of today that has passed, so that seeded times keep their order.
     */
    private static LocalDateTime todayAt(int hour, int minute) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime start = now.toLocalDate().atStartOfDay();
        LocalDateTime t = now.toLocalDate().atTime(hour, minute);
        LocalDateTime latest = now.minusMinutes(5);
        if (!t.isAfter(latest)) return t;
        if (latest.isBefore(start)) latest = now;
        long passed = java.time.Duration.between(start, latest).getSeconds();
        return start.plusSeconds(passed * (hour * 60 + minute) / (24 * 60));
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
        return LocalDate.parse(ymd.trim(), java.time.format.DateTimeFormatter.ofPattern("y-M-d"));
    }

    static void register() {
    }
}
