/*
 * Abstract base screen that hosts the side navigation drawer, the custom toolbar title, the menu
 * list and the profile header, and leaves navigation and logout follow-up to subclasses. onCreate
 * builds the views, asks MyProfilePresenter for profile data and registers for the local
 * "LOGOUT_CAST" broadcast. That broadcast is routed to the abstract onAuthorizationFailed until
 * onDestroy unregisters the receiver. A logout success on "logout_api_key" calls the redirectLogin
 * hook, and failures are shown in one reusable error dialog. The header name and picture are
 * rebuilt from the "USER_DETAILS" preference on each resume and when loginSuccess reports
 * "user_profile_key".
 */
package com.dorvito.fanclaundry.ui.home.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.activities.BaseActivity;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.modules.aggregation.model.MenuItemDataBean;
import com.dorvito.fanclaundry.modules.aggregation.view.MenuItemAdapter;
import com.dorvito.fanclaundry.modules.myprofile.model.MyProfileResponse;
import com.dorvito.fanclaundry.modules.myprofile.presenter.MyProfilePresenter;
import com.dorvito.fanclaundry.modules.myprofile.view.MyProfileViewInterface;
import com.dorvito.fanclaundry.ui.home.presenter.HomeActivityPresenter;
import com.dorvito.fanclaundry.utils.UtilFile;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;
import com.dorvito.fanclaundry.utils.widgets.GlideCircleWithBorder;

import java.util.List;

public abstract class HomeActivity extends BaseActivity implements View.OnClickListener, CommonViewInterface, RecyclerViewItemClickListner, MyProfileViewInterface, DialogInterface {
    private DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;
    private NavigationView navigationView;
    protected FragmentManager mFragmentManager;
    protected CustomTextView mToolbarTxt;
    protected HomeActivityPresenter mHomeActivityPresenter;
    private DialogClass mDialogClass;
    protected RecyclerView mMenuRecyclerView;
    protected List<MenuItemDataBean> mMenuDataList;
    private MyProfilePresenter myProfilePresenter;
    private AppCompatImageView mUserNaviHeaderPic;
    private CustomTextView mUserNaviHeaderName;
    private Dialog error_dialog;
    /**
     * Bound to the application context rather than the activity, so the manager outlives this
     * screen and the receiver must be unregistered in onDestroy.
     */
    LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(MyApplication.getApplication());

