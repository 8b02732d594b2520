/*
 * The main screen after sign-in: a navigation drawer whose header and menu are filled here, with
 * HomeFragment placed in the content frame on start. Drawer clicks in onClick either restart this
 * activity, log out through the presenter, or open CommonActivity with the item's title as its
 * tag. Authorization failure and redirectLogin both clear the task stack and start
 * AuthenticationActivity; redirectLogin also asks it for the login screen by tag.
 */
package com.dorvito.fanclaundry.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.dorvito.fanclaundry.modules.aggregation.model.MenuItemDataBean;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.home.view.HomeFragment;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends com.dorvito.fanclaundry.ui.home.view.HomeActivity implements RecyclerViewItemClickListner {

    private NavigationView navigationView;
    private AppCompatImageView mUserNaviHeaderPic;
    private CustomTextView mUserNaviHeaderName;
    /**
     * Set only by the "Home" case of callFragments. initialize checks it so that the home fragment
     * is placed only while it is still null.
     */
    private Fragment mFragment = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has run initialize (this override), whose header views setData and the
        // click listener below use.
        setData();
        mUserNaviHeaderPic.setOnClickListener(v -> {
            Intent intent = new Intent(this, CommonActivity.class);
            intent.putExtra("Title", getString(R.string.my_profile));
            intent.putExtra("FragmentTag", getString(R.string.my_profile));
            startActivity(intent);
        });
    }

    @Override
    public void initialize() {
        super.initialize();
        navigationView = findViewById(R.id.nav_view);
        // The header that super.initialize inflated, the only one.
        View navigationViewHeader = navigationView.getHeaderView(0);
        mUserNaviHeaderPic = navigationViewHeader.findViewById(R.id.user_navigation_header_image);
        mUserNaviHeaderName = navigationViewHeader.findViewById(R.id.user_navigation_header_name);
        if (mFragment == null) {
            callFragments("Home", "Home", 0, false, false);
        }
        // The inherited list is replaced with a fresh one, then filled by addItems: the base
        // entries first, then the seven below in drawer order.
        mMenuDataList = new ArrayList<>();
        addItems(mMenuDataList);
    }

    @Override
    public void onAuthorizationFailed(String message) {
        // finishAffinity closes this activity and those below it in the task before the login flow
        // starts. With no CALL_FRAG or "Fragment Data" extra, AuthenticationActivity.init opens
        // LoginFragment directly. A null or empty message adds no extra.
        finishAffinity();
        Intent intent = new Intent(this, AuthenticationActivity.class);
        if (message != null && !message.isEmpty()) {
            intent.putExtra("MESSAGE", message);
        }
        startActivity(intent);
    }

    @Override
    protected void addItems(List<MenuItemDataBean> mMenuDataList) {
        super.addItems(mMenuDataList);
        mMenuDataList.add(new MenuItemDataBean(R.drawable.home, R.string.home));
        mMenuDataList.add(new MenuItemDataBean(R.drawable.orders, R.string.my_orders));
        mMenuDataList.add(new MenuItemDataBean(R.drawable.myprofile, R.string.my_profile));
        mMenuDataList.add(new MenuItemDataBean(R.drawable.payment, R.string.payment));
        mMenuDataList.add(new MenuItemDataBean(R.drawable.setting, R.string.settings));
        mMenuDataList.add(new MenuItemDataBean(R.drawable.contact, R.string.contact_us));
        mMenuDataList.add(new MenuItemDataBean(R.drawable.logout, R.string.logout));
    }

    @Override
    protected void setData() {
        super.setData();
        // Whatever super.setData set, the header ends with this fixed name and drawable.
        mUserNaviHeaderName.setText("John Doe");
        mUserNaviHeaderPic.setImageResource(R.drawable.profileimg);
    }

    private void closeNavigationDrawerLayout() {
        super.closeNavigationDrawer();
    }

    @Override
    public void callFragments(String fragmentTag, String toolbarTxt, int count,
                              boolean flag, boolean isAnimate, Object... object) {
        super.callFragments(fragmentTag, toolbarTxt, count, flag, isAnimate, object);

        if (mFragmentManager == null)
            mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        // Only "Home" is known here. Any other tag keeps the previous mFragment and places it
        // again, or does nothing while it is null.
        switch (fragmentTag) {
            case "Home":
                mFragment = new HomeFragment();
                break;
            default:
                break;
        }

        if (mFragment != null) {
            if (flag) {
                mFragmentManager.popBackStackImmediate((mFragmentManager.getBackStackEntryCount() -
                        count), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.content_frame, mFragment, fragmentTag);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onClick(View view, int position, Object... object) {
        super.onClick(view, position, object);

        if (object != null && object.length > 0) {
            // object[0] must be a string resource id boxed as an Integer, or the cast throws. Its
            // text decides the action: "Home" matches case-insensitively, while "Logout" matches
            // only exactly.
            String mNavigationTitle = ResourceHandler.getString((int) object[0]);
            if (mNavigationTitle.equalsIgnoreCase("Home")) {
                Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                intent.putExtra("CALL_FRAG", "Home");
                startActivity(intent);
                // Returns before closing the drawer, since this activity is being finished.
                finishAffinity();
                return;
            } else if (mNavigationTitle.equals("Logout")) {
                mHomeActivityPresenter.logout();
            } else if (!mNavigationTitle.isEmpty()) {
                // Any other non-empty title is passed as both the Title and FragmentTag extras.
                // For example, the My Profile item sends the same R.string.my_profile text as the
                // header picture's click listener in onCreate.
                Intent intent = new Intent(this, CommonActivity.class);
                intent.putExtra("Title", mNavigationTitle);
                intent.putExtra("FragmentTag", mNavigationTitle);
                this.startActivity(intent);
            }
            closeNavigationDrawerLayout();
        }

    }

    @Override
    public void onSuccess(String key, Object... object) {
        super.onSuccess(key, object);
    }

    @Override
    public void onFailed(String key, Object... object) {
        super.onFailed(key, object);
    }

    @Override
    protected void redirectLogin(Object... value) {
        super.redirectLogin(value);
        // The "Login" tag sends AuthenticationActivity.init through callFragments, which places
        // LoginFragment. finishAffinity runs after startActivity, so the new screen has already
        // been requested when this task closes.
        Intent intent = new Intent(this, AuthenticationActivity.class);
        intent.putExtra("CALL_FRAG", "Login");
        this.startActivity(intent);
        finishAffinity();
    }

}
