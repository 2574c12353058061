/* Store stand-in: the catalog's endpoints (categories, brands, banners, product lists, search, filters, static pages and the
 * contact form, country codes, counts). */
package store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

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
        store.on("staticpages/SendContactUs", r -> contactUs(store, r));
        // product lists: a category, a brand, a home section, a search; each also narrowed by the filter screen's choice
        store.on("products/getcategoryproductsV2", r -> productList(store, r, inCategory(r.get("cat_id"))));
        store.on("products/productfilters", r -> productList(store, r, inCategory(r.get("current_selected_category_id")).and(chosen(r))));
        store.on("products/getbrandproducts", r -> productList(store, r, section("brands", r.get("option_id"))));
        store.on("products/gettrendingproducts", r -> productList(store, r, section("trending", "all")));
        store.on("products/getnewproducts", r -> productList(store, r, section("arrivals", "all")));
        store.on("products/getflashsalesproducts", r -> productList(store, r, section("flashsale", "1")));
        store.on("products/getpercentproducts", r -> productList(store, r, section("percentage_offers", r.get("percent"))));
        store.on("products/getpriceunderproducts", r -> productList(store, r, section("under_price", r.get("underprice"))));
        store.on("products/getattributefilterproducts", r -> productList(store, r, section(r.get("attribute_type"), r.get("attribute_value")).and(chosen(r))));
        store.on("products/quicksearch", r -> productList(store, r, matching(r.get("query"))));
        store.on("products/search", r -> productList(store, r, matching(r.get("query"))));
        store.on("products/getfilteredproducts", r -> productList(store, r, matching(r.get("query")).and(chosen(r))));
        // what the filter screen offers for a category, a search or a home section / brand
        store.on("customers/getappiedattributesvalues", r -> filterOptions(store, inCategory(r.get("category_id"))));
        store.on("customers/getsearchedproductsfilters", r -> filterOptions(store, matching(r.get("query"))));
        store.on("products/getattributeproducts", r -> filterOptions(store, section(r.get("attribute_type"), r.get("attribute_value"))));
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
                JsonObject content = new JsonObject();
                content.add("page_title", page.get("page_title"));
                content.add("page_content", page.get("content"));
                JsonArray data = new JsonArray();
                data.add(content);
                return success("", data);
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

    /** The contact form's message, kept in contact_messages. */
    static JsonObject contactUs(StoreServer store, StoreServer.Request r) {
        if (r.get("name").isEmpty() || r.get("email").isEmpty() || r.get("comment").isEmpty()) {
            return error("Please fill in your name, e-mail and comment");
        }
        JsonObject message = new JsonObject();
        for (String key : new String[]{"store_id", "name", "email", "telephone", "comment"}) {
            message.addProperty(key, r.get(key));
        }
        store.list("contact_messages").add(message);
        return success("Thank you for contacting us, we will answer you soon.", null);
    }

    static Predicate<JsonObject> inCategory(String catId) {
        return p -> p.getAsJsonArray("categories").contains(new JsonPrimitive(number(catId, -1).intValue()));
    }

    /** Products whose name holds the query. */
    static Predicate<JsonObject> matching(String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        return p -> !q.isEmpty() && p.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q);
    }

    /** A home section (or a brand) by the app's attribute type and value. */
    static Predicate<JsonObject> section(String type, String value) {
        switch (type) {
            case "trending":
                return p -> p.get("trending").getAsBoolean();
            case "arrivals":
                return p -> p.get("is_new").getAsBoolean();
            case "flashsale":
                return p -> price(p, "final_price") < price(p, "regular_price");
            case "percentage_offers":
                return p -> 100 * (1 - price(p, "final_price") / price(p, "regular_price")) >= number(value, 0);
            case "under_price":
                return p -> price(p, "final_price") <= number(value, 0);
            case "brands":
                return p -> value.equals("all") || p.get("brand").getAsString().equals(value);
            default:
                return p -> false;
        }
    }

    /** The filter screen's choice: brand ids (comma separated), colour and size value_index, price range; "all", "none"
     * or nothing leaves an attribute open, and the range's top (3000) means "and above". */
    static Predicate<JsonObject> chosen(StoreServer.Request r) {
        String brands = r.get("brands");
        double min = number(r.get("min_price"), 0), max = number(r.get("max_price"), 3000);
        return p -> (open(brands) || List.of(brands.split(",")).contains(p.get("brand").getAsString()))
                && has(p, "colors", r.get("color")) && has(p, "sizes", r.get("size"))
                && price(p, "final_price") >= min && (max >= 3000 || price(p, "final_price") <= max);
    }

    static boolean open(String value) {
        return value.isEmpty() || value.equals("all") || value.equals("none");
    }

    static boolean has(JsonObject product, String options, String valueIndex) {
        if (open(valueIndex)) {
            return true;
        }
        for (JsonElement option : product.has(options) ? product.getAsJsonArray(options) : new JsonArray()) {
            if (option.getAsJsonObject().get("value_index").getAsString().equals(valueIndex)) {
                return true;
            }
        }
        return false;
    }

    static double price(JsonObject product, String which) {
        return product.get(which).getAsDouble();
    }

    static Double number(String value, double fallback) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** One page (limit, page) of the products that pass, in the request's order (position, name or price), as the list
     * models read them: data[] of tiles and total_page. */
    static JsonObject productList(StoreServer store, StoreServer.Request r, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("products")) {
            if (filter.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        if (r.get("order").equals("name")) {
            found.sort(Comparator.comparing(p -> p.get("name").getAsString()));
        } else if (r.get("order").equals("price")) {
            found.sort(Comparator.comparingDouble(p -> price(p, "final_price")));
        }
        int limit = Math.max(1, number(r.get("limit"), 50).intValue()), page = Math.max(1, number(r.get("page"), 1).intValue());
        JsonObject customer = customer(store, r.get("customer_id"));
        JsonArray data = new JsonArray();
        for (JsonObject p : found.subList(Math.min(found.size(), (page - 1) * limit), Math.min(found.size(), page * limit))) {
            JsonObject tile = new JsonObject();
            for (String key : new String[]{"product_id", "product_type", "sku", "name", "image"}) {
                tile.add(key, p.get(key));
            }
            tile.addProperty("regular_price_with_tax", String.format(Locale.ROOT, "%.2f", price(p, "regular_price")));
            tile.addProperty("final_price_with_tax", String.format(Locale.ROOT, "%.2f", price(p, "final_price")));
            tile.add("symbol", store.shop.get("currency_symbol"));
            tile.addProperty("wishlist", customer != null && customer.getAsJsonArray("wishlist").contains(p.get("product_id")));
            data.add(tile);
        }
        if (data.size() == 0) {
            return error("No products found");
        }
        JsonObject answer = success("", data);
        answer.addProperty("total_page", (found.size() + limit - 1) / limit);
        return answer;
    }

    /** The brands, colours and sizes of the products that pass, as the filter screen reads them (attribute ids 169, 93, 162). */
    static JsonObject filterOptions(StoreServer store, Predicate<JsonObject> filter) {
        Map<String, JsonObject> brands = new LinkedHashMap<>(), colors = new LinkedHashMap<>(), sizes = new LinkedHashMap<>();
        for (JsonElement e : store.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (!filter.test(p)) {
                continue;
            }
            for (JsonElement b : store.list("brands")) {
                if (b.getAsJsonObject().get("cat_id").getAsString().equals(p.get("brand").getAsString())) {
                    brands.putIfAbsent(p.get("brand").getAsString(), value("169", p.get("brand").getAsString(), b.getAsJsonObject().get("name").getAsString(), ""));
                }
            }
            for (JsonElement c : p.has("colors") ? p.getAsJsonArray("colors") : new JsonArray()) {
                JsonObject color = c.getAsJsonObject();
                colors.putIfAbsent(color.get("value_index").getAsString(), value("93", color.get("value_index").getAsString(), color.get("label").getAsString(), color.get("code").getAsString()));
            }
            for (JsonElement s : p.has("sizes") ? p.getAsJsonArray("sizes") : new JsonArray()) {
                JsonObject size = s.getAsJsonObject();
                sizes.putIfAbsent(size.get("value_index").getAsString(), value("162", size.get("value_index").getAsString(), size.get("label").getAsString(), size.get("label").getAsString()));
            }
        }
        JsonArray data = new JsonArray();
        attribute(data, "169", "brand", "Brands", brands);
        attribute(data, "93", "color", "Color", colors);
        attribute(data, "162", "size", "Size", sizes);
        return data.size() == 0 ? error("No filters found") : success("", data);
    }

    static void attribute(JsonArray data, String id, String code, String label, Map<String, JsonObject> values) {
        if (values.isEmpty()) {
            return;
        }
        JsonObject attribute = new JsonObject();
        attribute.addProperty("id", id);
        attribute.addProperty("attribute_id", id);
        attribute.addProperty("attribute_code", code);
        attribute.addProperty("label", label);
        attribute.addProperty("frontend_label", label);
        attribute.addProperty("type", "select");
        attribute.addProperty("position", data.size());
        JsonArray list = new JsonArray();
        values.values().forEach(list::add);
        attribute.add("values", list);
        data.add(attribute);
    }

    /** One option: colours carry their colour code in android_code, sizes their label (the size list shows that field). */
    static JsonObject value(String attributeId, String valueIndex, String label, String androidCode) {
        JsonObject value = new JsonObject();
        value.addProperty("value_index", valueIndex);
        value.addProperty("label", label);
        value.addProperty("default_label", label);
        value.addProperty("store_label", label);
        value.addProperty("android_code", androidCode);
        value.addProperty("product_super_attribute_id", attributeId);
        value.addProperty("use_default_value", true);
        return value;
    }
}
