/*
 * Exercises the Address screen, the home screen's address bottom sheet and the pickup schedule
 * under Robolectric's paused looper, with HostGeocoder as the geocoder shadow answering from a
 * fixed list of places. Before each test the list is reset to two places, and deviceAt() places
 * the device's last location fix at one of them, so current-location and search results are known
 * in advance. Screens are opened as CommonActivity with Title and FragmentTag extras. Results of
 * started screens are handed back with receiveResult, taking the result code and intent the
 * finished screen set. The checked outputs are dialog messages, field texts, result extras and
 * stored preferences.
 */
package com.dorvito.fanclaundry.user.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.user.activities.CommonActivity;
import com.dorvito.fanclaundry.user.activities.HomeActivity;
import com.dorvito.fanclaundry.user.modules.fragment_bottom_sheet.view.BottomSheetFragment;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** J23-J25: the Address screen, the home location sheet, the pickup schedule. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = HostGeocoder.class)
public class AddressJobsTest extends LoggedInTestSupport {
    /**
     * Full formatted address lines for the two places. Tests compare the complete-address field
     * against them exactly.
     */
    private static final String PENN = "Penn Station, 8th Ave, New York, NY 10001, USA";
    private static final String BROOKLYN = "Brooklyn Bridge Park, Brooklyn, NY 11201, USA";

    @Before
    public void hostKnowsTwoPlaces() {
        // PLACES is static, so it is cleared first to keep places from an earlier test out of the
        // results.
        HostGeocoder.PLACES.clear();
        HostGeocoder.PLACES.add(HostGeocoder.place(PENN, "Penn Station", "10001", "New York", "Chelsea", 40.7506, -73.9935));
        HostGeocoder.PLACES.add(HostGeocoder.place(BROOKLYN, "Brooklyn Bridge Park", "11201", "Brooklyn", "DUMBO", 40.7003, -73.9967));
    }

