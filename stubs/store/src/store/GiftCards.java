/* Store stand-in: gift cards and buy-for-me requests. */
package store;

class GiftCards {

    static void register(StoreServer store) {
    }
}
