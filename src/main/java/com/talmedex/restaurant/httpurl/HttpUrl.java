/*
 * Holds the backend endpoint URLs as constants, each made by appending a fixed path name to one
 * base URL. The base is read from a system property once, when the class is first loaded, and
 * every constant below is computed from it at that same moment.
 */
package com.talmedex.restaurant.httpurl;

/**
 * The backend's endpoints. Every URL is built from one base URL, read at run time from the system
 * property restaurant.baseUrl (default http://localhost:8080/, where the stand-in backend in stubs/
 * listens), so a run or a test can point the app at another server.
 */
public class HttpUrl {

    /**
     * Because this is a static final read at class initialisation, restaurant.baseUrl must be set
     * before anything touches HttpUrl; setting it afterwards leaves every URL pointing at the old
     * base. The value must end in a slash, since paths are joined by plain concatenation and a
     * base without one would fuse the host and the path name.
     */
    public static final String BASE_URL = System.getProperty("restaurant.baseUrl", "http://localhost:8080/");

    /**
     * Each endpoint is the base plus its own name verbatim, so with the default base this one ends
     * in the path /Login_Url; renaming a constant's string changes the path requested.
     */
    public static final String Login_Url = BASE_URL + "Login_Url";
    public static final String Forgot_Password = BASE_URL + "Forgot_Password";
    public static final String OTP_Url = BASE_URL + "OTP_Url";
    public static final String Resend_Url = BASE_URL + "Resend_Url";
    public static final String Change_Password = BASE_URL + "Change_Password";
    public static final String Profile_Url = BASE_URL + "Profile_Url";
    public static final String Profile_Update_Url = BASE_URL + "Profile_Update_Url";
    public static final String Reach_Us = BASE_URL + "Reach_Us";
    public static final String Review_Store = BASE_URL + "Review_Store";
    public static final String Business_Metrics = BASE_URL + "Business_Metrics";
    public static final String History_Payments_COD = BASE_URL + "History_Payments_COD";
    public static final String History_Payments_Online = BASE_URL + "History_Payments_Online";

    public static final String Partner_Order_Url = BASE_URL + "Partner_Order_Url";
    public static final String Accept_Partners_Order_Url = BASE_URL + "Accept_Partners_Order_Url";
    public static final String Reject_Partners_Order_Url = BASE_URL + "Reject_Partners_Order_Url";
    public static final String Processing_Order = BASE_URL + "Processing_Order";
    public static final String Past_Order = BASE_URL + "Past_Order";

    public static final String Category_Detail = BASE_URL + "Category_Detail";
    public static final String Category_Menu_Detail = BASE_URL + "Category_Menu_Detail";
    public static final String Menu_Enable_stock = BASE_URL + "Menu_Enable_stock";

    public static final String Store_Offers = BASE_URL + "Store_Offers";
    public static final String Store_update_Discount = BASE_URL + "Store_update_Discount";
    public static final String Store_Delete = BASE_URL + "Store_Delete";
    public static final String Discount_Coupon = BASE_URL + "Discount_Coupon";
    public static final String Discount_Coupon_Delete = BASE_URL + "Discount_Coupon_Delete";
    public static final String Store_Buyone_Getone_Add = BASE_URL + "Store_Buyone_Getone_Add";
    public static final String Buy_Get_Delete = BASE_URL + "Buy_Get_Delete";
    public static final String Special_Price_Add = BASE_URL + "Special_Price_Add";
    public static final String Sepcial_Price_delete = BASE_URL + "Sepcial_Price_delete";
}
