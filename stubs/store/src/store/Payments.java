/* Store stand-in: the TLync payment gateway (a billing service: it answers unpaid unless a test marks a transaction paid). */
package store;

class Payments {

    static void register(StoreServer store) {
    }
}
