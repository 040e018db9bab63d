/*
 * Stand-in for the app's backend: the restaurant's menu (categories and items, veg and non-veg, in
 * or out of stock, some recommended) and the menu endpoints: the category list, the items of a
 * category by stock state, and the stock switch. The offers area looks items up here by id.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.Json.obj;
import static standin.StandInServer.required;

final class Menu {

    /** One menu category of a restaurant. */
    static final class Category {
        String id, name, resId;
    }

    /** One menu item. price is whole rupees as text, e.g. "220". */
    static final class Item {
        String id, name, category, price, resId;
        /** category is the category's name; veg: a veg dish, else non-veg. */
        boolean veg, inStock, recommended;
    }

    static final List<Category> categories = new ArrayList<>();
    static final List<Item> items = new ArrayList<>();

    private Menu() {
    }

    static void seed() {
        categories.clear();
        items.clear();
        category("1", "Starters");
        category("2", "Main Course");
        category("3", "Breads");
        category("4", "Desserts");
        category("5", "Beverages"); // no items at all
        item("101", "Paneer Tikka", "Starters", "220", true, true, true);
        item("102", "Chicken Tikka", "Starters", "260", false, true, false);
        item("103", "Fish Fingers", "Starters", "240", false, false, false);
        item("104", "Hara Bhara Kabab", "Starters", "180", true, true, false);
        item("201", "Butter Chicken", "Main Course", "320", false, true, true);
        item("202", "Dal Makhani", "Main Course", "210", true, true, true);
        item("203", "Mutton Rogan Josh", "Main Course", "380", false, false, true);
        item("204", "Palak Paneer", "Main Course", "230", true, false, false);
        item("301", "Butter Naan", "Breads", "50", true, true, false);
        item("302", "Garlic Naan", "Breads", "60", true, true, false);
        item("303", "Keema Naan", "Breads", "90", false, false, false);
        item("401", "Gulab Jamun", "Desserts", "90", true, true, true);
        item("402", "Rasmalai", "Desserts", "110", true, false, false);
    }

    private static void category(String id, String name) {
        Category c = new Category();
        c.id = id;
        c.name = name;
        c.resId = Accounts.partner.resId;
        categories.add(c);
    }

    private static void item(String id, String name, String category, String price,
                             boolean veg, boolean inStock, boolean recommended) {
        Item i = new Item();
        i.id = id;
        i.name = name;
        i.category = category;
        i.price = price;
        i.veg = veg;
        i.inStock = inStock;
        i.recommended = recommended;
        i.resId = Accounts.partner.resId;
        items.add(i);
    }

    /** The item with that id, or null. */
    static Item item(String id) {
        for (Item i : items) {
            if (i.id.equals(id)) return i;
        }
        return null;
    }

    private static Category categoryNamed(String resId, String name) {
        for (Category c : categories) {
            if (c.resId.equals(resId) && c.name.equals(name)) return c;
        }
        return null;
    }

    static void register() {
        StandInServer.endpoint("Category_Detail", Menu::categoryDetail);
        StandInServer.endpoint("Category_Menu_Detail", Menu::categoryMenuDetail);
        StandInServer.endpoint("Menu_Enable_stock", Menu::enableStock);
    }

    /** res_id -> {"categories":[{"id","name"}]} (empty for an unknown restaurant). */
    private static Object categoryDetail(Map<String, String> form, String body) {
        String resId = required(form, "res_id");
        List<Object> out = new ArrayList<>();
        for (Category c : categories) {
            if (c.resId.equals(resId)) out.add(obj("id", c.id, "name", c.name));
        }
        return obj("categories", out);
    }

    /**
     * res_id, main_cat (a category's name, "All" or "Recommended"), item_status ("1" in stock,
     * "0" out of stock) -> {"restaurants":[item..]}, or {"message":["No records found"]}.
     */
    private static Object categoryMenuDetail(Map<String, String> form, String body) {
        String resId = required(form, "res_id");
        String mainCat = required(form, "main_cat");
        String status = required(form, "item_status");
        if (!status.equals("1") && !status.equals("0")) {
            throw new IllegalArgumentException("item_status must be 1 or 0");
        }
        boolean inStock = status.equals("1");
        List<Object> out = new ArrayList<>();
        for (Item i : items) {
            if (!i.resId.equals(resId) || i.inStock != inStock) continue;
            boolean match = mainCat.equals("All")
                    || (mainCat.equals("Recommended") ? i.recommended : i.category.equals(mainCat));
            if (match) out.add(reply(i));
        }
        if (out.isEmpty()) return obj("message", List.of("No records found"));
        return obj("restaurants", out);
    }

    private static Map<String, Object> reply(Item i) {
        Category c = categoryNamed(i.resId, i.category);
        return obj("id", i.id,
                "main_cat", c == null ? "" : c.id,
                "Main_cat", i.category,
                "item_name", i.name,
                "price", i.price,
                "status", i.veg ? "Veg" : "Non_veg",
                "item_status", i.inStock ? "1" : "0");
    }

    /** res_id, food_id, item_status ("1" back in stock, "0" out of stock) -> {"message"}. */
    private static Object enableStock(Map<String, String> form, String body) {
        String resId = required(form, "res_id");
        String foodId = required(form, "food_id");
        String status = required(form, "item_status");
        if (!status.equals("1") && !status.equals("0")) {
            throw new IllegalArgumentException("item_status must be 1 or 0");
        }
        Item i = item(foodId);
        if (i == null || !i.resId.equals(resId)) {
            return obj("message", "No such item");
        }
        i.inStock = status.equals("1");
        return obj("message", i.name + (i.inStock ? " is back in stock" : " is now out of stock"));
    }
}
