/*
 * Binds recent address strings into recent_address_item rows and shows at most the first two
 * entries of the list it was given. The list is held by reference, not copied. A row tap is
 * reported to the listener with that row's address as the only extra parameter.
 */
package com.dorvito.fanclaundry.user.modules.fragment_bottom_sheet.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.fragment_bottom_sheet.model.RecentAddressDataBeans;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.List;

public class RecentAddressAdapter extends RecyclerView.Adapter<RecentAddressAdapter.ViewHolder> {
    private List<RecentAddressDataBeans> recentAddressDataBeans;
    private RecyclerViewItemClickListner recyclerViewItemClickListner;

    public RecentAddressAdapter(List<RecentAddressDataBeans> recentAddressDataBeans, RecyclerViewItemClickListner recyclerViewItemClickListner) {
        this.recentAddressDataBeans=recentAddressDataBeans;
        this.recyclerViewItemClickListner=recyclerViewItemClickListner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_address_item, parent, false)) ;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        String address = recentAddressDataBeans.get(position).getRecentAddress();
        holder.mRecentAddressTV.setText(address);

    }

    @Override
    public int getItemCount() {
        // Caps the row count at two: a list of five shows the first two, one shows one, and an
        // empty list shows none.
        if(recentAddressDataBeans.size()>2){
            return 2;
        }
        return recentAddressDataBeans.size();
    }

    class  ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView mRecentAddressTV;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRecentAddressTV=itemView.findViewById(R.id.recent_list_text_view);
            // Set once per holder; the position is read at tap time, so the address matches the
            // row that is bound at that moment, even after the holder has been recycled.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerViewItemClickListner.onClick(v,getAdapterPosition(),recentAddressDataBeans.get(getAdapterPosition()).getRecentAddress());
                }
            });

        }
    }
}
