/*
 * Drop-down adapter for the address field that passes no origin or destination to the node lookup
 * and shows each suggestion's icon next to its text.
 */
package com.telvetec.ralbetia.ui.widget.autocomplete;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telvetec.ralbetia.R;

import java.util.List;

/**
 * Adapter for ralbetia auto completion.
 */
public class RalbetiaAutoCompleteAdapter extends BaseRalbetiaAutoCompleteAdapter<Suggestion> {

    public RalbetiaAutoCompleteAdapter(final Context context, final List<Suggestion> defaultItems) {
        super(context, R.layout.cell_searchaddressview, android.R.id.text1, defaultItems, null, null);
    }

    @Override
    protected void bindView(final View v, final int position) {

        Suggestion item = getItem(position);

        ImageView imgView = (ImageView) v.findViewById(R.id.icon);

        // An icon id of 0 hides the image view, so rows without an icon take no space for one.
        imgView.setVisibility(item.getIcon() == 0 ? View.GONE : View.VISIBLE);
        imgView.setImageResource(item.getIcon());
    }
}
