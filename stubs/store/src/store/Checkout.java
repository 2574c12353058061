/* Store stand-in: checkout: shipping, vouchers, placing orders. */
package store;

class Checkout {

    static void register(StoreServer store) {
    }
}
