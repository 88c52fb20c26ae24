package com.telvetec.ralbetia.sdk.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import io.ralbetia.utils.Toolbox;

/**
 * View helpers; tinting is io.ralbetia.utils.Toolbox's.
 */
public abstract class ViewUtils {

    /**
     * The drawable, mutated so the tint stays on this copy.
     */
    public static Drawable tint(Context context, @DrawableRes int drawableId, @ColorRes int colorId) {
        return Toolbox.Companion.tint(context, drawableId, colorId);
    }

    /**
     * Fades the view out and in three times to draw the eye to it.
     */
    public static void blink(View view) {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(150);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(5);
        view.startAnimation(animation);
    }

    /**
     * {width, height} of the display in pixels.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
