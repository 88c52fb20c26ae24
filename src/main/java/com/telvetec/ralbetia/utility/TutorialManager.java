/*
 * Shows one-time spotlight tutorials over ride screens. Each one runs only if the current user has
 * signed up and its own tutorial flag in SharedPrefs says it is still due. Each public method
 * checks its flag, then posts a delayed task on the focused view. That task builds an overlay
 * through the shared styling helper and shows it. The current-ride method handles two views, drops
 * any whose tutorial is not due, and queues the rest so they appear one after another.
 */
package com.telvetec.ralbetia.utility;

import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.utility.Utils;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

public class TutorialManager {
    /**
     * Applies the common look: a focus border in the app's primary color, a border size converted
     * by Utils.pixelToDP, no focus animation, and a title at size 19. Callers chain more builder
     * calls before build(), and a later titleSize call replaces this one.
     */
    private static FancyShowCaseView.Builder createRalbetiaFancyShowCaseView(FragmentActivity activity, View focus, int titleResId) {
        return new FancyShowCaseView.Builder(activity)
                .focusOn(focus)
                .focusBorderColor(activity.getResources().getColor(R.color.appThemePrimary))
                .focusBorderSize(Utils.pixelToDP(activity.getResources(), 1))
                .disableFocusAnimation()
                .titleSize(19, 1)
                .title(activity.getString(titleResId));
    }

    public static void explainRidePropositionArrivalTimeEventually(FragmentActivity activity, View focus) {
        if (SharedPrefs.getInstance().hasCurrentUserSignedUp() &&
                SharedPrefs.getInstance().shouldShowTutorialRidePropositionArrivalTime()) {
            // The flag is marked before the delayed show. If the overlay never appears, the
            // tutorial still counts as shown and will not be offered again.
            SharedPrefs.getInstance().markTutorialRidePropositionArrivalTimeTutorialAsShown();

            // postDelayed runs the task on the view's handler after 700 ms, so the overlay is
            // built from the view as it stands at that moment.
            focus.postDelayed(new Runnable() {
                public void run() {
                    FancyShowCaseView fancyShowCaseView =
                            createRalbetiaFancyShowCaseView(activity, focus, R.string.tutorial_search_ride_arrival_time)
                                    .fitSystemWindows(true)
                                    .focusShape(FocusShape.ROUNDED_RECTANGLE)
                                    .roundRectRadius(5)
                                    .titleStyle(0, Gravity.TOP | Gravity.CENTER)
                                    .build();

                    fancyShowCaseView.show();
                }
            }, 700L);
        }
    }

    /**
     * Reads and marks the same flag, and shows the same text, as the proposition variant.
     * Whichever of the two runs first uses up the flag, and the other then does nothing.
     */
    public static void explainRideResultsArrivalTimeEventually(FragmentActivity activity, View focus) {
        if (SharedPrefs.getInstance().hasCurrentUserSignedUp() &&
                SharedPrefs.getInstance().shouldShowTutorialRidePropositionArrivalTime()) {
            SharedPrefs.getInstance().markTutorialRidePropositionArrivalTimeTutorialAsShown();

            focus.postDelayed(new Runnable() {
                public void run() {
                    // titleSize(25, 1) here replaces the helper's size of 19, and no focus shape
                    // is set, so the library's default shape applies.
                    FancyShowCaseView fancyShowCaseView =
                            createRalbetiaFancyShowCaseView(activity, focus, R.string.tutorial_search_ride_arrival_time)
                                    .titleSize(25, 1)
                                    .titleStyle(0, Gravity.TOP | Gravity.CENTER)
                                    .build();

                    fancyShowCaseView.show();
                }
            }, 700L);
        }
    }

    public static void explainRideDetailsPickUpWalkTimeEventually(FragmentActivity activity, View focus) {
        if (SharedPrefs.getInstance().hasCurrentUserSignedUp() &&
                SharedPrefs.getInstance().shouldShowTutorialRideDetailsPickUpWalkTime()) {
            SharedPrefs.getInstance().markTutorialRideDetailsPickUpWalkTimeTutorialAsShown();

            // Uses a shorter 250 ms delay than the other single-view tutorials.
            focus.postDelayed(new Runnable() {
                public void run() {
                    FancyShowCaseView fancyShowCaseView =
                            createRalbetiaFancyShowCaseView(activity, focus, R.string.tutorial_ride_details_pickup_walk_time)
                                    .focusShape(FocusShape.ROUNDED_RECTANGLE)
                                    .build();

                    fancyShowCaseView.show();
                }
            }, 250L);
        }
    }

