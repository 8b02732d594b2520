/*
 * Shows booking orders in a paged list. It asks BookingPresenter for pages, builds a
 * BookingAdapter on the first page and appends later pages as the user scrolls to the end. Results
 * come back through onSuccess and onFailed, keyed by a tag. The paging state (mPageCount,
 * isLoading and isLastPage) is shared by the scroll listener, callGetBookingListAPI and both
 * callbacks, which set and clear it in turn. An empty first page or an offline or not-found
 * failure replaces the list with an info layout; other errors show a one-button dialog.
 */
package com.dorvito.fanclaundry.modules.booking.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.common.interfaces.CommonViewInterface;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.booking.model.BookingOrderModel;
import com.dorvito.fanclaundry.modules.booking.presenter.BookingPresenter;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.dialog.DialogClass;
import com.dorvito.fanclaundry.utils.dialog.DialogInterface;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class BookingFragment extends Fragment implements View.OnClickListener , RecyclerViewItemClickListner , CommonViewInterface , DialogInterface {

    /*
     * Views
     * */
    private RecyclerView mBookingRecyclerView;

    /*
     * Fields
     * */
    protected List<BookingOrderModel.Datum> dataList;
    /**
     * Message text inside the info layout that is shown in place of the list.
     */
    protected TextView mTvInfo;
    protected NestedScrollView mErrorInfoLayout;

    /*
     * Objects
     * */
    protected DialogClass mDialogClass;
    protected Dialog error_dialog;
    /**
     * Set in onAttach, which runs before onViewCreated, so init and setData can use it.
     */
    public Context mContext;

    /*
     * Constant
     * */
    private int PAGE_START = 1;

    /*
     * Flags
     * */
    private boolean isLoading;
    /**
     * Set from each successful page; once it is true, scrolling requests no more pages.
     */
    private boolean isLastPage;
    /**
     * 1-based page number of the latest request; set back to PAGE_START to reload from the top.
     */
    private int mPageCount = PAGE_START;
    /**
     * Page size sent to the presenter; a page of any other size is taken as the last page.
     */
    private int API_ITEM_LIMIT = 10;

    /*
     * Objects
     * */
    protected BookingPresenter mBookingPresenter;

    /*
     * Adapter
     * */
    private BookingAdapter mBookingAdapter;

    public BookingFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater , @Nullable ViewGroup container , @Nullable Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.fragment_bookings , container , false );
    }

    @Override
    public void onViewCreated( @NonNull View view , @Nullable Bundle savedInstanceState ) {
        super.onViewCreated( view , savedInstanceState );
        // init starts the first request before setData installs the layout manager and setListener
        // adds the scroll listener; the adapter itself is attached only when the first result
        // arrives.
        init( view );
        setData();
        setListener();
    }

    private void setListener() {
        mBookingRecyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( @NonNull RecyclerView recyclerView , int newState ) {
                super.onScrollStateChanged( recyclerView , newState );
                // Paging runs only when the scroll state changes, the last row is fully visible,
                // no request is in flight and the last page has not been reached.
                if( isLoading || !isLastVisible() || isLastPage ) {
                    // Already loading or not scrolling end
                    // or last page
                } else {
                    // The page number is advanced and the placeholder row appended before the
                    // request, so onSuccess knows to append and removes the placeholder; later
                    // pages show no progress dialog.
                    mPageCount++;
                    mBookingAdapter.addLoading();
                    callGetBookingListAPI( false );
                }
            }

        } );
    }

    private boolean isLastVisible() {
        LinearLayoutManager layoutManager = ( ( LinearLayoutManager ) mBookingRecyclerView.getLayoutManager() );
        // E.g. with 10 rows and row 9 fully visible, 9 + 1 >= 10, so the end is reached. The
        // position is -1 when no row is fully visible.
        int pos = layoutManager.findLastCompletelyVisibleItemPosition();
        int numItems = mBookingAdapter.getItemCount();
        return ( pos + 1 >= numItems );
    }

    private void callGetBookingListAPI( boolean isDialogShow ) {
        // Set before the request so scroll events cannot start a second page at the same time. The
        // order_list_key success or a failure clears it.
        isLoading = true;
        // The progress dialog appears only for a first-page request that asks for it; later pages
        // rely on the placeholder row.
        if( mPageCount == PAGE_START && isDialogShow ) {
            mDialogClass.showProgressDialog( mContext );
            mBookingRecyclerView.setVisibility( View.VISIBLE );
        }
        mBookingPresenter.getOrderList( mPageCount , API_ITEM_LIMIT );
    }

    /*
     * Use this method to edit animation
     * */

    @Override
    public Animation onCreateAnimation( int transit , boolean enter , int nextAnim ) {
        Animation animation;
        if( enter ) {
            animation = new Animation() {
            };
        } else {
            animation = new Animation() {
            };
        }

        // Zero-duration empty animations make fragment enter and exit transitions happen at once.
        animation.setDuration( 0 );
        return animation;
    }

    private void setData() {
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager( mContext );
        mLayoutManager.setOrientation( RecyclerView.VERTICAL );
        mBookingRecyclerView.setLayoutManager( mLayoutManager );
    }

    protected void init( View view ) {

        mBookingRecyclerView = view.findViewById( R.id.booking_recycler_view );

        mDialogClass = new DialogClass();
        // Shown before the first request starts; onSuccess and onFailed dismiss it.
        mDialogClass.showProgressDialog( mContext );


        mTvInfo = view.findViewById( R.id.tv_info );

        // The presenter reports back to this fragment through onSuccess and onFailed.
        mBookingPresenter = new BookingPresenter( this );

        mErrorInfoLayout = view.findViewById( R.id.error_info_layout );
        TextView tvRetry = mErrorInfoLayout.findViewById( R.id.custom_text_view );
        tvRetry.setText( ResourceHandler.getString( R.string.retry ) );
        // The listener must be attached, and the view found by its layout id, before the id is
        // replaced below. After that, only VIEW_ID.RETRY finds it.
        mErrorInfoLayout.findViewById( R.id.custom_text_view ).setOnClickListener( this );
        mErrorInfoLayout.findViewById( R.id.custom_text_view ).setId( GlobalConstants.VIEW_ID.RETRY );

        callGetBookingListAPI( true );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page every time the fragment resumes, so a page already shown
        // is not appended again.
        mPageCount = PAGE_START;
        callGetBookingListAPI( true );
    }

    @Override
    public void onAttach( @NonNull Context context ) {
        super.onAttach( context );
        this.mContext = context;
    }

    @Override
    public void onClick( View view ) {
        switch( view.getId() ) {
            // Retry asks for the current mPageCount, which is page 1 unless a later page failed
            // while offline.
            case GlobalConstants.VIEW_ID.RETRY:
                callGetBookingListAPI( true );
                break;
        }
    }

    @Override
    public void onClick( View view , int position , Object... dataArray ) {
    }

    @Override
    public void onSuccess( String tag , Object... objects ) {
        // Any success hides the info layout before the tag is handled.
        mErrorInfoLayout.setVisibility( View.GONE );
        switch( tag ) {
            case "order_list_key":
                mDialogClass.dismissProgressDialog();
                isLoading = false;
                // Only a single List result is handled; anything else leaves the list as it was.
                if( objects != null && objects.length == 1 && objects[ 0 ] instanceof List ) {
                    dataList = ( List<BookingOrderModel.Datum> ) objects[ 0 ];
                    if( !dataList.isEmpty() ) {
                        // Judged on the raw page size before filtering: 10 items received with 2
                        // dropped still count as a full page, while 7 received ends paging.
                        isLastPage = dataList.size() != API_ITEM_LIMIT;

                        List<BookingOrderModel.Datum> filteredList = new ArrayList<>();
                        for( BookingOrderModel.Datum data : dataList ) {
                            // Bookings without a user, or with a missing or empty id, are dropped;
                            // the adapter relies on real rows having an id to tell them from the
                            // placeholder.
                            if( data.getUser() != null && data.getId() != null && !data.getId().isEmpty() ) {
                                filteredList.add( data );
                            }
                        }

                        // Page 1 (first load, resume, retry or after a cancel) replaces the
                        // adapter and its list, discarding any rows shown before.
                        if( mBookingAdapter == null || mPageCount == PAGE_START ) {
                            mBookingAdapter = new BookingAdapter( BookingFragment.this , filteredList );
                            mBookingRecyclerView.setAdapter( mBookingAdapter );
                        } else {

                            // The placeholder has to go before appending, or it would sit between
                            // the old and the new rows.
                            mBookingAdapter.removeLoading();
                            mBookingAdapter.addAll( filteredList );
                            mBookingRecyclerView.setVisibility( View.VISIBLE );
                        }

                    } else {
                        // An empty page ends paging; on page 1 the list is replaced by the info
                        // layout, with the retry text as its message.
                        isLastPage = true;
                        if( mBookingAdapter != null ) {
                            mBookingAdapter.removeLoading();
                            mBookingRecyclerView.setVisibility( View.VISIBLE );
                        }
                        if( mPageCount == PAGE_START ) {
                            mErrorInfoLayout.setVisibility( View.VISIBLE );
                            mBookingRecyclerView.setVisibility( View.GONE );
                            mTvInfo.setText( ResourceHandler.getString( R.string.retry ) );

                        }
                    }
                }

                break;
            // After a cancel, the list reloads from page 1 with the progress dialog.
            case "cancel_order_item":
                mDialogClass.dismissProgressDialog();
                mPageCount = PAGE_START;
                callGetBookingListAPI( true );
                break;
        }

    }

    @Override
    public void onFailed( String tag , Object... objects ) {
        mDialogClass.dismissProgressDialog();
        // objects must hold at least one element; the first one is read as the error message and
        // compared with resource strings to choose how to show it.
        String errorMessage = objects[ 0 ].toString();
        // A failed list request frees paging again and a later page's placeholder goes. Its number
        // is given back while the list stays shown, so the next scroll asks for that page anew;
        // behind the offline notice Retry asks for the failed page itself.
        if( isLoading ) {
            isLoading = false;
            if( mPageCount != PAGE_START && mBookingAdapter != null ) {
                mBookingAdapter.removeLoading();
                if( !errorMessage.equals( ResourceHandler.getString( R.string.please_check_internet_connection ) ) ) {
                    mPageCount--;
                }
            }
        }
        // Offline: the info layout shows the message, with Retry still available.
        if( errorMessage.equals( ResourceHandler.getString( R.string.please_check_internet_connection ) ) ) {
            mErrorInfoLayout.setVisibility( View.VISIBLE );
            mBookingRecyclerView.setVisibility( View.GONE );
            mTvInfo.setText( errorMessage );
        } else if( errorMessage.equals( ResourceHandler.getString( R.string.not_found ) ) ) {
            mErrorInfoLayout.setVisibility( View.VISIBLE );
            mBookingRecyclerView.setVisibility( View.GONE );
            // Not found hides Retry by its replaced id; nothing here shows it again for later uses
            // of the layout.
            mErrorInfoLayout.findViewById( GlobalConstants.VIEW_ID.RETRY ).setVisibility( View.GONE );
            mTvInfo.setText( R.string.data_not_found );
        } else {
            showErrorDialog( errorMessage );
        }
    }

    @Override
    public void onDialogConfirmAction( View view , String tag ) {

    }

    @Override
    public void onDialogCancelAction( View view , String tag ) {

    }

    protected void showErrorDialog( final String errorMessage ) {
        // Only one error dialog is kept; an earlier one is dismissed before the new one is built.
        if( error_dialog != null ) {
            error_dialog.dismiss();
        }

        error_dialog = mDialogClass.setCompleteCustomDialog( mContext , this , "" , R.layout.single_button_dialog , R.id.iv_cancel_dialog , R.id.custom_text_view , R.id.tv_error_info , R.id.iv_cancel_dialog , "" , "ok" , errorMessage , false );
        error_dialog.show();
    }
}
