/*
 * Holds display values for one row as many independent string fields plus an int image value, each
 * reached through its own getter or setter with no checks or links between fields. Unlike several
 * other models here, it does not implement Serializable.
 */
package com.talmedex.restaurant.Model;

public class Child {

    private String Name;
    /**
     * Image is an int, so an unset value reads as 0, while every unset String field reads as null.
     */
    private int Image;
    private String amount;
    private String status;
    private String count;
    private String time;
    private String order_status;
    private String Order_Id;
    private String food_item;
    private String item_count;
    private String confirm_id;
    private String confirm_payment;
    private String confirm_amount;
    private String confirm_items;
    private String item_total;
    private String service_tax;
    private String grand_total;
    private String food_name;
    private String food_count;
    private String food_total;
    private String servicetax;
    private String subtotal;

    public String getOrder_Id() {
        return Order_Id;
    }

    public void setOrder_Id(String order_Id) {
        Order_Id = order_Id;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getImage() {
        return Image;
    }

    public void setImage(int Image) {
        this.Image = Image;
    }

    /**
     * The accessors from here down use lowercase names such as getfood_item rather than the
     * getFood_item pattern used above, so callers must use these exact spellings.
     */
    public String getfood_item(){return food_item;}

    public String getamount(){return amount;}

    public String getitem_count(){return item_count;}

    public String getconfirm_id(){return confirm_id;}

    public String getconfirm_amount(){return confirm_amount;}

    public String getconfirm_payment(){return confirm_payment;}

    public String getconfirm_items(){return confirm_items;}

    public void setconfirm_id(String id){confirm_id=id;}

    public void setconfirm_amount(String amount){confirm_amount=amount;}

    public void setconfirm_payment(String payment){confirm_payment=payment;}

    public void setconfirm_items(String items){confirm_items=items;}

    /**
     * item_total, grand_total and subtotal are separate strings, and nothing here computes one
     * from the others, so a caller must set each total it later reads.
     */
    public void setitem_total(String total){item_total=total;}

    /**
     * setservice_tax writes service_tax and setservicetax writes servicetax; these are separate
     * fields, so a value stored through one is returned only by its own matching getter.
     */
    public void setservice_tax(String tax){service_tax=tax;}

    public void setgrand_total(String total){grand_total=total;}

    public void setfood_name(String name){food_name=name;}

    public void setfood_count(String count){food_count=count;}

    public void setfood_total(String total){food_total=total;}

    public String getitem_total(){return item_total;}

    public String getservice_tax(){return service_tax;}

    public String getgrand_total(){return grand_total;}

    public String getfood_name(){return food_name;}

    public String getfood_count(){return food_count;}

    public String getfood_total(){return food_total;}

    public void setsubtotal(String subtotal){this.subtotal=subtotal;}

    public void setservicetax(String servicetax){this.servicetax=servicetax;}

    public String getsubtotal(){return subtotal;}

    public String getservicetax(){return servicetax;}

}
