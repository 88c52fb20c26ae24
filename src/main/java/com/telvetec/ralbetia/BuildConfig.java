package com.telvetec.ralbetia;

/**
 * Settings fixed for this build of the app.
 */
public final class BuildConfig {

    /**
     * Key of the only territory this build serves, or null for a build that serves every
     * territory the server lists.
     */
    public static final String TARGET_TERRITORY = null;
}
