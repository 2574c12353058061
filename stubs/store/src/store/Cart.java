/* Store stand-in: the bag and the wishlist screen. */
package store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Locale;

import static store.StoreServer.error;
import static store.StoreServer.success;

/**
 * The customer's bag is customer.cart (its lines); what belongs to the bag as a whole (its quote id, the coupon, the
 * gift voucher, the chosen shipping method and address) is the customer's open quote in the shop's "quotes", made when
 * first needed and replaced by a new one when the bag becomes an order.
 */
class Cart {

    static void register(StoreServer store) {
        store.on("cart/getcartinfonew", r -> withCustomer(store, r, c -> cartInfo(store, c)));
        store.on("cart/update", r -> withCustomer(store, r, c -> update(store, c, r.get("item_id"), r.get("qty"))));
        store.on("cart/removeitem", r -> withCustomer(store, r, c -> {
            if (takeLine(c, r.get("item_id")) == null) {
                return error("This item is no longer in your bag");
            }
            return success("The item has been removed from your bag", null);
        }));
        store.on("cart/applycoupon", r -> withCustomer(store, r, c -> applyCoupon(store, c, r.get("coupon"))));
        store.on("cart/cancelcoupon", r -> withCustomer(store, r, c -> {
            JsonObject quote = quote(store, c);
            if (quote.get("coupon_code").getAsString().isEmpty()) {
                return error("No coupon is applied to your bag");
            }
            quote.addProperty("coupon_code", "");
            return success("You canceled the coupon code.", null);
        }));
        store.on("products/getwishlist", r -> withCustomer(store, r, c -> wishlist(store, c)));
        store.on("products/movewishlist", r -> withCustomer(store, r, c -> {
            JsonObject line = takeLine(c, r.get("item_id"));
            if (line == null) {
                return error("This item is no longer in your bag");
            }
            JsonPrimitive id = new JsonPrimitive(line.get("parent_id").getAsString());
            if (!c.getAsJsonArray("wishlist").contains(id)) {
                c.getAsJsonArray("wishlist").add(id);
            }
            return success("The product has been moved to your wishlist", null);
        }));
    }

    interface CustomerAction {
        JsonObject apply(JsonObject customer);
    }

    static JsonObject withCustomer(StoreServer store, StoreServer.Request r, CustomerAction action) {
        JsonObject customer = Catalog.customer(store, r.get("customer_id"));
        return customer == null ? error("Please login first") : action.apply(customer);
    }

    /** The customer's open quote, made when first needed. */
    static JsonObject quote(StoreServer store, JsonObject customer) {
        JsonArray quotes = quotes(store);
        String customerId = customer.get("customer_id").getAsString();
        for (JsonElement e : quotes) {
            JsonObject quote = e.getAsJsonObject();
            if (quote.get("customer_id").getAsString().equals(customerId) && quote.get("active").getAsBoolean()) {
                return quote;
            }
        }
        JsonObject quote = new JsonObject();
        quote.addProperty("quote_id", String.valueOf(1001 + quotes.size()));
        quote.addProperty("customer_id", customerId);
        quote.addProperty("active", true);
        quote.addProperty("coupon_code", "");
        quote.addProperty("gift_code", "");
        quote.addProperty("carrier_code", "");
        quote.addProperty("method_code", "");
        quote.addProperty("address_id", "");
        quotes.add(quote);
        return quote;
    }

    private static JsonArray quotes(StoreServer store) {
        if (!store.shop.has("quotes")) {
            store.shop.add("quotes", new JsonArray());
        }
        return store.list("quotes");
    }

    /** The product (or the configurable product a variant belongs to) with this id. */
    static JsonObject product(StoreServer store, String id) {
        for (JsonElement e : store.list("products")) {
            JsonObject product = e.getAsJsonObject();
            if (product.get("product_id").getAsString().equals(id)) {
                return product;
            }
        }
        return null;
    }

