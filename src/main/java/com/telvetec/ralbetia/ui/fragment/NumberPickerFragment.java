/*
 * Counter fragment with minus and plus buttons that holds a whole number of at least 1, shows it
 * in bold and notifies a listener after each change. Views are looked up in onViewCreated, the
 * number is set in onActivityCreated from saved state or to 1 and written into the text view, and
 * it is stored again in onSaveInstanceState, so onViewCreated has to run before onActivityCreated.
 */
package com.telvetec.ralbetia.ui.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvetec.ralbetia.R;

public class NumberPickerFragment extends Fragment implements View.OnClickListener {

    private static final String KEY_CURRENT_NUMBER = "currentNumber";

    private NumberChangeListener mListener;

    private ImageButton mMinusButton;
    private ImageButton mPlusButton;
    private TextView mTextView;

    /**
     * Boxed and null until onActivityCreated runs; getNumber returns whatever is held, null
     * included.
     */
    private Integer mCurrentNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_number_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMinusButton = (ImageButton) view.findViewById(R.id.fragment_numberPicker_buttonMinus);
        mPlusButton = (ImageButton) view.findViewById(R.id.fragment_numberPicker_buttonPlus);
        mTextView = (TextView) view.findViewById(R.id.fragment_numberPicker_textView);
        mTextView.setTypeface(null, Typeface.BOLD);

        mMinusButton.setOnClickListener(this);
        mPlusButton.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(KEY_CURRENT_NUMBER, mCurrentNumber);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // A missing key falls back to 1, the same start value as a fresh fragment.
            mCurrentNumber = savedInstanceState.getInt(KEY_CURRENT_NUMBER, 1);
        } else {
            mCurrentNumber = 1;
        }

        mTextView.setText(mCurrentNumber.toString());
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.fragment_numberPicker_buttonMinus:
                // Minus stops at 1: from 2 it goes to 1 and notifies, while at 1 nothing changes
                // and the listener is not called.
                if (mCurrentNumber > 1) {
                    mCurrentNumber--;
                    mTextView.setText(mCurrentNumber.toString());
                    // The text is updated before the listener runs, so a listener calling
                    // getNumber sees the new value.
                    if (mListener != null) {
                        mListener.onNumberChanged();
                    }
                }
                break;

            case R.id.fragment_numberPicker_buttonPlus:
                // Plus has no upper limit.
                mCurrentNumber++;
                mTextView.setText(mCurrentNumber.toString());
                if (mListener != null) {
                    mListener.onNumberChanged();
                }
                break;
        }
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops notifications.
     */
    public void setNumberChangeListener(NumberChangeListener listener) {
        mListener = listener;
    }

    public Integer getNumber() {
        return mCurrentNumber;
    }

    public interface NumberChangeListener {
        void onNumberChanged();
    }
}
