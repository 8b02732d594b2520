package com.dorvito.fanclaundry.modules.orderdetails.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.modules.orderdetails.model.OrderDetailsModel;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.List;

/**
 * Binds order items to booked_item_list rows. The list is kept by reference, so the caller must
 * notify the adapter after changing it.
 */
public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.ViewHolder> {
    private Context mContext;
    private List<OrderDetailsModel.Item> mOrderItemList;
    private RecyclerViewItemClickListner mClickListener;

    public OrderItemAdapter(Context context, List<OrderDetailsModel.Item> orderItemList, RecyclerViewItemClickListner clickListner) {
        mContext = context;
        mOrderItemList = orderItemList;
        mClickListener = clickListner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.booked_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The name is shown only when it is non-empty; otherwise the row's name is cleared.
        if (mOrderItemList.get(position).getProduct().getProductName() != null && !mOrderItemList.get(position).getProduct().getProductName().isEmpty()) {
            holder.mOrderItemNameTV.setText(mOrderItemList.get(position).getProduct().getProductName());
        } else {
            holder.mOrderItemNameTV.setText("");
        }
        // intValue() truncates, so a quantity below 1, such as 0.5, is not shown and the text is
        // cleared. When shown, the text uses the full value.
        if (mOrderItemList.get(position).getQuantity().intValue() != 0 && mOrderItemList.get(position).getQuantity().intValue() > 0) {
            holder.mOrderItemQuantityTV.setText(String.valueOf(mOrderItemList.get(position).getQuantity()));
        } else {
            holder.mOrderItemQuantityTV.setText("");
        }
        if (mOrderItemList.get(position).getProduct().getImage() != null && !mOrderItemList.get(position).getProduct().getImage().isEmpty()) {
            // DiskCacheStrategy.ALL keeps both the original and the resized image on disk, so
            // rebinding the same URL skips the network.
            Glide.with(mContext).load(mOrderItemList.get(position).getProduct().getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.mOrderItemImageView);
        } else {
            // Cancels a load still on its way for the earlier item and empties the image.
            Glide.with(mContext).clear(holder.mOrderItemImageView);
        }
        // The note icon is set on both branches, so a recycled row never keeps the icon from its
        // previous item. An empty or null note shows cancel_notes.
        if (mOrderItemList.get(position).getNote() != null && !mOrderItemList.get(position).getNote().isEmpty()) {
            holder.mOrderNotesItemImageView.setImageResource(R.drawable.notes);
        } else {
            holder.mOrderNotesItemImageView.setImageResource(R.drawable.cancel_notes);
        }
    }

    @Override
    public int getItemCount() {
        return mOrderItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView mOrderItemImageView, mOrderNotesItemImageView;
        CustomTextView mOrderItemNameTV, mOrderItemQuantityTV;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mOrderItemImageView = itemView.findViewById(R.id.items_category_image_view);
            mOrderNotesItemImageView = itemView.findViewById(R.id.items_note_image_view);
            mOrderItemNameTV = itemView.findViewById(R.id.items_product_text_view);
            mOrderItemQuantityTV = itemView.findViewById(R.id.items_quantity_text_view);
            // The position is read when the tap happens, so it matches the row's current place in
            // the list; a row without one (being removed or laid out) ignores the tap. The item's
            // note, possibly null or empty, is passed as the only extra argument.
            mOrderNotesItemImageView.setOnClickListener(view -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    mClickListener.onClick(view, getAdapterPosition(), mOrderItemList.get(getAdapterPosition()).getNote());
            });
        }
    }
}
