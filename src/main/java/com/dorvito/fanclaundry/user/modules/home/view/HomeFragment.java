/*
 * Drives the home screen: a banner pager that auto-advances, a horizontal category strip loaded
 * page by page as the user scrolls, a vertical list of products grouped by category, the delivery
 * address, and a cart badge in the action bar. onViewCreated binds views and fires presenter
 * requests for banners, categories, grouped products and cart count. Every reply comes back
 * through onApiSuccess or an onApiFailed / onValidationError overload, routed by its string key.
 * The paging fields (mPageCount, isLoading, isLastPage) are shared by the scroll listener, the
 * category request and those callbacks. The badge count is read from SharedPrefClass rather than
 * from the cart-count reply.
 */
package com.dorvito.fanclaundry.user.modules.home.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.activities.CommonActivity;
import com.dorvito.fanclaundry.user.modules.cart.model.CartModel;
import com.dorvito.fanclaundry.user.modules.cart.presenter.CartPresenter;
import com.dorvito.fanclaundry.user.modules.cart.view.CartViewInterface;
import com.dorvito.fanclaundry.user.modules.chooseservices.view.ChooseServicesFragment;
import com.dorvito.fanclaundry.user.modules.fragment_bottom_sheet.view.BottomSheetFragment;
import com.dorvito.fanclaundry.user.modules.home.model.BannerModel;
import com.dorvito.fanclaundry.user.modules.home.model.CategoryWiseProductsModel;
import com.dorvito.fanclaundry.user.modules.home.presenter.HomePresenter;
import com.dorvito.fanclaundry.user.modules.home.view.adapter.CategoryAdapter;
import com.dorvito.fanclaundry.user.modules.home.view.adapter.CategoryWiseProductsAdapter;
import com.dorvito.fanclaundry.user.modules.home.view.adapter.ViewPagerImageAdapter;
import com.dorvito.fanclaundry.utils.ClickableViewPager;
import com.dorvito.fanclaundry.utils.EqualSpacingItemDecoration;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeFragment extends Fragment implements View.OnClickListener, DialogInterface, HomeViewInterface,CartViewInterface, RecyclerViewItemClickListner, ChooseServicesFragment.dismissListener, ClickableViewPager.OnItemClickListener {

    /**
     * -------------------------------------------------------------------------------------------------------------------------
     * --------------------------------------------Variable Decalaration--------------------------------------------------------
     * -------------------------------------------------------------------------------------------------------------------------
     */

    private int currentPage = 0;
    private int NUM_PAGES = 0;
    /**
     * Banners currently backing the pager; the auto-scroll runnable reads its size to decide where
     * to move and when to wrap back to the first banner.
     */
    List<BannerModel.Data> bannerList = new ArrayList<>();

    private AppCompatImageView mEnterAddressIV;
    private AppCompatImageView mCartView;
    private TabLayout mTabLayout;
    private Context mContext;
    private CustomTextView mCategoryTV, mCasualCategoryTV, mFormalCategoryTV, mNotificationBadgeTV;
    private CustomTextView mEnterAddressTV;


    /**
     * Created in init with this fragment as its view, so every request it starts reports back
     * through the callback methods below.
     */
    private HomePresenter mHomePresenter;
    protected Dialog error_dialog;

    private BannerModel mBannerModel;
    private ClickableViewPager mBannerViewPager;
    private ViewPagerImageAdapter mViewPageAdapter;

    private String configurationMessage;

    private RecyclerView mHomeCategoryRecycleView;
    private CategoryWiseProductsAdapter mCategoryWiseProductAdapter;
    private RelativeLayout homeLayout, enterAddressLayout;
    private SkeletonScreen mCategorySkeletonScreen, mCategoryWiseProductsSkeletonScreen;
    private Handler mHandler;
    private Runnable mRunnable;
    protected DialogClass mDialogClass;
    private String mHomeAddress;

    private RecyclerView mCategoryRecyclerView;
    private CategoryAdapter mCategoryAdapter;

    private CustomTextView mCasualViewAllTV,mFormalViewAllTV;

    private String mCartCount;
    /**
     * Scratch set used only to drop duplicate entries from the recent address list before it is
     * saved.
     */
    private Set<String> set;


    /**
     * Number of the first category page; paging logic compares mPageCount with it to tell a first
     * load from a later page.
     */
    private int PAGE_START = 1;
    private int mPageCount = PAGE_START;
    /**
     * Page size sent with each category request; a reply holding exactly this many items means
     * more pages may follow.
     */
    private int API_ITEM_LIMIT = 5;
    /**
     * True while a category request is in flight, so the scroll listener cannot start a second one
     * for the same page.
     */
    private boolean isLoading;
    /**
     * Passed unchanged as the category type argument of every category request.
     */
    private String mCategoryType = "ONE";
    /**
     * Set once a category reply holds fewer than API_ITEM_LIMIT items or none, which stops further
     * scroll-driven requests.
     */
    private boolean isLastPage;


    /**
     * -------------------------------------------------------------------------------------------------------------------------
     * --------------------------------------------Override Methods-------------------------------------------------------------
     * -------------------------------------------------------------------------------------------------------------------------
     */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Built up each time a new address is chosen, merged with the stored list, stripped of
     * duplicates and written back as JSON under "Recent Address List".
     */
    private ArrayList<String> recentAddressList = new ArrayList<String>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first: setListner and setData use the views it finds, and setData reads
        // mHomeAddress, which init loads from shared preferences.
        init(view);
        setListner();
        setData();
        updateCartCount();
        // Makes the host call onCreateOptionsMenu, which is where the cart badge view is found;
        // until then updateCartCount has no badge to update.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.home_menu_item, menu);
        final MenuItem menuItem = menu.findItem(R.id.cart);
        View actionView = MenuItemCompat.getActionView(menuItem);
        // The badge and cart icon live in the action view of the cart menu item, not in the
        // fragment layout.
        mNotificationBadgeTV = actionView.findViewById(R.id.cart_badge);
        mCartView = actionView.findViewById(R.id.iv_cart);
        // Taps on the whole badge area go to onClick, which opens the cart screen.
        actionView.findViewById(R.id.badge_parent_view).setOnClickListener(this);
        // The earlier calls in onViewCreated and onResume may have run before this view existed,
        // so the badge is filled in again here.
        updateCartCount();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Zero-length animation so fragment transitions run without animating
        Animation a = new Animation() {
        };
        a.setDuration(0);
        return a;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }


    /**
     * -------------------------------------------------------------------------------------------------------------------------
     * -----------------------------------Private Methods and Inner classes-----------------------------------------------------
     * -------------------------------------------------------------------------------------------------------------------------
     */


    private void setListner() {
        // Loads the next category page when the strip settles with its last item fully visible,
        // unless a request is pending or the last page has been reached.
        mCategoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Until a first page has arrived there is no list to page.
                if (mCategoryAdapter != null && !isLoading && isLastVisible() && !isLastPage) {
                    // The counter moves before the request so the request asks for the new page;
                    // the two-argument onApiFailed moves it back if the request fails.
                    mPageCount++;
                    // Adds a loading row at the end of the strip; every category success or
                    // failure path removes it.
                    mCategoryAdapter.addLoading();
                    callGetCategoryListAPI(false);
                }
            }
        });
        mEnterAddressTV.setOnClickListener(this);
        mBannerViewPager.setOnItemClickListener(this);
    }


    private boolean isLastVisible() {
        // findLastCompletelyVisibleItemPosition is zero-based, hence the +1. With 5 items and item
        // 4 fully shown, 4 + 1 >= 5 is true; with item 3 last fully shown, 4 >= 5 is false.
        return (((LinearLayoutManager) mCategoryRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() + 1 >= mCategoryAdapter.getItemCount());
    }

    /**
     * isLoading is cleared by the "all_category_api_key" success or by the two-argument
     * onApiFailed.
     */
    private void callGetCategoryListAPI(boolean isFirstLodingDone) {
        isLoading = true;
        // Only the first-page call from init passes true; scroll-driven calls pass false and never
        // reach this branch, because mPageCount is above PAGE_START by then.
        if (mPageCount == PAGE_START && isFirstLodingDone) {
            mCategoryRecyclerView.setVisibility(View.VISIBLE);
        }
        // Page number and page size are sent as strings; the reply arrives under the
        // "all_category_api_key" key.
        mHomePresenter.callGetAllCategoryApi(String.valueOf(mPageCount), String.valueOf(API_ITEM_LIMIT), "", mCategoryType);
    }

    private void setData() {
        mCategoryTV.setText(R.string.category);

        // mHomeAddress holds the value init read from shared preferences; when it is null or empty
        // the strip shows the "select location" prompt instead.
        if (mHomeAddress != null && !mHomeAddress.isEmpty()) {
            mEnterAddressTV.setText(mHomeAddress);
        } else {
            mEnterAddressTV.setText(ResourceHandler.getString(R.string.select_location));
        }


        // Shows six placeholder rows in the category strip; the setAdapter call in the category
        // success handler puts the real list in their place.
        mCategorySkeletonScreen = Skeleton.bind(mCategoryRecyclerView).adapter(mCategoryAdapter).load(R.layout.skeleton_category_list_item_view).count(6).show();


        // Three placeholder rows stand in for the grouped product list until the category-wise
        // products reply installs its adapter.
        mCategoryWiseProductsSkeletonScreen = Skeleton.bind(mHomeCategoryRecycleView).adapter(mCategoryWiseProductAdapter).load(R.layout.skeleton_home_list_item_view).count(3).show();

        mEnterAddressIV.setImageResource(R.drawable.map);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for building intents, dialogs, layout managers and preference writes; the cast in
        // onClick requires this host to be an AppCompatActivity.
        mContext = context;
    }

    private void init(View v) {
        mHomePresenter = new HomePresenter(HomeFragment.this);
        mDialogClass = new DialogClass();
        // The progress dialog is dismissed by the first callback of any kind, success or failure,
        // whichever request it belongs to.
        mDialogClass.showProgressDialog(mContext);

        // A separate cart presenter also reports to this fragment; its reply comes in under
        // "fetch_cart_api_key" and leads only to a badge refresh.
        CartPresenter fetchCartPresenter = new CartPresenter(this, mContext);
        fetchCartPresenter.callFetchCartApi();
        mBannerViewPager = v.findViewById(R.id.image_viewpager);
        mEnterAddressIV = v.findViewById(R.id.enter_address_image_view);

        mTabLayout = v.findViewById(R.id.tab_layout_pager);

        mCategoryTV = v.findViewById(R.id.category_text_view);
        mEnterAddressTV = v.findViewById(R.id.enter_address_text_view);
        enterAddressLayout = v.findViewById(R.id.home_layout1);

        homeLayout = v.findViewById(R.id.home_layout);

        // The banner reply goes to updateBannerAdapter, which also starts the auto-scroll.
        mHomePresenter.callBannersApi();

        mCategoryRecyclerView = v.findViewById(R.id.category_recycler_view);
        // The category strip scrolls sideways; isLastVisible casts its layout manager to
        // LinearLayoutManager, so it must remain one.
        mCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // A new view starts the categories from the first page, in an adapter of its own.
        mPageCount = PAGE_START;
        // Passing true lets the first-page call make the strip visible at once, so the skeleton
        // rows can show.
        callGetCategoryListAPI(true);

        mHomePresenter.callCategoryWiseProductsApi();
        mHomePresenter.callCartCountApi();


        mHomeCategoryRecycleView = v.findViewById(R.id.category_home_products_recycler_view);
        // Spacing of 24 between the rows of the grouped product list.
        mHomeCategoryRecycleView.addItemDecoration(new EqualSpacingItemDecoration(24));
        mHomeCategoryRecycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Stored address from the last choice made in the address sheet; setData decides from it
        // what the address line shows.
        mHomeAddress = new SharedPrefClass().getString("HOME_ADDRESS");

    }


    @Override
    public void onClick(View v) {
        // Handles the cart badge from the menu action view and the address line.
        switch (v.getId()) {
            case R.id.badge_parent_view:
                Intent intent = new Intent(mContext, CommonActivity.class);
                // CommonActivity gets the screen title and the fragment tag from these extras; the
                // cart screen uses "Cart" for both.
                intent.putExtra("Title", "Cart");
                intent.putExtra("FragmentTag", "Cart");
                mContext.startActivity(intent);
                break;
            case R.id.enter_address_text_view:
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                bottomSheetFragment.setDismissListener(new BottomSheetFragment.dismissListener() {
                    @Override
                    public void onBottomSheetDismiss(String mAddress) {
                        // An empty or null result means no address was chosen, so the stored
                        // address and the recent list stay as they are.
                        if (mAddress != null && !mAddress.isEmpty()) {
                            new SharedPrefClass().putString(mContext, "HOME_ADDRESS", mAddress);
                            mEnterAddressTV.setText(mAddress);
                            // The stored recent list, kept from earlier sessions, is added to.
                            String recent = new SharedPrefClass().getString("Recent Address List");
                            if (!recent.isEmpty()) {
                                recentAddressList.addAll(Arrays.asList(new Gson().fromJson(recent, String[].class)));
                            }
                            recentAddressList.add(mAddress);
                            // A HashSet drops repeats, so storing "A","B" and picking "A" again
                            // saves two entries, not three; HashSet iteration does not keep
                            // insertion order, so the saved order can change.
                            set = new HashSet<String>(recentAddressList);
                            recentAddressList.clear();
                            recentAddressList.addAll(set);
                            String json = new Gson().toJson(recentAddressList);
                            new SharedPrefClass().putString(mContext,"Recent Address List",json);
                        }
                    }
                });
                // The address sheet is shown through the host activity's support fragment manager,
                // not this fragment's child manager.
                bottomSheetFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), bottomSheetFragment.getTag());
                break;
        }
    }

    @Override
    public void onClick(View view, int position, Object... objects) {
        // Row clicks from the category and product adapters; the varargs carry data supplied by
        // those adapters.
        switch (view.getId()) {
            case R.id.items_category_image_view:
            case R.id.home_view_all_tv:
                Intent intent = new Intent(mContext, CommonActivity.class);
                // For image and "view all" clicks, objects[1] supplies the screen title and
                // objects[0] the key passed on to the "Formals" screen.
                intent.putExtra("Title", objects[1].toString());
                intent.putExtra("FragmentTag", "Formals");
                intent.putExtra("Fragment Key", objects[0].toString());
                mContext.startActivity(intent);
                break;
            case R.id.card_add_txt:
                ChooseServicesFragment chooseServicesFragment = new ChooseServicesFragment();
                // The sheet calls back onBottomSheetDismiss on this fragment, which refreshes the
                // product rows and the cart badge.
                chooseServicesFragment.setDismissListener(this);
                chooseServicesFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), chooseServicesFragment.getTag());

                // The clicked row's data in objects[0] is passed to the sheet as JSON under
                // "SEND_DATA".
                String json = new Gson().toJson(objects[0]);
                Bundle bundle = new Bundle();
                bundle.putString("SEND_DATA", json);
                chooseServicesFragment.setArguments(bundle);
                break;

        }
    }




    /*
   * Handle API success
   * @param String message , Key , Data Object
   * */
    @Override
    public void onApiSuccess(final String message, String key, final Object... successData) {
        // Any success closes the progress dialog, even when the reply belongs to a request other
        // than the one that opened it.
        mDialogClass.dismissProgressDialog();
        switch (key) {
            case "banners_api_key":

                // Banner data is used only when it is a single List argument; anything else is
                // ignored and the pager stays as it was.
                if (successData != null && successData.length == 1 && successData[0] instanceof List) {
                    updateBannerAdapter(successData[0]);
                }

                break;
            case "category_wise_products_api_key":
                if (successData != null && successData.length == 1 && successData[0] instanceof CategoryWiseProductsModel.Data) {
                    // An empty result leaves the skeleton rows in place, since no adapter is set.
                    List<CategoryWiseProductsModel.Result> categoryWiseProducts = ((CategoryWiseProductsModel.Data) successData[0]).getResult();
                    if (!categoryWiseProducts.isEmpty()) {
                            List<CategoryWiseProductsModel.Result> categoryAndServices = new ArrayList<>();
                            for (CategoryWiseProductsModel.Result category : categoryWiseProducts) {
                                categoryAndServices.add(category);
                            }

                            // Each reply builds a fresh adapter instead of updating the old one,
                            // so a second reply replaces the whole list.
                            mCategoryWiseProductAdapter = new CategoryWiseProductsAdapter(mContext, categoryAndServices, this);
                            mHomeCategoryRecycleView.setAdapter(mCategoryWiseProductAdapter);
                    }
                }
                break;
            case "all_category_api_key":
                // Cleared before any checks, so a malformed or empty reply does not leave scroll
                // paging blocked.
                isLoading = false;
                if (successData != null && successData.length == 1 && successData[0] instanceof List) {
                    List data = (List) successData[0];
                    if (!data.isEmpty()) {
                        // With API_ITEM_LIMIT of 5, a page of 5 items leaves paging open; a page
                        // of 3 marks the last page.
                        isLastPage = data.size() == API_ITEM_LIMIT ? false : true;
                        List dataList = new ArrayList<>();
                        if (data != null) {
                            dataList.addAll(data);
                        }

                        // Later pages are appended to the existing adapter after its loading row
                        // is removed; the first page, or a missing adapter, gets a new adapter
                        // that replaces the skeleton.
                        if (mCategoryAdapter != null && mPageCount != PAGE_START) {
                            mCategoryAdapter.removeLoading();
                            mCategoryAdapter.addAll(dataList);
                            mCategoryRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            mCategoryAdapter = new CategoryAdapter(dataList, this);
                            mCategoryRecyclerView.setAdapter(mCategoryAdapter);
                        }
                    } else {
                        // An empty page ends paging; the message is shown only when the very first
                        // page came back empty.
                        isLastPage = true;
                        if (mCategoryAdapter != null) {
                            mCategoryAdapter.removeLoading();
                        }
                        if (mPageCount == PAGE_START) {
                            showMessage(message);
                        }


                    }
                }
                break;
            case "cart_count_api_key":
                if (successData != null && successData.length == 1 && successData[0] instanceof Integer) {
                    boolean x = successData[0] instanceof Integer;

                    // TODO: have to add code here
                }
                break;
            case "fetch_cart_api_key":
                break;
            default:
                break;
        }
        // Runs for every key, so each reply refreshes the badge from the stored cart data.
        updateCartCount();
    }

    /*
     * Show API failed message
     * @param String message , Key , Data Object
     * */
    @Override
    public void onApiFailed(String message, String key, Object... failedData) {
        // Closes the dialog and shows the message; the paging state is left untouched here.
        mDialogClass.dismissProgressDialog();
        showMessage(message);

    }

    /*
     * Show API failure
     * @param String Key , message , Data Object
     * */
    @Override
    public void onValidationError(String key, String message, Object... failedData) {
        mDialogClass.dismissProgressDialog();
        showMessage(message);
    }


    /*
     * On dialog Action
     * @param view obj
     * */
    @Override
    public void onDialogConfirmAction(View view, String message) {
        // Confirm and cancel act the same: both only close the error dialog.
        onDialogCancelAction(view, message);
    }

    /*
     * Dismisses the error dialog
     * @param view obj
     * */

    @Override
    public void onDialogCancelAction(View view, String message) {
        // Dismisses only when the dialog is currently showing.
        if (error_dialog.isShowing()) {
            error_dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The configuration and cart count requests run on every resume, not only on the first
        // display.
        mHomePresenter.callConfigurationApi();
        if (mCategoryWiseProductAdapter != null) {
            // Rebinds every product row so they reflect changes made while the fragment was not in
            // front.
            mCategoryWiseProductAdapter.notifyItemRangeChanged(0, mCategoryWiseProductAdapter.getItemCount());
        }
        if (mHomePresenter != null) {
            mHomePresenter.callCartCountApi();
        }
        updateCartCount();
    }

    /**
     * Rolls the page counter back so that the next scroll asks for the same page again; page 1 is
     * never decremented. The message is shown only when present.
     */
    @Override
    public void onApiFailed(String message, String key) {
        mDialogClass.dismissProgressDialog();
        if (message != null && !message.isEmpty()) {
            if (mPageCount != PAGE_START) {
                showMessage(message);
            } else {
                showMessage(message);
            }
        }
        isLoading = false;
        // Undoes the increment from the scroll listener: after a failed request for page 3 the
        // counter goes back to 2, and the next scroll asks for page 3 again.
        if (mPageCount > PAGE_START) {
            mPageCount--;
        }
        // Removes the loading row the scroll listener added, so a failed page leaves no spinner
        // behind.
        if (mCategoryAdapter != null) {
            mCategoryAdapter.removeLoading();
        }
    }

    @Override
    public void onValidationError(String key, String errorMessage) {
        mDialogClass.dismissProgressDialog();
        showMessage(errorMessage);
    }

    /**
     * Shows the banners and attaches the tab dots. Auto-scroll starts only with more than one
     * banner, and bannerCurrentPage is set to 1 so the first tick moves to the second banner.
     */
    private void updateBannerAdapter(Object successData) {
        if (successData != null) {
            // The caller has only checked that the value is a List; the elements are used as
            // BannerModel.Data without further checks.
            List<BannerModel.Data> data = (List<BannerModel.Data>) successData;
            if (!data.isEmpty()) {
                // A new view fetches the banners again: they replace the ones kept from before.
                bannerList.clear();
                bannerList.addAll(data);
                mViewPageAdapter = new ViewPagerImageAdapter(bannerList);
                mBannerViewPager.setAdapter(mViewPageAdapter);
                // Links the tab layout to the pager so it shows one indicator per banner.
                mTabLayout.setupWithViewPager(mBannerViewPager);
                updateBannerViewPager();
                bannerCurrentPage = 1;
            }
        }
    }


    private int bannerCurrentPage = 0;
    private Runnable bannerUpdate = null;
    private boolean isRunning = false;
    private Handler bannerHandler = null;
    private long BANNER_DELAY_MS = GlobalConstants.VIEW_PAGER_DELAY_TIME;

    private void updateBannerViewPager() {
        // Starts at most one scroller: a runnable that already exists or is running blocks a
        // second one, and a single banner gives nothing to scroll.
        if (bannerUpdate == null && bannerList.size() > 1 && !isRunning) {
            // Posts to the main looper because the runnable changes the pager's current page.
            bannerHandler = new Handler(Looper.getMainLooper());
            bannerUpdate = new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        Log.v("bannerUpdate", "   currentPage -------->  " + bannerCurrentPage);
                        try {
                            if (bannerCurrentPage <= bannerList.size()) {
                                if (bannerList.size() > 1) {
                                    isRunning = true;
                                    // Moves to bannerCurrentPage with smooth scrolling; each tick
                                    // then picks the next page and reposts itself.
                                    mBannerViewPager.setCurrentItem(bannerCurrentPage, true);
                                    // Wraps on the last banner: with 3 banners the pages go 1, 2,
                                    // then back to 0, 1, 2 and so on.
                                    if (bannerCurrentPage == bannerList.size() - 1) {
                                        mBannerViewPager.mScroller.setScrollDuration(500);
                                        bannerCurrentPage = 0;
                                        bannerHandler.postDelayed(bannerUpdate, BANNER_DELAY_MS);
                                        // The decrement happens after the post, so the tick that
                                        // wraps waits the full delay, and the tick after it
                                        // (moving on from banner 0) waits 500 ms less.
                                        BANNER_DELAY_MS -= 500;
                                        Log.v("bannerUpdate", "   BANNER_DELAY_MS -------->  " + BANNER_DELAY_MS);
                                    } else {
                                        mBannerViewPager.mScroller.setScrollDuration(500);
                                        bannerCurrentPage++;
                                        bannerHandler.postDelayed(bannerUpdate, BANNER_DELAY_MS);
                                        // Every non-wrapping tick puts the delay back to the
                                        // configured value, undoing the shortened delay from the
                                        // last wrap.
                                        BANNER_DELAY_MS = GlobalConstants.VIEW_PAGER_DELAY_TIME;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure ends the cycle: the runnable is not reposted and isRunning
                            // is cleared, so a banner tap can start the scroller again.
                            e.printStackTrace();
                            isRunning = false;
                        }
                    }
                }
            };
            // The first tick waits the configured delay; bannerCurrentPage is set to 1 right after
            // this returns, so that tick already sees it.
            BANNER_DELAY_MS = GlobalConstants.VIEW_PAGER_DELAY_TIME;
            bannerHandler.postDelayed(bannerUpdate, BANNER_DELAY_MS);
        }
    }

    /**
     * The banner auto-scroll ends with the view it moves.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopWorkingHandlers();
    }

    private void stopWorkingHandlers() {
        // The removal is posted to the current thread's looper and runs on its next pass, not at
        // once.
        new Handler().post(() -> {
            if (bannerHandler != null && bannerUpdate != null) {
                bannerHandler.removeCallbacks(bannerUpdate);
                // Clearing the runnable lets updateBannerViewPager build a new one later;
                // bannerCurrentPage keeps its value, so scrolling resumes from where it stopped.
                bannerUpdate = null;
                isRunning = false;
            }
        });
    }

    private void updateCartCount() {
        int count = 0;
        CartModel.Data selectedCartData = null;
        SharedPrefClass prefClass = new SharedPrefClass();
        try {
            // Any error while reading or parsing the stored cart is treated as an empty cart.
            selectedCartData = prefClass.getObject(mContext, "SHARED_PREF_V1", "ADD_CART_DATA", CartModel.Data.class);
        } catch (Exception exception) {
            selectedCartData = null;
        }
        // The badge counts entries in the stored item list, not item quantities.
        if (selectedCartData != null && selectedCartData.getItems() != null && !selectedCartData.getItems().isEmpty()) {
            count = selectedCartData.getItems().size();
        }

        updateNotificationBadge(count);
    }

    private void updateNotificationBadge(int count) {
        if (mNotificationBadgeTV != null) {
            // Does nothing when the badge view has not been found yet, since onCreateOptionsMenu
            // may not have run.
            if (count == 0) {
                // if count = zero, then hide the badge
                if (mNotificationBadgeTV.getVisibility() != View.GONE) {
                    mNotificationBadgeTV.setVisibility(View.GONE);
                }
            } else {
                Animation zoomAnimation = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
                mNotificationBadgeTV.setAnimation(zoomAnimation);
                // Counts above 99 show as "99": 120 items display "99", while 7 items display "7".
                mNotificationBadgeTV.setText(String.valueOf(Math.min(count, 99)));
                if (mNotificationBadgeTV.getVisibility() != View.VISIBLE) {
                    mNotificationBadgeTV.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Message display hook; currently shows nothing.
     *
     * @param message --> message string
     */
    private void showMessage(String message) {
    }

    @Override
    public void onBottomSheetDismiss() {
        // Called when the services sheet closes; rebinds the product rows and refreshes the badge
        // from stored cart data.
        if (mCategoryWiseProductAdapter != null) {
            mCategoryWiseProductAdapter.notifyItemRangeChanged(0, mCategoryWiseProductAdapter.getItemCount());
        }
        updateCartCount();
    }

    @Override
    public void onItemClick(int position) {
        // A banner tap acts as a toggle: it stops a running scroller, or otherwise tries to start
        // one. Before the first tick isRunning is still false, and the start attempt does nothing
        // because the runnable already exists.
        if (isRunning) {
            stopWorkingHandlers();
        } else {
            updateBannerViewPager();
        }

    }
}
