/*
 * Shows the current customer's sponsor code together with the sponsor reward amount, and lets the
 * user share or copy that code. onCreate records a screen view, onViewCreated binds the views and
 * fills them, and each button handler logs an analytics click before acting. shareReferralCode is
 * public, static and takes any Context, so it can be called without this fragment.
 */
package com.telvetec.ralbetia.ui.screen.sponsorship;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.Customer;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.utility.Helper;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.POldAnalytics;

public class ReferralFragment extends BaseFragment {


    public ReferralFragment() {
        // Required empty public constructor
    }

    @Bind(R.id.textView_code)    TextView mTextViewCode;
    @Bind(R.id.textView_info)    TextView mTextViewInfo;
    @Bind(io.ralbetia.android_customer_WdwNow.R.id.textView_title)   TextView mTextViewTitle;
    @Bind(R.id.textView_price_header) TextView mTextViewHeader;

    public static ReferralFragment newInstance() {
        return new ReferralFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        POldAnalytics.getInstance().trackReferralScreen();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_referral, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        // Customer.getCurrentUser() and its sponsor code are dereferenced directly, so this screen
        // needs a current user that has a sponsor code.
        mTextViewCode.setText(Customer.getCurrentUser().getSponsorCode().getName());
        // The reward is formatted once, and the same string fills the header and is substituted
        // into the title and info format strings.
        String priceFormatted = Helper.formatPrice(ParametersManager.INSTANCE.getCurrentTerritoryParams().getPaymentFeatures().getReferral().getSponsorBalance());
        mTextViewHeader.setText(priceFormatted);
        mTextViewTitle.setText(getString(R.string.navigation_referral, priceFormatted));
        mTextViewInfo.setText(getString(R.string.referral_info, priceFormatted));
    }

    @OnClick(R.id.button_share) public void onClickShare() {
        PAnalytics.ReferralScreen.logEvent(PAnalytics.ReferralScreen.PropertyClick.SHARE);
        shareReferralCode(getActivity());
    }

    /**
     * Puts the plain sponsor code on the clipboard under a labelled clip, then confirms with a
     * toast.
     */
    @OnClick(R.id.button_copy) void onClickCopyToClipboard() {
        PAnalytics.ReferralScreen.logEvent(PAnalytics.ReferralScreen.PropertyClick.COPY);

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.referral_button_copy_clipboard_label), Customer.getCurrentUser().getSponsorCode().getName());
        clipboard.setPrimaryClip(clip);

        Utils.showToast(getActivity(), getString(R.string.referral_button_copied));
    }

    /**
     * A share started through onClickShare logs both the new click event and this old-style share
     * event.
     */
    public static void shareReferralCode(Context context) {
        POldAnalytics.getInstance().trackShareReferral();

        String sponsorCode = Customer.getCurrentUser().getSponsorCode().getName();
        // The share message is formatted from the app download URL and the sponsor code, passed in
        // that argument order.
        String message = context.getString(R.string.referral_share_text, context.getString(R.string.app_download_url), sponsorCode);
        Utils.startIntentShare(context, context.getString(R.string.referral_share_title), message);
    }
}
