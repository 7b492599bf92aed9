/*
 * Runs the app's main screen: a toolbar and a navigation drawer whose content is a DrawerFragment,
 * a Play in-app update check, a one-time write of default report settings on first launch, and a
 * one-time copy of the legacy photo folder while a loading view is shown. onCreate fixes the
 * order. The update manager is created before onResume reads it, initView runs before the title is
 * set, and the loading view is looked up before migratePhoto and its callback hide it. Refresh
 * requests with a source are passed on to the drawer fragment, and back asks for confirmation
 * before finishing.
 */
package com.pellelio;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.pellelio.database.DBOperations;
import com.pellelio.fragment.DrawerFragment;
import com.pellelio.fragment.FragmentUtils;
import com.pellelio.helper.OnRefreshListener;
import com.pellelio.util.AppConstant;
import com.pellelio.util.AppUtils;
import com.pellelio.util.CustomValues;
import com.pellelio.util.PreferenceUtility;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;

public class MainActivity extends AppCompatActivity implements OnRefreshListener {
    /**
     * Legacy photo folder on shared storage; migratePhoto copies it into the directory from
     * AppConstant.getPelleLioDir.
     */
    private static final String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/PelleLio";
    private static final String DIRECTORY_BACKUP = Environment.getExternalStorageDirectory().getPath() + "/PelleLio_backup";

    private DrawerLayout drawerLayout;
    /**
     * Set in initView; refresh(String) forwards to it.
     */
    private DrawerFragment drawerFragment;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    private CustomValues customValues;
    private PreferenceUtility utility;
    private DBOperations dbOperations;

    private AppUpdateManager appUpdateManager;
    /**
     * Request code passed to both the startup update flow and the resumed update flow.
     */
    int REQUEST_UPDATE_CODE = 999;
    /**
     * Assigned inside migratePhoto; stays null if getPreferences throws, which is why the onCreate
     * callback checks it before writing "ismigrated".
     */
    private SharedPreferences sharedpreferences;
    /**
     * Looked up in onCreate just before migratePhoto, which hides it on every path except a
     * successful copy, where the callback hides it.
     */
    private LinearLayout lnLoading;

