/*
 * Supplies banner pages to a ViewPager, one image page per banner entry. instantiateItem inflates
 * a page, starts its image load, adds it to the container and returns the page view itself as the
 * page key. isViewFromObject matches pages by equality, and destroyItem removes that same view. No
 * pager state is saved or restored.
 */
package com.dorvito.fanclaundry.user.modules.home.view.adapter;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.home.model.BannerModel;

import java.util.List;

public class ViewPagerImageAdapter extends PagerAdapter {
    private List<BannerModel.Data> mBannerList;

    public ViewPagerImageAdapter(List<BannerModel.Data> bannerList) {
        mBannerList = bannerList;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mBannerList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View layout = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_image_item, container, false);
        AppCompatImageView mImageView = layout.findViewById(R.id.image);

        // Loads through the application context and shows the jacket drawable until the banner
        // bitmap arrives.
        Glide.with(MyApplication.getApplication()).asBitmap().placeholder(R.drawable.jacket).load(mBannerList.get(position).getImage()).into(mImageView);

        // The page must be in the container before it is returned, because the returned view is
        // the key the pager later checks with isViewFromObject.
        container.addView(layout, 0);


        return layout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null leaves nothing for restoreState to receive, and restoreState ignores its
        // input.
        return null;
    }
}
