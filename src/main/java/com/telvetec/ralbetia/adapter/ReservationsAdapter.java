/*
 * Renders reservations as list rows showing pickup date and time, pickup and drop-off names,
 * tinted icons and a trailing arrow. Rows are recycled through convertView. The backing list
 * changes only through the three AndNotify methods, each of which refreshes the attached list.
 */
package com.telvetec.ralbetia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation;
import com.telvetec.ralbetia.sdk.utility.ViewUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class ReservationsAdapter extends BaseAdapter {

    private List<JSONReservation> mList = new ArrayList<>();

    private DateFormat mDateFormat;
    private DateFormat mTimeFormat;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Static so the tinted arrow is built once, by the first instance, and then shared by all
     * later instances.
     */
    private static Drawable sDrawableRow;

    public ReservationsAdapter(Context context) {
        mContext = context;

        mDateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        mTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        mLayoutInflater = ((Activity) context).getLayoutInflater();
        if (sDrawableRow == null) {
            sDrawableRow = ViewUtils.tint(context, R.drawable.arrow_right, R.color.appThemePrimary);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public JSONReservation getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflating with a null parent means the row root's layout params from XML are not
            // applied.
            convertView = mLayoutInflater.inflate(R.layout.list_item_reservation, null);
        }

        JSONReservation reservation = getItem(position);

        TextView textViewDate = convertView.findViewById(R.id.listItem_reservation_textView_date);
        textViewDate.setTypeface(null, Typeface.BOLD);
        // Both halves format the same pickup time, in the default locale's long date and short
        // time styles, joined by " - ".
        String date = mDateFormat.format(reservation.getPickupTime()) + " - " + mTimeFormat.format(reservation.getPickupTime());

        textViewDate.setText(date);

        TextView textViewPickup = convertView.findViewById(R.id.listItem_reservation_textView_pickup);
        textViewPickup.setText(reservation.getPickUp().getName());

        ((ImageView) convertView.findViewById(R.id.listItem_reservation_imageView_pickup)).setImageDrawable(ViewUtils.tint(mContext, R.drawable.picto_ride_pickup, R.color.appThemePickUp));
        ((ImageView) convertView.findViewById(R.id.listItem_reservation_imageView_dropoff)).setImageDrawable(ViewUtils.tint(mContext, R.drawable.picto_ride_dropoff, R.color.appThemeDropOff));

        TextView textViewDropOff = convertView.findViewById(R.id.listItem_reservation_textView_dropoff);
        textViewDropOff.setText(reservation.getDropOff().getName());

        // Names are bold only when the reservation has no user feedback and its passenger status
        // is not INITIAL; recycled rows are reset to normal otherwise.
        if (!reservation.hasUserFeedback() && reservation.getPassengersStatus() != JSONPlaceReservation.PassengersStatus.INITIAL) {
            textViewPickup.setTypeface(null, Typeface.BOLD);
            textViewDropOff.setTypeface(null, Typeface.BOLD);
        } else {
            textViewPickup.setTypeface(null, Typeface.NORMAL);
            textViewDropOff.setTypeface(null, Typeface.NORMAL);
        }

        ImageView imageViewRow = (ImageView) convertView.findViewById(R.id.imageView_row);
        imageViewRow.setImageDrawable(sDrawableRow);

        return convertView;
    }

    public void replaceAndNotify(int position, JSONReservation reservations) {
        // Remove then insert keeps size and order; an out-of-range position makes the list throw
        // IndexOutOfBoundsException.
        mList.remove(position);
        mList.add(position, reservations);
        notifyDataSetChanged();
    }

    public void clearAndNotify() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void addAndNotify(List<JSONReservation> reservations) {
        // Appends to the existing rows; call clearAndNotify first to replace them.
        mList.addAll(reservations);
        notifyDataSetChanged();
    }
}
