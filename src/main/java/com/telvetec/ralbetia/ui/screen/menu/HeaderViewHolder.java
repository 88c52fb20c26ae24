package com.telvetec.ralbetia.ui.screen.menu;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetec.ralbetia.model.Customer;

import io.ralbetia.managers.parameters.ParametersManager;

/**
 * The drawer header, drawn into an empty LinearLayout: the customer's name and e-mail, then a
 * territory block naming the current territory (the host decides whether it shows and what a
 * click on it does).
 */
public class HeaderViewHolder {

    private final TextView mTextViewName;
    private final TextView mTextViewEmail;
    private final TextView mTextViewTerritory;

    public HeaderViewHolder(View navHeader) {
        final Context context = navHeader.getContext();
        // The cast requires navHeader to be a LinearLayout; any other view throws
        // ClassCastException here.
        final LinearLayout layout = (LinearLayout) navHeader;
        layout.setOrientation(LinearLayout.VERTICAL);

        mTextViewName = new TextView(context);
        mTextViewName.setTypeface(mTextViewName.getTypeface(), Typeface.BOLD);
        mTextViewEmail = new TextView(context);
        mTextViewTerritory = new TextView(context);

        // Added in this order, so the vertical layout stacks name, e-mail, then territory from top
        // to bottom.
        layout.addView(mTextViewName);
        layout.addView(mTextViewEmail);
        layout.addView(mTextViewTerritory);
    }

    /**
     * Shows the current customer and territory again.
     */
    public void update() {
        // Everything is read again on each call, so calling update after a change of user or
        // territory refreshes the header. A current customer must exist.
        final Customer customer = Customer.getCurrentUser();
        mTextViewName.setText(customer.getName());
        mTextViewEmail.setText(customer.getEmail());
        mTextViewTerritory.setText(ParametersManager.INSTANCE.getCurrentTerritoryParams().getGeography().getAreaName());
    }

    public View getBlockTerritory() {
        return mTextViewTerritory;
    }
}
