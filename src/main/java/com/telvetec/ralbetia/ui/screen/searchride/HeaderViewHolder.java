/*
 * Contract for a header row: the view to show and the layout params to add it with.
 */
package com.telvetec.ralbetia.ui.screen.searchride;

import android.view.View;
import android.view.ViewGroup;

public interface HeaderViewHolder {

    View getView();

    ViewGroup.LayoutParams getLayoutParams();
}
