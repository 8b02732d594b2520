/*
 * Binds a list of MenuItemDataBean entries into RecyclerView rows inflated from menu_item_list,
 * setting each row's image and title from their resource ids. It hides a separate view on the last
 * row only. Tapping a row passes the clicked view, its adapter position and the title resource id
 * to the listener given in the constructor. The list is stored by reference and read on every bind
 * and click, so changes to it need the usual adapter notify calls to show.
 */
package com.dorvito.fanclaundry.modules.aggregation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.modules.aggregation.model.MenuItemDataBean;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.List;

public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.ViewHolder> {

    private List<MenuItemDataBean> menuItemDataBeans;
    private RecyclerViewItemClickListner clickListener;


    /**
     * The Context argument is neither stored nor read. The listener is called on every row tap
     * without a null check, so it must be non-null.
     */
    public MenuItemAdapter(Context mContext, List<MenuItemDataBean> menuItemDataBeans, RecyclerViewItemClickListner clickListener) {

        this.menuItemDataBeans = menuItemDataBeans;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MenuItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's layout params resolve against the
        // RecyclerView, which attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItemAdapter.ViewHolder holder, int position) {
        int menuItemImage = menuItemDataBeans.get(position).getmMenuItemImage();
        int menuItemTitle = menuItemDataBeans.get(position).getmMenuItemTitle();

        holder.mMenuItemIV.setImageResource(menuItemImage);
        holder.mMenuItemTV.setText(menuItemTitle);
        // The else branch matters because holders are recycled: a holder that once showed the last
        // row would otherwise stay hidden when reused. With 5 items, position 4 gets GONE and
        // positions 0 to 3 get VISIBLE.
        if (position == getItemCount() - 1) {
            holder.mMenuItemView.setVisibility(View.GONE);
        } else {
            holder.mMenuItemView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return menuItemDataBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView mMenuItemIV;
        CustomTextView mMenuItemTV;
        View mMenuItemView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mMenuItemIV = itemView.findViewById(R.id.menu_item_image);
            mMenuItemTV = itemView.findViewById(R.id.menu_item_text_view);
            mMenuItemView = itemView.findViewById(R.id.menu_item_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time rather than at bind, so it reflects where the
                    // holder sits now. The third argument is the title's resource id, not its
                    // text.
                    clickListener.onClick(v, getAdapterPosition(), menuItemDataBeans.get(getAdapterPosition()).getmMenuItemTitle());
                }
            });

        }
    }
}
