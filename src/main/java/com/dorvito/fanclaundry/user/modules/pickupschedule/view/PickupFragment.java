/*
 * Schedules a pickup: the user picks a day on a calendar and a time in a time picker, adds pickup
 * and delivery addresses through a separate address screen, and then continues to a summary
 * screen. On creation it asks HomePresenter for a configuration whose start and end timestamps
 * mark a blackout window, shown as a banner and refused by the checks. The calendar listener and
 * onTimeSet both write into the shared datetime calendar, and onApiSuccess fills startDate and
 * endDate, which both checks read. Continue repeats the blackout and past-time checks, because the
 * day can change after a time was accepted, then stores the date and time in shared preferences
 * and opens the summary. Address results come back through onActivityResult, which stores their
 * parts in shared preferences.
 */
package com.dorvito.fanclaundry.user.modules.pickupschedule.view;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CalendarView;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.activities.CommonActivity;
import com.dorvito.fanclaundry.user.modules.home.model.ConfigurationModel;
import com.dorvito.fanclaundry.user.modules.home.presenter.HomePresenter;
import com.dorvito.fanclaundry.user.modules.home.view.HomeViewInterface;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

public class PickupFragment extends Fragment implements View.OnClickListener, DialogInterface, HomeViewInterface {
    /**
     * The day and time being chosen: the calendar listener sets its year, month and day, and
     * onTimeSet sets its hour and minute.
     */
    Calendar datetime = Calendar.getInstance();
    Calendar plusFiveDatetime = Calendar.getInstance();
    /**
     * startTime and endTime bound the daily service window on the chosen day; onTimeSet sets them
     * to 07:59 and 18:01, and their seconds stay as they were when the field was created.
     */
    Calendar startTime = Calendar.getInstance();
    Calendar endTime = Calendar.getInstance();
    /**
     * hr and min set where the time picker opens; years, months and date record the chosen day for
     * onTimeSet's same-day check.
     */
    private int hr, min, months, years, date;
    private String configMessage;
    private Dialog error_dialog;
    private CustomTextView mPickupAddressTV, mDeliveryAddressTV, mAvailabilityTV, mSelectDateTV, mSelectTimeTV, mDeliveryChangeTV, mPickupChangeTv, mChangeSelectTimeTV, mDeliveryTV, mPickAddressTV, mContinueTV;
    private RelativeLayout mTimePickerLayout;
    private AppCompatImageView mChangeTimeImage;
    private Context mContext;
    private SharedPrefClass mSharedPrefClass;
    private DialogClass mDialogClass;
    private HomePresenter mHomePresenter;
    private String mCalenderDate;
    /**
     * The moment the fragment was created; the checks refuse any chosen time before it.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * startDate and endDate stay null until a configuration with both timestamps parses, and while
     * either is null no blackout is applied.
     */
    private Date startDate, endDate, startDateFormatted, endDateFormatted, startTimeFormatted, endTimeFormatted;