    @Override
    protected void onResume() {
        // appUpdateManager is already set here because onCreate calls setupInAppUpdate, and
        // onCreate runs before onResume.
        super.onResume();
        // Resume an immediate update that is already in progress
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                appUpdateInfo -> {

                    // Only an immediate update this app already started is resumed here; a newly
                    // available update is handled in setupInAppUpdate.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                    appUpdateInfo,
                                    AppUpdateType.IMMEDIATE,
                                    this,
                                    REQUEST_UPDATE_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            // A failure to launch the flow is only printed, and the activity
                            // carries on without the update screen.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Every later resource lookup uses the context returned by PreferenceUtility.onAttach
        // instead of the raw base context.
        super.attachBaseContext(PreferenceUtility.onAttach(base));
    }

    /**
     * Called from onCreate, so appUpdateManager is set before onResume reads it. The immediate
     * flow is requested only when an update is available and the immediate type is allowed.
     */
    private void setupInAppUpdate() {

        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        // Requests the current update info.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Starts an immediate update flow when the received info offers one.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // Returns early when there is no update, or when the update exists but may not be
                // installed with the immediate type.
                if (appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE
                        || !appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    return;
                }
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            MainActivity.this,
                            REQUEST_UPDATE_CODE);
                } catch (IntentSender.SendIntentException e) {
                    // The failure is only printed, and the app keeps running on the current
                    // version.
                    e.printStackTrace();
                }
            }
        });

    }



    /**
     * Copies the legacy folder once, in the background. The callback runs at most once on the main
     * thread: at once when already migrated or when the old folder is absent; otherwise after a
     * whole copy. When storage permission is missing or the copy fails, only the loading view is
     * hidden, so the migration is tried again on a later launch. This method never writes the
     * "ismigrated" flag; the caller does.
     */
    private void migratePhoto(IOnTaskComplete onTaskComplete) {
        // Stays false if reading the preferences throws, so a read error counts as not yet
        // migrated.
        boolean isMigrated = false;

        try {
             sharedpreferences = getPreferences(MODE_PRIVATE);
             isMigrated = sharedpreferences.getBoolean("ismigrated", false);
        } catch (Exception e){
            Log.e("Exception ","getPreferences "+ e);
        }

        // There are three outcomes. Not migrated with permission starts the copy, already migrated
        // completes at once, and no permission only hides the loading view.
        if(!isMigrated && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {

            // A fresh single-thread executor is created for each call. The shutdown below lets the
            // one submitted copy finish and then ends the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // Bound to the main looper so the callback and the view change run on the UI thread,
            // not on the executor thread.
            Handler handler = new Handler(Looper.getMainLooper());
            File fileOld  = new File(DIRECTORY);
            // With no legacy folder there is nothing to copy, so the callback runs and sets the
            // flag. Later launches then skip the file check.
            if(!fileOld.exists()){
                onTaskComplete.onTaskCompleted();
                return;
            }
            File newFile = AppConstant.getPelleLioDir(getApplicationContext());


            executor.execute(() -> {

                try {
                    // Copies the whole folder tree into newFile and leaves the old folder in
                    // place. A file already present under the same name is overwritten.
                    FileUtils.copyDirectory(fileOld,newFile);
                    // Posted only when the copy succeeded.
                    handler.post(onTaskComplete::onTaskCompleted);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.post(() -> lnLoading.setVisibility(View.GONE));
                }
            });
            // Only stops new submissions; the copy already queued still runs to the end.
            executor.shutdown();
        }else if (isMigrated) {
            onTaskComplete.onTaskCompleted();
        }else {
            lnLoading.setVisibility(View.GONE);
        }
    }


    /**
     * Works depth first. Children are deleted before their parent because File.delete cannot
     * remove a directory that is not empty. Results of delete are not checked.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run before onResume, which uses appUpdateManager.
        setupInAppUpdate();
        checkScreenOrientation();
        // Must come before the title line, because initView creates customValues and installs the
        // toolbar as the support action bar.
        initView();
        // The title is the projects_and string, a space, then the plural issue title from
        // CustomValues.
        setToolbarTitle(getResources().getString(R.string.projects_and)+" "+customValues.getIssueTitlePlural());
        utility = new PreferenceUtility();

        if (utility.getFirstTime(this)) {
            // The defaults are written off the main thread. The first-time flag is cleared only
            // after checkReportSettings returns, so a crash during the write leaves it set for a
            // retry.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    checkReportSettings();
                    utility.setFirstTime(false, MainActivity.this);
                }
            });
        }

         lnLoading = findViewById(R.id.ln_loading);

        // The callback is what records the migration as done and hides the loading view.
        migratePhoto(() -> {
            if(sharedpreferences!= null)
            sharedpreferences.edit().putBoolean("ismigrated",true).apply();
            lnLoading.setVisibility(View.GONE);
        });

    }

    /**
     * Writes default report settings: cover page on ("1") and image quality "100". Both values are
     * put as strings and written with a row argument of 1 through updateSetting.
     */
    private void checkReportSettings() {
        // Created here, on the first-launch background thread, which is the only caller.
        dbOperations = new DBOperations(this);
        ContentValues contentValues = new ContentValues();
        contentValues.put("report_with_cover_page", "" + 1);
        contentValues.put("image_quality_on_report", "" + 100);
        if (contentValues.size() > 0) {
            dbOperations.updateSetting(contentValues, 1);
        }
    }


    /**
     * Locks to portrait only when the portrait_only boolean resource is true; otherwise rotation
     * is left to the system.
     */
    private void checkScreenOrientation() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        customValues = new CustomValues(this);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        // Links the drawer to the toolbar's navigation icon, using open and close strings for
        // accessibility.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Runs on every slide step, so the keyboard is closed as soon as the drawer starts
                // to move.
                AppUtils.hideKeyboard(MainActivity.this);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        drawerToggle.syncState();
        // The fragment that FragmentUtils places in drawerFrame is cast to DrawerFragment, so it
        // must be one.
        drawerFragment = (DrawerFragment) new FragmentUtils(this).getaddFragment(R.id.drawerFrame);
    }

    /**
     * This method will set title of toolbar
     *
     * @param title toolbar title
     */
    public void setToolbarTitle(String title) {
        // Relies on initView having called setSupportActionBar; before that, getSupportActionBar
        // returns null.
        getSupportActionBar().setTitle(title);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /*This method is used to close drawer layout if open*/
    public void closeDrawerLayout() {
        drawerLayout.closeDrawers();
    }

    @Override
    public void refresh(String from) {
        // The source string is passed through unchanged for the drawer fragment to interpret.
        drawerFragment.refreshFragment(from);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never leaves directly. Only the OK button finishes the
        // activity, and cancel just closes the dialog.
        AlertDialog.Builder alertDialog = AppUtils.exitApp(this);
        if (alertDialog != null) {
            alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        alertDialog.create().show();

    }
}
