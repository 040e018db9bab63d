/*
 * Holds the terms of one discount offer as five strings with plain getters and setters. It is
 * Serializable so a record can be written and read back whole.
 */
package com.talmedex.restaurant.Model;

import java.io.Serializable;

public class DiscountModel implements Serializable {
    /**
     * Order values and the from and to bounds stay text, and nothing here compares or range-checks
     * them, so callers parse and validate them.
     */
    private String offer, min_order_value, max_value, offer_from, offer_to;

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public String getMin_order_value() {
        return min_order_value;
    }

    public void setMin_order_value(String min_order_value) {
        this.min_order_value = min_order_value;
    }

    public String getMax_value() {
        return max_value;
    }

    public void setMax_value(String max_value) {
        this.max_value = max_value;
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
}
