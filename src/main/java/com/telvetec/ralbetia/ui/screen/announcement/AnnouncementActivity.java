/*
 * Shows a marketing announcement passed in as a JSON string: the title and message come from the
 * parsed event, its image URLs fill a swipeable pager, and a dot indicator appears only when there
 * is more than one image. The single button closes the screen.
 */
package com.telvetec.ralbetia.ui.screen.announcement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.adapter.ImageUrlPagerAdapter;
import com.telvetec.ralbetia.sdk.http.json.model.JSONMarketingEvent;
import com.telvetec.ralbetia.ui.activity.BaseActivity;
import com.viewpagerindicator.CirclePageIndicator;

public class AnnouncementActivity extends BaseActivity {
    private static final String EXTRA_JSON = "extra-json";

    private static final long AUTOMATIC_SCROLL_TIME_INTERVAL = 3000;

    public static final String TAG = AnnouncementActivity.class.getSimpleName();

    /**
     * The JSON travels as a string extra and is parsed only in onCreate.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull String json) {
        final Intent intent = new Intent(context, AnnouncementActivity.class);
        intent.putExtra(EXTRA_JSON, json);
        return intent;
    }

    ViewPager mPager;

    CirclePageIndicator mCirclePageIndicator;

    TextView mTextViewTitle;
    TextView mTextViewMessage;

    private JSONMarketingEvent mMarketingEvent;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        // The views must be bound before the parsed event's text and images are applied to them.
        ButterKnife.bind(this);

        final String json = getIntent().getStringExtra(EXTRA_JSON);
        mMarketingEvent = new JSONMarketingEvent(json);
        mTextViewTitle.setText(mMarketingEvent.getLongTitle());
        mTextViewMessage.setText(mMarketingEvent.getLongMessage());

        // refresh supplies the image URLs before the adapter is attached to the pager.
        final ImageUrlPagerAdapter adapter = new ImageUrlPagerAdapter(getSupportFragmentManager(), null);
        adapter.refresh(mMarketingEvent.getImageUrls());
        mPager.setAdapter(adapter);

        mCirclePageIndicator.setViewPager(mPager);
        // For example, one image URL hides the indicator, while three show it with one dot per
        // page.
        mCirclePageIndicator.setVisibility(mMarketingEvent.getImageUrls().size() > 1 ? View.VISIBLE : View.GONE);
    }

    void onClickButton() {
        finish();
    }
}
