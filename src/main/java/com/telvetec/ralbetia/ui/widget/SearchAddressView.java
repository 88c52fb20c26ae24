/*
 * A deprecated address input combining a label, an autocomplete text field and a button that
 * changes between search and erase icons. Typing, picking a dropdown item or calling
 * setCurrentSelection updates mCurrentSelection and reports it to the OnAddressChangedListener.
 * AddressFilter fills the dropdown: it returns Google place predictions for text longer than three
 * characters and the sorted default list otherwise, and the adapter draws each type's icon. The
 * one-shot flags mSkipOnTextChanged and mSkipSuggestion let setCurrentSelection change the text
 * without that change being read back as user input. A listener must be set before any text change
 * reaches onTextChanged, because the listener is called without a null check.
 */
package com.telvetec.ralbetia.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.location.Geocoder;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.RalbetiaSDK;
import com.telvetec.ralbetia.utility.AutoCompleteUtils;
import com.telvetec.ralbetia.utility.DLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * <p>Address search view</p>
 * <p>Extend search EditText with buttons and autocomplete</p>
 */
@Deprecated
public class SearchAddressView extends RelativeLayout {
    private static final String TAG = SearchAddressView.class.getSimpleName();

    private OnAddressChangedListener mOnAddressChangedListener;
    /**
     * Null means nothing is chosen. It is set by a dropdown click, by typing (USER_INPUT), or
     * through setCurrentSelection.
     */
    private
    @Nullable
    Suggestion mCurrentSelection = null;
    /**
     * Set by setCurrentSelection so that the onTextChanged call caused by its own setText returns
     * after updating the icon. That call resets the flag.
     */
    private boolean mSkipOnTextChanged;
    /**
     * Read and reset by the next performFiltering run, which then returns no suggestions.
     */
    private boolean mSkipSuggestion;
    private AddressSearchViewAdapter mAdapter;
    /**
     * Holds -1 when the attribute is absent; -1 selects IME_ACTION_DONE and hiding the keyboard
     * instead of moving focus.
     */
    private int mNextResId;//Id of the next editText

    public SearchAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot true makes the layout's views children of this view, and it
        // must happen before bind looks them up.
        LayoutInflater.from(context).inflate(R.layout.view_search_address, this, true);

        // Binding fills mTextViewIndication and the other view fields, which the attribute code
        // below already uses.
        ButterKnife.bind(this, this);

        // Attributes are read by styleable index: 1 is the label text, 0 is the dropdown anchor
        // and 2 is the id of the next field.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SearchAddressView, 0, 0);
        try {
            mTextViewIndication.setText(a.getString(1));
            // Falls back to this view's own id when no anchor attribute is given.
            int dropDownAnchorId = a.getResourceId(0, getId());
            if (dropDownAnchorId == 0) {
                throw new IllegalStateException("You must at least add an android:id to your view " + TAG);
            }
            mAutoCompleteTextView.setDropDownAnchor(dropDownAnchorId);

            mNextResId = a.getResourceId(2, -1);
            if (mNextResId != -1) {
                mAutoCompleteTextView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            } else
                mAutoCompleteTextView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } finally {
            // Recycling in finally returns the TypedArray even when the IllegalStateException is
            // thrown.
            a.recycle();
        }

