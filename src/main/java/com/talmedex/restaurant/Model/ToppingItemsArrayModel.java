package com.talmedex.restaurant.Model;

import java.io.Serializable;

/**
 * One topping inside a topping category. Serializable, since it travels inside NewOrderItemModel.
 * topping_price is kept as unparsed text.
 */
public class ToppingItemsArrayModel implements Serializable {
    private String topping_id, topping_name, topping_price;

    public String getTopping_id() {
        return topping_id;
    }

    public void setTopping_id(String topping_id) {
        this.topping_id = topping_id;
    }

    public String getTopping_name() {
        return topping_name;
    }

    public void setTopping_name(String topping_name) {
        this.topping_name = topping_name;
    }

    public String getTopping_price() {
        return topping_price;
    }

    public void setTopping_price(String topping_price) {
        this.topping_price = topping_price;
    }
}
