/*
 * Routes the logged-in app's secondary screens into one content frame, choosing a fragment by text
 * tag in callFragments. Some tags force sendData. For "Payment" and "Summary", a JSON string in
 * the varargs is first parsed into a model object. The second and third values are then
 * re-serialised into the fragment's arguments. The chosen fragment stays in the inherited fragment
 * field, which later receives activity and permission results.
 */
package com.dorvito.fanclaundry.user.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.dorvito.fanclaundry.modules.auth.changepassword.view.ChangePasswordFragment;
import com.dorvito.fanclaundry.modules.bookeditems.view.BookedItemFragment;
import com.dorvito.fanclaundry.modules.editprofile.view.EditProfileFragment;
import com.dorvito.fanclaundry.modules.orderdetails.model.OrderDetailsModel;
import com.dorvito.fanclaundry.modules.settings.view.SettingsFragment;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.addaddress.view.AddAddressFragment;
import com.dorvito.fanclaundry.user.modules.auth.otpverification.view.OTPVerificationFragment;
import com.dorvito.fanclaundry.user.modules.booking.view.BookingFragment;
import com.dorvito.fanclaundry.user.modules.cart.model.CartModel;
import com.dorvito.fanclaundry.user.modules.cart.view.CartFragment;
import com.dorvito.fanclaundry.user.modules.categoryselecteditem.view.CategorySelectedItemFragment;
import com.dorvito.fanclaundry.user.modules.confirmorder.view.ConfirmedOrder;
import com.dorvito.fanclaundry.user.modules.feedback.view.FeedbackFragment;
import com.dorvito.fanclaundry.user.modules.order_details.view.OrderDetailsFragment;
import com.dorvito.fanclaundry.user.modules.payment.view.PaymentFragment;
import com.dorvito.fanclaundry.user.modules.pickupschedule.view.PickupFragment;
import com.dorvito.fanclaundry.user.modules.profile.view.ProfileFragment;
import com.dorvito.fanclaundry.user.modules.promocode.view.PromoCodeFragment;
import com.dorvito.fanclaundry.user.modules.referral.view.ReferralFragments;
import com.dorvito.fanclaundry.user.modules.summary.view.SummaryFragment;

public class CommonActivity extends com.dorvito.fanclaundry.activities.CommonActivity {

    /**
     * Fetched from the activity on first use and reused by later calls.
     */
    private FragmentManager mFragmentManager;

    @Override
    public void callFragments(String fragmentTag, String fragTag, int count, boolean flag,
                              boolean sendData, Object... object) {
        super.callFragments(fragmentTag, fragTag, count, flag, sendData, object);

        if (mFragmentManager == null)
            mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        // An unlisted tag leaves fragment as the previous call set it, so that fragment is placed
        // again. "My Orders" and "Booking" both build BookingFragment, but only "Booking" forces
        // sendData.
        switch (fragmentTag) {
            case "Referral":
                fragment = new ReferralFragments();
                break;

            case "Settings":
                fragment = new SettingsFragment();
                break;

            case "My Profile":
                fragment = new ProfileFragment();
                break;

            case "My Orders":
                fragment = new BookingFragment();
                break;

            case "Change password":
                fragment = new ChangePasswordFragment();
                break;

            case "Feedback":
                fragment = new FeedbackFragment();
                sendData = true;
                break;

            case "See items":
                fragment = new BookedItemFragment();
                break;

            case "Formals":
                fragment = new CategorySelectedItemFragment();
                sendData = true;
                break;

            case "Booking":
                fragment = new BookingFragment();
                sendData = true;
                break;

            case "Promo code":
                fragment = new PromoCodeFragment();
                break;

            case "Payment":
                fragment = new PaymentFragment();
                if(object != null) {
                    try {
                        // The cart JSON string in the third value is parsed into CartModel.Data;
                        // on a parse error the string stays as it is. Either way it is written out
                        // as JSON again below. A parsed model is re-serialised from its fields,
                        // while a raw string such as abc becomes the quoted "abc".
                        if (object.length >= 3 && object[2] instanceof String) {
                            Gson gson = new Gson();
                            object[2] = gson.fromJson((String) object[2], CartModel.Data.class);
                        }
                    }catch (Exception e){
                        // keep the raw value when it cannot be parsed
                    }
                }
                sendData = true;
                break;

            case "Order ID":
                fragment = new ConfirmedOrder();
                break;

            case "Cart":
                fragment = new CartFragment();
                break;

            case "Pickup schedule":
                fragment = new PickupFragment();
                break;
            case "Verify email":
                fragment = new OTPVerificationFragment();
                sendData = true;
                break;

            case "Address":
                // A String first value is handed to AddAddressFragment's constructor. Anything
                // else, including null, uses the no-argument form. Callers must pass at least one
                // value, since an empty array throws at object[0].
                if (object != null && object[0] instanceof String) {

                    fragment = new AddAddressFragment((String) object[0]);
                } else
                    fragment = new AddAddressFragment();
                sendData = true;
                break;
            case "Summary":
                fragment = new SummaryFragment();
                if(object != null) {
                    try {
                        // Works like Payment but on the second value, parsed as
                        // OrderDetailsModel.Data. The length check still requires three values,
                        // because both the second and third are sent below.
                        if (object.length >= 3 && object[1] instanceof String) {
                            Gson gson = new Gson();
                            object[1] = gson.fromJson((String) object[1], OrderDetailsModel.Data.class);
                        }
                    }catch (Exception e){
                        // keep the raw value when it cannot be parsed
                    }
                }
                sendData = true;
                break;
            case "Order Details":
                fragment = new OrderDetailsFragment("picked-up");
                sendData = true;
                break;
            default:
                break;
        }

        if (fragment != null) {
            if (flag) {
                // The difference is treated as a back-stack entry id, and that entry is popped
                // along with every later one. With 5 entries and count 2, id 3 and everything
                // above it go.
                mFragmentManager.popBackStackImmediate((mFragmentManager.getBackStackEntryCount() -
                        count), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.content_frame, fragment, fragmentTag);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
            // commit only schedules the transaction, so arguments set afterwards are in place
            // before the fragment is created. The values sent are object[1] and object[2], never
            // object[0]. Any call that ends with sendData must pass at least three values, or the
            // index throws. For example, ("Feedback", …, id, orderJson, null) sends orderJson's
            // JSON and "null".
            if (sendData && object != null) {
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                String jsonDataOne = gson.toJson(object[1]);
                String jsonDataTwo = gson.toJson(object[2]);
                bundle.putString("SEND_DATA_ONE", jsonDataOne);
                bundle.putString("SEND_DATA_TWO", jsonDataTwo);
                fragment.setArguments(bundle);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddAddressFragment and EditProfileFragment (whose cropper reports to this activity) are
        // handed activity results; only AddAddressFragment gets permission results.
        if (fragment instanceof AddAddressFragment || fragment instanceof EditProfileFragment)
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (fragment instanceof AddAddressFragment)
            fragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
