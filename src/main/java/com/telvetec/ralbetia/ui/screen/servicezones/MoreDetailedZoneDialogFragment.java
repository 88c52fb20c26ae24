/*
 * Shows a dialog with a caller-supplied message and a zone image, offering Close and a button that
 * opens the detailed zones screen. newInstance stores the message in the arguments, onCreateDialog
 * builds the AlertDialog and binds its views, and onShow fills the text and starts the image load
 * only once the dialog appears. The positive button logs a CONFIRM popup event and the cancel path
 * logs a CANCEL event.
 */
package com.telvetec.ralbetia.ui.screen.servicezones;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telvetec.ralbetia.R;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.ui.activity.MainActivity;
import com.telvetec.ralbetia.ui.screen.BaseDialogFragment;
import com.telvetec.ralbetia.ui.screen.deeplink.DeepLinkScreen;
import com.telvetec.ralbetia.utility.PAnalytics;

import io.ralbetia.models.backend.parameters.PTerritoryParameters;

public class MoreDetailedZoneDialogFragment extends BaseDialogFragment implements DialogInterface.OnShowListener, DialogInterface.OnCancelListener {

    private static final String ARGS_TEXT = "extra_text";

    /**
     * Use this factory rather than the constructor: onShow reads the text from the arguments set
     * here, and a fragment without arguments would fail there.
     */
    public static MoreDetailedZoneDialogFragment newInstance(String text) {
        Bundle args = new Bundle();
        args.putString(ARGS_TEXT, text);
        MoreDetailedZoneDialogFragment fragment = new MoreDetailedZoneDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Bind(R.id.imageView) ImageView mImageView;
    @Bind(R.id.textView) TextView mTextView;
    @Bind(R.id.progressBar) ProgressBar mProgressBar;

    public MoreDetailedZoneDialogFragment() {
        // Required empty public constructor
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getContext();

        // Inflated with no parent because the AlertDialog supplies its own container through
        // setView, which is why the lint warning is suppressed.
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_zone_more_details, null);
        ButterKnife.bind(this, view);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setNegativeButton(getString(R.string.popup_service_zones_button_close), null)
                .setPositiveButton(getString(R.string.popup_service_zones_button_more_details), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        PAnalytics.CustomPopup.logEvent(PAnalytics.CustomPopup.PropertyClick.CONFIRM, PAnalytics.CustomPopup.PropertyFrom.HOME, PAnalytics.CustomPopup.PropertyType.SHOW_ZONE);
                        navigateToDetailedZonesFragment();
                        dismiss();
                    }
                })
                .create();
        dialog.setOnCancelListener(this);
        dialog.setOnShowListener(this);

        return dialog;
    }

    /**
     * Passes the zone screen's deep-link URI to MainActivity's intent factory and starts that
     * activity, rather than switching fragments from inside the dialog.
     */
    private void navigateToDetailedZonesFragment() {
        Uri uriDeepLink = DeepLinkScreen.ZONE.getUriBuilder().build();
        Intent intent = MainActivity.createIntentDeepLink(getActivity(), uriDeepLink);
        startActivity(intent);
    }

    @Override public void onShow(DialogInterface dialog) {
        // set the text
        mTextView.setText(getArguments().getString(ARGS_TEXT));

        // setup the image
        mProgressBar.setVisibility(View.VISIBLE);
        // Zone data is read from the current territory parameters at show time. The spinner is
        // hidden only when the load completes, so a failed load leaves it visible.
        PTerritoryParameters.ZoneInfos zoneInfos = ParametersManager.INSTANCE.getCurrentTerritoryParams().getZoneInfos();
        ImageLoader.getInstance().displayImage(zoneInfos.getShortImageUrl(), mImageView, new SimpleImageLoadingListener() {
            @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs when the dialog is cancelled, for example with the back key, but not when either button
     * closes it.
     */
    @Override public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        PAnalytics.CustomPopup.logEvent(PAnalytics.CustomPopup.PropertyClick.CANCEL, PAnalytics.CustomPopup.PropertyFrom.HOME, PAnalytics.CustomPopup.PropertyType.SHOW_ZONE);
    }
}
