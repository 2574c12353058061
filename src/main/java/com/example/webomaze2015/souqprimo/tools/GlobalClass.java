/*
 * Serves as the app's Application object, which Android creates once per process before any
 * activity and which lives as long as the process does. At startup attachBaseContext installs
 * MultiDex. Then onCreate forces the light theme, registers activity lifecycle callbacks and calls
 * init. init builds the supported locale set and hands it, with an Arabic first-launch locale, to
 * a Rosetta LanguageSwitcher kept in a static field. The rest of the class is a process-wide
 * holder for parsed server response models and the current order id, shared between screens
 * through plain getters and setters, all of it in memory only and gone once the process ends.
 */
package com.example.webomaze2015.souqprimo.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.ahmedjazzar.rosetta.LanguageSwitcher;
import com.example.webomaze2015.souqprimo.modals.AddressBookModalClass;
import com.example.webomaze2015.souqprimo.modals.CartItemsModalClass;
import com.example.webomaze2015.souqprimo.modals.CategoriesModalClass;
import com.example.webomaze2015.souqprimo.modals.GetCartInfoModelClass;
import com.example.webomaze2015.souqprimo.modals.GetProductsByBrandIDModalClass;
import com.example.webomaze2015.souqprimo.modals.GetProductsByCategoryIdModal;
import com.example.webomaze2015.souqprimo.modals.LatestOffersModalClass;
import com.example.webomaze2015.souqprimo.modals.NewArrivalsModalClass;
import com.example.webomaze2015.souqprimo.modals.PlacesOrdersIdsModalClass;
import com.example.webomaze2015.souqprimo.modals.ProductDetailsModalClass;
import com.example.webomaze2015.souqprimo.modals.RelatedProductsModalClass;
import com.example.webomaze2015.souqprimo.modals.SearchedDataModalClass;
import com.example.webomaze2015.souqprimo.modals.SearchedFiltersOptionsModalClass;
import com.example.webomaze2015.souqprimo.modals.ShippingDetailsInfo;
import com.example.webomaze2015.souqprimo.modals.ShippingMethodsModalClass;
import com.example.webomaze2015.souqprimo.modals.ShopByBrandsModalClass;
import com.example.webomaze2015.souqprimo.modals.StaticPagesContentModalClass;
import com.example.webomaze2015.souqprimo.modals.StaticPagesModalClass;
import com.example.webomaze2015.souqprimo.modals.TopOfferBannerModalClass;
import com.example.webomaze2015.souqprimo.modals.TrendingNowModal;
import com.example.webomaze2015.souqprimo.modals.ViewAllFilterOptionsModalClass;
import com.example.webomaze2015.souqprimo.modals.ViewMyOrdersModalClass;

import java.util.HashSet;
import java.util.Locale;
import java.util.Timer;

/**
 * Extending MultiDexApplication lets the app's classes span more than one dex file on older
 * Android versions.
 */
public class GlobalClass extends MultiDexApplication {

    /**
     * Each model field below holds the latest object handed to its setter and starts as null;
     * getters return that same reference rather than a copy, and no access is locked.
     */
    private PlacesOrdersIdsModalClass placesOrdersIdsModalClass;
    private CartItemsModalClass cartItemsModalClass;
    /**
     * Static so callers can reach it without a reference to the application object; it stays null
     * until init runs inside onCreate.
     */
    public static LanguageSwitcher languageSwitcher;
    /**
     * This field and firstLaunchLocale are filled by manualSupportedLocales and read once in init;
     * nothing else in this class changes them.
     */
    private HashSet<Locale> supportedLocales;
    private Locale firstLaunchLocale;

    private CategoriesModalClass categoriesModalClass;
    /**
     * Kept apart from categoriesModalClass, so setting one does not update the other.
     */
    private CategoriesModalClass.DataBean categoriesNames;
    private TopOfferBannerModalClass topOfferbanner;
    private ShopByBrandsModalClass shopByBrands;
    private TrendingNowModal trendingNowModal;
    private NewArrivalsModalClass newArrivalsModalClass;
    private SearchedDataModalClass searchedDataModalClass;
    private GetProductsByCategoryIdModal getProductsByCategoryIdModal;
    private ProductDetailsModalClass[] productDetailsModalClass;
    private RelatedProductsModalClass relatedProductsModalClass;
    private ViewMyOrdersModalClass viewMyOrdersModalClass;
    private AddressBookModalClass addressBookModalClass;
    private ShippingMethodsModalClass shippingMethodsModalClass;
    private ShippingDetailsInfo shippingDetailsInfo;
    private SearchedFiltersOptionsModalClass searchedFiltersOptionsModalClass;
    private StaticPagesModalClass staticPagesModalClass;
    private StaticPagesContentModalClass staticPagesContentModalClass;
    private LatestOffersModalClass latestOffersModalClass;
    private ViewAllFilterOptionsModalClass viewAllFilterOptionsModalClass;
    private GetProductsByBrandIDModalClass getProductsByBrandIDModalClass;
    private GetCartInfoModelClass getCartInfoModelClass;

