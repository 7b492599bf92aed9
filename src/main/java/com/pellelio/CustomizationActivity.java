/*
 * Loads the stored settings record into nine text fields and lets the user pick a date format from
 * a single-choice dialog built from a string-array resource. On back or toolbar up, it checks that
 * every field is non-blank and then writes the values through DBOperations.updateSetting. If a
 * field is blank, the screen stays open with an error on the first blank field. onCreate must
 * create the views and dbOperations in initView before the record is loaded or listeners attached.
 * The shared `setting` field is replaced by a new Setting built from the fields before the update
 * reads it.
 */
package com.pellelio;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Setting;
import com.pellelio.helper.MyTextWatcher;
import com.pellelio.util.AppUtils;
import com.pellelio.util.PreferenceUtility;

import java.util.ArrayList;
import java.util.Collections;

public class CustomizationActivity extends AppCompatActivity {

    private EditText etSingle, etPlural, etPDFSpecifier, etPreparedFor, etAssignTo,
                    etLocation, etDateRaised,etActionByDate, etDateFormat;
    private TextInputLayout inputSingle, inputPlural, inputPDFSpecifier, inputPreparedFor, inputAssignTo,
            inputLocation, inputDateRaised,inputActionByDate, inputDate;
    private Toolbar toolbar;
    private  DBOperations dbOperations;
    private Setting setting;
    private long result;
    private AlertDialog alertDialog;
    private ArrayList<String> dateFormatList;
    /**
     * Holds the chosen date format that gets saved; setValueInSettingModel reads this field, not
     * etDateFormat's text, so both are always set together.
     */
    private String dateFormat;
    private boolean isFixByDateClick,isDateRaisedClick;
    private int year,monthOfYear,dayOfMonth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customization);
        checkScreenOrientation();
        // Must run before getSettingList and clickListeneres, which dereference the views and
        // dbOperations assigned here; reordering would throw NullPointerException.
        initView();
        // The list must exist before the first tap on etDateFormat, since the dialog is built from
        // it.
        addDateFormatToList();
        setToolbarTitle();
        getSettingList();
        clickListeneres();

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(PreferenceUtility.onAttach(newBase));
    }
    private void getSettingList(){
        // When no record is returned, the fields keep their layout text and dateFormat stays null,
        // so the dialog later preselects the first entry.
        setting = dbOperations.getAllSettingList();
        if(setting!=null) {
            etSingle.setText(setting.getIssueTitle());
            AppUtils.setCursorPosition(etSingle,setting.getIssueTitle());
            etPlural.setText(setting.getIssueTitlePlural());
            AppUtils.setCursorPosition(etPlural,setting.getIssueTitlePlural());
            etPDFSpecifier.setText(setting.getPdfSpecifier());
            AppUtils.setCursorPosition(etPDFSpecifier,setting.getPdfSpecifier());
            etPreparedFor.setText(setting.getPreparedFor());
            AppUtils.setCursorPosition(etPreparedFor,setting.getPreparedFor());
            etAssignTo.setText(setting.getAssignTo());
            AppUtils.setCursorPosition(etAssignTo,setting.getAssignTo());
            etLocation.setText(setting.getLocation());
            AppUtils.setCursorPosition(etLocation,setting.getLocation());
            etActionByDate.setText(setting.getActionByDate());
            AppUtils.setCursorPosition(etActionByDate,setting.getActionByDate());
            etDateRaised.setText(setting.getDateRaised());
            AppUtils.setCursorPosition(etDateRaised,setting.getDateRaised());
            // Kept in the field so the dialog can preselect the stored format and the save step
            // can reuse it unchanged.
            dateFormat = setting.getDateFormat();
            etDateFormat.setText(dateFormat);
        }
    }
    private void checkScreenOrientation(){
        // Orientation is locked only when this resource flag is true; otherwise the system's
        // rotation handling applies.
        if (getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    private void addDateFormatToList(){
        dateFormatList = new ArrayList<>();
        // The array order is the dialog order, and preselection relies on exact string equality
        // with the stored format via indexOf.
        String[] array = getResources().getStringArray(R.array.date_format_array);
        Collections.addAll(dateFormatList, array);


    }
    private void clickListeneres(){

        etDateFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateFormatDialog(CustomizationActivity.this,getString(R.string.date_format),dateFormatList);
            }
        });
        etSingle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

            }
        });
    }
    /**
     * Builds a single-choice list from itemList, preselects the current format and only reads the
     * checked row when OK is pressed. Tapping a row just moves the check, because the item
     * listener is null.
     */
    private void showDateFormatDialog(Context context, String title, final ArrayList<String> itemList) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setCancelable(true);
         String[] stringArray = itemList.toArray(new String[itemList.size()]);
        // Example: if dateFormat equals the third array entry, indexOf returns 2 and that row is
        // checked. A stored format absent from the list gives -1, and no row is checked.
        if (!TextUtils.isEmpty(dateFormat)) {
            alertDialogBuilder.setSingleChoiceItems(stringArray, itemList.indexOf(dateFormat), null);
        } else {
            // With no current format, row 0 is preselected, so pressing OK without touching the
            // list picks the first entry.
            alertDialogBuilder.setSingleChoiceItems(stringArray, 0, null);
        }
        alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        // nothing is checked when the stored format is not in the list
                        if (position < 0) {
                            return;
                        }
                        // Only the in-memory value and the displayed text change here; nothing is
                        // persisted until the user leaves through onBackPressed.
                        dateFormat = itemList.get(position);
                        etDateFormat.setText(dateFormat);
                    }
                });
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int id) {
                // Cancelling leaves dateFormat and the field untouched.
                d.cancel();
            }
        });

        alertDialogBuilder.show();
    }
    private void initView(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        etSingle = (EditText) findViewById(R.id.etSingle);
        etPlural = (EditText) findViewById(R.id.etPlural);
        etPDFSpecifier = (EditText) findViewById(R.id.etPDFSpecifier);
        etPreparedFor = (EditText) findViewById(R.id.etPreparedFor);
        etAssignTo = (EditText) findViewById(R.id.etAssignTo);
        etLocation = (EditText) findViewById(R.id.etLocation);
        etDateRaised = (EditText) findViewById(R.id.tvDateRaised);
        etActionByDate = (EditText) findViewById(R.id.etActionByDate);
        etDateFormat = (EditText) findViewById(R.id.etDateFormat);

        inputSingle = (TextInputLayout) findViewById(R.id.inputSingle);
        inputPlural = (TextInputLayout) findViewById(R.id.inputPlural);
        inputPDFSpecifier = (TextInputLayout) findViewById(R.id.inputPDFSpecifier);
        inputPreparedFor = (TextInputLayout) findViewById(R.id.inputPreparedFor);
        inputAssignTo = (TextInputLayout) findViewById(R.id.inputAssignTo);
        inputLocation = (TextInputLayout) findViewById(R.id.inputLocation);
        inputDateRaised = (TextInputLayout) findViewById(R.id.inputDateRaised);
        inputActionByDate  = (TextInputLayout) findViewById(R.id.inputActionByDate);
        inputDate  = (TextInputLayout) findViewById(R.id.inputDate);
        etSingle.addTextChangedListener(new MyTextWatcher(etSingle));
        // Created here so getSettingList, which onCreate calls afterwards, can query it.
        dbOperations = new DBOperations(this);
    }
    /**
     * Checks the fields in a fixed order and stops at the first whose trimmed text is empty,
     * showing its error and focusing it. Every field passed before that point has its error
     * cleared. Example: with plural and location both blank, only plural gets an error; location
     * keeps whatever error state it had until a later call reaches it.
     */
    private boolean checkValidation(){

            if (etSingle.getText().toString().trim().isEmpty()) {
                inputSingle.setError(getResources().getString(R.string.err_single));
                inputSingle.setErrorEnabled(true);
                requestFocus(inputSingle);
                return false;
            } else {
                // Clearing on success removes an error left by an earlier failed attempt.
                inputSingle.setError("");
                inputSingle.setErrorEnabled(false);
            }

            if (etPlural.getText().toString().trim().isEmpty()) {
                inputPlural.setError(getResources().getString(R.string.err_plural));
                inputPlural.setErrorEnabled(true);
                requestFocus(inputPlural);
                return false;
            } else {
                inputPlural.setError("");
                inputPlural.setErrorEnabled(false);
            }

            if (etPDFSpecifier.getText().toString().trim().isEmpty()) {
                inputPDFSpecifier.setError(getResources().getString(R.string.err_pdf_specifier));
                inputPDFSpecifier.setErrorEnabled(true);
                requestFocus(inputPDFSpecifier);
                return false;
            } else {
                inputPDFSpecifier.setError("");
                inputPDFSpecifier.setErrorEnabled(false);
            }
    if (etPreparedFor.getText().toString().trim().isEmpty()) {
        inputPreparedFor.setError(getResources().getString(R.string.err_prepared));
        inputPreparedFor.setErrorEnabled(true);
        requestFocus(inputPreparedFor);
        return false;
    } else {
        inputPreparedFor.setError("");
        inputPreparedFor.setErrorEnabled(false);
    }
    if (etAssignTo.getText().toString().trim().isEmpty()) {
        inputAssignTo.setError(getResources().getString(R.string.err_assign_to));
        inputAssignTo.setErrorEnabled(true);
        requestFocus(inputAssignTo);
        return false;
    } else {
        inputAssignTo.setError("");
        inputAssignTo.setErrorEnabled(false);
    }
    if (etLocation.getText().toString().trim().isEmpty()) {
        inputLocation.setError(getResources().getString(R.string.err_location_name));
        inputLocation.setErrorEnabled(true);
        requestFocus(inputLocation);
        return false;
    } else {
        inputLocation.setError("");
        inputLocation.setErrorEnabled(false);
    }
    if (etDateRaised.getText().toString().trim().isEmpty()) {
        inputDateRaised.setError(getResources().getString(R.string.err_date_raised));
        inputDateRaised.setErrorEnabled(true);
        requestFocus(inputDateRaised);
        return false;
    } else {
        inputDateRaised.setError("");
        inputDateRaised.setErrorEnabled(false);
    }
    if (etActionByDate.getText().toString().trim().isEmpty()) {
        inputActionByDate.setError(getResources().getString(R.string.err_action_by_date));
        inputActionByDate.setErrorEnabled(true);
        requestFocus(inputActionByDate);
        return false;
    } else {
        inputActionByDate.setError("");
        inputActionByDate.setErrorEnabled(false);
    }
    // Tests the displayed text, while the save uses dateFormat; the two stay in step because both
    // are assigned together on load and on OK.
    if (etDateFormat.getText().toString().trim().isEmpty()) {
        inputDate.setError(getResources().getString(R.string.err_date_format));
        inputDate.setErrorEnabled(true);
        requestFocus(inputDate);
        return false;
    } else {
        inputDate.setError("");
        inputDate.setErrorEnabled(false);
    }

        return true;
    }
    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually accepted focus.
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    private void setToolbarTitle(){
        toolbar.setTitle(getResources().getString(R.string.title_customization));
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up is routed through back so validation and saving apply to both exits.
        onBackPressed();
        return true;
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called. A failed check swallows the press and keeps the
        // screen open; success closes it with finish().
        if(checkValidation()){
            // The model must be rebuilt first, because the update reads `setting`. Reversing the
            // calls would write the values loaded at start, or fail if none were loaded.
            setValueInSettingModel();
            updateValueInSettingDB();
            this.finish();
        }
    }
    /**
     * Maps each Setting value to its column name. Only these nine columns go into the update.
     */
    private void updateValueInSettingDB(){
        ContentValues values = new ContentValues();
        values.put("issue_title", setting.getIssueTitle());
        values.put("issue_title_plural", setting.getIssueTitlePlural());
        values.put("pdf_specifier", setting.getPdfSpecifier());
        values.put("prepared_for", setting.getPreparedFor());
        values.put("assign_to", setting.getAssignTo());
        values.put("date_raised", setting.getDateRaised());
        values.put("location", setting.getLocation());
        values.put("action_by_date", setting.getActionByDate());
        values.put("date_format", setting.getDateFormat());
        // The returned count is only logged; a failed update still lets the screen close.
        result = dbOperations.updateSetting(values,1);
        Log.d("Result", "Result : "+ result);
    }
    private void setValueInSettingModel(){
         // A new Setting replaces the loaded one, carrying only the nine values read from the
         // fields.
         setting = new Setting();
        setting.setIssueTitle(etSingle.getText().toString());
        setting.setIssueTitlePlural(etPlural.getText().toString());
        setting.setPdfSpecifier(etPDFSpecifier.getText().toString());
        setting.setPreparedFor(etPreparedFor.getText().toString());
        setting.setAssignTo(etAssignTo.getText().toString());
        setting.setLocation(etLocation.getText().toString());
        setting.setActionByDate(etActionByDate.getText().toString());
        setting.setDateRaised(etDateRaised.getText().toString());
        setting.setDateFormat(dateFormat);
    }
}
