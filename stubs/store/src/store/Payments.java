/* Store stand-in: the TLync payment gateway (a billing service: it answers unpaid unless a test marks a transaction paid). */
package store;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static store.StoreServer.error;
import static store.StoreServer.success;

/**
 * A top-up is a transaction in "payments" {"transaction_id","customer_id","email","phone","amount","status","credited",
 * "created_at"}: TLync/Pay opens it unpaid and answers the gateway's page; the customer pays there (in a test:
 * {@link #markPaid}); TLync/Check then adds a paid amount to the customer's store credit once.
 */
public class Payments {

    static final String GATEWAY = "https://payments.example/tlync/";

    static void register(StoreServer store) {
        store.on("TLync/Pay", r -> pay(store, r));
        store.on("TLync/Check", r -> check(store, r.get("TransactionId"), r.get("customer_email")));
    }

    /** What the gateway records when the customer completes the payment on its page. */
    public static void markPaid(StoreServer store, String transactionId) {
        synchronized (store) {
            JsonObject payment = payment(store, transactionId);
            if (payment == null) {
                throw new IllegalArgumentException("no transaction " + transactionId);
            }
            payment.addProperty("status", "paid");
        }
    }

    private static JsonObject customerByEmail(StoreServer store, String email) {
        for (JsonElement e : store.list("customers")) {
            if (e.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject payment(StoreServer store, String transactionId) {
        for (JsonElement e : store.list("payments")) {
            if (e.getAsJsonObject().get("transaction_id").getAsString().equals(transactionId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject pay(StoreServer store, StoreServer.Request r) {
        JsonObject customer = customerByEmail(store, r.get("customer_email"));
        if (customer == null) {
            return error("No account uses this e-mail address");
        }
        int amount;
        try {
            amount = Integer.parseInt(r.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount < 1) {
            return error("Please enter a valid amount");
        }
        String id = "TL" + (100001 + store.list("payments").size());
        JsonObject payment = new JsonObject();
        payment.addProperty("transaction_id", id);
        payment.add("customer_id", customer.get("customer_id"));
        payment.addProperty("email", r.get("customer_email"));
        payment.addProperty("phone", r.get("phone"));
        payment.addProperty("amount", amount);
        payment.addProperty("status", "unpaid");
        payment.addProperty("credited", false);
        payment.addProperty("created_at", Checkout.now());
        store.list("payments").add(payment);
        JsonObject answer = success("", null);
        answer.addProperty("tansactionId", id);
        answer.addProperty("url", GATEWAY + "pay/" + id);
        answer.addProperty("frontend_url", GATEWAY + "return/" + id);
        return answer;
    }

    private static JsonObject check(StoreServer store, String transactionId, String email) {
        JsonObject payment = payment(store, transactionId);
        if (payment == null || !payment.get("email").getAsString().equalsIgnoreCase(email)) {
            return error("Unknown transaction");
        }
        if (!payment.get("status").getAsString().equals("paid")) {
            return error("The payment has not been completed");
        }
        if (payment.get("credited").getAsBoolean()) {
            return success("This payment is already in your balance", null);
        }
        JsonObject credit = new JsonObject();
        credit.add("customer_id", payment.get("customer_id"));
        credit.add("amount", payment.get("amount"));
        credit.addProperty("action", "TLync top-up");
        credit.addProperty("comment", "Transaction " + transactionId);
        credit.addProperty("created_at", Checkout.now());
        store.list("credit_transactions").add(credit);
        payment.addProperty("credited", true);
        return success("Your balance has been topped up by " + payment.get("amount").getAsInt() + " "
                + store.shop.get("currency_symbol").getAsString(), null);
    }
}
