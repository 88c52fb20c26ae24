/*
 * Supplies one SlideShowPageFragment per entry of two parallel resource arrays, drawables and
 * texts. The constructor rejects arrays of different lengths, and the drawable array's length is
 * the page count.
 */
package com.telvetec.ralbetia.ui.screen.login;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telvetec.ralbetia.R;

class SlideShowPagerAdapter extends FragmentStatePagerAdapter {
    private final TypedArray mIcons;
    private final TypedArray mTexts;

    public SlideShowPagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        Resources resources = context.getResources();
        mIcons = resources.obtainTypedArray(R.array.walkthrough_slideshow_drawable_ids);
        mTexts = resources.obtainTypedArray(R.array.walkthrough_slideshow_text_ids);

        // Checking the lengths up front means getItem never reads past the end of the text array
        // for a position the drawable array allows.
        if (mIcons.length() != mTexts.length()) {
            throw new IllegalStateException("Walkthrough slideshow must have same number of texts and drawables");
        }
    }

    @Override
    public Fragment getItem(int position) {
        // getResourceId returns -1 when an entry is not a resource reference, and that -1 is
        // passed on to the fragment.
        return SlideShowPageFragment.newInstance(position, mIcons.getResourceId(position, -1), mTexts.getResourceId(position, -1));
    }

    @Override
    public int getCount() {
        return mIcons.length();
    }
}
