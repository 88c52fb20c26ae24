package com.telvetec.ralbetia.ui.widget.autocomplete;

/**
 * Define factory to create item.
 */
public interface Factory<T extends IItem> {

    /**
     * Builds an item from text the user typed.
     */
    T newInstance(CharSequence input);
}
