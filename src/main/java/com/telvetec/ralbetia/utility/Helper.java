package com.telvetec.ralbetia.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.telvetec.ralbetia.sdk.User;

import io.ralbetia.Ralbetia;
import io.ralbetia.managers.parameters.ParametersManager;
import io.ralbetia.utils.Toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * App-wide helpers: price texts, styled texts, assets and logging out.
 */
public class Helper {

    /**
     * The price in the current territory's currency. The territory's currency is either a format
     * holding "%s" (for example "%s €" or "€%s") or a sign put after the amount; with no territory
     * loaded yet the amount is shown alone. Whole amounts drop their decimals: 12.0 gives "12 €"
     * and 12.5 gives "12.50 €".
     */
    public static String formatPrice(String price) {
        final String currency = ParametersManager.INSTANCE.getCurrentTerritoryParams().getPaymentFeatures().getCurrency();
        // A bare sign becomes a format: "€" gives "%s €", while "%s €" or "€%s" is kept as it is.
        final String currencyFormat = currency.contains("%s") ? currency : ("%s " + currency).trim();
        return Toolbox.Companion.formatPrice(price, currencyFormat);
    }

    public static String formatPrice(float price) {
        // String.valueOf gives for example "12.5" for 12.5f, which the String overload then
        // formats.
        return formatPrice(String.valueOf(price));
    }

    /**
     * The price in whole cents, rounded half up: 12.345 gives 1235.
     */
    public static int formatPriceWithCents(float price) {
        // Math.round(float) returns an int, so amounts beyond about 21.4 million clamp to
        // Integer.MAX_VALUE.
        return Math.round(price * 100);
    }

    /**
     * The text with the first occurrence of bold in bold type; a bold part that is absent leaves
     * the text plain.
     */
    public static SpannableString getBold(String text, String bold) {
        final SpannableString spannable = new SpannableString(text);
        final int index = text.indexOf(bold);
        if (index != -1) {
            // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span is not bold.
            spannable.setSpan(new StyleSpan(Typeface.BOLD), index, index + bold.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * The text with the first occurrence of each highlighted part in the given colour.
     */
    public static SpannableString getSpannable(Context context, String text, @ColorRes int color, String... highlighted) {
        return Toolbox.Companion.getSpannable(context, text, color, false, highlighted);
    }

    public static String getString(Context context, @StringRes int stringId) {
        return context.getString(stringId);
    }

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmptyField(String text) {
        // TextUtils.isEmpty handles null before trim is reached.
        return TextUtils.isEmpty(text) || text.trim().isEmpty();
    }

    /**
     * Forgets the signed-in customer in both SDKs: the stored session and profile, and the token
     * the new SDK sends.
     */
    public static void logOut() {
        User.logOut();
        // The token is cleared here so that later requests from the new SDK carry no session.
        Ralbetia.INSTANCE.setToken(null);
    }

    /**
     * The whole asset file as UTF-8 text.
     */
    public static String readAssets(Context context, String fileName) throws IOException {
        // try-with-resources closes the stream on success and on failure. An IOException, such as
        // for a missing file, reaches the caller.
        try (InputStream input = context.getAssets().open(fileName)) {
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            // Bytes are decoded only once at the end, so a multi-byte character split across two
            // 4096-byte reads stays intact.
            return output.toString("UTF-8");
        }
    }
}
