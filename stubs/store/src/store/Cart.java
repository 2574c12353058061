/* Store stand-in: the bag and the wishlist screen. */
package store;

class Cart {

    static void register(StoreServer store) {
    }
}
