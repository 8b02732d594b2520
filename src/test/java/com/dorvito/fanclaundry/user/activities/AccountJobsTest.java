/*
 * Drives the account screens end to end under Robolectric. Every test except the last first makes
 * a fresh account through the sign-up, address, OTP and login screens, then reaches a screen from
 * the home drawer or the profile and checks what it shows, sends or refuses. The helpers build on
 * each other: next() turns the latest started intent into a live activity, openFromDrawer feeds
 * openProfile, and openProfile feeds openEditProfile, openChangeEmail and openChangePassword.
 * expectMessage reads and closes message dialogs. Some tests call a fragment or presenter directly
 * with a hand-built reply to reach failure paths that the server does not produce.
 */
package com.dorvito.fanclaundry.user.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.AppTestSupport;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.modules.myprofile.model.MyProfileResponse;
import com.dorvito.fanclaundry.modules.myprofile.presenter.MyProfilePresenter;
import com.dorvito.fanclaundry.modules.myprofile.view.MyProfileViewInterface;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.modules.settings.presenter.SettingPresenter;
import com.dorvito.fanclaundry.modules.settings.view.SettingsFragment;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import retrofit2.Response;

/** Home and account jobs (J10-J18), each run from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {
    /**
     * Shared by every test in the JVM and never reset, so each newEmail call gets a new number
     * even when two calls see the same nanoTime.
     */
    private static int sAccounts;
    /**
     * Every account is made with this password; j15 and changePasswordRules use it as the correct
     * old password.
     */
    private static final String PASSWORD = "secret123";

    /** Clicks as a user would: after the app's double-click guard has passed. */
    private static void click(View v) {
        // The sleep moves the clock past the app's double-click guard, so back-to-back clicks are
        // not dropped, such as the repeated submits in the rules tests.
        SystemClock.sleep(1000);
        v.performClick();
        // Idling the main looper runs the work the click posted, such as fragment transactions,
        // dialogs and activity starts, before the caller inspects the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Builds the activity that `from` started last (older starts are dropped). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) {
        // The first queued start is the one this helper builds; assertNotNull fails with a
        // readable message instead of a NullPointerException further down.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // Draining the rest keeps stale starts away from a later next() or peekNextStartedActivity
        // on the same activity. Several waits treat any queued start as the signal that the next
        // screen has opened.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // drop
        }
        try {
            // The class comes from the intent's component, so one helper yields an
            // AuthenticationActivity, HomeActivity or CommonActivity. The unchecked cast relies on
            // the caller's declared type, so a mismatch shows up as a ClassCastException where the
            // result is assigned.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() drives the activity through create, start, resume and visible, so its views
            // and fragments exist when it is returned.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The newest message dialog on screen, or null. */
    private static Dialog messageDialog() {
        // Walks from newest to oldest and checks isShowing, because the shown list can still hold
        // dismissed dialogs. Requiring the error-info view skips progress dialogs and the picture
        // chooser.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.tv_error_info) != null) {
                return shown.get(i);
            }
        }
        // A null result makes the condition in expectMessage false, so that wait keeps going.
        return null;
    }

    /**
     * Makes an account as a user would (sign-up screen, address picked, OTP from the mail the
     * stand-in logs), then logs in through the login screen; returns the home screen.
     */
    private static HomeActivity signUpAndLogIn(String email) {
        server();
        AuthenticationActivity login = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // The bottom text of the login screen opens sign-up, which is another
        // AuthenticationActivity built by next().
        click(login.findViewById(R.id.custom_bottom_tv));
        AuthenticationActivity signUp = next(login);
        type(signUp, R.id.name_edit_text, "Jane Roe");
        type(signUp, R.id.email_edit_text, email);
        type(signUp, R.id.password_edit_text, PASSWORD);
        type(signUp, R.id.phone_number_edit_text, "2125550100");
        // Tapping the address field starts the Address screen. That screen is never built; its
        // intent only serves as the key for receiveResult below.
        click(signUp.findViewById(R.id.address_edit_text));
        Intent addressScreen = shadowOf(signUp).getNextStartedActivity();
        // What the Address screen (mode "Sign Up") hands back.
        Intent picked = new Intent().putExtra("lat", 40.7506).putExtra("long", -73.9967).putExtra("type", "Home")
                .putExtra("address", "245 W 29th St").putExtra("complete_address", "245 W 29th St, New York, NY 10001, USA")
                .putExtra("subLocality", "Chelsea");
        // receiveResult hands `picked` to the sign-up screen with 101 as the result code, as if
        // the Address screen had finished with that data.
        shadowOf(signUp).receiveResult(addressScreen, 101, picked);
        click(signUp.findViewById(R.id.custom_text_view));
        // Nothing is started until the sign-up reply has been handled, so the test waits for the
        // OTP screen's start instead of checking right after the click.
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        AuthenticationActivity otp = next(signUp);
        // The pin is whatever server().lastOtp returns for this address, so the test needs no mail
        // access.
        type(otp, R.id.enter_otp_pinview, server().lastOtp(email));
        click(otp.findViewById(R.id.custom_text_view));
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        // Logging in on a fresh login screen checks that verification left the account usable with
        // the sign-up password.
        return logIn(email, PASSWORD);
    }

    private static HomeActivity logIn(String email, String password) {
        AuthenticationActivity login = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        type(login, R.id.email_edit_text, email);
        type(login, R.id.password_edit_text, password);
        click(login.findViewById(R.id.custom_text_view));
        // A refused login shows a message dialog and starts nothing, so a wrong password leaves
        // this wait unmet; j15 uses expectMessage for that case instead.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = next(login);
        // Home is returned only after the drawer header shows the sign-up name, which means the
        // profile has loaded. logIn therefore suits only accounts that still have that name.
        waitFor(() -> "Jane Roe".contentEquals(((TextView) home.findViewById(R.id.user_navigation_header_name)).getText()));
        return home;
    }

    private static String newEmail() {
        // The counter is incremented before it is joined into the string, so the first call gives
        // "account1-" followed by the current nanoTime.
        return "account" + (++sAccounts) + "-" + System.nanoTime() + "@example.com";
    }

    /** The fragment shown in a CommonActivity. */
    private static View screen(Activity a) {
        // Fails with a NullPointerException if the content frame has no fragment or the fragment
        // has no view yet; callers reach it only after setup().
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    private static String text(View root, int id) {
        // The cast means the id must name a TextView; EditText ids also work, as for the
        // previous-email field.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(View root, int rowId, int id) {
        // The row is found first, so one inner value id can be read from different rows. Both the
        // profile rows and the contact rows reuse their value ids.
        return text(root.findViewById(rowId), id);
    }

    /** Opens a drawer item (by position) and returns the screen it started. */
    private static Activity openFromDrawer(HomeActivity home, int position) {
        RecyclerView menu = home.findViewById(R.id.menu_item_recycler_view);
        menu.measure(0, 0);
        // A measure and layout pass at a fixed size gives the RecyclerView its item views. Without
        // it, findViewHolderForAdapterPosition returns null and the click throws.
        menu.layout(0, 0, 800, 2000);
        // Positions count from 0; j10 shows that 1 opens My Orders, 2 My Profile, 3 Payment, 4
        // Settings and 5 Contact Us.
        click(menu.findViewHolderForAdapterPosition(position).itemView);
        return next(home);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Waits until the newest message dialog says `expected`, then closes it with its OK button. */
    private static void expectMessage(String expected) {
        // Both the presence and the text are checked inside the wait, because a message dialog can
        // be on screen before it holds the expected text.
        waitFor(() -> messageDialog() != null
                && expected.equals(text(messageDialog().getWindow().getDecorView(), R.id.tv_error_info)));
        // Clicking the dialog's own button closes it, so the next expectMessage, as in the rules
        // loops, finds only the following message.
        click(messageDialog().findViewById(R.id.custom_text_view));
    }

    /** My Profile through the drawer, once its data has loaded. */
    private static Activity openProfile(HomeActivity home, String name) {
        // Position 2 is My Profile.
        Activity profile = openFromDrawer(home, 2);
        // Waiting on the name also checks saved edits, because j12 reopens the profile with the
        // new name and waits for it.
        waitFor(() -> name.equals(text(screen(profile), R.id.profile_name)));
        return profile;
    }

    private static Activity openEditProfile(HomeActivity home) {
        Activity profile = openProfile(home, "Jane Roe");
        // Edit profile is an options-menu item; clickMenuItem returns false if the menu lacks it,
        // which fails the assertion.
        assertTrue(shadowOf(profile).clickMenuItem(R.id.edit_profile));
        return next(profile);
    }

    /** My Profile's address row: the one after the phone row. */
    private static String addressShown(View profile) {
        // The address row has no id the test uses, so it is found as the child right after the
        // phone row in their shared parent. Reordering those rows changes what this returns.
        View phone = profile.findViewById(R.id.profile_phone_layout);
        ViewGroup rows = (ViewGroup) phone.getParent();
        return text(rows.getChildAt(rows.indexOfChild(phone) + 1), R.id.profile_tv_value);
    }

    @Test
    public void j10HomeDrawerAndHeader() {
        HomeActivity home = signUpAndLogIn(newEmail());
        // The navigation view carries exactly one header.
        assertEquals(1, ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderCount());
        RecyclerView menu = home.findViewById(R.id.menu_item_recycler_view);
        // The adapter has 7 items, but only positions 1 to 5 are opened. tags[0] is null and
        // skipped because the loop starts at 1.
        assertEquals(7, menu.getAdapter().getItemCount());
        String[] tags = {null, "My Orders", "My Profile", "Payment", "Settings", "Contact Us"};
        for (int i = 1; i < tags.length; i++) {
            // Each openFromDrawer call drains home's queue through next(), so the next item's
            // start is read on its own.
            assertEquals(tags[i], openFromDrawer(home, i).getIntent().getStringExtra("FragmentTag"));
        }
        // The header picture also leads to My Profile; only the intent's tag is checked and no
        // screen is built.
        click(home.findViewById(R.id.user_navigation_header_image));
        assertEquals("My Profile", shadowOf(home).getNextStartedActivity().getStringExtra("FragmentTag"));
    }

    @Test
    public void j11MyProfileShowsTheAccount() {
        String email = newEmail();
        View profile = screen(openProfile(signUpAndLogIn(email), "Jane Roe"));
        // The email, phone and address shown must match what sign-up typed and the
        // complete_address the Address screen handed back.
        assertEquals(email, text(profile, R.id.profile_email_layout, R.id.profile_tv_value));
        assertEquals("2125550100", text(profile, R.id.profile_phone_layout, R.id.profile_tv_value));
        assertEquals("245 W 29th St, New York, NY 10001, USA", addressShown(profile));
    }

    @Test
    public void j12EditProfileSavesNamePhoneAndAddress() {
        HomeActivity home = signUpAndLogIn(newEmail());
        Activity edit = openEditProfile(home);
        View form = screen(edit);
        ((EditText) form.findViewById(R.id.profile_edit_text)).setText("Jane Smith");
        ((EditText) form.findViewById(R.id.phone_edit_text)).setText("2125550199");
        // Clicking view 1414 starts the Address screen, as the FragmentTag assertion below
        // confirms.
        click(form.findViewById(1414));
        Intent addressScreen = shadowOf(edit).getNextStartedActivity();
        assertEquals("Address", addressScreen.getStringExtra("FragmentTag"));
        // The address handed back here is the one the reopened profile must show after saving.
        shadowOf(edit).receiveResult(addressScreen, Activity.RESULT_OK, new Intent().putExtra("lat", 40.7484)
                .putExtra("long", -73.9857).putExtra("type", "Work").putExtra("address", "350 5th Ave")
                .putExtra("complete_address", "350 5th Ave, New York, NY 10118, USA").putExtra("subLocality", "Midtown"));
        click(form.findViewById(R.id.custom_text_view));
        expectMessage("Profile updated successfully");
        // A successful save closes the edit screen.
        assertTrue(edit.isFinishing());
        // Reopening through the drawer reloads the profile, and openProfile waits for the new name
        // before the phone and address are read.
        View profile = screen(openProfile(home, "Jane Smith"));
        assertEquals("2125550199", text(profile, R.id.profile_phone_layout, R.id.profile_tv_value));
        assertEquals("350 5th Ave, New York, NY 10118, USA", addressShown(profile));
    }

    /** The edit-profile checks: name, then phone; each refused before anything is sent. */
    @Test
    public void editProfileRules() {
        Activity edit = openEditProfile(signUpAndLogIn(newEmail()));
        View form = screen(edit);
        EditText name = form.findViewById(R.id.profile_edit_text);
        name.setText("");
        // The empty name is submitted first. Each refusal comes back as a message dialog that
        // expectMessage closes.
        click(form.findViewById(R.id.custom_text_view));
        expectMessage(string(R.string.enter_name));
        name.setText("Jane Roe");
        EditText phone = form.findViewById(R.id.phone_edit_text);
        // The name is valid again, so the phone rule is the one reached: a 5-digit number and a
        // value with letters are both refused.
        for (String bad : new String[]{"12345", "phone-no-1"}) {
            phone.setText(bad);
            click(form.findViewById(R.id.custom_text_view));
            expectMessage(string(R.string.enter_valid_phone));
        }
        // The edit screen stays open, which shows that no save succeeded.
        assertFalse(edit.isFinishing());
    }

    /** Opens the picture chooser of Edit profile and picks camera or gallery; returns what that started. */
    private static Intent choosePicture(Activity edit, int button) {
        click(screen(edit).findViewById(R.id.image_edit_profile));
        // The chooser is an AlertDialog: the positive button leads to the gallery pick and the
        // negative one to the camera, as j13's ACTION_PICK and image-capture checks show.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
        return shadowOf(edit).getNextStartedActivity();
    }

    /** Waits for the upload, saves the profile and returns the picture URL the profile then shows. */
    private static String saveAndReadPicture(HomeActivity home, Activity edit) {
        // Waits until no progress dialog is showing, so the upload has finished before Save is
        // clicked.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        click(screen(edit).findViewById(R.id.custom_text_view));
        expectMessage("Profile updated successfully");
        openProfile(home, "Jane Roe");
        // The URL is read from the USER_DETAILS entry that the profile load stores, not from an
        // image view.
        String url = new Gson().fromJson(new SharedPrefClass().getString("USER_DETAILS"), MyProfileResponse.class)
                .getData().getPicture();
        // The URL must lie under the server's media path; it is also the failure message, so a
        // wrong value is shown.
        assertTrue(url, url.startsWith(server().baseUrl() + "/media/"));
        return url;
    }

    @Test
    public void j13ProfilePictureFromGalleryWithCropAndFromCamera() throws Exception {
        HomeActivity home = signUpAndLogIn(newEmail());
        // The permissions are granted first, so choosing gallery or camera starts the pick or
        // capture directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // One solid 200x100 image serves both paths: it is saved as a PNG for the gallery and as a
        // JPEG for the camera.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Activity edit = openEditProfile(home);
        Intent gallery = choosePicture(edit, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(edit.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file URI to the cached PNG comes back as the gallery's pick; the edit screen reacts by
        // starting the cropper.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropScreen = shadowOf(edit).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropScreen).setup().get();
        // The cropper is a library activity with no ids the test knows, so its button is reached
        // by position: the second child of the root layout, then that group's second child.
        ViewGroup cropRoot = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        click(((ViewGroup) cropRoot.getChildAt(1)).getChildAt(1));
        // The cropper's own result code and intent are forwarded to the edit screen, as if the
        // cropper had returned.
        shadowOf(edit).receiveResult(cropScreen, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        String fromGallery = saveAndReadPicture(home, edit);

        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera";
        cameraApp.activityInfo.name = "Camera";
        // Registering a handler for ACTION_IMAGE_CAPTURE makes the test package manager resolve
        // the capture intent.
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        Activity again = openEditProfile(home);
        Intent capture = choosePicture(again, DialogInterface.BUTTON_NEGATIVE);
        // What the camera app does: writes the photo to the file the provider's URI names.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture intent must carry an output URI from the app's own provider authority.
        assertEquals("com.dorvito.fanclaundry.user.provider", output.getAuthority());
        // The photo is written under the external Pictures directory, using the URI's last path
        // segment as its file name, where the edit screen will read it.
        File photo = new File(again.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The capture returns no data intent, so the edit screen has to use the file it named in
        // EXTRA_OUTPUT.
        shadowOf(again).receiveResult(capture, Activity.RESULT_OK, null);
        // The second upload must produce a different URL from the gallery one.
        assertNotEquals(fromGallery, saveAndReadPicture(home, again));
    }

    private static Activity openChangeEmail(HomeActivity home) {
        Activity edit = openEditProfile(home);
        // The email row of Edit profile opens the change-email screen.
        click(screen(edit).findViewById(R.id.emails_view));
        return next(edit);
    }

    @Test
    public void j14ChangeEmailWithOtpAndResend() {
        String email = newEmail();
        String changed = newEmail();
        Activity change = openChangeEmail(signUpAndLogIn(email));
        // The previous-email field is filled in with the current address.
        assertEquals(email, text(screen(change), R.id.previous_email_edit_text));
        ((EditText) screen(change).findViewById(R.id.new_email_edit_text)).setText(changed);
        click(screen(change).findViewById(R.id.custom_text_view));
        // The change screen finishes once the server accepts the new address, and next() builds
        // the verification screen it started.
        waitFor(change::isFinishing);
        Activity verify = next(change);
        // The first code is kept so that the resend shows up as a change in lastOtp, and so that
        // it can be tried again afterwards.
        String first = server().lastOtp(changed);
        click(screen(verify).findViewById(R.id.tv_resend_verification_code));
        waitFor(() -> !first.equals(server().lastOtp(changed)));
        EditText pin = screen(verify).findViewById(R.id.enter_otp_pinview);
        // After a resend the first code is refused, and the refusal comes as a toast rather than a
        // dialog.
        pin.setText(first);
        click(screen(verify).findViewById(R.id.custom_text_view));
        waitFor(() -> "Invalid OTP".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        pin.setText(server().lastOtp(changed));
        click(screen(verify).findViewById(R.id.custom_text_view));
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        // The current code returns the user to HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        // Logging in with the new address and the unchanged password proves the change was saved.
        logIn(changed, PASSWORD);
    }

    /** The change-email checks, in order, and the server's refusal of an email in use. */
    @Test
    public void changeEmailRules() {
        String taken = newEmail();
        // A second account owns `taken`, so the server's in-use refusal can be reached; the home
        // screen returned here is not used.
        signUpAndLogIn(taken);
        String email = newEmail();
        Activity change = openChangeEmail(signUpAndLogIn(email));
        EditText newEmail = screen(change).findViewById(R.id.new_email_edit_text);
        // The rows follow the app's check order: empty, malformed, same as the current address,
        // then refused by the server. Each value goes into the same field and its dialog is closed
        // before the next one.
        String[][] cases = {{"", string(R.string.Please_enter_your_new_email)},
                {"not-an-email", string(R.string.enter_valid_new_email)},
                {email, string(R.string.new_email_should_be_different_to_the_previous_email)},
                {taken, "This email is already in use"}};
        for (String[] c : cases) {
            newEmail.setText(c[0]);
            click(screen(change).findViewById(R.id.custom_text_view));
            expectMessage(c[1]);
        }
        // The screen never finishes, so none of these values was accepted.
        assertFalse(change.isFinishing());
    }

    private static Activity openChangePassword(HomeActivity home) {
        Activity profile = openProfile(home, "Jane Roe");
        // On My Profile this button opens Change password.
        click(screen(profile).findViewById(R.id.custom_text_view));
        return next(profile);
    }

    /**
     * All three fields are overwritten on every call, so a value from one case in the rules test
     * never carries into the next.
     */
    private static void changePassword(Activity screen, String old, String password, String confirm) {
        View form = screen(screen);
        ((EditText) form.findViewById(R.id.current_password_edit_text)).setText(old);
        ((EditText) form.findViewById(R.id.new_password_edit_text)).setText(password);
        ((EditText) form.findViewById(R.id.confirm_password_edit_text)).setText(confirm);
        click(form.findViewById(R.id.custom_text_view));
    }

    @Test
    public void j15ChangePasswordLogsOut() {
        String email = newEmail();
        Activity change = openChangePassword(signUpAndLogIn(email));
        changePassword(change, PASSWORD, "newsecret1", "newsecret1");
        // A successful change logs out: it starts the login screen with CALL_FRAG set to Login and
        // clears the stored user details.
        waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
        Intent login = shadowOf(change).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Login", login.getStringExtra("CALL_FRAG"));
        assertEquals("", new SharedPrefClass().getString("USER_DETAILS"));
        AuthenticationActivity screen = Robolectric.buildActivity(AuthenticationActivity.class, login).setup().get();
        type(screen, R.id.email_edit_text, email);
        type(screen, R.id.password_edit_text, PASSWORD);
        click(screen.findViewById(R.id.custom_text_view));
        // The old password is refused after the change, and the new one then logs in.
        expectMessage("Invalid email or password");
        logIn(email, "newsecret1");
    }

    /** The change-password checks, in order, then the server's check of the old password. */
    @Test
    public void changePasswordRules() {
        Activity change = openChangePassword(signUpAndLogIn(newEmail()));
        // Each row breaks only the rule it targets, with the earlier fields valid. Row 4 has
        // matching 5-character passwords, so only the length rule fails. Row 7 differs only in
        // letter case and is still refused as a mismatch. The last row passes every local check,
        // so only the server's old-password check refuses it.
        String[][] cases = {{"", "a", "a", string(R.string.enter_your_old_password)},
                {PASSWORD, "", "a", string(R.string.enter_your_new_password)},
                {PASSWORD, "newsecret1", "", string(R.string.please_enter_your_confirm_password)},
                {PASSWORD, "short", "short", string(R.string.password_character)},
                {PASSWORD, PASSWORD, PASSWORD, string(R.string.current_password_must_be_different)},
                {PASSWORD, "newsecret1", "newsecret2", string(R.string.new_password_confirm_password_mismatch)},
                {PASSWORD, "newsecret1", "NewSecret1", string(R.string.new_password_confirm_password_mismatch)},
                {"wrongpass1", "newsecret1", "newsecret1", "Your old password is incorrect"}};
        for (String[] c : cases) {
            changePassword(change, c[0], c[1], c[2]);
            expectMessage(c[3]);
        }
        assertFalse(change.isFinishing());
    }

    private static long progressDialogs() {
        // Counts every progress dialog in the shown list, dismissed ones included; callers compare
        // the count before and after an action.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }

    private static Activity openSettings(HomeActivity home) {
        long before = progressDialogs();
        Activity settings = openFromDrawer(home, 4);
        // The latest dialog is the load's progress dialog, and the wait ends when it closes.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // One progress dialog: the load's; showing the server state sends no update.
        assertEquals(before + 1, progressDialogs());
        return settings;
    }

    private static SwitchCompat notificationSwitch(Activity settings) {
        return screen(settings).findViewById(R.id.notification_switch_bt);
    }

    @Test
    public void j16NotificationSwitchShowsAndChangesTheServerState() {
        HomeActivity home = signUpAndLogIn(newEmail());
        SwitchCompat toggle = notificationSwitch(openSettings(home));
        // A new account starts with notifications on, as loaded from the server.
        assertTrue(toggle.isChecked());
        click(toggle);
        // The toggle sends an update behind a progress dialog; its closing marks the reply.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(toggle.isChecked());
        // Reopening Settings reloads the state and shows it off, which proves the server saved it.
        assertFalse(notificationSwitch(openSettings(home)).isChecked());
    }

    /**
     * A failed update turns the switch back and sends no other: refused offline (the switch then
     * still works), and a request that failed on its way (as the presenter reports it).
     */
    @Test
    public void failedNotificationUpdate() {
        Activity settings = openSettings(signUpAndLogIn(newEmail()));
        SwitchCompat toggle = notificationSwitch(settings);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the app's connectivity check refuses the toggle: the switch
        // flips back at once and the internet message appears.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(toggle);
        assertTrue(toggle.isChecked());
        expectMessage(string(R.string.internet_check));
        // The original network info is restored so the next toggle is sent.
        shadowOf(cm).setActiveNetworkInfo(network);
        long sent = progressDialogs();
        click(toggle);
        // Exactly one new progress dialog shows that this toggle sent a single update.
        assertEquals(sent + 1, progressDialogs());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(toggle.isChecked());
        ((SettingsFragment) ((FragmentActivity) settings).getSupportFragmentManager().findFragmentById(R.id.content_frame))
                .onFailed("update_notification_key", "Server unreachable");
        assertTrue(toggle.isChecked());
        assertEquals(sent + 1, progressDialogs());
        expectMessage("Server unreachable");
        // A request that broke off without a message.
        new SettingPresenter((SettingsFragment) ((FragmentActivity) settings).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame)).onError(new EOFException(), "update_notification_key");
        expectMessage(string(R.string.something_went_wrong));
    }

    private static void expectText(Activity legal, String start) {
        // Only the start of the loaded text is matched, and the wait covers its load.
        waitFor(() -> text(screen(legal), R.id.agreement_text_view).startsWith(start));
    }

    @Test
    public void j17LegalTexts() {
        // Position 4 is Settings; the legal screens start from its rows.
        Activity settings = openFromDrawer(signUpAndLogIn(newEmail()), 4);
        click(screen(settings).findViewById(R.id.privacy_policy_layout));
        // Each legal screen is built from the intent that the Settings row click started.
        expectText(next(settings), "Privacy Policy\n");
        click(screen(settings).findViewById(R.id.term_conditions_layout));
        expectText(next(settings), "Terms and Conditions\n");
        // As the order summary opens it.
        Intent cancellation = new Intent(settings, CommonActivity.class).putExtra("Title", "Cancellation policy")
                .putExtra("FragmentTag", "Cancellation policy");
        // The cancellation policy is built straight from an intent with that title and tag.
        expectText(Robolectric.buildActivity(CommonActivity.class, cancellation).setup().get(), "Cancellation Policy\n");
    }

    @Test
    public void j18ContactUs() {
        Activity contact = openFromDrawer(signUpAndLogIn(newEmail()), 5);
        View rows = screen(contact);
        // The phone row's value view has id 1212; waiting on it covers the contact load before the
        // other rows are read.
        waitFor(() -> text(rows, R.id.contact_phone_number_layout, 1212).equals("+12125550147"));
        assertEquals("support@fanclaundry.example", text(rows, R.id.contact_mail_layout, 1313));
        assertEquals("https://www.fanclaundry.example", text(rows, R.id.contact_website_layout, 1515));
        assertTrue(text(rows, R.id.contact_address_layout, 1414).contains("245 W 29th St"));
        int[] ids = {R.id.contact_phone_number_layout, R.id.contact_mail_layout, R.id.contact_website_layout,
                R.id.contact_address_layout};
        String[] opened = {"tel:+12125550147", "mailto:support@fanclaundry.example", "https://www.fanclaundry.example",
                "geo:0,0?q=245"};
        // Each row click starts an intent whose data must begin with the matching tel, mailto, web
        // or geo form of its value.
        for (int i = 0; i < ids.length; i++) {
            click(rows.findViewById(ids[i]));
            String data = shadowOf(contact).getNextStartedActivity().getDataString();
            assertTrue(data, data.startsWith(opened[i]));
        }
        // An entry without a value marks its own row only.
        new SettingPresenter((CommonViewInterface) ((FragmentActivity) contact).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame)).onResponse(Response.success(new Gson().fromJson("{\"status\":true,"
                + "\"data\":[{\"contact\":[{\"title\":\"PhoneNo\",\"value\":\"+12125550199\"},{\"title\":\"website\",\"value\":\"\"}]}]}",
                JsonObject.class)), "legal");
        assertEquals("+12125550199", text(rows, R.id.contact_phone_number_layout, 1212));
        assertEquals("n\\a", text(rows, R.id.contact_website_layout, 1515));
    }

    /** A profile reply with status false reaches the screen as a failure. */
    @Test
    public void profileReplyWithStatusFalseIsAFailure() {
        // A one-element array lets the anonymous callback record which method ran and with what
        // message.
        String[] failed = new String[1];
        // A hand-written view callback stands in for the screen, so no activity or network is
        // involved.
        new MyProfilePresenter(new MyProfileViewInterface() {
            @Override
            public void loginSuccess(String key, MyProfileResponse response) {
                failed[0] = "success";
            }

            @Override
            public void loginFailed(String key, String message, String statusCode) {
                failed[0] = message;
            }
        }).onResponse(Response.success(new Gson().fromJson("{\"status\":false,\"message\":\"No user\"}", JsonObject.class)),
                "user_profile_key");
        // Passes only if loginFailed ran with a non-null message; a null message or the success
        // marker fails it.
        assertNotNull(failed[0]);
        assertNotEquals("success", failed[0]);
    }
}
