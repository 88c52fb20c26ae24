package com.telvetec.ralbetia.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.telvetec.ralbetia.R;

import java.util.List;

/**
 * Spinner adapter whose first row is a "choose" entry that stands for no choice. The row is
 * inserted at the head of the given list itself, so a caller can read its own list with the
 * spinner's positions: position 0 is the default row and the real items start at 1.
 */
public class ListwithDefaultItemAdapter extends ArrayAdapter<String> {

    public ListwithDefaultItemAdapter(List<String> items, Activity activity) {
        super(activity, android.R.layout.simple_spinner_item, items);
        items.add(0, activity.getString(R.string.list_default_item));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
