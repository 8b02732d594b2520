/*
 * Drives the home catalog, a category's product list, the choose-services sheet and the cart
 * through the real screens after a fresh login, checking counts, paging, toasts and totals. The
 * helpers chain together: homeProducts waits for the product rows, addFirstShirt walks from a row
 * to the sheet, the service pick and the quantity dialog until the added toast shows, and
 * scrollToEnd sets off the lists' paging. Every click goes through the inherited click, which
 * clears the double-tap guard first. The looper runs paused, so each check waits on a condition
 * instead of reading state right after an action.
 */
package com.dorvito.fanclaundry.user.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.user.activities.CommonActivity;
import com.dorvito.fanclaundry.user.activities.HomeActivity;
import com.dorvito.fanclaundry.user.modules.cart.view.adapter.CartAdapter;
import com.dorvito.fanclaundry.user.modules.categoryselecteditem.view.SelectedCategoryWiseAdapter;
import com.dorvito.fanclaundry.user.modules.chooseservices.view.ChooseServicesFragment;
import com.dorvito.fanclaundry.user.modules.home.view.adapter.CategoryAdapter;
import com.dorvito.fanclaundry.user.modules.home.view.adapter.CategoryWiseProductsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J19-J22: home lists, a category's products, choosing services, the cart. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CatalogJobsTest extends LoggedInTestSupport {

    /**
     * Returns the list only once its adapter is a CategoryWiseProductsAdapter, so callers never
     * read rows from an unset adapter.
     */
    private static RecyclerView homeProducts(HomeActivity home) {
        RecyclerView products = home.findViewById(R.id.category_home_products_recycler_view);
        waitFor(() -> products.getAdapter() instanceof CategoryWiseProductsAdapter);
        return products;
    }

    /** The choose-services sheet a product's "Add to cart" opened. */
    private static ChooseServicesFragment sheet(HomeActivity home) {
        // The sheet is added after the click has been handled, so the wait comes before the
        // lookup; the get() below depends on the wait having found one.
        waitFor(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ChooseServicesFragment));
        return (ChooseServicesFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChooseServicesFragment).findFirst().get();
    }

    /** Adds the first product of home's first row (a shirt) with its first service (Wash & Fold, 2.00). */
    private static void addFirstShirt(HomeActivity home, String quantity) {
        // Each home row holds its own nested list; row 0 of the outer list gives the first
        // category's inner list, and that list's row 0 is the shirt.
        RecyclerView shirts = (RecyclerView) row(homeProducts(home), 0, R.id.recycler_view);
        click(row(shirts, 0, R.id.card_add_txt));
        ChooseServicesFragment sheet = sheet(home);
        RecyclerView services = sheet.getView().findViewById(R.id.choose_services_recycler_view_);
        // A service has to be ticked before the quantity control opens its dialog; without one,
        // only the "Please select a service" toast appears, as the choose-services test shows.
        click(row(services, 0, R.id.round));
        click(sheet.getView().findViewById(R.id.tv_add_quantity));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_quantity)).setText(quantity);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.card_add_view));
        // The toast is the only sign that the add finished, so callers can open the cart straight
        // after this returns.
        waitFor(() -> "Item added to cart".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Scrolls a list to its end, as a user's swipe does (the lists page on scroll-state changes). */
    private static void scrollToEnd(RecyclerView list) {
        waitFor(() -> list.getChildCount() > 0);
        // The lists page when their scroll state changes, so the list is scrolled along its own
        // axis by 100,000 pixels, far beyond its length, and the wait for SCROLL_STATE_IDLE lets
        // that state change reach the listeners.
        boolean across = list.getLayoutManager().canScrollHorizontally();
        list.smoothScrollBy(across ? 100_000 : 0, across ? 0 : 100_000);
        waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void homeShowsBannersCategoriesPagedByFiveAndProducts() throws Exception {
        HomeActivity home = loginToHome("j19@example.com").get();
        RecyclerView categories = home.findViewById(R.id.category_recycler_view);
        ViewPager banners = home.findViewById(R.id.image_viewpager);
        RecyclerView products = homeProducts(home);
        waitFor(() -> categories.getAdapter() instanceof CategoryAdapter && banners.getAdapter() != null);
        // Three banners and a first page of five categories; scrolling to the end loads one more,
        // so the count goes from 5 to 6.
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(5, categories.getAdapter().getItemCount());
        scrollToEnd(categories);
        waitFor(() -> categories.getAdapter().getItemCount() == 6);
        assertEquals(5, products.getAdapter().getItemCount());
        assertEquals("Men's Wear", ((TextView) row(products, 0, R.id.home_category_tv)).getText().toString());
    }

    @Test
    public void categoryScreenPagesProductsByTen() throws Exception {
        HomeActivity home = loginToHome("j20@example.com").get();
        // "View all" on the first home row opens a CommonActivity that lists that category's
        // products in pages of ten.
        click(row(homeProducts(home), 0, R.id.home_view_all_tv));
        CommonActivity screen = next(home);
        RecyclerView list = screen.findViewById(R.id.selected_item_recycler_view);
        waitFor(() -> list.getAdapter() instanceof SelectedCategoryWiseAdapter);
        assertEquals(10, list.getAdapter().getItemCount());
        // A page that fails on its way gives its loading row back and keeps the list shown; the next scroll asks again.
        server().setDropped("/inventory/product/getCategoryProduct", true);
        // The finally block turns the endpoint back on even when an assertion fails, so the retry
        // below can reach the server.
        try {
            scrollToEnd(list);
            waitFor(() -> list.getAdapter().getItemCount() == 10);
            assertEquals(View.VISIBLE, list.getVisibility());
        } finally {
            server().setDropped("/inventory/product/getCategoryProduct", false);
        }
        scrollToEnd(list);
        // With the endpoint back, the same scroll loads the next page, which here holds one
        // product: 10 + 1 = 11.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void chooseServiceQuantityAndNoteAddsToCart() throws Exception {
        HomeActivity home = loginToHome("j21@example.com").get();
        RecyclerView shirts = (RecyclerView) row(homeProducts(home), 0, R.id.recycler_view);
        click(row(shirts, 0, R.id.card_add_txt));
        ChooseServicesFragment sheet = sheet(home);
        RecyclerView services = sheet.getView().findViewById(R.id.choose_services_recycler_view_);
        waitFor(() -> services.getAdapter() != null);
        assertEquals("2.0 days", ((TextView) row(services, 0, R.id.eta_tv)).getText().toString());
        click(sheet.getView().findViewById(R.id.tv_add_quantity));
        assertEquals("Please select a service", ShadowToast.getTextOfLatestToast());
        click(row(services, 0, R.id.round));
        click(sheet.getView().findViewById(R.id.tv_add_quantity));
        Dialog quantity = ShadowDialog.getLatestDialog();
        click(quantity.findViewById(R.id.card_add_view));
        // The dialog rejects an empty quantity with a toast and stays open, so the same dialog is
        // filled in and submitted again.
        assertEquals("Please enter the required field", ShadowToast.getTextOfLatestToast());
        ((EditText) quantity.findViewById(R.id.et_quantity)).setText("2");
        ((EditText) quantity.findViewById(R.id.et_note)).setText("light starch");
        click(quantity.findViewById(R.id.card_add_view));
        waitFor(() -> "Item added to cart".equals(ShadowToast.getTextOfLatestToast()));
        // One line in the cart shows as badge "1", and a successful add also removes the sheet.
        assertEquals("1", ((TextView) home.findViewById(R.id.cart_badge)).getText().toString());
        assertFalse(sheet.isAdded());
        // The inner list is looked up again rather than reused from before the add, and its first
        // row must show the tick for a product that is in the cart.
        RecyclerView rebound = (RecyclerView) row(homeProducts(home), 0, R.id.recycler_view);
        waitFor(() -> row(rebound, 0, R.id.category_tick_image_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cartChangesQuantityNeverBelowOneRemovesAndShowsEmpty() throws Exception {
        ActivityController<HomeActivity> controller = loginToHome("j22@example.com");
        HomeActivity home = controller.get();
        // Quantity 2 of Wash & Fold at 2.00 gives the $ 4.00 total the cart is expected to open
        // with.
        addFirstShirt(home, "2");
        click(home.findViewById(R.id.badge_parent_view));
        CommonActivity cart = next(home);
        RecyclerView items = cart.findViewById(R.id.cart_recycle_view);
        TextView total = cart.findViewById(R.id.menu_top_text_view_2);
        waitFor(() -> items.getAdapter() instanceof CartAdapter && items.getAdapter().getItemCount() == 1
                && "$ 4.00".equals(total.getText().toString()));
        // Plus makes it 3 × 2.00 = $ 6.00, and each minus then takes one away: 2 gives $ 4.00 and
        // 1 gives $ 2.00.
        click(row(items, 0, R.id.card_add_image_view));
        waitFor(() -> "$ 6.00".equals(total.getText().toString()));
        click(row(items, 0, R.id.card_minus_image_view));
        waitFor(() -> "$ 4.00".equals(total.getText().toString()));
        click(row(items, 0, R.id.card_minus_image_view));
        waitFor(() -> "$ 2.00".equals(total.getText().toString()));
        // A third minus at quantity 1 must not go below one; there is no change to wait for, so
        // the condition is already true and the total must still read $ 2.00.
        click(row(items, 0, R.id.card_minus_image_view));
        waitFor(() -> true);
        assertEquals("$ 2.00", total.getText().toString());
        // Remove asks for confirmation first; OK empties the cart, which then shows the empty
        // image and a dialog saying the cart is empty.
        click(row(items, 0, R.id.remove_layout));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        waitFor(() -> cart.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
        assertEquals("Your cart is empty", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_error_info)).getText().toString());
        // The cart was emptied in another activity, so home is paused and resumed before its badge
        // is checked, and the badge must then be hidden.
        controller.pause().resume();
        assertEquals(View.GONE, home.findViewById(R.id.cart_badge).getVisibility());
    }
}
