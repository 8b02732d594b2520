/*
 * Hosts the login/sign-up layout with a toolbar whose title comes from the "CALL_FRAG" intent
 * extra. init() looks up the toolbar, title view and root layout, and passes the root layout to
 * UtilFile.setupUI. When an action bar is installed, it also turns on the custom back arrow with a
 * debounced click handler. Update checking and prompting come from BaseActivity through onCreate.
 */
package com.dorvito.fanclaundry.activities;

import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.utils.UtilFile;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

public class AuthenticationActivity extends BaseActivity implements InstallStateUpdatedListener {

    protected CustomTextView mToolbartxt;
    protected LinearLayout mainLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_login_signup);
    }

    protected void init() {
        // May be null when the extra is absent; setToolBarText turns that into an empty title.
        String title =  getIntent().getStringExtra("CALL_FRAG");
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        // Left blank so the action bar shows no title of its own; the visible text goes to
        // mToolbartxt instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        mToolbartxt = findViewById(R.id.toolbar_title);
        mainLayout = findViewById(R.id.activity_common_parent_view);
        setToolBarText(title);
        UtilFile utilFile = new UtilFile();
        utilFile.setupUI(mainLayout, this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.custom_back_button);
            toolbar.setNavigationOnClickListener(v -> {
                // Clicks within SKIP_CLICK of the last recorded click are dropped. The timestamp
                // is a shared static in GlobalConstants, so a tap on any screen that uses it also
                // blocks this one for that window.
                if (SystemClock.elapsedRealtime() - GlobalConstants.LAST_CLICK_TIME_STAMP < GlobalConstants.TIME_DELAY.SKIP_CLICK)
                    return;
                GlobalConstants.LAST_CLICK_TIME_STAMP = SystemClock.elapsedRealtime();
                onBackPressed();
            });
            toolbar.setBackground(ContextCompat.getDrawable(this,R.drawable.toolbar_background));
            // Shrinks each ImageButton child of the toolbar, which includes the navigation button,
            // to 77% of its size.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).setScaleX(0.77f);
                    toolbar.getChildAt(i).setScaleY(0.77f);
                }
            }
        }
        // Runs outside the action-bar check as well, so the background is set even when
        // getSupportActionBar() returns null.
        toolbar.setBackground(ContextCompat.getDrawable(this,R.drawable.toolbar_background));
    }

    public void setToolBarText(String text) {
        mToolbartxt.setText(text == null ? "" : text);
    }

    public void callFragments(String tag, String type, int index, boolean isToRemoveFrag, boolean isToSendArgs, Object... obj) {

    }
}
