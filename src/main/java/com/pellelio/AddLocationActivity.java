/*
 * An Android screen that takes a location name for a project and stores it through DBOperations as
 * a new Location ordered after the current highest order value. onCreate finds the views first,
 * then reads the intent's "action" and "id" extras and sets the toolbar title, then installs the
 * toolbar as the action bar. The same "action" value later decides which menu is inflated. Saving
 * validates the name, builds the model, inserts it and closes the screen, while the update item
 * and the up button just close it.
 */
package com.pellelio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Location;
import com.pellelio.util.AppUtils;
import com.pellelio.util.PreferenceUtility;

public class AddLocationActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private DBOperations dbOperations;
    private TextView tvAddLocation;
    private TextInputLayout inputAddLocation;
    private int projectId;
    private String action;
    private Location location;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);

        checkScreenOrientation();
        // Views must be looked up before getValueFromIntent runs, because that method writes the
        // title onto the toolbar field.
        initView();
        getValueFromIntent();
        setToolbarTitle();

    }

    //Wrap the base context through PreferenceUtility
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(PreferenceUtility.onAttach(newBase));
    }

    //Lock the screen to portrait when the device is configured as portrait only
    private void checkScreenOrientation() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    //Get value from previous activity with intent
    private void getValueFromIntent(){
        Intent intent = getIntent();
        action = intent.getStringExtra("action");
        // Without an "id" extra the location is tied to project id 0.
        projectId = intent.getIntExtra("id",0);

        // The caller must supply an "action" extra; any value other than "add" (case ignored) is
        // treated as update mode.
        if (action.equalsIgnoreCase("add")){
            toolbar.setTitle(getResources().getString(R.string.title_add_location));
        }else {
            toolbar.setTitle(getResources().getString(R.string.title_update_location));
        }
    }


    //Set toolbar as action bar and enable the up button
    private void setToolbarTitle() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    //Initialize views
    private void initView() {
        tvAddLocation = (EditText) findViewById(R.id.tvAddLocation);
        inputAddLocation = (TextInputLayout) findViewById(R.id.inputAddLocation);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        dbOperations = new DBOperations(this);
    }


    /**
     * Initiate the contents of the options menu
     * @param menu the options menu
     * @return result of the superclass implementation
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Add mode shows the save menu without save-and-new, while other modes reuse the pdf menu
        // and hide every toggled item except update.
        if (action.equalsIgnoreCase("add")){
            inflater.inflate(R.menu.menu_save, menu);
            menu.findItem(R.id.m_save_and_new).setVisible(false);
        }else {
            inflater.inflate(R.menu.menu_pdf, menu);
            menu.findItem(R.id.m_order_change).setVisible(false);
            menu.findItem(R.id.m_search).setVisible(false);
            menu.findItem(R.id.m_pdf).setVisible(false);
            menu.findItem(R.id.m_update).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }


    //MenuItem Click Listener
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.m_save:
                // When validation fails nothing is stored and the screen stays open with the error
                // shown.
                if (checkValidation()) {
                    setValueInLocationModel();
                    dbOperations.addLocation(location);
                    finish();
                }
                break;

            case R.id.m_update:
                finish();
                break;

        }
        // Every item, including ones not handled above, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }


    //Set value in Location Model for save entry in database
    private void setValueInLocationModel() {
        location = new Location();
        location.setLocationName(tvAddLocation.getText().toString());
        location.setProjectId(projectId);
        // One timestamp is used for both dates so a new row's created and modified values match.
        String currentTime = AppUtils.getCurrentDate();
        location.setCreatedDate(currentTime);
        location.setModifiedDate(currentTime);
        // The maximum order value comes back as a string; if it is empty or the text "null", the
        // location gets order 1, otherwise for example "4" gives 5.
        String orderValue = dbOperations.getMaxLocationOrderByValue();
        if (!TextUtils.isEmpty(orderValue) && !orderValue.equalsIgnoreCase("null")) {
            // A non-numeric value here would make parseInt throw NumberFormatException.
            int maxValue = Integer.parseInt(orderValue);
            location.setOrderBy(maxValue + 1);
        } else {
            location.setOrderBy(1);
        }
    }


    //Check validation of location name
    private boolean checkValidation() {
        // Only an empty field fails, so a name of just spaces is accepted.
        if (TextUtils.isEmpty(tvAddLocation.getText().toString())) {
            inputAddLocation.setError(getResources().getString(R.string.err_location_name));
            return false;
        } else {
            // An empty string is set to clear any earlier error message.
            inputAddLocation.setError("");
            return true;
        }
    }

    //Back Button Listener
    @Override
    public boolean onSupportNavigateUp() {
        // The activity is finished before the superclass handles up navigation.
        finish();
        return super.onSupportNavigateUp();
    }
}
