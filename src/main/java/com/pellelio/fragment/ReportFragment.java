/*
 * Collects report filters (project, assignee, three location tiers, status and a date range) into
 * a ReportCriteria and opens GenerateReportSettingActivity with it when the confirm menu item is
 * chosen. Each tappable field goes through onClick: list fields load rows from DBOperations into
 * parallel name and id lists and open a single-choice dialog, whose OK handler writes the picked
 * name and id into both the criteria and the field's text. Location picks must follow the order
 * project, location, sub location, sub location 1, which checkValidation enforces using the
 * isXClicked flags. Changing a higher pick clears the picks that depend on it. Both date fields
 * share one date callback, which reads isStartDateClicked to know which field it fills.
 */
package com.pellelio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.pellelio.GenerateReportSettingActivity;
import com.pellelio.R;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Location;
import com.pellelio.database.pojo.Project;
import com.pellelio.database.pojo.ReportCriteria;
import com.pellelio.database.pojo.Snag;
import com.pellelio.database.pojo.Status;
import com.pellelio.util.AppUtils;
import com.pellelio.util.CustomValues;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the single click listener for all eight filter fields and as the callback for every date
 * picker it opens.
 */
public class ReportFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    TextInputLayout inputReportProject;
    /**
     * Written into subLocationId and the criteria's sub location ids when a higher tier changes;
     * resetValues uses 0 and null instead.
     */
    private final int RESET_VALUE = -1;
    private TextView tvReportProject, tvReportAssignedTo, tvReportLocation, tvReportSubLocation, tvReportSubLocation1, tvStartDate, tvEndDate, tvStatus;
    /**
     * Each name list is filled in step with its id list, so index i in one matches index i in the
     * other. The dialog OK handlers rely on this to turn the checked row into an id.
     */
    private ArrayList<String> projectList, projectAssignedToList, locationList, subLocationList, subLocation1List, statusList;
    private ArrayList<Integer> projectIdList, locationIdList, subLocationIdList, subLocation1IdList;
    /**
     * Last value picked in each dialog, used to pre-check that row when the dialog reopens; an
     * empty value pre-checks the first row instead.
     */
    private String status = "", project = "", assignedTo = "", location = "", subLocation = "", subLocation1 = "";
    private Activity context;
    private DBOperations dbOperations;
    /**
     * projectId keys the assignee and location queries. rootLocationId is the parent for the sub
     * location query, and subLocationId is the parent for the sub location 1 query.
     */
    private int projectId, rootLocationId, subLocationId, subLocation1Id;
    private AlertDialog alertDialog;
    private TextInputLayout llEndDate, llStartDate;
    /**
     * Set by onClick just before the date picker opens, then read in onDateSet to decide whether
     * the picked date is a start or an end date.
     */
    private boolean isStartDateClicked;
    /**
     * Hold the picked dates in year-month-day form, as built in onDateSet; the fields show a
     * formatted version instead.
     */
    private String finalStartDate, finalEndDate;
    /**
     * The object handed to the next screen under the "report_criteria" extra. It is recreated in
     * onCreateView and again in resetValues.
     */
    private ReportCriteria criteria;
    private CustomValues customValues;
    private final int ROOT_PARENT_ID = 0;
    private String simpleDate;
    /**
     * onClick sets exactly one of these to true for the tapped location field and clears it once
     * the dialog has opened. checkValidation reads them to decide which prerequisites to check.
     */
    private boolean isLocationClicked = false, isSubLocationClicked = false, isSubLocation1Clicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Created here so it exists before any click or menu handler reads it.
        criteria = new ReportCriteria();
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);  //indicate that your fragment would like to add items to the Options Menu
        // initView must run before setCustomValues, because setCustomValues writes hints into the
        // views found there. onAttach has already stored the Activity that both methods pass on.
        initView(view);
        setCustomValues();
    }

    /**
     * Takes the field hints from CustomValues. The two sub location hints are built from the
     * R.string.sub text, a space and the custom location label; for a label "Block" they end in
     * "Block" and "Block 1".
     */
    private void setCustomValues() {
        customValues = new CustomValues(context);
        tvReportAssignedTo.setHint(customValues.getAssignTo());
        tvReportLocation.setHint(customValues.getLocation());
        tvReportSubLocation.setHint(getString(R.string.sub) + " " + customValues.getLocation());
        tvReportSubLocation1.setHint(getString(R.string.sub) + " " + customValues.getLocation() + " 1");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_yes, menu);
    }

    @Override
    public void onDestroy() {
        // Clears criteria, lists and field texts while the views are still referenced.
        resetValues();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m_reset:
                resetValues();
                break;
            case R.id.m_yes:
                // A project is the only required filter. The check reads the field text, which is
                // set only by the project dialog's OK handler.
                if (!TextUtils.isEmpty(tvReportProject.getText().toString())) {
                    Intent intent = new Intent(context, GenerateReportSettingActivity.class);
                    intent.putExtra("report_criteria", criteria);
                    context.startActivity(intent);
                } else {
                    // This error stays visible until resetValues clears and disables it.
                    inputReportProject.setError("Select a Project");
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Full reset back to an empty form. Ids go to 0 rather than RESET_VALUE, and setCustomValues
     * runs again so every field shows its hint.
     */
    private void resetValues() {
        criteria = new ReportCriteria();
        tvStatus.setText(null);
        projectId = 0;
        rootLocationId = 0;
        subLocationId = 0;
        finalStartDate = null;
        finalEndDate = null;
        assignedTo = location = subLocation = subLocation1 = "";

        criteria.setSubLocation1Name(null);
        criteria.setProjectId(0);
        criteria.setSubLocationName(null);
        criteria.setLocationId(null);
        criteria.setSubLocation1Id(null);
        criteria.setLocationName(null);
        criteria.setProjectName(null);
        criteria.setProjectAssignedTo(null);
        criteria.setStartDate(null);
        criteria.setEndDate(null);

        // Each list stays null until its dialog has been opened once, so these checks guard a
        // reset that happens before any dialog was used.
        if (projectList != null) {
            projectList.clear();
        }
        if (projectAssignedToList != null) {
            projectAssignedToList.clear();
        }
        if (locationIdList != null) {
            locationIdList.clear();
        }
        if (subLocationList != null) {
            subLocationList.clear();
        }
        if (subLocation1List != null) {
            subLocation1List.clear();
        }
        if (statusList != null) {
            statusList.clear();
        }

        tvReportProject.setText(null);
        tvReportAssignedTo.setText(null);
        tvReportLocation.setText(null);
        tvReportSubLocation.setText(null);
        tvReportSubLocation1.setText(null);
        tvStartDate.setText(null);
        tvEndDate.setText(null);
        // Clears the "Select a Project" error set by the confirm action.
        inputReportProject.setError("");
        inputReportProject.setErrorEnabled(false);
        setCustomValues();
    }

    private void initView(View view) {
        inputReportProject = (TextInputLayout) view.findViewById(R.id.inputReportProject);
        llStartDate = (TextInputLayout) view.findViewById(R.id.llStartDate);
        llEndDate = (TextInputLayout) view.findViewById(R.id.llEndDate);
        tvReportProject = (TextView) view.findViewById(R.id.tvReportProject);
        tvReportAssignedTo = (TextView) view.findViewById(R.id.tvReportAssignedTo);
        tvReportLocation = (TextView) view.findViewById(R.id.tvReportLocation);
        tvReportSubLocation = (TextView) view.findViewById(R.id.tvReportSubLocation);
        tvReportSubLocation1 = (TextView) view.findViewById(R.id.tvReportSubLocation1);
        tvStartDate = (TextView) view.findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) view.findViewById(R.id.tvEndDate);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);

        tvReportProject.setOnClickListener(this);
        tvReportAssignedTo.setOnClickListener(this);
        tvReportLocation.setOnClickListener(this);
        tvReportSubLocation.setOnClickListener(this);
        tvReportSubLocation1.setOnClickListener(this);
        tvStatus.setOnClickListener(this);
        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);

        // Built with the Activity stored in onAttach, which runs before onViewCreated.
        dbOperations = new DBOperations(context);
    }

    /**
     * Lists are rebuilt on every tap, so each dialog reflects the current database contents. The
     * dialog opens only when at least one project is returned.
     */
    private void addProjectInDialog() {
        projectList = new ArrayList<>();
        projectIdList = new ArrayList<>();
        ArrayList<Project> projectArrayList = dbOperations.getAllProject();
        if (projectArrayList != null && projectArrayList.size() > 0) {
            if (projectArrayList != null && projectArrayList.size() > 0) {
                for (int i = 0; i < projectArrayList.size(); i++) {
                    Project project = projectArrayList.get(i);
                    projectList.add(project.getProjectName());
                    projectIdList.add(project.getId());
                }
            }
            showProjectDialog(getContext(), getResources().getString(R.string.project), projectList, projectIdList);
        }
    }

    /**
     * Only names are kept for status, since criteria stores the status by name alone. No dialog
     * opens when the database returns no statuses.
     */
    private void addStatusInDialog() {
        statusList = new ArrayList<>();
        ArrayList<Status> allStatus = dbOperations.getAllStatus();
        if (allStatus != null && allStatus.size() > 0) {
            for (int i = 0; i < allStatus.size(); i++) {
                Status status = allStatus.get(i);
                statusList.add(status.getName());
            }
            showStatusDialog(getContext(), getResources().getString(R.string.status), statusList);
        }
    }

    private void addAssignedToDialog() {
        projectAssignedToList = new ArrayList<>();
        // projectId is passed as a string, so before any project is picked the query is made with
        // "0".
        ArrayList<Snag> projectAssignedTo = dbOperations.getProjectAssignedTo(projectId + "");
        if (projectAssignedTo != null && projectAssignedTo.size() > 0) {
            for (int i = 0; i < projectAssignedTo.size(); i++) {
                Snag snag = projectAssignedTo.get(i);
                // Snags with an empty assignee are skipped. getProjectAssignedTo already leaves
                // them out, so with no assignee at all no dialog opens.
                if (!TextUtils.isEmpty(snag.getAssignedTo())) {
                    projectAssignedToList.add(snag.getAssignedTo());
                }
            }
            showAssignedToDialog(getContext(), customValues.getAssignTo(), projectAssignedToList);
        }
    }

    private void addLocationToDialog() {
        locationList = new ArrayList<>();
        locationIdList = new ArrayList<>();
        // Top-level locations of the project are queried with ROOT_PARENT_ID as their parent id.
        ArrayList<Location> locationArrayList = dbOperations.getAllLocation(projectId, ROOT_PARENT_ID);
        if (locationArrayList != null && locationArrayList.size() > 0) {
            for (int i = 0; i < locationArrayList.size(); i++) {
                Location locations = locationArrayList.get(i);
                locationList.add(locations.getLocationName());
                locationIdList.add(locations.getId());
            }
            showLocationDialog(getContext(), customValues.getLocation(), locationList, locationIdList);
        }
    }

    private void addSubLocationToDialog() {
        subLocationList = new ArrayList<>();
        subLocationIdList = new ArrayList<>();
        // Queries the children of the chosen top-level location. checkValidation has already
        // required that a location be picked.
        ArrayList<Location> subLocationArrayList = dbOperations.getAllLocation(projectId, rootLocationId);
        if (subLocationArrayList != null && subLocationArrayList.size() > 0) {
            for (int i = 0; i < subLocationArrayList.size(); i++) {
                Location locations = subLocationArrayList.get(i);
                subLocationList.add(locations.getLocationName());
                subLocationIdList.add(locations.getId());
            }
            showSubLocationDialog(getContext(), "Sub " + customValues.getLocation(), subLocationList, subLocationIdList);
        }
    }

    private void addSubLocation1ToDialog() {
        subLocation1List = new ArrayList<>();
        subLocation1IdList = new ArrayList<>();
        // Queries the children of the chosen sub location, one tier further down.
        ArrayList<Location> subLocation1ArrayList = dbOperations.getAllLocation(projectId, subLocationId);
        if (subLocation1ArrayList != null && subLocation1ArrayList.size() > 0) {
            for (int i = 0; i < subLocation1ArrayList.size(); i++) {
                Location locations = subLocation1ArrayList.get(i);
                subLocation1List.add(locations.getLocationName());
                subLocation1IdList.add(locations.getId());
            }
            showSubLocation1Dialog(getContext(), "Sub " + customValues.getLocation() + " 1", subLocation1List, subLocation1IdList);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the location fields go through checkValidation. Project, assignee, status and the
        // date fields open their dialogs directly.
        switch (view.getId()) {
            case R.id.tvEndDate:
                isStartDateClicked = false;
                showDateDialog();
                break;
            case R.id.tvReportAssignedTo:
                addAssignedToDialog();
                break;
            case R.id.tvReportLocation:
                isLocationClicked = true;
                isSubLocationClicked = false;
                isSubLocation1Clicked = false;
                // When validation fails nothing opens and no message is shown, and
                // isLocationClicked stays true until the next tap on a location field sets the
                // flags again.
                if (checkValidation()) {
                    addLocationToDialog();
                    isLocationClicked = false;
                }
                break;
            case R.id.tvReportProject:
                addProjectInDialog();
                break;
            case R.id.tvReportSubLocation:
                isSubLocationClicked = true;
                isLocationClicked = false;
                isSubLocation1Clicked = false;
                if (checkValidation()) {
                    addSubLocationToDialog();
                    isSubLocationClicked = false;
                }
                break;
            case R.id.tvReportSubLocation1:
                isSubLocation1Clicked = true;
                isLocationClicked = false;
                isSubLocationClicked = false;
                if (checkValidation()) {
                    addSubLocation1ToDialog();
                    isSubLocation1Clicked = false;
                }
                break;
            case R.id.tvStartDate:
                isStartDateClicked = true;
                showDateDialog();
                break;
            case R.id.tvStatus:
                addStatusInDialog();
                break;
        }
    }

    /**
     * Returns false when a prerequisite for the tapped location tier is missing. For example,
     * tapping sub location 1 with a project and a location picked but no sub location fails at the
     * sub location name check.
     */
    public boolean checkValidation() {
        if (isLocationClicked && criteria.getProjectName() == null) {
            return false;
        }
        if (isSubLocationClicked) {
            if (criteria.getProjectName() == null) {
                return false;
            } else if (criteria.getLocationName() == null) {
                return false;
            }
        }
        if (isSubLocation1Clicked) {
            if (criteria.getProjectName() == null) {
                return false;
            } else if (criteria.getLocationName() == null) {
                return false;
            } else if (criteria.getSubLocationName() == null) {
                return false;
            }
        }
        return true;
    }

    public void showProjectDialog(Context context, String title, final ArrayList<String> itemList, final ArrayList<Integer> projectIdList) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(title);
        b.setCancelable(true);
        // The names are copied into a String[] for setSingleChoiceItems, which takes an array.
        final Object[] item = itemList.toArray(new String[itemList.size()]);
        // The row whose name equals the last pick is pre-checked; with no earlier pick the first
        // row is.
        if (!TextUtils.isEmpty(project)) {
            int selectedItem = itemList.indexOf(project);
            b.setSingleChoiceItems((String[]) item, selectedItem, null);
        } else {
            b.setSingleChoiceItems((String[]) item, 0, null);
        }
        b.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The checked row is read from the list view because the items have no click
                // listener, and which here identifies the button, not the row.
                int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                project = itemList.get(pos);
                criteria.setProjectName(project);
                projectId = projectIdList.get(pos);
                criteria.setProjectId(projectId);
                // Compares against the old field text before it is replaced, so dependents are
                // cleared only when the project actually changes. The comparison ignores case, so
                // picking "site a" after "Site A" keeps them.
                if (!TextUtils.isEmpty(tvReportProject.getText().toString()) && !tvReportProject.getText().toString().equalsIgnoreCase(project)) {
                    resetValuesOnProjectChange();
                }
                // Set last, after the possible reset, so the comparison above always sees the
                // previous project.
                tvReportProject.setText(criteria.getProjectName());
            }
        });

        b.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        b.show();
    }

    /**
     * Clears every filter that depends on the project: assignee, all location tiers and status. It
     * sets subLocationId to RESET_VALUE and rootLocationId to 0.
     */
    private void resetValuesOnProjectChange() {
        subLocationId = RESET_VALUE;
        assignedTo = location = subLocation = subLocation1 = "";
        rootLocationId = 0;
        tvReportAssignedTo.setText(null);
        tvReportSubLocation.setText(null);
        tvReportLocation.setText(null);
        tvReportSubLocation1.setText(null);
        tvStatus.setText(null);
        criteria.setProjectAssignedTo(null);
        criteria.setLocationName(null);
        criteria.setSubLocationName(null);
        criteria.setSubLocation1Name(null);
        criteria.setStatus(null);

        criteria.setSubLocationId(null);
        criteria.setLocationId(null);
        criteria.setSubLocation1Id(null);

        // The lists are replaced with new empty ones, so the next location dialog is rebuilt from
        // the new project.
        locationList = new ArrayList<>();
        subLocationList = new ArrayList<>();
        subLocation1List = new ArrayList<>();
        locationIdList = new ArrayList<>();
        subLocationIdList = new ArrayList<>();
        subLocation1IdList = new ArrayList<>();
    }

    /**
     * A new top-level location invalidates both sub tiers. Their criteria ids become RESET_VALUE
     * (-1) here rather than null.
     */
    private void resetValuesOnLocationChange() {
        subLocationId = RESET_VALUE;
        subLocation = subLocation1 = "";
        tvReportSubLocation.setText(null);
        tvReportSubLocation1.setText(null);
        criteria.setSubLocationName(null);
        criteria.setSubLocation1Name(null);
        criteria.setSubLocationId(RESET_VALUE);
        criteria.setSubLocation1Id(RESET_VALUE);

        subLocationList = new ArrayList<>();
        subLocation1List = new ArrayList<>();
        subLocationIdList = new ArrayList<>();
        subLocation1IdList = new ArrayList<>();
    }

    /**
     * A new sub location invalidates only sub location 1; the location and sub location picks
     * stay.
     */
    private void resetValuesOnSubLocationChange() {
        subLocation1 = "";
        tvReportSubLocation1.setText(null);
        criteria.setSubLocation1Name(null);
        criteria.setSubLocation1Id(RESET_VALUE);

        subLocationIdList = new ArrayList<>();
        subLocation1IdList = new ArrayList<>();
    }

    /**
     * Works like the project dialog, but with no id list and no dependents to clear.
     */
    public void showStatusDialog(Context context, String title, final ArrayList<String> itemList) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(title);
        b.setCancelable(true);
        final Object[] item = itemList.toArray(new String[itemList.size()]);
        if (!TextUtils.isEmpty(status)) {
            int selectedItem = itemList.indexOf(status);
            b.setSingleChoiceItems((String[]) item, selectedItem, null);
        } else {
            b.setSingleChoiceItems((String[]) item, 0, null);
        }
        b.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                status = itemList.get(pos);
                // A status row with an empty name is stored and shown as "All".
                if (!TextUtils.isEmpty(status)) {
                    criteria.setStatus(status);
                } else {
                    criteria.setStatus("All");
                }
                tvStatus.setText(criteria.getStatus());
            }
        });
        b.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        b.show();
    }

    /**
     * Same pattern as the status dialog, applied to the assignee names for the chosen project.
     */
    public void showAssignedToDialog(Context context, String title, final ArrayList<String> itemList) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(title);
        b.setCancelable(true);
        final Object[] item = itemList.toArray(new String[itemList.size()]);
        if (!TextUtils.isEmpty(assignedTo)) {
            int selectedItem = itemList.indexOf(assignedTo);
            b.setSingleChoiceItems((String[]) item, selectedItem, null);
        } else {
            b.setSingleChoiceItems((String[]) item, 0, null);
        }
        b.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                assignedTo = itemList.get(pos);
                // An empty assignee name becomes "All" in criteria and in the field.
                if (!TextUtils.isEmpty(assignedTo)) {
                    criteria.setProjectAssignedTo(assignedTo);
                } else {
                    criteria.setProjectAssignedTo("All");
                }
                tvReportAssignedTo.setText(criteria.getProjectAssignedTo());
            }
        });
        b.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        b.show();
    }

    public void showLocationDialog(Context context, String title, final ArrayList<String> itemList, final ArrayList<Integer> locationIdList) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(title);
        b.setCancelable(true);
        final Object[] item = itemList.toArray(new String[itemList.size()]);
        if (!TextUtils.isEmpty(location)) {
            int selectedItem = itemList.indexOf(location);
            b.setSingleChoiceItems((String[]) item, selectedItem, null);
        } else {
            b.setSingleChoiceItems((String[]) item, 0, null);
        }
        b.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                location = itemList.get(pos);
                // The reset runs before the new name is stored, because it only clears sub tiers
                // and must not undo this pick. The old field text is compared case-insensitively,
                // as in the project dialog.
                if (!TextUtils.isEmpty(tvReportLocation.getText().toString()) && !tvReportLocation.getText().toString().equalsIgnoreCase(location)) {
                    resetValuesOnLocationChange();
                }
                criteria.setLocationName(location);
                tvReportLocation.setText(criteria.getLocationName());
                // This id becomes the parent for the next sub location query.
                rootLocationId = locationIdList.get(pos);
                criteria.setLocationId(rootLocationId);
            }
        });
        b.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        b.show();
    }

    public void showSubLocationDialog(Context context, String title, final ArrayList<String> itemList, final ArrayList<Integer> subLocationIdList) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(title);
        b.setCancelable(true);
        final Object[] item = itemList.toArray(new String[itemList.size()]);
        if (!TextUtils.isEmpty(subLocation)) {
            int selectedItem = itemList.indexOf(subLocation);
            b.setSingleChoiceItems((String[]) item, selectedItem, null);
        } else {
            b.setSingleChoiceItems((String[]) item, 0, null);
        }
        b.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                subLocation = itemList.get(pos);
                // A changed sub location clears sub location 1, using the same old-text comparison
                // as the tiers above.
                if (!TextUtils.isEmpty(tvReportSubLocation.getText().toString()) && !tvReportSubLocation.getText().toString().equalsIgnoreCase(subLocation)) {
                    resetValuesOnSubLocationChange();
                }
                criteria.setSubLocationName(subLocation);
                // This id becomes the parent for the next sub location 1 query.
                subLocationId = subLocationIdList.get(pos);
                criteria.setSubLocationId(subLocationId);
                tvReportSubLocation.setText(criteria.getSubLocationName());
            }
        });
        b.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        b.show();
    }

    /**
     * The deepest tier, so the OK handler has no dependents to clear.
     */
    public void showSubLocation1Dialog(Context context, String title, final ArrayList<String> itemList, final ArrayList<Integer> subLocation1IdList) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(title);
        b.setCancelable(true);
        final Object[] item = itemList.toArray(new String[itemList.size()]);
        if (!TextUtils.isEmpty(subLocation1)) {
            int selectedItem = itemList.indexOf(subLocation1);
            b.setSingleChoiceItems((String[]) item, selectedItem, null);
        } else {
            b.setSingleChoiceItems((String[]) item, 0, null);
        }
        b.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                subLocation1 = itemList.get(pos);
                subLocation1Id = subLocation1IdList.get(pos);
                criteria.setSubLocation1Name(subLocation1);
                criteria.setSubLocation1Id(subLocation1Id);
                tvReportSubLocation1.setText(criteria.getSubLocation1Name());
            }
        });
        b.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        b.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; startActivity, the dialogs and the toasts
        // all use this stored reference.
        this.context = (Activity) context;
    }

    /**
     * Opens at today's date for both fields; isStartDateClicked, set beforehand, decides which
     * field receives the result.
     */
    private void showDateDialog() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show(getParentFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker's month is zero-based, the same convention as the Calendar.MONTH value passed
        // in showDateDialog, hence the +1. Month 2 and day 7 give "-03-07" after padding.
        simpleDate = year + "-" + updateCount(month + 1) + "-" + updateCount(day);
        if (!TextUtils.isEmpty(simpleDate)) {
            // isValidDate is always called with the start date first and the end date second, so a
            // start pick is tested against an already chosen end date.
            if (isStartDateClicked && !TextUtils.isEmpty(finalEndDate) && !AppUtils.isValidDate(simpleDate, finalEndDate)) {
                // A start date after the chosen end date is refused, like an end date before it.
                Toast.makeText(context, "Please select valid start date.", Toast.LENGTH_SHORT).show();
            } else if (isStartDateClicked) {
                criteria.setStartDate(simpleDate);
                finalStartDate = simpleDate;
                // criteria and finalStartDate keep the year-month-day string, while the field
                // shows AppUtils.getDate's rendering of it.
                simpleDate = AppUtils.getDate(context, finalStartDate);
                tvStartDate.setText(simpleDate);
            } else {
                // An end date is accepted only after a start date has been picked and only when it
                // passes the same isValidDate check.
                if (!TextUtils.isEmpty(finalStartDate)) {
                    if (AppUtils.isValidDate(finalStartDate, simpleDate)) {
                        criteria.setEndDate(simpleDate);
                        finalEndDate = simpleDate;
                        simpleDate = AppUtils.getDate(context, finalEndDate);
                        tvEndDate.setText(simpleDate);
                    } else {
                        Toast.makeText(context, "Please select valid end date.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Please select start date.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Pads a single-digit value to two characters: 9 becomes "09", while 12 stays "12".
     */
    private String updateCount(int count) {
        String countStr = "" + count;
        return (countStr.length() == 1) ? "0" + countStr : countStr;
    }
}
