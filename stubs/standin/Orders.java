/*
 * Stand-in for the app's backend: the restaurant's orders (new, processing, past) and the order
 * endpoints. The payment and business figures (Figures) are computed from these orders too.
 */
package standin;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

final class Orders {

    /** Where an order stands. */
    enum State { NEW, PROCESSING, DELIVERED, REJECTED, CANCELLED }

    /** One customer's order. Money values are in rupees. */
    static final class Order {
        String id;
        String partnerId;
        String resId;
        String customerName;
        LocalDateTime created;
        State state;
        /** "COD" (cash on delivery) or "ONLINE". */
        String paymentMode;
        /** Whether the customer has paid (online at ordering; COD once delivered). */
        boolean paid;
        /** Sum of the item lines before tax and charges. */
        double totalPrice;
        double tax;
        double packagingCharge;
        double couponPrice;

        /** What the customer pays in all. */
        double grandTotal() {
            return totalPrice + tax + packagingCharge - couponPrice;
        }
    }

    static final List<Order> orders = new ArrayList<>();

    private Orders() {
    }

    static void seed() {
        orders.clear();
    }

    static void register() {
    }
}
