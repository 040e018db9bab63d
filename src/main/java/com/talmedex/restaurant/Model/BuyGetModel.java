/*
 * Holds one buy-and-get offer record as eight plain string fields, each with its own getter and
 * setter. It implements Serializable so a whole record can be written and read back with Java
 * serialization.
 */
package com.talmedex.restaurant.Model;

import java.io.Serializable;

public class BuyGetModel implements Serializable {
    /**
     * Quantities and dates are kept as text exactly as set, with no parsing or checks, so callers
     * must convert them and may get null for any field never set.
     */
    private String Buy_ID, Get_ID, food_item_buy, buy_qty, food_item_get, get_qty, start_date, end_date;

    public String getBuy_ID() {
        return Buy_ID;
    }

    public void setBuy_ID(String buy_ID) {
        Buy_ID = buy_ID;
    }

    public String getGet_ID() {
        return Get_ID;
    }

    public void setGet_ID(String get_ID) {
        Get_ID = get_ID;
    }

    public String getFood_item_buy() {
        return food_item_buy;
    }

    public void setFood_item_buy(String food_item_buy) {
        this.food_item_buy = food_item_buy;
    }

    public String getBuy_qty() {
        return buy_qty;
    }

    public void setBuy_qty(String buy_qty) {
        this.buy_qty = buy_qty;
    }

    public String getFood_item_get() {
        return food_item_get;
    }

    public void setFood_item_get(String food_item_get) {
        this.food_item_get = food_item_get;
    }

    public String getGet_qty() {
        return get_qty;
    }

    public void setGet_qty(String get_qty) {
        this.get_qty = get_qty;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }
}
