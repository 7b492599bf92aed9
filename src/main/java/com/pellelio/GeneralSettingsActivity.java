/*
 * Shows one switch for saving photos to the camera roll and mirrors it into saveIntoCameraRoll.
 * Leaving saves that flag. A background thread then deletes or writes .nomedia files in the app's
 * image folders. On API 23–32, leaving goes through a WRITE_EXTERNAL_STORAGE check, and the switch
 * itself also triggers the check. switchClicked tells whether a check came from the switch, which
 * only prompts, or from back, which saves and closes.
 */
package com.pellelio;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Setting;
import com.pellelio.util.AppConstant;
import com.pellelio.util.FileUtils;
import com.pellelio.util.PreferenceUtility;

import java.util.ArrayList;

public class GeneralSettingsActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private SwitchCompat toggleSavePhotos;
    /**
     * 1 when the switch is on, otherwise 0; this value, not the switch, is what gets saved.
     */
    private int  saveIntoCameraRoll;
    private Setting setting;
    private long result;
    /**
     * Set true by the switch listener and false by back. The permission paths save and close only
     * while it is false.
     */
    private boolean switchClicked = false;
    private DBOperations dbOperations;
    /**
     * Request code matched in onRequestPermissionsResult to recognise this prompt's answer.
     */
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 70;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_settings);
        checkScreenOrientation();
        initView();
        setToolbarTitle();
        clickListeners();
        // Runs after the listener is attached, so if the loaded state differs from the switch's
        // current state, setChecked fires the listener. On API 23–32 that starts a permission
        // check as the screen opens.
        getSettingValue();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(PreferenceUtility.onAttach(newBase));
    }


    private void getSettingValue(){
        setting = dbOperations.getAllSettingList();
        if(setting!=null){
            saveIntoCameraRoll = setting.getIsSaveintoCameraRoll();
            // Any stored value other than 1 is normalised to 0. With no record, the field keeps
            // its default 0.
            if(saveIntoCameraRoll == 1){
                toggleSavePhotos.setChecked(true);
            }else{
                toggleSavePhotos.setChecked(false);
                saveIntoCameraRoll = 0;
            }
        }
    }

    private void checkScreenOrientation(){
        if (getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    private void updateValueInSettingDB(){
        ContentValues values = new ContentValues();
        // Reads the Setting built by setValueInSettingModel, so that method must run first.
        Log.d("TAG", "SaveCameraRoll: "+setting.getIsSaveintoCameraRoll().intValue());
        values.put("is_saveinto_cameraoll", setting.getIsSaveintoCameraRoll());
        result = dbOperations.updateSetting(values,1);
        Log.d("Result", "Result : "+ result);
    }
    private void clickListeners(){

        toggleSavePhotos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // S_V2 is API 32 and M is API 23, so only devices in that range check the
                // permission; on API 33 and above, toggling just updates the flag.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        switchClicked = true;
                        checkExternalPermission();
                    }
                }
                // The flag follows the switch whatever the permission outcome.
                if(isChecked){
                    saveIntoCameraRoll = 1;
                }else{
                    saveIntoCameraRoll = 0;
                }
            }
        });
    }
    private void setValueInSettingModel(){
         // A new Setting carrying only this flag, which is all updateSetting receives here.
         setting = new Setting();
        setting.setIsSaveintoCameraRoll(saveIntoCameraRoll);
    }
    private void setToolbarTitle(){
       toolbar.setTitle(R.string.title_general);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    private void initView(){
        toolbar = findViewById(R.id.toolbar);
        toggleSavePhotos = findViewById(R.id.toggleSavePhotos);
        dbOperations = new DBOperations(this);
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    @Override
    public void onBackPressed() {
        // On API 23–32, saving waits for the permission. If it is already granted, the screen
        // saves and closes at once. If not, it saves and closes once the user answers the prompt.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                switchClicked = false;
                checkExternalPermission();
            }else{
                setValueInSettingModel();
                updateValueInSettingDB();
                deleteORCreateNOMediaFile();
                super.onBackPressed();
            }
        }else{
            setValueInSettingModel();
            updateValueInSettingDB();
            deleteORCreateNOMediaFile();
            super.onBackPressed();
        }
    }

    // Removes the .nomedia markers when photos go to the gallery, writes them otherwise
    private void deleteORCreateNOMediaFile() {
        // File work runs off the main thread. The caller finishes the activity right after
        // start(), so the thread reads saveIntoCameraRoll after the screen has begun closing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils fileUtils = new FileUtils();
                if (saveIntoCameraRoll == 1) {
                    String ImageRootDir = AppConstant.getImagesPelleLioDir(GeneralSettingsActivity.this).getAbsolutePath();
                    ArrayList<String> filePath = new ArrayList<>();
                    // One marker path per image subfolder under the images root: five in total.
                    filePath.add(ImageRootDir+"/company_logo"+"/.nomedia");
                    filePath.add(ImageRootDir+"/project_drawing"+"/.nomedia");
                    filePath.add(ImageRootDir+"/project_photo"+"/.nomedia");
                    filePath.add(ImageRootDir+"/signatures"+"/.nomedia");
                    filePath.add(ImageRootDir+"/snags"+"/.nomedia");
                    fileUtils.deleteFile(filePath,GeneralSettingsActivity.this);
                } else {
                    fileUtils.writeNoMediaFile(GeneralSettingsActivity.this);
                }
            }
        }).start();
    }

    /**
     * If the permission is missing, a prompt is requested and the answer arrives in
     * onRequestPermissionsResult. If it is granted, a check started by back saves and closes at
     * once, while one started by the switch does nothing more.
     */
    private void checkExternalPermission() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
        } else {
            if(!switchClicked) {
                setValueInSettingModel();
                updateValueInSettingDB();
                deleteORCreateNOMediaFile();
                // Calls the superclass directly rather than this class's onBackPressed, so the
                // permission check is not re-entered.
                super.onBackPressed();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE) {
            // An empty result array, as when the request is interrupted, is treated as a denial.
            // A request made by back saves and closes even when denied.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) || !switchClicked) {
                if(!switchClicked) {
                    setValueInSettingModel();
                    updateValueInSettingDB();
                    deleteORCreateNOMediaFile();
                    super.onBackPressed();
                }
            } else {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.permission_denied_contacts),
                        Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
