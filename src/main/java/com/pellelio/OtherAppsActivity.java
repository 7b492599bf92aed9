/*
 * Shows the static activity_other_apps layout under a toolbar titled "Other Apps", locked to
 * portrait when the portrait_only resource is true. The toolbar's up arrow finishes the activity,
 * returning to whatever started it.
 */
package com.pellelio;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pellelio.util.PreferenceUtility;

public class OtherAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);
        checkScreenOrientation();
        initView();
    }

    //Wrap the base context through PreferenceUtility
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(PreferenceUtility.onAttach(newBase));
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The title and up arrow are set only if the toolbar was installed as the action bar.
        if (actionBar != null) {
            actionBar.setTitle("Other Apps");
            actionBar.setDisplayHomeAsUpEnabled(true); // Enables back button
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Returning true tells the framework the up navigation was handled here.
        return true;
    }

    private void checkScreenOrientation() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
