/* Store stand-in: store credit. */
package store;

class Credit {

    static void register(StoreServer store) {
    }
}
