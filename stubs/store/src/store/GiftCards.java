/* Store stand-in: gift cards and buy-for-me requests. */
package store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static store.StoreServer.error;
import static store.StoreServer.success;

/**
 * A gift card in "gift_cards": {"giftcard_id","gift_code","balance","status","added_date","expired_at","comment",
 * "customer_id" (whose list holds it, "" for none),"gift_code_id" (that list entry's id),"recipient_name",
 * "recipient_email","message","history":[{"action_name","balance","created_at","order_inc_id","order_id","Comments"}]}.
 */
class GiftCards {

    static void register(StoreServer store) {
        store.on("Giftcard/GiftcardList", r -> list(store, r.get("customer_id")));
        store.on("Giftcard/addGiftCardList", r -> addToList(store, r.get("customer_id"), r.get("gift_code")));
        store.on("Giftcard/giftCardRemove", r -> {
            JsonObject card = find(store, "gift_code_id", r.get("gift_code_id"), r.get("customer_id"));
            if (card == null) {
                return error("Gift card not found");
            }
            card.addProperty("customer_id", "");
            card.addProperty("gift_code_id", "");
            return success("The gift card " + card.get("gift_code").getAsString() + " has been removed from your list", null);
        });
        store.on("Giftcard/SingleGiftcard", r -> {
            JsonObject card = find(store, "giftcard_id", r.get("voucher_id"), r.get("customer_id"));
            if (card == null) {
                return error("Gift card not found");
            }
            JsonObject data = details(store, card);
            JsonArray history = new JsonArray();
            for (JsonElement e : card.getAsJsonArray("history")) {
                history.add(e.deepCopy());
            }
            data.add("history", history);
            return success(history.size() == 0 ? "This gift card has no history yet" : "", data);
        });
        store.on("Giftcard/singleGiftcardEmail", r -> {
            JsonObject card = find(store, "gift_code_id", r.get("gift_code_id"), r.get("customer_id"));
            if (card == null) {
                return error("Gift card not found");
            }
            JsonObject data = details(store, card);
            data.add("recipient_name", card.get("recipient_name"));
            data.add("recipient_email", card.get("recipient_email"));
            data.add("message", card.get("message"));
            return success("", data);
        });
        store.on("Giftcard/SendgiftCardEmail", r -> sendByEmail(store, r));
        store.on("products/getgiftsproducts", r -> giftProducts(store, r.get("limit"), r.get("page")));
        store.on("customers/buyforme", r -> buyForMe(store, r));
    }

    /** The card with that id (giftcard_id or gift_code_id) in the customer's list. */
    private static JsonObject find(StoreServer store, String idField, String id, String customerId) {
        for (JsonElement e : store.list("gift_cards")) {
            JsonObject card = e.getAsJsonObject();
            if (!id.isEmpty() && card.get(idField).getAsString().equals(id) && card.get("customer_id").getAsString().equals(customerId)) {
                return card;
            }
        }
        return null;
    }

    private static String amount(StoreServer store, JsonElement value) {
        return Credit.money(value.getAsDouble()) + " " + store.shop.get("currency_symbol").getAsString();
    }

    private static JsonObject details(StoreServer store, JsonObject card) {
        JsonObject data = new JsonObject();
        data.add("giftcard_id", card.get("giftcard_id"));
        data.add("gift_code", card.get("gift_code"));
        data.add("status", card.get("status"));
        data.addProperty("balance", amount(store, card.get("balance")));
        data.add("expired_at", card.get("expired_at"));
        data.add("added_date", card.get("added_date"));
        data.add("Comment", card.get("comment"));
        return data;
    }

    private static JsonObject list(StoreServer store, String customerId) {
        if (Catalog.customer(store, customerId) == null) {
            return error("Please login first");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("gift_cards")) {
            JsonObject card = e.getAsJsonObject();
            if (card.get("customer_id").getAsString().equals(customerId)) {
                JsonObject row = new JsonObject();
                row.add("voucher_id", card.get("giftcard_id"));
                row.add("gift_code_id", card.get("gift_code_id"));
                row.add("gift_code", card.get("gift_code"));
                row.addProperty("balance", amount(store, card.get("balance")));
                row.add("status", card.get("status"));
                row.add("added_date", card.get("added_date"));
                row.add("expired_date", card.get("expired_at"));
                data.add(row);
            }
        }
        return success(data.size() == 0 ? "You have no gift cards yet" : "", data);
    }

