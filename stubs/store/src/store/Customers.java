/* Store stand-in: customers' accounts: login, register, passwords, contact details, address book. */
package store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;

import static store.StoreServer.error;
import static store.StoreServer.success;

class Customers {

    static final String DEFAULT_BILLING = "Default Billing Address";
    static final String DEFAULT_SHIPPING = "Default Shipping Address";
    static final String ADDITIONAL = "Additional Address";

    static void register(StoreServer store) {
        store.on("customers/login", r -> login(store, r.get("username"), r.get("password")));
        store.on("customers/register", r -> register(store, r));
        store.on("customers/getupdatedcustomertokenV2", r -> {
            JsonObject customer = Catalog.customer(store, r.get("customer_id"));
            return customer == null ? error("Please login first") : success("", customer.get("token"));
        });
        store.on("customers/ForgotpassPostV2", r -> forgotPassword(store, r.get("customer_username")));
        store.on("customers/ReserPasswordpost", r -> resetPassword(store, r));
        store.on("customers/dashboardV2", r -> dashboard(store, r.get("customer_id")));
        store.on("customers/changeemail", r -> changeContact(store, JsonParser.parseString(r.get("customer")).getAsJsonObject()));
        store.on("customers/changepassword", r -> changePassword(store, r));
        store.on("customers/ChangeNumber", r -> changeNumber(store, r.get("customer_id"), r.get("mobile"), r.get("otp")));
        store.on("customers/getcountrieswithstates", r -> countries(store));
        store.on("customers/getstates", r -> states(store, r.get("country_code")));
        store.on("customers/addaddress", r -> saveAddress(store, r, null));
        store.on("customers/editaddress", r -> {
            JsonObject address = address(store, r.get("address_id"));
            if (address == null || !address.get("customer_id").getAsString().equals(r.get("customer_id"))) {
                return error("This address is not in your address book");
            }
            return saveAddress(store, r, address);
        });
        store.on("customers/deleteaddress", r -> deleteAddress(store, r.get("address_id")));
    }

    /** The customer whose e-mail, mobile number or customer id this is. */
    static JsonObject byUsername(StoreServer store, String username) {
        for (JsonElement e : store.list("customers")) {
            JsonObject customer = e.getAsJsonObject();
            if (customer.get("email").getAsString().equalsIgnoreCase(username) || customer.get("mobile").getAsString().equals(username)
                    || customer.get("customer_id").getAsString().equals(username)) {
                return customer;
            }
        }
        return null;
    }

