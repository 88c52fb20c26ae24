/*
 * Address entry field with a suggestion drop-down. Each user edit becomes a USER_INPUT suggestion
 * that is reported through OnAddressChangedListener. Meanwhile the nested AddressFilter fills the
 * drop-down: input longer than three characters goes to AutoCompleteUtils.autocomplete and is
 * mapped to GOOGLE suggestions, and shorter input shows the sorted default list. Picking an item
 * or pressing the keyboard action stores the selection, then focuses the next configured view or
 * hides the keyboard. setCurrentSelection, the text watcher and the filter share the one-shot
 * flags mSkipOnTextChanged and mSkipSuggestion, so a programmatic text change is not taken for
 * typing. The listener must be set before any text change, as it is called without a null check.
 */
package com.telvetec.ralbetia.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.location.Geocoder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.widget.SearchAddressView.Suggestion;
import com.telvetec.ralbetia.utility.AutoCompleteUtils;
import com.telvetec.ralbetia.utility.DLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@Deprecated
public class SuggestionAutoCompleteTextView extends InstantAutoCompleteTextView {

    private static final String TAG = SuggestionAutoCompleteTextView.class.getSimpleName();

    private AddressSearchViewAdapter mAdapter;

    /**
     * The address the field currently stands for, or null when the field is empty; every non-blank
     * edit replaces it with a new USER_INPUT suggestion.
     */
    private SearchAddressView.Suggestion mCurrentSelection = null;
    /**
     * One-shot flag: when true, the next performFiltering pass returns no results and resets it to
     * false.
     */
    private boolean mSkipSuggestion;
    /**
     * One-shot flag: when true, the next onTextChanged only reports the empty state and resets it,
     * keeping mCurrentSelection as it was set.
     */
    private boolean mSkipOnTextChanged;
    /**
     * Resource id of the view whose first EditText gets focus after a choice; -1 means the
     * keyboard is hidden instead.
     */
    int mFocusNext;
    private OnAddressChangedListener mOnAddressChangedListener;

    public SuggestionAutoCompleteTextView(Context context) {
        super(context);
        init(context, null);
    }

    public SuggestionAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SuggestionAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With a null attrs, as from the one-argument constructor, the array yields only the
        // defaults given below.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SuggestionAutoCompleteTextView, 0, 0);
        float dropDownVerticalOffset = 0;
        try {
            // attribute 0: drop down vertical offset, attribute 1: id of the view to focus next
            dropDownVerticalOffset = a.getDimension(0, 0);
            mFocusNext = a.getResourceId(1, -1);
        } finally {
            a.recycle();
        }

        // The dimension is truncated to whole pixels, e.g. 12.7 becomes 12.
        setDropDownVerticalOffset((int) dropDownVerticalOffset);

