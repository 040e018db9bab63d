/*
 * Stand-in for the app's backend: the restaurant's offers (one store discount per restaurant,
 * discount coupons, buy-get offers and special prices) and the offer endpoints. Buy-get and
 * special-price rows take the item names and regular prices from the menu (Menu.item).
 */
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.Json.obj;
import static standin.StandInServer.required;

final class Offers {

    /** The store-wide percentage discount of one restaurant. Dates are kept as the app sent them. */
    static final class StoreOffer {
        String offer, minOrderValue, maxValue, from, to;
    }

    /** offerType "1" free delivery (offer "0"), "2" percentage; useType "1" single, "2" multiple. */
    static final class Coupon {
        String id, resId, name, code, desc, useType, offerType, offer, from, to, minOrderValue, maxValue;
    }

    /** Buy buyQty of one item, get getQty of another; one offer per bought item. */
    static final class BuyGet {
        String resId, buyId, buyQty, getId, getQty, start, end;
    }

    /** A special price for one item, one per item. */
    static final class Special {
        String resId, productId, price, start, end;
    }

    static final Map<String, StoreOffer> storeOffers = new LinkedHashMap<>();
    static final List<Coupon> coupons = new ArrayList<>();
    static final List<BuyGet> buyGets = new ArrayList<>();
    static final List<Special> specials = new ArrayList<>();
    /**
     * Seed resets this to 1, so the seeded coupon takes id "1" and the first coupon added after it
     * gets "2". Ids are never reused after a delete.
     */
    private static int nextCouponId;

    private Offers() {
    }

    static void seed() {
        storeOffers.clear();
        coupons.clear();
        buyGets.clear();
        specials.clear();
        nextCouponId = 1;
        String res = Accounts.partner.resId;
        LocalDate today = LocalDate.now();
        LocalDate end = today.plusDays(30);

        StoreOffer s = new StoreOffer();
        s.offer = "10";
        s.maxValue = "100";
        s.minOrderValue = "300";
        s.from = slash(today);
        s.to = slash(end);
        storeOffers.put(res, s);

        Coupon c = new Coupon();
        c.id = String.valueOf(nextCouponId++);
        c.resId = res;
        c.name = "Welcome offer";
        c.code = "WELCOME20";
        c.desc = "20% off on your first order";
        c.useType = "1";
        c.offerType = "2";
        c.offer = "20";
        c.maxValue = "80";
        c.minOrderValue = "250";
        c.from = slash(today);
        c.to = slash(end);
        coupons.add(c);

        BuyGet b = new BuyGet();
        b.resId = res;
        b.buyId = "201";   // Butter Chicken
        b.buyQty = "1";
        b.getId = "301";   // Butter Naan
        b.getQty = "2";
        b.start = dash(today) + " 11:0:00";
        b.end = dash(end) + " 23:0:00";
        buyGets.add(b);

        Special p = new Special();
        p.resId = res;
        p.productId = "101"; // Paneer Tikka
        p.price = "199";
        p.start = dash(today);
        p.end = dash(end);
        specials.add(p);
    }

    /**
     * Day and month are not zero-padded, so day 5 of month 3 gives "5/3/" followed by the year.
     * dash builds the same form with hyphens.
     */
    private static String slash(LocalDate d) {
        return d.getDayOfMonth() + "/" + d.getMonthValue() + "/" + d.getYear();
    }

    private static String dash(LocalDate d) {
        return d.getDayOfMonth() + "-" + d.getMonthValue() + "-" + d.getYear();
    }

    static void register() {
        StandInServer.endpoint("Store_Offers", Offers::list);
        StandInServer.endpoint("Store_update_Discount", Offers::updateDiscount);
        StandInServer.endpoint("Store_Delete", Offers::deleteDiscount);
        StandInServer.endpoint("Discount_Coupon", Offers::saveCoupon);
        StandInServer.endpoint("Discount_Coupon_Delete", Offers::deleteCoupon);
        StandInServer.endpoint("Store_Buyone_Getone_Add", Offers::addBuyGet);
        StandInServer.endpoint("Buy_Get_Delete", Offers::deleteBuyGet);
        StandInServer.endpoint("Special_Price_Add", Offers::addSpecial);
        StandInServer.endpoint("Sepcial_Price_delete", Offers::deleteSpecial);
    }

