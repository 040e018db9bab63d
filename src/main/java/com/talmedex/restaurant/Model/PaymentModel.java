/*
 * Holds one payment row's order id, date, time, grand total and two status strings as text, with a
 * getter and setter for each.
 */
package com.talmedex.restaurant.Model;

public class PaymentModel {
    private String Order_Id, Date, Time, Grand_Total;
    /**
     * These two start as "" so status comparisons need no null check. The other four stay null
     * until set.
     */
    private String Payment_Status = "", Status = "";

    public String getOrder_Id() {
        return Order_Id;
    }

    public void setOrder_Id(String order_Id) {
        Order_Id = order_Id;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getGrand_Total() {
        return Grand_Total;
    }

    public void setGrand_Total(String grand_Total) {
        Grand_Total = grand_Total;
    }

    public String getPayment_Status() {
        return Payment_Status;
    }

    public void setPayment_Status(String payment_Status) {
        Payment_Status = payment_Status;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