    /** The device's location service on, permission given, and its last fix at a place. */
    private static void deviceAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permission and enables both providers, so the app can read the fix whichever
        // provider it asks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** A CommonActivity screen opened as the app's screens open it. */
    private static CommonActivity open(String tag, String data) {
        // Title and FragmentTag carry the same tag, and the data goes in Fragment Data as the
        // app's own intents pass it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("Title", tag).putExtra("FragmentTag", tag).putExtra("Fragment Data", data);
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    private static String dialogText() {
        // Unlike the helper in AuthenticationActivityTest, this throws when there is no dialog.
        // Every use follows a tap that is expected to show one.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_error_info)).getText().toString();
    }

    /** Types into the Address screen's search and taps the first place suggested (as its drop-down does). */
    static void searchAndPick(CommonActivity screen, String typed) {
        AutoCompleteTextView search = screen.findViewById(R.id.enter_address_edit_text);
        search.setText(typed);
        // Waits for the search adapter to offer a first item containing the typed text. Callers
        // pass lower case, so the item is lowered before the check.
        waitFor(() -> search.getAdapter().getCount() > 0
                && search.getAdapter().getItem(0).toString().toLowerCase().contains(typed));
        // The click listener needs an AdapterView, so a plain ListView over the same adapter is
        // passed as the drop-down. The text is set to the item first, as choosing it would do.
        ListView dropDown = new ListView(screen);
        dropDown.setAdapter(search.getAdapter());
        search.setText(search.getAdapter().getItem(0).toString());
        search.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
    }

    @Test
    public void addressScreenSuggestsLocatesAndChecksTheArea() throws Exception {
        loginToHome("j23@example.com");
        deviceAt(40.7003, -73.9967);
        CommonActivity screen = open("Address", "PICKUP");
        // Saving before any place is chosen must be refused first.
        click(screen.findViewById(R.id.save_proceed_view).findViewById(R.id.custom_text_view));
        assertEquals("Please select a location", dialogText());
        // Current location turns the device fix into the Brooklyn place through the geocoder
        // shadow.
        click(screen.findViewById(R.id.current_location_view));
        assertEquals(BROOKLYN, ((EditText) screen.findViewById(R.id.complete_address_edit_text)).getText().toString());
        click(screen.findViewById(R.id.save_proceed_view).findViewById(R.id.custom_text_view));
        // The Brooklyn place is outside the served area, so saving it brings up the area message
        // after the server replies.
        waitFor(() -> "Sorry, our service is not available in this area".equals(dialogText()));
        searchAndPick(screen, "penn");
        assertEquals(PENN, ((EditText) screen.findViewById(R.id.complete_address_edit_text)).getText().toString());
        click(screen.findViewById(R.id.save_proceed_view).findViewById(R.id.custom_text_view));
        // Once a served place is saved, the screen finishes with result code 101. It returns the
        // charges, postal code and coordinates of the Penn place.
        waitFor(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(101, shadowOf(screen).getResultCode());
        assertEquals("5.0", result.getStringExtra("delivery_charges"));
        assertEquals("10001", result.getStringExtra("postalAddress"));
        assertEquals(40.7506, result.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(-73.9935, result.getDoubleExtra("long", 0), 1e-9);
    }

    @Test
    public void homeLocationSheetChoosesSavedRecentOrNewAddress() throws Exception {
        // The account starts with one saved address, which the sheet must list first.
        HomeActivity home = loginToHome("j24@example.com", "{\"type\":\"HOME\",\"formattedAddress\":\"" + PENN + "\"}").get();
        TextView line = home.findViewById(R.id.enter_address_text_view);
        click(line);
        BottomSheetFragment sheet = sheet(home);
        RecyclerView saved = sheet.getView().findViewById(R.id.save_address_recycle_view);
        waitFor(() -> saved.getAdapter() != null);
        assertEquals(PENN, ((TextView) row(saved, 0, R.id.save_address_details_text_view)).getText().toString());
        click(saved.findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> PENN.equals(line.getText().toString()));
        click(line);
        sheet = sheet(home);
        RecyclerView recent = sheet.getView().findViewById(R.id.recent_address_recycle_view);
        // Choosing a saved address also stores it as a recent one, shown in the sheet's recent
        // list.
        assertEquals(PENN, ((TextView) row(recent, 0, R.id.recent_list_text_view)).getText().toString());
        // Add address: the Address screen in "Home" mode returns the place at once, no area check.
        deviceAt(40.7003, -73.9967);
        click(sheet.getView().findViewById(R.id.add_address_layout).findViewById(R.id.custom_text_view));
        // Peeked rather than taken, so next() can still build the Address screen from it. The
        // intent is kept to match the result handed back.
        Intent asked = shadowOf(home).peekNextStartedActivity();
        CommonActivity address = next(home);
        click(address.findViewById(R.id.current_location_view));
        click(address.findViewById(R.id.save_proceed_view).findViewById(R.id.custom_text_view));
        assertEquals(101, shadowOf(address).getResultCode());
        // The Address screen's result is passed back to home by hand, using the intent home
        // started with.
        shadowOf(home).receiveResult(asked, 101, shadowOf(address).getResultIntent());
        click(sheet.getView().findViewById(R.id.cancel_bottom_sheet));
        waitFor(() -> BROOKLYN.equals(line.getText().toString()));
        // Recent places stored before (an earlier session's) stay when another is chosen.
        new SharedPrefClass().putString(home, "Recent Address List", "[\"Old place\"]");
        click(line);
        RecyclerView again = sheet(home).getView().findViewById(R.id.save_address_recycle_view);
        waitFor(() -> again.getAdapter() != null);
        click(again.findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> PENN.equals(line.getText().toString()));
        // The earlier stored list is kept, and the new choice is added to it rather than replacing
        // it.
        assertTrue(new SharedPrefClass().getString("Recent Address List").contains("Old place"));
    }

    private static BottomSheetFragment sheet(HomeActivity home) {
        // Only a sheet that has its view counts. The wait covers the fragment transaction still
        // pending after the tap.
        waitFor(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BottomSheetFragment && f.getView() != null));
        return (BottomSheetFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BottomSheetFragment && f.getView() != null).findFirst().get();
    }

    /** The user's tap on a day of the schedule's calendar (the listener the app set on it). */
    private static void pickDate(CommonActivity screen, int year, int month, int day) throws Exception {
        CalendarView calendar = screen.findViewById(R.id.calendar_view);
        // CalendarView keeps its date listener in a private delegate. The loop walks the
        // delegate's class chain and calls the first field of the listener type, as a tapped day
        // would; if there is none, the test fails.
        java.lang.reflect.Field d = CalendarView.class.getDeclaredField("mDelegate");
        d.setAccessible(true);
        Object delegate = d.get(calendar);
        for (Class<?> c = delegate.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == CalendarView.OnDateChangeListener.class) {
                    f.setAccessible(true);
                    ((CalendarView.OnDateChangeListener) f.get(delegate)).onSelectedDayChange(calendar, year, month, day);
                    return;
                }
            }
        }
        throw new AssertionError("no date listener");
    }

