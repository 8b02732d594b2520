package com.dorvito.fanclaundry.user.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.AppTestSupport;
import com.dorvito.fanclaundry.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Home and account jobs (J10-J18), each run from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {
    private static int sAccounts;
    private static final String PASSWORD = "secret123";

    /** Clicks as a user would: after the app's double-click guard has passed. */
    private static void click(View v) {
        SystemClock.sleep(1000);
        assertTrue(v.performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Builds the activity that `from` started last. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the newest message dialog shown, or null. */
    private static String message() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View text = shown.get(i).findViewById(R.id.tv_error_info);
            if (text != null && shown.get(i).isShowing()) {
                return ((TextView) text).getText().toString();
            }
        }
        return null;
    }

    /**
     * Makes an account as a user would (sign-up screen, address picked, OTP from the mail the
     * stand-in logs), then logs in through the login screen; returns the home screen.
     */
    private static HomeActivity signUpAndLogIn(String email) {
        server();
        AuthenticationActivity login = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        click(login.findViewById(R.id.custom_bottom_tv));
        AuthenticationActivity signUp = next(login);
        type(signUp, R.id.name_edit_text, "Jane Roe");
        type(signUp, R.id.email_edit_text, email);
        type(signUp, R.id.password_edit_text, PASSWORD);
        type(signUp, R.id.phone_number_edit_text, "2125550100");
        click(signUp.findViewById(R.id.address_edit_text));
        Intent addressScreen = shadowOf(signUp).getNextStartedActivity();
        // What the Address screen (mode "Sign Up") hands back.
        Intent picked = new Intent().putExtra("lat", 40.7506).putExtra("long", -73.9967).putExtra("type", "Home")
                .putExtra("address", "245 W 29th St").putExtra("complete_address", "245 W 29th St, New York, NY 10001, USA")
                .putExtra("subLocality", "Chelsea");
        shadowOf(signUp).receiveResult(addressScreen, 101, picked);
        click(signUp.findViewById(R.id.custom_text_view));
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        AuthenticationActivity otp = next(signUp);
        type(otp, R.id.enter_otp_pinview, server().lastOtp(email));
        click(otp.findViewById(R.id.custom_text_view));
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        return logIn(email, PASSWORD);
    }

    private static HomeActivity logIn(String email, String password) {
        AuthenticationActivity login = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        type(login, R.id.email_edit_text, email);
        type(login, R.id.password_edit_text, password);
        click(login.findViewById(R.id.custom_text_view));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = next(login);
        waitFor(() -> "Jane Roe".contentEquals(((TextView) home.findViewById(R.id.user_navigation_header_name)).getText()));
        return home;
    }

    private static String newEmail() {
        return "account" + (++sAccounts) + "-" + System.nanoTime() + "@example.com";
    }

    @Test
    public void j10HomeDrawerAndHeader() {
        HomeActivity home = signUpAndLogIn(newEmail());
        RecyclerView menu = home.findViewById(R.id.menu_item_recycler_view);
        assertEquals(7, menu.getAdapter().getItemCount());
        menu.measure(0, 0);
        menu.layout(0, 0, 800, 2000);
        String[] tags = {null, "My Orders", "My Profile", "Payment", "Settings", "Contact Us"};
        for (int i = 1; i < tags.length; i++) {
            click(menu.findViewHolderForAdapterPosition(i).itemView);
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(tags[i], opened.getStringExtra("FragmentTag"));
        }
    }
}
