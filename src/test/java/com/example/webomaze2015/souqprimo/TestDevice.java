package com.example.webomaze2015.souqprimo;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AbsListView;
import android.widget.TextView;


import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import store.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/** What a device does for the app under Robolectric: the store stand-in, the manifest's providers, the looper. */
public final class TestDevice {

    private static final Set<Activity> RESUMED = new HashSet<>();

    private TestDevice() {
    }

    /** The store stand-in, started once per JVM on 127.0.0.1:443. */
    public static StoreServer store() {
        try {
            return StoreServer.start(System.getProperty("store.seed"), 443, System.getProperty("store.keys"));
        } catch (Exception e) {
            throw new IllegalStateException("store stand-in did not start", e);
        }
    }

    /** Starts the store and does what the device does before the app runs: its content providers and Firebase. */
    public static Context boot() {
        store();
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override public void onActivityResumed(Activity activity) { RESUMED.add(activity); }
                @Override public void onActivityPaused(Activity activity) { RESUMED.remove(activity); }
                @Override public void onActivityCreated(Activity activity, Bundle state) { }
                @Override public void onActivityStarted(Activity activity) { }
                @Override public void onActivityStopped(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
                @Override public void onActivityDestroyed(Activity activity) { }
            });
        }
        return context;
    }

    /** Saves the store's customer as logged in, as LoginFragment does after customers/login. */
    public static void logIn(String customerId) {
        JsonObject customer = null;
        for (JsonElement e : store().list("customers")) {
            if (e.getAsJsonObject().get("customer_id").getAsString().equals(customerId)) {
                customer = e.getAsJsonObject();
            }
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("isRegistered", Context.MODE_PRIVATE).edit()
                .putBoolean("registered", true)
                .putString("customerID", customerId)
                .putString("groupID", customer.get("group_id").getAsString())
                .putString("customerFullName", customer.get("firstname").getAsString() + " " + customer.get("lastname").getAsString())
                .putString("customerToken", customer.get("token").getAsString())
                .putString("email", customer.get("email").getAsString())
                .putString("phone", customer.get("mobile").getAsString())
                .commit();
    }

    /** Launches the activity that the manifest names as launcher, as the home screen does. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = boot();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** Starts the activity that `from` last started, as the system would. */
    public static ActivityController<? extends Activity> follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** From the launcher to the home screen as a user goes: the splash, on a first launch the welcome screen, then MainActivity. */
    public static MainActivity home() throws ClassNotFoundException {
        return homeController().get();
    }

    /** As home(), keeping the home screen's controller so that a test can leave it for another activity and come back. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> homeController() throws ClassNotFoundException {
        Activity splash = launch().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ActivityController<? extends Activity> next = follow(splash);
        if (!(next.get() instanceof MainActivity)) {
            next.get().findViewById(R.id.btn_continue).performClick();
            next = follow(next.get());
        }
        return (ActivityController<MainActivity>) next;
    }

    /**
     * Runs the main looper, its clock going on as the real one does (frames, delayed posts), while the network threads
     * answer, until the condition holds once the app has settled (no request on its way, as before a user's next tap);
     * fails after 20 s.
     */
    public static void loopUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (settled() && frame() && condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Lays the resumed screens out, as a device's next frame does. Robolectric keeps the windows app-invisible, and there a
     * relayout a list asks for (notifyDataSetChanged) can get lost.
     */
    private static boolean frame() {
        for (Activity activity : RESUMED) {
            activity.getWindow().getDecorView().requestLayout();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    /** Whether no request is on its way: Volley's dispatchers all wait for work and the store answered the last one a moment ago. */
    private static boolean settled() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ((thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher) && thread.getState() != Thread.State.WAITING) {
                return false;
            }
        }
        return store().quiet(50);
    }

    /** The texts a user sees under a view: every shown TextView's text, in layout order; a list's rows through its adapter. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            Adapter adapter = ((AbsListView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, (ViewGroup) view), texts);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
