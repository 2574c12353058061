/* Store stand-in: store credit. */
package store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static store.StoreServer.error;
import static store.StoreServer.success;

/**
 * A customer's balance is the sum of their entries in "credit_transactions"
 * ({"customer_id","amount" (+ or -),"action","comment","created_at"}); every change is a new entry.
 */
class Credit {

    static void register(StoreServer store) {
        store.on("storecredit/GetCreditV2", r -> {
            if (Catalog.customer(store, r.get("customer_id")) == null) {
                return error("Customer not found");
            }
            JsonObject answer = success("", null);
            answer.addProperty("creditBalance", money(balance(store, r.get("customer_id"))));
            return answer;
        });
        store.on("storecredit/TransactionHistory", r -> history(store, r.get("customer_id"), r.get("page_size"), r.get("cur_page")));
        store.on("storecredit/RedeemCredit", r -> redeem(store, r.get("customer_id"), r.get("credit_code")));
        store.on("storecredit/PushShareCreditWithOtp", r -> share(store, r));
    }

    static double balance(StoreServer store, String customerId) {
        double balance = 0;
        for (JsonObject entry : entries(store, customerId)) {
            balance += entry.get("amount").getAsDouble();
        }
        return balance;
    }

    /** Adds an entry to the customer's credit (a negative amount takes from it). */
    static void add(StoreServer store, String customerId, double amount, String action, String comment) {
        JsonObject entry = new JsonObject();
        entry.addProperty("customer_id", customerId);
        entry.addProperty("amount", amount);
        entry.addProperty("action", action);
        entry.addProperty("comment", comment);
        entry.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        store.list("credit_transactions").add(entry);
    }

    static String money(double amount) {
        return String.format(Locale.US, "%,.2f", amount);
    }

    private static List<JsonObject> entries(StoreServer store, String customerId) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : store.list("credit_transactions")) {
            if (e.getAsJsonObject().get("customer_id").getAsString().equals(customerId)) {
                entries.add(e.getAsJsonObject());
            }
        }
        return entries;
    }

    /** The customer's entries, newest first, each with the balance it left. */
    private static JsonObject history(StoreServer store, String customerId, String pageSize, String curPage) {
        if (Catalog.customer(store, customerId) == null) {
            return error("Customer not found");
        }
        JsonArray rows = new JsonArray();
        double balance = 0;
        for (JsonObject entry : entries(store, customerId)) {
            double amount = entry.get("amount").getAsDouble();
            balance += amount;
            JsonObject row = new JsonObject();
            row.add("date", entry.get("created_at"));
            row.add("type", entry.get("action"));
            row.add("details", entry.get("comment"));
            row.addProperty("added_credit", amount > 0 ? money(amount) : "");
            row.addProperty("deducted_credit", amount < 0 ? money(amount) : "");
            row.addProperty("balance", money(balance));
            rows.add(row);
        }
        int size = pageSize.isEmpty() ? rows.size() : Integer.parseInt(pageSize);
        int page = curPage.isEmpty() ? 1 : Integer.parseInt(curPage);
        JsonArray data = new JsonArray();
        for (int i = rows.size() - 1 - (page - 1) * size; i >= 0 && data.size() < size; i--) {
            data.add(rows.get(i));
        }
        return success(data.size() == 0 ? "No transactions yet" : "", data);
    }

    /** A credit code adds its value to the customer's balance once; a wrong or used code is refused. */
    private static JsonObject redeem(StoreServer store, String customerId, String code) {
        if (Catalog.customer(store, customerId) == null) {
            return error("Please login first");
        }
        for (JsonElement e : store.list("credit_codes")) {
            JsonObject creditCode = e.getAsJsonObject();
            if (creditCode.get("code").getAsString().equalsIgnoreCase(code.trim())) {
                if (!creditCode.get("used_by").getAsString().isEmpty()) {
                    return error("This credit code has already been used");
                }
                double amount = creditCode.get("amount").getAsDouble();
                add(store, customerId, amount, "Redeemed", "Credit code " + creditCode.get("code").getAsString());
                creditCode.addProperty("used_by", customerId);
                return success(money(amount) + " " + store.shop.get("currency_symbol").getAsString()
                        + " has been added to your store credit", null);
            }
        }
        return error("The credit code is not valid");
    }

    /** Moves credit to another customer, found by e-mail, mobile or id, once the code sent to the sender's mobile checks. */
    private static JsonObject share(StoreServer store, StoreServer.Request r) {
        String customerId = r.get("customer_id");
        JsonObject sender = Catalog.customer(store, customerId);
        if (sender == null) {
            return error("Please login first");
        }
        JsonObject friend = null;
        for (JsonElement e : store.list("customers")) {
            JsonObject c = e.getAsJsonObject();
            String username = r.get("username").trim();
            if (c.get("email").getAsString().equalsIgnoreCase(username) || c.get("mobile").getAsString().equals(username)
                    || c.get("customer_id").getAsString().equals(username)) {
                friend = c;
            }
        }
        if (friend == null) {
            return error("No customer found with " + r.get("username"));
        }
        String friendId = friend.get("customer_id").getAsString();
        if (friendId.equals(customerId)) {
            return error("You cannot send credit to yourself");
        }
        double amount;
        try {
            amount = Double.parseDouble(r.get("credit_value").replace(",", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return error("Please enter a valid amount");
        }
        if (amount > balance(store, customerId)) {
            return error("You do not have enough store credit");
        }
        if (!Otp.check(store, r.get("mobile"), r.get("otp"))) {
            return error("The code is not valid");
        }
        String message = r.get("message").isEmpty() ? "" : ": " + r.get("message");
        add(store, customerId, -amount, "Sent to friend", "To " + name(friend) + message);
        add(store, friendId, amount, "Received from friend", "From " + name(sender) + message);
        return success(money(amount) + " " + store.shop.get("currency_symbol").getAsString() + " has been sent to " + name(friend), null);
    }

    private static String name(JsonObject customer) {
        return customer.get("firstname").getAsString() + " " + customer.get("lastname").getAsString();
    }
}
