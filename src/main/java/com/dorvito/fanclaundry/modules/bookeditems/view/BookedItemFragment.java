/*
 * Shows a fixed list of eight booked clothing items in a vertical RecyclerView under three column
 * headings. onAttach keeps the Context, which init later uses for the layout manager and for
 * inflating rows. onViewCreated then runs init, setDummyData and setData in that order. The
 * anonymous adapter reads the fragment's bookedItemDataBeans list on every bind.
 */
package com.dorvito.fanclaundry.modules.bookeditems.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.modules.bookeditems.model.BookedItemDataBean;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class BookedItemFragment extends Fragment {
    private CustomTextView mCategoryTV, mProductTV, mQuantityTV;
    private Context mContext;
    private RecyclerView recyclerViewBookedList;
    /**
     * Shared with the adapter created in init; it is created once per fragment instance, not once
     * per view.
     */
    private List<BookedItemDataBean> bookedItemDataBeans = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragments_booked_items, container, false);
    }

    /**
     * init must come first because it sets the header fields that setData writes to. The list is
     * filled after the adapter is attached but within this same call, before the RecyclerView's
     * first layout, so getItemCount already sees all eight items.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        setDummyData();
        setData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;

    }

    private void setData() {
        mCategoryTV.setText(R.string.images);
        mProductTV.setText(R.string.product);
        mQuantityTV.setText(R.string.quantity);
    }

    /**
     * Same zero-duration empty animation as the signup screen, so transitions to and from this
     * fragment are instant.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation mNoAnim = new Animation() {
        };
        mNoAnim.setDuration(0);
        return mNoAnim;

    }


    /**
     * Three parallel arrays, where index i gives one item; for example, i = 0 pairs
     * R.drawable.pant with "Jeans" and "10". The loop bound is the image array's length, so the
     * name and quantity arrays must be at least that long.
     */
    private void setDummyData() {
        String[] booked_items_name = {"Jeans", "T-shirts", "Top", "Jacket", "Jeans", "T-shirts", "Top", "Jacket"};
        String[] booked_items_quantity = {"10", "20", "10", "20", "10", "20", "10", "20"};
        int[] booked_items_image = {R.drawable.pant, R.drawable.shart, R.drawable.top, R.drawable.jacket, R.drawable.pant, R.drawable.shart, R.drawable.top, R.drawable.jacket};

        for (int i = 0; i < booked_items_image.length; i++) {
            bookedItemDataBeans.add(new BookedItemDataBean(booked_items_image[i], booked_items_name[i], booked_items_quantity[i]));
        }


    }

    private void init(View view) {
        mCategoryTV = view.findViewById(R.id.items_category_text_view);
        mProductTV = view.findViewById(R.id.items_product_text_view);
        mQuantityTV = view.findViewById(R.id.items_quantity_text_view);
        recyclerViewBookedList = view.findViewById(R.id.booked_item_recycler_view);
        // mContext comes from onAttach, which runs before onViewCreated, so it is already set by
        // this point.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerViewBookedList.setLayoutManager(mLayoutManager);
        // One booked_item_list row per booked item: its image, name and quantity.
        recyclerViewBookedList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.booked_item_list, parent, false)) {
                };
            }

            // Looks up the three row views by id on every bind instead of caching them in the
            // holder; position indexes straight into bookedItemDataBeans.
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                BookedItemDataBean item = bookedItemDataBeans.get(position);
                ((ImageView) holder.itemView.findViewById(R.id.items_category_image_view)).setImageResource(item.getBookedItemImage());
                ((CustomTextView) holder.itemView.findViewById(R.id.items_product_text_view)).setText(item.getBookedItemName());
                ((CustomTextView) holder.itemView.findViewById(R.id.items_quantity_text_view)).setText(item.getBookedItemQuantity());
            }

            @Override
            public int getItemCount() {
                return bookedItemDataBeans.size();
            }
        });

    }
}
