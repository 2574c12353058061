/* Store stand-in: checkout: shipping, vouchers, placing orders. */
package store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import static store.Cart.money;
import static store.StoreServer.error;
import static store.StoreServer.success;

class Checkout {

    private static final Random RANDOM = new Random();

    static void register(StoreServer store) {
        store.on("customers/VerifyCustomer", r -> Cart.withCustomer(store, r, c -> c.get("password").getAsString().equals(r.get("password"))
                ? success("Your password has been verified", null) : error("The password you entered is not correct")));
        store.on("checkout/ShippingCost", r -> signedIn(store, r, c -> shippingCost(store, c, r.get("address_id"))));
        store.on("checkout/SetShippingInfo", r -> signedIn(store, r, c -> setShippingInfo(store, c, r)));
        store.on("checkout/applygiftvoucher", r -> signedIn(store, r, c -> applyGiftVoucher(store, c, r.get("gift_code"))));
        store.on("checkout/cancelgiftvoucher", r -> signedIn(store, r, c -> {
            JsonObject quote = Cart.quote(store, c);
            if (quote.get("gift_code").getAsString().isEmpty()) {
                return error("No gift card is applied to your order");
            }
            quote.addProperty("gift_code", "");
            return success("The gift card has been removed from your order", voucherTotals(store, c));
        }));
        store.on("checkout/pushplaceOrder", r -> signedIn(store, r, c -> placeOrder(store, c, r, false)));
        store.on("checkout/PushPlaceOrderWithOtp", r -> signedIn(store, r, c -> placeOrder(store, c, r, true)));
    }

    /** Runs the action for the customer whose token the request carries. */
    private static JsonObject signedIn(StoreServer store, StoreServer.Request r, Cart.CustomerAction action) {
        return Cart.withCustomer(store, r, c -> c.get("token").getAsString().equals(r.get("customer_token"))
                ? action.apply(c) : error("Your session has expired, please log in again"));
    }

    static JsonObject method(StoreServer store, String carrierCode, String methodCode) {
        for (JsonElement e : store.list("shipping_methods")) {
            JsonObject method = e.getAsJsonObject();
            if (method.get("carrier_code").getAsString().equals(carrierCode) && method.get("method_code").getAsString().equals(methodCode)) {
                return method;
            }
        }
        return null;
    }

    /** An address-book entry as an order keeps it. */
    static JsonObject shipTo(StoreServer store, JsonObject address) {
        JsonObject shipTo = new JsonObject();
        for (String key : new String[]{"firstname", "lastname", "city", "region", "postcode", "telephone", "country_id"}) {
            shipTo.add(key, address.get(key));
        }
        String street2 = address.get("street2").getAsString();
        shipTo.addProperty("street", address.get("street1").getAsString() + (street2.isEmpty() ? "" : ", " + street2));
        for (JsonElement country : store.list("countries")) {
            if (country.getAsJsonObject().get("value").equals(address.get("country_id"))) {
                shipTo.add("country_name", country.getAsJsonObject().get("label"));
            }
        }
        return shipTo;
    }

    /** The customer's address with this id, from "addresses". */
    static JsonObject address(StoreServer store, JsonObject customer, String addressId) {
        for (JsonElement e : store.list("addresses")) {
            JsonObject address = e.getAsJsonObject();
            if (address.get("address_id").getAsString().equals(addressId)
                    && address.get("customer_id").getAsString().equals(customer.get("customer_id").getAsString())) {
                return address;
            }
        }
        return null;
    }

