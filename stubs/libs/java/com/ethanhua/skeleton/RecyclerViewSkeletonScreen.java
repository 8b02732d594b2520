/*
 * Stand-in for the Skeleton library (com.ethanhua.skeleton), which no registry serves: shows
 * count copies of a placeholder layout in a RecyclerView while its real list is empty.
 */
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The placeholders stand in for the real adapter only while it is missing or empty. A real
 * adapter set on the list later replaces them, and a bound real adapter takes the list back as
 * soon as it reports items.
 */
public class RecyclerViewSkeletonScreen implements SkeletonScreen {

    private final RecyclerView mRecyclerView;
    private final RecyclerView.Adapter mActualAdapter;
    private final PlaceholderAdapter mPlaceholderAdapter;

    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            showActualIfLoaded();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            showActualIfLoaded();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            showActualIfLoaded();
        }
    };

    private RecyclerViewSkeletonScreen(Builder builder) {
        mRecyclerView = builder.mRecyclerView;
        mActualAdapter = builder.mAdapter;
        mPlaceholderAdapter = new PlaceholderAdapter(builder.mLayoutRes, builder.mCount);
    }

    @Override
    public void show() {
        if (mActualAdapter != null && mActualAdapter.getItemCount() > 0) {
            // Data is already there: the real list stays.
            return;
        }
        mRecyclerView.setAdapter(mPlaceholderAdapter);
        if (mActualAdapter != null) {
            mActualAdapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    private void showActualIfLoaded() {
        if (mActualAdapter.getItemCount() == 0) return;
        mActualAdapter.unregisterAdapterDataObserver(mDataObserver);
        if (mRecyclerView.getAdapter() == mPlaceholderAdapter) {
            mRecyclerView.setAdapter(mActualAdapter);
        }
    }

    public static class Builder {
        private final RecyclerView mRecyclerView;
        private RecyclerView.Adapter mAdapter;
        private int mLayoutRes;
        private int mCount;

        Builder(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
        }

        /**
         * The real adapter of the list; may be null when the list gets its adapter later.
         */
        public Builder adapter(RecyclerView.Adapter adapter) {
            mAdapter = adapter;
            return this;
        }

        /**
         * Layout of one placeholder row.
         */
        public Builder load(int layoutRes) {
            mLayoutRes = layoutRes;
            return this;
        }

        public Builder count(int count) {
            mCount = count;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int mLayoutRes;
        private final int mCount;

        PlaceholderAdapter(int layoutRes, int count) {
            mLayoutRes = layoutRes;
            mCount = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return mCount;
        }
    }
}