    /**
     * Runs three checks in order: blackout first, then the daily window, then "not before the
     * screen opened"; only a time that passes all three reaches updateTime.
     */
    private final TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {


        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minutes) {

            // c is today's date with the picked hour and minute, used for the same-day comparison
            // below.
            Calendar c = Calendar.getInstance();
            datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            c.set(Calendar.HOUR_OF_DAY, hourOfDay);

            startTime.set(Calendar.HOUR_OF_DAY, 7);
            startTime.set(Calendar.DATE, date);
            datetime.set(Calendar.DATE, date);
            endTime.set(Calendar.DATE, date);
            endTime.set(Calendar.HOUR_OF_DAY, 18);

            datetime.set(Calendar.MINUTE, minutes);
            c.set(Calendar.MINUTE, minutes);

            startTime.set(Calendar.MINUTE, 59);
            endTime.set(Calendar.MINUTE, 01);

            System.out.println("ssd"+datetime.getTime()+String.valueOf(startDate)+String.valueOf(endDate)+startTime.getTime()+endTime.getTime());

            Calendar blackoutStart = Calendar.getInstance();
            Calendar blackoutEnd = Calendar.getInstance();

            // Without a configured blackout both stay equal, so the range below is empty
            if (startDate != null && endDate != null) {
                blackoutStart.setTime(startDate);
                blackoutEnd.setTime(endDate);
            }
            // The blackout range is the server's UTC window, the same moments formatDate shows to
            // the user in the device's zone.
            Log.e("sssd",datetime.getTime()+" "+blackoutStart.getTime()+" "+blackoutEnd.getTime());



            // after and before are strict, so a time exactly at the blackout's start or end passes
            // this check.
            if (datetime.getTime().after(blackoutStart.getTime()) && datetime.getTime().before(blackoutEnd.getTime())) {
                showErrorDialog(configMessage);
                mChangeSelectTimeTV.setText("");
            } else if ((datetime.getTime().after(startTime.getTime())) && datetime.getTime().before(endTime.getTime())) {

                // Example: the screen opened at 10:30 and 09:00 is picked on that day; it lies
                // inside the window and outside the blackout, but it is in the past, so the error
                // is shown and no time is set.
                if (c.get(Calendar.YEAR) == years && c.get(Calendar.MONTH) == months && c.get(Calendar.DATE) == date && c.getTime().before(mCalendar.getTime())) {
                    showErrorDialog(getString(R.string.service_available));

                } else {
                    // A time equal to the opening moment is accepted as well as a later one.
                    if (datetime.getTime().after(mCalendar.getTime()) || datetime.getTime().equals(mCalendar.getTime())) {
                        updateTime(hourOfDay, minutes);
                    } else {
                        showErrorDialog(getString(R.string.service_available));
                        mChangeSelectTimeTV.setText("");
                    }
                }

            } else {

                // Reached when the time is outside the daily window, for example 06:30 or 19:00.
                showErrorDialog(getString(R.string.service_available_time));
                mChangeSelectTimeTV.setText("");

            }


        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it; views are looked up later in onViewCreated.
        return inflater.inflate(R.layout.fragment_pickup_schedule, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first: setData and setClickListner use the views it finds.
        init(view);

        setData();

        setClickListner();
    }

    /**
     * All four views share this fragment as listener; onClick tells them apart by view id.
     */
    private void setClickListner() {
        mContinueTV.setOnClickListener(this);
        mTimePickerLayout.setOnClickListener(this);
        mPickupChangeTv.setOnClickListener(this);
        mDeliveryChangeTV.setOnClickListener(this);
    }

    private void setData() {
        mContinueTV.setText(R.string.continues);
        mPickupAddressTV.setText(R.string.pickup_address);
        mDeliveryAddressTV.setText(R.string.delivery_address);
        mSelectDateTV.setText(R.string.select_date);
        mSelectTimeTV.setText(R.string.select_time);
        mChangeSelectTimeTV.setHint("select time");
        mChangeTimeImage.setImageResource(R.drawable.ic_time);
        mDeliveryChangeTV.setText(R.string.change);
        mPickupChangeTv.setText(R.string.change);
        mPickAddressTV.setHint("Add pick up address");
        mDeliveryTV.setHint("Add delivery address");
        // The address texts are still empty at this point, so the links start as "add"; onResume
        // relabels them later.
        if (!mDeliveryTV.getText().toString().isEmpty() || !mPickAddressTV.getText().toString().isEmpty()) {
            mDeliveryChangeTV.setText(R.string.change);
            mPickupChangeTv.setText(R.string.change);
        } else {
            mDeliveryChangeTV.setText(R.string.add);
            mPickupChangeTv.setText(R.string.add);

        }
    }

    private void init(View view) {
        mSharedPrefClass = new SharedPrefClass();
        mContinueTV = view.findViewById(R.id.custom_text_view);
        mAvailabilityTV = view.findViewById(R.id.availability);
        CalendarView mCalendarView = view.findViewById(R.id.calendar_view);
        mTimePickerLayout = view.findViewById(R.id.bottom_layout);
        mSelectDateTV = view.findViewById(R.id.select_date_text_view);
        mPickupAddressTV = view.findViewById(R.id.pickup_address_text_view);
        mDeliveryAddressTV = view.findViewById(R.id.delivery_address_text_view);
        mSelectTimeTV = view.findViewById(R.id.select_time_text_view);
        mChangeSelectTimeTV = view.findViewById(R.id.select_time);
        mChangeTimeImage = view.findViewById(R.id.change_time_image_view);
        View mPickupAddressLayout = view.findViewById(R.id.pickup_address_layout);
        View mDeliveryAddressLayout = view.findViewById(R.id.delivery_address_layout);
        mPickAddressTV = mPickupAddressLayout.findViewById(R.id.address_text_view);
        mDeliveryTV = mDeliveryAddressLayout.findViewById(R.id.address_text_view);
        mPickupChangeTv = mPickupAddressLayout.findViewById(R.id.change_address_text_view);
        mDeliveryChangeTV = mDeliveryAddressLayout.findViewById(R.id.change_address_text_view);
        // Both change links share one layout id, so runtime ids PICKUP_ADDRESS and DELIVERY_ADDRESS
        // let onClick tell pickup from delivery.
        mDeliveryChangeTV.setId(GlobalConstants.VIEW_ID.DELIVERY_ADDRESS);
        mPickupChangeTv.setId(GlobalConstants.VIEW_ID.PICKUP_ADDRESS);

        // Days before today cannot be selected.
        mCalendarView.setMinDate(System.currentTimeMillis() - 1000);

        // Unpadded year-month-day, so March 5, 2026 gives "2026-3-5"; Continue overwrites it with
        // the padded yyyy-MM-dd form.
        mCalenderDate = mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1) + "-" + mCalendar.get(Calendar.DAY_OF_MONTH);

        // setFocusedByDefault exists only from API 26 (Android O), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mCalendarView.setFocusedByDefault(false);


        // These seed the picker and the same-day check with the current time and day, for when the
        // user never touches the calendar.
        hr = mCalendar.get(Calendar.HOUR_OF_DAY);
        min = mCalendar.get(Calendar.MINUTE);
        years = mCalendar.get(Calendar.YEAR);
        months = mCalendar.get(Calendar.MONTH) + 1;
        date = mCalendar.get(Calendar.DAY_OF_MONTH);
        mDialogClass = new DialogClass();
        mHomePresenter = new HomePresenter(this);
        // The response comes back through onApiSuccess, onApiFailed or onValidationError, each of
        // which dismisses the progress dialog shown next.
        mHomePresenter.callConfigurationApi();

        // mContext is already set here, because onAttach runs before onViewCreated in the fragment
        // lifecycle.
        mDialogClass.showProgressDialog(mContext);


        // CalendarView passes a zero-based month; all three calendars get the same day, so later
        // time checks compare moments on that day.
        mCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView calendarView, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();

                c.set(year, month, dayOfMonth);


                datetime.set(Calendar.YEAR, year);
                startTime.set(Calendar.YEAR, year);
                endTime.set(Calendar.YEAR, year);

                datetime.set(Calendar.MONTH, month);
                startTime.set(Calendar.MONTH, month);
                endTime.set(Calendar.MONTH, month);

                datetime.set(Calendar.DATE, dayOfMonth);
                startTime.set(Calendar.DATE, dayOfMonth);
                endTime.set(Calendar.DATE, dayOfMonth);


                date = dayOfMonth;
                months = month;
                years = year;

                mCalenderDate = year + "-" + month + "-" + dayOfMonth;
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for dialogs, intents and shared preferences throughout the fragment.
        mContext = context;
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // An Animation that only has a zero duration and no transformation, so entering and
        // leaving happen at once, whatever nextAnim asks for.
        Animation animation = new Animation() {
        };
        animation.setDuration(0);
        return animation;
    }

