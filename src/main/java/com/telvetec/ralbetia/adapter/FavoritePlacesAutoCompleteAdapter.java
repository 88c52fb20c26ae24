/*
 * Feeds address suggestions to an auto-complete field. The filter runs
 * AutoCompleteUtils.autocomplete on the typed text and keeps only each prediction's address.
 * Publishing then swaps in the new list and refreshes the view. Count and items come from that
 * list, not from ArrayAdapter's own storage.
 */
package com.telvetec.ralbetia.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.telvetec.ralbetia.utility.AutoCompleteUtils;
import com.telvetec.ralbetia.utility.DLog;

import java.util.ArrayList;
import java.util.List;

public class FavoritePlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    private static final String LOG_TAG = FavoritePlacesAutoCompleteAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Null until the first non-empty filter result; each later non-empty result replaces it rather
     * than merging into it.
     */
    private ArrayList<String> mResultList;

    public FavoritePlacesAutoCompleteAdapter(Context context, int textViewResourceId) {

        super(context, textViewResourceId);
        mContext = context;
    }

    @Override
    public int getCount() {
        // Before any result has arrived the list is null, so the count is zero.
        if (mResultList != null) {
            return mResultList.size();
        }
        return 0;
    }

    @Override
    public String getItem(int position) {
        // Valid only for positions below getCount().
        return mResultList.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                DLog.v(LOG_TAG, "performFiltering, constraint : " + constraint);

                FilterResults filterResults = new FilterResults();
                // A null constraint returns empty results with count 0, which publishResults
                // treats as no match.
                if (constraint != null) {

                    // performFiltering runs on the Filter's worker thread, so this lookup does not
                    // block the UI thread.
                    List<AutoCompleteUtils.Prediction> autocompleteResults = AutoCompleteUtils.autocomplete(mContext, constraint.toString());

                    // Assign the data to the FilterResults
                    List<String> filterResultList = new ArrayList<>();
                    for (AutoCompleteUtils.Prediction prediction : autocompleteResults) {
                        filterResultList.add(prediction.getAddress());
                    }

                    filterResults.values = filterResultList;
                    filterResults.count = filterResultList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                DLog.v(LOG_TAG, "publishResults, constraint : " + constraint);

                // On zero results the previous list is kept and only notifyDataSetInvalidated is
                // sent.
                if (results != null && results.count > 0) {
                    // The cast holds because performFiltering always stores an ArrayList.
                    mResultList = (ArrayList<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

}
