/*
 * A bottom sheet of edit, copy and delete actions for one location, which is passed in the
 * fragment arguments under "location_pojo". Edit opens a name dialog and updates only the name and
 * modified date of that row. Copy reloads the location's whole tree of snags and sub-locations,
 * renames the root, and inserts the tree again with fresh dates, order values and snag reference
 * numbers. Delete asks for confirmation, then runs an AsyncTask that marks every row in the tree
 * as deleted. Each change ends by asking the host activity, which must implement
 * OnRefreshListener, to refresh "LocationFragment".
 */
package com.pellelio.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.pellelio.R;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Location;
import com.pellelio.database.pojo.Snag;
import com.pellelio.helper.OnRefreshListener;
import com.pellelio.util.AppUtils;
import com.pellelio.util.CustomValues;

import java.util.ArrayList;

public class LocationBottomSheet extends BottomSheetDialogFragment {

    /**
     * Set in onAttach and used as the context for dialogs, database access and keyboard handling,
     * and also as the refresh listener.
     */
    private Activity activity;
    private Location location;
    private DBOperations dbOperations;
    private CustomValues customValues;
    private AlertDialog.Builder alertDialog;
    /**
     * Stays 0, like the other values copied from the pojo, when no location was passed in.
     */
    private int locationId = 0;
    /**
     * Shared by deleteLocation and deleteLocationSnag, so each database call overwrites it and it
     * only ever holds the latest row count.
     */
    private long result;
    private String projectId;
    /**
     * Copied from the pojo; in the copy path this same property carries the id of the parent
     * location.
     */
    private int isParent;
    private String locationName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, because it is dereferenced without a check.
        location = (Location) getArguments().getSerializable("location_pojo");
        if (location != null) {
            isParent = location.getIsParent();
            locationId = location.getId();
            // Kept as a String and parsed back with Integer.parseInt in the copy and delete paths,
            // so a non-numeric value throws NumberFormatException there.
            projectId = String.valueOf(location.getProjectId());
            locationName = location.getLocationName();

        }
        // The fragment lifecycle runs onAttach before onCreate, so the activity field is already
        // set when it is used here.
        customValues = new CustomValues(activity);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        dbOperations = new DBOperations(activity);
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_list_item_bottom_sheet, null);

        final TextView edit = contentView.findViewById(R.id.tvEdit);
        final TextView delete = contentView.findViewById(R.id.tvDelete);
        final TextView copy = contentView.findViewById(R.id.tvCopy);
        final TextView tvGeneratePDF = contentView.findViewById(R.id.tvGeneratePDF);
        // The shared layout includes a PDF option, which this sheet hides.
        tvGeneratePDF.setVisibility(View.GONE);

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefills the dialog with the current name, then closes the sheet so only the
                // dialog stays on screen.
                showCustomDialog("edit", location.getLocationName());
                dialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirmation is shown and the sheet is dismissed straight away, so the
                // confirmation's handlers rely only on the activity field and on values captured
                // in onCreate.
                alertDialog = AppUtils.deleteDialog(activity);
                alertDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Uses the locationId and projectId captured in onCreate, and moves the
                        // recursive database work off the main thread.
                        new DeleteLocationAsyncTask(location, locationId, projectId).execute();
                        dialog.dismiss();
                    }
                });

                alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                dialog.dismiss();
            }
        });

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog("copy", location.getLocationName());
                dialog.dismiss();
            }
        });

        tvGeneratePDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialog.setContentView(contentView);

        // Forces the sheet into the expanded state when shown, so every option is visible without
        // dragging.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        // After setContentView, the content's parent is the bottom sheet frame inside the
        // CoordinatorLayout, so this lookup must follow that call or getParent() would return
        // null.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Dragging the sheet fully down hides it, and dismiss() then removes the fragment as
            // well, not just the dialog.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * Any action other than "edit" is handled as a copy. The builder's button listeners are null
     * and are replaced in onShow, so a click does not auto-dismiss and an empty name can keep the
     * dialog open with an error.
     */
    public void showCustomDialog(String action, String name) {
        AlertDialog dialog = null;
        View customView = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(customView).setCancelable(false).
                setPositiveButton(getResources().getString(R.string.add), null).
                setNegativeButton(getResources().getString(R.string.cancel), null);


        dialog = builder.create();
        if (action.equalsIgnoreCase("edit")) {
            dialog.setTitle(getString(R.string.edit) + " "
                    + customValues.getLocation() + " " + getString(R.string.name_without_dot));
        } else {
            dialog.setTitle(getString(R.string.copy) + " "
                    + customValues.getLocation() + " " + getString(R.string.name_without_dot));

        }

        final TextView etLocation = customView.findViewById(R.id.etLocation);
        if (!TextUtils.isEmpty(name)) {
            etLocation.setText(name);
        }

        final TextInputLayout inputLocation = customView.findViewById(R.id.inputLocation);
        inputLocation.setHint(customValues.getLocation() + " " + activity.getResources().getString(R.string.name_without_dot));

        final AlertDialog finalDialog = dialog;
        finalDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // AlertDialog only returns its buttons after it is shown, which is why they are
                // wired up here.
                final Button negativeButton = finalDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                final Button positiveButton = finalDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (!TextUtils.isEmpty(action)) {
                    if (action.equalsIgnoreCase("edit")) {
                        positiveButton.setText(R.string.update);
                    }
                }
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String location = etLocation.getText().toString();
                        // An empty name sets an error on the input layout and leaves the dialog
                        // open; nothing is written.
                        if (TextUtils.isEmpty(location)) {
                            inputLocation.setError(activity.getResources().getString(R.string.enter) + " "
                                    + customValues.getLocation() + " " + activity.getResources().getString(R.string.name_without_dot));
                        } else {

                            if (!TextUtils.isEmpty(action)) {
                                if (action.equalsIgnoreCase("edit")) {
                                    AppUtils.closeKeyboard(activity, v);
                                    updateLocation(location);
                                } else {

                                    // The tree is reloaded from the database rather than taken
                                    // from the argument pojo, so the copy includes every snag and
                                    // nested sub-location.
                                    int projectId1 = Integer.parseInt(projectId);

                                    Location locationPojo = getLocationForCopy(locationId, projectId1);
                                    String updateName = etLocation.getText().toString();

                                    AppUtils.closeKeyboard(activity, v);
                                    // Only the root is renamed and renumbered; sub-locations keep
                                    // the values loaded from the database.
                                    setValueInLocationModel(locationPojo, updateName);
                                    insertLocation(locationPojo);
                                    Log.i("Location", locationPojo.toString());
                                }
                            }

                            // Runs after either branch; updateLocation also refreshes when a row
                            // changed, so a successful edit refreshes twice.
                            refreshLocation();

                            finalDialog.dismiss();
                        }
                    }
                });

                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.closeKeyboard(activity, v);
                        finalDialog.dismiss();
                    }
                });
            }
        });
        finalDialog.show();
    }

    /**
     * Writes the location first, because its new row id is needed by its children. For example, if
     * the copied root gets id 57, each of its snags gets location id 57 and each sub-location gets
     * isParent 57 before recursing, where its own new id is passed on to its snags. A null pojo is
     * skipped.
     */
    private void insertLocation(Location locationPojo) {
        if (locationPojo != null) {

            long newLocationId = dbOperations.addLocation(locationPojo);

            /*Insert Snag into db*/
            ArrayList<Snag> snagList = locationPojo.getSnags();
            if (snagList != null && snagList.size() > 0) {
                for (int i = 0; i < snagList.size(); i++) {
                    Snag snag = snagList.get(i);
                    // The long row id from the insert is narrowed to int for the snag's location
                    // id.
                    snag.setLocationId((int) newLocationId);
                    setValueInSnagModel(snag);
                    dbOperations.addSnag(snag);
                }
            }


            /*Recursively SubLocation and their snag into db*/
            ArrayList<Location> subLocationList = locationPojo.getSubLocations();
            if (subLocationList != null && subLocationList.size() > 0) {
                for (int i = 0; i < subLocationList.size(); i++) {
                    Location subLocation = subLocationList.get(i);
                    subLocation.setIsParent((int) newLocationId);
                    insertLocation(subLocation);
                }
            }
        }
    }

    /**
     * The root copy keeps its parent value as loaded, so it sits beside the original. Its order
     * value is one past the current maximum: a stored max of "12" gives 13, and an empty or "null"
     * result gives 1.
     */
    private void setValueInLocationModel(Location locationPojo, String updateName) {
        if (locationPojo != null) {
            locationPojo.setLocationName(updateName);
            locationPojo.setProjectId(Integer.parseInt(projectId));
            locationPojo.setIsParent(locationPojo.getIsParent());

            String date = AppUtils.getCurrentDate();
            locationPojo.setCreatedDate(date);
            locationPojo.setModifiedDate(date);


            dbOperations = new DBOperations(activity);
            String maxOrderBy = dbOperations.getMaxLocationOrderByValue();
            if (!TextUtils.isEmpty(maxOrderBy) && !maxOrderBy.equalsIgnoreCase("null")) {
                int orderBy = Integer.parseInt(maxOrderBy) + 1;
                locationPojo.setOrderBy(orderBy);
            } else {
                locationPojo.setOrderBy(1);
            }

        }
    }

    /**
     * Called once per snag just before its addSnag, so both maximums are read again for every snag
     * after the previous one has been inserted.
     */
    private void setValueInSnagModel(Snag snagPojo) {

        String date = AppUtils.getCurrentDate();
        snagPojo.setCreatedDate(date);
        snagPojo.setModifiedDate(date);


        String maxOrderBy = dbOperations.getMaxSnagOrderByValue();
        if (!TextUtils.isEmpty(maxOrderBy) && !maxOrderBy.equalsIgnoreCase("null")) {
            int orderBy = Integer.parseInt(maxOrderBy) + 1;
            snagPojo.setOrderBy(orderBy);
        } else {
            snagPojo.setOrderBy(1);
        }

        // Reference numbers are counted per project: a max of 40 gives 41, and a result of 0 or
        // less starts at 1.
        int maxReferenceNo = dbOperations.getMaxSnagReference(Integer.parseInt(projectId));
        if (maxReferenceNo > 0) {
            maxReferenceNo = maxReferenceNo + 1;
            snagPojo.setReferenceNo(maxReferenceNo);
        } else {
            snagPojo.setReferenceNo(1);
        }

    }

    /**
     * Changes only the location_name and modified_date columns of the row with this sheet's
     * locationId, and refreshes only when the update reports at least one row.
     */
    private void updateLocation(String locationName) {


        ContentValues values = new ContentValues();
        String date = AppUtils.getCurrentDate();
        values.put("location_name", locationName);
        values.put("modified_date", date);

        dbOperations = new DBOperations(activity);
        long update = dbOperations.updateLocation(values, locationId);
        if (update > 0) {
            refreshLocation();
        }

        Log.i("clearance notice update", update + "");
    }

    /**
     * The cast throws ClassCastException if the host activity does not implement
     * OnRefreshListener.
     */
    private void refreshLocation() {
        ((OnRefreshListener) activity).refresh("LocationFragment");
    }

    /**
     * Soft delete: rows are flagged with is_deleted = 1 and are not removed. Each level reloads
     * its own tree, and the location field is reassigned at every level, so after a recursive call
     * it holds the last sub-location that was loaded.
     */
    private void deleteLocation(int locationId, int projectId) {
        ContentValues values;

        /*Get Location From Database*/
        location = getLocationForCopy(locationId, projectId);

        if (location != null) {
            values = new ContentValues();
            values.put("is_deleted", 1);
            dbOperations = new DBOperations(activity);
            result = dbOperations.deleteLocation(values, projectId, locationId);
            // Snags and sub-locations are only flagged when the location row update reports at
            // least one changed row.
            if (result > 0) {

                /*Mark Snag as a delete */
                ArrayList<Snag> snagList = location.getSnags();
                if (snagList != null && snagList.size() > 0) {
                    for (int i = 0; i < snagList.size(); i++) {
                        // Uses the snag ids from the freshly loaded tree together with the same
                        // project id.
                        deleteLocationSnag(snagList.get(i).getId(), projectId);
                    }
                }

                /*Recursively SubLocation and their snag Mark as a delete*/
                ArrayList<Location> subLocationList = location.getSubLocations();

                if (subLocationList != null && subLocationList.size() > 0) {
                    for (int i = 0; i < subLocationList.size(); i++) {
                        int subLocationId = subLocationList.get(i).getId();
                        deleteLocation(subLocationId, projectId);
                    }
                }

            }
            Log.d("TAG", location + "");
        }
    }

    /**
     * Marks a single snag as deleted and stores the row count in the shared result field.
     */
    private void deleteLocationSnag(int snagId, int projectId) {
        ContentValues values = new ContentValues();
        values.put("is_deleted", 1);
        result = dbOperations.deleteLocationSnag(values, snagId, projectId);
        Log.d("Result", "status deleted : " + result);
    }

    private void deleteStatus() {

    }

    /*get complete location details including Sub Location and their including snags for Copy and Delete*/

    private Location getLocationForCopy(int locationId,int projectId){
        // Returns null when the row is not found. Otherwise it attaches the location's snags,
        // fetches its direct sub-locations, and replaces each one in the list with its own full
        // tree, so the recursion goes as deep as the nesting does.
        Location locationItem=dbOperations.getLocation(locationId, projectId);
        if (locationItem != null) {

            /*get snag details for selected location*/
            locationItem.setSnags(dbOperations.getAllSnag(locationId, projectId));

            ArrayList<Location> subLocationList = dbOperations.
                    getAllSubLocation(projectId + "", locationItem.getId() + "");

            /*get Complete details of Sub Location*/
            if (subLocationList != null && subLocationList.size() > 0) {
                for (int i = 0; i < subLocationList.size(); i++) {
                    Location subLocation = subLocationList.get(i);
                    // The recursive call matches only on id and project; whatever it returns,
                    // including null, replaces the shallow entry in the list.
                    subLocation = getLocationForCopy(subLocation.getId(), projectId);
                    subLocationList.set(i, subLocation);
                }
            }
            locationItem.setSubLocations(subLocationList);

        }
        return locationItem;
    }

    /**
     * The progress dialog is shown on the UI thread, the recursive delete runs on a background
     * thread, and the dialog is closed and the list refreshed back on the UI thread. The task
     * calls the outer fragment's methods, so it shares the fragment's location and result fields.
     */
    private class DeleteLocationAsyncTask extends AsyncTask<Void, Void, Void> {
        private Location location = null;
        private int locationId;
        private String projectId;
        private ContentValues contentValues;
        private ProgressDialog dialog;

        public DeleteLocationAsyncTask(Location location, int locationId, String projectId) {
            this.location = location;
            this.locationId = locationId;
            this.projectId = projectId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(activity);
            // The dialog cannot be cancelled, so the user cannot interact with the screen until
            // the deletion finishes.
            dialog.setCancelable(false);
            dialog.setMessage(activity.getString(R.string.please_wait));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Parses the project id on the background thread; a non-numeric value throws
            // NumberFormatException before anything is marked as deleted.
            deleteLocation(locationId, Integer.parseInt(projectId));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The isShowing check avoids dismissing a dialog that is no longer on screen.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            refreshLocation();
        }
    }


}
