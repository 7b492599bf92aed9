/*
 * Shows a bottom sheet of actions for the one project passed in the "project_pojo" argument. Edit
 * and copy open AddProjectActivity with the project, the PDF row starts a PdfAsyncTask for the
 * project's report criteria, and delete asks for confirmation and then runs
 * DeleteProjectAsynckTask. Deletion runs off the main thread through doInBackground,
 * getProjectForDelete, deleteProject and the recursive deleteLocation. It removes image files and
 * marks rows with is_deleted set to 1 rather than removing them. The host must be MainActivity,
 * whose refresh("ProjectsFragment") is called once deletion finishes, and the project, projectId,
 * activity and dbOperations fields are shared by all these steps.
 */
package com.pellelio.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pellelio.AddProjectActivity;
import com.pellelio.MainActivity;
import com.pellelio.R;
import com.pellelio.async.PdfAsyncTask;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Location;
import com.pellelio.database.pojo.Project;
import com.pellelio.database.pojo.ReportCriteria;
import com.pellelio.database.pojo.Snag;
import com.pellelio.util.AppConstant;
import com.pellelio.util.AppUtils;
import com.pellelio.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class ProjectBottomSheet extends BottomSheetDialogFragment {

    private String projectId;
    private String projectName;
    private String jobNo;
    private String date;
    private Project project;

    private DBOperations dbOperations;
    /**
     * Row count from the latest soft-delete call; deleteLocation reads it to decide whether to
     * descend into a location's snags and sub-locations, and deleteLocationSnag overwrites it.
     */
    private long result;

    /**
     * Report filter passed to every PdfAsyncTask started here; it is built in onCreate only when
     * the project argument is present, otherwise it stays null.
     */
    private ReportCriteria criteria;

    private String clientName;
    private String address;
    private String auditorName;
    private MainActivity activity;
    /**
     * Request code sent with the storage permission request in checkStoragePermission.
     */
    private final int MY_PERMISSIONS_STORAGE = 10;
    private AlertDialog.Builder alertDialog;

    /**
     * Runs after onAttach, so activity is already set when DBOperations is created here. The
     * arguments must exist, or getSerializable is called on null; a null project leaves criteria
     * and projectId null, and the click handlers and the delete task use them without checking.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbOperations = new DBOperations(activity);
        Bundle bundle = getArguments();
        project = (Project) bundle.getSerializable("project_pojo");

        if (project != null) {
            criteria = new ReportCriteria();
            criteria.setProjectId(project.getId());
            criteria.setLocationId(0);
            // The id is kept as a string and the delete methods parse it back with
            // Integer.parseInt for each database call, e.g. id 42 becomes "42" and then 42 again.
            projectId = String.valueOf(project.getId());
            projectName = project.getProjectName();
            jobNo = project.getReference();
            date = project.getCreatedDate();
        }
    }

    /**
     * The host is cast to MainActivity, so showing this sheet from any other activity throws
     * ClassCastException here; refreshProject depends on that type.
     */
    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        activity = (MainActivity) mActivity;
    }

    private void refreshProject() {
        activity.refresh("ProjectsFragment");
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_list_item_bottom_sheet, null);

        TextView tvEdit = contentView.findViewById(R.id.tvEdit);
        TextView tvDelete = contentView.findViewById(R.id.tvDelete);
        TextView tvCopy = contentView.findViewById(R.id.tvCopy);
        TextView tvGeneratePdf = contentView.findViewById(R.id.tvGeneratePDF);
        // Forces the PDF row visible whatever its visibility in the inflated layout.
        tvGeneratePdf.setVisibility(View.VISIBLE);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddProjectActivity.class);
                // "value" selects the mode AddProjectActivity opens in; the copy row sends "copy"
                // with otherwise identical extras.
                intent.putExtra("value", "edit");
                intent.putExtra("id", project.getId());
                // clearAllBitmap runs on this fragment's own project instance before it is added
                // as a Serializable extra, so whatever it clears is not carried into
                // AddProjectActivity and is also gone from the object this sheet holds.
                project.clearAllBitmap();
                intent.putExtra("project_pojo", project);
                intent.putExtra("launch_screen", "project");
                startActivity(intent);
                dialog.dismiss();
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AppUtils.deleteDialog supplies the confirmation builder; the delete and cancel
                // buttons are attached only when it returns non-null.
                alertDialog = AppUtils.deleteDialog(activity);
                if (alertDialog != null) {
                    alertDialog.setPositiveButton(R.string.delete, new DialogInterface
                            .OnClickListener() {
                        // Confirming closes the alert first, so that only the task's progress
                        // dialog stays on screen while the delete runs.
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DeleteProjectAsynckTask deleteProjectAsynckTask = new DeleteProjectAsynckTask();
                            deleteProjectAsynckTask.execute();
                        }
                    });
                    alertDialog.setNegativeButton(R.string.cancel, new DialogInterface
                            .OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                alertDialog.show();
                // The bottom sheet closes at once while the alert stays up on its own; the delete
                // task started from the alert still uses this fragment's fields after the sheet is
                // gone.
                dialog.dismiss();
            }
        });

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddProjectActivity.class);
                intent.putExtra("value", "copy");
                intent.putExtra("id", project.getId());
                project.clearAllBitmap();
                intent.putExtra("project_pojo", project);
                intent.putExtra("launch_screen", "project");
                startActivity(intent);
                dialog.dismiss();
            }
        });
        tvGeneratePdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage permission is checked only from API 23 (M) through API 32 (S_V2): below
                // M the inner else starts the task directly, and above S_V2 the outer else skips
                // the check. Example: on API 30 the click goes to checkStoragePermission; on API
                // 34 it starts the PDF task at once.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkStoragePermission(dialog);
                    } else {
                        PdfAsyncTask pdfAsyncTask = new PdfAsyncTask(activity, criteria, null, true, "Small (4 item)");
                        // executeOnExecutor with the thread pool lets this task run alongside
                        // other AsyncTasks instead of queueing behind them on the default serial
                        // executor.
                        pdfAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        dialog.dismiss();
                    }
                } else {
                    PdfAsyncTask pdfAsyncTask = new PdfAsyncTask(activity, criteria, null, true, "Small (4 item)");
                    pdfAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    dialog.dismiss();
                }

            }

        });
        dialog.setContentView(contentView);

        // Expands the sheet fully when it is shown, so every action row is visible without
        // dragging; the frame is found by the Material library's design_bottom_sheet id.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        // contentView has a parent only after setContentView above, so this lookup must stay after
        // it; the parent's CoordinatorLayout params carry the sheet's behavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    /**
     * Dismisses the fragment when the sheet is dragged to the hidden state, so the fragment and
     * its dialog close together; sliding is ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Runs the delete off the main thread behind a progress dialog; onPostExecute runs back on the
     * main thread to close that dialog and reload the projects list.
     */
    private class DeleteProjectAsynckTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(activity);
            // Not cancelable, so the wait dialog cannot be dismissed while files and rows are
            // still being deleted.
            dialog.setCancelable(false);
            dialog.setMessage(activity.getString(R.string.please_wait));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Each of the four project images is deleted only when its name is non-empty and the
            // file exists, each under its own folder key: "project_photo", "project_drawing",
            // "company_logo" and "signatures". The files go before any database row is marked.
            FileUtils fileUtils = new FileUtils();
            if (!TextUtils.isEmpty(project.getProjectImage())) {
                String imagePath = AppConstant.getImage(activity, "project_photo", project.getProjectImage());
                Log.d("TAGP", imagePath);
                File file = new File(imagePath);
                if (file.exists()) {
                    fileUtils.deleteFile(imagePath, activity);
                }
            }
            if (!TextUtils.isEmpty(project.getProjectDrawingImage())) {
                String imagePath = AppConstant.getImage(activity, "project_drawing", project.getProjectDrawingImage());
                Log.d("TAG", imagePath);
                File file = new File(imagePath);
                if (file.exists()) {
                    fileUtils.deleteFile(imagePath, activity);
                }
            }
            if (!TextUtils.isEmpty(project.getCompanyLogo())) {
                String imagePath = AppConstant.getImage(activity, "company_logo", project.getCompanyLogo());
                Log.d("TAG", imagePath);
                File file = new File(imagePath);
                if (file.exists()) {
                    fileUtils.deleteFile(imagePath, activity);
                }
            }

            if (!TextUtils.isEmpty(project.getAuditorSignImage())) {
                String imagePath = AppConstant.getImage(activity, "signatures", project.getAuditorSignImage());
                Log.d("TAG", imagePath);
                File file = new File(imagePath);
                if (file.exists()) {
                    fileUtils.deleteFile(imagePath, activity);
                }
            }

            // Loads the location tree and the snags outside any location, then marks everything
            // deleted; the whole chain runs on this background thread.
            getProjectForDelete();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            refreshProject();
        }
    }


    /**
     * Loads locations with getAllLocation(project, 0) and gives each the sub-locations and snags
     * that getLocationForCopy returns for it, then loads snags with getAllSnag(0, project). Both
     * lists are stored on project for deleteProject. When no locations come back, the project's
     * root location list is left as it was.
     */
    private void getProjectForDelete() {
        Log.i("TAG", "projectId " + projectId);
        ArrayList<Location> rootLocations = dbOperations.getAllLocation(Integer.parseInt(projectId), 0);
        if (rootLocations != null && rootLocations.size() > 0) {
            for (int i = 0; i < rootLocations.size(); i++) {
                Location location = rootLocations.get(i);
                // childLocation is used without a null check, so getLocationForCopy must return a
                // location for every id in rootLocations.
                Location childLocation = dbOperations.getLocationForCopy(location.getId(), Integer.parseInt(projectId));
                rootLocations.get(i).setSubLocations(childLocation.getSubLocations());
                rootLocations.get(i).setSnags(childLocation.getSnags());
            }
            project.setRootLocations(rootLocations);
        }
        ArrayList<Snag> rootSnag = dbOperations.getAllSnag(0, Integer.parseInt(projectId));
        project.setRootSnags(rootSnag);
        Log.i("TAG", "PROJECT : " + project.toString());
        deleteProject();
    }

    /**
     * Marks the project row first, then every root snag (deleting its image file before its row),
     * then each root location tree through deleteLocation. Every step only sets is_deleted to 1,
     * so the rows stay in their tables. A null project skips all of it.
     */
    private void deleteProject() {

        if (project != null) {

            // Delete project
            ContentValues values = new ContentValues();
            values.put("is_deleted", 1);
            dbOperations.deleteProject(values, projectId);


            ArrayList<Snag> rootSnags = project.getRootSnags();
            if (rootSnags != null && rootSnags.size() > 0) {
                for (int i = 0; i < rootSnags.size(); i++) {
                    // Loop all root snags
                    Snag rootSnag = rootSnags.get(i);
                    // Null entries in the snag list are skipped rather than failing the whole
                    // delete.
                    if (rootSnag != null) {
                        // check image photo is availble for snags, if yes, then delete the image from folder
                        if (!TextUtils.isEmpty(rootSnag.getImageName())) {
                            FileUtils fileUtils = new FileUtils();
                            String imagePath = AppConstant.getImage(activity, "snags", rootSnag.getImageName());
                            Log.d("TAG", imagePath);
                            File file = new File(imagePath);
                            if (file.exists()) {
                                fileUtils.deleteFile(imagePath, activity);
                            }
                        }
                        // Delete snags
                        ContentValues snagDeleteValues = new ContentValues();
                        snagDeleteValues.put("is_deleted", 1);
                        dbOperations.deleteSnag(snagDeleteValues, rootSnag.getId());
                    }
                }
            }

            ArrayList<Location> rootLocations = project.getRootLocations();
            if (rootLocations != null && rootLocations.size() > 0) {
                for (int i = 0; i < rootLocations.size(); i++) {
                    Location location = rootLocations.get(i);
                    int locationId = location.getId();
                    // Only each root location's id is passed on; deleteLocation reloads the
                    // location itself, so the sub-locations attached in getProjectForDelete are
                    // not read here.
                    deleteLocation(locationId, Integer.parseInt(projectId));
                }
            }
        }
    }

    /**
     * Reloads the location with its snags and sub-locations and marks it deleted. If that update
     * touched at least one row, it deletes each snag's image and row, then calls itself for every
     * sub-location, so recursion depth follows nesting depth. Example: a location with two
     * sub-locations marks itself and its snags, then recurses twice. If the update returns 0, its
     * snags and sub-locations are left untouched; a null lookup does nothing.
     */
    private void deleteLocation(int locationIdd, int projectIdd) {


        Location location = dbOperations.getLocationForCopy(locationIdd, projectIdd);


        if (location != null) {

            // delete location
            ContentValues locationdeleteValues = new ContentValues();
            locationdeleteValues.put("is_deleted", 1);
            dbOperations = new DBOperations(activity);
            result = dbOperations.deleteLocation(locationdeleteValues, projectIdd, locationIdd);

            // result is a field that nested calls overwrite, but it is read here before the
            // recursion below runs.
            if (result > 0) {
                ArrayList<Snag> snags = location.getSnags();
                if (snags != null && snags.size() > 0) {
                    for (int i = 0; i < snags.size(); i++) {

                        // Loop all location snags
                        Snag snag = snags.get(i);
                        if (snag != null) {
                            // check image photo is availble for snags, if yes, then delete the image from folder
                            if (!TextUtils.isEmpty(snag.getImageName())) {
                                FileUtils fileUtils = new FileUtils();
                                String imagePath = AppConstant.getImage(activity, "snags", snag.getImageName());
                                Log.d("TAG", imagePath);
                                File file = new File(imagePath);
                                if (file.exists()) {
                                    fileUtils.deleteFile(imagePath, activity);
                                }
                            }

                            deleteLocationSnag(snag.getId(), projectIdd);
                        }
                    }
                }

                ArrayList<Location> subLocations = location.getSubLocations();
                if (subLocations != null && subLocations.size() > 0) {
                    for (int j = 0; j < subLocations.size(); j++) {
                        deleteLocation(subLocations.get(j).getId(), projectIdd);
                    }
                }
            }

            Log.d("TAG", "" + location);
        }

    }

    /**
     * Soft-deletes one snag by id within the project; the row count goes into the shared result
     * field and is only logged.
     */
    private void deleteLocationSnag(int snagIdd, int projectIdd) {
        ContentValues values = new ContentValues();
        values.put("is_deleted", 1);
        result = dbOperations.deleteLocationSnag(values, snagIdd, projectIdd);
        Log.d("Result", "status deleted : " + result);
    }


    /**
     * When write permission is missing, this click only asks for it with MY_PERMISSIONS_STORAGE;
     * the PDF task is not started and the sheet stays open. With permission already granted it
     * starts the task and closes the sheet, as the other branches do.
     */
    private void checkStoragePermission(final Dialog dialog) {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_STORAGE);

        } else {
            PdfAsyncTask pdfAsyncTask = new PdfAsyncTask(activity, criteria, null, true, "Small (4 item)");
            pdfAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            dialog.dismiss();
        }
    }
}
