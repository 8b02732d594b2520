/*
 * Shows a bottom sheet for choosing a location: a search field, a "current location" row, an "add
 * address" row, a short list of recent addresses and a list of saved addresses. When the view is
 * created, init finds the views, reads the recent addresses from shared preferences and asks
 * AddressPresenter for the saved addresses. setData then styles the views and attaches the recent
 * list's adapter, and setClickListner wires the taps. Tapping the search field, the current
 * location row, the add address row or the top area opens CommonActivity for a result, and the
 * returned address fills the search field. Tapping a recent or saved row puts its address in the
 * field and dismisses the sheet. When the view is destroyed, the field's text is passed to the
 * dismiss listener.
 */
package com.dorvito.fanclaundry.user.modules.fragment_bottom_sheet.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.activities.CommonActivity;
import com.dorvito.fanclaundry.user.modules.fragment_bottom_sheet.model.RecentAddressDataBeans;
import com.dorvito.fanclaundry.user.modules.fragment_bottom_sheet.model.SaveAddressDataBeans;
import com.dorvito.fanclaundry.user.modules.fragment_bottom_sheet.presenter.AddressPresenter;
import com.dorvito.fanclaundry.user.modules.fragment_bottom_sheet.view.adapter.RecentAddressAdapter;
import com.dorvito.fanclaundry.user.modules.fragment_bottom_sheet.view.adapter.SaveAddressAdapter;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements three callback interfaces: View.OnClickListener for its own views,
 * CommonViewInterface so the presenter can report results, and RecyclerViewItemClickListner for
 * row taps from both adapters.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener,
        CommonViewInterface, RecyclerViewItemClickListner {
    private AppCompatImageView mAddAddressIV, mCurrentImageIV, mCancelButtonIV, mSearchLocationIV;
    private CustomTextView mAddAddressTV, mCurrentTV, mSaveAddressTV, mRecentAddressTV,
            mSearchLocationTextView;
    private RelativeLayout mTopLayout;
    private RecyclerView mRecentAddressRecyclerView, mSaveAddressRecycleView;
    private AppCompatAutoCompleteTextView mSearchLocationTV;
    private List<RecentAddressDataBeans> recentAddressDataBeans = new ArrayList<>();
    private Context mContext;
    /**
     * Stays null unless setDismissListener is called, and onDestroyView then reports nothing.
     */
    private dismissListener mDismissListener;
    /**
     * Filled from shared preferences in init and then handed by reference to RecentAddressAdapter
     * in setData, so it must be complete before setData runs.
     */
    List<RecentAddressDataBeans> dataBeans = new ArrayList<>();

    /**
     * Receives the search field's text whenever the sheet's view is destroyed, whether by the
     * cancel button, a row tap or any other dismissal.
     */
    public interface dismissListener {
        void onBottomSheetDismiss(String searchedString);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        return inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first: setData and setClickListner both use the fields it assigns, and it
        // fills dataBeans before setData builds the recent adapter from it.
        init(view);
        setData();
        setClickListner();
    }

    private void setClickListner() {
        mCancelButtonIV.setOnClickListener(this);
        mAddAddressTV.setOnClickListener(this);
        mCurrentTV.setOnClickListener(this);
        mSearchLocationTV.setOnClickListener(this);
        mTopLayout.setOnClickListener(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for building the intent, layout managers and dividers; onAttach runs before
        // onViewCreated, so the field is already set when those run.
        this.mContext = context;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // An anonymous Animation with no transformation and zero duration, so fragment enter and
        // exit transitions finish at once and nextAnim is ignored.
        Animation a = new Animation() {
        };
        a.setDuration(0);
        return a;
    }


    private void setData() {
        // The add address and current location rows share one item layout, so both get the same
        // green text, _13ssp text size and regular font here.
        mSearchLocationTV.setHint(R.string.search_for_your_location);
        mCurrentImageIV.setImageResource(R.drawable.map);
        mCurrentTV.setText(R.string.current_location);
        mCurrentTV.setTextColor(getResources().getColor(R.color.green));
        // The size is given in raw pixels, so the value from ResourceHandler is applied without
        // further scaling.
        mCurrentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceHandler.getDimension(R.dimen._13ssp));
        mCurrentTV.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.REGULAR));


        mSearchLocationTextView.setText(R.string.search_location);
        mSearchLocationTextView.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.REGULAR));
        mSearchLocationTV.setTextColor(getResources().getColor(R.color.black));
        mSearchLocationTV.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.REGULAR));

        mAddAddressTV.setText(R.string.add_address);
        mAddAddressTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceHandler.getDimension(R.dimen._13ssp));
        mAddAddressTV.setTextColor(getResources().getColor(R.color.green));
        mAddAddressTV.setTypeface(MyApplication.getApplication().getTypeFace(MyApplication.FONT_Constants.REGULAR));

        mAddAddressIV.setImageResource(R.drawable.plus);
        // Both row icons get the same size, _18sdp high and _13sdp wide.
        int imageHeight = (int) ResourceHandler.getDimension(R.dimen._18sdp);
        int imageWidth = (int) ResourceHandler.getDimension(R.dimen._13sdp);
        mAddAddressIV.requestLayout();
        mAddAddressIV.getLayoutParams().height = imageHeight;
        mAddAddressIV.getLayoutParams().width = imageWidth;
        mCurrentImageIV.requestLayout();
        mCurrentImageIV.getLayoutParams().height = imageHeight;
        mCurrentImageIV.getLayoutParams().width = imageWidth;
        mCancelButtonIV.setImageResource(R.drawable.cancel_button);
        mSearchLocationIV.setImageResource(R.drawable.ic_search);
        mRecentAddressTV.setText(R.string.recent_location);
        mSaveAddressTV.setText(R.string.saved_addresses);


        // Only the recent list gets its adapter here; the saved list's adapter is set later in
        // onSuccess, but dividers go on both lists now.
        RecentAddressAdapter recentAddressAdapter = new RecentAddressAdapter(dataBeans, this);
        mRecentAddressRecyclerView.setAdapter(recentAddressAdapter);
        DividerItemDecoration saveAddressDivider = new DividerItemDecoration(mContext,
                DividerItemDecoration.VERTICAL);
        mSaveAddressRecycleView.addItemDecoration(saveAddressDivider);
        DividerItemDecoration recentAddressDivider = new DividerItemDecoration(mContext,
                DividerItemDecoration.VERTICAL);
        mRecentAddressRecyclerView.addItemDecoration(recentAddressDivider);

    }

    private void init(View view) {
        // The presenter is given this fragment as its CommonViewInterface; the saved addresses
        // arrive through onSuccess under the "get_address_key" key.
        new AddressPresenter( this).getAddressApi();
        mTopLayout = view.findViewById(R.id.top_layout);
        // Both included rows contain children with the same ids, custom_image_view and
        // custom_text_view, so each child is looked up inside its own row rather than from the
        // root view.
        View addAddressView = view.findViewById(R.id.add_address_layout);
        addAddressView.setPadding(0, ResourceHandler.getDimensions(R.dimen.dp_2), 0, ResourceHandler.getDimensions(R.dimen.dp_2));
        View mainView = view.findViewById(R.id.main_layout);
        mAddAddressIV = addAddressView.findViewById(R.id.custom_image_view);
        mAddAddressTV = addAddressView.findViewById(R.id.custom_text_view);
        View currentLocationView = view.findViewById(R.id.current_location_view);
        currentLocationView.setPadding(0, ResourceHandler.getDimensions(R.dimen.dp_2), 0,
                ResourceHandler.getDimensions(R.dimen.dp_2));
        mCurrentImageIV = currentLocationView.findViewById(R.id.custom_image_view);
        mCurrentTV = currentLocationView.findViewById(R.id.custom_text_view);
        // gives the current location text its own id, apart from the add address text sharing the layout
        mCurrentTV.setId(GlobalConstants.VIEW_ID.CURRENT_LOCATION);
        mSearchLocationTV = view.findViewById(R.id.enter_address_edit_text);
        mSaveAddressTV = view.findViewById(R.id.save_address_text_view);
        mCancelButtonIV = mainView.findViewById(R.id.cancel_bottom_sheet);
        mRecentAddressTV = view.findViewById(R.id.recent_address_text_view);
        mSearchLocationTextView = mainView.findViewById(R.id.search_location_text_view);
        mSearchLocationIV = view.findViewById(R.id.enter_address_image_view);
        mSaveAddressRecycleView = view.findViewById(R.id.save_address_recycle_view);
        mRecentAddressRecyclerView = view.findViewById(R.id.recent_address_recycle_view);
        mRecentAddressRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mSaveAddressRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        Gson gson = new Gson();
        // Recent addresses are stored as a JSON array of strings; for example, three stored
        // strings become three RecentAddressDataBeans in the same order. An empty stored string
        // skips parsing and leaves the list empty.
        String recentAddressJson = new SharedPrefClass().getString("Recent Address List");
        if (!recentAddressJson.isEmpty()) {
            List<String> recentAddresses = gson.fromJson(recentAddressJson, new TypeToken<List<String>>() {
            }.getType());
            for (String address : recentAddresses) {
                dataBeans.add(new RecentAddressDataBeans(address));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_layout:
            // CURRENT_LOCATION is the id given to the current location text in init, so tapping it
            // opens the same address screen as the other entries.
            case GlobalConstants.VIEW_ID.CURRENT_LOCATION:
            // Only the add address text still has this id, because init gave the current location
            // text a different one.
            case R.id.custom_text_view:
            case R.id.enter_address_edit_text:
                // Every tap above opens the Address fragment inside CommonActivity; the reply
                // arrives in onActivityResult.
                Intent intent = new Intent(mContext, CommonActivity.class);
                intent.putExtra("Title", "Address");
                intent.putExtra("FragmentTag", "Address");
                intent.putExtra("Fragment Data", "Home");
                startActivityForResult(intent, GlobalConstants.REQUEST_INTENT_CODE);
                break;

            case R.id.cancel_bottom_sheet:
                dismiss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any result with code 101 puts its "complete_address"
        // extra into the search field.
        if (resultCode == 101) {
            Bundle bundle = data.getExtras();
            mSearchLocationTV.setText(bundle.getString("complete_address"));
        }
    }

    @Override
    public void onSuccess(String key, Object... response) {
        switch (key) {
            case "get_address_key":

                // Accepts only a response of exactly one element that is a List; its elements are
                // then treated as SaveAddressDataBeans.Datum without further checks.
                if (response != null && response.length == 1 && (response[0] instanceof List)) {
                    List<SaveAddressDataBeans.Datum> responseList = (List<SaveAddressDataBeans.Datum>) response[0];

                    // On an empty list no adapter is set, so the saved list shows no rows.
                    if (!responseList.isEmpty()) {
                        SaveAddressAdapter saveAddressAdapter = new SaveAddressAdapter(responseList, this);
                        mSaveAddressRecycleView.setAdapter(saveAddressAdapter);
                    }
                }
                break;
        }

    }

    @Override
    public void onFailed(String key, Object... response) {
        switch (key) {
            case "get_address_key":
                // A failed address request leaves the saved list unchanged.
                break;
        }
    }

    @Override
    public void onClick(View view, int position, Object... params) {
        if (params != null) {
            mSearchLocationTV.setText(params[0].toString());
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        if (mDismissListener != null) {
            // This runs before super.onDestroyView, so the search field still holds the text that
            // is reported.
            mDismissListener.onBottomSheetDismiss(mSearchLocationTV.getText().toString());
        }
        super.onDestroyView();

    }

    public void setDismissListener(BottomSheetFragment.dismissListener mDismissListener) {
        this.mDismissListener = mDismissListener;
    }
}
