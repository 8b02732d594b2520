/*
 * Single host activity that shows one of several settings-style screens, chosen by intent extras.
 * initialize() reads "Title", "FragmentTag", "Fragment Data" and "Fragment Key", sets up the
 * toolbar the same way as the authentication screen, and passes the tag and the three strings to
 * callFragments. callFragments maps the tag text to a fragment and replaces content_frame with it.
 * For some screens it also attaches the first extra argument as JSON under "SEND_DATA". The
 * fragment field keeps the last fragment chosen across calls.
 */
package com.dorvito.fanclaundry.activities;

import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.agreement.view.AgreementFragment;
import com.dorvito.fanclaundry.modules.auth.changemail.view.ChangeEmailFragment;
import com.dorvito.fanclaundry.modules.auth.changepassword.view.ChangePasswordFragment;
import com.dorvito.fanclaundry.modules.auth.otpverification.view.OTPVerificationFragment;
import com.dorvito.fanclaundry.modules.contactus.view.ContactUsFragment;
import com.dorvito.fanclaundry.modules.editprofile.view.EditProfileFragment;
import com.dorvito.fanclaundry.utils.UtilFile;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

public class CommonActivity extends BaseActivity {

    protected FragmentManager mFragmentManager;
    protected Toolbar mToolbar;
    protected CustomTextView mToolbarTxt;
    protected Fragment fragment = null;
    protected LinearLayout mainLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initialize();
    }

    protected void initialize() {
        mFragmentManager = getSupportFragmentManager();
        mToolbar = findViewById(R.id.my_toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbarTxt = findViewById(R.id.toolbar_title);
        mainLayout = findViewById(R.id.activity_common_parent_view);
        (new UtilFile()).setupUI(mainLayout,this);

        String title = getIntent().getStringExtra("Title");
        String tag = getIntent().getStringExtra("FragmentTag");
        String fragmentData = getIntent().getStringExtra("Fragment Data");
        String key = getIntent().getStringExtra("Fragment Key");
        setToolBarText(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.custom_back_button);
            mToolbar.setNavigationOnClickListener(v -> {
                if (SystemClock.elapsedRealtime() - GlobalConstants.LAST_CLICK_TIME_STAMP < GlobalConstants.TIME_DELAY.SKIP_CLICK)
                    return;
                GlobalConstants.LAST_CLICK_TIME_STAMP = SystemClock.elapsedRealtime();
                onBackPressed();
            });
            mToolbar.setBackground(ContextCompat.getDrawable(this,R.drawable.toolbar_background));
            for (int i = 0; i < mToolbar.getChildCount(); i++) {
                if (mToolbar.getChildAt(i) instanceof ImageButton) {
                    mToolbar.getChildAt(i).setScaleX(0.77f);
                    mToolbar.getChildAt(i).setScaleY(0.77f);
                }
            }
        }
        // Passes the tag as the menu title, with no banner and no removal. The varargs become
        // {title, fragmentData, key}, so the obj[0] that callFragments sees is the toolbar title.
        callFragments(tag, null, 0, false, false, title,fragmentData,key);
    }

    /**
     * menuTitle must be non-null, because a switch on a null String throws NullPointerException;
     * banner is not read here.
     */
    public void callFragments(String menuTitle, String banner, int rm_index, boolean isToRemoveFrag, boolean isToSendArgs, Object... obj) {
        // Stays -1 for any text not listed below, e.g. "Contact us" with a lowercase u, since
        // matching is exact and case-sensitive.
        int title = -1;
        if (this.mFragmentManager == null) {
            this.mFragmentManager = getSupportFragmentManager();
        }
        // Started before a fragment is known; if none is chosen, the transaction is simply never
        // committed.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        switch (menuTitle) {
            case "Contact Us":
                title = 0;
                break;
            case "Change password":
                title = 1;
                break;
            case "Privacy Policy":
                title = 2;
                break;
            case "Terms & Conditions":
                title = 3;
                break;
            case "Cancellation policy":
                title = 4;
                break;
            case "Change email":
                title = 5;
                break;
            case "Edit profile":
                title = 6;
                break;
            case "Verify email":
                title = 7;
                break;
        }
        // Second step, from index to fragment. An unmatched -1 leaves the fragment field as it
        // was, which is null on the first call, so nothing is shown.
        switch (title) {
            case 0:
                this.fragment = new ContactUsFragment();
                break;
            case 1:
                this.fragment = new ChangePasswordFragment();
                break;
            case 2:
            case 3:
            case 4:
                // The three policy screens share AgreementFragment and are told apart only by the
                // SEND_DATA payload, so sending arguments is forced on.
                this.fragment = new AgreementFragment();
                isToSendArgs = true;
                break;
            case 5:
                this.fragment = new ChangeEmailFragment();
                break;
            case 6:
                this.fragment = new EditProfileFragment();
                break;
            case 7:
                this.fragment = new OTPVerificationFragment();
                // Verification also relies on the SEND_DATA payload, so arguments are forced on
                // here too.
                isToSendArgs = true;
                break;
        }
        if (fragment != null) {
            if (isToRemoveFrag) {
                // This overload treats count minus rm_index as a back-stack entry id and pops that
                // entry and everything above it. For example, with 3 entries and rm_index 1 it
                // pops id 2 inclusive.
                mFragmentManager.popBackStackImmediate(this.mFragmentManager.getBackStackEntryCount() - (rm_index), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            // Tagging with menuTitle lets the fragment be found later through findFragmentByTag
            // using the same text.
            fragmentTransaction.replace(R.id.content_frame, fragment,  menuTitle);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
            // Only obj[0] is used, so obj needs at least one element when arguments are sent. Gson
            // encodes a String as a quoted JSON string, so the title Privacy Policy is stored with
            // surrounding double quotes.
            if (isToSendArgs && obj != null) {
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                bundle.putString("SEND_DATA", gson.toJson(obj[0]));
                // This can follow commit() because commit() only schedules the transaction, so the
                // fragment is not yet added when the bundle is attached.
                fragment.setArguments(bundle);

            }
        }
    }
    public void setToolBarText(String text) {
        // A null title becomes an empty string, so a missing "Title" extra shows a blank toolbar.
        mToolbarTxt.setText(text == null ? "" : text);
    }

}
