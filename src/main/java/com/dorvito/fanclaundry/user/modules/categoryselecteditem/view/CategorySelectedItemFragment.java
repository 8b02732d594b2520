/*
 * Shows a grid of one category's products, loads it page by page as the user scrolls to the end,
 * and opens a service picker when a product's add button is tapped. onViewCreated runs init, which
 * builds the presenters, starts a cart fetch and sets up the grid with placeholder rows, then
 * requests the first page. The scroll listener, the request method and the presenter callbacks
 * share isLoading, isLastPage and mPageCount. A scroll to the end raises the page and appends a
 * loading row. A success clears isLoading and either replaces or extends the list, while a failure
 * gives the page number back. When the picker closes, the adapter reloads the stored cart so its
 * ticks stay current.
 */
package com.dorvito.fanclaundry.user.modules.categoryselecteditem.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.gson.Gson;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.cart.presenter.CartPresenter;
import com.dorvito.fanclaundry.user.modules.cart.view.CartViewInterface;
import com.dorvito.fanclaundry.user.modules.categoryselecteditem.model.CategorySelectedItemModel;
import com.dorvito.fanclaundry.user.modules.categoryselecteditem.presenter.CategorySelectedItemPresenter;
import com.dorvito.fanclaundry.user.modules.chooseservices.view.ChooseServicesFragment;
import com.dorvito.fanclaundry.utils.EqualSpacingItemDecoration;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectedItemFragment extends Fragment implements RecyclerViewItemClickListner, CartViewInterface, CategorySelectedItemViewInterface, ChooseServicesFragment.dismissListener {

    /**
     * Re-read from the fragment arguments on every request.
     */
    private String mCategoryId = "";
    private SkeletonScreen mCategoryProductsSkeletonScreen;
    private SelectedCategoryWiseAdapter mCategoryProductsAdapter;
    private RecyclerView mSelectedProductItemRecyclerView;
    private CategorySelectedItemPresenter mCategorySelectedItemPresenter;
    private boolean isLoading;
    /**
     * Set once a page comes back shorter than the limit, or empty; after that, scrolling requests
     * nothing more.
     */
    private boolean isLastPage;
    /**
     * Pages start at 1 and ask for 10 items each. A page of 10 keeps paging going; a page of 7
     * ends it.
     */
    private int PAGE_START = 1, mPageCount = PAGE_START, API_ITEM_LIMIT = 10;
    private Context mContext;
    private DialogClass mDialogClass;
    private TextView mErrorTV;

    public CategorySelectedItemFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_selected_item, container, false);
    }

    /**
     * Returns a blank animation lasting zero milliseconds, so this fragment enters and leaves
     * without a visible transition.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation hide = new Animation() {
        };
        hide.setDuration(0);
        return hide;
    }

    /**
     * The stored context drives the dialogs, presenters, toasts and the picker's fragment manager.
     */
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init must run first, because the request below needs mDialogClass, the presenter and the
        // recycler.
        init(view);

        mDialogClass.dismissProgressDialog();

        callGetCategoryProductListAPI(true);

        setClickListner();
    }

    private void callGetCategoryProductListAPI(boolean isLoader) {
        // Set before the request so the scroll listener cannot start a second request for the same
        // page. updateCategorySelectedItemAdapter or a failure clears it.
        isLoading = true;
        // The progress dialog appears only for the first page when asked for; later pages rely on
        // the adapter's loading row instead.
        if (mPageCount == PAGE_START && isLoader) {
            mDialogClass.showProgressDialog(mContext);
            mSelectedProductItemRecyclerView.setVisibility(View.VISIBLE);
        }

        Bundle bundle = getArguments();
        if (bundle != null)
            mCategoryId = new Gson().fromJson(bundle.getString("SEND_DATA_TWO"), String.class);

        // An empty filter is always sent.
        mCategorySelectedItemPresenter.callCategoryProducts(mCategoryId, String.valueOf(mPageCount), String.valueOf(API_ITEM_LIMIT),"");
    }

    /**
     * True when the last fully visible position reaches the final item. For example, with 10 items
     * and position 9, 9 + 1 >= 10. The cast works because GridLayoutManager extends
     * LinearLayoutManager.
     */
    private boolean isLastVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mSelectedProductItemRecyclerView.getLayoutManager();
        int pos = layoutManager.findLastCompletelyVisibleItemPosition();
        int numItems = mCategoryProductsAdapter.getItemCount();
        return (pos + 1 >= numItems);
    }


    private void setClickListner() {
        mSelectedProductItemRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked on every scroll state change. The page number is raised before the
                // loading row is added and the request goes out, so the request asks for the new
                // page.
                if (!isLoading && isLastVisible() && !isLastPage) {
                    mPageCount = mPageCount + 1;
                    mCategoryProductsAdapter.addLoading();
                    callGetCategoryProductListAPI(false);
                }
            }
        });
    }

    private void init(View view) {

        mDialogClass = new DialogClass();
        // A cart fetch starts alongside the product request, with this fragment acting as the cart
        // view.
        CartPresenter cartPresenter = new CartPresenter(this, mContext);
        cartPresenter.callFetchCartApi();
        mCategorySelectedItemPresenter = new CategorySelectedItemPresenter(this, mContext);
        mErrorTV = view.findViewById(R.id.error_message);
        mSelectedProductItemRecyclerView = view.findViewById(R.id.selected_item_recycler_view);
        mSelectedProductItemRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(16));
        mSelectedProductItemRecyclerView.setLayoutManager(new GridLayoutManager(mContext, GlobalConstants.NUMBER_OF_COLUMNS));
        mSelectedProductItemRecyclerView.setHasFixedSize(true);
        // Shows six placeholder rows over the grid while the first page loads.
        mCategoryProductsSkeletonScreen = Skeleton.bind(mSelectedProductItemRecyclerView)
                .adapter(mCategoryProductsAdapter)
                .load(R.layout.skeleton_category_list_item_view)
                .count(6)
                .show();
    }

    @Override
    public void onClick(View view, int position, Object... args) {

        // Only the add button is handled. args[0] is the product id the adapter passes, sent to
        // the picker as JSON under SEND_DATA.
        if (view.getId() == R.id.card_add_txt) {
            ChooseServicesFragment chooseServicesFragment = new ChooseServicesFragment();
            chooseServicesFragment.setDismissListener(this);
            chooseServicesFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), chooseServicesFragment.getTag());
            Bundle arguments = new Bundle();
            arguments.putString("SEND_DATA", new Gson().toJson(args[0]));
            chooseServicesFragment.setArguments(arguments);
        }
    }

    @Override
    public void onApiSuccess(String message, String apiKey, Object data) {
        mDialogClass.dismissProgressDialog();
        // Successes for other keys only dismiss the dialog.
        if ("category_selected_item_api_key".equals(apiKey)) {
            updateCategorySelectedItemAdapter(data);
        }
    }

    @Override
    public void onApiFailed(String message, String apiKey) {
        mDialogClass.dismissProgressDialog();
        // A first-page failure replaces the grid with the error text; a later page's failure keeps
        // the products already loaded.
        if (mPageCount == PAGE_START) {
            showErrorMessage(message);
        }
        givePageBack();
        if (message != null && !TextUtils.isEmpty(message)){
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();}
    }

    /**
     * After a failed request paging goes on: a later page's loading row goes and its number is
     * given back, so the next scroll asks for that page again.
     */
    private void givePageBack() {
        isLoading = false;
        // On the first page only isLoading is reset. For a later page, say page 3, the loading row
        // is removed and the count drops back to 2, so the next scroll asks for page 3 again.
        if (mPageCount != PAGE_START && mCategoryProductsAdapter != null) {
            mCategoryProductsAdapter.removeLoading();
            mPageCount--;
        }
    }

    private void showErrorMessage(String error) {
        // The grid is hidden so the error text takes its place.
        mSelectedProductItemRecyclerView.setVisibility(View.GONE);
        mErrorTV.setVisibility(View.VISIBLE);
        mErrorTV.setText(error);
    }

    @Override
    public void onValidationError(String key, String message) {
        mDialogClass.dismissProgressDialog();
        if (mPageCount == PAGE_START) {
            showErrorMessage(message);
        }
        givePageBack();
        if (message != null && !TextUtils.isEmpty(message)){
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The varargs callback overloads do nothing here beyond, at most, dismissing the dialog.
     */
    @Override
    public void onApiSuccess(String message, String apiKey, Object... data) {

    }

    private void updateCategorySelectedItemAdapter(Object data) {
        isLoading = false;
        if (data != null) {
            // The cast relies on the presenter passing CategorySelectedItemModel.Data as the
            // success payload.
            List<CategorySelectedItemModel.Datum> dataList = ((CategorySelectedItemModel.Data) data).getData();
            if (!dataList.isEmpty()) {
                // A full page of API_ITEM_LIMIT items means more may follow; any shorter non-empty
                // page is the last.
                isLastPage = dataList.size() != API_ITEM_LIMIT;
                // The items are copied into a new list, which the adapter then holds and grows.
                List<CategorySelectedItemModel.Datum> mDataList = new ArrayList<>();
                for (CategorySelectedItemModel.Datum datum : dataList) {
                    mDataList.add(datum);
                }
                // The first page, or a missing adapter, gets a fresh adapter. setAdapter replaces
                // whatever adapter the grid had, including the placeholder one.
                if (mCategoryProductsAdapter == null || mPageCount == PAGE_START) {
                    mCategoryProductsAdapter = new SelectedCategoryWiseAdapter(mDataList, this,mContext);
                    mSelectedProductItemRecyclerView.setAdapter(mCategoryProductsAdapter);
                    mCategoryProductsAdapter.notifyItemRangeChanged(0, mDataList.size());
                } else {
                    // The loading row is removed before appending, so it does not end up between
                    // two pages.
                    mCategoryProductsAdapter.removeLoading();
                    mCategoryProductsAdapter.addAll(mDataList);
                    mCategoryProductsAdapter.notifyItemRangeChanged(0, mDataList.size());
                    mSelectedProductItemRecyclerView.setVisibility(View.VISIBLE);
                }

            } else {
                // An empty page ends paging and removes the pending loading row. Placeholders
                // show only over a list left without products.
                isLastPage = true;
                if (mCategoryProductsAdapter != null) {
                    mCategoryProductsAdapter.removeLoading();
                    if (mCategoryProductsAdapter.getItemCount() == 0)
                        mCategoryProductsSkeletonScreen = Skeleton.bind(mSelectedProductItemRecyclerView)
                                .adapter(mCategoryProductsAdapter)
                                .load(R.layout.skeleton_category_product_item_view)
                                .count(2)
                                .show();
                }
                if (mPageCount == PAGE_START)
                    showErrorMessage(ResourceHandler.getString(R.string.not_found));
            }

        } else {
            // A null payload shows not-found only for the first page; a later page just stops
            // loading.
            if (mPageCount == PAGE_START)
                showErrorMessage(ResourceHandler.getString(R.string.not_found));
        }
    }

    @Override
    public void onApiFailed(String message, String apiKey, Object... data) {
        mDialogClass.dismissProgressDialog();
    }

    @Override
    public void onValidationError(String key, String message, Object... data) {
        mDialogClass.dismissProgressDialog();
    }

    @Override
    public void onBottomSheetDismiss() {
        // Reloads the stored cart so products added in the picker show their tick, then redraws
        // every row.
        if (mCategoryProductsAdapter != null) {
            mCategoryProductsAdapter.updateCartData();
            mCategoryProductsAdapter.notifyItemRangeChanged(0, mCategoryProductsAdapter.getItemCount());
        }
    }
}