        // In the layout editor the adapter and listeners are skipped, so the preview shows only
        // the inflated views.
        if (!isInEditMode()) {
            // The adapter starts empty; setDefaultSuggestion supplies the short-input list later.
            List<SearchAddressView.Suggestion> list = new ArrayList<>();
            mAdapter = new AddressSearchViewAdapter(getContext(), list);
            mAutoCompleteTextView.setAdapter(mAdapter);
            // Converts 1dp to pixels; on a screen with density 3.0 this is 3px.
            mAutoCompleteTextView.setDropDownVerticalOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));

            mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DLog.d(getTAG(), "onItemClickListener");
                    Suggestion tempAutoCompleteHolder = mAdapter.getItem(position);
                    // setCurrentSelection fills the field with the item's input text, suppresses
                    // the resulting onTextChanged, and notifies the listener before focus moves.
                    setCurrentSelection(tempAutoCompleteHolder);
                    focusNextOrTerminate();
                }
            });

            mAutoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    DLog.d(getTAG(), "onEditorAction");
                    focusNextOrTerminate();
                    // Returning true consumes every editor action, whatever its actionId.
                    return true;
                }
            });
        }
    }

    /**
     * With a next id, focuses the first EditText among the focusables of the view found in the
     * root hierarchy; the search includes that view itself. Without one, hides the soft keyboard
     * for this field's window.
     */
    private void focusNextOrTerminate() {
        if (mNextResId != -1) {
            for (View v : getRootView().findViewById(mNextResId).getFocusables(FOCUS_DOWN)) {
                if (v instanceof EditText) {
                    v.requestFocus();
                    break;
                }
            }
        } else {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), 0);
        }
    }

    TextView mTextViewIndication;
    AutoCompleteTextView mAutoCompleteTextView;
    ImageButton mImageButtonIcon;

    /**
     * The resulting onTextChanged with empty text clears any selection and notifies the listener
     * with null.
     */
    public void onClickImageButton() {
        //Click on clear button
        mAutoCompleteTextView.setText("");
        mAutoCompleteTextView.requestFocus();
    }

    void onTextChanged(CharSequence text) {
        String currentText = text.toString();

        // The icon updates before the skip check, so text set by the code also switches icons.
        // Empty text gives the disabled search icon; any text gives the enabled erase icon.
        mImageButtonIcon.setImageResource(currentText.isEmpty() ? R.drawable.view_search_address_ic_search : R.drawable.view_search_address_ic_erase);
        mImageButtonIcon.setEnabled(!currentText.isEmpty());

        if (mSkipOnTextChanged) {
            mSkipOnTextChanged = false;
            return;
        }

        //Reinitialize position if it was location or map selection
        if (mCurrentSelection != null && (mCurrentSelection.getType() == AddressType.USER_LOCATION || mCurrentSelection.getType() == AddressType.CHOOSE_ON_MAP)) {
            // This empties the field and reports null; the nested onTextChanged it triggers
            // returns early on the skip flag.
            setCurrentSelection(null);
            return;
        }

        if (!TextUtils.isEmpty(currentText.trim())) {
            // Example: "  Main St " becomes a USER_INPUT selection with text "Main St", and this
            // happens on every keystroke.
            mCurrentSelection = new Suggestion(AddressType.USER_INPUT, currentText.trim());
            mOnAddressChangedListener.onAddressChanged(SearchAddressView.this, mCurrentSelection);
        } else {
            // Null is reported only when a selection existed, so repeated blank edits do not
            // notify again.
            if (mCurrentSelection != null) {
                mCurrentSelection = null;
                mOnAddressChangedListener.onAddressChanged(SearchAddressView.this, null);
            }
            //Reset text if just blank in field
            if (currentText.length() > 0 && currentText.trim().length() == 0) {
                // For example "   " becomes "", which re-enters this method with empty text and
                // finds nothing left to clear.
                mAutoCompleteTextView.setText("");
            }
        }
    }

    private String getTAG() {
        // Appends the label text so that log lines from several instances can be told apart.
        return TAG + " [" + mTextViewIndication.getText() + "]";
    }

    public
    @Nullable
    Suggestion getCurrentSelection() {
        return mCurrentSelection;
    }

    public void setOnAddressChangedListener(@NonNull OnAddressChangedListener onAddressChangedListener) {
        mOnAddressChangedListener = onAddressChangedListener;
    }

    public void setDefaultSuggestion(List<Suggestion> suggestions) {
        // Sorts the caller's list in place. The adapter shows it at the next filtering of text of
        // three characters or fewer.
        Collections.sort(suggestions, new SuggestionComparator());
        mAdapter.setDefaultList(suggestions);
    }

    public void setCurrentSelection(@Nullable Suggestion suggestion) {
        setCurrentSelection(suggestion, false);
    }

    public void setCurrentSelection(@Nullable Suggestion suggestion, boolean skipSuggestion) {
        // Both flags are set before setText so the text watcher and the filtering triggered by
        // that setText treat the change as the code's own.
        mSkipSuggestion = skipSuggestion;
        mSkipOnTextChanged = true;
        mCurrentSelection = suggestion;
        if (mCurrentSelection != null) {
            mAutoCompleteTextView.setText(mCurrentSelection.getInputText());
            // Puts the cursor at the end of the new text.
            mAutoCompleteTextView.setSelection(mCurrentSelection.getInputText().length());
        } else {
            mAutoCompleteTextView.setText("");
        }
        // The listener is notified every time, including with null.
        mOnAddressChangedListener.onAddressChanged(SearchAddressView.this, mCurrentSelection);
    }

    public void setAddress(String address) {
        // No skip flags are set, so onTextChanged treats this text as user input and reports a
        // USER_INPUT selection, unless a location or map selection is current.
        mAutoCompleteTextView.setText(address);
    }

    @Deprecated
    public interface OnAddressChangedListener {
        void onAddressChanged(SearchAddressView searchAddressView, @Nullable Suggestion suggestion);
    }

    public enum AddressType {
        //A text format of 0 means the cell shows the suggestion text as is
        HISTORY(R.drawable.ic_suggestion_history, 0),
        /**
         * An icon of 0 hides the cell icon in getView; textFormat is used by getInputText and
         * getCellText.
         */
        @Deprecated USER_LOCATION(R.drawable.ic_user_location, R.string.view_search_address_cell_use_user_position),
        HOME(R.drawable.ic_suggestion_home, R.string.view_search_address_cell_home),
        WORK(R.drawable.ic_suggestion_work, R.string.view_search_address_cell_work),
        GOOGLE(0, 0),
        USER_INPUT(0, 0),
        CHOOSE_ON_MAP(R.drawable.ic_user_location, R.string.view_search_on_map);
        private final int icon;
        private final int textFormat;

        AddressType(int icon, int textFormat) {
            this.icon = icon;
            this.textFormat = textFormat;
        }
    }

    /**
     * <p>SearchAddressView.Autocomplete holder</p>
     */
    public static class Suggestion {
        private
        @NonNull
        final AddressType type;
        private String googlePlaceId;
        private
        @Nullable
        LatLng latLng;
        private
        @Nullable
        String text;

        /**
         * Without text, getInputText falls back to the type's string resource.
         */
        public Suggestion(@NonNull AddressType type) {
            this.type = type;
        }

        public Suggestion(@NonNull AddressType type, @Nullable String text) {
            this.type = type;
            this.text = text;
        }

        /**
         * Factory method creating a suggestion with an optional {@link LatLng} and Google place id.
         */
        public static Suggestion newInstance(AddressType addressType, String name, LatLng latLng, String googlePlaceId) {
            // Only non-null location and place id values are stored.
            Suggestion suggestion = new Suggestion(addressType, name);
            if (latLng != null)
                suggestion.setLatLng(latLng);
            if (googlePlaceId != null)
                suggestion.setGooglePlaceId(googlePlaceId);
            return suggestion;
        }

        public static Suggestion createHistory(String address, LatLng latLng, String googlePlaceId) {
            return Suggestion.newInstance(AddressType.HISTORY, address, latLng, googlePlaceId);
        }

        public static Suggestion createHistory(Suggestion suggestion) {
            // A location takes priority: when latLng is set the place id is dropped. A GOOGLE
            // suggestion with only a place id becomes HISTORY with the same text and place id.
            if (suggestion.latLng != null)
                return Suggestion.createHistory(suggestion.text, suggestion.latLng, null);
            else if (suggestion.googlePlaceId != null)
                return Suggestion.createHistory(suggestion.text, null, suggestion.googlePlaceId);
            else
                return Suggestion.createHistory(suggestion.text, null, null);
        }

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }

        public void setGooglePlaceId(String googlePlaceId) {
            this.googlePlaceId = googlePlaceId;
        }

        @NonNull
        public String getInputText() {
            // The text placed in the field. A Suggestion(HOME) without text yields the home string
            // resource.
            return text == null ? RalbetiaSDK.getContext().getString(type.textFormat) : text;
        }

        public String getCellText() {
            // With format 0 the raw text is returned. With empty text the format string is
            // returned alone. Otherwise the text fills the format, so WORK with "5 Elm St" gives
            // the work string formatted with "5 Elm St".
            if (type.textFormat == 0)
                return text;
            else if (TextUtils.isEmpty(text))
                return RalbetiaSDK.getContext().getString(type.textFormat);
            else
                return RalbetiaSDK.getContext().getString(type.textFormat, text);
        }

        public AddressType getType() {
            return type;
        }

        @DrawableRes
        public int getIcon() {
            return type.icon;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows toString in each cell's text view, so cells display getCellText.
            return getCellText();
        }

        public String toObjectString() {
            // A full field dump for logging, since toString returns only the cell text.
            return "Suggestion{" +
                    "type=" + type +
                    ", googlePlaceId='" + googlePlaceId + '\'' +
                    ", latLng=" + latLng +
                    ", text='" + text + '\'' +
                    '}';
        }

        @Nullable
        public LatLng getLatLng() {
            return latLng;
        }

        @Nullable
        public String getGooglePlaceId() {
            return googlePlaceId;
        }
    }

    /**
     * <p>SearchAddressView.Autocomplete Cell Adapter</p>
     */
    private class AddressSearchViewAdapter extends ArrayAdapter<Suggestion> implements Filterable {
        private final AddressFilter mFilter;
        private List<Suggestion> mDefaultSuggestion;

        public AddressSearchViewAdapter(Context context, List<Suggestion> suggestions) {
            // The adapter gets a copy, so clear and addAll in refresh never change
            // mDefaultSuggestion.
            super(context, R.layout.cell_searchaddressview, android.R.id.text1, new ArrayList<>(suggestions));
            mDefaultSuggestion = suggestions;
            mFilter = new AddressFilter(context, this);
        }

        public void setDefaultList(List<Suggestion> defaultList) {
            mDefaultSuggestion = defaultList;
            notifyDataSetChanged();
        }

        public List<Suggestion> getDefaultList() {
            return mDefaultSuggestion;
        }

        public void refresh(List<Suggestion> list) {
            // Turning automatic notification off lets clear and addAll run without separate
            // notifications; the single notifyDataSetChanged follows.
            setNotifyOnChange(false);
            clear();
            addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The superclass binds text1 from toString; only the icon is set here.
            View view = super.getView(position, convertView, parent);
            Suggestion tempObject = getItem(position);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            // Types with icon 0, such as GOOGLE and USER_INPUT, hide the icon.
            icon.setVisibility(tempObject.getIcon() == 0 ? View.GONE : View.VISIBLE);
            icon.setImageResource(tempObject.getIcon());
            return view;
        }

        @Override
        public Filter getFilter() {
            // Returning AddressFilter makes the autocomplete field use it instead of
            // ArrayAdapter's prefix filter.
            return mFilter;
        }
    }

    public static class SuggestionComparator implements Comparator<Suggestion> {
        @Override
        public int compare(Suggestion me, Suggestion other) {
            // reverse looks only at the first argument's type, and its sign is flipped here.
            // compare(HOME, HISTORY) returns -1, so HOME sorts ahead, while compare(HISTORY, HOME)
            // returns 1.
            return reverse(me, other) * -1;
        }

        //Map, location, home and work suggestions come first
        public int reverse(Suggestion a, Suggestion b) {
        if (a.getType() == AddressType.CHOOSE_ON_MAP) {
            return 1;
        } else if (a.getType() == AddressType.USER_LOCATION) {
            return 1;
        } else if (a.getType() == AddressType.HOME) {
            return 1;
        } else if (a.getType() == AddressType.WORK) {
            return 1;
        } else {
            return -1;
        }
    }
    }

    /**
     * <p>Background Async filter to load best suggestions</p>
     */
    public class AddressFilter extends Filter {
        private static final int GEOCODER_MAP_MAX_RESULTS = 4;
        private final String TAG = AddressFilter.class.getSimpleName();
        private final AddressSearchViewAdapter mAdapter;
        private final Geocoder mGeocoder;

        public AddressFilter(Context context, AddressSearchViewAdapter adapter) {
            mAdapter = adapter;
            mGeocoder = new Geocoder(context, Locale.getDefault());
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if (mSkipSuggestion) {
                // Consumes the one-shot flag; a count of 0 makes publishResults show an empty
                // list.
                mSkipSuggestion = false;
                results.count = 0;
                return results;
            }

            //No suggestions while a location or map selection is active
            if (mCurrentSelection != null && (mCurrentSelection.getType() == AddressType.USER_LOCATION || mCurrentSelection.getType() == AddressType.CHOOSE_ON_MAP)) {
                results.count = 0;
                return results;
            }

            // Input longer than 3 characters, such as "Main", is sent for prediction. "Mai" or a
            // null constraint gets the default list.
            if (constraint != null && constraint.length() > 3) {
                List<Suggestion> suggestions = new ArrayList<>();
                // The prediction call blocks this worker thread. Each prediction becomes a GOOGLE
                // suggestion holding its address text and place id.
                List<AutoCompleteUtils.Prediction> predictions = AutoCompleteUtils.autocomplete(SearchAddressView.this.getContext(), constraint.toString());
                for (AutoCompleteUtils.Prediction prediction : predictions) {
                    Suggestion tempSuggestion = new Suggestion(AddressType.GOOGLE, prediction.getAddress());
                    tempSuggestion.setGooglePlaceId(prediction.getPlaceId());
                    suggestions.add(tempSuggestion);
                }
                results.values = suggestions;
                results.count = suggestions.size();
            } else {
                // The default list is passed by reference, and refresh copies its items into the
                // adapter.
                results.values = mAdapter.getDefaultList();
                results.count = mAdapter.getDefaultList().size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; empty or missing results replace the dropdown items with an
            // empty list.
            if (results.count != 0 && results.values != null) {
                mAdapter.refresh((List<Suggestion>) results.values);
            } else mAdapter.refresh(new ArrayList<Suggestion>());
        }
    }
}
