/*
 * Produces a date title row for a LinearLayout. The constructor inflates list_dates_item, binds
 * its views, builds full-width, wrap-height layout params with an 8 dp bottom margin, then writes
 * the date. The view is not attached here; the caller adds getView() to the parent with
 * getLayoutParams().
 */
package com.telvetec.ralbetia.ui.screen.searchride;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;

import java.text.DateFormat;
import java.util.Date;

public class RideResultsDateTitleViewHolder
{
    /** FIELDS **/

    private final View mView;
    private final LinearLayout.LayoutParams mLayoutParams;
    /**
     * Full style in the default locale, so the weekday, day, month and year are all written out.
     */
    private DateFormat mDateFormatFull = DateFormat.getDateInstance(DateFormat.FULL);

    /** VIEWS **/
    TextView textViewDate;

    LinearLayout mBlockRight;
    /** LIFECYCLE **/

    /**
     * Inflates the view and binds it with {@link ButterKnife}
     */
    public RideResultsDateTitleViewHolder(final LayoutInflater inflater, final LinearLayout parent, final Date date)
    {
        final Context context = parent.getContext();

        // Passing false keeps the view detached, and the parent only serves to resolve its layout
        // attributes.
        mView = inflater.inflate(R.layout.list_dates_item,
                                 parent,
                                 false);

        // Must run before bind(date), which reads the fields this fills.
        ButterKnife.bind(this,
                         mView);

        mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );


        // Turns 8 dp into pixels for the current display density; the cast below then truncates it
        // to an int.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                             8.f,
                                             context.getResources().getDisplayMetrics());
        mLayoutParams.setMargins(0, 0, 0, (int)px);
        bind(date);
    }

    /** PRIVATE METHODS **/


    private void bind(Date date)
    {
        textViewDate.setText(mDateFormatFull.format(date));
        // The right-hand block is hidden for every date title.
        mBlockRight.setVisibility(View.GONE);
    }


    public View getView()
    {
        return mView;
    }
    public ViewGroup.LayoutParams getLayoutParams()
    {
        return mLayoutParams;
    }


}
