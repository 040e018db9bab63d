package com.talmedex.restaurant.Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One food line of an order. Serializable, because a list of these goes through a Bundle extra to
 * the partial reject screen, so every field must stay serializable. Values are unparsed text;
 * specialPrice, buy_qty and bogo_name start as "" because callers compare them without a null
 * check, and the toppings list starts empty.
 */
public class NewOrderItemModel implements Serializable {
    private String id, orderid, food_id, food_item, quantity, price, description, get_qty;
    private String specialPrice = "", buy_qty = "", bogo_name = "";
    private ArrayList<ToppingsArrayModel> toppingsArrayModels = new ArrayList<ToppingsArrayModel>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(String specialPrice) {
        this.specialPrice = specialPrice;
    }

    public String getBuy_qty() {
        return buy_qty;
    }

    public void setBuy_qty(String buy_qty) {
        this.buy_qty = buy_qty;
    }

    public String getGet_qty() {
        return get_qty;
    }

    public void setGet_qty(String get_qty) {
        this.get_qty = get_qty;
    }

    public String getBogo_name() {
        return bogo_name;
    }

    public void setBogo_name(String bogo_name) {
        this.bogo_name = bogo_name;
    }

    public ArrayList<ToppingsArrayModel> getToppingsArrayModels() {
        return toppingsArrayModels;
    }

    public void setToppingsArrayModels(ArrayList<ToppingsArrayModel> toppingsArrayModels) {
        this.toppingsArrayModels = toppingsArrayModels;
    }
}
