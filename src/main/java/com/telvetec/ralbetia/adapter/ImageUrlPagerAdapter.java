/*
 * Pages through a list of image URLs. Each page is built as an ImageUrlFragment with its position,
 * its URL and the shared scale type. The list starts null, so refresh must be called before the
 * pager asks for a count or page.
 */
package com.telvetec.ralbetia.adapter;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telvetec.ralbetia.ui.fragment.ImageUrlFragment;

import java.util.List;

public class ImageUrlPagerAdapter extends FragmentStatePagerAdapter {

    private final ImageView.ScaleType mScaleType;
    private List<String> mUrls;

    public ImageUrlPagerAdapter(FragmentManager fm, ImageView.ScaleType scaleType) {
        super(fm);
        mScaleType = scaleType;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageUrlFragment.newInstance(position, mUrls.get(position), mScaleType);
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    public void refresh(List<String> urls) {
        // Only stores the list; an attached pager needs notifyDataSetChanged to pick up the new
        // list.
        mUrls = urls;
    }
}
