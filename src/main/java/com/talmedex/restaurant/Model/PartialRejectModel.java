/*
 * Carries one item's id, name and quantity as strings through plain getters and setters; it is not
 * Serializable, and the quantity is never parsed or checked here.
 */
package com.talmedex.restaurant.Model;

public class PartialRejectModel {
    private String food_id, food_item, food_quantity;

    public String getFood_id() {
        return food_id;
    }

    public void setFood_id(String food_id) {
        this.food_id = food_id;
    }

    public String getFood_item() {
        return food_item;
    }

    public void setFood_item(String food_item) {
        this.food_item = food_item;
    }

    public String getFood_quantity() {
        return food_quantity;
    }

    public void setFood_quantity(String food_quantity) {
        this.food_quantity = food_quantity;
    }
}
