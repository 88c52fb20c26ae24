/*
 * Caps typed and pasted text at MAX_LENGTH characters through a length filter that each
 * constructor installs, and reads the text back trimmed.
 */
package com.telvetec.ralbetia.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Comment field that takes at most MAX_LENGTH characters.
 */
public class MaxLengthEditText extends AppCompatEditText {

    public static final int MAX_LENGTH = 255;

    public MaxLengthEditText(Context context) {
        super(context);
        init();
    }

    public MaxLengthEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaxLengthEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setFilters replaces the whole filter array, so any filter set from layout attributes,
        // such as android:maxLength, is dropped.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
    }

    /**
     * The typed comment without surrounding spaces; empty when nothing was typed.
     */
    public String getComment() {
        // Text made only of spaces also gives an empty string.
        return getText() == null ? "" : getText().toString().trim();
    }
}
