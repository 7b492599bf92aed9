/*
 * Lets the user configure and start a PDF or Excel report for the ReportCriteria passed in the
 * launching intent. A ViewPager picks the report type by setting reportPdf, and reportPdf decides
 * which generator runs. Two single-choice dialogs pick the colour and the records per row, and a
 * switch picks whether photos are included; each choice is saved through PreferenceUtility as soon
 * as it is made. On Generate, storage permission is requested on API 23 to 32 and generation
 * resumes in the permission callback. Validation then runs, a location map is built from the
 * criteria, and an AsyncTask is started on the thread pool.
 */
package com.pellelio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.pellelio.adapter.ReportThemeAdapter;
import com.pellelio.async.ExportExcelTask;
import com.pellelio.async.PdfAsyncTask;
import com.pellelio.database.pojo.ReportCriteria;
import com.pellelio.database.pojo.ReportTheme;
import com.pellelio.util.PreferenceUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class GenerateReportSettingActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private Button btnReset, btnGenerate;
    private TextView tvColor, tvSelectRow;
    private ViewPager themeViewPager;
    private RelativeLayout rlMain;
    private ReportCriteria criteria;
    private TextInputLayout inputColor, inputSelectRow;
    private SwitchCompat toggleIncludePhoto;
    /**
     * Last saved colour and per-row label, used to preselect the matching item when the dialogs
     * open.
     */
    private String colorName, rowCount;
    private ArrayList<String> colors, rowType;
    private boolean isSelected;
    /**
     * Request code shared by the permission request and onActivityResult; both callbacks compare
     * against it before generating.
     */
    private final int MY_PERMISSIONS_STORAGE = 10;
    /**
     * True while the PDF page is selected. Every generate path reads it to choose between
     * generatePdfReport and generateExcelReport.
     */
    private boolean reportPdf;
    /**
     * Mirrors the include-photo switch and is passed to both report tasks.
     */
    private boolean isPhotoInclude;
    /**
     * Parallel to mResources: createReportThemeList reads both at the same index, so the two
     * arrays must have the same length.
     */
    private String[] themeNames;
    private int[] mResources;
    private ArrayList<ReportTheme> reportThemes;
    private ReportThemeAdapter reportThemeAdapter;
    private PreferenceUtility preferenceUtility;

    /**
     * Rebuilt on every generate call; only the PDF task receives it.
     */
    private HashMap<String, Integer> locationMap;

    /**
     * The defaults select the PDF type, which agrees with page 0 being the selected theme in
     * createReportThemeList and with the pager starting on page 0.
     */
    public GenerateReportSettingActivity() {
        themeNames = new String[] {"Pdf Report", "Excel Report"};
        mResources = new int[] {R.drawable.pdfsheet, R.drawable.excelsheet};
        colorName = "";
        rowCount = "";
        isSelected = true;
        reportPdf = true;
        isPhotoInclude = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_report_setting);

        // The order matters: the theme list must exist before setAdapter uses it. initView must
        // run before valueFromIntent, which writes into the views. valueFromIntent creates
        // preferenceUtility, which the listeners use later.
        checkScreenOrientation();
        createReportThemeList();
        initView();
        // Overwrites the default texts that initView just set with the saved preference values.
        valueFromIntent();
        setToolbarTitle();
        clickListener();
        setAdapter();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(PreferenceUtility.onAttach(newBase));
    }

    /*This method is used to check device screen orientation*/
    private void checkScreenOrientation() {
        // The portrait_only flag comes from resources, so it can differ by device configuration;
        // when it is true the screen is locked to portrait.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /*This method is used to get report criteria data from intent*/
    private void valueFromIntent() {
        criteria = (ReportCriteria) getIntent().getSerializableExtra("report_criteria");
        preferenceUtility = new PreferenceUtility();
        colorName = preferenceUtility.getReportColor(this);
        tvColor.setText(colorName);

        // The switch is set before clickListener attaches its listener, so loading the saved state
        // does not write the preference back.
        toggleIncludePhoto.setChecked(preferenceUtility.getReportIncludePhoto(this));
        isPhotoInclude = preferenceUtility.getReportIncludePhoto(this);
        // If the saved per-row value is empty, the row field becomes empty and PDF validation will
        // flag it.
        rowCount = preferenceUtility.getReportPerRow(this);
        tvSelectRow.setText(rowCount);
    }

    /*This method is used to create report theme list for selection*/
    private void createReportThemeList() {
        reportThemes = new ArrayList<>();
        // Only index 0 starts selected, so the PDF theme is marked on first display.
        for (int i = 0; i < themeNames.length; i++) {
            ReportTheme reportTheme = new ReportTheme();
            reportTheme.setThemeName(themeNames[i]);
            if (i == 0) {
                reportTheme.setThemeSelected(true);
            } else {
                reportTheme.setThemeSelected(false);
            }
            reportTheme.setImageId(mResources[i]);
            reportThemes.add(reportTheme);
        }
    }

    /*This method is used to set listeners on views*/
    private void clickListener() {
        tvColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorDialog(GenerateReportSettingActivity.this, getString(R.string.colors), colors);
            }
        });

        tvSelectRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRowTypeDialog(GenerateReportSettingActivity.this, getString(R.string.hint_record_per_row), rowType);
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetValue();
            }
        });

        btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the path by API level. For example, API 30 goes through
                // checkStoragePermission, API 21 generates at once because no runtime check is
                // needed, and API 34 also generates at once without requesting storage permission.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkStoragePermission();
                    } else {
                        if (reportPdf) {
                            generatePdfReport();
                        } else {
                            generateExcelReport();
                        }
                    }
                } else {
                    if (reportPdf) {
                        generatePdfReport();
                    } else {
                        generateExcelReport();
                    }
                }
            }
        });

        toggleIncludePhoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Setting the switch to the value it already has does not fire the listener again,
                // because CompoundButton only notifies on a real change. Each toggle is saved
                // immediately.
                if (isChecked) {
                    toggleIncludePhoto.setChecked(true);
                    isPhotoInclude = true;
                } else {
                    toggleIncludePhoto.setChecked(false);
                    isPhotoInclude = false;
                }
                preferenceUtility.setReportIncludePhoto(isChecked, GenerateReportSettingActivity.this);
            }
        });
    }

    /*This method is used to reset selected value*/
    private void resetValue() {
        // Only the displayed texts go back to the first entries ("Small (4 item)" and "Black").
        // colorName, rowCount and the saved preferences keep their values, so the dialogs still
        // preselect the saved items. Generation reads the texts, so the reset does apply to the
        // next report.
        tvSelectRow.setText(rowType.get(0));
        tvColor.setText(colors.get(0));
    }

    /*This method is used to set adapter for the theme view pager*/
    private void setAdapter() {
        // Position 0 means PDF and shows the colour and row inputs. Any other position means Excel
        // and hides them with INVISIBLE, which keeps their layout space.
        reportThemeAdapter = new ReportThemeAdapter(this, reportThemes, new ReportThemeAdapter.ThemeSelectListener() {
            @Override
            public void onClickAtOKButton(int position) {
                if (position == 0) {
                    inputSelectRow.setVisibility(View.VISIBLE);
                    inputColor.setVisibility(View.VISIBLE);
                    reportPdf = true;
                } else {
                    inputSelectRow.setVisibility(View.INVISIBLE);
                    inputColor.setVisibility(View.INVISIBLE);
                    reportPdf = false;
                }
            }
        });
        themeViewPager.setAdapter(reportThemeAdapter);
        themeViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears every flag first and then marks the current page, so exactly one theme is
                // flagged selected before the adapter redraws.
                for (ReportTheme theme : reportThemes) {
                    theme.setThemeSelected(false);
                }
                if (position == 0) {
                    inputSelectRow.setVisibility(View.VISIBLE);
                    inputColor.setVisibility(View.VISIBLE);
                    reportPdf = true;

                    ReportTheme reportTheme = reportThemes.get(position);
                    reportTheme.setThemeSelected(true);
                    reportThemes.set(position, reportTheme);
                    reportThemeAdapter.notifyDataSetChanged();
                } else {
                    inputSelectRow.setVisibility(View.INVISIBLE);
                    inputColor.setVisibility(View.INVISIBLE);
                    reportPdf = false;

                    ReportTheme reportTheme = reportThemes.get(position);
                    reportTheme.setThemeSelected(true);
                    reportThemes.set(position, reportTheme);
                    reportThemeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /*This method is used to initialize views*/
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        rlMain = findViewById(R.id.rlMain);
        themeViewPager = findViewById(R.id.themeViewPager);
        tvColor = findViewById(R.id.tvColor);
        tvSelectRow = findViewById(R.id.tvSelectRow);
        btnReset = findViewById(R.id.btnReset);
        btnGenerate = findViewById(R.id.btnGenerate);
        inputSelectRow = findViewById(R.id.inputSelectRow);
        inputColor = findViewById(R.id.inputColor);
        toggleIncludePhoto = findViewById(R.id.toggleIncludePhoto);

        // These names must match the equalsIgnoreCase checks in generatePdfReport; a name without
        // a matching check would not change the report colour.
        colors = new ArrayList<>();
        colors.add("Black");
        colors.add("Red");
        colors.add("Blue");
        colors.add("Green");
        colors.add("Yellow");
        colors.add("Pink");

        rowType = new ArrayList<>();
        // The label text itself, not an index, is what generatePdfReport passes to PdfAsyncTask as
        // perRow, so rewording a label changes what the task receives.
        rowType.add("Small (4 item)");
        rowType.add("Regular (3 item)");
        rowType.add("Large (2 item)");
        rowType.add("Extra Large (1 item)");

        tvSelectRow.setText(rowType.get(0));
        tvColor.setText(colors.get(0));
    }

    /*This method is used to set toolbar title*/
    private void setToolbarTitle() {
        toolbar.setTitle(getString(R.string.title_reports_setting));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /*This method is used to open dialog for color selection*/
    public void showColorDialog(Context ctx, String title, final ArrayList<String> itemList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setCancelable(true);

        // The list is copied into an array because setSingleChoiceItems takes a CharSequence
        // array.
        String[] firstArray = new String[itemList.size()];
        firstArray = itemList.toArray(firstArray);

        // If the saved colour is not in the list, indexOf gives -1 and the first item starts checked.
        if (!TextUtils.isEmpty(colorName)) {
            builder.setSingleChoiceItems(firstArray, Math.max(itemList.indexOf(colorName), 0), null);
        } else {
            builder.setSingleChoiceItems(firstArray, 0, null);
        }

        // Tapping an item only moves the check mark, because the item listener is null. The choice
        // is committed only here on OK: it is shown and saved to preferences. Cancel leaves
        // everything unchanged.
        builder.setPositiveButton(ctx.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // An item is always preselected, so the checked position is a valid index into
                // itemList.
                int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();

                colorName = itemList.get(selectedPosition);
                tvColor.setText(colorName);

                preferenceUtility.setReportColor(colorName, ctx);
            }
        });

        builder.setNegativeButton(ctx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /*This method is used to open dialog for row type selection*/
    public void showRowTypeDialog(Context ctx, String title, final ArrayList<String> itemList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setCancelable(true);

        String[] firstArray = new String[itemList.size()];
        firstArray = itemList.toArray(firstArray);
        // Same preselection rule as the colour dialog: a saved value not in the list gives -1 and
        // the first item checked.
        if (!TextUtils.isEmpty(rowCount)) {
            builder.setSingleChoiceItems(firstArray, Math.max(itemList.indexOf(rowCount), 0), null);
        } else {
            builder.setSingleChoiceItems(firstArray, 0, null);
        }

        // Same commit rule as the colour dialog: rowCount, the row text and the saved preference
        // change only when OK is pressed.
        builder.setPositiveButton(ctx.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                rowCount = itemList.get(selectedPosition);
                tvSelectRow.setText(rowCount);
                preferenceUtility.setReportPerRow(rowCount, ctx);
            }
        });

        builder.setNegativeButton(ctx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow simply closes this screen.
        finish();
        return super.onSupportNavigateUp();
    }

    /*This method is used to check storage permission*/
    private void checkStoragePermission() {
        // When the permission is missing, the request is asynchronous and generation continues in
        // onRequestPermissionsResult, using whatever reportPdf is set to at that moment.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_STORAGE);
        } else {
            if (reportPdf) {
                generatePdfReport();
            } else {
                generateExcelReport();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that carries this request code with RESULT_OK generates the currently
        // selected report type. Exceptions thrown there are only printed.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MY_PERMISSIONS_STORAGE:
                    try {
                        if (reportPdf) {
                            generatePdfReport();
                        } else {
                            generateExcelReport();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_STORAGE) {
            // grantResults can be empty when the request is interrupted, so its length is checked
            // before index 0 is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (reportPdf) {
                    generatePdfReport();
                } else {
                    generateExcelReport();
                }
            } else {
                // A true rationale means the user can still be asked again, so a plain message is
                // shown. Otherwise the snackbar's OK action opens this app's details page in
                // system settings, where the permission can be granted by hand.
                if (ActivityCompat.shouldShowRequestPermissionRationale(GenerateReportSettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Snackbar snackbar = Snackbar.make(rlMain, getString(R.string.permission_denied_contacts), Snackbar.LENGTH_LONG);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        snackbar.show();
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(rlMain, getString(R.string.need_to_add_permission), Snackbar.LENGTH_LONG).setAction(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent appSettingsIntent = new Intent();
                            appSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // Builds a package URI from this app's package name so the settings
                            // screen opens for this app.
                            appSettingsIntent.setData(Uri.fromParts("package", GenerateReportSettingActivity.this.getPackageName(), null));
                            startActivity(appSettingsIntent);
                        }
                    });
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        snackbar.show();
                    }
                }
            }
        }
    }

    /*This method is used to generate pdf report*/
    private void generatePdfReport() {
        if (checkFieldsForPdf()) {
            setValueInLocationMap();
            if (criteria != null) {
                // Both values are read from the displayed texts, not from the saved fields, so a
                // Reset that was not confirmed through a dialog still takes effect here.
                String perRow = tvSelectRow.getText().toString();
                String color = tvColor.getText().toString();

                // The colour name is matched case-insensitively to a colour resource. If the text
                // matches none of the six names, the criteria keeps whatever colour it already
                // had.
                if (color.equalsIgnoreCase("Black")) {
                    criteria.setReportColor(getResources().getColor(R.color.report_color_black));
                }

                if (color.equalsIgnoreCase("Red")) {
                    criteria.setReportColor(getResources().getColor(R.color.report_color_red));
                }

                if (color.equalsIgnoreCase("Blue")) {
                    criteria.setReportColor(getResources().getColor(R.color.report_color_blue));
                }

                if (color.equalsIgnoreCase("Green")) {
                    criteria.setReportColor(getResources().getColor(R.color.report_color_green));
                }

                if (color.equalsIgnoreCase("Yellow")) {
                    criteria.setReportColor(getResources().getColor(R.color.report_color_yellow));
                }

                if (color.equalsIgnoreCase("Pink")) {
                    criteria.setReportColor(getResources().getColor(R.color.report_color_pink));
                }

                PdfAsyncTask pdfAsyncTask = new PdfAsyncTask(GenerateReportSettingActivity.this, criteria, locationMap, isPhotoInclude, perRow);
                // executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run alongside other
                // AsyncTasks instead of queueing on the default serial executor.
                pdfAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /*This method is used to generate excel report*/
    private void generateExcelReport() {
        // Only the colour text is validated, even though the colour input is hidden for Excel. The
        // Excel task receives neither the colour, the row label nor locationMap.
        if (checkFieldsForExcel()) {
            setValueInLocationMap();
            if (criteria != null) {
                ExportExcelTask excelTask = new ExportExcelTask(GenerateReportSettingActivity.this, criteria, isPhotoInclude);
                excelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /*This method is used to set values in the location id map*/
    private void setValueInLocationMap() {
        // A new map is built on each call, so keys from an earlier criteria never carry over.
        locationMap = new HashMap<>();
        if (criteria.getLocationId() != null) {
            // A negative location id is stored as 0, while negative or null sub-location ids are
            // left out. For example, location -1, subLocation 5 and subLocation1 null give
            // {location=0, subLocation=5}.
            if (criteria.getLocationId() >= 0) {
                locationMap.put("location", criteria.getLocationId());
            } else {
                locationMap.put("location", 0);
            }
        }

        if (criteria.getSubLocationId() != null && criteria.getSubLocationId() >= 0) {
            locationMap.put("subLocation", criteria.getSubLocationId());
        }

        if (criteria.getSubLocation1Id() != null && criteria.getSubLocation1Id() >= 0) {
            locationMap.put("subLocation1", criteria.getSubLocation1Id());
        }
    }

    /*This method is used to check fields for pdf report*/
    private boolean checkFieldsForPdf() {
        // Checks run in order and return at the first failure, so only one field shows an error at
        // a time. A passing field has its earlier error cleared.
        if (TextUtils.isEmpty(tvColor.getText().toString())) {
            inputColor.setError(getResources().getString(R.string.err_select_color));
            inputColor.setErrorEnabled(true);
            requestFocus(inputColor);
            return false;
        } else {
            inputColor.setError("");
            inputColor.setErrorEnabled(false);
        }

        // Skipped when the colour check has already failed, so an empty row field is reported only
        // after a colour is present.
        if (TextUtils.isEmpty(tvSelectRow.getText().toString())) {
            inputSelectRow.setError(getResources().getString(R.string.err_select_records));
            inputSelectRow.setErrorEnabled(true);
            requestFocus(inputSelectRow);
            return false;
        } else {
            inputSelectRow.setError("");
            inputSelectRow.setErrorEnabled(false);
        }
        return true;
    }

    /*This method is used to check fields for excel report*/
    private boolean checkFieldsForExcel() {
        // Same colour check as the PDF path, without the row check.
        if (TextUtils.isEmpty(tvColor.getText().toString())) {
            inputColor.setError(getResources().getString(R.string.err_select_color));
            inputColor.setErrorEnabled(true);
            requestFocus(inputColor);
            return false;
        } else {
            inputColor.setError("");
            inputColor.setErrorEnabled(false);
        }
        return true;
    }

    /*This method is used to request focus for particular view*/
    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
