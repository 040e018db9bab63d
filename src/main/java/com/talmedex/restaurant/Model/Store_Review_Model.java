/*
 * Holds one review as six public strings set once by the constructor; with no setters, callers
 * read and may overwrite the fields directly.
 */
package com.talmedex.restaurant.Model;

public class Store_Review_Model {
    public String first_name,last_name,order_id,rating,comments,created;

    public Store_Review_Model(String first_name, String last_name, String order_id, String rating, String comments, String created) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.order_id = order_id;
        this.rating = rating;
        this.comments = comments;
        this.created = created;
    }
}
