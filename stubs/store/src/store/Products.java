/* Store stand-in: the product page's endpoints: details, options, related products, add to bag, reviews added from it. */
package store;

class Products {

    static void register(StoreServer store) {
    }
}
