/*
 * Binds the favorites screen's layout views to the fragment's package-visible fields and wires six
 * of them to click handlers on the fragment. ButterKnife calls bind with a finder and a source
 * view to search, and calls unbind when the views go away. For each view, bind looks it up by id,
 * casts it to the field's type and stores it in the target. For each clickable view it also
 * attaches a listener that forwards the click to the matching fragment method.
 */
package com.telvetec.ralbetia.ui.screen.favorites;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.R;

public class FavoritesFragment$$ViewBinder<T extends FavoritesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the description string when the id is absent
    // from the source, so every one of these views must exist in the inflated layout. castView
    // reports a wrong view type the same way, using the field name.
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.linearLayout_favoritesInfo, "field 'mLinearLayoutFavoritesInfo'");
    target.mLinearLayoutFavoritesInfo = (LinearLayout) finder.castView(view, R.id.linearLayout_favoritesInfo, "field 'mLinearLayoutFavoritesInfo'");
    // The listener goes on the looked-up view, the same object stored in mImageButtonEdit. It
    // captures the final target, so the click reaches this fragment instance.
    view = finder.findRequiredView(source, R.id.imageButton_start_edit, "field 'mImageButtonEdit' and method 'onClickEdit'");
    target.mImageButtonEdit = (ImageButton) finder.castView(view, R.id.imageButton_start_edit, "field 'mImageButtonEdit'");
    // DebouncingOnClickListener drops a click that arrives before its reset has run on the main
    // thread, so a quick double tap calls onClickEdit only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEdit();
      }
    });
    view = finder.findRequiredView(source, R.id.button_add_favorites, "field 'mButtonAddFavorites' and method 'onClickAdd'");
    target.mButtonAddFavorites = (Button) finder.castView(view, R.id.button_add_favorites, "field 'mButtonAddFavorites'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAdd();
      }
    });
    view = finder.findRequiredView(source, io.ralbetia.android_customer_WdwNow.R.id.textView_title, "field 'mTextViewTitle'");
    target.mTextViewTitle = (TextView) finder.castView(view, io.ralbetia.android_customer_WdwNow.R.id.textView_title, "field 'mTextViewTitle'");
    view = finder.findRequiredView(source, R.id.button_edit_validate, "field 'mButtonValidate' and method 'onClickValidateAddresses'");
    target.mButtonValidate = (Button) finder.castView(view, R.id.button_edit_validate, "field 'mButtonValidate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickValidateAddresses();
      }
    });
    view = finder.findRequiredView(source, R.id.button_edit_cancel, "field 'mButtonCancel' and method 'onClickCancelEdit'");
    target.mButtonCancel = (Button) finder.castView(view, R.id.button_edit_cancel, "field 'mButtonCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelEdit();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_home, "field 'mTextViewHome' and method 'onClickHomeAddress'");
    target.mTextViewHome = (TextView) finder.castView(view, R.id.textView_home, "field 'mTextViewHome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHomeAddress();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_office, "field 'mTextViewWork' and method 'onClickWorkAddress'");
    target.mTextViewWork = (TextView) finder.castView(view, R.id.textView_office, "field 'mTextViewWork'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWorkAddress();
      }
    });
  }

  /**
   * Clears each field that bind set, so the fragment keeps no references to the destroyed views.
   * Methods that touch these fields, such as showData, cannot run until bind is called again.
   */
  @Override
  public void unbind(T target) {
    target.mProgressBar = null;
    target.mLinearLayoutFavoritesInfo = null;
    target.mImageButtonEdit = null;
    target.mButtonAddFavorites = null;
    target.mTextViewTitle = null;
    target.mButtonValidate = null;
    target.mButtonCancel = null;
    target.mTextViewHome = null;
    target.mTextViewWork = null;
  }
}
