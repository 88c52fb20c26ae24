/*
 * Builds the app's popups. Three methods build confirm/cancel dialogs through the inherited
 * showAlertDialog, and their button listeners first log a CustomPopup analytics event (click,
 * origin and popup type) and then act. Other helpers add dialog fragments for cancellation
 * reasons, ride rating, promo codes and zone details, and one shows a loading indicator. The alert
 * methods return the AlertDialog they get from showAlertDialog.
 */
package com.telvetec.ralbetia.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.screen.cancelationreason.CancelationReasonDialogFragment;
import com.telvetec.ralbetia.ui.screen.promocode.PromoCodeDialogFragment;
import com.telvetec.ralbetia.ui.screen.rate.RateRideDialogFragment;
import com.telvetec.ralbetia.ui.screen.servicezones.MoreDetailedZoneDialogFragment;

public class AlertHelper extends AlertUtils {

    /**
     * Positive and negative must be non-null, because each wrapper calls its listener after
     * logging. The origin is always logged as HOME.
     */
    public static AlertDialog showAlertRateApp(Context context, final DialogInterface.OnClickListener positive, final DialogInterface.OnClickListener negative) {
        return showAlertDialog(
                context,
                context.getString(R.string.alert_dialog_app_rating_title),
                context.getString(R.string.alert_dialog_app_rating_message),
                R.drawable.picto_alert_rate,
                context.getString(R.string.alert_dialog_app_rating_store),
                context.getString(R.string.alert_dialog_app_rating_dismiss),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PAnalytics.CustomPopup.logEvent(PAnalytics.CustomPopup.PropertyClick.CONFIRM, PAnalytics.CustomPopup.PropertyFrom.HOME, PAnalytics.CustomPopup.PropertyType.APP_RATING);
                        // Hands the same dialog and button index to the caller, so the caller's
                        // listener sees the click unchanged.
                        positive.onClick(dialog, which);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PAnalytics.CustomPopup.logEvent(PAnalytics.CustomPopup.PropertyClick.CANCEL, PAnalytics.CustomPopup.PropertyFrom.HOME, PAnalytics.CustomPopup.PropertyType.APP_RATING);
                        negative.onClick(dialog, which);
                    }
                });
    }

    /**
     * Takes the origin from the caller instead of fixing it at HOME, and needs no listeners:
     * confirm opens the device location settings and cancel only logs.
     */
    public static AlertDialog showAlertEnableLocationInSettings(final Context context, final PAnalytics.CustomPopup.PropertyFrom from) {
        return showAlertDialog(
                context,
                context.getString(R.string.alert_dialog_location_title),
                context.getString(R.string.alert_dialog_location_message),
                R.drawable.picto_alert_location,
                context.getString(R.string.alert_dialog_location_positive),
                context.getString(R.string.alert_dialog_location_negative),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PAnalytics.CustomPopup.logEvent(PAnalytics.CustomPopup.PropertyClick.CONFIRM, from, PAnalytics.CustomPopup.PropertyType.USER_LOCATION);
                        Utils.intentSettingsLocation(context);
                    }
                },
                new DialogInterface.OnClickListener() {
                    // On cancel only the analytics event is recorded.
                    public void onClick(DialogInterface dialog, int which) {
                        PAnalytics.CustomPopup.logEvent(PAnalytics.CustomPopup.PropertyClick.CANCEL, from, PAnalytics.CustomPopup.PropertyType.USER_LOCATION);
                    }
                });
    }

    /**
     * The zone address is used directly as the message text. Both listeners must be non-null, and
     * the origin is fixed at HOME.
     */
    public static AlertDialog showAlertVoteZone(Context context, String zoneAddress, final DialogInterface.OnClickListener positive, final DialogInterface.OnClickListener negative) {
        return showAlertDialog(
                context,
                context.getString(R.string.alert_dialog_vote_zone_title),
                zoneAddress,
                R.drawable.picto_alert_vote_zone,
                context.getString(R.string.alert_dialog_vote_zone_button_positive),
                context.getString(R.string.alert_dialog_vote_zone_button_negative),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PAnalytics.CustomPopup.logEvent(PAnalytics.CustomPopup.PropertyClick.CONFIRM, PAnalytics.CustomPopup.PropertyFrom.HOME, PAnalytics.CustomPopup.PropertyType.ZONE_VOTE);
                        positive.onClick(dialog, which);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PAnalytics.CustomPopup.logEvent(PAnalytics.CustomPopup.PropertyClick.CANCEL, PAnalytics.CustomPopup.PropertyFrom.HOME, PAnalytics.CustomPopup.PropertyType.ZONE_VOTE);
                        negative.onClick(dialog, which);
                    }
                });
    }

    public static void showCancelationReasonAlert(FragmentManager fragmentManager, JSONReservation jsonReservation) {
        final CancelationReasonDialogFragment dialogFragment = CancelationReasonDialogFragment.newInstance(jsonReservation);
        // Not cancelable, so the back key and taps outside do not dismiss it; the user has to act
        // inside the fragment.
        dialogFragment.setCancelable(false);

        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(dialogFragment, "dialog");
        // commitAllowingStateLoss lets this run even after the activity has saved its state, but
        // the dialog may then be lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same pattern as the cancellation dialog: the caller's origin is passed on to the fragment,
     * which is added under the tag "rate-ride".
     */
    public static void showAlertRateRide(FragmentManager fragmentManager, JSONReservation jsonReservation, PAnalytics.CustomPopup.PropertyFrom from) {
        final RateRideDialogFragment dialogFragment = RateRideDialogFragment.newInstance(jsonReservation, from);
        dialogFragment.setCancelable(false);

        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(dialogFragment, "rate-ride");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only the reservation id and the proposed datetime id are passed, so both objects must be
     * non-null. Unlike the two helpers above, show() uses a plain commit, which throws if called
     * after the host has saved its state.
     */
    public static void showPromoCode(FragmentManager fragmentManager, JSONReservationInfo reservation, JSONProposedDatetime proposedDatetime) {
        PromoCodeDialogFragment.newInstance(reservation.getId(), proposedDatetime.getId()).show(fragmentManager, "dialog-promocode");
    }

    /**
     * No title and the default loading text; the caller owns the returned dialog and must dismiss
     * it.
     */
    public static ProgressDialog showLoading(Context context) {
        return ProgressDialog.show(
                context,
                null,
                context.getString(R.string.loading_default_message));
    }

    /**
     * Like showPromoCode, this uses show(), so it must be called before the host saves its state.
     */
    public static void showAlertZoneMoreDetailed(FragmentManager fragmentManager, String address) {
        MoreDetailedZoneDialogFragment.newInstance(address).show(fragmentManager, "dialog-moredetailed");
    }

}
