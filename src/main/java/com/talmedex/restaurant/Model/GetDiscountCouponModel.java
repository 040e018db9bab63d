/*
 * A plain holder of twelve string fields, each with a getter and setter. Nothing validates, parses
 * or derives a value, so a field stays null until its setter runs. OffersFragment fills one of
 * these from each object in the coupons array of its Store_Offers reply.
 */
package com.talmedex.restaurant.Model;

import java.io.Serializable;

/**
 * One discount coupon as plain strings, read by DiscountCouponAdapter and handed to
 * Discount_Coupon_Offer as intent extras. coupon_use_type is "1" single / "2" multiple and
 * offer_type is "1" free delivery / "2" percentage. Nothing here parses or checks the values.
 */
public class GetDiscountCouponModel implements Serializable {
    /**
     * Unlike some of the other models, no field has a default here, so readers must handle null
     * for any field a caller didn't set.
     */
    private String id, res_id, coupon_name, coupon_code, coupon_desc,
            coupon_use_type, offer_type, offer, offer_from, offer_to, min_value, max_apply_value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRes_id() {
        return res_id;
    }

    public void setRes_id(String res_id) {
        this.res_id = res_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getCoupon_desc() {
        return coupon_desc;
    }

    public void setCoupon_desc(String coupon_desc) {
        this.coupon_desc = coupon_desc;
    }

    public String getCoupon_use_type() {
        return coupon_use_type;
    }

    public void setCoupon_use_type(String coupon_use_type) {
        this.coupon_use_type = coupon_use_type;
    }

    public String getOffer_type() {
        return offer_type;
    }

    public void setOffer_type(String offer_type) {
        this.offer_type = offer_type;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public String getOffer_from() {
        return offer_from;
    }

    public void setOffer_from(String offer_from) {
        this.offer_from = offer_from;
    }

    public String getOffer_to() {
        return offer_to;
    }

    public void setOffer_to(String offer_to) {
        this.offer_to = offer_to;
    }

    public String getMin_value() {
        return min_value;
    }

    /**
     * OffersFragment fills this from the JSON key min_order_value, not from a key named min_value.
     */
    public void setMin_value(String min_value) {
        this.min_value = min_value;
    }

    public String getMax_apply_value() {
        return max_apply_value;
    }

    /**
     * OffersFragment fills this from the JSON key max_value.
     */
    public void setMax_apply_value(String max_apply_value) {
        this.max_apply_value = max_apply_value;
    }
}
