/* Store stand-in: the customer's product reviews. */
package store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import static store.StoreServer.error;
import static store.StoreServer.success;

class Reviews {

    static void register(StoreServer store) {
        store.on("customers/reviewlist", r -> reviewList(store, r.get("customer_id")));
        store.on("customers/deletereview", r -> delete(store, r.get("review_id")));
        store.on("customers/CustomerReviewById", r -> reviewById(store, r.get("review_id")));
        store.on("customers/getreview", r -> getReview(store, r.get("review_id")));
        store.on("customers/editreview", r -> edit(store, r));
    }

    static JsonObject product(StoreServer store, String productId) {
        for (JsonElement e : store.list("products")) {
            if (e.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject review(StoreServer store, String reviewId) {
        for (JsonElement e : store.list("reviews")) {
            if (e.getAsJsonObject().get("review_id").getAsString().equals(reviewId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The products the customer ordered or reviewed, each with the customer's review of it when there is one. */
    static JsonObject reviewList(StoreServer store, String customerId) {
        if (Catalog.customer(store, customerId) == null) {
            return error("Please login first");
        }
        Set<String> productIds = new LinkedHashSet<>();
        for (JsonObject order : Orders.ordersOf(store, customerId)) {
            for (JsonElement item : order.getAsJsonArray("items")) {
                productIds.add(Orders.parentId(item.getAsJsonObject()));
            }
        }
        for (JsonElement e : store.list("reviews")) {
            if (Orders.text(e.getAsJsonObject(), "customer_id").equals(customerId)) {
                productIds.add(e.getAsJsonObject().get("product_id").getAsString());
            }
        }
        JsonArray data = new JsonArray();
        for (String productId : productIds) {
            JsonObject product = product(store, productId);
            JsonObject mine = null;
            for (JsonElement e : store.list("reviews")) {
                JsonObject review = e.getAsJsonObject();
                if (Orders.text(review, "customer_id").equals(customerId) && review.get("product_id").getAsString().equals(productId)) {
                    mine = review;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("review_id", mine == null ? "" : mine.get("review_id").getAsString());
            row.addProperty("product_id", productId);
            row.addProperty("product_name", product == null ? "" : product.get("name").getAsString());
            row.addProperty("product_image", product == null ? "" : product.get("image").getAsString());
            row.addProperty("show_review_detail", mine != null);
            data.add(row);
        }
        return data.size() == 0 ? error("You have no products to review yet.") : success("", data);
    }

    static JsonObject delete(StoreServer store, String reviewId) {
        JsonObject review = review(store, reviewId);
        if (review == null) {
            return error("This review was not found.");
        }
        store.list("reviews").remove(review);
        return success("Your review has been deleted.", null);
    }

    /** One review with its product, as the review details screen shows it. */
    static JsonObject reviewById(StoreServer store, String reviewId) {
        JsonObject review = review(store, reviewId);
        if (review == null) {
            return error("This review was not found.");
        }
        JsonObject product = product(store, review.get("product_id").getAsString());
        JsonObject data = new JsonObject();
        data.add("review_title", review.get("title"));
        data.add("review_details", review.get("detail"));
        data.add("review_created_at", review.get("created_at"));
        data.addProperty("product_name", product == null ? "" : product.get("name").getAsString());
        data.addProperty("image_url", product == null ? "" : product.get("image").getAsString());
        return success("", data);
    }

    /** One review as the edit form loads it. */
    static JsonObject getReview(StoreServer store, String reviewId) {
        JsonObject review = review(store, reviewId);
        if (review == null) {
            return error("This review was not found.");
        }
        JsonObject product = product(store, review.get("product_id").getAsString());
        int rating = rating(review);
        JsonObject row = new JsonObject();
        row.addProperty("rating_percentage", String.valueOf(rating * 20));
        row.addProperty("rating_value", String.valueOf(rating));
        row.add("title", review.get("title"));
        row.add("detail", review.get("detail"));
        row.addProperty("product_name", product == null ? "" : product.get("name").getAsString());
        row.addProperty("product_image", product == null ? "" : product.get("image").getAsString());
        JsonArray data = new JsonArray();
        data.add(row);
        return success("", data);
    }

    static JsonObject edit(StoreServer store, StoreServer.Request r) {
        JsonObject review = review(store, r.get("review_id"));
        if (review == null) {
            return error("This review was not found.");
        }
        review.addProperty("title", r.get("title"));
        review.addProperty("detail", r.get("detail"));
        if (!r.get("nickname").isEmpty()) {
            review.addProperty("nickname", r.get("nickname"));
        }
        if (!r.get("ratings").isEmpty()) {
            review.addProperty("rating", Integer.parseInt(r.get("ratings")));
        }
        return success("Your review has been updated.", null);
    }

    static int rating(JsonObject review) {
        return review.has("rating") ? review.get("rating").getAsInt() : 0;
    }
}
