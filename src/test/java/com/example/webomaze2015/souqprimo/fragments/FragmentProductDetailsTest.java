/*
 * Robolectric tests of the product page: each opens a product as a catalog tile would, taps
 * controls and polls until both the page and the JSON store behind TestDevice agree. The store is
 * read under its own lock through small helpers for the first customer's cart, wishlist and
 * reviews. Lists are read row by row, binding off-screen rows through the adapter. Most counts are
 * taken before an action, so the checks are relative to whatever the store already holds. The page
 * lives under fragment tag "2"; the bag opens under "14" and login under "6".
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentProductDetailsTest {

    /**
     * Opens a product page as a product tile does: the catalog's list screens (FragmentViewAll's trending list here)
     * hand MainActivity this Bundle (action_key 2) when a tile is tapped.
     */
    private static View open(MainActivity main, String productId, String type) {
        // Name and SKU come from the store, so the Bundle matches the data the page will load.
        JsonObject product = product(productId);
        String name = product.get("name").getAsString();
        Bundle bundle = new Bundle();
        bundle.putInt("action_key", 2);
        bundle.putString("viewAllClicked", "Trending Now");
        bundle.putString("KEY_SELECTED", name);
        bundle.putString("rightDrawerItemClicked", product.get("sku").getAsString());
        bundle.putString("ItemClickedName", name);
        bundle.putString("productID", productId);
        bundle.putString("productType", type);
        bundle.putString("ParentCategoryName", "Trending Now");
        bundle.putBoolean("isThisLastChild", false);
        // Calls the activity's action handler directly, skipping the tile view itself.
        main.onActionPerformed(bundle);
        // Also waits for the product name: a second open reuses tag "2", and an earlier product's
        // page must not be taken for the new one.
        TestDevice.loopUntil("the product page", () -> main.getSupportFragmentManager().findFragmentByTag("2") != null
                && main.getSupportFragmentManager().findFragmentByTag("2").getView() != null
                && text(main.getSupportFragmentManager().findFragmentByTag("2").getView(), R.id.ctv_product_name).equals(name));
        return main.getSupportFragmentManager().findFragmentByTag("2").getView();
    }

    /**
     * Linear scan by product_id as a string; an unknown id fails the test.
     */
    private static JsonObject product(String productId) {
        for (JsonElement e : TestDevice.store().list("products")) {
            if (e.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no product " + productId);
    }

    private static JsonObject customer() {
        // The cart, wishlist and review checks all read this first customer entry.
        return TestDevice.store().list("customers").get(0).getAsJsonObject();
    }

    /** How many of a product the customer's cart holds (read under the store's lock, as its threads write). */
    private static int inBag(String productId) {
        synchronized (TestDevice.store()) {
            int qty = 0;
            for (JsonElement line : customer().getAsJsonArray("cart")) {
                // A null id counts every line, so bagTotal is the sum of all quantities; lines
                // with qty 2 and 1 give 3.
                if (productId == null || line.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                    qty += line.getAsJsonObject().get("qty").getAsInt();
                }
            }
            return qty;
        }
    }

    private static int bagTotal() {
        return inBag(null);
    }

    /** The number the toolbar's bag badge is drawn from. */
    private static String bagBadge(MainActivity main) {
        // Reads a field of MainActivity by reflection; callers compare it with
        // String.valueOf(bagTotal()).
        return ReflectionHelpers.getField(main, "str_cart_items_count");
    }

    private static boolean inWishlist(String productId) {
        synchronized (TestDevice.store()) {
            // JsonArray.contains compares by equals, and a JsonPrimitive string never equals a
            // number, so the id must be stored as a JSON string to match.
            return customer().getAsJsonArray("wishlist").contains(new JsonPrimitive(productId));
        }
    }

    private static List<JsonObject> reviewsOf(String productId) {
        synchronized (TestDevice.store()) {
            List<JsonObject> reviews = new ArrayList<>();
            // Keeps the store's order; the review test relies on this to find the newest entry at
            // index `before`.
            for (JsonElement e : TestDevice.store().list("reviews")) {
                if (e.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                    reviews.add(e.getAsJsonObject());
                }
            }
            return reviews;
        }
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or not a TextView, failing the test at that view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(View root, int id) {
        // performClick would fire on a hidden view too, so visibility is asserted first.
        assertEquals(View.VISIBLE, root.findViewById(id).getVisibility());
        root.findViewById(id).performClick();
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared; an older toast with the same text would also satisfy
        // it.
        TestDevice.loopUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts of every row of a list, each row bound as the list binds it on screen. */
    private static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(TestDevice.texts(row(list, i).itemView));
        }
        return rows;
    }

    /** A row as the list shows it, or bound as the list would bind it when it is off-screen. */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Prefers the holder the list already shows, so its state matches the screen.
        if (list.findViewHolderForAdapterPosition(position) != null) {
            return list.findViewHolderForAdapterPosition(position);
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        // Otherwise the adapter's own callbacks build and bind a detached holder for that
        // position.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static int heart(View page) {
        // Index 2 of getCompoundDrawables is the right-hand drawable; the shadow reports the
        // resource it was loaded from, compared with the mipmap ids.
        return shadowOf(((TextView) page.findViewById(R.id.ctv_add_to_wishlist)).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void tileOpensTheProductWithGalleryPriceDescriptionReviewsAndRelatedProducts() throws Exception {
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        View page = open(main, "101", "simple");
        RecyclerView related = page.findViewById(R.id.recycler_view_related_products);
        // The related list gets its adapter only after the store answers.
        TestDevice.loopUntil("related products", () -> related.getAdapter() != null);

        assertEquals("LYD", text(page, R.id.ctv_currency_symbol));
        assertEquals("99.00", text(page, R.id.ctv_price_discounted));
        assertEquals("120.00", text(page, R.id.ctv_price_original));
        assertEquals("A light cotton dress for warm days.", text(page, R.id.ctv_description_content));
        // The count is shown as " (n)" with a leading space, n taken from the store.
        assertEquals(" (" + reviewsOf("101").size() + ")", text(page, R.id.ctv_reviewCounts));
        ViewPager gallery = page.findViewById(R.id.imageviewPager);
        assertEquals(2, gallery.getAdapter().getCount());
        // The indicator must be bound to this gallery, checked through its private mViewPager
        // field.
        assertEquals(gallery, ReflectionHelpers.getField((CirclePageIndicator) page.findViewById(R.id.indicator), "mViewPager"));
        // The expected heart follows the stored wishlist state, so the test passes whichever way
        // it starts.
        assertEquals(inWishlist("101") ? R.mipmap.heart_green_24dp : R.mipmap.heart_24dp, heart(page));
        List<List<String>> rows = rows(related);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).containsAll(Arrays.asList("Leather Sandals", "120.00", "150.00", "LYD")));
    }

    @Test
    public void giftCardOpensWithItsAmountsAndGoesIntoTheBagForItsRecipient() throws Exception {
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        View page = open(main, "106", "giftvoucher");
        Spinner amounts = page.findViewById(R.id.spinner_gift_drop_down);
        assertTrue(page.findViewById(R.id.ll_gift_card_options).isShown());
        assertEquals(Arrays.asList("50", "100", "200"), Arrays.asList(
                amounts.getAdapter().getItem(0), amounts.getAdapter().getItem(1), amounts.getAdapter().getItem(2)));

        tap(page, R.id.tv_add_to_bag);
        // With no recipient the first tap only toasts the recipient-name prompt.
        assertEquals(main.getString(R.string.enter_recepient_name), ShadowToast.getTextOfLatestToast());

        // Counted before adding, so the later check is relative to the cart's current state.
        int giftCards = inBag("106");
        // Position 1 is "100" in the amounts checked above, and the price view then shows "100".
        amounts.setSelection(1);
        TestDevice.loopUntil("the amount chosen", () -> text(page, R.id.ctv_price_discounted).equals("100"));
        ((EditText) page.findViewById(R.id.et_sender_name)).setText("Sara");
        ((EditText) page.findViewById(R.id.et_recipient_name)).setText("Huda");
        ((EditText) page.findViewById(R.id.et_recipient_email_address)).setText("huda@example.com");
        ((EditText) page.findViewById(R.id.et_custom_message)).setText("Happy birthday!");
        tap(page, R.id.tv_add_to_bag);
        // Waits for both the store line and the badge, which update separately.
        TestDevice.loopUntil("the gift card in the bag", () -> inBag("106") == giftCards + 1
                && bagBadge(main).equals(String.valueOf(bagTotal())));

        JsonArray cart = customer().getAsJsonArray("cart");
        // The new gift line is expected last in the cart.
        JsonObject line = cart.get(cart.size() - 1).getAsJsonObject();
        assertEquals("106", line.get("product_id").getAsString());
        JsonObject gift = line.getAsJsonObject("gift_options");
        assertEquals("Huda", gift.get("recipient_name").getAsString());
        assertEquals("huda@example.com", gift.get("recipient_email").getAsString());
        assertEquals("Happy birthday!", gift.get("message").getAsString());
        assertEquals(100, gift.get("amount").getAsInt());
    }

    @Test
    public void colourAndSizeLoadTheVariantWhichGoesIntoTheBag() throws Exception {
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        View page = open(main, "102", "configurable");
        RecyclerView colours = page.findViewById(R.id.horizontal_recycler_view_colors);
        RecyclerView sizes = page.findViewById(R.id.horizontal_recycler_view_sizes);
        // Each size row yields a one-element list of texts.
        assertEquals(Arrays.asList(Arrays.asList("S"), Arrays.asList("M"), Arrays.asList("L")), rows(sizes));

        tap(page, R.id.tv_add_to_bag);
        // Tapping before a variant is chosen gives the choose_variant toast.
        assertEquals(main.getString(R.string.choose_variant), ShadowToast.getTextOfLatestToast());

        // "1023" is the variant's own product id; its cart line names 102 as parent_id.
        int blueM = inBag("1023");
        // Colour row 1 and size row 1 pick the Blue, M variant asserted in the options below.
        row(colours, 1).itemView.findViewById(R.id.view_color).performClick();
        row(sizes, 1).itemView.findViewById(R.id.tv_sizes).performClick();
        // The variant's price is shown as "85", with no decimals, unlike the simple product's
        // "99.00".
        TestDevice.loopUntil("the variant's price", () -> text(page, R.id.ctv_price_discounted).equals("85"));
        tap(page, R.id.tv_add_to_bag);
        TestDevice.loopUntil("the variant in the bag", () -> inBag("1023") == blueM + 1
                && bagBadge(main).equals(String.valueOf(bagTotal())));
        for (JsonElement e : customer().getAsJsonArray("cart")) {
            if (e.getAsJsonObject().get("product_id").getAsString().equals("1023")) {
                assertEquals("102", e.getAsJsonObject().get("parent_id").getAsString());
                // Options are compared as compact JSON, Color before Size.
                assertEquals("[{\"option_name\":\"Color\",\"option_value\":\"Blue\"},{\"option_name\":\"Size\",\"option_value\":\"M\"}]",
                        e.getAsJsonObject().get("options").toString());
            }
        }
    }

    @Test
    public void addToBagPutsTheProductInTheCustomersCartAndTheBadgeRises() throws Exception {
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        View page = open(main, "101", "simple");
        int before = inBag("101");
        // The badge must match the store before the tap, so the later equality reflects this add.
        TestDevice.loopUntil("the badge", () -> bagBadge(main).equals(String.valueOf(bagTotal())));

        tap(page, R.id.tv_add_to_bag);
        TestDevice.loopUntil("the bag", () -> inBag("101") == before + 1 && bagBadge(main).equals(String.valueOf(bagTotal())));
        // Adding to the bag leaves the wishlist unchanged.
        assertFalse(inWishlist("101"));
        assertEquals("You added Summer Dress to your shopping bag", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyNowOnAVirtualProductAddsItAndGoesOnToTheBag() throws Exception {
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        View page = open(main, "105", "virtual");
        int before = inBag("105");

        tap(page, R.id.tv_buy_now);
        TestDevice.loopUntil("the bag screen", () -> main.getSupportFragmentManager().findFragmentByTag("14") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("14") instanceof FragmentItemsInBag);
        // Read once without polling: the add is expected done by the time the bag screen appears.
        assertEquals(before + 1, inBag("105"));
    }

    @Test
    public void aLoggedOutUserIsAskedToLogInFirst() throws Exception {
        // No logIn here, so the page opens logged out.
        MainActivity main = TestDevice.home();
        View page = open(main, "101", "simple");
        int before = bagTotal();

        tap(page, R.id.tv_add_to_bag);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.you_are_not_logged_in), shadowOf(dialog).getMessage().toString());
        // Confirming the dialog leads to the login fragment under tag "6".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDevice.loopUntil("the login screen", () -> main.getSupportFragmentManager().findFragmentByTag("6") instanceof LoginFragment);
        // The cart total must not change.
        assertEquals(before, bagTotal());
    }

    @Test
    public void heartOnThePageAndOnARelatedProductTogglesTheWishlist() throws Exception {
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        View page = open(main, "101", "simple");
        // The toggle is checked against the starting state, whichever it was.
        boolean had = inWishlist("101");

        tap(page, R.id.ctv_add_to_wishlist);
        TestDevice.loopUntil("the wishlist", () -> inWishlist("101") != had);
        // The heart drawable must flip along with the store.
        TestDevice.loopUntil("the heart", () -> heart(page) == (had ? R.mipmap.heart_24dp : R.mipmap.heart_green_24dp));

        RecyclerView related = page.findViewById(R.id.recycler_view_related_products);
        TestDevice.loopUntil("related products", () -> related.getAdapter() != null);
        boolean hadSandals = inWishlist("103");
        // The first related row's heart is expected to toggle product 103.
        row(related, 0).itemView.findViewById(R.id.iv_heart_green).performClick();
        TestDevice.loopUntil("the wishlist", () -> inWishlist("103") != hadSandals);
    }

    @Test
    public void reviewWrittenOnThePageIsStoredAndShown() throws Exception {
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        View page = open(main, "103", "simple");
        int before = reviewsOf("103").size();
        assertTrue(page.findViewById(R.id.ll_review_system).isShown());

        tap(page, R.id.btn_submit_review);
        // An empty title is refused with a toast before anything is stored.
        assertEquals(main.getString(R.string.enter_review_title), ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.et_reviewee_title)).setText("Comfortable");
        ((EditText) page.findViewById(R.id.et_reviewee_review)).setText("Soft leather, fits well.");
        tap(page, R.id.btn_submit_review);
        // Polls until the shown count is one higher than before.
        TestDevice.loopUntil("the review on the page", () -> text(page, R.id.ctv_reviewCounts).equals(" (" + (before + 1) + ")"));

        // Index `before` is the newest review, since reviewsOf keeps store order and the new
        // review follows the earlier ones.
        JsonObject review = reviewsOf("103").get(before);
        assertEquals("1", review.get("customer_id").getAsString());
        assertEquals("Sara Ali", review.get("nickname").getAsString());
        assertEquals("Comfortable", review.get("title").getAsString());
        assertEquals("Soft leather, fits well.", review.get("detail").getAsString());
        assertEquals("approved", review.get("status").getAsString());
        // The new review must appear in the first row of the details list.
        assertTrue(rows(page.findViewById(R.id.recycler_view_product_other_details)).get(0)
                .containsAll(Arrays.asList("Sara Ali", "Comfortable", "Soft leather, fits well.")));
    }

    /** Share asks Firebase for a short link to the product's page and shares it with the product's SKU through the chooser. */
    @Test
    public void shareOpensTheChooserWithTheShortLinkAndTheSku() throws Exception {
        MainActivity main = TestDevice.home();
        // Share is tried without logging in.
        String dress = share(main, open(main, "101", "simple"));
        // \w+ matches the short link's path, and the query carries the SKU.
        assertTrue(dress, dress.matches("https://YOUR_DYNAMIC_LINK_PREFIX\\.app\\.goo\\.gl/\\w+\\?sku=DRS-101"));

        String sandals = share(main, open(main, "103", "simple"));
        assertTrue(sandals, sandals.endsWith("?sku=SHO-103"));
        // Each product gets its own short link, compared without the query.
        assertNotEquals(dress.split("\\?")[0], sandals.split("\\?")[0]);
    }

    /** The text of the ACTION_SEND the chooser opens with, after Share on the product page. */
    private static String share(MainActivity main, View page) {
        tap(page, R.id.ctv_share);
        // peek leaves the intent in place; getNext then takes it, so the next share sees only its
        // own chooser.
        TestDevice.loopUntil("the chooser", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void storeRefusesAVariantOutOfStockAndMoreThanItHas() throws Exception {
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        View shirt = open(main, "102", "configurable");
        RecyclerView colours = shirt.findViewById(R.id.horizontal_recycler_view_colors);
        RecyclerView sizes = shirt.findViewById(R.id.horizontal_recycler_view_sizes);
        // Colour 0 with size 1 is White, M, which the toast below reports as out of stock.
        row(colours, 0).itemView.findViewById(R.id.view_color).performClick();
        row(sizes, 1).itemView.findViewById(R.id.tv_sizes).performClick();
        waitForToast("Linen Shirt in White, M is out of stock");
        tap(shirt, R.id.tv_add_to_bag);
        // Adding after that choice is refused with the choose_size_variant toast.
        assertEquals(main.getString(R.string.choose_size_variant), ShadowToast.getTextOfLatestToast());

        // A cart line whose qty equals the phone's whole stock, so any further add exceeds it.
        JsonObject line = new JsonObject();
        line.addProperty("item_id", "9000");
        line.addProperty("product_id", "104");
        line.addProperty("parent_id", "104");
        line.addProperty("sku", "PHN-104");
        // qty is copied from the product's stock count in the store.
        line.add("qty", product("104").get("qty"));
        line.add("options", new JsonArray());
        customer().getAsJsonArray("cart").add(line);
        try {
            View phone = open(main, "104", "simple");
            tap(phone, R.id.tv_add_to_bag);
            waitForToast("The requested quantity of Smart Phone X is not available");
            // The refused add leaves the cart at exactly the stock count.
            assertEquals(product("104").get("qty").getAsInt(), inBag("104"));
        } finally {
            // finally removes the inserted line, matched by equality, even when an assertion
            // fails.
            customer().getAsJsonArray("cart").remove(line);
        }
    }
}
