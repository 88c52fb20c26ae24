/*
 * Adapter whose filter fills the drop-down from two sources once the input is longer than two
 * characters. The first source is node suggestions from AutoCompleteUtils.getNodesAutocomplete,
 * which uses the stored origin and destination. The second is Google predictions from
 * AutoCompleteUtils.autocomplete. Both go into one shared list. Shorter input shows the default
 * items instead. The node callback republishes through refresh directly, while publishResults
 * replaces the adapter contents with whatever the filter returned. Subclasses style each row in
 * bindView, which getView calls after the standard text binding.
 */
package com.telvetec.ralbetia.ui.widget.autocomplete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.telvetec.ralbetia.sdk.http.json.model.JSONNode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONNodePrediction;
import com.telvetec.ralbetia.utility.AutoCompleteUtils;
import com.telvetec.ralbetia.utility.DLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Base adapter for auto completion.
 */
public abstract class BaseRalbetiaAutoCompleteAdapter<T extends IItem> extends ArrayAdapter<T> {
    /**
     * One filter instance is returned on every getFilter call.
     */
    private final CustomFilter mFilter = new CustomFilter();
    private List<T> mDefaultItems;
    private String mOrigin;
    private String mDestination;

    public BaseRalbetiaAutoCompleteAdapter(final Context context, final int resource, final int textViewResourceId, final List<T>
        defaultItems,
        String origin, String destination) {
        // Starts from a fresh mutable list because refresh calls clear and addAll on the adapter's
        // own storage.
        super(context, resource, textViewResourceId, new ArrayList<T>());
        mDefaultItems = defaultItems;
        mOrigin = origin;
        mDestination = destination;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class CustomFilter extends Filter {

        private final String TAG = CustomFilter.class.getSimpleName();

        @Override
        protected FilterResults performFiltering(final CharSequence input) {
            DLog.v(TAG, "PERFORM FILTERING WITH " + input);

            FilterResults results = new FilterResults();
            // For example, "ab" shows the default list, while "abc" triggers both lookups.
            if (input != null && input.length() > 2) {

                DLog.v(TAG, "- perform node autocomplete");
                final List temp = new ArrayList();
                final List suggestions = new ArrayList();
                // Node results are put at the front of temp and published straight away through
                // refresh; this callback can run while the Google results are still being added to
                // the same list, so both hold its lock.
                AutoCompleteUtils.getNodesAutocomplete(input.toString(), mOrigin, mDestination, new Callback() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        for (JSONNode jsonNode : new JSONNodePrediction(jsonObject).getNodes()) {
                            Suggestion suggestion = new Suggestion(Suggestion.Type.NODE, jsonNode);
                            // suggestions is filled only by this callback, so it is built outside
                            // the lock and then merged in one step.
                            suggestions.add(suggestion);
                        }
                        synchronized (temp) {
                            // Index 0 puts node results ahead of any Google results already in the
                            // list.
                            temp.addAll(0, suggestions);
                            refresh(temp);
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });

                DLog.v(TAG, "- perform google autocomplete");
                List<AutoCompleteUtils.Prediction> predictions = AutoCompleteUtils.autocomplete(getContext(), input.toString());
                // Null when Google cannot be reached: the node results then stand alone.
                for (AutoCompleteUtils.Prediction p : predictions != null ? predictions : new ArrayList<AutoCompleteUtils.Prediction>()) {
                    // A prediction whose types include "transit_station" becomes a STATION
                    // suggestion; all others become GOOGLE.
                    Suggestion.Type type = p.getTypes().contains("transit_station") ? Suggestion.Type.STATION : Suggestion.Type.GOOGLE;
                    Suggestion googlePlacesAutoCompleteAddress = new Suggestion(type, p.getAddress());
                    googlePlacesAutoCompleteAddress.setGooglePlaceId(p.getPlaceId());
                    synchronized (temp) {
                        temp.add(googlePlacesAutoCompleteAddress);
                    }
                }
                // The returned list is the same one the node callback inserts into, and count is
                // taken at this moment.
                results.values = temp;
                results.count = temp.size();
            } else {
                DLog.v(TAG, "- show default list");
                results.values = mDefaultItems;
                // A null default list gives count 0, which publishResults turns into an empty
                // drop-down.
                results.count = mDefaultItems != null ? mDefaultItems.size() : 0;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Either an empty count or null values clears the drop-down rather than leaving stale
            // rows.
            if (results.count != 0 && results.values != null) {
                DLog.v(TAG, "- publish " + results.count + " results");
                refresh((List<T>) results.values);
            } else {
                DLog.v(TAG, "- publish no result");
                refresh(new ArrayList<T>());
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // This text is what the field receives when a row is picked.
            return ((IItem) resultValue).getText();
        }
    }

    private void refresh(List<T> values) {
        // Turning off automatic notification makes clear and addAll produce one
        // notifyDataSetChanged instead of one per call.
        setNotifyOnChange(false);
        clear();
        addAll(values);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and fills the text view before subclass
        // styling runs.
        View v = super.getView(position, convertView, parent);
        bindView(v, position);
        return v;
    }

    public void resetDefaultItems(List<T> defaultItems) {
        // Takes effect on the next filter pass with input of two characters or fewer.
        mDefaultItems = defaultItems;
    }

    public interface Callback {

        void onSuccess(JSONObject jsonObject);

        void onFailed();
    }

    protected abstract void bindView(final View v, final int position);
}
