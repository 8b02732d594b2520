package com.dorvito.fanclaundry.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvito.fanclaundry.AppTestSupport;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.user.activities.AuthenticationActivity;
import com.dorvito.fanclaundry.user.modules.auth.login.view.LoginFragment;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BackgroundChecksTest extends AppTestSupport {
    /** J37: the update check on each resume and the token fetch at start fail here, and the screen goes on. */
    @Test
    public void screenCarriesOnWithoutPlayAndFirebase() {
        ActivityController<AuthenticationActivity> screen = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        // The same calls as BaseActivity's and MyApplication's: both fail where Play and Firebase can't be reached.
        Task<?> play = AppUpdateManagerFactory.create(screen.get()).getAppUpdateInfo();
        Task<String> firebase = FirebaseMessaging.getInstance().getToken();
        waitFor(() -> play.isComplete() && firebase.isComplete());
        assertFalse(play.isSuccessful() || firebase.isSuccessful());

        screen.pause().resume();
        assertFalse(screen.get().isFinishing());
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.login_frame) instanceof LoginFragment);
        // What login and sign-up send as fcmToken: no token, and no failure.
        assertNull(MyApplication.getApplication().getFCMToken());
        screen.pause().stop().destroy();
    }
}