    /** Opens the schedule's time picker, sets the time and confirms it. */
    private static void pickTime(CommonActivity screen, int hour, int minute) {
        click(screen.findViewById(R.id.bottom_layout));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Confirms through the dialog's positive button, so the app's time-set listener runs.
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The schedule's Add link (pickup or delivery) -> Address screen -> a place picked and saved -> back. */
    private static void addAddress(CommonActivity schedule, int addLinkId) {
        click(schedule.findViewById(addLinkId));
        Intent asked = shadowOf(schedule).peekNextStartedActivity();
        CommonActivity address = next(schedule);
        searchAndPick(address, "penn");
        click(address.findViewById(R.id.save_proceed_view).findViewById(R.id.custom_text_view));
        waitFor(address::isFinishing);
        // Passes back the Address screen's own result code and data, as the system would once it
        // finished.
        shadowOf(schedule).receiveResult(asked, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
    }

    @Test
    public void pickupScheduleChecksDateTimeAndAddressesThenOpensSummary() throws Exception {
        loginToHome("j25@example.com");
        CommonActivity schedule = open("Pickup schedule", null);
        TextView availability = schedule.findViewById(R.id.availability);
        // The availability line fills in once the schedule has loaded its configuration, and later
        // checks depend on that being loaded.
        waitFor(() -> availability.getText().toString().startsWith("Service time not available between"));
        View next = schedule.findViewById(R.id.custom_text_view);
        click(next);
        assertEquals("Please select a time", dialogText());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        pickDate(schedule, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        pickTime(schedule, 10, 0);
        // Yesterday is in the past, so the date check fails even with a time inside opening hours.
        assertEquals("Service is not available on the selected date", dialogText());
        pickTime(schedule, 7, 30);
        // With yesterday still chosen, a time outside opening hours gets the hours message, so the
        // hours check is made before the date check.
        assertEquals("Service is available between 08:00 and 18:00 only", dialogText());
        pickDate(schedule, 2031, Calendar.DECEMBER, 25);
        pickTime(schedule, 10, 0);
        // This day falls inside the blackout window from the configuration, which has its own
        // message.
        assertEquals("Closed for the holidays", dialogText());
        pickDate(schedule, 2030, Calendar.JUNE, 11);
        pickTime(schedule, 10, 0);
        // A valid day and time show the time in 12-hour form.
        assertEquals("10:00 AM", ((TextView) schedule.findViewById(R.id.select_time)).getText().toString());
        click(next);
        assertEquals("Please add a pickup address", dialogText());
        addAddress(schedule, 2);
        click(next);
        assertEquals("Please add a delivery address", dialogText());
        addAddress(schedule, 3);
        // The day changed back to a past one after the time was picked.
        pickDate(schedule, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        click(next);
        // The date is checked again on submit, not only when the time is picked.
        assertEquals("Service is not available on the selected date", dialogText());
        pickDate(schedule, 2030, Calendar.JUNE, 11);
        pickTime(schedule, 10, 0);
        click(next);
        // A full, valid form stores the chosen day, time and pickup charge, and opens the Summary
        // screen.
        assertEquals("Summary", shadowOf(schedule).getNextStartedActivity().getStringExtra("FragmentTag"));
        SharedPrefClass prefs = new SharedPrefClass();
        assertEquals("2030-06-11", prefs.getString("CREATE_ORDER_DATE"));
        assertEquals("10:00 AM", prefs.getString("CREATE_ORDER_TIME"));
        assertEquals("5.0", prefs.getString("PICK_UP_DELIVERY_CHARGES"));
    }

    /** The blackout comes in UTC: a device west of it shows and checks the window in its own hours. */
    @Test
    public void blackoutWindowIsShownAndCheckedInTheDeviceZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed for the whole JVM, so the finally restores it for later
        // tests. Honolulu is ten hours behind UTC with no daylight saving, so a window that starts
        // at midnight UTC shows as 02:00 PM the day before.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Honolulu"));
        try {
            loginToHome("j25-zone@example.com");
            CommonActivity schedule = open("Pickup schedule", null);
            TextView availability = schedule.findViewById(R.id.availability);
            waitFor(() -> availability.getText().toString().startsWith("Service time not available between"));
            assertEquals("Service time not available between Dec-23-2031 02:00 PM to Dec-26-2031 01:59 PM",
                    availability.getText().toString());
            pickDate(schedule, 2031, Calendar.DECEMBER, 26);
            pickTime(schedule, 15, 0);
            // 3 PM on the window's last local day is after its 01:59 PM end, so the pick is
            // accepted.
            assertEquals("3:00 PM", ((TextView) schedule.findViewById(R.id.select_time)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void scheduleAndCartCloseTheirProgressWhenConfigurationCannotBeReached() throws Exception {
        loginToHome("j25-offline@example.com");
        // Drops requests to the configuration endpoint that both screens load when they open.
        server().setDropped("/inventory/charge/configuration", true);
        try {
            for (String screen : new String[]{"Pickup schedule", "Cart"}) {
                open(screen, null);
                // Takes the last ProgressDialog shown, which is the one the just-opened screen
                // started. Each screen must dismiss it after its request fails.
                Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof android.app.ProgressDialog)
                        .reduce((a, b) -> b).get();
                waitFor(() -> !progress.isShowing());
            }
        } finally {
            // Restores the endpoint even if a wait fails, so later tests load configuration
            // normally.
            server().setDropped("/inventory/charge/configuration", false);
        }
    }
}