    public static void explainCurrentRideReferenceTimeEventually(FragmentActivity activity, View focus) {
        if (SharedPrefs.getInstance().hasCurrentUserSignedUp() &&
                SharedPrefs.getInstance().shouldShowTutorialReferenceTime()) {
            SharedPrefs.getInstance().markTutorialReferenceTimeTutorialAsShown();

            focus.postDelayed(new Runnable() {
                public void run() {
                    FancyShowCaseView fancyShowCaseView =
                            createRalbetiaFancyShowCaseView(activity, focus, R.string.tutorial_current_ride_reference_time)
                                    .focusShape(FocusShape.ROUNDED_RECTANGLE)
                                    .roundRectRadius(5)
                                    .build();

                    fancyShowCaseView.show();
                }
            }, 700L);
        }
    }

    /**
     * Setting a parameter to null marks that view's tutorial as not due. The rest of the method
     * treats null as skip, so if both are null nothing is posted.
     */
    public static void explainCurrentRideEventually(FragmentActivity activity, View pickUpTime, View iconsBar) {
        if (!SharedPrefs.getInstance().hasCurrentUserSignedUp()
                || !SharedPrefs.getInstance().shouldShowTutorialCurrentRidePickUpTime())
            pickUpTime = null;

        if (!SharedPrefs.getInstance().hasCurrentUserSignedUp()
                || !SharedPrefs.getInstance().shouldShowTutorialCurrentRideIconsBar())
            iconsBar = null;

        if (pickUpTime != null || iconsBar != null) {
            final View finalPickUpTime = pickUpTime;
            final View finalIconsBar = iconsBar;
            // Post on whichever of the two views is still to be explained
            View anchor = iconsBar != null ? iconsBar : pickUpTime;

            // When both views are due, the task is posted on iconsBar, but each overlay still
            // focuses its own view.
            anchor.postDelayed(new Runnable() {
                public void run() {
                    FancyShowCaseView pickUpTimeFancyShowCaseView = null;
                    if (finalPickUpTime != null)
                        pickUpTimeFancyShowCaseView = createRalbetiaFancyShowCaseView(activity, finalPickUpTime, R.string.tutorial_current_ride_pickup_time)
                                .focusCircleRadiusFactor(0.8)
                                .build();

                    FancyShowCaseView iconsBarFancyShowCaseView = null;
                    if (finalIconsBar != null)
                        iconsBarFancyShowCaseView = createRalbetiaFancyShowCaseView(activity, finalIconsBar, R.string.tutorial_current_ride_icons_bar)
                                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                                .build();

                    // Unlike the single-view methods, flags are marked inside the delayed task, so
                    // a task that never runs leaves both flags unset. Each flag is marked only for
                    // an overlay that was actually built.
                    if (pickUpTimeFancyShowCaseView != null && iconsBarFancyShowCaseView != null) {
                        SharedPrefs.getInstance().markTutorialCurrentRidePickUpTimeTutorialAsShown();
                        SharedPrefs.getInstance().markTutorialCurrentRideIconsBarTutorialAsShown();

                        // The queue shows the pick-up time first, then the icons bar once the
                        // first overlay is dismissed.
                        FancyShowCaseQueue fancyShowCaseQueue = new FancyShowCaseQueue()
                                .add(pickUpTimeFancyShowCaseView)
                                .add(iconsBarFancyShowCaseView);
                        fancyShowCaseQueue.show();
                    } else if (pickUpTimeFancyShowCaseView != null) {
                        SharedPrefs.getInstance().markTutorialCurrentRidePickUpTimeTutorialAsShown();
                        pickUpTimeFancyShowCaseView.show();
                    } else if (iconsBarFancyShowCaseView != null) {
                        SharedPrefs.getInstance().markTutorialCurrentRideIconsBarTutorialAsShown();
                        iconsBarFancyShowCaseView.show();
                    }
                }
            }, 250L);
        }
    }
}
