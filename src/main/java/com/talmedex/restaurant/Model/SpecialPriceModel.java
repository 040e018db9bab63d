/*
 * Holds one special price record as six strings, pairing a regular price with a special price and
 * a from and to date. It implements Serializable so a record can be written and read back whole.
 */
package com.talmedex.restaurant.Model;

import java.io.Serializable;

public class SpecialPriceModel implements Serializable {
    /**
     * Both prices and both dates stay text as set; nothing here compares them or checks the date
     * range, so callers parse them before use.
     */
    private String price, food_item, special_price, product_id, special_from_date, special_to_date;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFood_item() {
        return food_item;
    }

    public void setFood_item(String food_item) {
        this.food_item = food_item;
    }

    public String getSpecial_price() {
        return special_price;
    }

    public void setSpecial_price(String special_price) {
        this.special_price = special_price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getSpecial_from_date() {
        return special_from_date;
    }

    public void setSpecial_from_date(String special_from_date) {
        this.special_from_date = special_from_date;
    }

    public String getSpecial_to_date() {
        return special_to_date;
    }

    public void setSpecial_to_date(String special_to_date) {
        this.special_to_date = special_to_date;
    }
}
