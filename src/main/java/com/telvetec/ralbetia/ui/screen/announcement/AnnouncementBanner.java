/*
 * Shows a one-time, dismissable announcement banner picked from marketing events fetched from the
 * server. A caller adds getView to its layout and calls showEventually with a delay. The first
 * call downloads the events into a process-wide cache, and later calls reuse that cache. The first
 * event that has not been shown before, and whose date window contains the current time, is styled
 * by its notification type, filled in, and made visible once the requested delay has passed. When
 * it appears, its id is stored in shared preferences and a static flag stops any further banner in
 * the process.
 */
package com.telvetec.ralbetia.ui.screen.announcement;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONMarketingEvent;
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseMarketingEvents;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.SharedPrefs;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class AnnouncementBanner {

    public interface Callback {
        public void onAdvertisingClicked(JSONMarketingEvent event);
    }

    /**
     * Filled by the generated view binder during the constructor's bind call, and must be bound
     * before makeView runs.
     */
    TextView mTextViewAdvertising;
    ImageView mImageView;
    TextView mTextViewAdvertisingTitle;
    ImageButton mImageButtonClose;

    /**
     * Set while the events request is in flight, so repeated showEventually calls do not start a
     * second request.
     */
    private boolean mRequesting = false;
    private final View mView;
    private final Callback mCallback;
    /**
     * The event currently chosen for display. The click handlers and analytics read it, so it must
     * be set before the view becomes visible or clickable.
     */
    private JSONMarketingEvent mAnnouncement;
    /**
     * The absolute time at which the banner should appear, so the delay left after a network fetch
     * can be computed.
     */
    private Date mRequestedShowAt;
    /**
     * Eight density-independent pixels converted to pixels, e.g. 16 px on a display with density
     * 2.
     */
    private final int mPadding;

    /**
     * Static, so once any banner has appeared in this process, shouldShow returns null for every
     * instance.
     */
    private static boolean mHasAppearedOnce = false;
    /**
     * Static cache of the downloaded events, shared by all instances. It stays null after a failed
     * request, so the next call retries.
     */
    private static JSONResponseMarketingEvents mCachedEvents;

    public AnnouncementBanner(Context context, Callback callback) {
        // Inflated without a parent and kept hidden until an event is ready to show.
        mView = LayoutInflater.from(context).inflate(R.layout.view_announcement_banner, null);
        mView.setVisibility(View.GONE);
        mCallback = callback;
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mView.getResources().getDisplayMetrics());
        ButterKnife.bind(this, mView);
    }

    public View getView() {
        return mView;
    }

    /**
     * Bound to the close button by the generated binder. It hides the banner first, then logs a
     * CLOSE click for the current event.
     */
    void onClickCloseBanner() {
        hide();
        analyticsLog(mAnnouncement, PAnalytics.EventBanner.PropertyClick.CLOSE, null);
    }

    private void hide() {
        mView.setVisibility(View.GONE);
    }

    /**
     * Returns the first event in list order whose id is not among the stored shown ids and whose
     * start and end dates strictly enclose the current time. Returns null when a banner has
     * already appeared in this process or when no event qualifies.
     */
    private JSONMarketingEvent shouldShow(List<JSONMarketingEvent> shouldShowEvents) {
        if (mHasAppearedOnce)
            return null;
        List<Integer> shownIds = SharedPrefs.App.getInstance().getShownAnnouncementIds();
        Date now = new Date();

        for (JSONMarketingEvent event : shouldShowEvents)
            if (!shownIds.contains(event.getId()) && (now.after(event.getStartDate())) && now.before(event.getEndDate()))
                return event;

        return null;
    }

    public void showEventually(final Activity activity, final long showEventually) {
        if (mRequesting)
            return;
        final Date now = new Date();
        // The target time is fixed before any request, so the time spent fetching counts against
        // the delay.
        mRequestedShowAt = new Date(now.getTime() + showEventually);
        if (mCachedEvents == null) {
            mRequesting = true;
            RalbetiaRestClientRequest.getMarketingEvents(new RalbetiaUserRestClientCallback(activity) {
                @Override
                public void onSuccess(JSONObject responseBody) {
                    mRequesting = false;
                    mCachedEvents = new JSONResponseMarketingEvents(responseBody);
                    // Hands the fresh event list to the shared-preferences cleanup of stored shown
                    // ids.
                    SharedPrefs.App.getInstance().cleanUpStoredAnnouncementIdsEventually(mCachedEvents.getMarketingEvents());
                    showEventually();
                }

                @Override
                public void onFailed(RalbetiaRestErrorCode errorCode, String failureMessage) {
                    // Only the flag is reset. With the cache still null, nothing is shown and the
                    // next call requests again.
                    mRequesting = false;
                }
            });
        } else {
            showEventually();
        }
    }

    private void showEventually() {
        // Overwrites mAnnouncement even with null, in which case nothing is posted.
        mAnnouncement = shouldShow(mCachedEvents.getMarketingEvents());
        if (mAnnouncement == null)
            return;
        // Events with no action get no click listener, so tapping them does nothing; only the
        // close button reacts.
        if (mAnnouncement.getActionType() != JSONMarketingEvent.ActionType.NONE) {
            mView.setOnClickListener(new OnClickBanner());
        }
        makeView(mAnnouncement);
        // The remaining delay: with a requested delay of 3000 ms and a fetch that took 1000 ms,
        // the post waits 2000 ms. A fetch slower than the delay gives a negative value, which the
        // handler treats as no delay.
        show(mRequestedShowAt.getTime() - new Date().getTime());
    }

    private void show(long delay) {
        final WeakReference<AnnouncementBanner> weakBanner = new WeakReference<>(this);

        // When the runnable fires, it sets the static flag, logs APPEARED, records the id as
        // shown, and only then makes the view visible.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnnouncementBanner banner = weakBanner.get();
                if (banner != null) {
                    mHasAppearedOnce = true;
                    banner.analyticsLog(banner.mAnnouncement, null, PAnalytics.EventBanner.PropertyEvent.APPEARED);
                    SharedPrefs.App.getInstance().markAnnouncementAsShown(banner.mAnnouncement.getId());
                    banner.mView.setVisibility(View.VISIBLE);
                }
            }
        }, delay);
    }

    /**
     * Call sites pass either a click or an appearance event and leave the other null.
     */
    private void analyticsLog(JSONMarketingEvent event, PAnalytics.EventBanner.PropertyClick click, PAnalytics.EventBanner.PropertyEvent aEvent) {
        PAnalytics.EventBanner.logEvent(analyticsBannerActionType(event), click, aEvent, event.getId(), analyticsBannerType(event));
    }

    /**
     * Maps the notification type to the analytics type; an unmatched value yields null.
     */
    private PAnalytics.EventBanner.PropertyType analyticsBannerType(JSONMarketingEvent event) {
        switch (event.getNotificationType()) {
            case ALERT:
                return PAnalytics.EventBanner.PropertyType.ALERT;
            case PROMOTION:
                return PAnalytics.EventBanner.PropertyType.PROMOTION;
            case INFORMATION:
                return PAnalytics.EventBanner.PropertyType.INFORMATION;
        }
        return null;
    }

    /**
     * Maps the action type to the analytics action in the same way, with null for an unmatched
     * value.
     */
    private PAnalytics.EventBanner.PropertyAction analyticsBannerActionType(JSONMarketingEvent event) {
        switch (event.getActionType()) {
            case NONE:
                return PAnalytics.EventBanner.PropertyAction.NONE;
            case FULL_PAGE:
                return PAnalytics.EventBanner.PropertyAction.TEMPLATE_FULL_PAGE;
            case REDIRECTION_IN_APP:
                return PAnalytics.EventBanner.PropertyAction.IN_APP_LINK;
            case URL:
                return PAnalytics.EventBanner.PropertyAction.URL;
        }
        return null;
    }

    private void makeView(JSONMarketingEvent event) {
        String shortTitle = event.getShortTitle();
        String shortMessage = event.getShortMessage();
        String shortImage = event.getShortImage();

        Context context = mView.getContext();

        // Alert and promotion use the light cross and white text on their own backgrounds, while
        // information uses the dark cross and the theme text color. An unmatched type leaves the
        // previous styling in place.
        switch (event.getNotificationType()) {
            case ALERT:
                mImageButtonClose.setImageResource(R.drawable.cross_light);
                mView.setBackgroundResource(R.drawable.btn_banner_alert);
                mTextViewAdvertising.setTextColor(context.getResources().getColor(android.R.color.white));
                mTextViewAdvertisingTitle.setTextColor(context.getResources().getColor(android.R.color.white));
                mImageView.setImageResource(R.drawable.ic_announcement_alert);
                break;
            case PROMOTION:
                mImageButtonClose.setImageResource(R.drawable.cross_light);
                mView.setBackgroundResource(R.drawable.btn_banner_promotion);
                mTextViewAdvertising.setTextColor(context.getResources().getColor(android.R.color.white));
                mTextViewAdvertisingTitle.setTextColor(context.getResources().getColor(android.R.color.white));
                mImageView.setImageResource(R.drawable.ic_announcement_promotion);
                break;
            case INFORMATION:
                mImageButtonClose.setImageResource(R.drawable.cross_dark);
                mView.setBackgroundResource(R.drawable.btn_banner_information);
                mTextViewAdvertising.setTextColor(context.getResources().getColor(R.color.appThemeTextColor));
                mTextViewAdvertisingTitle.setTextColor(context.getResources().getColor(R.color.appThemeTextColor));
                mImageView.setImageResource(R.drawable.ic_announcement_information);
                break;
        }
        // Padding is applied after the background because setting a background drawable can
        // replace the view's padding with the drawable's own.
        mView.setPadding(mPadding, mPadding, mPadding, mPadding);

        mTextViewAdvertising.setText(shortMessage);
        mTextViewAdvertisingTitle.setText(shortTitle);
        // Without an image URL, the type icon set above stays. With one, the downloaded image
        // replaces the icon, and a failed download hides the image view entirely.
        if (!TextUtils.isEmpty(shortImage)) {
            ImageLoader.getInstance().displayImage(shortImage, mImageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    mImageView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Logs OPEN and hides the banner before handing the event to the callback, so the banner is
     * already gone when the caller reacts.
     */
    private class OnClickBanner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            analyticsLog(mAnnouncement, PAnalytics.EventBanner.PropertyClick.OPEN, null);
            hide();
            mCallback.onAdvertisingClicked(mAnnouncement);
        }
    }
}
