/* Store stand-in: orders and shipment tracking. */
package store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static store.StoreServer.error;
import static store.StoreServer.success;

class Orders {

    static void register(StoreServer store) {
        store.on("customers/order", r -> list(store, r.get("customer_id"), r.get("limit"), r.get("page")));
        store.on("customers/orderdetailsV2", r -> details(store, r.get("customer_id"), r.get("order_id")));
        store.on("shipment/shipmentstatus", r -> shipmentStatus(store, r.get("order_id")));
    }

    /** The customer's orders, newest first. */
    static List<JsonObject> ordersOf(StoreServer store, String customerId) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : store.list("orders")) {
            if (e.getAsJsonObject().get("customer_id").getAsString().equals(customerId)) {
                orders.add(e.getAsJsonObject());
            }
        }
        orders.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
        return orders;
    }

    static JsonObject order(StoreServer store, String orderId) {
        for (JsonElement e : store.list("orders")) {
            if (e.getAsJsonObject().get("order_id").getAsString().equals(orderId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** One page of the customer's orders: order_id, increment_id, order_date, grand_total, order_currency, status, ship_to. */
    static JsonObject list(StoreServer store, String customerId, String limitParam, String pageParam) {
        List<JsonObject> orders = ordersOf(store, customerId);
        if (orders.isEmpty()) {
            return error("You have placed no orders.");
        }
        int limit = limitParam.isEmpty() ? 10 : Integer.parseInt(limitParam);
        int page = pageParam.isEmpty() ? 1 : Integer.parseInt(pageParam);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(orders.size(), page * limit); i++) {
            JsonObject order = orders.get(i);
            JsonObject address = order.getAsJsonObject("address");
            JsonObject row = new JsonObject();
            row.add("order_id", order.get("order_id"));
            row.add("increment_id", order.get("increment_id"));
            row.add("order_date", order.get("created_at"));
            row.addProperty("grand_total", money(order, "grand_total"));
            row.add("order_currency", order.get("currency"));
            row.add("status", order.get("status"));
            row.addProperty("ship_to", text(address, "firstname", "first_name") + " " + text(address, "lastname", "last_name"));
            data.add(row);
        }
        JsonObject answer = success("", data);
        answer.addProperty("total_page", (orders.size() + limit - 1) / limit);
        return answer;
    }

    /** An order of the customer's with its totals, shipping address and items (with their options). */
    static JsonObject details(StoreServer store, String customerId, String orderId) {
        JsonObject order = order(store, orderId);
        if (order == null || !order.get("customer_id").getAsString().equals(customerId)) {
            return error("This order was not found.");
        }
        JsonObject answer = success("", null);
        answer.add("increment_id", order.get("increment_id"));
        answer.add("order_status", order.get("status"));
        answer.addProperty("track_order", order.has("shipment") ? "1" : "0");
        answer.addProperty("list_price", money(order, "subtotal"));
        answer.addProperty("shippingCost", money(order, "shipping_amount"));
        answer.addProperty("tax_amount", money(order, "tax"));
        answer.addProperty("order_total", money(order, "grand_total"));
        answer.addProperty("customer_credit_used", money(order, "credit_used"));
        answer.addProperty("gift_card_discount", money(order, "gift_discount"));
        answer.addProperty("disocunt_amount", money(order, "discount"));
        answer.add("order_currency", order.get("currency"));
        answer.addProperty("payment_mode", text(order, "payment_method"));

        JsonObject address = order.getAsJsonObject("address");
        JsonObject shipTo = new JsonObject();
        shipTo.addProperty("first_name", text(address, "firstname", "first_name"));
        shipTo.addProperty("last_name", text(address, "lastname", "last_name"));
        shipTo.addProperty("street", text(address, "street"));
        shipTo.addProperty("city", text(address, "city"));
        shipTo.addProperty("region", text(address, "region"));
        shipTo.addProperty("country_name", text(address, "country_name", "country"));
        shipTo.addProperty("postcode", text(address, "postcode"));
        shipTo.addProperty("telephone", text(address, "telephone"));
        JsonArray addresses = new JsonArray();
        addresses.add(shipTo);
        answer.add("shipping_address", addresses);

        JsonArray items = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = Reviews.product(store, parentId(item));
            int qty = item.get("qty").getAsInt();
            JsonObject row = new JsonObject();
            row.addProperty("product_id", parentId(item));
            row.add("name", item.get("name"));
            row.addProperty("quantity", String.valueOf(qty));
            row.addProperty("product_type", product == null ? "simple" : product.get("product_type").getAsString());
            row.addProperty("unitPrice", money(item, "price"));
            row.addProperty("row_total", String.format(Locale.US, "%.2f", item.get("price").getAsDouble() * qty));
            row.addProperty("image", product == null ? "" : product.get("image").getAsString());
            row.add("options", item.has("options") ? item.get("options") : new JsonArray());
            JsonArray giftOptions = new JsonArray();
            if (item.has("gift_options")) {
                JsonObject gift = item.getAsJsonObject("gift_options");
                JsonObject option = new JsonObject();
                option.addProperty("codes", text(gift, "code", "codes"));
                option.addProperty("recipient_name", text(gift, "recipient_name"));
                option.addProperty("recipient_email", text(gift, "recipient_email"));
                option.addProperty("message", text(gift, "message"));
                giftOptions.add(option);
            }
            row.add("gift_card_option", giftOptions);
            items.add(row);
        }
        answer.add("data", items);
        return answer;
    }

    /** Where the order's shipment is: its id and its latest status. */
    static JsonObject shipmentStatus(StoreServer store, String orderId) {
        JsonObject order = order(store, orderId);
        if (order == null) {
            return error("This order was not found.");
        }
        if (!order.has("shipment")) {
            return error("This order has not been shipped yet.");
        }
        JsonObject shipment = order.getAsJsonObject("shipment");
        JsonObject answer = success("", null);
        answer.add("shipment_id", shipment.get("shipment_id"));
        answer.add("order_status", shipment.get("status"));
        answer.add("history", shipment.get("history"));
        return answer;
    }

    /** The product an order line is of: the configurable's id for a chosen variant. */
    static String parentId(JsonObject item) {
        return text(item, "parent_id", "product_id");
    }

    static String money(JsonObject o, String key) {
        return String.format(Locale.US, "%.2f", o.has(key) ? o.get(key).getAsDouble() : 0);
    }

    /** The first of the keys that the object has, as text ("" when none). */
    static String text(JsonObject o, String... keys) {
        for (String key : keys) {
            if (o != null && o.has(key) && !o.get(key).isJsonNull()) {
                return o.get(key).getAsString();
            }
        }
        return "";
    }
}