    /**
     * Static and never assigned in this class, so it is null until some other code sets it.
     */
    public static Timer timer;
    /**
     * Starts as an empty string rather than null; being public, it can also be written directly,
     * bypassing setStr_order_id.
     */
    public String str_order_id = "";

    @Override
    public void onCreate() {
        super.onCreate();

        // Pins the whole app to the light theme regardless of the device's dark mode setting; done
        // in onCreate so it applies before any activity inflates its views.
        AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO);

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        // init runs last, so languageSwitcher is still null for anything that reads it earlier in
        // onCreate.
        init();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // attachBaseContext runs before onCreate, so installing MultiDex here lets classes from
        // secondary dex files load in init and everything after it.
        MultiDex.install(this);

    }

    /**
     * manualSupportedLocales must run before the LanguageSwitcher constructor, because the
     * constructor receives firstLaunchLocale and the set that method creates; called in the other
     * order, both would still be null.
     */
    private void init() {

        // Automated Supported languages (pure by Rosetta)
        AutomatedSupportedLocales();
        // Manual Supported languages (pure by Rosetta)
        manualSupportedLocales();

        // Creating instance from LanguageSwitcher library
        languageSwitcher = new LanguageSwitcher(this, firstLaunchLocale);
        // The set is applied after construction; with the values from manualSupportedLocales it
        // holds US English and Arabic, and the Arabic first-launch locale is one of its members.
        languageSwitcher.setSupportedLocales(supportedLocales);

    }

    private void AutomatedSupportedLocales(){


    }

    /**
     * Sets Arabic as the first-launch locale and builds a fresh supported set of exactly two
     * locales, US English and Arabic.
     */
    private void manualSupportedLocales(){
        // Locale equality is by value, so this Locale("ar") matches the separate Locale("ar")
        // added to the set below.
        firstLaunchLocale = new Locale("ar");
        supportedLocales = new HashSet<Locale>();
        supportedLocales.add(Locale.US);
        supportedLocales.add(new Locale("ar"));

    }

    /**
     * Plain accessor pairs follow; setters accept null without checks, and each getter returns
     * null until its setter has run in this process.
     */
    public PlacesOrdersIdsModalClass getPlacesOrdersIdsModalClass() {
        return placesOrdersIdsModalClass;
    }

    public void setPlacesOrdersIdsModalClass(PlacesOrdersIdsModalClass placesOrdersIdsModalClass) {
        this.placesOrdersIdsModalClass = placesOrdersIdsModalClass;
    }

    public CartItemsModalClass getCartItemsModalClass() {
        return cartItemsModalClass;
    }

    public void setCartItemsModalClass(CartItemsModalClass cartItemsModalClass) {
        this.cartItemsModalClass = cartItemsModalClass;
    }

    public void setCategoriesModalClass(CategoriesModalClass categoriesModalClass) {
        this.categoriesModalClass = categoriesModalClass;
    }

    public CategoriesModalClass getCategoriesModalClass() {
        return categoriesModalClass;
    }

    public CategoriesModalClass.DataBean getCategoriesNames() {
        return categoriesNames;
    }

    public void setCategoriesNames(CategoriesModalClass.DataBean categoriesNames) {
        this.categoriesNames = categoriesNames;
    }

    public TopOfferBannerModalClass getTopOfferbanner() {
        return topOfferbanner;
    }

    public void setTopOfferbanner(TopOfferBannerModalClass topOfferbanner) {
        this.topOfferbanner = topOfferbanner;
    }

    public ShopByBrandsModalClass getShopByBrands() {
        return shopByBrands;
    }

    public void setShopByBrands(ShopByBrandsModalClass shopByBrands) {
        this.shopByBrands = shopByBrands;
    }

    public TrendingNowModal getTrendingNowModal() {
        return trendingNowModal;
    }

    public void setTrendingNowModal(TrendingNowModal trendingNowModal) {
        this.trendingNowModal = trendingNowModal;
    }

    public NewArrivalsModalClass getNewArrivalsModalClass() {
        return newArrivalsModalClass;
    }

    public void setNewArrivalsModalClass(NewArrivalsModalClass newArrivalsModalClass) {
        this.newArrivalsModalClass = newArrivalsModalClass;
    }

    public SearchedDataModalClass getSearchedDataModalClass() {
        return searchedDataModalClass;
    }

    public void setSearchedDataModalClass(SearchedDataModalClass searchedDataModalClass) {
        this.searchedDataModalClass = searchedDataModalClass;
    }

    public GetProductsByCategoryIdModal getGetProductsByCategoryIdModal() {
        return getProductsByCategoryIdModal;
    }

    public void setGetProductsByCategoryIdModal(GetProductsByCategoryIdModal getProductsByCategoryIdModal) {
        this.getProductsByCategoryIdModal = getProductsByCategoryIdModal;
    }

    /**
     * The array is stored and returned as is, so later writes through the caller's array show up
     * here too.
     */
    public ProductDetailsModalClass[] getProductDetailsModalClass() {
        return productDetailsModalClass;
    }

    public void setProductDetailsModalClass(ProductDetailsModalClass[] productDetailsModalClass) {
        this.productDetailsModalClass = productDetailsModalClass;
    }

    public RelatedProductsModalClass getRelatedProductsModalClass() {
        return relatedProductsModalClass;
    }

    public void setRelatedProductsModalClass(RelatedProductsModalClass relatedProductsModalClass) {
        this.relatedProductsModalClass = relatedProductsModalClass;
    }

    public ViewMyOrdersModalClass getViewMyOrdersModalClass() {
        return viewMyOrdersModalClass;
    }

    public void setViewMyOrdersModalClass(ViewMyOrdersModalClass viewMyOrdersModalClass) {
        this.viewMyOrdersModalClass = viewMyOrdersModalClass;
    }

    public AddressBookModalClass getAddressBookModalClass() {
        return addressBookModalClass;
    }

    public void setAddressBookModalClass(AddressBookModalClass addressBookModalClass) {
        this.addressBookModalClass = addressBookModalClass;
    }


    public ShippingMethodsModalClass getShippingMethodsModalClass() {
        return shippingMethodsModalClass;
    }

    public void setShippingMethodsModalClass(ShippingMethodsModalClass shippingMethodsModalClass) {
        this.shippingMethodsModalClass = shippingMethodsModalClass;
    }

    public ShippingDetailsInfo getShippingDetailsInfo() {
        return shippingDetailsInfo;
    }

    public void setShippingDetailsInfo(ShippingDetailsInfo shippingDetailsInfo) {
        this.shippingDetailsInfo = shippingDetailsInfo;
    }

    public SearchedFiltersOptionsModalClass getSearchedFiltersOptionsModalClass() {
        return searchedFiltersOptionsModalClass;
    }

    public void setSearchedFiltersOptionsModalClass(SearchedFiltersOptionsModalClass searchedFiltersOptionsModalClass) {
        this.searchedFiltersOptionsModalClass = searchedFiltersOptionsModalClass;
    }

    public StaticPagesModalClass getStaticPagesModalClass() {
        return staticPagesModalClass;
    }

    public void setStaticPagesModalClass(StaticPagesModalClass staticPagesModalClass) {
        this.staticPagesModalClass = staticPagesModalClass;
    }

    public StaticPagesContentModalClass getStaticPagesContentModalClass() {
        return staticPagesContentModalClass;
    }

    public void setStaticPagesContentModalClass(StaticPagesContentModalClass staticPagesContentModalClass) {
        this.staticPagesContentModalClass = staticPagesContentModalClass;
    }

    public LatestOffersModalClass getLatestOffersModalClass() {
        return latestOffersModalClass;
    }

    public void setLatestOffersModalClass(LatestOffersModalClass latestOffersModalClass) {
        this.latestOffersModalClass = latestOffersModalClass;
    }

    public ViewAllFilterOptionsModalClass getViewAllFilterOptionsModalClass() {
        return viewAllFilterOptionsModalClass;
    }

    public void setViewAllFilterOptionsModalClass(ViewAllFilterOptionsModalClass viewAllFilterOptionsModalClass) {
        this.viewAllFilterOptionsModalClass = viewAllFilterOptionsModalClass;
    }

    public GetProductsByBrandIDModalClass getGetProductsByBrandIDModalClass() {
        return getProductsByBrandIDModalClass;
    }

    public void setGetProductsByBrandIDModalClass(GetProductsByBrandIDModalClass getProductsByBrandIDModalClass) {
        this.getProductsByBrandIDModalClass = getProductsByBrandIDModalClass;
    }

    /**
     * Returns the empty string, not null, until an id has been set.
     */
    public String getStr_order_id() {
        return str_order_id;
    }

    public void setStr_order_id(String str_order_id) {
        this.str_order_id = str_order_id;
    }

    /**
     * This cart-info model is a separate field from cartItemsModalClass; updating one leaves the
     * other untouched.
     */
    public GetCartInfoModelClass getGetCartInfoModelClass() {
        return getCartInfoModelClass;
    }

    public void setGetCartInfoModelClass(GetCartInfoModelClass getCartInfoModelClass) {
        this.getCartInfoModelClass = getCartInfoModelClass;
    }
}
