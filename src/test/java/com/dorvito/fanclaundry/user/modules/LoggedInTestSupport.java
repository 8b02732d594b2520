package com.dorvito.fanclaundry.user.modules;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.AppTestSupport;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.user.activities.CommonActivity;
import com.dorvito.fanclaundry.user.activities.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** For the catalog and address tests: an account made on the stand-in, then logged in through the login screen. */
public abstract class LoggedInTestSupport extends AppTestSupport {

    /** Registers and verifies a new account on the stand-in, logs in on the app's login screen and opens home. */
    protected static ActivityController<HomeActivity> loginToHome(String email) throws Exception {
        return loginToHome(email, "null");
    }

    /** As {@link #loginToHome(String)}, the account signed up with this address (JSON). */
    protected static ActivityController<HomeActivity> loginToHome(String email, String address) throws Exception {
        return logInNewAccount(email, address);
    }

    /**
     * A click the app's double-tap guard (500 ms since the last accepted click) lets through; its
     * time stamp is a static that outlives a test, while the clock starts again in each.
     */
    protected static void click(View view) {
        GlobalConstants.LAST_CLICK_TIME_STAMP = 0;
        SystemClock.sleep(600);
        view.performClick();
    }

    /** A row's view of the list, once laid out. */
    protected static View row(RecyclerView list, int position, int id) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Follows the Intent the activity started last into its screen (a CommonActivity). */
    protected static CommonActivity next(android.app.Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(CommonActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
