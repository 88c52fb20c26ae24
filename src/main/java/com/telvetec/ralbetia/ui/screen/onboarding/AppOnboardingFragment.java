/*
 * Shows one onboarding slide, with title and body text from string resource ids in the fragment
 * arguments and an image loaded from the app's assets. The asset's file extension picks the
 * loader. A GIF becomes a GifDrawable that plays once and stays hidden until startGifIfNotPlaying
 * makes it visible, and tapping the image replays it once it has stopped. A PNG is decoded into a
 * static, non-clickable drawable. startGifIfNotPlaying may run before the view exists; it then
 * only sets mStartGif, and onViewCreated starts the GIF once the drawable is built.
 */
package com.telvetec.ralbetia.ui.screen.onboarding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.utility.DLog;

import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;

public class AppOnboardingFragment extends BaseFragment {

    private static final String TAG = AppOnboardingFragment.class.getSimpleName();
    private static final String ARGS_TITLE = "args_title";
    private static final String ARGS_TEXT = "args_text";
    private static final String ARGS_ASSET = "args_asset";

    ImageView mImageView;
    TextView mTextViewTitle;
    TextView mTextViewText;
    private GifDrawable mGifDrawable;
    /**
     * Records that a start was requested, including one made before the drawable existed. Nothing
     * shown resets it to false.
     */
    private boolean mStartGif;

    public AppOnboardingFragment() {}

    /**
     * Values go into the arguments bundle rather than fields, so they are available again when the
     * fragment is recreated from saved state.
     */
    private static AppOnboardingFragment newInstance(int position, int title, int text, String assetName) {
        Bundle args = new Bundle();
        args.putInt(ARGS_TITLE, title);
        args.putInt(ARGS_TEXT, text);
        args.putString(ARGS_ASSET, assetName);
        AppOnboardingFragment fragment = new AppOnboardingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static AppOnboardingFragment newInstance(int position, OnboardingItem item) {
        return newInstance(position, item.title, item.text, item.assetName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_app, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        mTextViewTitle.setText(getArguments().getInt(ARGS_TITLE));
        mTextViewText.setText(getArguments().getInt(ARGS_TEXT));

        String assetName = getArguments().getString(ARGS_ASSET);
        // The extension is the text after the last dot, lowercased. For example,
        // "onboarding/onboarding10.png" splits into "onboarding/onboarding10" and "png". A name
        // with no dot yields the whole name and reaches the default case.
        String[] split = assetName.split("\\.");
        String fileExtension = split[split.length - 1].toLowerCase();
        switch (fileExtension) {
            case "gif":
                try {
                    // If opening the asset throws IOException, mGifDrawable stays null and no tap
                    // listener is set, so later start requests do nothing.
                    mGifDrawable = new GifDrawable(getContext().getAssets(), assetName);
                    // A loop count of 1 plays the animation through once and then stops.
                    mGifDrawable.setLoopCount(1);
                    mGifDrawable.addAnimationListener(loopNumber -> {
                        DLog.v(TAG, "onAnimationCompleted: " + loopNumber);
                    });
                    mImageView.setImageDrawable(mGifDrawable);
                    // The drawable is hidden so it does not animate until startGifIfNotPlaying
                    // makes it visible.
                    mGifDrawable.setVisible(false, false);

                    // A tap restarts the GIF from its first frame only when it is not already
                    // playing, for example after its single loop ends.
                    mImageView.setOnClickListener(v -> {
                        if (!mGifDrawable.isPlaying()) {
                            mGifDrawable.reset();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This covers a start request made while the view did not yet exist.
                if (mStartGif) {
                    startGifIfNotPlaying();
                }
                break;
            case "png":
                InputStream inputStream = null;
                try {
                    // A failure to open or decode the asset is ignored and leaves the image empty.
                    // The finally block closes the stream whenever it was opened.
                    inputStream = view.getContext().getAssets().open(assetName);
                    Drawable drawable = Drawable.createFromStream(inputStream, null);
                    mImageView.setImageDrawable(drawable);
                    mImageView.setClickable(false);
                } catch (IOException e) {
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
                break;
            default:
                // Any extension other than "gif" or "png" fails here, while the view is being
                // created.
                throw new IllegalStateException("Onboarding only handles PNG and GIF extensions. Please code if you want more.");
        }
    }

    /**
     * Handles three cases. With no drawable yet, it only records the request. A visible, stopped
     * GIF is reset to play again. A hidden GIF is made visible with restart set, which starts it
     * from the beginning.
     */
    public void startGifIfNotPlaying() {
        mStartGif = true;
        if (mGifDrawable != null) {
            if (mGifDrawable.isVisible()) {
                if (mGifDrawable.isPlaying()) {
                    DLog.v(TAG, "Gif is already visible and playing");
                } else {
                    DLog.v(TAG, "Gif is already but paused -> play it again");
                    mGifDrawable.reset();
                }
            } else {
                mGifDrawable.setVisible(true, true);
            }
        }
    }
}