    static JsonObject login(StoreServer store, String username, String password) {
        JsonObject customer = username.isEmpty() ? null : byUsername(store, username);
        if (customer == null || !customer.get("password").getAsString().equals(password)) {
            return error("Invalid login or password.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", customer.get("customer_id").getAsInt());
        data.addProperty("group_id", customer.get("group_id").getAsInt());
        data.add("firstname", customer.get("firstname"));
        data.add("lastname", customer.get("lastname"));
        data.add("email", customer.get("email"));
        data.add("customer_token", customer.get("token"));
        JsonArray attributes = new JsonArray();
        JsonObject number = new JsonObject();
        number.addProperty("attribute_code", "customer_number");
        number.add("value", customer.get("mobile"));
        attributes.add(number);
        data.add("custom_attributes", attributes);
        return success("You are logged in", data);
    }

    static JsonObject register(StoreServer store, StoreServer.Request r) {
        for (String field : new String[]{"firstname", "lastname", "email", "mobile", "password"}) {
            if (r.get(field).trim().isEmpty()) {
                return error("Please fill in " + field);
            }
        }
        for (JsonElement e : store.list("customers")) {
            JsonObject other = e.getAsJsonObject();
            if (other.get("email").getAsString().equalsIgnoreCase(r.get("email"))) {
                return error("A customer with the same email address already exists.");
            }
            if (other.get("mobile").getAsString().equals(r.get("mobile"))) {
                return error("A customer with the same mobile number already exists.");
            }
        }
        int id = 0;
        for (JsonElement e : store.list("customers")) {
            id = Math.max(id, e.getAsJsonObject().get("customer_id").getAsInt());
        }
        JsonObject customer = new JsonObject();
        customer.addProperty("customer_id", String.valueOf(id + 1));
        customer.addProperty("group_id", "1");
        customer.addProperty("firstname", r.get("firstname"));
        customer.addProperty("lastname", r.get("lastname"));
        customer.addProperty("email", r.get("email"));
        customer.addProperty("mobile", r.get("mobile"));
        customer.addProperty("password", r.get("password"));
        customer.addProperty("token", "token-" + (id + 1));
        customer.addProperty("email_verified", false);
        customer.addProperty("mobile_verified", false);
        customer.add("cart", new JsonArray());
        customer.add("wishlist", new JsonArray());
        store.list("customers").add(customer);
        return success("Thank you for registering with SouqPrimo. Please log in.", null);
    }

    /** Sends a reset code where the customer named themselves: their e-mail, else their mobile. */
    static JsonObject forgotPassword(StoreServer store, String username) {
        JsonObject customer = username.isEmpty() ? null : byUsername(store, username);
        if (customer == null) {
            return error("No account was found for " + username);
        }
        String to = customer.get("email").getAsString().equalsIgnoreCase(username) ? customer.get("email").getAsString()
                : customer.get("mobile").getAsString();
        Otp.send(store, to);
        JsonObject answer = success("A code to reset your password has been sent to " + to, null);
        answer.add("customer_id", customer.get("customer_id"));
        return answer;
    }

    static JsonObject resetPassword(StoreServer store, StoreServer.Request r) {
        JsonObject customer = Catalog.customer(store, r.get("customer_id"));
        if (customer == null) {
            return error("No account was found");
        }
        if (!r.get("password").equals(r.get("password_confirmation"))) {
            return error("The passwords do not match");
        }
        if (!Otp.check(store, customer.get("mobile").getAsString(), r.get("otp"))
                && !Otp.check(store, customer.get("email").getAsString(), r.get("otp"))) {
            return error("The code is not valid");
        }
        customer.addProperty("password", r.get("password"));
        return success("Your password has been reset", null);
    }

    /** The customer's account: contact details, the default billing address at the top, default and other addresses. */
    static JsonObject dashboard(StoreServer store, String customerId) {
        JsonObject customer = Catalog.customer(store, customerId);
        if (customer == null) {
            return error("Please login first");
        }
        JsonObject answer = success("", null);
        answer.add("email", customer.get("email"));
        answer.add("first_name", customer.get("firstname"));
        answer.add("last_name", customer.get("lastname"));
        answer.add("CUST_ID", customer.get("customer_id"));
        answer.add("phone", customer.get("mobile"));
        JsonArray defaults = new JsonArray();
        JsonArray others = new JsonArray();
        JsonObject billing = null;
        for (JsonElement e : store.list("addresses")) {
            JsonObject address = e.getAsJsonObject();
            if (!address.get("customer_id").getAsString().equals(customerId)) {
                continue;
            }
            if (address.get("default_billing").getAsBoolean()) {
                billing = address;
                defaults.add(addressData(store, address, DEFAULT_BILLING));
            }
            if (address.get("default_shipping").getAsBoolean()) {
                defaults.add(addressData(store, address, DEFAULT_SHIPPING));
            }
            if (!address.get("default_billing").getAsBoolean() && !address.get("default_shipping").getAsBoolean()) {
                others.add(addressData(store, address, ADDITIONAL));
            }
        }
        JsonObject top = billing == null ? null : addressData(store, billing, DEFAULT_BILLING);
        answer.addProperty("address_title", top == null ? "" : DEFAULT_BILLING);
        for (String key : new String[]{"country_name", "country_id", "address_id", "telephone", "city", "postcode", "company"}) {
            answer.addProperty("address_" + key, top == null ? "" : top.get(key).getAsString());
        }
        answer.addProperty("address1", top == null ? "" : top.get("address1").getAsString());
        answer.addProperty("address2", top == null ? "" : top.get("address2").getAsString());
        for (String key : new String[]{"is_region_visible", "is_region_required", "is_zipcode_optional"}) {
            answer.addProperty(key, top != null && top.get(key).getAsBoolean());
        }
        answer.add("address_region", top == null ? new JsonArray() : top.get("region"));
        answer.add("address_data", defaults);
        answer.add("addtional_address", others);
        return answer;
    }

    static JsonObject addressData(StoreServer store, JsonObject address, String title) {
        JsonObject country = country(store, address.get("country_id").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("title", title);
        data.add("address_id", address.get("address_id"));
        data.add("first_name", address.get("firstname"));
        data.add("last_name", address.get("lastname"));
        data.add("country_name", country.get("label"));
        data.add("country_id", country.get("value"));
        data.add("address1", address.get("street1"));
        data.add("address2", address.get("street2"));
        data.add("telephone", address.get("telephone"));
        data.add("city", address.get("city"));
        data.add("postcode", address.get("postcode"));
        data.add("company", address.get("company"));
        data.add("is_region_visible", country.get("is_region_visible"));
        data.add("is_region_required", country.get("is_region_required"));
        data.add("is_zipcode_optional", country.get("is_zipcode_optional"));
        JsonObject region = new JsonObject();
        JsonObject state = state(country, address.get("region_id").getAsString());
        region.addProperty("region_code", state == null ? "" : state.get("code").getAsString());
        region.add("region", address.get("region"));
        region.add("region_id", address.get("region_id"));
        JsonArray regions = new JsonArray();
        regions.add(region);
        data.add("region", regions);
        return data;
    }

    /** Changes name and e-mail; the body is {"customer": {customer_id, firstname, lastname, email, ...}}. */
    static JsonObject changeContact(StoreServer store, JsonObject change) {
        JsonObject customer = Catalog.customer(store, change.get("customer_id").getAsString());
        if (customer == null) {
            return error("Please login first");
        }
        String email = change.get("email").getAsString();
        JsonObject owner = byUsername(store, email);
        if (owner != null && owner != customer) {
            return error("A customer with the same email address already exists.");
        }
        customer.addProperty("firstname", change.get("firstname").getAsString());
        customer.addProperty("lastname", change.get("lastname").getAsString());
        customer.addProperty("email", email);
        return success("Your account information has been saved", null);
    }

    static JsonObject changePassword(StoreServer store, StoreServer.Request r) {
        JsonObject customer = Catalog.customer(store, r.get("customer_id"));
        if (customer == null) {
            return error("Please login first");
        }
        if (!customer.get("password").getAsString().equals(r.get("current_password"))) {
            return error("The password doesn't match this account.");
        }
        customer.addProperty("password", r.get("password"));
        return success("Your password has been changed", null);
    }

    /** Gives the customer a new mobile number once the code last sent to it has been verified (customers/verifyotp). */
    static JsonObject changeNumber(StoreServer store, String customerId, String mobile, String code) {
        JsonObject customer = Catalog.customer(store, customerId);
        if (customer == null) {
            return error("Please login first");
        }
        JsonObject owner = byUsername(store, mobile);
        if (owner != null && owner != customer) {
            return error("A customer with the same mobile number already exists.");
        }
        String lastSent = null;
        for (JsonElement e : store.list("outbox")) {
            if (e.getAsJsonObject().get("to").getAsString().equals(mobile)) {
                lastSent = e.getAsJsonObject().get("text").getAsString();
            }
        }
        boolean verified = lastSent != null && lastSent.contains(" " + code.trim() + " ") && !store.shop.getAsJsonObject("otps").has(mobile);
        if (code.trim().isEmpty() || !verified) {
            return error("Please verify your mobile number first");
        }
        customer.addProperty("mobile", mobile);
        customer.addProperty("mobile_verified", true);
        return success("Your mobile number has been changed", null);
    }

    static JsonObject country(StoreServer store, String code) {
        for (JsonElement e : store.list("countries")) {
            if (e.getAsJsonObject().get("value").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject state(JsonObject country, String regionId) {
        for (JsonElement e : country.getAsJsonArray("states")) {
            if (e.getAsJsonObject().get("region_id").getAsString().equals(regionId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject countries(StoreServer store) {
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("countries")) {
            JsonObject country = e.getAsJsonObject().deepCopy();
            country.add("states", statesOf(country));
            data.add(country);
        }
        return success("", data);
    }

    static JsonArray statesOf(JsonObject country) {
        JsonArray states = new JsonArray();
        for (JsonElement e : country.getAsJsonArray("states")) {
            JsonObject state = new JsonObject();
            state.add("value", e.getAsJsonObject().get("region_id"));
            state.add("label", e.getAsJsonObject().get("name"));
            states.add(state);
        }
        return states;
    }

    static JsonObject states(StoreServer store, String countryCode) {
        JsonObject country = country(store, countryCode);
        return country == null ? error("Unknown country " + countryCode) : success("", statesOf(country));
    }

    static JsonObject address(StoreServer store, String addressId) {
        for (JsonElement e : store.list("addresses")) {
            if (e.getAsJsonObject().get("address_id").getAsString().equals(addressId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Adds an address (address == null) or changes one; "1" in setIsDefaultBilling/Shipping makes it that default. */
    static JsonObject saveAddress(StoreServer store, StoreServer.Request r, JsonObject address) {
        String customerId = r.get("customer_id");
        if (Catalog.customer(store, customerId) == null) {
            return error("Please login first");
        }
        JsonObject country = country(store, r.get("country"));
        if (country == null) {
            return error("Please select a country");
        }
        for (String field : new String[]{"firstname", "lastname", "address1", "city", "telephone"}) {
            if (r.get(field).trim().isEmpty()) {
                return error("Please fill in " + field);
            }
        }
        JsonObject state = state(country, r.get("state_id"));
        if (country.get("is_region_required").getAsBoolean() && state == null && r.get("state").trim().isEmpty()) {
            return error("Please select a state, region or province");
        }
        if (!country.get("is_zipcode_optional").getAsBoolean() && r.get("post_code").trim().isEmpty()) {
            return error("Please enter the zip/postal code");
        }
        boolean added = address == null;
        if (added) {
            int id = 0;
            boolean hasAddress = false;
            for (JsonElement e : store.list("addresses")) {
                id = Math.max(id, e.getAsJsonObject().get("address_id").getAsInt());
                hasAddress |= e.getAsJsonObject().get("customer_id").getAsString().equals(customerId);
            }
            address = new JsonObject();
            address.addProperty("address_id", String.valueOf(id + 1));
            address.addProperty("customer_id", customerId);
            /* a customer's first address is their default billing and shipping address */
            address.addProperty("default_billing", !hasAddress);
            address.addProperty("default_shipping", !hasAddress);
            store.list("addresses").add(address);
        }
        address.addProperty("firstname", r.get("firstname"));
        address.addProperty("lastname", r.get("lastname"));
        address.addProperty("company", r.get("company"));
        address.addProperty("street1", r.get("address1"));
        address.addProperty("street2", r.get("address2"));
        address.addProperty("city", r.get("city"));
        address.addProperty("country_id", country.get("value").getAsString());
        address.addProperty("region_id", state == null ? "" : state.get("region_id").getAsString());
        address.addProperty("region", state == null ? r.get("state") : state.get("name").getAsString());
        address.addProperty("postcode", r.get("post_code"));
        address.addProperty("telephone", r.get("telephone"));
        if (r.get("setIsDefaultBilling").equals("1")) {
            makeDefault(store, address, "default_billing");
        }
        if (r.get("setIsDefaultShipping").equals("1")) {
            makeDefault(store, address, "default_shipping");
        }
        return success(added ? "The address has been added" : "The address has been saved", null);
    }

    static void makeDefault(StoreServer store, JsonObject address, String which) {
        for (JsonElement e : store.list("addresses")) {
            if (e.getAsJsonObject().get("customer_id").equals(address.get("customer_id"))) {
                e.getAsJsonObject().addProperty(which, false);
            }
        }
        address.addProperty(which, true);
    }

    static JsonObject deleteAddress(StoreServer store, String addressId) {
        for (Iterator<JsonElement> it = store.list("addresses").iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("address_id").getAsString().equals(addressId)) {
                it.remove();
                return success("The address has been deleted", null);
            }
        }
        return error("This address is not in your address book");
    }
}
