/*
 * Lets the user add, edit or copy names in one of four lookup tables (status, issue titles,
 * assignees, common defects), picked by the launch_screen extra, while the current_status extra
 * picks the mode: empty means add, "edit" updates the row with the given id, and "copy" prefills
 * the name and inserts it as a new row. onCreate reads the extras, sets the toolbar title and
 * prefill, and seeds editTextList with the main field; the plus icon appends extra input rows to
 * that list. On save, a model built from the main field supplies one shared timestamp, and each
 * non-empty field in editTextList becomes its own row through DBOperations.
 */
package com.pellelio;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.AssignedTo;
import com.pellelio.database.pojo.CommonDefect;
import com.pellelio.database.pojo.IssuesTitle;
import com.pellelio.database.pojo.Status;
import com.pellelio.util.AppUtils;
import com.pellelio.util.CustomValues;
import com.pellelio.util.PreferenceUtility;

import java.util.ArrayList;

public class AddRemoveIssuesActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ImageView ivAddIssues;
    private EditText etAddIssues;
    private LinearLayout llIssuesTitle;
    private DBOperations dbOperations;
    /**
     * Intent extras read in valueFromIntent: launchScreen picks the table ("status",
     * "issues_title", "assign_to", "common_defect"), issueName prefills the main field, and
     * issueId is the row key passed to every update call.
     */
    private String launchScreen, issueName, issueId;
    /**
     * Holds the return value of the latest DBOperations add or update call; it is only logged.
     */
    private long result;
    /**
     * Fields whose text is inserted on save. resetEditTextList replaces this list in onCreate and
     * after every insert, so the main field etAddIssues sits at index 0 and added rows follow in
     * the order they were created.
     */
    private ArrayList<EditText> editTextList=new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * The model objects below are built from the main field just before an insert, and the insert
     * methods read only their created and modified dates.
     */
    private IssuesTitle issuesTitle;
    private Status status;
    /**
     * currentStatus is the mode extra (empty for add, "edit" or "copy"); currentDate holds the
     * timestamp written by the update methods.
     */
    private String currentDate, currentStatus;
    private CommonDefect commonDefect;
    private AssignedTo assignedTo;
    /**
     * Counts rows created by addView for logging; removing a row does not lower it.
     */
    private int id=0;
    /**
     * Set by the save-and-new menu item so the next insert clears the form instead of the screen
     * closing; the insert loop resets it to false.
     */
    private boolean isSaveAndNew=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remove_issues);
        // Order matters: setToolbarTitle needs both the views from initView and the extras from
        // valueFromIntent, and resetEditTextList must run after initView so the list holds the
        // real main field rather than null.
        checkScreenOrientation();
        initView();
        valueFromIntent();
        setToolbarTitle();
        clickListeners();
        resetEditTextList();
    }

    /**
     * The activity's base context is whatever PreferenceUtility.onAttach returns, so every
     * resource lookup here, such as the toolbar titles, goes through that context.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(PreferenceUtility.onAttach(base));
    }

    /**
     * Check Screen Orientation
     * If true then screen orientation is locked to portrait, otherwise it is left free.
     */
    private void checkScreenOrientation() {
        boolean isPortrait = getResources().getBoolean(R.bool.portrait_only);
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initView(){
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        ivAddIssues= (ImageView) findViewById(R.id.ivAddIssues);
        etAddIssues= (EditText) findViewById(R.id.etAddIssues);
        llIssuesTitle= (LinearLayout) findViewById(R.id.llIssuesTitle);
        // One DBOperations instance serves every insert and update made from this screen.
        dbOperations=new DBOperations(this);
    }

    /**
     * A missing extra leaves its field null, because getStringExtra returns null when the key is
     * absent.
     */
    private void valueFromIntent(){
        Intent intent=getIntent();
        issueName=intent.getStringExtra("name");
        issueId=intent.getStringExtra("id");
        launchScreen=intent.getStringExtra("launch_screen");
        currentStatus=intent.getStringExtra("current_status");
    }

    /**
     * Chooses the title and prefill from the pair (launchScreen, currentStatus). Add mode shows an
     * empty field; edit and copy put issueName in the main field and move the cursor with
     * AppUtils.setCursorPosition. Edit mode also hides the plus icon, so an update only touches
     * the one row named by issueId.
     */
    private void setToolbarTitle(){
        CustomValues customValues=new CustomValues(this);
        // Add mode is a given launch screen with no mode. For example, "status" gives the
        // add-status title and a single-line field, while "issues_title" matches none of the inner
        // tests and takes the last branch with the plural issue-title wording.
        if (!TextUtils.isEmpty(launchScreen)&&TextUtils.isEmpty(currentStatus)){
            if (launchScreen.equals("status")&&TextUtils.isEmpty(currentStatus)){
                toolbar.setTitle(getResources().getString(R.string.title_add_status));
                // Single-line input applies only when adding statuses; addView applies the same
                // rule to any extra rows.
                etAddIssues.setSingleLine(true);
            }else if (launchScreen.equalsIgnoreCase("assign_to")&&TextUtils.isEmpty(currentStatus)) {
                toolbar.setTitle(getResources().getString(R.string.add) + " " + customValues.getAssignTo());
            }

            else if (launchScreen.equalsIgnoreCase("common_defect")){
                toolbar.setTitle(getResources().getString(R.string.title_add_common_defect));
            }
            else{
                toolbar.setTitle(getResources().getString(R.string.add) + " " + customValues.getIssueTitlePlural() + " " + getResources().getString(R.string.title));
            }
        }else if (currentStatus.equals("edit")&&launchScreen.equals("assign_to")){
            toolbar.setTitle(getResources().getString(R.string.edit)+" "+customValues.getAssignTo());
            if (issueName!=null){
                etAddIssues.setText(issueName);
                AppUtils.setCursorPosition(etAddIssues,issueName);
            }
            ivAddIssues.setVisibility(View.GONE);
        }else if (currentStatus.equals("edit")&&launchScreen.equals("status")){
            toolbar.setTitle(getResources().getString(R.string.edit)+" "+getString(R.string.title_status));
            if (issueName!=null){
                etAddIssues.setText(issueName);
                AppUtils.setCursorPosition(etAddIssues,issueName);

            }
            ivAddIssues.setVisibility(View.GONE);
        }else if (currentStatus.equals("edit")&&launchScreen.equals("issues_title")) {
            toolbar.setTitle(getResources().getString(R.string.edit) + " "+customValues.getIssueTitlePlural()+" " + getString(R.string.title));
            if (issueName != null) {
                etAddIssues.setText(issueName);
                AppUtils.setCursorPosition(etAddIssues, issueName);
            }
            ivAddIssues.setVisibility(View.GONE);
        }else if (currentStatus.equals("edit")&&launchScreen.equals("common_defect")){
            toolbar.setTitle(getResources().getString(R.string.edit)+" "+getString(R.string.title_common_defects));
            if (issueName!=null){
                etAddIssues.setText(issueName);
                AppUtils.setCursorPosition(etAddIssues,issueName);
            }
            ivAddIssues.setVisibility(View.GONE);
        }else if (currentStatus.equals("copy")&&launchScreen.equals("common_defect")){
            toolbar.setTitle(getResources().getString(R.string.title_common_defects));
            if (issueName!=null){
                etAddIssues.setText(issueName);
                AppUtils.setCursorPosition(etAddIssues,issueName);
            }
        }else if (currentStatus.equals("copy")&&launchScreen.equals("issues_title")){
            toolbar.setTitle(getResources().getString(R.string.add)+" "+customValues.getIssueTitlePlural()+" "+getResources().getString(R.string.title));
            if (issueName!=null){
                etAddIssues.setText(issueName);
                AppUtils.setCursorPosition(etAddIssues,issueName);
            }
        }else if (currentStatus.equals("copy")&&launchScreen.equals("assign_to")){
            toolbar.setTitle(getResources().getString(R.string.add)+" "+customValues.getAssignTo());
            if (issueName!=null){
                etAddIssues.setText(issueName);
                AppUtils.setCursorPosition(etAddIssues,issueName);
            }
        }else if (currentStatus.equals("copy")&&launchScreen.equals("status")){
            toolbar.setTitle(getResources().getString(R.string.title_add_status));
            if (issueName!=null){
                etAddIssues.setText(issueName);
                AppUtils.setCursorPosition(etAddIssues,issueName);
            }
        }
        // The toolbar becomes the action bar with an up arrow, which onSupportNavigateUp handles
        // by closing the screen.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void clickListeners(){
        ivAddIssues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addView();
            }
        });

    }

    /**
     * Inflates one removable input row, registers its field in editTextList so it is saved with
     * the rest, and appends the row to llIssuesTitle.
     */
    private void addView() {
        inflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the row is attached to the layout only by the addView
        // call at the end of this method.
        final View childView=inflater.inflate(R.layout.child_add_remove_issues,null);
        ImageView ivRemoveIssues=childView.findViewById(R.id.ivRemoveIssues);
        final EditText etRemoveIssues=childView.findViewById(R.id.etRemoveIssues);
        if (!TextUtils.isEmpty(launchScreen)&&TextUtils.isEmpty(currentStatus)){
            if (launchScreen.equals("status")&&TextUtils.isEmpty(currentStatus)){
                etRemoveIssues.setSingleLine(true);
            }
        }
        // The field joins the list when the row is created and its remove button takes it out
        // again, so text in a removed row is never inserted.
        editTextList.add(etRemoveIssues);
        requestFocus(etRemoveIssues);
        ivRemoveIssues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llIssuesTitle.removeView(childView);
                editTextList.remove(etRemoveIssues);
            }
        });
        llIssuesTitle.addView(childView);
        id++;
        Log.i("TAG","ID : "+id);
    }

    /**
     * Only when the view accepts focus is the window set to keep the soft keyboard shown, so
     * typing can start straight in the new row.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater=getMenuInflater();
        // Edit mode hides save-and-new and relabels save as update; every other mode shows both
        // items unchanged.
        if (!TextUtils.isEmpty(currentStatus)&&currentStatus.equalsIgnoreCase("edit")){
            menuInflater.inflate(R.menu.menu_save,menu);
            MenuItem menuItem=menu.findItem(R.id.m_save_and_new);
            menuItem.setVisible(false);
            MenuItem menuItem1=menu.findItem(R.id.m_save);
            menuItem1.setTitle(getResources().getString(R.string.update));
        }else {
            menuInflater.inflate(R.menu.menu_save,menu);
        }


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save routes on (launchScreen, currentStatus) to a model-plus-insert pair in add and copy
        // modes, or to an update in edit mode, then finishes. In add and edit modes a blank or
        // whitespace-only main field skips the save and leaves the screen open.
        switch (item.getItemId()){
            case R.id.m_save:
                Log.d("TAG_ISSUES",currentStatus+" : "+launchScreen);
                // Add mode: these branches are the only ones that call setResult(RESULT_OK), so
                // the caller sees success only for additions; edit and copy finish with the
                // default cancelled result.
                if (!TextUtils.isEmpty(launchScreen)&&TextUtils.isEmpty(currentStatus)){
                    if (launchScreen.equals("status")&&TextUtils.isEmpty(currentStatus)){
                        if (!TextUtils.isEmpty(etAddIssues.getText().toString().trim())){
                            // The model must be built before the insert, because the insert reads
                            // its created and modified dates; without this step the insert would
                            // read a null or earlier model.
                            setValueInStatusModel();
                            insertValueInStatusTable();
                            setResult(RESULT_OK);
                            finish();
                        }

                    }
                    else if (launchScreen.equalsIgnoreCase("issues_title")&&TextUtils.isEmpty(currentStatus)){
                        if (!TextUtils.isEmpty(etAddIssues.getText().toString().trim())){
                            setValueInIssuesTitleModel();
                            insertValueInIssuesTitleTable();
                            setResult(RESULT_OK);
                            finish();
                        }

                    }
                    else if (launchScreen.equalsIgnoreCase("assign_to")&&TextUtils.isEmpty(currentStatus)){
                        if (!TextUtils.isEmpty(etAddIssues.getText().toString().trim())){
                            setValueInAssignedToModel();
                            insertValueInAssignedToTable();
                            setResult(RESULT_OK);
                            finish();
                        }

                    }
                    else if (launchScreen.equalsIgnoreCase("common_defect")&&TextUtils.isEmpty(currentStatus)){
                        if (!TextUtils.isEmpty(etAddIssues.getText().toString().trim())){
                            setValueInCommonDefectModel();
                            insertValueInCommonDefectTable();
                            setResult(RESULT_OK);
                            finish();
                        }

                    }
                    // Add mode breaks here, so the keyboard call below runs only for edit and
                    // copy.
                    AppUtils.closeKeyboard(this,etAddIssues);
                    break;
                }
                else if (currentStatus.equals("edit")&&launchScreen.equals("common_defect")){
                    if (!TextUtils.isEmpty(etAddIssues.getText().toString().trim())){
                        updateCommonDefectInDB();
                        ivAddIssues.setVisibility(View.GONE);
                        finish();
                    }

                }
                else if (currentStatus.equals("edit")&&launchScreen.equals("assign_to")){
                    if (!TextUtils.isEmpty(etAddIssues.getText().toString().trim())){
                        updateAssignedToInDB();
                        ivAddIssues.setVisibility(View.GONE);
                        finish();
                    }

                }
                else if (currentStatus.equals("edit")&&launchScreen.equals("issues_title")){
                    if (!TextUtils.isEmpty(etAddIssues.getText().toString().trim())){
                        updateIssuesTitleInDB();
                        ivAddIssues.setVisibility(View.GONE);
                        finish();
                    }

                }
                else if (currentStatus.equals("edit")&&launchScreen.equals("status")){
                    if (!TextUtils.isEmpty(etAddIssues.getText().toString().trim())){
                        updateStatusInDB();
                        ivAddIssues.setVisibility(View.GONE);
                        finish();
                    }

                }
                else if (currentStatus.equals("copy")&&launchScreen.equals("common_defect")){
                    // Copy mode inserts the prefilled name, plus any added rows, as new rows and
                    // closes without setting a result.
                    setValueInCommonDefectModel();
                    insertValueInCommonDefectTable();
                    finish();

                }else if (currentStatus.equals("copy")&&launchScreen.equals("assign_to")){
                    setValueInAssignedToModel();
                    insertValueInAssignedToTable();
                    finish();

                }else if (currentStatus.equals("copy")&&launchScreen.equals("issues_title")){
                    setValueInIssuesTitleModel();
                    insertValueInIssuesTitleTable();
                    finish();

                }else if (currentStatus.equals("copy")&&launchScreen.equals("status")){
                    toolbar.setTitle(getResources().getString(R.string.title_status));
                    setValueInStatusModel();
                    insertValueInStatusTable();
                    finish();

                }
                AppUtils.closeKeyboard(this,etAddIssues);
                break;

            // Save and new inserts as save does but keeps the screen open: isSaveAndNew makes the
            // insert clear the main field and remove all added rows, ready for the next entry.
            case R.id.m_save_and_new:
                isSaveAndNew = true;
                Log.d("TAG_ISSUES", currentStatus + " : " + launchScreen);
                if (!TextUtils.isEmpty(launchScreen) && TextUtils.isEmpty(currentStatus)) {
                    if (launchScreen.equals("status") && TextUtils.isEmpty(currentStatus)) {
                        setValueInStatusModel();
                        insertValueInStatusTable();
                    } else if (launchScreen.equals("common_defect") && TextUtils.isEmpty(currentStatus)) {
                        setValueInCommonDefectModel();
                        insertValueInCommonDefectTable();
                    } else if (launchScreen.equals("assign_to") && TextUtils.isEmpty(currentStatus)) {
                        setValueInAssignedToModel();
                        insertValueInAssignedToTable();
                    } else if (launchScreen.equals("issues_title") && TextUtils.isEmpty(currentStatus)) {
                        setValueInIssuesTitleModel();
                        insertValueInIssuesTitleTable();
                    }
                    AppUtils.closeKeyboard(this, etAddIssues);
                    break;
                }  else if (currentStatus.equals("copy")&&launchScreen.equals("common_defect")){
                    setValueInCommonDefectModel();
                    insertValueInCommonDefectTable();

                }else if (currentStatus.equals("copy")&&launchScreen.equals("assign_to")){
                    setValueInAssignedToModel();
                    insertValueInAssignedToTable();

                }else if (currentStatus.equals("copy")&&launchScreen.equals("status")){
                    toolbar.setTitle(getResources().getString(R.string.title_status));
                    setValueInStatusModel();
                    insertValueInStatusTable();

                } else if (currentStatus.equals("copy")&&launchScreen.equals("issues_title")){
                    setValueInIssuesTitleModel();
                    insertValueInIssuesTitleTable();

                }
                AppUtils.closeKeyboard(this,etAddIssues);

                break;

        }

        // Returns the superclass result for every item, the two handled above included.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inserts one issue-title row per non-empty field in editTextList, each stamped with the
     * issuesTitle model's dates; the stored name is the field's untrimmed text. Example: main
     * field "Crack", one empty added row and one "Leak" row give two inserts with the same
     * timestamp, and the empty row is skipped.
     */
    private void insertValueInIssuesTitleTable(){
        if (editTextList!=null&&editTextList.size()>0){
            for (int i=0;i<editTextList.size();i++){
                ContentValues values=new ContentValues();
                EditText editText=editTextList.get(i);
                if (editText!=null&&!TextUtils.isEmpty(editText.getText().toString())){
                    values.put("name",editText.getText().toString());
                    values.put("created_date", issuesTitle.getCreatedDate());
                    values.put("modified_date", issuesTitle.getModifiedDate());
                    result=  dbOperations.addIssuesTitle(values);
                    Log.i("Add Issue Title",""+result);
                }

                // On the first pass this clears the main field at index 0, removes every added row
                // from the layout and drops the flag; the later fields are still in the list, so
                // their text is inserted even though their rows are gone.
                if (isSaveAndNew){
                    editText.setText("");
                    llIssuesTitle.removeAllViews();
                    isSaveAndNew=false;
                }
            }
        }
        // Rebuilding the list drops the fields just inserted, so a later save does not insert them
        // a second time.
        resetEditTextList();
    }

    /**
     * Starts a fresh list holding only the main field, which every insert loop reads first.
     */
    private void resetEditTextList() {
        editTextList= new ArrayList<>();
        editTextList.add(etAddIssues);
    }

    /**
     * One timestamp feeds both dates, so a new row's created and modified dates are equal.
     */
    private void setValueInIssuesTitleModel(){
        issuesTitle=new IssuesTitle();
        issuesTitle.setName(etAddIssues.getText().toString().trim());
        String curentDate=AppUtils.getCurrentDate();
        issuesTitle.setCreatedDate(curentDate);
        issuesTitle.setModifiedDate(curentDate);
    }

    private void setValueInStatusModel(){
        status=new Status();
        status.setName(etAddIssues.getText().toString().trim());
        String curentDate=AppUtils.getCurrentDate();
        status.setCreatedDate(curentDate);
        status.setModifiedDate(curentDate);
    }

    /**
     * Same loop as the issue-title insert, writing status rows with the status model's dates and
     * clearing the form the same way for save and new.
     */
    private void insertValueInStatusTable(){
        if (editTextList!=null&&editTextList.size()>0){
            for (int i=0;i<editTextList.size();i++){
                ContentValues values=new ContentValues();
                EditText editText=editTextList.get(i);
                if (editText!=null&&!TextUtils.isEmpty(editText.getText().toString())){
                    values.put("name",editText.getText().toString());
                    values.put("created_date",status.getCreatedDate());
                    values.put("modified_date",status.getModifiedDate());
                    result=  dbOperations.addStatus(values);

                    Log.i("status add",""+result);

                }
                if (isSaveAndNew){
                    editText.setText("");
                    llIssuesTitle.removeAllViews();
                    isSaveAndNew=false;
                }

            }
        }
        resetEditTextList();
    }

    /**
     * Updates only name and modified_date on the row keyed by issueId, leaving its created_date as
     * stored; the name is the trimmed main field.
     */
    private void updateStatusInDB() {
        ContentValues values=new ContentValues();
        currentDate=AppUtils.getCurrentDate();
        values.put("name",etAddIssues.getText().toString().trim());
        values.put("modified_date",currentDate);
        result=  dbOperations.updateStatus(values, issueId);
        Log.i("Status update",""+result);
    }

    /**
     * Builds the assignee model whose shared timestamp the assignee insert reads.
     */
    private void setValueInAssignedToModel(){
        assignedTo=new AssignedTo();
        assignedTo.setName(etAddIssues.getText().toString().trim());
        String curentDate=AppUtils.getCurrentDate();
        assignedTo.setCreatedDate(curentDate);
        assignedTo.setModifiedDate(curentDate);
    }

    /**
     * Same loop as the issue-title insert, writing assignee rows with the assignedTo model's
     * dates.
     */
    private void insertValueInAssignedToTable(){
        if (editTextList!=null&&editTextList.size()>0){
            for (int i=0;i<editTextList.size();i++){
                ContentValues values=new ContentValues();
                EditText editText=editTextList.get(i);
                if (editText!=null&&!TextUtils.isEmpty(editText.getText().toString())){
                    values.put("name",editText.getText().toString());
                    values.put("created_date",assignedTo.getCreatedDate());
                    values.put("modified_date",assignedTo.getModifiedDate());
                    result=  dbOperations.addAssignedTo(values);
                    Log.i("assigned to add",""+result);

                }
                if (isSaveAndNew){
                    editText.setText("");
                    llIssuesTitle.removeAllViews();
                    isSaveAndNew=false;
                }

            }
        }
        resetEditTextList();
    }

    /**
     * Writes the trimmed main-field name and a fresh modified_date to the assignee row keyed by
     * issueId.
     */
    private void updateAssignedToInDB() {
        ContentValues values=new ContentValues();
        currentDate=AppUtils.getCurrentDate();
        values.put("name",etAddIssues.getText().toString().trim());
        values.put("modified_date",currentDate);
        result=  dbOperations.updateAssignedTo(values, issueId);
        Log.i("Assignedto update",""+result);
    }
    /**
     * Writes the trimmed main-field name and a fresh modified_date to the issue-title row keyed by
     * issueId.
     */
    private void updateIssuesTitleInDB() {
        ContentValues values=new ContentValues();
        currentDate=AppUtils.getCurrentDate();
        values.put("name",etAddIssues.getText().toString().trim());
        values.put("modified_date",currentDate);
        result=  dbOperations.updateIssuesTitle(values, issueId);
        Log.i("Issues Title update",""+result);
    }

    /**
     * Builds the common-defect model whose shared timestamp the common-defect insert reads.
     */
    private void setValueInCommonDefectModel(){
        commonDefect=new CommonDefect();
        commonDefect.setName(etAddIssues.getText().toString().trim());
        String curentDate=AppUtils.getCurrentDate();
        commonDefect.setCreatedDate(curentDate);
        commonDefect.setModifiedDate(curentDate);
    }

    /**
     * Same loop as the issue-title insert, writing common-defect rows with the commonDefect
     * model's dates.
     */
    private void insertValueInCommonDefectTable(){
        if (editTextList!=null&&editTextList.size()>0){
            for (int i=0;i<editTextList.size();i++){
                ContentValues values=new ContentValues();
                EditText editText=editTextList.get(i);
                if (editText!=null&&!TextUtils.isEmpty(editText.getText().toString())){
                    values.put("name",editText.getText().toString());
                    values.put("created_date",commonDefect.getCreatedDate());
                    values.put("modified_date",commonDefect.getModifiedDate());
                    result=  dbOperations.addCommonDefect(values);
                    Log.i("common defect add",""+result);

                }
                if (isSaveAndNew){
                    editText.setText("");
                    llIssuesTitle.removeAllViews();
                    isSaveAndNew=false;
                }

            }
        }
        resetEditTextList();
    }

    /**
     * Writes the trimmed main-field name and a fresh modified_date to the common-defect row keyed
     * by issueId.
     */
    private void updateCommonDefectInDB() {
        ContentValues values=new ContentValues();
        currentDate=AppUtils.getCurrentDate();
        values.put("name",etAddIssues.getText().toString().trim());
        values.put("modified_date",currentDate);
        result=  dbOperations.updateCommonDefect(values, issueId);
        Log.i("common defect update",""+result);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
