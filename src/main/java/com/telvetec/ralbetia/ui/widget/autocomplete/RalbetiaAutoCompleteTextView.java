/*
 * Autocomplete field that turns edits into a current item of type T and reports every change to an
 * OnInteractionDetectedListener. init and setOnInteractionDetected must both be called before the
 * user types or picks a row, since the watcher and click handler use the factory and listener
 * without null checks. setCurrentItem sets the text in code, and two flags make the watcher report
 * the stored item and skip one filter pass. Picking a row stores the adapter's item and reports it
 * with selected set to true.
 */
package com.telvetec.ralbetia.ui.widget.autocomplete;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.widget.InstantAutoCompleteTextView;
import com.telvetec.ralbetia.utility.DLog;

import java.util.List;

/**
 * AutoComplete text view.
 */
public class RalbetiaAutoCompleteTextView<T extends IItem> extends InstantAutoCompleteTextView {

    private static final String TAG = RalbetiaAutoCompleteTextView.class.getSimpleName();

    private BaseRalbetiaAutoCompleteAdapter mAdapter;
    private Factory<T> mFactory;
    private boolean mProgrammaticSet;
    private OnInteractionDetectedListener mListener;
    private T mCurrentItem;
    private boolean mDoNotFilter;

    public RalbetiaAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public RalbetiaAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoCompleteTextViewStyle);
    }

    public RalbetiaAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Added in the constructor, so it sees every text change, including the setText calls made
        // by clear and by the watcher itself.
        addTextChangedListener(new MyWatcher());
    }

    public void setOnInteractionDetected(OnInteractionDetectedListener listener) {
        mListener = listener;
    }

    public void init(List<T> defaultItems, Factory<T> factory, BaseRalbetiaAutoCompleteAdapter<T> adapter) {
        mFactory = factory;
        mAdapter = adapter;

        setAdapter(mAdapter);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is held as a raw type, so the item is cast to T here.
                mCurrentItem = (T) mAdapter.getItem(position);

                DLog.v(TAG, "onItemClick: " + mCurrentItem);
                mListener.onUserInputChanged(mCurrentItem, true);
            }
        });
    }

    public void setCurrentItem(T item) {
        DLog.v(TAG, "set current item: " + item);
        mCurrentItem = item;
        // The item and its text must be non-null, because the text's length is used to place the
        // cursor.
        final String text = item.getText();

        // mDoNotFilter is used up by the next enoughToFilter call, and mProgrammaticSet is reset
        // in afterTextChanged.
        mDoNotFilter = true;
        mProgrammaticSet = true;
        setText(text);
        // Places the cursor after the inserted text.
        setSelection(text.length());
    }

    @Override
    public boolean enoughToFilter() {
        boolean result = super.enoughToFilter();
        // A one-shot override: only the first filter check after setCurrentItem is suppressed, so
        // the drop-down does not reopen for the set text.
        if (mDoNotFilter) {
            result = false;
            mDoNotFilter = false;
        }
        DLog.v(TAG, "enough to filter: " + result);
        return result;
    }

    public void setDefaultItems(List<T> defaultItems) {
        mAdapter.resetDefaultItems(defaultItems);
    }

    public void clear() {
        setText("");
    }

    // region INTERNAL CLASS

    public interface OnInteractionDetectedListener<T extends IItem> {

        void onUserInputChanged(T item, boolean selected);
    }

    private class MyWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            DLog.v(TAG, "before text changed: " + s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            final String text = s.toString().trim();
            DLog.v(TAG, "text changed: " + text);

            // case 1: text set programmatically
            if (mProgrammaticSet) {
                DLog.v(TAG, " - input set programmatically");
                // Reports the item passed to setCurrentItem rather than building a new one from
                // the text.
                mListener.onUserInputChanged(mCurrentItem, false);
                return;
            }

            // case 2: text is space only (from user input)
            if (!TextUtils.isEmpty(s) && text.length() == 0) {
                DLog.v(TAG, " - text is space only");
                setText("");
                return;
            }

            // case 3: text is empty
            if (TextUtils.isEmpty(text)) {
                DLog.v(TAG, " - text is empty");
                mCurrentItem = null;
                mListener.onUserInputChanged(null, false);
                return;
            }

            // case 4: previous item is not editable
            if (mCurrentItem != null && !mCurrentItem.isTextEditable()) {
                DLog.v(TAG, " - text is not editable");
                setText("");
                return;
            }

            // case 5: normal case
            mCurrentItem = mFactory.newInstance(text);
            mListener.onUserInputChanged(mCurrentItem, false);
        }

        @Override
        public void afterTextChanged(Editable s) {
            DLog.v(TAG, "after text changed " + s);
            if (mProgrammaticSet) {
                // Cleared only after the change completes, so onTextChanged for the programmatic
                // set still sees the flag.
                mProgrammaticSet = false;
            }
        }
    }
    // endregion

}