    /** The product or variant a cart line holds: the variant of its configurable product, or the product itself. */
    static JsonObject item(StoreServer store, JsonObject line) {
        JsonObject parent = product(store, line.get("parent_id").getAsString());
        if (parent != null && parent.has("variants")) {
            for (JsonElement e : parent.getAsJsonArray("variants")) {
                if (e.getAsJsonObject().get("product_id").getAsString().equals(line.get("product_id").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return parent;
    }

    /** What one of this line costs: a gift card's chosen amount, else the product's or variant's final price. */
    static double unitPrice(StoreServer store, JsonObject line) {
        if (line.has("gift_options") && line.getAsJsonObject("gift_options").has("amount")) {
            return line.getAsJsonObject("gift_options").get("amount").getAsDouble();
        }
        return item(store, line).get("final_price").getAsDouble();
    }

    static double regularPrice(StoreServer store, JsonObject line) {
        if (line.has("gift_options") && line.getAsJsonObject("gift_options").has("amount")) {
            return unitPrice(store, line);
        }
        return Math.max(product(store, line.get("parent_id").getAsString()).get("regular_price").getAsDouble(), unitPrice(store, line));
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount + 0.0);
    }

    static JsonObject findLine(JsonObject customer, String itemId) {
        for (JsonElement e : customer.getAsJsonArray("cart")) {
            if (e.getAsJsonObject().get("item_id").getAsString().equals(itemId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject takeLine(JsonObject customer, String itemId) {
        JsonObject line = findLine(customer, itemId);
        if (line != null) {
            customer.getAsJsonArray("cart").remove(line);
        }
        return line;
    }

    private static JsonObject update(StoreServer store, JsonObject customer, String itemId, String qty) {
        JsonObject line = findLine(customer, itemId);
        if (line == null) {
            return error("This item is no longer in your bag");
        }
        int wanted;
        try {
            wanted = Integer.parseInt(qty);
        } catch (NumberFormatException e) {
            wanted = 0;
        }
        if (wanted < 1) {
            return error("Please choose a quantity of at least 1");
        }
        if (wanted > item(store, line).get("qty").getAsInt()) {
            return error("The requested qty is not available");
        }
        line.addProperty("qty", wanted);
        return success("Your bag has been updated", null);
    }

    static JsonObject coupon(StoreServer store, String code) {
        for (JsonElement e : store.list("coupons")) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject applyCoupon(StoreServer store, JsonObject customer, String code) {
        JsonObject coupon = coupon(store, code);
        if (coupon == null || customer.getAsJsonArray("cart").size() == 0
                || subtotal(store, customer) < coupon.get("min_subtotal").getAsDouble()) {
            return error("The coupon code \"" + code + "\" is not valid.");
        }
        quote(store, customer).addProperty("coupon_code", coupon.get("code").getAsString());
        return success("You used coupon code \"" + coupon.get("code").getAsString() + "\".", null);
    }

    static double subtotal(StoreServer store, JsonObject customer) {
        double subtotal = 0;
        for (JsonElement e : customer.getAsJsonArray("cart")) {
            subtotal += unitPrice(store, e.getAsJsonObject()) * e.getAsJsonObject().get("qty").getAsInt();
        }
        return subtotal;
    }

    /** The gift card (a "gift_cards" record: {"gift_code", "balance", ...}) with this code. */
    static JsonObject giftCard(StoreServer store, String code) {
        for (JsonElement e : store.list("gift_cards")) {
            JsonObject card = e.getAsJsonObject();
            if (card.has("gift_code") && card.get("gift_code").getAsString().equalsIgnoreCase(code)) {
                return card;
            }
        }
        return null;
    }

    /** The bag's totals from its lines, coupon, shipping method and gift voucher: amounts as numbers. */
    static JsonObject totals(StoreServer store, JsonObject customer) {
        JsonObject quote = quote(store, customer);
        double subtotal = subtotal(store, customer);
        double discount = 0;
        JsonObject coupon = coupon(store, quote.get("coupon_code").getAsString());
        if (coupon != null && subtotal >= coupon.get("min_subtotal").getAsDouble()) {
            double amount = coupon.get("amount").getAsDouble();
            discount = coupon.get("type").getAsString().equals("percent") ? Math.round(subtotal * amount) / 100.0 : Math.min(amount, subtotal);
        }
        double shipping = 0;
        JsonObject method = Checkout.method(store, quote.get("carrier_code").getAsString(), quote.get("method_code").getAsString());
        if (method != null && !isVirtual(store, customer)) {
            shipping = method.get("amount").getAsDouble();
        }
        double gift = 0;
        JsonObject card = giftCard(store, quote.get("gift_code").getAsString());
        if (card != null) {
            gift = Math.min(card.get("balance").getAsDouble(), subtotal - discount + shipping);
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("subtotal", subtotal);
        totals.addProperty("discount", discount);
        totals.addProperty("tax", 0);
        totals.addProperty("shipping", shipping);
        totals.addProperty("gift_discount", gift);
        totals.addProperty("grand_total", subtotal - discount + shipping - gift);
        return totals;
    }

    /** Whether nothing in the bag is shipped (virtual products and gift cards only). */
    static boolean isVirtual(StoreServer store, JsonObject customer) {
        for (JsonElement e : customer.getAsJsonArray("cart")) {
            String type = product(store, e.getAsJsonObject().get("parent_id").getAsString()).get("product_type").getAsString();
            if (!type.equals("virtual") && !type.equals("giftvoucher")) {
                return false;
            }
        }
        return true;
    }

    static boolean isAllGiftCards(StoreServer store, JsonObject customer) {
        for (JsonElement e : customer.getAsJsonArray("cart")) {
            if (!product(store, e.getAsJsonObject().get("parent_id").getAsString()).get("product_type").getAsString().equals("giftvoucher")) {
                return false;
            }
        }
        return customer.getAsJsonArray("cart").size() > 0;
    }

    private static JsonObject cartInfo(StoreServer store, JsonObject customer) {
        JsonObject quote = quote(store, customer);
        JsonObject totals = totals(store, customer);
        String symbol = store.shop.get("currency_symbol").getAsString();
        JsonArray products = new JsonArray();
        for (JsonElement e : customer.getAsJsonArray("cart")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject parent = product(store, line.get("parent_id").getAsString());
            int qty = line.get("qty").getAsInt();
            JsonObject row = new JsonObject();
            row.add("item_id", line.get("item_id"));
            row.add("product_id", line.get("parent_id"));
            row.add("type_id", parent.get("product_type"));
            row.add("sku", line.get("sku"));
            row.add("image", parent.get("image"));
            row.add("name", parent.get("name"));
            row.addProperty("qty", qty);
            row.addProperty("symbol", symbol);
            row.addProperty("row_total_regular_price", money(regularPrice(store, line) * qty));
            row.addProperty("row_total_final_price", money(unitPrice(store, line) * qty));
            row.addProperty("isSalable", item(store, line).get("qty").getAsInt() >= qty ? 1 : 0);
            row.add("options", line.has("options") ? line.get("options") : new JsonArray());
            JsonArray giftOptions = new JsonArray();
            if (line.has("gift_options")) {
                giftOptions.add(line.get("gift_options"));
            }
            row.add("gift_options", giftOptions);
            products.add(row);
        }
        boolean virtual = isVirtual(store, customer) && products.size() > 0;
        boolean allGiftCards = isAllGiftCards(store, customer);
        double gift = totals.get("gift_discount").getAsDouble();
        JsonObject data = new JsonObject();
        data.addProperty("quote_id", quote.get("quote_id").getAsString());
        data.addProperty("subtotal", money(totals.get("subtotal").getAsDouble()));
        data.addProperty("discount", money(-totals.get("discount").getAsDouble()));
        data.addProperty("tax", money(totals.get("tax").getAsDouble()));
        data.addProperty("ship_cost", money(totals.get("shipping").getAsDouble()));
        data.addProperty("grandtotal", money(totals.get("grand_total").getAsDouble()));
        data.addProperty("coupon_applied", quote.get("coupon_code").getAsString());
        data.addProperty("gift_code", gift > 0 ? quote.get("gift_code").getAsString() : "");
        data.addProperty("gift_discount", gift > 0 ? money(-gift) : "");
        data.addProperty("is_gift_discount_applied", gift > 0 ? 1 : 0);
        data.addProperty("is_all_giftvoucher", allGiftCards ? 1 : 0);
        data.addProperty("is_virtual", virtual);
        data.addProperty("is_show_giftbox_on_payment_page", virtual && !allGiftCards ? 1 : 0);
        data.add("products", products);
        return success("", data);
    }

    private static JsonObject wishlist(StoreServer store, JsonObject customer) {
        JsonArray data = new JsonArray();
        for (JsonElement id : customer.getAsJsonArray("wishlist")) {
            JsonObject product = product(store, id.getAsString());
            if (product == null) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.add("product_id", product.get("product_id"));
            entry.add("product_type", product.get("product_type"));
            entry.add("sku", product.get("sku"));
            entry.add("name", product.get("name"));
            entry.add("image", product.get("image"));
            entry.addProperty("regular_price_with_tax", money(product.get("regular_price").getAsDouble()));
            entry.addProperty("final_price_with_tax", money(product.get("final_price").getAsDouble()));
            entry.addProperty("symbol", store.shop.get("currency_symbol").getAsString());
            entry.addProperty("wishlist", true);
            data.add(entry);
        }
        JsonObject answer = success("", data);
        answer.addProperty("total_page", 1);
        return answer;
    }
}
