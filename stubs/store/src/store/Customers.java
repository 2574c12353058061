/* Store stand-in: customers' accounts: login, register, passwords, contact details, address book. */
package store;

class Customers {

    static void register(StoreServer store) {
    }
}
