package com.telvetec.ralbetia.ui.fragment.drawer;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.utility.PAnalytics;

import io.ralbetia.managers.parameters.ParametersManager;
import io.ralbetia.models.backend.parameters.PServerParameters;

/**
 * About the app: its version and the links of the server's contact settings (website, contact
 * e-mail, Facebook, Twitter, terms of use, privacy policy). A link the server does not give is
 * not shown.
 */
public class AboutFragment extends BaseFragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView textViewVersion = view.findViewById(R.id.textView_version);
        try {
            String versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            textViewVersion.setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            textViewVersion.setVisibility(View.GONE);
        }

        PServerParameters.Contact contact = ParametersManager.INSTANCE.getServerParameters().getContact();
        setupLink(view.findViewById(R.id.button_more_info), contact.getWebsiteUrl(), PAnalytics.AboutScreen.PropertyClick.MORE_INFO);
        setupLink(view.findViewById(R.id.button_facebook), contact.getFacebookUrl(), PAnalytics.AboutScreen.PropertyClick.FACEBOOK);
        setupLink(view.findViewById(R.id.button_twitter), contact.getTwitterUrl(), PAnalytics.AboutScreen.PropertyClick.TWITTER);
        setupLink(view.findViewById(R.id.button_terms), contact.getTermsUrl(), PAnalytics.AboutScreen.PropertyClick.TERMS);
        setupLink(view.findViewById(R.id.button_privacy), contact.getPolicyUrl(), null);

        final String email = contact.getEmail();
        View buttonContact = view.findViewById(R.id.button_contact);
        buttonContact.setVisibility(TextUtils.isEmpty(email) ? View.GONE : View.VISIBLE);
        buttonContact.setOnClickListener(v -> {
            PAnalytics.AboutScreen.logEvent(PAnalytics.AboutScreen.PropertyClick.CONTACT);
            startActivity(Utils.getIntentEmail(email, null, null));
        });
    }

    private void setupLink(View button, final String url, final PAnalytics.AboutScreen.PropertyClick click) {
        button.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(v -> {
            PAnalytics.AboutScreen.logEvent(click);
            Utils.startIntentBrowser(getContext(), url);
        });
    }
}
