/* Store stand-in: orders and shipment tracking. */
package store;

class Orders {

    static void register(StoreServer store) {
    }
}
