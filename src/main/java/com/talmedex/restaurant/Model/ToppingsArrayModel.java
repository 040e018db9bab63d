/*
 * Groups a toppings category and type string with a list of item models, and implements
 * Serializable so the group and its list are written together.
 */
package com.talmedex.restaurant.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class ToppingsArrayModel implements Serializable {
    private String toppings_cat, toppings_type;
    /**
     * The getter returns the same list object the setter stored, so changes made through either
     * reference show in both; serialization works only if every element is serializable.
     */
    private ArrayList<ToppingItemsArrayModel> toppingItemsArrayModels;

    public String getToppings_cat() {
        return toppings_cat;
    }

    public void setToppings_cat(String toppings_cat) {
        this.toppings_cat = toppings_cat;
    }

    public String getToppings_type() {
        return toppings_type;
    }

    public void setToppings_type(String toppings_type) {
        this.toppings_type = toppings_type;
    }

    public ArrayList<ToppingItemsArrayModel> getToppingItemsArrayModels() {
        return toppingItemsArrayModels;
    }

    public void setToppingItemsArrayModels(ArrayList<ToppingItemsArrayModel> toppingItemsArrayModels) {
        this.toppingItemsArrayModels = toppingItemsArrayModels;
    }
}
