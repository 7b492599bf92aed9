/*
 * Edits the report settings record. It shows switches for cover page, address and page number, a
 * footer text field, and an image quality seek bar covering 50 to 100 percent. Switch listeners
 * keep int fields at 0 or 1, and the seek bar stores quality minus min as its progress. On leaving
 * by back or up, a new Setting is built from the fields and written with the seek bar's quality
 * through updateSetting. The timestamp flag has no control, so the loaded value is written back
 * unchanged.
 */
package com.pellelio;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Setting;
import com.pellelio.util.AppUtils;
import com.pellelio.util.PreferenceUtility;

public class ReportSettingsActivity extends AppCompatActivity {


    private TextView tvReportCover;
    private EditText etPDFReport;
    private Toolbar toolbar;
    private DBOperations dbOperations;
    private AppCompatSeekBar seekBar;
    private TextView tvImgQuality;
    /**
     * step, max and min map seek bar progress 0..50 to quality 50..100. For example, progress 30
     * shows and saves 80.
     */
    private int step = 1;
    private int max = 100;
    private int min = 50;
    /**
     * These fields hold 0 or 1 and are the source of truth when saving. They are kept current by
     * the switch listeners and by getSettingList.
     */
    private int reportWithCoverPage, showAddressOnReport, showTimestampOnReport;
    /**
     * Only feeds the percentage label; saving reads the seek bar directly.
     */
    private int value = 0;
    /**
     * Holds the loaded record until back is pressed, when setValueInSettingModel replaces it with
     * a new one.
     */
    private Setting setting;

    private SwitchCompat toggleShowCover,toggleShowAddress;
    private int showPageNoOnReport;
    private SwitchCompat toggleShowPageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_settings);
        checkScreenOrientation();
        initView();
        setToolbarTitle();
        // Listeners are attached before loading. setChecked and setProgress in getSettingList then
        // fire them, and that is what fills the quality label with the stored value.
        clickListener();
        getSettingList();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(PreferenceUtility.onAttach(newBase));
    }

    private void getSettingList() {
        // When this returns null, the views keep their layout defaults and the flag fields stay 0.
        setting = dbOperations.getAllSettingList();
        if (setting != null) {
            reportWithCoverPage = setting.getReportWithCoverPage();
            showAddressOnReport = setting.getIsShowAddressOnReport();
            showPageNoOnReport = setting.getShowPageNoOnReport();
            showTimestampOnReport = setting.getShowTimestampOnReportPhotos();
            etPDFReport.setText(setting.getReportFooter());
            AppUtils.setCursorPosition(etPDFReport,setting.getReportFooter());
            // Any stored value other than 1 is treated as off and normalized to 0.
            if (reportWithCoverPage == 1) {
                toggleShowCover.setChecked(true);
            } else {
                toggleShowCover.setChecked(false);
                reportWithCoverPage = 0;
            }

            if (showAddressOnReport == 1) {
                toggleShowAddress.setChecked(true);
            } else {
                toggleShowAddress.setChecked(false);
                showAddressOnReport = 0;
            }

            if (showPageNoOnReport == 1) {
                toggleShowPageNo.setChecked(true);
            } else {
                toggleShowPageNo.setChecked(false);
                showPageNoOnReport = 0;
            }

            // Converts the stored quality to progress, so 80 becomes 30. SeekBar clamps results
            // outside 0..max.
            seekBar.setProgress(setting.getImageQuality() - min);
        }
    }

    private void clickListener() {
        toggleShowCover.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reportWithCoverPage = 1;
                } else {
                    reportWithCoverPage = 0;
                }
            }
        });

        toggleShowAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showAddressOnReport = 1;
                } else {
                    showAddressOnReport = 0;
                }
            }
        });

        toggleShowPageNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showPageNoOnReport = 1;
                } else {
                    showPageNoOnReport = 0;
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Example: progress 25 gives 50 + 25 * 1 = 75, shown as "75%".
                value = min + (progress * step);
                tvImgQuality.setText("" + value + "%");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    private void checkScreenOrientation() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initView() {
        seekBar = findViewById(R.id.seekBar);
        tvImgQuality = findViewById(R.id.tvImgQuality);
        // (100 - 50) / 1 = 50 steps, so progress runs from 0 to 50.
        seekBar.setMax((max - min) / step);

        toolbar = findViewById(R.id.toolbar);
        tvReportCover = findViewById(R.id.tvReportCover);
        etPDFReport = findViewById(R.id.etPdfReport);

        toggleShowCover = findViewById(R.id.toggleShowCover);
        toggleShowAddress = findViewById(R.id.toggleShowAddress);
        toggleShowPageNo = findViewById(R.id.toggleShowPageNo);

        dbOperations = new DBOperations(this);
    }

    /**
     * This method will set title of toolbar
     */
    private void setToolbarTitle() {
        // The title is set on the toolbar before it becomes the support action bar, so the action
        // bar shows it.
        toolbar.setTitle(R.string.title_reports);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * This method will update value in setting table
     */
    private void updateValueInSettingDB() {

        ContentValues contentValues = new ContentValues();
        // Every column except image quality comes from the model built in setValueInSettingModel,
        // which must run first.
        contentValues.put("report_footer", setting.getReportFooter());
        contentValues.put("report_with_cover_page", setting.getReportWithCoverPage());
        contentValues.put("is_show_address_on_report", setting.getIsShowAddressOnReport());
        contentValues.put("show_page_no_on_report", setting.getShowPageNoOnReport());
        contentValues.put("show_timestamp_on_report_photos", setting.getShowTimestampOnReportPhotos());
        // Stored as a string, for example progress 30 gives "80".
        contentValues.put("image_quality_on_report", "" + (min + seekBar.getProgress()));
        dbOperations.updateSetting(contentValues, 1);

    }

    /**
     * This method is used to set value in setting model
     */
    private void setValueInSettingModel() {
        // A fresh Setting, so only the fields set below are carried to updateValueInSettingDB.
        setting = new Setting();
        setting.setReportFooter(etPDFReport.getText().toString());
        setting.setReportWithCoverPage(reportWithCoverPage);
        setting.setIsShowAddressOnReport(showAddressOnReport);
        setting.setShowPageNoOnReport(showPageNoOnReport);
        setting.setShowTimestampOnReportPhotos(showTimestampOnReport);
    }

    @Override
    public void onBackPressed() {
        // The save runs after super within this same call, so the settings are written even though
        // the activity is already finishing. Up navigation also reaches this path through
        // onSupportNavigateUp.
        super.onBackPressed();
        setValueInSettingModel();
        updateValueInSettingDB();
    }
}