    private static boolean delivers(JsonObject method, JsonObject address) {
        for (JsonElement country : method.getAsJsonArray("countries")) {
            if (country.getAsString().equals(address.get("country_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The shipping methods for the address: those that deliver there first, then the others with the reason. */
    private static JsonObject shippingCost(StoreServer store, JsonObject customer, String addressId) {
        JsonObject address = address(store, customer, addressId);
        if (address == null) {
            return error("Please select a shipping address");
        }
        if (customer.getAsJsonArray("cart").size() == 0) {
            return error("Your bag is empty");
        }
        JsonArray available = new JsonArray();
        JsonArray unavailable = new JsonArray();
        for (JsonElement e : store.list("shipping_methods")) {
            JsonObject method = e.getAsJsonObject();
            boolean delivers = delivers(method, address);
            JsonObject entry = new JsonObject();
            entry.add("carrier_code", method.get("carrier_code"));
            entry.add("method_code", method.get("method_code"));
            entry.add("carrier_title", method.get("carrier_title"));
            entry.add("method_title", method.get("method_title"));
            String amount = money(method.get("amount").getAsDouble());
            entry.addProperty("amount", amount);
            entry.addProperty("base_amount", amount);
            entry.addProperty("price_excl_tax", amount);
            entry.addProperty("price_incl_tax", amount);
            entry.addProperty("available", delivers);
            entry.addProperty("error_message", delivers ? "" : "This shipping method is not available for your address");
            (delivers ? available : unavailable).add(entry);
        }
        available.addAll(unavailable);
        Cart.quote(store, customer).addProperty("address_id", addressId);
        JsonObject answer = success("", available);
        answer.addProperty("currency_symbol", store.shop.get("currency_symbol").getAsString());
        return answer;
    }

    private static JsonObject setShippingInfo(StoreServer store, JsonObject customer, StoreServer.Request r) {
        JsonObject address = address(store, customer, r.get("address_id"));
        if (address == null) {
            return error("Please select a shipping address");
        }
        JsonObject method = method(store, r.get("carrier_code"), r.get("method_code"));
        if (method == null || !delivers(method, address)) {
            return error("This shipping method is not available for your address");
        }
        JsonObject quote = Cart.quote(store, customer);
        quote.addProperty("address_id", r.get("address_id"));
        quote.addProperty("carrier_code", r.get("carrier_code"));
        quote.addProperty("method_code", r.get("method_code"));
        JsonObject t = Cart.totals(store, customer);
        double gift = t.get("gift_discount").getAsDouble();
        JsonObject totals = new JsonObject();
        totals.addProperty("base_subtotal", money(t.get("subtotal").getAsDouble()));
        totals.addProperty("base_discount_amount", money(-t.get("discount").getAsDouble()));
        totals.addProperty("base_tax_amount", money(t.get("tax").getAsDouble()));
        totals.addProperty("base_shipping_amount", money(t.get("shipping").getAsDouble()));
        totals.addProperty("base_grand_total", money(t.get("grand_total").getAsDouble()));
        totals.addProperty("gift_code", gift > 0 ? quote.get("gift_code").getAsString() : "");
        totals.addProperty("gift_voucher_discount", gift > 0 ? money(-gift) : "");
        JsonObject data = new JsonObject();
        data.add("totals", totals);
        JsonObject answer = success("Your shipping method has been saved", data);
        answer.addProperty("currency_symbol", store.shop.get("currency_symbol").getAsString());
        return answer;
    }

    private static JsonObject applyGiftVoucher(StoreServer store, JsonObject customer, String code) {
        JsonObject card = Cart.giftCard(store, code);
        if (card == null) {
            return error("The gift card code \"" + code + "\" is not valid.");
        }
        if (card.get("balance").getAsDouble() <= 0) {
            return error("The gift card \"" + code + "\" has no balance left.");
        }
        if (customer.getAsJsonArray("cart").size() == 0) {
            return error("Your bag is empty");
        }
        Cart.quote(store, customer).addProperty("gift_code", card.get("gift_code").getAsString());
        return success("The gift card \"" + code + "\" has been applied to your order", voucherTotals(store, customer));
    }

    /** The totals as the payment screens read them after a gift voucher is applied or cancelled. */
    private static JsonObject voucherTotals(StoreServer store, JsonObject customer) {
        JsonObject t = Cart.totals(store, customer);
        double gift = t.get("gift_discount").getAsDouble();
        JsonObject data = new JsonObject();
        data.addProperty("gift_code", gift > 0 ? Cart.quote(store, customer).get("gift_code").getAsString() : "");
        data.addProperty("gift_discount", money(gift));
        data.addProperty("grandtotal", money(t.get("grand_total").getAsDouble()));
        data.addProperty("subtotal", money(t.get("subtotal").getAsDouble()));
        data.addProperty("discount", money(-t.get("discount").getAsDouble()));
        data.addProperty("tax", money(t.get("tax").getAsDouble()));
        data.addProperty("ship_cost", money(t.get("shipping").getAsDouble()));
        return data;
    }

    /** The customer's store credit: the sum of their entries in "credit_transactions". */
    static double creditBalance(StoreServer store, String customerId) {
        double balance = 0;
        for (JsonElement e : store.list("credit_transactions")) {
            if (e.getAsJsonObject().get("customer_id").getAsString().equals(customerId)) {
                balance += e.getAsJsonObject().get("amount").getAsDouble();
            }
        }
        return balance;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Turns the bag into an order: paid from the store credit after the code sent by SMS (withOtp), or without payment
     * when gift cards cover it. The bag is emptied and a new quote opened.
     */
    private static JsonObject placeOrder(StoreServer store, JsonObject customer, StoreServer.Request r, boolean withOtp) {
        String customerId = customer.get("customer_id").getAsString();
        JsonArray cart = customer.getAsJsonArray("cart");
        JsonObject quote = Cart.quote(store, customer);
        if (cart.size() == 0) {
            return error("Your bag is empty");
        }
        if (!quote.get("quote_id").getAsString().equals(r.get("quote_id"))) {
            return error("Your bag has changed, please review it again");
        }
        boolean virtual = Cart.isVirtual(store, customer);
        JsonObject address = address(store, customer, r.get("address_id"));
        JsonObject method = method(store, quote.get("carrier_code").getAsString(), quote.get("method_code").getAsString());
        if (!virtual && (address == null || method == null)) {
            return error("Please choose a shipping address and a shipping method");
        }
        for (JsonElement e : cart) {
            JsonObject line = e.getAsJsonObject();
            if (Cart.item(store, line).get("qty").getAsInt() < line.get("qty").getAsInt()) {
                return error(Cart.product(store, line.get("parent_id").getAsString()).get("name").getAsString() + " is out of stock");
            }
        }
        JsonObject totals = Cart.totals(store, customer);
        double total = totals.get("grand_total").getAsDouble();
        if (withOtp) {
            if (!customer.get("mobile").getAsString().equals(r.get("mobile")) || !Otp.check(store, r.get("mobile"), r.get("otp"))) {
                return error("The code is not valid");
            }
            if (total > creditBalance(store, customerId) + 0.001) {
                return error("Your store credit balance is not enough for this order");
            }
        } else if (total > 0) {
            return error("Please pay for this order with your store credit");
        }

        JsonArray orders = store.list("orders");
        int next = 1;
        for (JsonElement e : orders) {
            next = Math.max(next, Integer.parseInt(e.getAsJsonObject().get("order_id").getAsString()) + 1);
        }
        String orderId = String.valueOf(next);
        String incrementId = String.valueOf(100000000 + next);
        JsonArray items = new JsonArray();
        for (JsonElement e : cart) {
            JsonObject line = e.getAsJsonObject();
            JsonObject parent = Cart.product(store, line.get("parent_id").getAsString());
            JsonObject item = Cart.item(store, line);
            double price = Cart.unitPrice(store, line);
            JsonObject ordered = line.deepCopy();
            ordered.add("name", parent.get("name"));
            ordered.add("product_type", parent.get("product_type"));
            ordered.add("image", parent.get("image"));
            ordered.addProperty("price", price);
            ordered.addProperty("row_total", price * line.get("qty").getAsInt());
            if (!ordered.has("options")) {
                ordered.add("options", new JsonArray());
            }
            items.add(ordered);
            item.addProperty("qty", item.get("qty").getAsInt() - line.get("qty").getAsInt());
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        order.addProperty("increment_id", incrementId);
        order.addProperty("customer_id", customerId);
        order.addProperty("created_at", now());
        order.addProperty("status", "Processing");
        order.addProperty("grand_total", total);
        order.addProperty("subtotal", totals.get("subtotal").getAsDouble());
        order.addProperty("shipping_amount", totals.get("shipping").getAsDouble());
        order.addProperty("discount", totals.get("discount").getAsDouble());
        order.addProperty("tax", totals.get("tax").getAsDouble());
        order.addProperty("gift_discount", totals.get("gift_discount").getAsDouble());
        order.addProperty("gift_code", totals.get("gift_discount").getAsDouble() > 0 ? quote.get("gift_code").getAsString() : "");
        order.addProperty("coupon_code", quote.get("coupon_code").getAsString());
        order.addProperty("credit_used", withOtp ? total : 0);
        order.addProperty("payment_method", withOtp ? "Store credit" : "No payment required");
        order.addProperty("currency", store.shop.get("currency_symbol").getAsString());
        order.addProperty("shipping_method", virtual || method == null ? ""
                : method.get("carrier_title").getAsString() + " - " + method.get("method_title").getAsString());
        order.add("address", address == null ? new JsonObject() : shipTo(store, address));
        order.add("items", items);
        order.addProperty("serial_number", "SP" + incrementId);
        order.addProperty("pin_code", String.format(Locale.ROOT, "%06d%06d", RANDOM.nextInt(1000000), RANDOM.nextInt(1000000)));
        orders.add(order);

        if (withOtp && total > 0) {
            JsonObject spent = new JsonObject();
            spent.addProperty("customer_id", customerId);
            spent.addProperty("amount", -total);
            spent.addProperty("action", "Order");
            spent.addProperty("comment", "Order #" + incrementId);
            spent.addProperty("created_at", now());
            store.list("credit_transactions").add(spent);
        }
        JsonObject card = Cart.giftCard(store, quote.get("gift_code").getAsString());
        if (card != null && totals.get("gift_discount").getAsDouble() > 0) {
            card.addProperty("balance", card.get("balance").getAsDouble() - totals.get("gift_discount").getAsDouble());
        }
        customer.add("cart", new JsonArray());
        quote.addProperty("active", false);

        JsonObject placed = new JsonObject();
        placed.addProperty("order_id", orderId);
        placed.addProperty("order_inc_id", incrementId);
        JsonArray orderIds = new JsonArray();
        orderIds.add(placed);
        JsonObject answer = success("Your order #" + incrementId + " has been placed", null);
        answer.add("order_ids", orderIds);
        answer.add("serial_number", order.get("serial_number"));
        answer.add("pin_code", order.get("pin_code"));
        return answer;
    }
}
