/*
 * Builds the settings screen. It loads the row labels from a string array, appends the build's
 * version name to row 9, and hands the labels and shared preferences to SettingsAdapter in a
 * vertical RecyclerView. The toolbar's menu icon closes the screen.
 */
package com.telretec.mytrax;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telretec.mytrax.Adapter.SettingsAdapter;

/**
 * The settings list. SettingsAdapter acts on fixed positions, so R.array.settings_items keeps its
 * order: headers at 0, 5 and 8, the app version at 9.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setActivity(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is a menu drawable, but it acts as back and finishes with any
                // shared-element return transition.
                supportFinishAfterTransition();
            }
        });

        String[] items = getResources().getStringArray(R.array.settings_items);
        // The index is fixed, so the array needs at least ten items; the label at row 9 gains a
        // space and the version name.
        items[9] = items[9] + " " + BuildConfig.VERSION_NAME;

        RecyclerView listView = (RecyclerView) findViewById(R.id.settings_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new SettingsAdapter(this, items, sharedPref));
    }
}