    @Override
    public void onClick(View view) {
        // The ids are the runtime ids set in init for the two address links and the layout ids for
        // the time row and Continue.
        int id = view.getId();
        if (id == GlobalConstants.VIEW_ID.PICKUP_ADDRESS) {
            callAddAddress("PICKUP");
        } else if (id == GlobalConstants.VIEW_ID.DELIVERY_ADDRESS) {
            callAddAddress("DELIVERY");
        } else if (id == R.id.bottom_layout) {
            createdDialog().show();
        } else if (id == R.id.custom_text_view) {

            // Validation order: time first, then the pickup address, then the delivery address;
            // the first empty field is the one reported.
            if (mChangeSelectTimeTV.getText().toString().isEmpty()) {

                showErrorDialog(ResourceHandler.getString(R.string.please_seleted_time));
            } else if (mPickAddressTV.getText().toString().isEmpty()) {

                showErrorDialog(ResourceHandler.getString(R.string.please_add_pickup_address));
            } else if (mDeliveryTV.getText().toString().isEmpty()) {

                showErrorDialog(ResourceHandler.getString(R.string.please_add_delivery_address));
            } else {

                Calendar blackoutStart = Calendar.getInstance();
                Calendar blackoutEnd = Calendar.getInstance();


                // Without a configured blackout both stay equal, so the range below is empty
                if (startDate != null && endDate != null) {
                    blackoutStart.setTime(startDate);
                    blackoutEnd.setTime(endDate);
                }


                if (datetime.getTime().after(blackoutStart.getTime()) && datetime.getTime().before(blackoutEnd.getTime())) {
                    showErrorDialog(configMessage);
                    mChangeSelectTimeTV.setText("");
                } else if (datetime.getTime().before(mCalendar.getTime())) {
                    // The day may have been changed after the time was picked: a moment before
                    // the screen opened is refused here too.
                    showErrorDialog(getString(R.string.service_available));
                    mChangeSelectTimeTV.setText("");
                } else {

                    try {
                        Log.e("ssssd",selectedDate(datetime.getTime()) + "" );

                        // Example: a chosen day of March 5, 2026 gives "2026-03-05", formatted in
                        // the device's zone.
                        mCalenderDate = selectedDate(datetime.getTime());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    mSharedPrefClass.putString(mContext, "CREATE_ORDER_DATE", mCalenderDate);
                    // The time is stored as the displayed text built by updateTime, such as "9:05
                    // AM".
                    mSharedPrefClass.putString(mContext, "CREATE_ORDER_TIME", mChangeSelectTimeTV.getText().toString());
                    Intent mIntent = new Intent(mContext, CommonActivity.class);
                    mIntent.putExtra("Title", "Summary");
                    mIntent.putExtra("FragmentTag", "Summary");
                    mIntent.putExtra("Fragment Key", "Pickup schedule");
                    mContext.startActivity(mIntent);
                }
            }
        }

    }

    /**
     * Any open error dialog is closed first, so at most one is on screen; the fragment is passed
     * as the dialog listener, so its confirm and cancel callbacks dismiss it.
     */
    public void showErrorDialog(String msg) {

        if (error_dialog != null) {
            error_dialog.dismiss();
        }
        error_dialog = mDialogClass.setCompleteCustomDialog(mContext, this,
                "", R.layout.single_button_dialog, R.id.iv_cancel_dialog, R.id.custom_text_view, R.id.tv_error_info,
                R.id.iv_cancel_dialog, "", "ok",
                msg, false);
        error_dialog.show();


    }


    /**
     * type is "PICKUP" or "DELIVERY"; the address screen sends it back as address_type, and
     * onActivityResult uses it to pick which fields to fill.
     */
    private void callAddAddress(String type) {
        Intent mIntentArea = new Intent(mContext, CommonActivity.class);
        mIntentArea.putExtra("Title", "Address");
        mIntentArea.putExtra("FragmentTag", "Address");
        mIntentArea.putExtra("Fragment Data", type);
        startActivityForResult(mIntentArea, GlobalConstants.REQUEST_INTENT_CODE);
    }

    private Dialog createdDialog() {
        // false selects 12-hour mode; the picker opens at the time recorded in init.
        return new TimePickerDialog(mContext, timePickerListener, hr, min, false);
    }

    /**
     * Converts a 24-hour time into 12-hour text: 0 gives 12 AM, 12 gives 12 PM, 13 gives 1 PM, and
     * minutes below ten get a leading zero, so 9 and 5 give "9:05 AM".
     */
    private void updateTime(int hours, int mins) {

        String timeSet = "AM";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
        } else if (hours == 12) {
            timeSet = "PM";
        }

        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        // Append in a StringBuilder
        String aTime = new StringBuilder().append(hours).append(':').append(minutes).append(" ").append(timeSet).toString();

        mChangeSelectTimeTV.setText(aTime);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 101 with data is handled; the request code is not checked.
        if (resultCode == 101 && data != null) {
            try {
                if (data.getExtras() != null) {

                    double latitude = data.getExtras().getDouble("lat");
                    double longitude = data.getExtras().getDouble("long");
                    String country = data.getExtras().getString("country");
                    String locality = data.getExtras().getString("locality");
                    String postalCode = data.getExtras().getString("postalAddress");
                    String type = data.getExtras().getString("address_type");
                    String address = data.getExtras().getString("address");
                    String deliveryCharges = data.getExtras().getString("delivery_charges");
                    String completeAddress = data.getExtras().getString("complete_address");
                    String landmark = data.getExtras().getString("subLocality");


                    // A missing address_type makes requireNonNull throw, which the catch below
                    // absorbs, so nothing is stored; any type other than "PICKUP" is treated as
                    // delivery.
                    if (Objects.requireNonNull(type).equals("PICKUP")) {
                        // Setting this text is what lets Continue pass its pickup check; onResume
                        // then switches the link to "change".
                        mPickAddressTV.setText(completeAddress);
                        mSharedPrefClass.putString(mContext, "pickup_country", country);
                        mSharedPrefClass.putString(mContext, "pickup_locality", locality);
                        mSharedPrefClass.putString(mContext, "pickup_postal_code", postalCode);
                        mSharedPrefClass.putString(mContext, "pickup_formatted_address", address);
                        mSharedPrefClass.putString(mContext, "pickup_landmark", landmark);
                        mSharedPrefClass.putString(mContext, "pick_up_lat", String.valueOf(latitude));
                        mSharedPrefClass.putString(mContext, "pick_up_long", String.valueOf(longitude));
                        mSharedPrefClass.putString(mContext, "PICK_UP_DELIVERY_CHARGES", deliveryCharges);
                    } else {
                        // Delivery values go under delivery_ keys, matching the pickup keys above,
                        // so both addresses are kept side by side.
                        mDeliveryTV.setText(completeAddress);
                        mSharedPrefClass.putString(mContext, "delivery_country", country);
                        mSharedPrefClass.putString(mContext, "delivery_locality", locality);
                        mSharedPrefClass.putString(mContext, "delivery_postal_code", postalCode);
                        mSharedPrefClass.putString(mContext, "delivery_formatted_address", address);
                        mSharedPrefClass.putString(mContext, "delivery_landmark", landmark);
                        mSharedPrefClass.putString(mContext, "delivery_lat", String.valueOf(latitude));
                        mSharedPrefClass.putString(mContext, "delivery_long", String.valueOf(longitude));

                        mSharedPrefClass.putString(mContext, "DELIVERY_DELIVERY_CHARGES", deliveryCharges);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDialogConfirmAction(View clickedview, String dialogTag) {
        // Confirm and cancel both just close the error dialog.
        if (error_dialog != null)
            error_dialog.dismiss();
    }

    @Override
    public void onDialogCancelAction(View clickedview, String dialogTag) {
        if (error_dialog != null)
            error_dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each link is relabelled from its own address text, so returning from the address screen
        // shows "change" for whichever address was filled.
        mDeliveryChangeTV.setText(mDeliveryTV.getText().toString().isEmpty() ? R.string.add : R.string.change);
        mPickupChangeTv.setText(mPickAddressTV.getText().toString().isEmpty() ? R.string.add : R.string.change);
    }

    @Override
    public void onApiSuccess(String tag, String key, Object... responseObject) {
        // The progress dialog is dismissed for any key; only the configuration response is then
        // handled.
        mDialogClass.dismissProgressDialog();
        if ("configuration_api_key".equals(key)) {
            // The first response object is expected to be the configuration data.
            ConfigurationModel.Data data = (ConfigurationModel.Data) responseObject[0];

            if (data.getStartDate() != null && data.getEndDate() != null) {

                // The literal 'Z' is matched as text, so the zone is set to UTC, the server's, and
                // ".SS" takes exactly two fraction digits.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'");
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                String currentDate = df.format(new Date());
                // The reason becomes the message shown when a chosen time falls in the blackout.
                configMessage = data.getReason();

                try {
                    Date currents = df.parse(currentDate);
                    // If either timestamp fails to parse, endDate or both stay null, and the
                    // checks then apply no blackout.
                    startDate = df.parse(data.getStartDate());
                    endDate = df.parse(data.getEndDate());


                    System.out.println("ssdd" + currents + " " + startDate + " " + endDate);

                    // Example banner: "Service time not available between Mar-05-2026 03:30 PM to
                    // ...", using formatDate for both ends.
                    mAvailabilityTV.setText("Service time not available between " + formatDate(data.getStartDate()) + " to " + formatDate(data.getEndDate()));


                } catch (ParseException e) {
                    e.printStackTrace();
                }


            } else {
                // INVISIBLE hides the banner but keeps its space in the layout.
                mAvailabilityTV.setVisibility(View.INVISIBLE);
            }


        }

    }

    /**
     * Turns a server (UTC) timestamp into display text in the device's zone, the moments used in
     * the checks.
     */
    public String formatDate(String serverDate) throws ParseException {

        // Parses with the same pattern and UTC zone as onApiSuccess, so a given string maps to the
        // same moment.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'");
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The output format uses the device's default zone and locale: "2026-03-05T14:30:00.00Z"
        // in a UTC+1 zone gives "Mar-05-2026 03:30 PM".
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM-dd-yyyy hh:mm a");
        Date date = inputFormat.parse(serverDate);


        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return outputFormat.format(cal.getTime());
    }
    public String selectedDate(Date date) throws ParseException {

        // Formats in the device's default zone, so the stored day matches the day the user picked.
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");


        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return outputFormat.format(cal.getTime());
    }

    @Override
    public void onApiFailed(String message, String key) {
        // Dismisses the progress dialog shown in init when the configuration request fails.
        mDialogClass.dismissProgressDialog();

        showMessage(message);
    }

    @Override
    public void onValidationError(String message, String key) {
        // Dismisses the progress dialog shown in init when the configuration request fails
        // validation.
        mDialogClass.dismissProgressDialog();

        showMessage(key);
    }
    private void showMessage(String message) {

    }
}
