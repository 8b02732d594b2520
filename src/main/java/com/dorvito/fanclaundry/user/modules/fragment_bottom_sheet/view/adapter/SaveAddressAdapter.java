/*
 * Binds saved address entries into save_address_items rows, with each entry's type as the name
 * line and its formatted address as the detail line. Unlike the recent list, every entry in the
 * list is shown. The list is held by reference, not copied. A row tap is reported to the listener
 * with that row's formatted address, so whoever handles the tap receives the full address text
 * rather than the type.
 */
package com.dorvito.fanclaundry.user.modules.fragment_bottom_sheet.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.fragment_bottom_sheet.model.SaveAddressDataBeans;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.List;

public class SaveAddressAdapter extends RecyclerView.Adapter<SaveAddressAdapter.ViewHolder> {
    private List<SaveAddressDataBeans.Datum> saveAddressDataBeans;
    RecyclerViewItemClickListner mItemClickListner;

    public SaveAddressAdapter(List<SaveAddressDataBeans.Datum> saveAddressDataBeans,
                              RecyclerViewItemClickListner itemClickListner) {
        this.saveAddressDataBeans=saveAddressDataBeans;
        mItemClickListner=itemClickListner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.save_address_items, parent, false)) ;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SaveAddressDataBeans.Datum savedAddress = saveAddressDataBeans.get(position);
        String addressName = savedAddress.getType();
        String addressDetails = savedAddress.getFormattedAddress();
        holder.mSaveAddressNameTV.setText(addressName);
        holder.mSaveAddressDetails.setText(addressDetails);

    }

    @Override
    public int getItemCount() {
        // No cap here: the row count is always the full size of the list.
        return saveAddressDataBeans.size();
    }

    class  ViewHolder extends RecyclerView.ViewHolder {
         CustomTextView mSaveAddressNameTV, mSaveAddressDetails;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mSaveAddressNameTV=itemView.findViewById(R.id.save_address_name_text_view);
            mSaveAddressDetails=itemView.findViewById(R.id.save_address_details_text_view);
            // Set once per holder; the position is read at tap time, so the reported address
            // belongs to the row currently bound. It sends the formatted address rather than the
            // type shown on the name line.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListner.onClick(v,getAdapterPosition(), saveAddressDataBeans.get(getAdapterPosition()).getFormattedAddress());
                }
            });
        }
    }
}
