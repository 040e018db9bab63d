package com.talmedex.restaurant.Model;

import java.io.Serializable;

/**
 * One menu item as sent by the menu detail endpoint, all values kept as raw strings. id, item_name,
 * price, status and item_status default to "", since the adapters call equals/toLowerCase on them
 * with no null check. equals stays identity-based: the adapters find rows with indexOf.
 * Serializable, so fields must stay serializable.
 */
public class MenudetailModel implements Serializable {
    private String id = "", ingredients, Main_cat_ID, item_name = "", description, price = "", status = "", available_from, available_to, item_status = "", Sub_cat, Main_cat, image, quantity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public void setMain_cat_ID(String main_cat_ID) {
        Main_cat_ID = main_cat_ID;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAvailable_from(String available_from) {
        this.available_from = available_from;
    }

    public void setAvailable_to(String available_to) {
        this.available_to = available_to;
    }

    public String getItem_status() {
        return item_status;
    }

    public void setItem_status(String item_status) {
        this.item_status = item_status;
    }

    public void setSub_cat(String sub_cat) {
        Sub_cat = sub_cat;
    }

    public String getMain_cat() {
        return Main_cat;
    }

    public void setMain_cat(String main_cat) {
        Main_cat = main_cat;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
