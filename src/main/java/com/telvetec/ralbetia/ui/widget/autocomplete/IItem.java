package com.telvetec.ralbetia.ui.widget.autocomplete;

/**
 * Define an item that can be used by auto complete text view
 */
public interface IItem {

    /**
     * Text shown in the field and used to match duplicates in history.
     */
    String getText();

    String getDropDownText();

    int getIcon();

    /**
     * Return flag indicating if the item item.text can ne editable or not
     */
    boolean isTextEditable();

    /**
     * Return flag indicating if bypass text change will to trigger auto complete.
     */
    boolean bypassFiltering();
}
