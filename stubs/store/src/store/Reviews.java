/* Store stand-in: the customer's product reviews. */
package store;

class Reviews {

    static void register(StoreServer store) {
    }
}