    /** res_id -> {"message", "store_offer", "coupons", "buy_get", "special_price"}. */
    private static Object list(Map<String, String> form, String body) {
        String res = required(form, "res_id");
        List<Object> store = new ArrayList<>();
        StoreOffer s = storeOffers.get(res);
        if (s != null) {
            store.add(obj("offer", s.offer, "min_order_value", s.minOrderValue, "max_value", s.maxValue,
                    "offer_from", s.from, "offer_to", s.to));
        }
        List<Object> couponList = new ArrayList<>();
        for (Coupon c : coupons) {
            if (!c.resId.equals(res)) continue;
            couponList.add(obj("id", c.id, "res_id", c.resId, "coupon_name", c.name, "coupon_code", c.code,
                    "coupon_desc", c.desc, "coupon_use_type", c.useType, "offer_type", c.offerType,
                    "offer", c.offer, "offer_from", c.from, "offer_to", c.to,
                    "min_order_value", c.minOrderValue, "max_value", c.maxValue));
        }
        List<Object> buyGetList = new ArrayList<>();
        for (BuyGet b : buyGets) {
            if (!b.resId.equals(res)) continue;
            buyGetList.add(obj("food_item_buy_id", b.buyId, "food_item_get_id", b.getId,
                    "food_item_buy", name(b.buyId), "buy_qty", b.buyQty,
                    "food_item_get", name(b.getId), "get_qty", b.getQty,
                    "start_date", b.start, "end_date", b.end));
        }
        List<Object> specialList = new ArrayList<>();
        for (Special p : specials) {
            if (!p.resId.equals(res)) continue;
            Menu.Item item = Menu.item(p.productId);
            specialList.add(obj("product_id", p.productId, "food_item", name(p.productId),
                    "price", item == null ? "" : item.price, "special_price", p.price,
                    "special_start_date", p.start, "special_end_date", p.end));
        }
        int count = store.size() + couponList.size() + buyGetList.size() + specialList.size();
        return obj("message", count == 0 ? "No offers" : count + " offers",
                "store_offer", store, "coupons", couponList, "buy_get", buyGetList, "special_price", specialList);
    }

    private static String name(String itemId) {
        Menu.Item item = Menu.item(itemId);
        return item == null ? "" : item.name;
    }

    /** The item with that id if the restaurant sells it, or null. */
    private static Menu.Item restaurantItem(String res, String itemId) {
        Menu.Item item = Menu.item(itemId);
        return item != null && item.resId.equals(res) ? item : null;
    }

    /** Saves or replaces the restaurant's one store discount. */
    private static Object updateDiscount(Map<String, String> form, String body) {
        String res = required(form, "res_id");
        if (!Accounts.partner.resId.equals(res)) {
            return obj("message", "Unknown restaurant");
        }
        StoreOffer s = new StoreOffer();
        s.offer = required(form, "offer");
        s.minOrderValue = required(form, "min_order_value");
        s.maxValue = required(form, "max_value");
        s.from = required(form, "offer_from");
        s.to = required(form, "offer_to");
        // Map.put returns the earlier offer or null, and that alone chooses between the "updated"
        // and "added" messages.
        boolean replaced = storeOffers.put(res, s) != null;
        return obj("message", replaced ? "Store offer updated" : "Store offer added");
    }

    private static Object deleteDiscount(Map<String, String> form, String body) {
        return obj("message", storeOffers.remove(required(form, "res_id")) != null
                ? "Store offer deleted" : "No store offer");
    }

