/*
 * Hosts the sign-in screens in one frame, swapping login, sign-up, password-reset and
 * email-verification fragments by a text tag. init picks the first screen from the launching
 * intent, either directly or through callFragments. onCreate then toasts any message extra.
 * callFragments keeps the chosen fragment in a field, and onActivityResult later uses that field
 * to forward results to the login or sign-up screen.
 */
package com.dorvito.fanclaundry.user.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.auth.forgot.view.ForgotFragment;
import com.dorvito.fanclaundry.user.modules.auth.login.view.LoginFragment;
import com.dorvito.fanclaundry.user.modules.auth.otpverification.view.OTPVerificationFragment;
import com.dorvito.fanclaundry.user.modules.auth.signup.view.SignupFragment;
import com.dorvito.fanclaundry.utils.Utility;

public class AuthenticationActivity extends com.dorvito.fanclaundry.activities.AuthenticationActivity {

    /**
     * The last fragment built by callFragments. An unrecognised tag leaves it unchanged, so the
     * earlier fragment is placed in the frame again; before any tag has matched it stays null and
     * nothing is committed.
     */
    private Fragment fragment = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        if (getIntent().hasExtra(GlobalConstants.FRAGMENT_INTENT_DATA.MESSAGE))
            new Utility().showToast(getIntent().getStringExtra(GlobalConstants.FRAGMENT_INTENT_DATA.MESSAGE));
    }

    @Override
    public void init() {
        super.init();
        // An intent with either extra is routed through callFragments, and any other intent shows
        // the login screen. The "Fragment Data" string becomes object[0] and only reaches a
        // fragment whose case forces sendData, here "Verify email". Without "CALL_FRAG" the login
        // screen is opened.
        if ((getIntent().hasExtra("CALL_FRAG") || getIntent().hasExtra("Fragment Data"))) {
            String fragTag = getIntent().hasExtra("CALL_FRAG") ? getIntent().getStringExtra("CALL_FRAG") : "Login";
            // The tag is passed twice, with count 0 and no removal, so nothing is popped.
            // "Fragment Data" is a single String, so varargs wraps it in a one-element array even
            // when the extra is absent. In that case the element is null, and Gson writes it as
            // "null".
            callFragments(fragTag, fragTag, 0, false,
                    false, getIntent().getStringExtra("Fragment Data"));
        } else
            getSupportFragmentManager().beginTransaction().replace(R.id.login_frame,
                    new LoginFragment()).commit();
    }

    @Override
    public void callFragments(String fragmentTag, String fragTag, int count,
                              boolean isToRemoveFrag, boolean sendData, Object... object) {
        super.callFragments(fragmentTag, fragTag, count, isToRemoveFrag, sendData, object);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (fragmentTag) {
            case "Login":
                fragment = new LoginFragment();
                break;
            case "Sign Up":
                fragment = new SignupFragment();
                break;
            case "Forgot password":
                fragment = new ForgotFragment();
                break;
            case "Verify email":
                fragment = new OTPVerificationFragment();
                sendData = true;
                break;
            default:
                break;
        }

        if (fragment != null) {
            if (isToRemoveFrag) {
                // This uses the int overload, which treats the value as a back-stack entry id.
                // With 4 entries and count 1, it pops entry id 3 and every entry added after it.
                fragmentManager.popBackStackImmediate((fragmentManager.getBackStackEntryCount() -
                        count), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.login_frame, fragment, fragmentTag);
            // Only object[0] is sent, as JSON under "SEND_DATA". A caller that sets sendData, or a
            // "Verify email" call, must pass at least one value or the index throws. The arguments
            // are set before commit.
            if (sendData && object != null) {
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                bundle.putString("SEND_DATA", gson.toJson(object[0]));
                fragment.setArguments(bundle);
            }
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The login fragment gets every result, before the base class handles it. The sign-up
        // fragment gets only results with code 101, after the base class.
        if (fragment instanceof LoginFragment)
            ((LoginFragment) fragment).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101) {
            if (fragment != null && fragment instanceof SignupFragment)
                fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
