/*
 * Keeps the most recent address suggestions, newest first and at most five, in a singleton loaded
 * once from SharedPrefs. add moves an existing entry with the same text to the front, or inserts a
 * new one there, then trims the list. The list is only written back when save is called.
 */
package com.telvetec.ralbetia.ui.widget.autocomplete;

import android.text.TextUtils;

import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.utility.SharedPrefs;

import java.util.List;

/**
 * Manage history address
 */
public class HistoryManager {

    private static int MAX_ITEM_IN_HISTORY = 5;

    private List<Suggestion> mAddressHistoryList;

    private static HistoryManager ourInstance = new HistoryManager();

    public static HistoryManager getInstance() {
        return ourInstance;
    }

    private HistoryManager() {
        mAddressHistoryList = SharedPrefs.getInstance().getAddressHistoryList(RalbetiaApp.getAppContext());
    }

    public synchronized void add(Suggestion item) {

        String address = item.getText();
        // Items with null or empty text are never recorded.
        if (TextUtils.isEmpty(address)) {
            return;
        }

        // look for exiting occurrence
        int pos = -1;
        for (int i = 0; i < mAddressHistoryList.size(); i++) {
            // Duplicates are matched by text only. For example, adding B to [A, B, C] gives [B, A,
            // C].
            if (address.equals(mAddressHistoryList.get(i).getText())) {
                pos = i;
                break;
            }
        }

        // remove existing
        if (pos != -1) {
            mAddressHistoryList.remove(pos);
        }

        // put item on first position
        mAddressHistoryList.add(0, item);

        // control history list size
        while (mAddressHistoryList.size() > MAX_ITEM_IN_HISTORY) {
            // Removing at index 5 drops the oldest entry; after one add there is at most one extra
            // item to remove.
            mAddressHistoryList.remove(MAX_ITEM_IN_HISTORY);
        }
    }

    public void save() {
        SharedPrefs.getInstance().saveAddressHistoryList(mAddressHistoryList);
    }
}
