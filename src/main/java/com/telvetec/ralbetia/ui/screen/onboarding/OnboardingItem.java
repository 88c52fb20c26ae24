/*
 * Holds one slide's title and text string resource ids and its asset path, read by the fragment
 * factory.
 */
package com.telvetec.ralbetia.ui.screen.onboarding;

public class OnboardingItem {
    final int title;
    final int text;
    final String assetName;

    public OnboardingItem(int title, int text, String assetName) {
        this.title = title;
        this.text = text;
        this.assetName = assetName;
    }
}
