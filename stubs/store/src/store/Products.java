/* Store stand-in: the product page's endpoints: details, options, related products, add to bag, reviews added from it. */
package store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static store.StoreServer.error;
import static store.StoreServer.success;

class Products {

    /** The attribute ids the app sends back with a chosen colour and size (optionid1 / optionid2). */
    static final String COLOR_ATTRIBUTE = "93";
    static final String SIZE_ATTRIBUTE = "141";

    private static int lastItemId;

    static void register(StoreServer store) {
        store.on("products/getproductdetailV2", r -> details(store, r.get("sku"), r.get("customer_id")));
        store.on("products/getgiftproductdetails", r -> details(store, r.get("sku"), r.get("customer_id")));
        store.on("products/getrelatedproducts", r -> related(store, r.get("sku"), r.get("customer_id")));
        store.on("products/getproductwithoptions", r -> variant(store, r.get("sku"), r.get("option2"), r.get("option1")));
        store.on("products/addreview", r -> addReview(store, r));
        store.on("cart/add", r -> addToBag(store, r, product(store, r.get("sku")), null, new JsonArray(), null));
        store.on("cart/addconfigurable", r -> addConfigurable(store, r));
        store.on("cart/addgiftcardproduct", r -> addGiftCard(store, r));
    }

    static JsonObject product(StoreServer store, String sku) {
        for (JsonElement e : store.list("products")) {
            if (e.getAsJsonObject().get("sku").getAsString().equals(sku)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject productById(StoreServer store, String id) {
        for (JsonElement e : store.list("products")) {
            if (e.getAsJsonObject().get("product_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }


    static String price(JsonElement amount) {
        return String.format(Locale.ROOT, "%.2f", amount.getAsDouble());
    }

    static String inWishlist(StoreServer store, String customerId, JsonObject product) {
        JsonObject customer = Catalog.customer(store, customerId);
        return String.valueOf(customer != null
                && customer.getAsJsonArray("wishlist").contains(product.get("product_id")));
    }

    /** What a product tile shows: the fields every product answer starts with. */
    static JsonObject summary(StoreServer store, JsonObject product, String customerId) {
        JsonObject data = new JsonObject();
        data.add("product_id", product.get("product_id"));
        data.add("product_type", product.get("product_type"));
        data.add("sku", product.get("sku"));
        data.add("name", product.get("name"));
        data.add("product_image", product.get("image"));
        data.addProperty("regular_price_with_tax", price(product.get("regular_price")));
        data.addProperty("final_price_with_tax", price(product.get("final_price")));
        data.add("symbol", store.shop.get("currency_symbol"));
        data.addProperty("wishlist", inWishlist(store, customerId, product));
        return data;
    }

    /** The product page: prices, gallery, description and reviews tabs, overall rating, options; gift cards with their amounts. */
    static JsonObject details(StoreServer store, String sku, String customerId) {
        JsonObject product = product(store, sku);
        if (product == null) {
            return error("Product not found");
        }
        JsonObject data = summary(store, product, customerId);
        data.addProperty("product_url", "https://shop.example/"
                + product.get("name").getAsString().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") + ".html");
        data.addProperty("can_post_review", Catalog.customer(store, customerId) != null);
        JsonArray gallery = new JsonArray();
        gallery.add(picture(product.get("image")));
        if (product.has("gallery")) {
            for (JsonElement image : product.getAsJsonArray("gallery")) {
                gallery.add(picture(image));
            }
        }
        data.add("image_gallery", gallery);

        JsonArray tabs = new JsonArray();
        JsonObject description = new JsonObject();
        description.addProperty("title", "Description");
        description.add("description", product.get("description"));
        tabs.add(description);
        JsonArray content = new JsonArray();
        double sum = 0;
        int rated = 0;
        for (JsonElement e : store.list("reviews")) {
            JsonObject review = e.getAsJsonObject();
            if (review.get("product_id").getAsString().equals(product.get("product_id").getAsString())
                    && review.get("status").getAsString().equals("approved")) {
                int rating = review.get("rating").getAsInt();
                JsonObject entry = new JsonObject();
                entry.add("title", review.get("title"));
                entry.add("description", review.get("detail"));
                entry.add("reviewby", review.get("nickname"));
                entry.addProperty("ratings_value", String.valueOf(rating));
                entry.addProperty("rating_percentage", String.valueOf(rating * 20));
                entry.addProperty("rating_date", review.get("created_at").getAsString().substring(0, 10));
                content.add(entry);
                if (rating > 0) {
                    sum += rating;
                    rated++;
                }
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = content.size() - 1; i >= 0; i--) {
            newestFirst.add(content.get(i));
        }
        JsonObject reviews = new JsonObject();
        reviews.addProperty("title", "Reviews");
        reviews.addProperty("description", "");
        reviews.addProperty("reviews_count", String.valueOf(content.size()));
        reviews.add("content", newestFirst);
        tabs.add(reviews);
        data.add("tabs", tabs);
        JsonObject overall = new JsonObject();
        double average = rated == 0 ? 0 : sum / rated;
        overall.addProperty("rating_value", String.format(Locale.ROOT, "%.1f", average));
        overall.addProperty("rating_percentage", String.valueOf(Math.round(average * 20)));
        JsonArray overallRating = new JsonArray();
        overallRating.add(overall);
        data.add("overall_rating", overallRating);

        data.add("custom_options", new JsonArray());
        JsonArray options = new JsonArray();
        if (product.has("colors")) {
            options.add(option("Color", COLOR_ATTRIBUTE, product.getAsJsonArray("colors")));
        }
        if (product.has("sizes")) {
            options.add(option("Size", SIZE_ATTRIBUTE, product.getAsJsonArray("sizes")));
        }
        data.add("configurable_options", options);

        if (product.has("amounts")) {
            JsonArray amounts = product.getAsJsonArray("amounts");
            JsonArray dropdown = new JsonArray();
            double from = Double.MAX_VALUE;
            double to = 0;
            for (JsonElement amount : amounts) {
                JsonObject entry = new JsonObject();
                entry.addProperty("gift_dropdown", amount.getAsString());
                dropdown.add(entry);
                from = Math.min(from, amount.getAsDouble());
                to = Math.max(to, amount.getAsDouble());
            }
            data.add("type", product.get("product_type"));
            data.addProperty("gift_price_type", "Dropdown");
            data.addProperty("gift_from", price(new JsonPrimitive(from)));
            data.addProperty("gift_to", price(new JsonPrimitive(to)));
            data.addProperty("gift_price", amounts.get(0).getAsString());
            data.add("gift_dropdown", dropdown);
        }
        JsonArray list = new JsonArray();
        list.add(data);
        return success("", list);
    }

    static JsonObject picture(JsonElement url) {
        JsonObject picture = new JsonObject();
        picture.add("image_gallery", url);
        return picture;
    }

    static JsonObject option(String label, String attributeId, JsonArray values) {
        JsonObject option = new JsonObject();
        option.addProperty("label", label);
        option.addProperty("use_default", "0");
        option.addProperty("attribute_id", attributeId);
        option.addProperty("attribute_code", label.toLowerCase(Locale.ROOT));
        option.addProperty("frontend_label", label);
        option.addProperty("store_label", label);
        JsonArray list = new JsonArray();
        for (JsonElement e : values) {
            JsonObject value = e.getAsJsonObject();
            JsonObject entry = new JsonObject();
            entry.add("android_code", value.has("code") ? value.get("code") : value.get("label"));
            entry.add("label", value.get("label"));
            entry.add("value_index", value.get("value_index"));
            entry.addProperty("product_super_attribute_id", attributeId);
            entry.add("default_label", value.get("label"));
            entry.addProperty("use_default_value", true);
            list.add(entry);
        }
        option.add("values", list);
        return option;
    }

    /** Other products of the same brand, of the same category, or of a sister category (below the top level); gift cards open only from their own list. */
    static JsonObject related(StoreServer store, String sku, String customerId) {
        JsonObject product = product(store, sku);
        if (product == null) {
            return error("Product not found");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("products")) {
            JsonObject other = e.getAsJsonObject();
            if (!other.equals(product) && !other.get("product_type").getAsString().equals("giftvoucher")
                    && (other.get("brand").equals(product.get("brand")) || sisters(store, product, other))) {
                data.add(summary(store, other, customerId));
            }
        }
        return data.size() == 0 ? error("No related products found") : success("", data);
    }

    static boolean sisters(StoreServer store, JsonObject a, JsonObject b) {
        for (JsonElement ca : a.getAsJsonArray("categories")) {
            for (JsonElement cb : b.getAsJsonArray("categories")) {
                int parent = parent(store, ca.getAsInt());
                if (ca.getAsInt() == cb.getAsInt() || (parent == parent(store, cb.getAsInt()) && parent(store, parent) > 1)) {
                    return true;
                }
            }
        }
        return false;
    }

    static int parent(StoreServer store, int catId) {
        for (JsonElement e : store.list("categories")) {
            if (e.getAsJsonObject().get("cat_id").getAsInt() == catId) {
                return e.getAsJsonObject().get("parent_id").getAsInt();
            }
        }
        return 0;
    }

    static JsonObject findVariant(JsonObject product, String color, String size) {
        if (product == null || !product.has("variants")) {
            return null;
        }
        for (JsonElement e : product.getAsJsonArray("variants")) {
            JsonObject variant = e.getAsJsonObject();
            if (variant.get("color").getAsString().equals(color) && variant.get("size").getAsString().equals(size)) {
                return variant;
            }
        }
        return null;
    }

    /** The variant of a configurable product for a colour and a size, with its own price and stock. */
    static JsonObject variant(StoreServer store, String sku, String color, String size) {
        JsonObject product = product(store, sku);
        JsonObject variant = findVariant(product, color, size);
        if (variant == null) {
            return error("The chosen colour and size are not available together");
        }
        if (variant.get("qty").getAsInt() <= 0) {
            return error(product.get("name").getAsString() + " in " + labels(product, variant) + " is out of stock");
        }
        JsonObject data = new JsonObject();
        data.add("product_id", variant.get("product_id"));
        data.add("sku", variant.get("sku"));
        data.add("name", product.get("name"));
        data.addProperty("wishlist", "false");
        data.add("product_image", product.get("image"));
        data.add("regular_price_with_tax", product.get("regular_price"));
        data.add("final_price_with_tax", variant.get("final_price"));
        data.add("symbol", store.shop.get("currency_symbol"));
        data.add("qty", variant.get("qty"));
        JsonArray gallery = new JsonArray();
        if (product.has("gallery")) {
            for (JsonElement image : product.getAsJsonArray("gallery")) {
                gallery.add(picture(image));
            }
        }
        data.add("image_gallery", gallery);
        return success("", data);
    }

    static String label(JsonObject product, String list, String valueIndex) {
        for (JsonElement e : product.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("value_index").getAsString().equals(valueIndex)) {
                return e.getAsJsonObject().get("label").getAsString();
            }
        }
        return valueIndex;
    }

    static String labels(JsonObject product, JsonObject variant) {
        return label(product, "colors", variant.get("color").getAsString()) + ", " + label(product, "sizes", variant.get("size").getAsString());
    }

    /** A review written on the product page (or from My reviews, which also sends ratings); shown at once. */
    static JsonObject addReview(StoreServer store, StoreServer.Request r) {
        JsonObject customer = Catalog.customer(store, r.get("customer_id"));
        if (customer == null) {
            return error("Please login first");
        }
        if (productById(store, r.get("product_id")) == null) {
            return error("Product not found");
        }
        if (r.get("title").trim().isEmpty() || r.get("detail").trim().isEmpty()) {
            return error("Please enter a title and your review");
        }
        JsonArray reviews = store.list("reviews");
        int id = 0;
        for (JsonElement e : reviews) {
            id = Math.max(id, e.getAsJsonObject().get("review_id").getAsInt());
        }
        JsonObject review = new JsonObject();
        review.addProperty("review_id", String.valueOf(id + 1));
        review.addProperty("product_id", r.get("product_id"));
        review.addProperty("customer_id", r.get("customer_id"));
        review.addProperty("nickname", r.get("nickname").isEmpty()
                ? customer.get("firstname").getAsString() + " " + customer.get("lastname").getAsString() : r.get("nickname"));
        review.addProperty("title", r.get("title").trim());
        review.addProperty("detail", r.get("detail").trim());
        review.addProperty("rating", r.get("ratings").isEmpty() ? 0 : Math.round(Float.parseFloat(r.get("ratings"))));
        review.addProperty("status", "approved");
        review.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        reviews.add(review);
        return success("Thank you, your review has been posted", null);
    }

    /** A configurable product goes in as the variant of the colour and size chosen (optionvalue1 / optionvalue2). */
    static JsonObject addConfigurable(StoreServer store, StoreServer.Request r) {
        JsonObject product = product(store, r.get("sku"));
        String color = "";
        String size = "";
        if (!r.get("configurable_item_options").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(r.get("configurable_item_options")).getAsJsonArray()) {
                JsonObject chosen = e.getAsJsonObject();
                for (String n : new String[] {"1", "2"}) {
                    if (chosen.has("optionid" + n) && chosen.get("optionid" + n).getAsString().equals(COLOR_ATTRIBUTE)) {
                        color = chosen.get("optionvalue" + n).getAsString();
                    } else if (chosen.has("optionid" + n) && chosen.get("optionid" + n).getAsString().equals(SIZE_ATTRIBUTE)) {
                        size = chosen.get("optionvalue" + n).getAsString();
                    }
                }
            }
        }
        JsonObject variant = findVariant(product, color, size);
        if (variant == null) {
            return error("Please choose a colour and a size that are available");
        }
        JsonArray options = new JsonArray();
        options.add(choice("Color", label(product, "colors", color)));
        options.add(choice("Size", label(product, "sizes", size)));
        return addToBag(store, r, product, variant, options, null);
    }

    static JsonObject choice(String name, String value) {
        JsonObject option = new JsonObject();
        option.addProperty("option_name", name);
        option.addProperty("option_value", value);
        return option;
    }

    /** A gift card goes in with its amount (one of the card's amounts) and who it is for. */
    static JsonObject addGiftCard(StoreServer store, StoreServer.Request r) {
        JsonObject product = product(store, r.get("sku"));
        if (product == null || !product.has("amounts")) {
            return error("Product not found");
        }
        JsonElement amount = null;
        for (JsonElement e : product.getAsJsonArray("amounts")) {
            if (!r.get("custom_price").isEmpty() && e.getAsDouble() == Double.parseDouble(r.get("custom_price"))) {
                amount = e;
            }
        }
        if (amount == null) {
            return error("Please choose one of the gift card's amounts");
        }
        if (r.get("recipient_name").isEmpty() || r.get("recipient_email").isEmpty()) {
            return error("Please enter the recipient's name and e-mail address");
        }
        JsonObject gift = new JsonObject();
        gift.addProperty("recipient_name", r.get("recipient_name"));
        gift.addProperty("recipient_email", r.get("recipient_email"));
        gift.addProperty("message", r.get("message"));
        gift.add("amount", amount);
        return addToBag(store, r, product, null, new JsonArray(), gift);
    }

    /**
     * Puts a product (or the variant chosen of it) into the customer's cart: the same product with the same options
     * adds to its line, a gift card always gets its own line; more than the stock is refused. What goes into the bag
     * leaves the wishlist, as the product page then shows.
     */
    static JsonObject addToBag(StoreServer store, StoreServer.Request r, JsonObject product, JsonObject variant,
                               JsonArray options, JsonObject gift) {
        JsonObject customer = Catalog.customer(store, r.get("customer_id"));
        if (customer == null || !customer.get("token").getAsString().equals(r.get("customer_token"))) {
            return error("Your session has expired, please login again");
        }
        if (product == null) {
            return error("Product not found");
        }
        JsonObject item = variant == null ? product : variant;
        int qty = r.get("qty").isEmpty() ? 1 : (int) Double.parseDouble(r.get("qty"));
        JsonArray cart = customer.getAsJsonArray("cart");
        JsonObject line = null;
        int inBag = 0;
        for (JsonElement e : cart) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("product_id").equals(item.get("product_id"))) {
                inBag += l.get("qty").getAsInt();
                if (gift == null && !l.has("gift_options") && l.get("options").equals(options)) {
                    line = l;
                }
            }
        }
        if (inBag + qty > item.get("qty").getAsInt()) {
            return error("The requested quantity of " + product.get("name").getAsString() + " is not available");
        }
        if (line != null) {
            line.addProperty("qty", line.get("qty").getAsInt() + qty);
        } else {
            line = new JsonObject();
            line.addProperty("item_id", String.valueOf(nextItemId(store)));
            line.add("product_id", item.get("product_id"));
            line.add("parent_id", product.get("product_id"));
            line.add("sku", item.get("sku"));
            line.addProperty("qty", qty);
            line.add("options", options);
            if (gift != null) {
                line.add("gift_options", gift);
            }
            cart.add(line);
        }
        customer.getAsJsonArray("wishlist").remove(product.get("product_id"));
        return success("You added " + product.get("name").getAsString() + " to your shopping bag", null);
    }

    /** A new cart line id: above every line id in every cart, and never given twice. */
    static int nextItemId(StoreServer store) {
        for (JsonElement c : store.list("customers")) {
            for (JsonElement l : c.getAsJsonObject().getAsJsonArray("cart")) {
                try {
                    lastItemId = Math.max(lastItemId, Integer.parseInt(l.getAsJsonObject().get("item_id").getAsString()));
                } catch (NumberFormatException ignored) {
                    // another area's line id: not a number, not in our range
                }
            }
        }
        return ++lastItemId;
    }
}
