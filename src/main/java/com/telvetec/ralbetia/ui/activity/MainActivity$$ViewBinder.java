/*
 * Fills the four view fields that MainActivity reads from its layout and clears them again on
 * unbind. bind looks each view up with findRequiredView and then assigns it to the matching field
 * through castView. unbind sets the same four fields to null.
 */
package com.telvetec.ralbetia.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;

import io.ralbetia.android_customer_WdwNow.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The toolbar id comes from the flavour R class imported above, while the other ids use
        // com.telvetec.ralbetia.R.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        // findRequiredView throws if the id is absent from source, so every field is non-null once
        // bind returns; the quoted field name only labels that error.
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.navigationView, "field 'mNavigationView'");
        target.mNavigationView = finder.castView(view, com.telvetec.ralbetia.R.id.navigationView, "field 'mNavigationView'");
        view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.drawerLayout, "field 'mDrawerLayout'");
        target.mDrawerLayout = finder.castView(view, com.telvetec.ralbetia.R.id.drawerLayout, "field 'mDrawerLayout'");
        view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.powered, "field 'mPoweredByRalbetia'");
        target.mPoweredByRalbetia = finder.castView(view, com.telvetec.ralbetia.R.id.powered, "field 'mPoweredByRalbetia'");
    }

    @Override 
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to its views; reading any of them
        // after unbind gives null.
        target.mToolbar = null;
        target.mNavigationView = null;
        target.mDrawerLayout = null;
        target.mPoweredByRalbetia = null;
    }
}
