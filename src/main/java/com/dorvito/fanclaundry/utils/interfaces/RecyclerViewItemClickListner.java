package com.dorvito.fanclaundry.utils.interfaces;

import android.view.View;

/**
 * Click callback from list adapters: the clicked view, the row position (some adapters pass a
 * quantity instead) and any data of the row.
 */
public interface RecyclerViewItemClickListner {

    void onClick(View view, int position, Object... objects);
}
