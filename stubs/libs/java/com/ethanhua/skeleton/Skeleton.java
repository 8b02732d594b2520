/*
 * Stand-in for the Skeleton library (com.ethanhua.skeleton), which no registry serves: entry
 * point that binds placeholder rows to a RecyclerView.
 */
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

public class Skeleton {

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
