/*
 * Binds the fragment's list view field from the inflated view and clears it in unbind. The bind
 * method must run before the list is used.
 */
package com.telvetec.ralbetia.ui.screen.searchaddress;

import android.view.View;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;

public class SearchAddressFragment$$ViewBinder<T extends SearchAddressFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
  }
}
