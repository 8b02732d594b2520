/*
 * Binds a list of booking orders to RecyclerView rows: one booking card per item, plus an optional
 * loading row at the end while another page loads. The list given to the constructor is kept and
 * changed in place by add, addAll and removeLoading, so the caller and the adapter share one list.
 * While isLoaderVisible is true, the last position is drawn with the loading layout, and
 * removeLoading clears the flag and drops that trailing placeholder. The card buttons report
 * clicks to the RecyclerViewItemClickListner with the position, the button's action label and the
 * booking behind it.
 */
package com.dorvito.fanclaundry.modules.booking.view;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.applications.MyApplication.FONT_Constants;
import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.modules.booking.model.BookingOrderModel;
import com.dorvito.fanclaundry.utils.CurrencySymbol;
import com.dorvito.fanclaundry.utils.DateFormatsClass;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.text.DecimalFormat;
import java.util.List;

public class BookingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View Types
    private static final int VIEW_TYPE_LOADING = 0;
    /**
     * Returned by getItemViewType and switched on in onCreateViewHolder and onBindViewHolder;
     * onCreateViewHolder treats any other value as a normal booking row.
     */
    private static final int VIEW_TYPE_NORMAL = 1;

    // Fields
    private boolean isLoaderVisible = false;
    private CurrencySymbol mCurrencySymbol;
    /**
     * The same list object the caller passed in, not a copy, so every addition or removal here
     * also changes the caller's list.
     */
    private List<BookingOrderModel.Datum> mBookingList;
    private RecyclerViewItemClickListner mRecyclerViewItemClickListner;
    private String pickupAddress;

    BookingAdapter( RecyclerViewItemClickListner mRecyclerViewItemClickListner
            , List<BookingOrderModel.Datum> mBookingList ) {
        this.mBookingList = mBookingList;
        this.mCurrencySymbol = new CurrencySymbol();

        this.mRecyclerViewItemClickListner = mRecyclerViewItemClickListner;
    }

    /**
     * Inflates the loading layout only for VIEW_TYPE_LOADING; every other view type gets a booking
     * card, whose ViewHolder looks up and presets its child views once.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent , int viewType ) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch( viewType ) {
            case VIEW_TYPE_NORMAL:
                view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.booking_item_list , parent , false );
                viewHolder = new ViewHolder( view );
                break;

            case VIEW_TYPE_LOADING:
                view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.inflate_loading_item , parent , false );
                viewHolder = new BookingAdapter.LoadingViewHolder( view );
                break;
            default:
                view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.booking_item_list , parent , false );
                viewHolder = new ViewHolder( view );
                break;
        }
        return viewHolder;
    }

    /**
     * The loading row needs no binding.
     */
    @SuppressLint( "SetTextI18n" )
    @Override
    public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder , int position ) {
        switch( holder.getItemViewType() ) {
            case VIEW_TYPE_LOADING:
                break;
            case VIEW_TYPE_NORMAL:
                // The cast holds because onCreateViewHolder builds a ViewHolder for
                // VIEW_TYPE_NORMAL.
                ViewHolder viewHolder = ( ViewHolder ) holder;

                double totalAmount = 0.0;
                String symbol = "";
                // The currency code falls back to the app's default code, and the amount stays
                // 0.0, when the booking has no total price.
                String currencyUnit = ResourceHandler.getString( R.string.default_currency_code );
                if( mBookingList.get( position ) != null ) {
                    BookingOrderModel.Datum datum = mBookingList.get( position );
                    if( datum.getTotalPrice() != null ) {
                        totalAmount = datum.getTotalPrice().getTotalAmount();
                        currencyUnit = datum.getTotalPrice().getUnits();
                    }

                    if( datum.getAdditionalPrice() != null ) {
                        // The amount shown is the total price plus any additional price, e.g. 10.0
                        // total and 2.5 additional give 12.5; either part may be missing.
                        totalAmount = totalAmount + datum.getAdditionalPrice().getTotalAmount();
                    }

                    symbol = mCurrencySymbol.getCurrencySymbol( currencyUnit );
                    // Any "US" text in the looked-up symbol is removed, so a symbol such as "US$"
                    // would display as "$".
                    if( symbol.contains( "US" ) )
                        symbol = symbol.replace( "US" , "" );

                    // The pattern ##.00 always prints two decimals and forces no integer digit:
                    // 12.5 becomes "12.50" and 0.5 becomes ".50". Symbol and amount are joined by
                    // a space, e.g. "$ 12.50".
                    symbol = symbol + " " + new DecimalFormat( "##.00" ).format( totalAmount );

                    if( datum.getStatus() != null ) {
                        // Known server statuses are matched case-insensitively to localized
                        // strings; any other status is shown exactly as received.
                        if( datum.getStatus().equalsIgnoreCase( "WASHING" ) ) {
                            viewHolder.mBookingStatus.setText( ResourceHandler.getString( R.string.washing ) );
                        } else if( datum.getStatus().equalsIgnoreCase( "WASHED" ) ) {
                            viewHolder.mBookingStatus.setText( ResourceHandler.getString( R.string.washed ) );
                        } else if( datum.getStatus().equalsIgnoreCase( "Laundry collected from the shop" ) ) {
                            viewHolder.mBookingStatus.setText( ResourceHandler.getString( R.string.laundry_collected_from_the_shop ) );
                        } else if( datum.getStatus().equalsIgnoreCase( "Laundry delivered to shop" ) ) {
                            viewHolder.mBookingStatus.setText( ResourceHandler.getString( R.string.laundry_delivery_to_shop ) );
                        } else if( datum.getStatus().equalsIgnoreCase( "Reached to the pickup location" ) ) {
                            viewHolder.mBookingStatus.setText( ResourceHandler.getString( R.string.reached_to_the_pick_up_location ) );
                        } else if( datum.getStatus().equalsIgnoreCase( "Reached to the delivery location" ) ) {
                            viewHolder.mBookingStatus.setText( ResourceHandler.getString( R.string.reached_to_dellivery_location ) );
                        } else {
                            viewHolder.mBookingStatus.setText( datum.getStatus() );
                        }

                        // Action button: PENDING and REACHED TO PICKUP LINEN (any case) or exactly
                        // PICKUP show it as Cancel, and exactly COMPLETED shows it as Feedback;
                        // every other status hides it. Its text is sent along with the click, so
                        // the listener can tell which action was meant.
                        if( datum.getStatus().equalsIgnoreCase( "PENDING" ) || datum.getStatus().equalsIgnoreCase( "REACHED TO PICKUP LINEN" ) || datum.getStatus().equals( "PICKUP" ) ) {
                            viewHolder.mBookingFeedBackBT.setVisibility( View.VISIBLE );
                            viewHolder.mBookingFeedBackBT.setText( R.string.cancel );
                        } else if( datum.getStatus().equals( "CANCELLED" ) || datum.getStatus().equals( "OUT FOR DELIVERY" ) ) {
                            viewHolder.mBookingFeedBackBT.setVisibility( View.GONE );
                        } else if( datum.getStatus().equals( "COMPLETED" ) ) {
                            viewHolder.mBookingFeedBackBT.setVisibility( View.VISIBLE );
                            viewHolder.mBookingFeedBackBT.setText( R.string.feedBack );
                        } else if( datum.getStatus().equalsIgnoreCase( "ACCEPTED" ) ) {
                            if( datum.getOrderType().equalsIgnoreCase( "DELIVERY" ) ) {
                                viewHolder.mBookingFeedBackBT.setVisibility( View.GONE );
                            } else {
                                viewHolder.mBookingFeedBackBT.setVisibility( View.GONE );
                            }
                        } else {
                            viewHolder.mBookingFeedBackBT.setVisibility( View.GONE );
                        }

                    } else {
                        // A recycled row keeps nothing of the booking it showed before.
                        viewHolder.mBookingStatus.setText( "" );
                        viewHolder.mBookingFeedBackBT.setVisibility( View.GONE );
                    }

                    if( datum.getId() != null ) {
                        String last4Digits = datum.getId();
                        // Only the last four characters of the id follow the fixed mask, e.g. id
                        // "ABCDEF12" shows as "Booking ID:********EF12"; an id of four or fewer
                        // characters is shown whole.
                        if( last4Digits.length() > 4 ) {
                            last4Digits = last4Digits.substring( last4Digits.length() - 4 );
                        }
                        viewHolder.mBookingIdTV.setText( "Booking ID:********" + (last4Digits) );
                    } else {
                        viewHolder.mBookingIdTV.setText( "" );
                    }
                    // Prefixed with "Shop: ", and cleared when either the address or its formatted
                    // text is missing, so a reused row shows nothing left over.
                    if( datum.getShopAddress() != null && datum.getShopAddress().getFormattedAddress() != null ) {
                        viewHolder.mBookingAddressTV.setText( "Shop: " + datum.getShopAddress().getFormattedAddress() );
                    } else {
                        viewHolder.mBookingAddressTV.setText( "" );
                    }
                    if( datum.getPickupDate() != null && !datum.getPickupDate().isEmpty() ) {
                        DateFormatsClass dateFormatsClass = new DateFormatsClass();
                        // The flags and both patterns are passed through to DateFormatsClass; the
                        // output pattern gives month name, day, year and 12-hour time with AM/PM.
                        String formattedDate = dateFormatsClass.getDateByFormatCustomUTC( datum.getPickupDate() , true , "yyyy-MM-dd'T'HH:mm:ss.SS'Z'" , false , "MMM dd, yyyy hh:mm aa" );
                        viewHolder.mBookingDateTV.setText( formattedDate );
                    } else {
                        viewHolder.mBookingDateTV.setText( "" );
                    }
                    // By this point symbol holds the full price text, not just the currency sign.
                    viewHolder.mBookingAmount.setText( symbol );
                }

                // These styling steps run for every booking card, including one whose list entry
                // is null, and reset text size, icons and font each time a row is reused.
                viewHolder.mBookingAddressTV.setTextSize( 14f );
                viewHolder.mBookingDateTV.setTextSize( 14f );

                // The label comes from resources and is upper-cased at bind time.
                viewHolder.mBookingSeeItemBT.setText( ResourceHandler.getString( R.string.order_details ).toUpperCase() );

                viewHolder.mBookingAddressIV.setImageResource( R.drawable.mape );
                viewHolder.mBookingDateIV.setImageResource( R.drawable.date_time );

                viewHolder.mBookingAddressTV.setTypeface( MyApplication.getApplication().getTypeFace( FONT_Constants.REGULAR ) );
                viewHolder.mBookingDateTV.setTypeface( MyApplication.getApplication().getTypeFace( FONT_Constants.REGULAR ) );
        }

    }

    @Override
    public int getItemCount() {
        // Counts the loading placeholder too while it is in the list.
        return mBookingList.size();
    }

    @Override
    public int getItemViewType( int position ) {
        // With the loader flag on, only the last position is the loading row; this depends on
        // addLoading having appended the placeholder at the end.
        return isLoaderVisible ? position == mBookingList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL : VIEW_TYPE_NORMAL;
    }

    private BookingOrderModel.Datum getItem( int position ) {
        return mBookingList.get( position );
    }

    /**
     * Holds the loading layout only: it finds no child views and handles no clicks.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder( @NonNull View itemView ) {
            super( itemView );
        }
    }

    /**
     * Booking card holder that looks up its child views once and routes clicks on both buttons
     * through onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View mBooking , mBookingAddressView , mBookingDateView;
        CustomTextView mBookingIdTV , mBookingProfileNameTV , mBookingStatus , mBookingAmount;
        AppCompatImageView mBookingProfileIV , mBookingAddressIV , mBookingDateIV;
        AppCompatImageView mDateArrow , mArrowAddress;
        CustomTextView mBookingAddressTV , mBookingDateTV;
        CustomTextView mBookingSeeItemBT , mBookingFeedBackBT;

        ViewHolder( @NonNull View itemView ) {
            super( itemView );

            mBooking = itemView.findViewById( R.id.booking_view );
            mBookingIdTV = itemView.findViewById( R.id.booking_id_text_view );
            mBookingProfileNameTV = itemView.findViewById( R.id.user_name_text_view );
            mBookingStatus = itemView.findViewById( R.id.booking_status_text_view );
            mBookingAmount = itemView.findViewById( R.id.booking_cost );

            // The location and date rows use the same inner ids (custom_image_view,
            // custom_text_view, right_icon), so each lookup runs inside its own row container
            // rather than on itemView, or both lookups would find the same view.
            mBookingAddressView = mBooking.findViewById( R.id.location_view );
            mBookingDateView = mBooking.findViewById( R.id.date_time_view );

            mBookingProfileIV = itemView.findViewById( R.id.user_pic_image_view );

            mBookingAddressIV = mBookingAddressView.findViewById( R.id.custom_image_view );
            mBookingDateIV = mBookingDateView.findViewById( R.id.custom_image_view );

            mDateArrow = mBookingDateView.findViewById( R.id.right_icon );
            mBookingAddressTV = mBookingAddressView.findViewById( R.id.custom_text_view );
            mArrowAddress = mBookingAddressView.findViewById( R.id.right_icon );
            mBookingDateTV = mBookingDateView.findViewById( R.id.custom_text_view );

            mBookingSeeItemBT = itemView.findViewById( R.id.booking_see_items_button );
            mBookingFeedBackBT = itemView.findViewById( R.id.booking_feedback_button );

            // Both buttons share one listener, and onClick tells them apart by view id.
            mBookingFeedBackBT.setOnClickListener( this );
            mBookingSeeItemBT.setOnClickListener( this );

            // The arrows and the whole address row are hidden once here; onBindViewHolder never
            // changes their visibility, so reused rows keep them hidden.
            mDateArrow.setVisibility( View.GONE );
            mArrowAddress.setVisibility( View.GONE );

            mBookingAddressView.setVisibility( View.GONE );

        }

        @Override
        public void onClick( View v ) {
            // Ignores clicks made within SKIP_CLICK milliseconds of the shared
            // LAST_CLICK_TIME_STAMP.
            if(SystemClock.elapsedRealtime() - GlobalConstants.LAST_CLICK_TIME_STAMP < GlobalConstants.TIME_DELAY.SKIP_CLICK)
                return;
            // A row being removed or awaiting layout has no position in the list.
            if( getAdapterPosition() == RecyclerView.NO_POSITION )
                return;

            switch( v.getId() ) {
                case R.id.booking_feedback_button:

                    // Passes the button's current text (the Cancel or Feedback label), the booking
                    // id, its user and the whole booking, all read at the current adapter
                    // position.
                    mRecyclerViewItemClickListner.onClick( v , getAdapterPosition() , mBookingFeedBackBT.getText().toString() , mBookingList.get( getAdapterPosition() ).getId() , mBookingList.get( getAdapterPosition() ).getUser() , mBookingList.get( getAdapterPosition() ) );
                    break;
                case R.id.booking_see_items_button:

                    // The see-items button passes a fixed "Order Details" tag and only the booking
                    // id.
                    mRecyclerViewItemClickListner.onClick( v , getAdapterPosition() , "Order Details" , mBookingList.get( getAdapterPosition() ).getId() );
                    break;
            }
        }
    }

    /*
     * Appends an empty placeholder item while the next page loads
     */
    void addLoading() {
        // The flag is set before the add, so getItemViewType already reports the new last position
        // as the loading row when notifyItemInserted leads to binding.
        isLoaderVisible = true;
        add( new BookingOrderModel.Datum() );
    }

    void removeLoading() {
        // The flag is cleared even when nothing is removed.
        isLoaderVisible = false;
        if( mBookingList == null || mBookingList.isEmpty() ) return;

        int position = mBookingList.size() - 1;
        BookingOrderModel.Datum item = getItem( position );
        // The placeholder is recognised by its null id. Rows the fragment passes in always have a
        // non-empty id, so a real booking at the end is never removed.
        if( item != null && item.getId() == null ) {
            mBookingList.remove( position );
            notifyItemRemoved( position );
        }
    }

    void addAll( List<BookingOrderModel.Datum> postItems ) {
        // Inserts the items one at a time, with one notifyItemInserted per item; an empty list
        // changes nothing.
        for( BookingOrderModel.Datum item : postItems ) {
            add( item );
        }
    }

    public void add( BookingOrderModel.Datum item ) {
        // Always appends at the end and notifies only that new position.
        mBookingList.add( item );
        notifyItemInserted( mBookingList.size() - 1 );
    }
}
