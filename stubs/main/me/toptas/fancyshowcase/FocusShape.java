// Plain stand-in for FancyShowCaseView's me.toptas.fancyshowcase.FocusShape (library not served here);
// own code written from the app's callers.
package me.toptas.fancyshowcase;

public enum FocusShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}
