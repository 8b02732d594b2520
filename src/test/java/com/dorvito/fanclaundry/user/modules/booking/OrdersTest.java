/*
 * Runs the order screens end to end: listing, paging, cancelling, order details, feedback,
 * referral sharing and the items header. Orders are set up through the app with addToCart and
 * placeOrder, and more are posted straight to the server by orderThroughTheServer. The server can
 * set their statuses directly, and newestOrder and api read back what it holds so the app can be
 * checked against it. Screens open as CommonActivity instances chosen by the FragmentTag extra
 * that tag builds, and rows are read only after row has seen the expected count and the list has
 * settled.
 */
package com.dorvito.fanclaundry.user.modules.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.ShopperSupport;
import com.dorvito.fanclaundry.user.activities.CommonActivity;
import com.dorvito.fanclaundry.user.activities.HomeActivity;
import com.dorvito.fanclaundry.utils.CustomRatingBar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/** Order jobs J31-J35: my orders, cancel, order details, feedback, referral and see items. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends ShopperSupport {

    /** J31: drawer "My Orders" lists the placed order: id, status, amount, date, Cancel. */
    @Test
    public void myOrdersListsThePlacedOrder() {
        HomeActivity home = logIn("orders");
        addToCart(BLANKET, WASH_FOLD, 4);
        placeOrder();
        String id = newestOrder().get("_id").getAsString();
        CommonActivity orders = drawer(home, R.string.my_orders);
        View row = row(orders, 0, 1);
        // The list masks the id as eight asterisks followed by its last four characters, so an id
        // ending "ab12" shows as "Booking ID:********ab12".
        assertEquals("Booking ID:********" + id.substring(id.length() - 4), text(row, R.id.booking_id_text_view));
        assertEquals("PENDING", text(row, R.id.booking_status_text_view));
        assertTrue(text(row, R.id.booking_cost).endsWith("34.40"));
        assertFalse(text(row.findViewById(R.id.date_time_view), R.id.custom_text_view).isEmpty());
        // A newly placed order is PENDING, and its action button reads Cancel.
        assertEquals(orders.getString(R.string.cancel), text(row, R.id.booking_feedback_button));
    }

    /** Paging: the placeholder row is a loader, a failed page can be asked again, and a resume after paging lists each order once. */
    @Test
    public void pagedListHoldsEachOrderOnce() {
        logIn("paging");
        addToCart(BLANKET, WASH_FOLD, 1);
        placeOrder();
        // One order from the app plus twenty posted here makes 21, so at ten per page the list
        // fills pages of 10, 10 and 1.
        for (int i = 0; i < 20; i++) {
            orderThroughTheServer();
        }
        // The controller is kept so that the screen can later be paused and resumed, to check that
        // a resume after paging lists no order twice.
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class,
                tag("My Orders")).setup();
        CommonActivity orders = controller.get();
        RecyclerView list = content(orders).findViewById(R.id.booking_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        settle(list);
        // A next page that fails on its way gives its placeholder back; the next scroll asks again.
        server().setDropped("/inventory/order", true);
        try {
            list.smoothScrollBy(0, 20);
            // A small scroll near the end adds the placeholder row at once, taking 10 to 11; with
            // the request dropped, that row is taken out again, leaving 10.
            assertEquals(11, list.getAdapter().getItemCount());
            waitFor(() -> list.getAdapter().getItemCount() == 10);
        } finally {
            server().setDropped("/inventory/order", false);
        }
        settle(list);
        list.smoothScrollBy(0, 20);
        assertEquals(11, list.getAdapter().getItemCount());
        // View type 0 marks the placeholder at index 10; once the second page arrives the count is
        // 20 and that index holds an order row of type 1.
        assertEquals(0, list.getAdapter().getItemViewType(10));
        waitFor(() -> list.getAdapter().getItemCount() == 20 && list.getAdapter().getItemViewType(10) == 1);
        // Offline the next page shows the notice; Retry asks for that page, not the one on screen.
        settle(list);
        ConnectivityManager cm = orders.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The active network is saved and then cleared, so the scroll toward the third page finds
        // no connection and the list is hidden behind the offline notice.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.smoothScrollBy(0, 5000);
        waitFor(() -> list.getVisibility() == View.GONE);
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network restored, clicking the retry view (id 1234567) fetches the third page
        // and adds the one remaining order: 20 + 1 = 21.
        click(content(orders).findViewById(1234567));
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(21, list.getAdapter().getItemCount());
        controller.pause().resume();
        idle(1000);
        // After the resume the list is looked up again from the content view, and every row's
        // masked id must be new to the set.
        RecyclerView shown = content(orders).findViewById(R.id.booking_recycler_view);
        settle(shown);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < shown.getAdapter().getItemCount(); i++) {
            // ids.add returns false on a repeat, so any order listed twice fails the check.
            assertTrue(ids.add(text(shown.getLayoutManager().findViewByPosition(i), R.id.booking_id_text_view)));
        }
    }

    /** J32: Cancel in the list -> confirm -> PUT inventory/order -> the list shows CANCELLED, no button. */
    @Test
    public void cancelFromTheList() {
        HomeActivity home = logIn("cancel");
        addToCart(BLANKET, WASH_FOLD, 4);
        placeOrder();
        CommonActivity orders = drawer(home, R.string.my_orders);
        click(row(orders, 0, 1).findViewById(R.id.booking_feedback_button));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        waitFor(() -> "CANCELLED".equals(text(row(orders, 0, 1), R.id.booking_status_text_view)));
        assertEquals(View.GONE, row(orders, 0, 1).findViewById(R.id.booking_feedback_button).getVisibility());
        assertEquals("CANCELLED", newestOrder().get("status").getAsString());
    }

    /** Which statuses offer Cancel or Feedback in the list; past PENDING the details show the agent, completed the invoice. */
    @Test
    public void statusesDecideCancelAndFeedback() {
        logIn("statuses");
        String[] statuses = {"COMPLETED", "REACHED TO PICKUP LINEN", "OUT FOR DELIVERY", "WASHING"};
        addToCart(BLANKET, WASH_FOLD, 1);
        placeOrder();
        for (String status : statuses) {
            // The first status goes to the order placed through the app, and each later one goes
            // to a new order posted through the server, so four orders exist and the newest is
            // WASHING.
            if (!status.equals(statuses[0])) {
                orderThroughTheServer();
            }
            server().setOrderStatus(newestOrder().get("_id").getAsString(), status);
        }
        CommonActivity orders = (CommonActivity) start(tag("My Orders"));
        // Newest comes first, so rows 0 to 3 hold WASHING, OUT FOR DELIVERY, REACHED TO PICKUP
        // LINEN and COMPLETED: the first two offer no button, the third offers Cancel and the last
        // offers Feedback.
        String[] labels = {null, null, orders.getString(R.string.cancel), orders.getString(R.string.feedBack)};
        for (int i = 0; i < labels.length; i++) {
            View button = row(orders, i, 4).findViewById(R.id.booking_feedback_button);
            // A null label means the button must be hidden; otherwise it must be visible and carry
            // that text.
            assertEquals(labels[i] != null, button.getVisibility() == View.VISIBLE);
            if (labels[i] != null) {
                assertEquals(labels[i], ((TextView) button).getText().toString());
            }
        }
        // Past PENDING the details name the agent.
        click(row(orders, 2, 4).findViewById(R.id.booking_see_items_button));
        View details = content((CommonActivity) start(shadowOf(orders).getNextStartedActivity()));
        // The agent name expected on the details screen comes from the server's own list, whose
        // third entry is the order in row 2.
        JsonObject agent = api("GET", "/inventory/order?page=1&limit=10", null).getAsJsonArray("data").get(2)
                .getAsJsonObject().getAsJsonObject("pickupAgentDetails");
        String name = agent.getAsJsonObject("name").get("userName").getAsString();
        waitFor(() -> name.equals(text(details.findViewById(R.id.user_info_view), R.id.user_name_text_view)));
        assertEquals(View.VISIBLE, details.findViewById(R.id.profile_layout).getVisibility());
        // A completed order's details offer its invoice.
        click(row(orders, 3, 4).findViewById(R.id.booking_see_items_button));
        CommonActivity completed = (CommonActivity) start(shadowOf(orders).getNextStartedActivity());
        View invoice = content(completed).findViewById(R.id.reach_button_view_layout).findViewById(R.id.custom_text_view);
        waitFor(() -> invoice.getVisibility() == View.VISIBLE);
        click(invoice);
        // The invoice button starts an activity whose data ends in ".pdf".
        assertTrue(shadowOf(completed).getNextStartedActivity().getDataString().endsWith(".pdf"));
    }

    /** J33: "Order details" -> tag "Order Details": addresses, items, total, status; cancel there. */
    @Test
    public void orderDetailsShowTheOrderAndCancelIt() {
        HomeActivity home = logIn("details");
        addToCart(BLANKET, WASH_FOLD, 4);
        placeOrder();
        CommonActivity orders = drawer(home, R.string.my_orders);
        click(row(orders, 0, 1).findViewById(R.id.booking_see_items_button));
        Intent next = shadowOf(orders).getNextStartedActivity();
        // The details screen is chosen by the "Order Details" tag and is started here from the
        // captured Intent.
        assertEquals("Order Details", next.getStringExtra("FragmentTag"));
        CommonActivity details = (CommonActivity) start(next);
        View v = content(details);
        // A filled-in pickup address marks the order as loaded, so the delivery address, total and
        // single item row are read only after it.
        waitFor(() -> !text(v, R.id.tv_pick_address_text_view).isEmpty());
        assertEquals("Penn Station, 8th Ave, New York, NY 10001, USA", text(v, R.id.tv_delivery_address_text_view));
        assertTrue(text(v.findViewById(R.id.total_charges_layout), R.id.summary_price_tv).endsWith("34.4"));
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.order_details_recycler_view)).getAdapter().getItemCount());
        View cancel = v.findViewById(R.id.cancel_button_layout);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        // The cancel layout's clickable child has id 0; confirming in the dialog cancels the
        // order, which hides the layout and sets the server's status to CANCELLED.
        click(cancel.findViewById(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        waitFor(() -> cancel.getVisibility() == View.GONE);
        assertEquals("CANCELLED", newestOrder().get("status").getAsString());
    }

    /** J34: Feedback for a completed order -> POST rating/rating -> thanks; then shown locked. */
    @Test
    public void feedbackForACompletedOrder() {
        HomeActivity home = logIn("feedback");
        addToCart(BLANKET, WASH_FOLD, 4);
        placeOrder();
        // Only a completed order offers Feedback, so the status is set on the server before the
        // list opens.
        server().setOrderStatus(newestOrder().get("_id").getAsString(), "COMPLETED");
        CommonActivity orders = drawer(home, R.string.my_orders);
        click(row(orders, 0, 1).findViewById(R.id.booking_feedback_button));
        Intent next = shadowOf(orders).getNextStartedActivity();
        CommonActivity feedback = (CommonActivity) start(next);
        View v = content(feedback);
        View submit = v.findViewById(R.id.button_view).findViewById(R.id.custom_text_view);
        // idle(300) lets the screen settle before the first submit; an empty text and then a
        // missing rating each get their own dialog before the third submit goes through.
        idle(300);
        click(submit);
        assertEquals(feedback.getString(R.string.please_enter_feedback), dialogText());
        ((EditText) v.findViewById(R.id.et_feedback)).setText("Crisp and on time");
        click(submit);
        assertEquals(feedback.getString(R.string.please_enter_rating), dialogText());
        ((CustomRatingBar) v.findViewById(R.id.rating_bar)).setScore(4);
        click(submit);
        waitFor(() -> feedback.getString(R.string.thanks_for_feedback).equals(dialogText()));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_text_view));
        // Dismissing the thanks dialog starts the My Orders screen.
        assertEquals("My Orders", shadowOf(feedback).getNextStartedActivity().getStringExtra("FragmentTag"));

        // Reopening the same Intent shows the stored feedback locked: the submit button is hidden,
        // and the score of 4 and the text are read back.
        View again = content((CommonActivity) start(next));
        waitFor(() -> again.findViewById(R.id.button_view).findViewById(R.id.custom_text_view).getVisibility() == View.GONE);
        assertEquals(4f, ((CustomRatingBar) again.findViewById(R.id.rating_bar)).getScore(), 0.01);
        assertEquals("Crisp and on time", ((EditText) again.findViewById(R.id.et_feedback)).getText().toString());
    }

    /** J35: tag "Referral" shares the code as text; tag "See items" shows its header labels. */
    @Test
    public void referralSharesTheCodeAndSeeItemsShowsItsHeader() {
        logIn("referral");
        CommonActivity referral = (CommonActivity) start(tag("Referral"));
        View v = content(referral);
        assertEquals("1H8K6L", text(v, R.id.tv_referral_code));
        click(v.findViewById(R.id.custom_text_view));
        Intent share = shadowOf(referral).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share Intent is plain text that ends in a space followed by the referral code.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" 1H8K6L"));

        View items = content((CommonActivity) start(tag("See items")));
        assertEquals(referral.getString(R.string.product), text(items, R.id.items_product_text_view));
        assertEquals(referral.getString(R.string.quantity), text(items, R.id.items_quantity_text_view));
        // The See items tag, opened on its own, lists eight rows under its header labels.
        assertEquals(8, ((RecyclerView) items.findViewById(R.id.booked_item_recycler_view)).getAdapter().getItemCount());
    }

    /** Another order like the one placed through the app, posted straight to the stand-in. */
    private static void orderThroughTheServer() {
        // The body copies the pickup date and time, charges and addresses from the newest order
        // and takes only the cart id from a new cart of one blanket, so the server gets an order
        // shaped like one the app placed.
        JsonObject order = newestOrder();
        addToCart(BLANKET, WASH_FOLD, 1);
        JsonObject body = new JsonObject();
        body.addProperty("cartId", api("GET", "/inventory/order/get-cart", null).getAsJsonObject("data").get("_id").getAsString());
        for (String key : new String[]{"pickupDate", "pickupTime", "tax", "deliveryCharge", "totalPrice", "pickupAddress", "deliveryAddress"}) {
            body.add(key, order.get(key));
        }
        api("POST", "/inventory/order", body);
    }

    private static Intent tag(String tag) {
        // Title and FragmentTag both carry the tag; the order-details test shows FragmentTag
        // naming the screen that opens.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommonActivity.class);
        intent.putExtra("Title", tag);
        intent.putExtra("FragmentTag", tag);
        return intent;
    }

    /** Row i of the orders list once it holds n rows. */
    private static View row(CommonActivity orders, int i, int n) {
        RecyclerView list = content(orders).findViewById(R.id.booking_recycler_view);
        // Waiting for exactly n rows keeps a partly loaded list from being read, and after settle,
        // findViewByPosition returns row i as laid out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        settle(list);
        return list.getLayoutManager().findViewByPosition(i);
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        // Loops on wall-clock time and drains the main looper every 10 ms; in Robolectric
        // SystemClock.sleep moves the emulated clock forward, so delayed posts come due. The final
        // idle runs whatever the last sleep made due.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