        // In the layout editor preview no adapter or listeners are attached, so mAdapter stays
        // null there.
        if (!isInEditMode()) {

            // The adapter starts with an empty default list until setDefaultSuggestion supplies
            // one.
            List<Suggestion> defaultSuggestions = new ArrayList<>();

            // define the adapter
            this.mAdapter = new AddressSearchViewAdapter(getContext(), defaultSuggestions);
            setAdapter(mAdapter);

            // click on text suggestion
            setOnItemClickListener(new SuggestionClickListener());

            // final click on Done
            setOnEditorActionListener(new SuggestionEditorActionListener());

            // any change on the text view
            addTextChangedListener(new SuggestionTextWatcher());
        }
    }

    /**
     * The empty text passes through the text watcher, which clears mCurrentSelection and notifies
     * the listener if a selection was set.
     */
    public void clear() {
        setText("");
        requestFocus();
    }

    public SearchAddressView.Suggestion getCurrentSelection() {
        return mCurrentSelection;
    }

    public void setOnAddressChangedListener(OnAddressChangedListener onAddressChangedListener) {
        mOnAddressChangedListener = onAddressChangedListener;
    }

    /**
     * The given list is sorted in place and kept by reference. It is displayed only on the next
     * filter pass with short input, because the visible items are the adapter's own copy.
     */
    public void setDefaultSuggestion(List<SearchAddressView.Suggestion> suggestions) {
        // sort the suggestions before using them as the default list
        Collections.sort(suggestions, new SearchAddressView.SuggestionComparator());
        this.mAdapter.setDefaultList(suggestions);
    }

    public void setCurrentSelection(SearchAddressView.Suggestion suggestion) {
        setCurrentSelection(suggestion, false);
    }

    /**
     * Both flags are set before setText. That way the watcher call triggered by setText keeps this
     * suggestion instead of replacing it with a USER_INPUT one, and the next filter pass is muted
     * when skipSuggestion is true. The listener is then told once, also for null.
     */
    public void setCurrentSelection(SearchAddressView.Suggestion suggestion, boolean skipSuggestion) {

        DLog.d(TAG, "setCurrentSelection with " + ((suggestion != null) ? suggestion.toObjectString() : "null"));

        mSkipSuggestion = skipSuggestion;
        mSkipOnTextChanged = true;
        mCurrentSelection = suggestion;
        if (mCurrentSelection != null) {
            setText(mCurrentSelection.getInputText());
            // Places the cursor after the text, e.g. at index 9 for an input text of nine
            // characters.
            setSelection(mCurrentSelection.getInputText().length());
        } else {
            setText("");
        }
        mOnAddressChangedListener.onAddressChanged(this, mCurrentSelection);
    }

    public void setAddress(String address) {
        setText(address);
    }

    private class SuggestionTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            DLog.d(TAG, "onTextChanged : [" + s + "].");
            // The empty state is reported below before the skip check, so programmatic changes
            // report it too.
            String inputText = s.toString();

            // update view state
            mOnAddressChangedListener.onTextChanged(inputText.isEmpty());

            if (mSkipOnTextChanged) {
                mSkipOnTextChanged = false;
                DLog.d(TAG, "-> skip this onTextChanged");

            } else if (mCurrentSelection != null && mCurrentSelection.getType() == SearchAddressView.AddressType.USER_LOCATION) {
                // A USER_LOCATION entry cannot be edited: any change to its text clears the whole
                // field and the selection.
                DLog.d(TAG, "-> user try to modify USER_LOC -> erase all");
                setCurrentSelection(null);

            } else if (!TextUtils.isEmpty(inputText.trim())) {
                // The trimmed text is stored, e.g. '  12 rue ' becomes '12 rue'; blank input falls
                // through to the else branch instead.
                DLog.d(TAG, "-> user input");
                mCurrentSelection = new SearchAddressView.Suggestion(SearchAddressView.AddressType.USER_INPUT,
                        inputText.trim());
                mOnAddressChangedListener.onAddressChanged(SuggestionAutoCompleteTextView.this, mCurrentSelection);

            } else { // empty
                if (mCurrentSelection != null) {
                    mCurrentSelection = null;
                    mOnAddressChangedListener.onAddressChanged(SuggestionAutoCompleteTextView.this, mCurrentSelection);
                }

                // clear an input made only of white space
                if (inputText.length() > 0 && inputText.trim().length() == 0) {
                    // E.g. three spaces give length 3 and trimmed length 0. The nested setText
                    // re-enters onTextChanged with empty text; mCurrentSelection is already null
                    // by then, so the listener is not told twice.
                    DLog.d(TAG, "-> only white space -> setText('')");
                    setText("");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private class SuggestionClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DLog.d(TAG, "onItemClickListener");

            // perform selection
            Suggestion suggestion = mAdapter.getItem(position);
            // The position refers to the items last published by AddressFilter, not to the default
            // list.
            setCurrentSelection(suggestion);

            // Runs after the selection is stored, so the listener already has the new address when
            // focus moves.
            focusNextOrTerminate();
        }
    }

    /**
     * Looks up mFocusNext from the root view and focuses the first EditText among its focusables
     * in downward order. If none of them is an EditText, focus stays where it is. Without a
     * configured id, the soft keyboard is hidden instead.
     */
    private void focusNextOrTerminate() {
        // focus the next view
        if (mFocusNext != -1) {
            View nextView = getRootView().findViewById(mFocusNext);
            for (View v : nextView.getFocusables(View.FOCUS_DOWN)) {
                if (v instanceof EditText) {
                    v.requestFocus();
                    break;
                }
            }
        } else {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }


    }

    private class SuggestionEditorActionListener implements OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            DLog.d(TAG, "onEditorAction");

            focusNextOrTerminate();
            // Returning true consumes the action, so the keyboard's default handling for it does
            // not also run.
            return true;
        }
    }

    /**
     * Callback for the owner. onAddressChanged receives the new suggestion or null, and
     * onTextChanged receives on every change whether the text is now empty.
     */
    public interface OnAddressChangedListener {
        void onAddressChanged(SuggestionAutoCompleteTextView view, SearchAddressView.Suggestion address);

        void onTextChanged(boolean isEmpty);
    }

    private class AddressSearchViewAdapter extends ArrayAdapter<Suggestion> implements Filterable {

        private final AddressFilter mFilter;
        private List<Suggestion> mDefaultSuggestion;

        public AddressSearchViewAdapter(Context context, List<Suggestion> objects) {
            // The adapter works on a copy, so the clear and addAll in refresh never modify the
            // default list held in mDefaultSuggestion.
            super(context, R.layout.cell_searchaddressview, android.R.id.text1, new ArrayList<>(objects));

            mDefaultSuggestion = objects;
            mFilter = new AddressFilter(context, this);
        }

        public void setDefaultList(List<Suggestion> list) {
            mDefaultSuggestion = list;
            // Only the stored reference changes; the displayed items stay until the filter
            // publishes again.
            notifyDataSetChanged();
        }

        public List<Suggestion> getDefaultList() {
            return mDefaultSuggestion;
        }

        public void refresh(List<Suggestion> list) {
            // ArrayAdapter turns auto-notify back on inside notifyDataSetChanged, so it is
            // switched off on each call; clear and addAll then produce one notification instead of
            // two.
            setNotifyOnChange(false);
            clear();
            addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            Suggestion suggestion = getItem(position);
            ImageView icon = (ImageView) v.findViewById(R.id.icon);
            // An icon resource of 0 means no icon and hides the ImageView; the cell layout must
            // contain both text1 and icon.
            icon.setVisibility(suggestion.getIcon() == 0 ? View.GONE : View.VISIBLE);
            icon.setImageResource(suggestion.getIcon());
            return v;
        }

        @Override
        public Filter getFilter() {
            // The same filter instance is returned every time, because its state lives in this
            // view.
            return mFilter;
        }
    }

    public class AddressFilter extends Filter {

        private static final int GEOCODER_MAP_MAX_RESULTS = 4;
        private final String TAG = AddressFilter.class.getSimpleName();
        private final AddressSearchViewAdapter mAdapter;
        private final Geocoder mGeocoder;

        public AddressFilter(Context context, AddressSearchViewAdapter adapter) {
            mAdapter = adapter;

            Locale userLocal = Locale.getDefault();
            mGeocoder = new Geocoder(context, userLocal);
        }

        /**
         * Runs on the Filter's worker thread, so the autocomplete call stays off the UI thread.
         * Checks go in order: a pending skip (consumed here), a disabled view, a USER_LOCATION
         * selection, then the input length.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            if (mSkipSuggestion) {
                DLog.d(TAG, "skip the filtering only this time");
                mSkipSuggestion = false;
                filterResults.count = 0;

            } else if (!isEnabled()) {
                DLog.d(TAG, "view is not enabled -> skip suggestion");
                filterResults.count = 0;

            } else if (mCurrentSelection != null && mCurrentSelection.getType() == SearchAddressView.AddressType.USER_LOCATION) {
                DLog.d(TAG, "performFiltering with input [" + constraint + "] -> stop because USER_LOC");
                filterResults.count = 0;

                // something to search
            } else if (constraint != null && constraint.length() > 3) {
                // More than three characters triggers a search: 'Rue' (3) shows the default list,
                // while 'Rue ' (4) queries.
                DLog.d(TAG, "performFiltering with input [" + constraint + "] -> search google address");
                List<Suggestion> suggestions = new ArrayList<>();

                String searchedAddress = constraint.toString();
                List<AutoCompleteUtils.Prediction> predictions = AutoCompleteUtils.autocomplete(getContext(), searchedAddress);
                for (AutoCompleteUtils.Prediction p : predictions) {
                    SearchAddressView.Suggestion s = new SearchAddressView.Suggestion(SearchAddressView.AddressType.GOOGLE, p.getAddress());
                    // Each prediction's address and place id are carried into a GOOGLE suggestion.
                    s.setGooglePlaceId(p.getPlaceId());
                    suggestions.add(s);
                }

                filterResults.values = suggestions;
                filterResults.count = suggestions.size();

                // normal search default
            } else {
                // Passes the default list itself; refresh then copies its items into the adapter.
                filterResults.values = mAdapter.getDefaultList();
                filterResults.count = mAdapter.getDefaultList().size();
                DLog.d(TAG, "performFiltering with input [" + constraint + "] -> show default list. Count : " + filterResults.count);
            }
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the UI thread; zero results or missing values empty the drop-down rather
            // than leaving the previous list.
            if (results.count == 0 || results.values == null) {
                mAdapter.refresh(new ArrayList<SearchAddressView.Suggestion>());
            } else {
                List<Suggestion> resultList = (List<Suggestion>) results.values;
                mAdapter.refresh(resultList);
            }
        }
    }
}
