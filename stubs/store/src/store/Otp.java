/* Store stand-in: one-time codes sent by e-mail or SMS, and their checks. What it "sends" goes to the shop's outbox. */
package store;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Random;

import static store.StoreServer.error;
import static store.StoreServer.success;

class Otp {

    private static final Random RANDOM = new Random();

    static void register(StoreServer store) {
        store.on("EmailOtp/Check", r -> {
            JsonObject customer = Catalog.customer(store, r.get("CustomerId"));
            return customer != null && customer.get("email_verified").getAsBoolean()
                    ? success("Your e-mail is verified", null) : error("Please verify your e-mail first");
        });
        store.on("EmailOtp/Send", r -> {
            send(store, r.get("ToEmail"));
            return success("A code has been sent to " + r.get("ToEmail"), null);
        });
        store.on("EmailOtp/verify", r -> {
            JsonObject customer = Catalog.customer(store, r.get("CustomerId"));
            if (customer == null || !check(store, customer.get("email").getAsString(), r.get("OTP"))) {
                return error("The code is not valid");
            }
            customer.addProperty("email_verified", true);
            return success("Your e-mail has been verified", null);
        });
        store.on("customers/SendOTPforValidationV2", r -> sendToMobile(store, r.get("mobile")));
        store.on("customers/sendotp", r -> sendToMobile(store, r.get("mobile")));
        store.on("customers/verifyotpWithMobileNum", r -> {
            JsonObject customer = Catalog.customer(store, r.get("customer_id"));
            if (customer == null || !check(store, r.get("mobile"), r.get("otp"))) {
                return error("The code is not valid");
            }
            customer.addProperty("mobile", r.get("mobile"));
            customer.addProperty("mobile_verified", true);
            return success("Your mobile number has been verified", null);
        });
        store.on("customers/verifyotp", r -> check(store, r.get("mobile"), r.get("otp"))
                ? success("Your mobile number has been verified", null) : error("The code is not valid"));
    }

    static JsonObject sendToMobile(StoreServer store, String mobile) {
        if (mobile.isEmpty()) {
            return error("Please enter your mobile number");
        }
        send(store, mobile);
        return success("A code has been sent to " + mobile, null);
    }

    /** Makes a new code for an e-mail address or mobile number and puts the message that carries it in the outbox. */
    static String send(StoreServer store, String to) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        store.shop.getAsJsonObject("otps").addProperty(to, code);
        JsonObject message = new JsonObject();
        message.addProperty("to", to);
        message.addProperty("text", "<#> " + code + " is your SouqPrimo verification code.");
        store.list("outbox").add(message);
        return code;
    }

    /** Whether the code is the one last sent to that address; a right code is used up. */
    static boolean check(StoreServer store, String to, String code) {
        JsonObject otps = store.shop.getAsJsonObject("otps");
        JsonElement sent = otps.get(to);
        if (sent == null || !sent.getAsString().equals(code.trim())) {
            return false;
        }
        otps.remove(to);
        return true;
    }
}
