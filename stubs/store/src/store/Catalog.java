/* Store stand-in: the catalog's endpoints (categories, brands, banners, static pages, country codes, counts). */
package store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static store.StoreServer.error;
import static store.StoreServer.success;

class Catalog {

    static void register(StoreServer store) {
        store.on("customers/CountryCodes", r -> success("", store.list("country_codes")));
        store.on("products/getsubcategoryV2", r -> subCategories(store, Integer.parseInt(r.get("cat_id"))));
        store.on("products/getshopbybrandV2", r -> success("", store.list("brands")));
        store.on("adsbanners/getflashsalesBannersv2", r -> banner(store, r.get("slider_id")));
        store.on("staticpages/getpagesV2", r -> staticPages(store, r.get("id")));
        store.on("cart/getcartitemscountV2", r -> counts(store, r.get("customer_id")));
        store.on("products/addtowishlist", r -> toggleWishlist(store, r.get("customer_id"), r.get("product_id")));
    }

    static JsonArray children(StoreServer store, int parent) {
        JsonArray children = new JsonArray();
        for (JsonElement e : store.list("categories")) {
            if (e.getAsJsonObject().get("parent_id").getAsInt() == parent) {
                children.add(e.getAsJsonObject().deepCopy());
            }
        }
        return children;
    }

    /** The children of a category, each with its own children as lastchild (empty for a last child). */
    static JsonObject subCategories(StoreServer store, int catId) {
        JsonArray data = children(store, catId);
        for (JsonElement e : data) {
            e.getAsJsonObject().add("lastchild", children(store, e.getAsJsonObject().get("cat_id").getAsInt()));
        }
        return data.size() == 0 ? error("No sub categories found") : success("", data);
    }

    static JsonObject banner(StoreServer store, String sliderId) {
        for (JsonElement e : store.list("banners")) {
            if (e.getAsJsonObject().get("slider_id").getAsString().equals(sliderId)) {
                return success("", e);
            }
        }
        return error("No banner found");
    }

    /** The list of pages, or one page's content when an id is given. */
    static JsonObject staticPages(StoreServer store, String id) {
        JsonArray pages = new JsonArray();
        for (JsonElement e : store.list("static_pages")) {
            JsonObject page = e.getAsJsonObject();
            if (id.isEmpty()) {
                JsonObject entry = new JsonObject();
                entry.add("page_id", page.get("page_id"));
                entry.add("page_title", page.get("page_title"));
                pages.add(entry);
            } else if (page.get("page_id").getAsString().equals(id)) {
                return success("", page);
            }
        }
        return id.isEmpty() ? success("", pages) : error("Page not found");
    }

    static JsonObject customer(StoreServer store, String customerId) {
        for (JsonElement e : store.list("customers")) {
            if (e.getAsJsonObject().get("customer_id").getAsString().equals(customerId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Adds the product to the customer's wishlist, or takes it out when it is there already. */
    static JsonObject toggleWishlist(StoreServer store, String customerId, String productId) {
        JsonObject customer = customer(store, customerId);
        if (customer == null) {
            return error("Please login first");
        }
        JsonArray wishlist = customer.getAsJsonArray("wishlist");
        boolean added = !wishlist.remove(new JsonPrimitive(productId));
        if (added) {
            wishlist.add(productId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("wishlist", String.valueOf(added));
        return success(added ? "Product added to your wishlist" : "Product removed from your wishlist", data);
    }

    /** Items in the customer's bag and wishlist (none for a guest). */
    static JsonObject counts(StoreServer store, String customerId) {
        JsonObject customer = customer(store, customerId);
        int items = 0;
        if (customer != null) {
            for (JsonElement line : customer.getAsJsonArray("cart")) {
                items += line.getAsJsonObject().get("qty").getAsInt();
            }
        }
        JsonObject answer = success("", null);
        answer.addProperty("count", String.valueOf(items));
        answer.addProperty("wishlis_count", String.valueOf(customer == null ? 0 : customer.getAsJsonArray("wishlist").size()));
        return answer;
    }
}
