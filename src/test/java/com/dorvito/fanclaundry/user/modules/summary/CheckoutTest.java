/*
 * Drives the laundry app's checkout screens under Robolectric against the server reached through
 * ShopperSupport. Each test logs in, fills the cart and opens the order summary, then checks both
 * the prices on screen and what the server stored. waitFor polls until asynchronous calls land.
 * The helpers at the end carry flows across screens: they start the next activity from the intent
 * the last screen fired, and they hand activity results back by hand. Server settings a test
 * changes are reset after every test.
 */
package com.dorvito.fanclaundry.user.modules.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.ShopperSupport;
import com.dorvito.fanclaundry.user.activities.CommonActivity;
import com.dorvito.fanclaundry.user.activities.HomeActivity;
import com.dorvito.fanclaundry.user.modules.addcarddetails.view.AddCardFragment;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Checkout jobs J26-J30: summary, promo code, order without card, cards, pay by card. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends ShopperSupport {

    /**
     * Runs after every test so that card mode, succeeding payments or flat tax set by one test do
     * not carry into the next; the other tests take cash, declined payments and 5 % tax as given.
     */
    @After
    public void resetServer() {
        server().setPaymentMode("CASH");
        server().setPaymentsSucceed(false);
        server().setTax("PERCENTAGE", 5);
    }

    /** J26: items 4 x 7.00, 5 % tax, delivery 5.00; Continue needs the cancellation box. */
    @Test
    public void summaryShowsTheBillAndNeedsTheCancellationBox() {
        logIn("summary");
        addToCart(BLANKET, WASH_FOLD, 4);
        CommonActivity summary = openSummary();
        // 4 blankets at 7.00 give 28.00; 5 % of 28.00 is 1.40; 28.00 + 1.40 + 5.00 delivery =
        // 34.40.
        assertTrue(price(summary, R.id.laundry_charges_layout).endsWith("28.00"));
        assertTrue(price(summary, R.id.laundry_tax_layout).endsWith("1.40"));
        assertTrue(price(summary, R.id.laundry_delivery_layout).endsWith("5.00"));
        assertTrue(price(summary, R.id.total_layout).endsWith("34.40"));
        // The four blankets form one cart line, not four rows.
        assertEquals(1, ((RecyclerView) content(summary).findViewById(R.id.summary_recycler_view)).getAdapter().getItemCount());
        // Continue is tapped with the cancellation box unchecked, so the dialog must refuse and no
        // order screen may open.
        click(content(summary).findViewById(R.id.custom_text_view));
        assertEquals(summary.getString(R.string.please_accept_cancellation_policy), dialogText());
        assertFalse(orderIdScreen(summary));
    }

    /** Tax FLAT is added as an amount, also after a promo code; the order stores that tax and the total shown. */
    @Test
    public void flatTaxIsAnAmountAndTheOrderKeepsTaxAndTotal() {
        // Set before logging in so the summary loads with flat tax.
        server().setTax("FLAT", 2);
        logIn("flat");
        addToCart(BLANKET, WASH_FOLD, 4);
        CommonActivity summary = openSummary();
        assertTrue(price(summary, R.id.laundry_tax_layout).endsWith("2.00"));
        // 28.00 + 2.00 flat tax + 5.00 delivery = 35.00.
        assertTrue(price(summary, R.id.total_layout).endsWith("35.00"));
        applyPromo(summary, "WELCOME10", false);
        // WELCOME10 takes 10 % of 28.00 = 2.80, leaving 25.20; the flat 2.00 is not scaled by the
        // discount, so 25.20 + 2.00 + 5.00 = 32.20.
        waitFor(() -> price(summary, R.id.total_layout).endsWith("32.20"));
        ((CheckBox) content(summary).findViewById(R.id.cancellation_check_box)).setChecked(true);
        click(content(summary).findViewById(R.id.custom_text_view));
        waitFor(() -> orderIdScreen(summary));
        JsonObject order = newestOrder();
        // The order must carry the same 2 and 32.2 the summary displayed.
        assertAmount(2, order.getAsJsonObject("tax"));
        assertAmount(32.2, order.getAsJsonObject("totalPrice"));
    }

    /** J27: the promo list, apply WELCOME10 (10 % of 28), the new total; FLAT5 needs 30 -> refused. */
    @Test
    public void promoCodeFromTheListChangesTheTotalAndARefusedCodeIsShown() {
        logIn("promo");
        addToCart(BLANKET, WASH_FOLD, 4);
        CommonActivity summary = openSummary();
        // applyPromo returns the coupon code the promo screen handed back.
        assertEquals("WELCOME10", applyPromo(summary, "WELCOME10", false));
        waitFor(() -> price(summary, R.id.laundry_discount_layout).endsWith("2.80"));
        // Tax is taken after the discount: 5 % of 25.20 = 1.26, and 25.20 + 1.26 + 5.00 delivery =
        // 31.46.
        assertTrue(price(summary, R.id.total_layout).endsWith("31.46"));

        // FLAT5 needs a subtotal of 30 but the cart holds 28, so the server refuses it.
        applyPromo(summary, "FLAT5", false);
        waitFor(() -> dialogText().contains("at least 30"));
        // After the refusal the total falls back to the undiscounted 34.40, so the earlier
        // WELCOME10 is no longer applied either.
        waitFor(() -> price(summary, R.id.total_layout).endsWith("34.40"));

        // With offline set, the network is removed before the result reaches the summary: the
        // internet message shows and the coupon label reads apply-coupon again.
        applyPromo(summary, "WELCOME10", true);
        assertEquals(summary.getString(R.string.please_check_internet_connection), dialogText());
        assertEquals(summary.getString(R.string.apply_coupon),
                ((TextView) content(summary).findViewById(R.id.apply_coupon_tv)).getText().toString());
    }

    /** An item removed after a coupon was applied: the total shown is the one the order is placed with. */
    @Test
    public void removingAnItemKeepsTheShownAndChargedTotalsEqual() {
        logIn("remove");
        addToCart(BLANKET, WASH_FOLD, 4);
        // One more item at one unit; the 3.00 discount below means the subtotal rose to 30.00, 10
        // % of which is 3.00.
        addToCart("5f1a0000000000000000p001", WASH_FOLD, 1);
        CommonActivity summary = openSummary();
        applyPromo(summary, "WELCOME10", false);
        waitFor(() -> price(summary, R.id.laundry_discount_layout).endsWith("3.00"));
        RecyclerView items = content(summary).findViewById(R.id.summary_recycler_view);
        // Rows must be laid out before findViewByPosition can return them.
        settle(items);
        // Removes the second item; the change only happens once the confirm dialog's OK is tapped.
        click(items.getLayoutManager().findViewByPosition(1).findViewById(R.id.remove_layout));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        waitFor(() -> items.getAdapter().getItemCount() == 1);
        // Read after the removal and any re-pricing it caused, so it is the figure on screen when
        // Continue is tapped.
        String shown = price(summary, R.id.total_layout);
        ((CheckBox) content(summary).findViewById(R.id.cancellation_check_box)).setChecked(true);
        click(content(summary).findViewById(R.id.custom_text_view));
        waitFor(() -> orderIdScreen(summary));
        // Every character but digits and dots is stripped, so a prefix such as a currency sign
        // does not break the parse; the stored total must equal it.
        assertAmount(Double.parseDouble(shown.replaceAll("[^0-9.]", "")), newestOrder().getAsJsonObject("totalPrice"));
    }

    /** J28: cash order (no pickup address -> message) -> POST inventory/order -> Order ID -> home; cart emptied. */
    @Test
    public void orderWithoutCardOpensTheConfirmation() {
        logIn("cash");
        addToCart(BLANKET, WASH_FOLD, 4);
        CommonActivity summary = openSummary();
        ((CheckBox) content(summary).findViewById(R.id.cancellation_check_box)).setChecked(true);
        // Each pickup field is blanked in turn, checked and put back, so each missing field on its
        // own blocks the order.
        for (String key : new String[]{"pickup_country", "pickup_postal_code"}) {
            String kept = new SharedPrefClass().getString(key);
            new SharedPrefClass().putString(summary, key, "");
            click(content(summary).findViewById(R.id.custom_text_view));
            assertEquals(summary.getString(R.string.please_enter_pickup_address), dialogText());
            // Restored before the next key so only one field is missing at a time and the final
            // Continue succeeds.
            new SharedPrefClass().putString(summary, key, kept);
        }
        click(content(summary).findViewById(R.id.custom_text_view));
        waitFor(() -> orderIdScreen(summary));
        JsonObject order = newestOrder();
        assertEquals("PENDING", order.get("status").getAsString());
        assertEquals("CASH", order.get("paymentMode").getAsString());
        // The order's tax holds 5, the configured rate rather than the 1.40 line shown; the total
        // is the 34.40 from the summary.
        assertAmount(5, order.getAsJsonObject("tax"));
        assertAmount(34.4, order.getAsJsonObject("totalPrice"));
        // A false status from get-cart is taken as the cart having been emptied by the order.
        assertFalse(api("GET", "/inventory/order/get-cart", null).get("status").getAsBoolean());

        // Robolectric records the started intent but does not launch it, so the test starts the
        // confirmation screen itself.
        CommonActivity confirmed = (CommonActivity) start(shadowOf(summary).getNextStartedActivity());
        assertEquals(confirmed.getString(R.string.your_order_has_been_confirmed),
                ((TextView) content(confirmed).findViewById(R.id.order_confirmed_text_view)).getText().toString());
        click(content(confirmed).findViewById(R.id.custom_text_view));
        // Continue on the confirmation leads to the home screen.
        assertTrue(shadowOf(confirmed).getNextStartedActivity().getComponent().getClassName().endsWith("HomeActivity"));
    }

    /** J29: drawer "Payment": add a card through the sheet, list it, delete it. */
    @Test
    public void cardsAreAddedListedAndDeleted() {
        HomeActivity home = logIn("cards");
        CommonActivity payment = drawer(home, R.string.payment);
        // A new account starts with no cards; cards returns -1 while no adapter is set, so this
        // wait also waits for the screen to load.
        waitFor(() -> cards(payment) == 0);
        // Expiry is typed as month then four-digit year, here 12 and 2040.
        addCard(payment, "Ann Lee", "4242424242424242", "122040");
        waitFor(() -> cards(payment) == 1);
        RecyclerView list = content(payment).findViewById(R.id.card_recycle_view);
        settle(list);
        click(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.delete_cross_icon));
        waitFor(() -> cards(payment) == 0);
        // The server's list is checked too, so the deletion is not only on screen.
        assertEquals(0, api("GET", "/payment/card", null).getAsJsonArray("data").size());
    }

    /** The card sheet's checks, the server's, and the limit of three cards. */
    @Test
    public void cardChecksAndTheCardLimit() {
        HomeActivity home = logIn("cardrules");
        CommonActivity payment = drawer(home, R.string.payment);
        waitFor(() -> cards(payment) == 0);
        // Messages pass through AddCardFragment.capitalizeWord before display, so the expected
        // text does too.
        addCard(payment, "", "4242424242424242", "122040");
        assertEquals(AddCardFragment.capitalizeWord(payment.getString(R.string.please_enter_card_holder_name)), dialogText());
        // A two-digit year (1240) and a lone digit both fail the four-digit-year rule.
        for (String expiry : new String[]{"1240", "1"}) {
            addCard(payment, "Ann Lee", "4242424242424242", expiry);
            assertEquals(AddCardFragment.capitalizeWord(payment.getString(R.string.year_should_be_4_digits)), dialogText());
        }
        // Month 12 of 2001 is in the past.
        addCard(payment, "Ann Lee", "4242424242424242", "122001");
        assertEquals(AddCardFragment.capitalizeWord(payment.getString(R.string.please_enter_valid_date)), dialogText());
        // This number differs from the accepted one only in its last digit; the refusal comes back
        // from the server, hence the wait.
        addCard(payment, "Ann Lee", "4242424242424241", "122040");
        waitFor(() -> dialogText().contains("Invalid Card Number"));
        // Three cards are added straight through the API, bypassing the sheet, to reach the limit.
        for (String number : new String[]{"4242424242424242", "5555555555554444", "4000056655665556"}) {
            api("POST", "/payment/card", json("{\"number\":\"" + number + "\",\"holder\":\"Ann Lee\",\"expire\":{\"month\":\"12\",\"year\":\"2040\"}}"));
        }
        // Closing the sheet returns to the list, which must reload to show all three.
        click(sheet(payment).getView().findViewById(R.id.cancel_bottom_sheet));
        waitFor(() -> cards(payment) == 3);
        click(content(payment).findViewById(R.id.payment_layout).findViewById(R.id.setting_image_view));
        // With three cards saved, tapping + shows the card-limit toast.
        assertEquals(payment.getString(R.string.card_limit), ShadowToast.getTextOfLatestToast());
    }

    /** J30 unpaid: the token is made, the charge is declined -> message, no order. CVV must be 3 digits. */
    @Test
    public void declinedCardPaymentPlacesNoOrder() {
        CommonActivity payment = payScreen("declined");
        // Four digits must be refused on the device before any payment call.
        selectCardWithCvv(payment, "1234");
        click(content(payment).findViewById(R.id.custom_text_view));
        assertEquals(payment.getString(R.string.please_enter_valid_cvv), ShadowToast.getTextOfLatestToast());
        selectCardWithCvv(payment, "123");
        click(content(payment).findViewById(R.id.custom_text_view));
        // The declined message comes from the charge, since payments fail until a test turns them
        // on.
        waitFor(() -> "Your card was declined".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(orderIdScreen(payment));
        // No order exists for this account at all.
        assertEquals(0, api("GET", "/inventory/order", null).getAsJsonArray("data").size());
    }

    /** J30 paid (the test sets the billing stand-in to pay): charge, order, confirmation. */
    @Test
    public void paidCardPaymentPlacesThePaidOrder() {
        CommonActivity payment = payScreen("paid");
        // Turned on after the payment screen is open and before the card is charged.
        server().setPaymentsSucceed(true);
        selectCardWithCvv(payment, "123");
        click(content(payment).findViewById(R.id.custom_text_view));
        waitFor(() -> orderIdScreen(payment));
        JsonObject order = newestOrder();
        // paymentStatus, not status, records the card charge.
        assertEquals("PAID", order.get("paymentStatus").getAsString());
        assertAmount(34.4, order.getAsJsonObject("totalPrice"));
    }

    /** Card-mode cart: Summary's Continue opens Payment with the total; a saved card is listed. */
    private CommonActivity payScreen(String name) {
        // Card mode makes Continue open Payment instead of placing the order.
        server().setPaymentMode("CARD");
        logIn(name);
        // Saved before the cart so the payment list shows exactly one card.
        api("POST", "/payment/card", json("{\"number\":\"4242424242424242\",\"holder\":\"Ann Lee\",\"expire\":{\"month\":\"12\",\"year\":\"2040\"}}"));
        addToCart(BLANKET, WASH_FOLD, 4);
        CommonActivity summary = openSummary();
        ((CheckBox) content(summary).findViewById(R.id.cancellation_check_box)).setChecked(true);
        click(content(summary).findViewById(R.id.custom_text_view));
        Intent next = shadowOf(summary).getNextStartedActivity();
        // The payment screen is picked by the FragmentTag extra and receives the total as text;
        // the 34.40 shown is passed as 34.4.
        assertEquals("Payment", next.getStringExtra("FragmentTag"));
        assertEquals("34.4", next.getStringExtra("Fragment Data"));
        CommonActivity payment = (CommonActivity) start(next);
        waitFor(() -> cards(payment) == 1);
        return payment;
    }

    /**
     * Enters a CVV on the first saved card, tapping the row first to expand it when its CVV field
     * is hidden.
     */
    private static void selectCardWithCvv(CommonActivity payment, String cvv) {
        RecyclerView list = content(payment).findViewById(R.id.card_recycle_view);
        settle(list);
        View row = list.getLayoutManager().findViewByPosition(0);
        if (row.findViewById(R.id.enter_cvv_et).getVisibility() != View.VISIBLE) {
            click(row);
            settle(list);
            // Looked up again after the tap, because rebinding may put a different view at
            // position 0.
            row = list.getLayoutManager().findViewByPosition(0);
        }
        ((EditText) row.findViewById(R.id.enter_cvv_et)).setText(cvv);
    }

    /**
     * Counts the cards the payment screen shows: 0 when the empty-state layout is visible, -1
     * while no adapter is set, so a wait for 0 cannot pass before the list has loaded.
     */
    private static int cards(CommonActivity payment) {
        RecyclerView list = content(payment).findViewById(R.id.card_recycle_view);
        View empty = content(payment).findViewById(R.id.error_info_layout);
        if (empty.getVisibility() == View.VISIBLE) {
            return 0;
        }
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Returns the add-card sheet if it is among the activity's fragments, else null.
     */
    private static AddCardFragment sheet(CommonActivity payment) {
        for (Fragment f : payment.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddCardFragment) {
                return (AddCardFragment) f;
            }
        }
        return null;
    }

    /** Fills the add-card sheet (opening it from "+" when it is not open) and taps Add. */
    private static void addCard(CommonActivity payment, String holder, String number, String expiry) {
        // A sheet still open, as after a refused entry, is reused; + is tapped only when none is
        // showing.
        if (sheet(payment) == null) {
            click(content(payment).findViewById(R.id.payment_layout).findViewById(R.id.setting_image_view));
        }
        View v = sheet(payment).getView();
        ((EditText) v.findViewById(R.id.card_holder_name_et)).setText(holder);
        ((EditText) v.findViewById(R.id.card_number_et)).setText(number);
        ((EditText) v.findViewById(R.id.expiration_date_et)).setText(expiry);
        click(v.findViewById(R.id.custom_text_view));
    }

    /** Opens the promo list from Summary (two codes live), searches a code, applies it and hands the result back (offline if asked). */
    private static String applyPromo(CommonActivity summary, String code, boolean offline) {
        // A hidden arrow means a coupon is applied; the cross clears it so the arrow can open the
        // list again.
        View arrow = content(summary).findViewById(R.id.coupon_arrow_image);
        if (arrow.getVisibility() != View.VISIBLE) {
            click(content(summary).findViewById(R.id.crossImage));
        }
        click(content(summary).findViewById(R.id.coupon_arrow_image));
        Intent promoIntent = shadowOf(summary).getNextStartedActivity();
        // The promo list is a separate activity, started by hand from the intent the summary
        // fired.
        CommonActivity promo = (CommonActivity) start(promoIntent);
        RecyclerView list = content(promo).findViewById(R.id.coupons_recycle_view);
        // The server offers two codes; both must be listed before searching.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        ((EditText) content(promo).findViewById(R.id.enter_promo_code_edit_text)).setText(code.toLowerCase());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        settle(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            // The row's code is compared exactly, so the argument must match the code as the list
            // shows it.
            if (code.equals(((TextView) row.findViewById(R.id.coupon_code_text_view)).getText().toString())) {
                click(row.findViewById(R.id.coupon_apply_text_view));
                break;
            }
        }
        // Applying a coupon finishes the promo screen with a result.
        assertTrue(promo.isFinishing());
        Intent result = shadowOf(promo).getResultIntent();
        // Going offline here means the summary handles the result with no network.
        if (offline) {
            shadowOf(summary.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        // Robolectric does not deliver activity results itself, so the result goes to the summary
        // with the original request intent and result code.
        shadowOf(summary).receiveResult(promoIntent, shadowOf(promo).getResultCode(), result);
        // Runs the work the summary posted to the main thread so its screen is updated before the
        // caller checks it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The code the promo screen returned, whether or not the server later accepts it.
        return result.getStringExtra("mAppliedCouponCode");
    }
}
