package com.telvetec.ralbetia;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.onesignal.OneSignal;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.notification.PNotificationOpenedHandler;
import com.telvetec.ralbetia.notification.PNotificationReceivedHandler;
import com.telvetec.ralbetia.sdk.RalbetiaSDK;
import com.telvetec.ralbetia.sdk.User;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientManager;
import com.telvetec.ralbetia.sdk.serversettings.ServerManager;
import com.telvetec.ralbetia.sdk.serversettings.objects.DefaultServer;
import com.telvetec.ralbetia.utility.AppsFlyerUtils;
import com.telvetec.ralbetia.utility.payment.providers.PaylinePaymentProvider;

import io.ralbetia.Ralbetia;
import io.ralbetia.RalbetiaUserType;
import io.ralbetia.interfaces.PaymentProvider;

/**
 * The application: starts both SDKs on the server that ServerManager holds as active (the one
 * chosen in the server settings, else the built-in default), the image loader and the push
 * notifications, and keeps the wording the screens use for "bus" and "ride".
 */
public class RalbetiaApp extends Application {

    /**
     * The provider the payment screens pay and add cards with.
     */
    public static PaymentProvider appPaymentProvider;

    private static final String DEFAULT_SERVER_DOMAIN = "default-server.example";

    private static Context sAppContext;
    private static String sWordingBus;
    private static String sWordingRide;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        sWordingBus = getString(R.string.generic_bus);
        sWordingRide = getString(R.string.generic_ride);

        // ServerManager keeps the servers in the old SDK's preferences, which need the SDK's
        // context: the SDK is started once to get it, then again on the active server.
        RalbetiaSDK.initialize(this, User.Type.CUSTOMER, null, false);
        final String serverUrl = ServerManager.INSTANCE.formatDomain(
                ServerManager.INSTANCE.initActiveServer(DEFAULT_SERVER_DOMAIN, DefaultServer.Type.PROD.getValue()));
        RalbetiaSDK.initialize(this, User.Type.CUSTOMER, serverUrl, false);
        Ralbetia.INSTANCE.initWith(this, RalbetiaUserType.CUSTOMER, serverUrl,
                getSharedPreferences("ralbetia_user", MODE_PRIVATE), getAppVersionName());

        appPaymentProvider = new PaylinePaymentProvider();

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new PNotificationOpenedHandler())
                .setNotificationReceivedHandler(new PNotificationReceivedHandler())
                .init();

        AppsFlyerUtils.initContext(this);

        refreshApiWithUserInfo();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static String getWordingBus() {
        return sWordingBus;
    }

    public static void setWordingBus(String wordingBus) {
        sWordingBus = wordingBus;
    }

    public static String getWordingRide() {
        return sWordingRide;
    }

    public static void setWordingRide(String wordingRide) {
        sWordingRide = wordingRide;
    }

    /**
     * Gives the new SDK what the old one knows of the signed-in customer: the session token (none
     * once signed out) and the territory the requests are made for.
     */
    public static void refreshApiWithUserInfo() {
        final Customer customer = Customer.getCurrentUser();
        Ralbetia.INSTANCE.setToken(customer == null ? null : customer.getToken());
        Ralbetia.INSTANCE.setServerTerritory(RalbetiaRestClientManager.getServerTerritory());
    }

    private String getAppVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
