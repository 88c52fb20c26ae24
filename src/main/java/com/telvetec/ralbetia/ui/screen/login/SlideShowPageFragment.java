/*
 * Shows one slide of the login slideshow. newInstance stores the slide's position, drawable and
 * text resource ids in the fragment arguments. onViewCreated binds the three views, and onStart
 * reads the arguments and fills them. The first slide puts its drawable in the background image,
 * and later slides put it in the foreground image. Because the views are filled in onStart,
 * binding must already have happened in onViewCreated.
 */
package com.telvetec.ralbetia.ui.screen.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;

public class SlideShowPageFragment extends BaseFragment {
    private static final String ARGS_RESID_DRAWABLE = "args-d";
    private static final String ARGS_RESID_TEXT = "args-t";
    private static final String ARGS_POSITION = "args-position";

    ImageView mImageViewBackground;
    TextView mTextView;
    ImageView mImageView;

    /**
     * Arguments are the only place the slide data lives, so it survives fragment re-creation.
     * Fragments should be built here rather than with the constructor.
     */
    public static SlideShowPageFragment newInstance(int position, int resIdDrawable, int resIdText) {
        SlideShowPageFragment fragmentFirst = new SlideShowPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_RESID_DRAWABLE, resIdDrawable);
        args.putInt(ARGS_RESID_TEXT, resIdText);
        args.putInt(ARGS_POSITION, position);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_walkthrough_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after inflation, so the fields are set before onStart uses them.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads the arguments every time the fragment starts and sets the images and text again.
        Bundle args = getArguments();
        int resIdDrawable = args.getInt(ARGS_RESID_DRAWABLE);
        int resIdText = args.getInt(ARGS_RESID_TEXT);
        int position = args.getInt(ARGS_POSITION);

        // the first page shows its drawable as the background
        if (position == 0) {
            mImageViewBackground.setImageResource(resIdDrawable);
        } else {
            mImageView.setImageResource(resIdDrawable);
        }

        mTextView.setText(resIdText);
    }
}