    /** Puts the card with that code in the customer's list; an unknown code, or one in another list, is refused. */
    private static JsonObject addToList(StoreServer store, String customerId, String code) {
        if (Catalog.customer(store, customerId) == null) {
            return error("Please login first");
        }
        for (JsonElement e : store.list("gift_cards")) {
            JsonObject card = e.getAsJsonObject();
            if (card.get("gift_code").getAsString().equalsIgnoreCase(code.trim())) {
                String owner = card.get("customer_id").getAsString();
                if (owner.equals(customerId)) {
                    return error("This gift card is already in your list");
                } else if (!owner.isEmpty()) {
                    return error("This gift card has been added by another customer");
                }
                int next = 0;
                for (JsonElement other : store.list("gift_cards")) {
                    String id = other.getAsJsonObject().get("gift_code_id").getAsString();
                    next = Math.max(next, id.isEmpty() ? 0 : Integer.parseInt(id));
                }
                card.addProperty("customer_id", customerId);
                card.addProperty("gift_code_id", String.valueOf(Math.max(next + 1, 9001)));
                return success("The gift card " + card.get("gift_code").getAsString() + " has been added to your list", null);
            }
        }
        return error("The gift card code is not valid");
    }

    /** Sends the card to a friend by e-mail (the message goes to the outbox) and keeps the recipient on the card. */
    private static JsonObject sendByEmail(StoreServer store, StoreServer.Request r) {
        JsonObject card = find(store, "giftcard_id", r.get("giftcard_id"), r.get("customer_id"));
        if (card == null) {
            return error("Gift card not found");
        }
        String to = r.get("recipient_email").trim();
        if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return error("Please enter a valid e-mail address");
        }
        JsonObject customer = Catalog.customer(store, r.get("customer_id"));
        card.addProperty("recipient_name", r.get("recipient_name"));
        card.addProperty("recipient_email", to);
        card.addProperty("message", r.get("message"));
        JsonObject mail = new JsonObject();
        mail.addProperty("to", to);
        mail.addProperty("text", "Dear " + r.get("recipient_name") + ", " + customer.get("firstname").getAsString()
                + " sent you a SouqPrimo gift card worth " + amount(store, card.get("balance")) + ". Your code: "
                + card.get("gift_code").getAsString() + ". " + r.get("message"));
        store.list("outbox").add(mail);
        return success("The gift card has been sent to " + to, null);
    }

    /** The gift-card products, a page at a time, as the product lists read them. */
    private static JsonObject giftProducts(StoreServer store, String limit, String page) {
        JsonArray all = new JsonArray();
        for (JsonElement e : store.list("products")) {
            JsonObject product = e.getAsJsonObject();
            if (product.get("product_type").getAsString().equals("giftvoucher")) {
                JsonObject row = new JsonObject();
                row.add("product_id", product.get("product_id"));
                row.add("product_type", product.get("product_type"));
                row.add("sku", product.get("sku"));
                row.add("name", product.get("name"));
                row.add("image", product.get("image"));
                row.addProperty("regular_price_with_tax", Credit.money(product.get("regular_price").getAsDouble()));
                row.addProperty("final_price_with_tax", Credit.money(product.get("final_price").getAsDouble()));
                row.add("symbol", store.shop.get("currency_symbol"));
                row.addProperty("wishlist", false);
                all.add(row);
            }
        }
        if (all.size() == 0) {
            return error("No gift cards found");
        }
        int size = limit.isEmpty() ? all.size() : Integer.parseInt(limit);
        int number = page.isEmpty() ? 1 : Integer.parseInt(page);
        JsonArray data = new JsonArray();
        for (int i = (number - 1) * size; i < all.size() && data.size() < size; i++) {
            data.add(all.get(i));
        }
        JsonObject answer = success("", data);
        answer.addProperty("total_page", (all.size() + size - 1) / size);
        return answer;
    }

    /** Records a customer's request to buy an item for them, with the picked image (base64) when one was sent. */
    private static JsonObject buyForMe(StoreServer store, StoreServer.Request r) {
        if (Catalog.customer(store, r.get("customer_id")) == null) {
            return error("Please login first");
        }
        if (r.get("name").trim().isEmpty() || r.get("description").trim().isEmpty()) {
            return error("Please describe the item you want");
        }
        JsonObject request = new JsonObject();
        request.addProperty("request_id", String.valueOf(store.list("buy_for_me").size() + 1));
        for (String key : new String[]{"customer_id", "store_id", "name", "price", "url", "description", "file"}) {
            request.addProperty(key, r.get(key));
        }
        request.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        store.list("buy_for_me").add(request);
        JsonObject data = new JsonObject();
        data.add("request_id", request.get("request_id"));
        return success("Your request has been sent", data);
    }
}