    /** id "0" adds a coupon; another id changes that coupon of the restaurant. */
    private static Object saveCoupon(Map<String, String> form, String body) {
        String id = required(form, "id");
        String res = required(form, "res_id");
        if (!Accounts.partner.resId.equals(res)) {
            return obj("message", "Unknown restaurant");
        }
        String code = required(form, "coupon_code");
        for (Coupon other : coupons) {
            // The code clash ignores case and skips the coupon's own id. Re-saving coupon "1" with
            // its own code passes, but adding "welcome20" with id "0" clashes with the seeded
            // WELCOME20.
            if (other.resId.equals(res) && other.code.equalsIgnoreCase(code) && !other.id.equals(id)) {
                return obj("message", "Coupon code " + code + " is already in use");
            }
        }
        Coupon c;
        if (id.equals("0")) {
            c = new Coupon();
            c.id = String.valueOf(nextCouponId++);
            c.resId = res;
        } else {
            c = coupon(id);
            if (c == null || !c.resId.equals(res)) {
                return obj("message", "No such coupon");
            }
        }
        c.code = code;
        c.name = required(form, "coupon_name");
        c.desc = required(form, "coupon_desc");
        c.useType = required(form, "coupon_use_type");
        c.offerType = required(form, "offer_type");
        // A free-delivery coupon (offer type "1") always stores offer "0" and does not read
        // "offer" from the form.
        c.offer = c.offerType.equals("1") ? "0" : required(form, "offer");
        c.from = required(form, "offer_from");
        c.to = required(form, "offer_to");
        c.minOrderValue = required(form, "min_order_value");
        c.maxValue = required(form, "max_value");
        if (id.equals("0")) {
            coupons.add(c);
            return obj("message", "Coupon added", "id", c.id);
        }
        return obj("message", "Coupon updated", "id", c.id);
    }

    private static Coupon coupon(String id) {
        for (Coupon c : coupons) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    private static Object deleteCoupon(Map<String, String> form, String body) {
        Coupon c = coupon(required(form, "id"));
        if (c == null) {
            return obj("message", "No such coupon");
        }
        coupons.remove(c);
        return obj("message", "Coupon deleted");
    }

    /**
     * Adds a buy-get offer, replacing the restaurant's offer on the same bought item. A saved offer
     * is answered with its id (the bought item's), a rejection with the message alone.
     */
    private static Object addBuyGet(Map<String, String> form, String body) {
        String res = required(form, "restaurant_id");
        String buyId = required(form, "food_item_buy_id");
        String getId = required(form, "food_item_get_id");
        if (restaurantItem(res, buyId) == null || restaurantItem(res, getId) == null) {
            return obj("message", "No such item");
        }
        // Dropping the restaurant's earlier row for this bought item first keeps one buy-get offer
        // per bought item.
        buyGets.removeIf(b -> b.resId.equals(res) && b.buyId.equals(buyId));
        BuyGet b = new BuyGet();
        b.resId = res;
        b.buyId = buyId;
        b.getId = getId;
        b.buyQty = required(form, "buy_qty");
        b.getQty = required(form, "get_qty");
        b.start = required(form, "start_date");
        b.end = required(form, "end_date");
        buyGets.add(b);
        return obj("message", "Buy get offer added", "id", buyId);
    }

    private static Object deleteBuyGet(Map<String, String> form, String body) {
        String buyId = required(form, "food_item_buy_id");
        // The match is on the bought item id alone, whatever the restaurant, and removeIf reports
        // whether anything was dropped.
        return obj("message", buyGets.removeIf(b -> b.buyId.equals(buyId))
                ? "Buy get offer deleted" : "No such offer");
    }

    /**
     * Sets an item's special price, replacing an earlier one for that item. A saved price is
     * answered with its id (the item's), a rejection with the message alone.
     */
    private static Object addSpecial(Map<String, String> form, String body) {
        String res = required(form, "restaurant_id");
        String productId = required(form, "product_id");
        if (restaurantItem(res, productId) == null) {
            return obj("message", "No such item");
        }
        specials.removeIf(p -> p.resId.equals(res) && p.productId.equals(productId));
        Special p = new Special();
        p.resId = res;
        p.productId = productId;
        p.price = required(form, "special_price");
        p.start = required(form, "special_start_date");
        p.end = required(form, "special_end_date");
        specials.add(p);
        return obj("message", "Special price added", "id", productId);
    }

    private static Object deleteSpecial(Map<String, String> form, String body) {
        String productId = required(form, "product_id");
        return obj("message", specials.removeIf(p -> p.productId.equals(productId))
                ? "Special price deleted" : "No such offer");
    }
}
