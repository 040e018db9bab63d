/*
 * A mutable holder for one order's fields plus its item list. Getters return the stored references
 * directly, so getItemlist hands out the live list, and adding to it changes this order. Unlike
 * NewOrderItemModel it does not implement Serializable, so only its item list, not the whole
 * order, can go into a Bundle as a Serializable extra.
 */
package com.talmedex.restaurant.Model;

import java.util.ArrayList;

/**
 * One order as listed on the new, processing and past order screens. Every value is kept as the
 * text the server sent. instructions, status, tax and packaging_charge start as "" because callers
 * compare them without a null check; DeliveryBoy_Name stays null until set, which callers read as
 * "no delivery person". itemlist starts empty.
 */
public class NewOrderModel {
    /**
     * These have no default and stay null until their setter runs, so compare them only after they
     * are filled.
     */
    private String count, items_id, time, date, order_status, total_price, subtotal, coupon_price;
    /**
     * Starting as "" lets callers call equals or isEmpty on these without a null check.
     */
    private String instructions = "", status = "", tax = "", packaging_charge = "";
    /**
     * No default here. Calling setDeliveryBoy_Name(null) restores the null state that callers read
     * as "no delivery person".
     */
    private String DeliveryBoy_Name, DeliveryBoy_Phonenumber;
    /**
     * Each order gets its own empty list, so orders never share items through this default.
     */
    private ArrayList<NewOrderItemModel> itemlist = new ArrayList<NewOrderItemModel>();

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getItems_id() {
        return items_id;
    }

    public void setItems_id(String items_id) {
        this.items_id = items_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getPackaging_charge() {
        return packaging_charge;
    }

    public void setPackaging_charge(String packaging_charge) {
        this.packaging_charge = packaging_charge;
    }

    public String getDeliveryBoy_Name() {
        return DeliveryBoy_Name;
    }

    public void setDeliveryBoy_Name(String DeliveryBoy_Name) {
        this.DeliveryBoy_Name = DeliveryBoy_Name;
    }

    public String getDeliveryBoy_Phonenumber() {
        return DeliveryBoy_Phonenumber;
    }

    public void setDeliveryBoy_Phonenumber(String DeliveryBoy_Phonenumber) {
        this.DeliveryBoy_Phonenumber = DeliveryBoy_Phonenumber;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<NewOrderItemModel> getItemlist() {
        return itemlist;
    }

    /**
     * Replaces the list reference. Passing null makes getItemlist return null, which drops the
     * empty-list default that callers may rely on.
     */
    public void setItemlist(ArrayList<NewOrderItemModel> itemlist) {
        this.itemlist = itemlist;
    }
}
