/*
 * Pages a view pager through a fixed list of prebuilt image views. instantiateItem attaches the
 * view at a position to the container and returns that same view as the page key, and destroyItem
 * detaches it again. isViewFromObject can match by identity because the key and the view are one
 * object.
 */
package com.zenbemex.loveremoji.sticker.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<ImageView> images;

    public ImagePagerAdapter(ArrayList<ImageView> images) {
        this.images = images;
    }

    public ImageView addPageView(ViewGroup container, int index) {
        container.addView(images.get(index));
        return images.get(index);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return addPageView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(images.get(position));
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
