/*
 * Lets the user turn a days-ahead option on or off and enter the number of days, stored in the
 * settings record. initView loads the record into the switch and the field before the switch
 * listener is attached. After that, the listener shows or hides the field. Leaving by back or
 * toolbar up always writes the switch state and, when it is on, the day count, with no validation,
 * then closes normally.
 */
package com.pellelio;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Setting;
import com.pellelio.util.AppUtils;
import com.pellelio.util.PreferenceUtility;

public class DateSettingActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText etAheadDate;
    private SwitchCompat switchFixByDateAhead;
    private TextInputLayout inputAheadDate;
    private DBOperations dbOperations;
    private Setting setting;
    private TextView tvNoOfDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_setting);
        checkScreenOrientation();
        initView();
        setToolbarTitle();
        // Attached only after initView has loaded the record, so the setChecked calls made during
        // loading do not trigger the default-to-1 logic below.
        clickListeners();


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(PreferenceUtility.onAttach(newBase));
    }

    private void clickListeners() {
        switchFixByDateAhead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    inputAheadDate.setVisibility(View.VISIBLE);
                    etAheadDate.setVisibility(View.VISIBLE);
                    // Depends on the stored value, not the current text: when no count was stored,
                    // turning the switch on overwrites the field with "1".
                    if (setting.getFixByAheadDate() == null) {
                            etAheadDate.setText("1");
                    }
                } else {
                    inputAheadDate.setVisibility(View.GONE);
                    etAheadDate.setVisibility(View.GONE);

                }
            }
        });
    }

    private void setValuesInViews() {
        setting = dbOperations.getAllSettingList();
        if (setting != null) {
            // A flag of 1 means on; any other value is treated as off.
            if (setting.getShowFixByDateAheadDate() == 1) {
                switchFixByDateAhead.setChecked(true);
                etAheadDate.setText("" + setting.getFixByAheadDate());
                AppUtils.setCursorPosition(etAheadDate,"" + setting.getFixByAheadDate());
                inputAheadDate.setVisibility(View.VISIBLE);
                etAheadDate.setVisibility(View.VISIBLE);
            } else {
                switchFixByDateAhead.setChecked(false);
                inputAheadDate.setVisibility(View.GONE);
                etAheadDate.setVisibility(View.GONE);
                // The field is filled even while hidden, so turning the switch on reveals the
                // stored count.
                etAheadDate.setText("" + setting.getFixByAheadDate());
                AppUtils.setCursorPosition(etAheadDate,"" + setting.getFixByAheadDate());

            }

        }
    }

    private void checkScreenOrientation() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * When the switch is off, fix_by_ahead_date is left out of the update, so the stored count is
     * kept for the next time it is turned on.
     */
    private void updateValueInSettingDB() {
        long result;
        ContentValues values = new ContentValues();
        if (switchFixByDateAhead.isChecked()) {
            values.put("show_fix_by_date_ahead_date", 1);
            if (!TextUtils.isEmpty(etAheadDate.getText().toString().trim())) {
                // Example: text "  5 " is saved as "5"; blank text saves 1 instead.
                values.put("fix_by_ahead_date", etAheadDate.getText().toString().trim());
            } else {
                values.put("fix_by_ahead_date", 1);
            }

        } else {
            values.put("show_fix_by_date_ahead_date", 0);
        }
        // The result is only logged; the screen closes regardless.
        result = dbOperations.updateSetting(values, 1);
        Log.d("Result", "setting update result : " + result);
    }

    private void setToolbarTitle() {
        toolbar.setTitle(getResources().getString(R.string.title_date_setting));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        switchFixByDateAhead = (SwitchCompat) findViewById(R.id.switchFixByDateAhead);
        etAheadDate = (EditText) findViewById(R.id.etAheadDate);
        inputAheadDate = (TextInputLayout) findViewById(R.id.inputAheadDate);
        dbOperations = new DBOperations(this);
        // Runs here, after dbOperations exists, and before onCreate registers the switch listener.
        setValuesInViews();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Writes before the default back handling finishes the activity.
        updateValueInSettingDB();
        super.onBackPressed();
    }


}
