/*
 * Drives the app's sign-in screens end to end under Robolectric. Each test launches
 * AuthenticationActivity, types into its fields, taps through click(), and reads what the app
 * shows: error dialogs, toasts, or the next activity it starts. The server side of each flow is
 * checked with raw HTTP calls from request(). newAccount() uses those calls to build verified
 * accounts, so login tests need not go through sign-up. Robolectric does not enter the screens the
 * app starts, so follow() and waitForStart() take each started intent and build the next activity
 * from it. Login state carries between steps through the preferences read by SharedPrefClass.
 */
package com.dorvito.fanclaundry.user.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.AppTestSupport;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.auth.changemail.presenter.ChangeEmailPresenter;
import com.dorvito.fanclaundry.modules.auth.changemail.view.ChangeEmailFragment;
import com.dorvito.fanclaundry.ui.home.presenter.HomeActivityPresenter;
import com.dorvito.fanclaundry.user.modules.auth.forgot.view.ForgotFragment;
import com.dorvito.fanclaundry.user.modules.auth.login.view.LoginFragment;
import com.dorvito.fanclaundry.user.modules.auth.otpverification.view.OTPVerificationFragment;
import com.dorvito.fanclaundry.user.modules.auth.signup.view.SignupFragment;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import java.io.EOFException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start and sign-in jobs (J1-J9), run from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest extends AppTestSupport {
    /**
     * Every account the helpers create or log in with uses this one password. It has at least
     * eight characters, so it passes the length check that the error rows test.
     */
    private static final String PASSWORD = "secret123";
    /**
     * Counter for uniqueEmail(). It is only changed inside that synchronized method and is joined
     * with nanoTime, so each call gives a different address.
     */
    private static int sCount;


    @Test
    public void launcherShowsTheLoginScreen() {
        AuthenticationActivity activity = launch();
        assertTrue(fragment(activity) instanceof LoginFragment);
        assertNotNull(activity.findViewById(R.id.my_toolbar));
        assertEquals(MyApplication.getApplication().getTypeFace(5), ((EditText) activity.findViewById(R.id.email_edit_text)).getTypeface());
        assertEquals("Login with Facebook", text(activity, R.id.facebook_text_view));
        assertTrue(activity.findViewById(R.id.custom_bottom_tv).isShown());
        // Fragment data without a screen name opens the login screen too.
        Intent dataOnly = new Intent(activity, AuthenticationActivity.class).putExtra("Fragment Data", "Sign Up");
        assertTrue(fragment(Robolectric.buildActivity(AuthenticationActivity.class, dataOnly).setup().get()) instanceof LoginFragment);
    }

    @Test
    public void emailLoginStoresTheTokenAndOpensHome() throws Exception {
        String email = newAccount();
        logIn(email);
        String token = new SharedPrefClass().getToken();
        // The token is stored with its scheme prefix, so request() can send it unchanged as the
        // Authorization header.
        assertTrue(token.startsWith("Bearer "));
        // The stored login is what later requests send: the server accepts it.
        assertEquals(200, request("GET", "api/user", token, null));
    }

    @Test
    public void loginErrorsAreShownInADialog() throws Exception {
        String email = newAccount();
        AuthenticationActivity activity = launch();
        // Each row is an email, a password and part of the expected dialog message. The rows go
        // from empty fields through format and length checks to a well-formed pair the server
        // rejects, so only the last row needs a server reply.
        String[][] cases = {{"", PASSWORD, "Please enter your email"}, {email, "", "Please enter your password"},
                {"not-an-email", PASSWORD, "valid email"}, {email, "short", "at least 8 characters"},
                {email, "wrongpassword", "Invalid email or password"}};
        for (String[] c : cases) {
            ((EditText) activity.findViewById(R.id.email_edit_text)).setText(c[0]);
            ((EditText) activity.findViewById(R.id.password_edit_text)).setText(c[1]);
            click(activity.findViewById(R.id.custom_text_view));
            // Matches with contains, so only part of each message is fixed by the test. The same
            // activity is reused for every row.
            waitFor(() -> dialogText().contains(c[2]));
        }
        // None of the five attempts may store a login or start another screen.
        assertFalse(new SharedPrefClass().isLoggedIn());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void facebookLoginSendsTheSdkTokenAndOpensHome() throws Exception {
        AuthenticationActivity activity = launch();
        click(activity.findViewById(R.id.facebook_text_view));
        // The SDK starts its own login screen; it can't finish here, so its result is handed back
        // as that screen would: a token result for the request it was started with.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity(); // the same start, also listed among the plain ones
        // The SDK passes its login request to its own screen inside this bundle. It is read back
        // so the result answers that exact request.
        Parcelable request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token-" + System.nanoTime(), FacebookSdk.getApplicationId(), "fb-user",
                Arrays.asList("public_profile", "email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // createTokenResult is not public, so it is found and opened by reflection. Its parameter
        // type is taken from the request object at run time rather than written out.
        Method create = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        create.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) create.invoke(null, request, token));
        // Hands the result back as if the SDK's screen had finished with RESULT_OK. The app must
        // then start HomeActivity and record the login as a Facebook one.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        follow(activity, HomeActivity.class);
        assertTrue(new SharedPrefClass().isLoggedIn());
        assertEquals("FACEBOOK_LOGIN", new SharedPrefClass().getLoggedInViaSocialPlatform());
    }

    @Test
    public void signUpWithThePickedAddressOpensTheOtpScreen() throws Exception {
        String email = uniqueEmail();
        AuthenticationActivity otp = signUp(email);
        assertTrue(fragment(otp) instanceof OTPVerificationFragment);
        // Going through sign-up must have made the server issue an OTP for this address.
        assertNotNull(server().lastOtp(email));
    }

    @Test
    public void signUpErrorsAreShownInADialog() throws Exception {
        AuthenticationActivity activity = follow(launch(), R.id.custom_bottom_tv);
        assertTrue(fragment(activity) instanceof SignupFragment);
        // Each row is name, email, password, phone and part of the expected message. The first row
        // leaves everything empty; every later row has exactly one problem, ending with all fields
        // valid but no address picked.
        String[][] cases = {{"", "", "", "", "Please enter all"}, {"", "a@b.co", PASSWORD, "5550001111", "name"},
                {"Ann", "bad", PASSWORD, "5550001111", "valid email"}, {"Ann", "a@b.co", "short", "5550001111", "at least 8 characters"},
                {"Ann", "a@b.co", PASSWORD, "12", "valid phone"}, {"Ann", "a@b.co", PASSWORD, "5550001111", "address"}};
        for (String[] c : cases) {
            fill(activity, c[0], c[1], c[2], c[3]);
            click(activity.findViewById(R.id.custom_text_view));
            // Compared in lower case, so a fragment need not match the capitalisation of the app's
            // message.
            waitFor(() -> dialogText().toLowerCase().contains(c[4].toLowerCase()));
        }
    }

    @Test
    public void verifyingTheSignUpOtpLogsInAndOpensHome() throws Exception {
        String email = uniqueEmail();
        AuthenticationActivity otp = signUp(email);
        // Chooses a code that surely differs from the issued one: if the server issued 0000 it
        // types 1111, otherwise 0000.
        enterOtp(otp, "0000".equals(server().lastOtp(email)) ? "1111" : "0000");
        waitFor(() -> "Invalid OTP".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        enterOtp(otp, "12");
        // A two-digit code fails the screen's own length check, so the toast is already there
        // after the click and is asserted without waiting.
        assertEquals("Please enter a valid verification code", ShadowToast.getTextOfLatestToast());
        enterOtp(otp, server().lastOtp(email));
        // A correct code is proven by the start of the next screen, not by a toast, so the wait is
        // on the start.
        Intent next = waitForStart(otp);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Only the sign-up verify runs here: its success is the last word, no failure after it.
        assertEquals("Account verified", ShadowToast.getTextOfLatestToast());
        assertEquals(200, request("GET", "api/user", new SharedPrefClass().getToken(), null));
    }

    @Test
    public void resentOtpReplacesTheOldOne() throws Exception {
        String email = uniqueEmail();
        AuthenticationActivity otp = signUp(email);
        String old = server().lastOtp(email);
        click(otp.findViewById(R.id.tv_resend_verification_code));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("A new OTP"));
        String fresh = server().lastOtp(email);
        // The server may issue the same code again. The old code is tried for rejection only when
        // the two differ, since an equal code would be accepted.
        if (!old.equals(fresh)) {
            enterOtp(otp, old);
            waitFor(() -> "Invalid OTP".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        }
        enterOtp(otp, fresh);
        assertEquals(HomeActivity.class.getName(), waitForStart(otp).getComponent().getClassName());
    }

    @Test
    public void changeEmailFailuresReachTheScreen() throws Exception {
        logIn(newAccount());
        // Waits until the login has stored the user details before the change-email screen is
        // opened.
        waitFor(() -> !new SharedPrefClass().getString("USER_DETAILS").isEmpty());
        // Opens CommonActivity the way the app's screens do, with the Title and FragmentTag extras
        // choosing the change-email fragment.
        CommonActivity screen = Robolectric.buildActivity(CommonActivity.class, new Intent(MyApplication.getApplication(),
                CommonActivity.class).putExtra("Title", "Change email").putExtra("FragmentTag", "Change email")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A network failure of the change-email request shows its message.
        ChangeEmailFragment fragment = (ChangeEmailFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // A new presenter bound to the shown fragment is given the error directly. The second
        // argument names the request that failed.
        new ChangeEmailPresenter(fragment).onError(new ConnectException("Connection refused"), "CHANGE_EMAIL");
        assertEquals("Connection refused", dialogText());
        // The session ends before the OTP is checked: the 401 message reaches the OTP screen.
        ((EditText) screen.findViewById(R.id.new_email_edit_text)).setText(uniqueEmail());
        click(screen.findViewById(R.id.custom_text_view));
        // Submitting a new email starts another CommonActivity for the OTP step, built here from
        // that started intent.
        CommonActivity otp = Robolectric.buildActivity(CommonActivity.class, waitForStart(screen)).setup().get();
        // A resend that fails on its way closes the progress.
        server().setDropped("/api/user/sendOTP", true);
        // The finally turns dropping off again even if the wait fails, so later tests reach
        // sendOTP normally.
        try {
            click(otp.findViewById(R.id.tv_resend_verification_code));
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server().setDropped("/api/user/sendOTP", false);
        }
        // Logging out over HTTP ends the session only on the server. The app keeps its stored
        // token, so the next OTP submit is answered with 401.
        assertEquals(200, request("POST", "api/auth/logout", new SharedPrefClass().getToken(), "{}"));
        ((EditText) otp.findViewById(R.id.enter_otp_pinview)).setText("1234");
        click(otp.findViewById(R.id.custom_text_view));
        waitFor(() -> "Unauthorised access: please log in again".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void forgotPasswordAnswersInADialog() throws Exception {
        String email = newAccount();
        AuthenticationActivity activity = follow(launch(), R.id.tv_forgot_password);
        assertTrue(fragment(activity) instanceof ForgotFragment);
        // Each row is the typed email and part of the expected message. The third row prefixes the
        // real address, so it is well-formed but unknown. The last row must both answer in the
        // dialog and leave a reset link on the server.
        String[][] cases = {{"", "Please enter your email"}, {"bad", "valid email"}, {"nobody-" + email, "No account found"},
                {email, "reset your password has been sent"}};
        for (String[] c : cases) {
            ((EditText) activity.findViewById(R.id.et_forgot_password_enter_email)).setText(c[0]);
            click(activity.findViewById(R.id.custom_text_view));
            waitFor(() -> dialogText().contains(c[1]));
        }
        assertNotNull(server().lastResetLink(email));
    }

    @Test
    public void logoutFromTheDrawerClearsTheLoginAndOpensLogin() throws Exception {
        HomeActivity home = logIn(newAccount());
        String token = new SharedPrefClass().getToken();
        // A failure that carries no message is shown with the generic text.
        new HomeActivityPresenter(home).onError(new EOFException(), "logout_api_key");
        // The dialog shows the app's generic text when the exception has no message.
        assertEquals(home.getString(R.string.something_went_wrong), dialogText());
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        RecyclerView menu = home.findViewById(R.id.menu_item_recycler_view);
        // Robolectric leaves the drawer's list without a layout pass: give it one, as a screen would.
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 2000);
        // Position 6 must have a bound view holder before it can be read or clicked. The wait
        // covers binding after the forced layout.
        waitFor(() -> menu.findViewHolderForAdapterPosition(6) != null);
        assertEquals("Logout", ((TextView) menu.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.menu_item_text_view)).getText().toString());
        click(menu.findViewHolderForAdapterPosition(6).itemView);
        Intent next = waitForStart(home);
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new SharedPrefClass().isLoggedIn());
        // The old token now gets 401, so logout reached the server and did not only clear local
        // state.
        assertEquals(401, request("GET", "api/user", token, null));
        // The login screen the logout starts opens on the login fragment.
        assertTrue(fragment(Robolectric.buildActivity(AuthenticationActivity.class, next).setup().get()) instanceof LoginFragment);
    }

    @Test
    public void a401ReplyLogsOutToTheLoginScreenWithTheMessage() throws Exception {
        AuthenticationActivity login = launch();
        enterLogin(login, newAccount());
        // Login is completed but home is not built yet, so the server-side logout below happens
        // before HomeActivity sends its first request.
        Intent home = waitForStart(login);
        // The session ends elsewhere: the server no longer knows the stored token.
        assertEquals(200, request("POST", "api/auth/logout", new SharedPrefClass().getToken(), "{}"));
        // Home is built with a token the server no longer knows. Its requests get 401, and it must
        // start the login screen with the message in the MESSAGE extra.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Intent next = waitForStart(activity);
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Unauthorised access: please log in again", next.getStringExtra("MESSAGE"));
        // Creating the login screen from that intent shows the carried message as a toast.
        Robolectric.buildActivity(AuthenticationActivity.class, next).setup();
        assertEquals("Unauthorised access: please log in again", ShadowToast.getTextOfLatestToast());
        assertFalse(new SharedPrefClass().isLoggedIn());
        // Home finishes itself after handing off to login.
        assertTrue(activity.isFinishing());
    }

    /* ---------------- helpers ---------------- */

    private static AuthenticationActivity launch() {
        // server() runs before the activity is built, so whatever it prepares is in place before
        // the app's first request.
        server();
        return Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
    }

    private static Fragment fragment(AuthenticationActivity activity) {
        // Idles the main looper so pending fragment transactions are committed. Without this, the
        // login frame could still be empty when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.login_frame);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps a view as a user would: after the app's 500 ms double-tap guard, whose last tap time is
     * static and so outlives the clock of an earlier test.
     */
    private static void click(View view) {
        // The sleep is always at least 600 ms. If the stored last tap lies ahead of the current
        // clock, the sleep stretches past it. For example, a last tap at 50000 with the clock at
        // 1000 sleeps 49600; a last tap at 10000 with the clock at 10200 sleeps 600.
        SystemClock.sleep(Math.max(600, GlobalConstants.LAST_CLICK_TIME_STAMP + 600 - SystemClock.elapsedRealtime()));
        view.performClick();
        // Idles the looper so the click's posted work runs before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.tv_error_info);
        // Returns an empty string when there is no dialog, when the latest one has no error text
        // view (such as a progress dialog), or when it is dismissed. Waits on it then keep polling
        // instead of throwing.
        return message == null || !dialog.isShowing() ? "" : message.getText().toString();
    }

    private static Intent waitForStart(Activity from) {
        // The wait only peeks, so nothing is consumed. The intent is then taken, so the next call
        // sees the following start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Taps the view and opens the AuthenticationActivity screen it starts. */
    private static AuthenticationActivity follow(AuthenticationActivity from, int viewId) {
        click(from.findViewById(viewId));
        return Robolectric.buildActivity(AuthenticationActivity.class, waitForStart(from)).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = waitForStart(from);
        // Fails with both class names if the app started some other screen.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void enterLogin(AuthenticationActivity activity, String email) {
        ((EditText) activity.findViewById(R.id.email_edit_text)).setText(email);
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText(PASSWORD);
        click(activity.findViewById(R.id.custom_text_view));
    }

    /** Logs in through the login screen and opens the home screen it starts. */
    private static HomeActivity logIn(String email) {
        AuthenticationActivity activity = launch();
        enterLogin(activity, email);
        // Returns the built home screen, so callers can act on it after login.
        return follow(activity, HomeActivity.class);
    }

    private static void fill(Activity activity, String name, String email, String password, String phone) {
        ((EditText) activity.findViewById(R.id.name_edit_text)).setText(name);
        ((EditText) activity.findViewById(R.id.email_edit_text)).setText(email);
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText(password);
        ((EditText) activity.findViewById(R.id.phone_number_edit_text)).setText(phone);
    }

    /** Signs up from the login screen, with the address the Address screen returns, up to the OTP screen. */
    private static AuthenticationActivity signUp(String email) {
        AuthenticationActivity activity = follow(launch(), R.id.custom_bottom_tv);
        fill(activity, "Ann Lee", email, PASSWORD, "5550001111");
        click(activity.findViewById(R.id.address_edit_text));
        ShadowActivity.IntentForResult address = shadowOf(activity).getNextStartedActivityForResult();
        // Robolectric lists a start-for-result among the plain starts too. That plain entry is
        // removed when it is the same intent, so a later waitForStart does not return it.
        if (address.intent.filterEquals(shadowOf(activity).peekNextStartedActivity())) {
            shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(CommonActivity.class.getName(), address.intent.getComponent().getClassName());
        assertEquals("Sign Up", address.intent.getStringExtra("Fragment Data"));
        Intent picked = new Intent().putExtra("lat", 40.7).putExtra("long", -74.0).putExtra("type", "HOME")
                .putExtra("address", "12 Main St").putExtra("complete_address", "Flat 3, 12 Main St")
                .putExtra("subLocality", "Midtown");
        // Returns result code 101 with the extras a picked place carries. This is the same code
        // the Address screen sets when it saves in AddressJobsTest.
        shadowOf(activity).receiveResult(address.intent, 101, picked);
        // The field shows the complete_address extra, not the shorter address one.
        assertEquals("Flat 3, 12 Main St", text(activity, R.id.address_edit_text));
        click(activity.findViewById(R.id.custom_text_view));
        Intent next = waitForStart(activity);
        // On failure, the message prints the intent and its extras, to show what was started
        // instead of the verify screen.
        assertEquals(next.toString() + next.getExtras(), "Verify email", next.getStringExtra("CALL_FRAG"));
        return Robolectric.buildActivity(AuthenticationActivity.class, next).setup().get();
    }

    private static void enterOtp(AuthenticationActivity otp, String code) {
        ((EditText) otp.findViewById(R.id.enter_otp_pinview)).setText(code);
        click(otp.findViewById(R.id.custom_text_view));
    }

    private static synchronized String uniqueEmail() {
        return "auth" + (++sCount) + "-" + System.nanoTime() + "@example.com";
    }

    /** A verified account made on the stand-in (as sign-up and OTP would), for the jobs that need one. */
    private static String newAccount() throws Exception {
        String email = uniqueEmail();
        server();
        // Registers and then verifies with the OTP the server issued, both over HTTP, so the
        // account is ready without the sign-up screens. The JSON is built by concatenation, so the
        // email must hold no quotes; uniqueEmail() never adds any.
        request("POST", "api/user/register", null, "{\"auth\":{\"email\":\"" + email + "\",\"password\":\"" + PASSWORD
                + "\"},\"name\":{\"userName\":\"Ann Lee\"},\"phone\":\"5550001111\"}");
        request("POST", "api/user/verify", null, "{\"email\":\"" + email + "\",\"otp\":\"" + server().lastOtp(email) + "\"}");
        return email;
    }

    private static int request(String method, String path, String token, String body) throws Exception {
        // A new connection is opened for each call, and nothing is shared between calls.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the request and returns the status for error replies too, which is
        // why tests can assert 401 instead of catching an exception.
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }
}
