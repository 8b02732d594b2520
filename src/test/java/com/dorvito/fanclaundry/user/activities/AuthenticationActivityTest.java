package com.dorvito.fanclaundry.user.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.user.modules.auth.login.view.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {
    @Test
    public void launcherShowsTheLoginScreen() {
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.login_frame);
        assertTrue(shown instanceof LoginFragment);
        assertNotNull(activity.findViewById(R.id.my_toolbar));
    }
}
