package com.telvetec.ralbetia.ui.screen.chooseonmap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.activity.BaseActivity;

/**
 * Hosts ChooseOnMapFragment, which sets this activity's result (the address chosen on the map and
 * its coordinates) and finishes it.
 */
public class ChooseOnMapActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, ChooseOnMapActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.view_search_on_map);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, ChooseOnMapFragment.newInstance()).commit();
        }
    }
}
