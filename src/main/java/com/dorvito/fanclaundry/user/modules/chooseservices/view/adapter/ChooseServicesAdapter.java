/*
 * Binds a list of services to rows that show name, turnaround time and price, each row with a
 * radio button. Each price is built from the service's price total and a currency symbol looked up
 * from the price's unit code. Without a unit code it falls back to the app's default currency
 * code. The checked row is whichever position equals the stored selected position, which callers
 * read and set. Tapping a radio button only hands the position and service to the supplied click
 * listener.
 */
package com.dorvito.fanclaundry.user.modules.chooseservices.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.modules.orderdetails.model.ServiceModel;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.utils.CurrencySymbol;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.text.DecimalFormat;
import java.util.List;

public class ChooseServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<ServiceModel.Service> mServiceList;
    private CurrencySymbol mCurrencySymbol;
    private RecyclerViewItemClickListner mClickListner;
    /**
     * -1 leaves every row unchecked, since no adapter position is negative.
     */
    private int lastSelectedPosition = -1;

    public ChooseServicesAdapter(List<ServiceModel.Service> serviceList, RecyclerViewItemClickListner clickListener) {
        mServiceList = serviceList;
        mCurrencySymbol = new CurrencySymbol();
        this.mClickListner = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.services_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChooseServicesAdapter.ViewHolder myViewHolder = (ChooseServicesAdapter.ViewHolder) holder;
        String serviceType = mServiceList.get(position).getService().getServiceName();
        double serviceETA = mServiceList.get(position).getService().getETA();
        // Without a price object the row shows zero in the default currency.
        double serviceCharge = 0.0;
        String currencyCode = ResourceHandler.getString(R.string.default_currency_code);
        if (mServiceList.get(position).getPrice() != null) {
            serviceCharge = mServiceList.get(position).getPrice().getTotalAmount();
            if (mServiceList.get(position).getPrice().getUnits() != null) {
                currencyCode = mServiceList.get(position).getPrice().getUnits();
            }
        }

        String currencySymbol = mCurrencySymbol.getCurrencySymbol(currencyCode);
        // Strips "US" wherever it appears, so a symbol such as "US$" is shown as "$".
        if (currencySymbol.contains("US")) {
            currencySymbol = currencySymbol.replace("US", "");

        }
        // The pattern drops trailing zeros and rounds to two decimals: 12.0 gives "12", 12.5 gives
        // "12.5" and 3.456 gives "3.46". Integer digits are not cut, so 123.4 gives "123.4".
        String price = currencySymbol + new DecimalFormat("##.##").format(serviceCharge);
        // The raw double is appended, so an ETA of 2 reads "2.0" followed by the plural word, and
        // an ETA of 1 or 0 takes the singular word.
        String timeStr = serviceETA + "";
        if (serviceETA > 1) {
            timeStr += " " + ResourceHandler.getString(R.string.days);
        } else {
            timeStr += " " + ResourceHandler.getString(R.string.day);
        }

        myViewHolder.mServiceType.setText(ResourceHandler.getFirstLetterCap(serviceType));
        myViewHolder.mServiceTime.setText(timeStr);
        myViewHolder.mServicePrice.setText(price);

        // Each text view carries its row position as a tag, which onClick reads back as an
        // Integer.
        myViewHolder.mServicePrice.setTag(position);
        myViewHolder.mServiceTime.setTag(position);
        myViewHolder.mServiceType.setTag(position);

        // This is set on every bind because recycled holders keep the checked state of the row
        // they showed before.
        myViewHolder.mSelectRadioButton.setChecked(position == lastSelectedPosition);
    }

    @Override
    public int getItemCount() {
        if (!mServiceList.isEmpty()) {
            return mServiceList.size();
        }
        return 0;
    }

    @Override
    public void onClick(View view) {

        if (view.getTag() != null) {
            int position = (Integer) view.getTag();
        }
    }

    public int getSelectedPosition() {
        return lastSelectedPosition;
    }

    /**
     * Only stores the position; rows already on screen keep their checked state until they are
     * bound again.
     */
    public void setSelectedPosition(int position) {
        this.lastSelectedPosition = position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView mServiceType;
        private CustomTextView mServiceTime;
        private CustomTextView mServicePrice;
        private RadioButton mSelectRadioButton;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mServiceType = itemView.findViewById(R.id.service_tv);
            mServiceTime = itemView.findViewById(R.id.eta_tv);
            mServicePrice = itemView.findViewById(R.id.price_tv);
            mSelectRadioButton = itemView.findViewById(R.id.round);
            mSelectRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder that is being removed or not yet laid out reports NO_POSITION, and
                    // indexing the list with it would fail.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        mClickListner.onClick(v, getAdapterPosition(), mServiceList.get(getAdapterPosition()));
                }
            });
        }
    }
}
