/*
 * Binds the three views a RidesFragment needs from an inflated layout. bind looks up each required
 * view by resource id through the finder, casts it to the field's type and assigns it to the
 * target. unbind sets the same three fields back to null so the fragment stops holding them.
 */
package com.telvetec.ralbetia.ui.screen.reservations;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;

public class RidesFragment$$ViewBinder<T extends RidesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is the label the finder uses when a required view cannot be found or
    // cast.
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.textView_empty, "field 'mTextViewEmpty'");
    target.mTextViewEmpty = finder.castView(view, R.id.textView_empty, "field 'mTextViewEmpty'");
    view = finder.findRequiredView(source, R.id.swipeContainer, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeContainer, "field 'mSwipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mTextViewEmpty = null;
    target.mSwipeRefreshLayout = null;
  }
}
