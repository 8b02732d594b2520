package com.dorvito.fanclaundry.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.AppTestSupport;
import com.dorvito.fanclaundry.user.activities.CommonActivity;
import com.dorvito.fanclaundry.user.activities.HomeActivity;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Steps shared by the checkout and order tests: a logged-in shopper with a cart, the stored values
 * the pickup-schedule and address screens leave, and small view helpers.
 */
public abstract class ShopperSupport extends AppTestSupport {
    protected static final String BLANKET = "5f1a0000000000000000p021";
    protected static final String WASH_FOLD = "5f1a0000000000000000s001";

    /**
     * A verified account made through the stand-in's sign-up endpoints (the sign-up screen needs
     * the Address screen), then logged in through the login screen. Returns the home screen.
     */
    protected static HomeActivity logIn(String name) {
        return logInNewAccount(name + System.nanoTime() + "@example.com", "null").get();
    }

    /** Adds a product line to the cart the way the choose-services sheet posts it. */
    protected static void addToCart(String productId, String serviceId, int quantity) {
        api("POST", "/inventory/order/add-item", json("{\"item\":{\"productId\":\"" + productId
                + "\",\"quantity\":" + quantity + ",\"note\":\"\",\"service\":[{\"_service\":\"" + serviceId
                + "\"}]}}"));
    }

    /**
     * Stores what the pickup-schedule screen and its Address screen leave (tomorrow 10:00 AM, a
     * served postal code and its delivery charge) and opens Summary as its Continue does.
     */
    protected static CommonActivity openSummary() {
        SharedPrefClass prefs = new SharedPrefClass();
        android.content.Context c = RuntimeEnvironment.getApplication();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        prefs.putString(c, "CREATE_ORDER_DATE", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime()));
        prefs.putString(c, "CREATE_ORDER_TIME", "10:00 AM");
        for (String side : new String[]{"pickup", "delivery"}) {
            prefs.putString(c, side + "_country", "United States");
            prefs.putString(c, side + "_locality", "New York");
            prefs.putString(c, side + "_postal_code", "10001");
            prefs.putString(c, side + "_formatted_address", "Penn Station, 8th Ave, New York, NY 10001, USA");
            prefs.putString(c, side + "_landmark", "Chelsea");
        }
        prefs.putString(c, "pick_up_lat", "40.7506");
        prefs.putString(c, "pick_up_long", "-73.9935");
        prefs.putString(c, "delivery_lat", "40.7506");
        prefs.putString(c, "delivery_long", "-73.9935");
        prefs.putString(c, "PICK_UP_DELIVERY_CHARGES", "5.0");
        Intent intent = new Intent(c, CommonActivity.class);
        intent.putExtra("Title", "Summary");
        intent.putExtra("FragmentTag", "Summary");
        intent.putExtra("Fragment Key", "Pickup schedule");
        CommonActivity summary = (CommonActivity) start(intent);
        waitFor(() -> !price(summary, R.id.laundry_charges_layout).isEmpty());
        return summary;
    }

    /** Places an order from Summary with the cancellation box ticked (no card payment). */
    protected static void placeOrder() {
        CommonActivity summary = openSummary();
        ((android.widget.CheckBox) content(summary).findViewById(R.id.cancellation_check_box)).setChecked(true);
        click(content(summary).findViewById(R.id.custom_text_view));
        waitFor(() -> orderIdScreen(summary));
        shadowOf(summary).getNextStartedActivity();
    }

    protected static boolean orderIdScreen(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && "Order ID".equals(next.getStringExtra("FragmentTag"));
    }

    /** Opens a drawer item of the home screen and returns the screen it starts. */
    protected static CommonActivity drawer(HomeActivity home, int title) {
        RecyclerView menu = home.findViewById(R.id.menu_item_recycler_view);
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 3000);
        String text = home.getString(title);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            View row = menu.getLayoutManager().findViewByPosition(i);
            if (row != null && text.equals(textIn(row))) {
                click(row);
                break;
            }
        }
        return (CommonActivity) start(shadowOf(home).getNextStartedActivity());
    }

    private static String textIn(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        if (row instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
                String t = textIn(((android.view.ViewGroup) row).getChildAt(i));
                if (t != null && !t.isEmpty()) {
                    return t;
                }
            }
        }
        return null;
    }

    protected static Activity start(Intent intent) {
        if (intent.getComponent().getClassName().endsWith("HomeActivity")) {
            return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        }
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    /** The view of the screen shown in a CommonActivity. */
    protected static View content(FragmentActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return f.getView();
    }

    /** The price text of a summary row. */
    protected static String price(Activity summary, int row) {
        View v = ((FragmentActivity) summary).getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        return ((TextView) v.findViewById(row).findViewById(R.id.summary_price_tv)).getText().toString();
    }

    /** The message of the latest one-button dialog. */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.tv_error_info);
        return t == null ? "" : t.getText().toString();
    }

    /** Clicks after the app's 500 ms double-tap guard has passed. */
    protected static void click(View v) {
        SystemClock.sleep(600);
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static void settle(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A call to the stand-in with the stored login token; returns the reply body. */
    protected static JsonObject api(String method, String path, JsonObject body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            conn.setRequestMethod(method);
            String token = new SharedPrefClass().getToken();
            if (!token.isEmpty()) {
                conn.setRequestProperty("Authorization", token);
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                all.write(buf, 0, n);
            }
            return json(all.toString("UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** The account's newest order, as the stand-in stores it. */
    protected static JsonObject newestOrder() {
        return api("GET", "/inventory/order?page=1&limit=10", null).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    protected static void assertAmount(double expected, JsonObject price) {
        assertEquals(expected, price.get("totalAmount").getAsDouble(), 0.001);
    }
}