    private BroadcastReceiver mBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is matched ignoring case, and the MESSAGE extra is passed on as is, which
            // is null when the sender put none.
            if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("LOGOUT_CAST")) {
                onAuthorizationFailed(intent.getStringExtra("MESSAGE"));
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initialize();
        // Profile loading starts before the receiver is registered; its result comes back through
        // loginSuccess or loginFailed.
        getAgentProfileData();
        mLocalBroadcastManager.registerReceiver(mBroadCastReceiver, new IntentFilter("LOGOUT_CAST"));
    }

    private void getAgentProfileData() {
        myProfilePresenter = new MyProfilePresenter(this);
        myProfilePresenter.getProfileData();
    }

    /**
     * Empty hook for subclasses that build the menu list; nothing in this class calls it.
     */
    protected void addItems(List<MenuItemDataBean> menuList) {
    }

    protected void initialize() {
        mHomeActivityPresenter = new HomeActivityPresenter(this);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        // Blanks the built-in title so that only the custom mToolbarTxt view shows text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setBackground(ContextCompat.getDrawable(HomeActivity.this, R.drawable.toolbar_background));
        mToolbarTxt = findViewById(R.id.toolbar_title);
        mToolbarTxt.setText(R.string.home);
        mMenuRecyclerView = findViewById(R.id.menu_item_recycler_view);
        LinearLayout realContentLin = findViewById(R.id.activity_common_parent_view);
        UtilFile util = new UtilFile();
        util.setupUI(realContentLin, this);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // A transparent scrim leaves the content undimmed while it slides beside the drawer.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // Shifts the content by the drawer's visible width. A 300 px drawer at offset 0.5
                // shifts it 150 px, and at 1.0 by the full 300 px, so the drawer pushes the
                // content aside rather than covering it.
                float moveFactor = (drawerView.getWidth() * slideOffset);
                realContentLin.setTranslationX(moveFactor);
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        // Sets the drawer shadow elevation
        mDrawerLayout.setDrawerElevation(4f);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Sets the drawer icon
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.menu));
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the start drawer when it is showing and not locked open; otherwise opens
                // it unless it is locked closed. A lock mode therefore wins over the tap.
                int drawerLockMode = mDrawerLayout.getDrawerLockMode(GravityCompat.START);
                if (mDrawerLayout.isDrawerVisible(GravityCompat.START)
                        && (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDialogClass = new DialogClass();
        navigationView = findViewById(R.id.nav_view);
        // The header is inflated here, and its name and image views are kept for setUserDetails,
        // which needs initialize to have run first.
        navigationView.inflateHeaderView(R.layout.header_navigation_drawer);
        View navigationViewHeader = navigationView.getHeaderView(0);
        mUserNaviHeaderPic = navigationViewHeader.findViewById(R.id.user_navigation_header_image);
        mUserNaviHeaderName = navigationViewHeader.findViewById(R.id.user_navigation_header_name);
    }

    /**
     * mMenuDataList is never assigned in this class, so a subclass has to fill it before calling
     * this. The activity itself is passed to the adapter as its click listener.
     */
    protected void setData() {
        RecyclerView.LayoutManager mMenuLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mMenuRecyclerView.setLayoutManager(mMenuLayoutManager);
        MenuItemAdapter menuItemAdapter = new MenuItemAdapter(this, mMenuDataList, this);
        mMenuRecyclerView.setAdapter(menuItemAdapter);
    }


    /**
     * Both click handlers are empty defaults for subclasses to override.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onClick(View v, int position, Object... object) {
    }

    public void closeNavigationDrawer() {
        // Guards calls made before initialize has found the drawer.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public void setToolBarText(String text) {
        // A null or empty text keeps the current title.
        if (text != null && !text.isEmpty()) {
            mToolbarTxt.setText(text);
        }
    }

    @Override
    public void onSuccess(String key, Object... object) {
        // Only a successful logout leads anywhere. redirectLogin is an empty hook here, so the
        // actual move to the login screen is up to subclasses.
        if (key.equalsIgnoreCase("logout_api_key")) {
            redirectLogin();
        }
    }

    @Override
    public void onFailed(String key, Object... object) {
        // Callers must pass at least one argument; the first one is shown as text, or the generic
        // text when it is null.
        showErrorDialog(object[0] == null ? getString(R.string.something_went_wrong) : object[0].toString());
    }

    /**
     * Called from the LOGOUT_CAST receiver with the broadcast's MESSAGE extra; subclasses decide
     * how the session ends on screen.
     */
    public abstract void onAuthorizationFailed(String message);


    protected void redirectLogin(Object... object) {
    }

    public void callFragments(String fragmentTag, String toolbarTxt, int position, boolean isAddToBackStack, boolean isAnimate, Object... object) {
    }

    @Override
    public void loginSuccess(String key, MyProfileResponse object) {
        // Only the profile key refreshes the header. The response object is not used, and the
        // header is rebuilt from the stored USER_DETAILS instead.
        switch (key) {
            case "user_profile_key":
                setUserDetails();
                break;
        }
    }

    @Override
    public void loginFailed(String key, String message, String statusCode) {
        showErrorDialog(message);
    }

    public void showErrorDialog(String msg) {
        // Any dialog still open is dismissed first, so error_dialog holds at most one shown error
        // dialog at a time.
        if (error_dialog != null) {
            error_dialog.dismiss();
        }
        error_dialog = mDialogClass.setCompleteCustomDialog(this, this, "",
                R.layout.single_button_dialog,
                R.id.iv_cancel_dialog, R.id.custom_text_view, R.id.tv_error_info,
                R.id.iv_cancel_dialog, "", "ok", msg, false);
        error_dialog.show();

    }


    @Override
    public void onDialogConfirmAction(View view, String tag) {
        // Both dialog buttons simply close the error dialog, whatever view or tag they report.
        if (error_dialog != null) {
            error_dialog.dismiss();
        }
    }

    @Override
    public void onDialogCancelAction(View view, String tag) {
        if (error_dialog != null) {
            error_dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the header on every return to the screen, so changes saved to USER_DETAILS
        // elsewhere show up.
        setUserDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it, the application-wide manager would
        // keep a reference to this destroyed activity through the anonymous receiver.
        mLocalBroadcastManager.unregisterReceiver(mBroadCastReceiver);
    }

    private void setUserDetails() {
        String userDetailString = new SharedPrefClass().getString("USER_DETAILS");
        MyProfileResponse myProfileResposne = null;
        // Malformed JSON is swallowed and leaves the response null, and Gson also returns null for
        // a missing string. In both cases the header keeps what it showed.
        try {
            myProfileResposne = new Gson().fromJson(userDetailString, MyProfileResponse.class);
        } catch (Exception ignored) {

        }
        // Needs a true status and non-null data. The name and the picture are each applied only
        // when present, so a missing one leaves its old value.
        if (myProfileResposne != null && myProfileResposne.getStatus()) {
            if (myProfileResposne.getData() != null) {
                if (myProfileResposne.getData().getName() != null) {
                    mUserNaviHeaderName.setText(myProfileResposne.getData().getName().getCompleteName());
                }
                if (myProfileResposne.getData().getPicture() != null) {
                    // Shows the placeholder while loading, crops the bitmap to a circle and adds a
                    // white border through GlideCircleWithBorder, passing 2 and white.
                    Glide.with(this).asBitmap().placeholder(R.drawable.profileimg)
                            .load(myProfileResposne.getData().getPicture()).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .transform(new GlideCircleWithBorder(this, 2, Color.parseColor("#ffffff")))
                            .into(mUserNaviHeaderPic);
                }
            }
        }
    }
}
