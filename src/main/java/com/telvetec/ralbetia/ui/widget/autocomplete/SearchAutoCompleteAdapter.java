/*
 * Drop-down adapter for search positions that passes the origin and destination to the base
 * adapter's node lookup and, for each row, sets the suggestion's icon and hides the separator
 * under the last row.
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
public class SearchAutoCompleteAdapter extends BaseRalbetiaAutoCompleteAdapter<Suggestion> {

    public SearchAutoCompleteAdapter(final Context context, final List<Suggestion> defaultItems, String origin, String destination) {
        super(context, R.layout.item_search_position, android.R.id.text1, defaultItems, origin, destination);
    }

    @Override
    protected void bindView(final View v, final int position) {

        // With four items, position 3 hides its separator and positions 0 to 2 show theirs.
        Suggestion item = getItem(position);

        ((ImageView) v.findViewById(R.id.icon)).setImageResource(item.getIcon());
        // recycled views must get the separator back when not last
        v.findViewById(R.id.sepline).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
    }
}
