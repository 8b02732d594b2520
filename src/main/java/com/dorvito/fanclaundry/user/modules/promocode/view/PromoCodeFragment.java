/*
 * Shows a searchable, paged list of promo codes and hands the one the user taps back to the host
 * activity. init fetches page 1 as soon as the views are found. Scrolling to the end fetches the
 * next page of API_ITEM_LIMIT items, and every change in the search field restarts from page 1.
 * Each request goes through a new PromoCodePresenter, which answers through onSuccess or onFailed;
 * these build or extend the PromoCodeAdapter, update isLoading and isLastPage, and step the page
 * back on failure. Errors appear in a single-button dialog, and a tapped item ends the activity
 * with result code 101 and the code as an extra.
 */
package com.dorvito.fanclaundry.user.modules.promocode.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.promocode.model.PromoCodeDataBeans;
import com.dorvito.fanclaundry.user.modules.promocode.presenter.PromoCodeInterFace;
import com.dorvito.fanclaundry.user.modules.promocode.presenter.PromoCodePresenter;
import com.dorvito.fanclaundry.user.modules.promocode.view.adapter.PromoCodeAdapter;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.widgets.CustomEditText;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class PromoCodeFragment extends Fragment implements CommonViewInterface, DialogInterface, RecyclerViewItemClickListner {
    protected Dialog error_dialog;
    private Context mContext;
    private PromoCodeAdapter promoCodeAdapter;
    private CustomEditText mEnterPromoCodeET;
    private CustomTextView mAvailableCouponsTV;
    private RecyclerView mPromoCodeRecyclerView;

    private List<PromoCodeDataBeans> promoCodeDataBeans = new ArrayList<>();
    private PromoCodeInterFace mPromoCodePresenter;
    /**
     * The first page number; mPageCount is compared with it to tell a fresh list from an appended
     * page.
     */
    private int PAGE_START = 1;
    /**
     * isLoading is true from a request until its callback and blocks scroll-triggered loads;
     * isLastPage stops paging once a short or empty page arrives.
     */
    private boolean isLoading, isLastPage;
    private int mPageCount = PAGE_START;
    /**
     * The page size sent to the server, and also the size a full page must have for paging to
     * continue.
     */
    private int API_ITEM_LIMIT = 5;
    protected DialogClass mDialogClass;
    /**
     * The current search text, lowercased when sent.
     */
    private String mSearchPromo = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promo_code, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first, because setListner and setData use the views it looks up.
        init(view);
        setListner();
        setData();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The anonymous Animation has zero duration, so fragment transitions finish at once with
        // no visible motion.
        Animation anim = new Animation() {
        };
        anim.setDuration(0);
        return anim;
    }

    private void setData() {
        mEnterPromoCodeET.setHint(ResourceHandler.getString(R.string.enter_promo_code).toUpperCase());
        mAvailableCouponsTV.setText(R.string.available_coupons);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        mPromoCodeRecyclerView.addItemDecoration(dividerItemDecoration);

    }

    private void setListner() {
        mPromoCodeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page loads only when idle, the last row is fully visible, and the end
                // has not been reached; for example, 5 rows shown, last index 4, and a full
                // previous page give page 2.
                if (!isLoading && isLastVisible() && !isLastPage) {
                    // The page is bumped before the call; onFailed steps it back if this request
                    // fails.
                    mPageCount++;
                    // A loading row is appended now and removed again in onSuccess or onFailed.
                    promoCodeAdapter.addLoading();
                    callGetPromoListAPI(false);
                }
            }
        });
        mEnterPromoCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSearchPromo = s.toString();
                // Every keystroke resets to page 1, so the onSuccess page-1 branch replaces the
                // adapter and the new search results replace the old list.
                mPageCount = PAGE_START;
                callGetPromoListAPI(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * Api call for get get promo code api.
     */
    private void callGetPromoListAPI(boolean isFirst) {
        isLoading = true;
        // The list is made visible only on the initial call from init.
        if (mPageCount == PAGE_START && isFirst) {
            mPromoCodeRecyclerView.setVisibility(View.VISIBLE);
        }

        // A new presenter is built for each request, with this fragment as its view.
        mPromoCodePresenter = new PromoCodePresenter(this);
        mPromoCodePresenter.getPromoCodeApi(mSearchPromo.toLowerCase(), String.valueOf(mPageCount), String.valueOf(API_ITEM_LIMIT));

    }

    private boolean isLastVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mPromoCodeRecyclerView.getLayoutManager();
        // This is -1 when no row is fully visible.
        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();

        // With 5 rows and index 4 fully visible, 4 + 1 >= 5 is true; with index 3 it is false.
        return ((lastVisiblePosition + 1) >= promoCodeAdapter.getItemCount());
    }

    private void init(View view) {
        mPromoCodeRecyclerView = view.findViewById(R.id.coupons_recycle_view);
        mEnterPromoCodeET = view.findViewById(R.id.enter_promo_code_edit_text);
        mAvailableCouponsTV = view.findViewById(R.id.available_coupons);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mPromoCodeRecyclerView.setLayoutManager(mLayoutManager);
        // Page 1 is requested here with isFirst true, while the fragment's view is still being set
        // up.
        callGetPromoListAPI(true);
        mDialogClass = new DialogClass();
    }

    /**
     * Response result on Api response.
     *
     * @param tag
     * @param params
     */
    @Override
    public void onSuccess(String tag, Object... params) {
        isLoading = false;
        if ("promo_code_key".equals(tag)) {
            if (params != null) {
                // params[0] is the data list the presenter sends, cast unchecked.
                List<PromoCodeDataBeans.Datum> promoCodeGetResponseData = (List<PromoCodeDataBeans.Datum>) params[0];
                if (!promoCodeGetResponseData.isEmpty()) {
                    // With a limit of 5, a page of 3 items marks the end, while a page of 5 allows
                    // another request.
                    isLastPage = promoCodeGetResponseData.size() != API_ITEM_LIMIT;
                    List<PromoCodeDataBeans.Datum> mData = new ArrayList<>();
                    for (PromoCodeDataBeans.Datum promoCodeData : promoCodeGetResponseData) {
                        mData.add(promoCodeData);
                    }

                    // Later pages drop the loading row and append; page 1, whether the first load
                    // or a new search, gets a fresh adapter that discards earlier rows.
                    if (null != promoCodeAdapter && mPageCount != PAGE_START) {
                        promoCodeAdapter.removeLoading();
                        promoCodeAdapter.addAll(mData);
                        mPromoCodeRecyclerView.setVisibility(View.VISIBLE);

                    } else {
                        promoCodeAdapter = new PromoCodeAdapter(mData, this);
                        mPromoCodeRecyclerView.setAdapter(promoCodeAdapter);
                    }
                } else {
                    // An empty page marks the end, and on page 1 an empty adapter clears any
                    // earlier results.
                    isLastPage = true;
                    if (promoCodeAdapter != null) {
                        promoCodeAdapter.removeLoading();
                    }
                    if (mPageCount == PAGE_START) {
                        promoCodeAdapter = new PromoCodeAdapter(new ArrayList<>(), this);
                        mPromoCodeRecyclerView.setAdapter(promoCodeAdapter);

                    }
                }

            }
        }


    }

    /**
     * getting the error message from api .
     *
     * @param tag
     * @param params
     */
    @Override
    public void onFailed(String tag, Object... params) {
        // Closes any progress dialog before the error dialog is shown.
        mDialogClass.dismissProgressDialog();
        // A failed later page gives back its loading row and page number, so paging goes on.
        isLoading = false;
        if (null != promoCodeAdapter && mPageCount != PAGE_START) {
            promoCodeAdapter.removeLoading();
            mPageCount--;
        }
        // The presenter puts the message in params[0]; an empty message falls back to
        // something_went_wrong.
        String error = params[0].toString();


        if (!error.isEmpty()) {
            showErrorDialog(error);
        } else {
            showErrorDialog(ResourceHandler.getString(R.string.something_went_wrong));
        }
    }

    /**
     * Alert dialog confirm button clicked.
     *
     * @param view
     * @param tag
     */
    @Override
    public void onDialogConfirmAction(View view, String tag) {
        if (error_dialog != null) {

            error_dialog.dismiss();

        }
    }

    /**
     * Alert dialog cancel button clicked.
     *
     * @param view
     * @param tag
     */
    @Override
    public void onDialogCancelAction(View view, String tag) {
        if (error_dialog != null) {

            error_dialog.dismiss();

        }
    }

    /**
     * @desc This method is used to show error response
     */
    public void showErrorDialog(String s) {
        // The previous dialog is closed first, so only one error dialog is open and error_dialog
        // always refers to the latest one for the button callbacks.
        if (error_dialog != null) {

            error_dialog.dismiss();

        }

        // Builds the single-button layout with "ok" as the button text and s as the message.
        error_dialog = mDialogClass.setCompleteCustomDialog(
                mContext,
                PromoCodeFragment.this,
                "",
                R.layout.single_button_dialog,
                R.id.iv_cancel_dialog,
                R.id.custom_text_view,
                R.id.tv_error_info,
                R.id.iv_cancel_dialog,
                "",
                "ok",
                s, false);

        error_dialog.show();
    }

    @Override
    public void onClick(View view, int position, Object... objects) {
        // objects[0] is the coupon code sent by the adapter for the tapped row.
        String mAppliedCouponCode = objects[0].toString();
        // The code is returned under the extra "mAppliedCouponCode" with result code 101, then the
        // host activity is finished; mContext must be the Activity set in onAttach.
        Intent intent = new Intent();
        intent.putExtra("mAppliedCouponCode", mAppliedCouponCode);
        ((Activity) mContext).setResult(101, intent);
        ((Activity) mContext).finish();
    }
}
