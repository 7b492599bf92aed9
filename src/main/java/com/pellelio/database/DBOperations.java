/*
 * Serves as the data-access layer for one SQLite database. It turns pojo objects into
 * ContentValues for inserts, and it maps cursor rows back into Project, Location, Snag,
 * ClearanceNotice, Setting and pick-list objects. Most reads filter on is_deleted=0, and every
 * "delete" method is an update with caller-supplied values, so a row leaves the lists only when
 * those values set is_deleted to a nonzero value. Sort orders for projects, locations and snags
 * come from preferences read through PreferenceUtility on every call. Locations form a tree
 * through is_parent, which holds the parent location's id. getLocationForCopy walks that tree
 * recursively, and the recursive snag counts and the report queries build on it.
 */
package com.pellelio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.pellelio.database.pojo.AssignedTo;
import com.pellelio.database.pojo.ClearanceNotice;
import com.pellelio.database.pojo.CommonDefect;
import com.pellelio.database.pojo.IssuesTitle;
import com.pellelio.database.pojo.Location;
import com.pellelio.database.pojo.Project;
import com.pellelio.database.pojo.ReportCriteria;
import com.pellelio.database.pojo.Setting;
import com.pellelio.database.pojo.Snag;
import com.pellelio.database.pojo.Status;
import com.pellelio.util.PreferenceUtility;

import java.util.ArrayList;

public class DBOperations {
    /**
     * Writable handle obtained once in the constructor. Every method uses it except
     * addDefaultStatus and addSetting, which insert through a handle their caller passes in. No
     * method in this class closes it.
     */
    private SQLiteDatabase db;
    /**
     * Used only to read the saved sort preferences at the start of each list query. A preference
     * change therefore affects the next call without a new DBOperations.
     */
    private Context mContext;
    /**
     * Shared slot that addIssuesTitle, addDefaultStatus, addStatus, addAssignedTo, addCommonDefect
     * and addSetting overwrite with the new row id, or -1 on failure. The update and delete
     * methods declare their own local result, so this field only ever reflects the latest of those
     * inserts.
     */
    private long result;
    private Snag snag;
    private ArrayList<Snag> snagArrayList;
    /**
     * Source of the project, location and snag sort preferences. Each preference is consulted per
     * call rather than cached.
     */
    private PreferenceUtility preferenceUtility;

    // Constructor
    public DBOperations(Context context) {
        this.mContext = context;
        // The database is opened here and reused by every query. The instance is ready to use as
        // soon as construction returns.
        db = DBOpenHelper.getWritableDatabase(context);
        preferenceUtility = new PreferenceUtility();
    }

    /*
     * Escapes a value as a quoted SQL string literal.
     */
    private static String quote(String value) {
        // String.valueOf turns a null argument into the text null before escaping. sqlEscapeString
        // then wraps the value in single quotes and doubles any quote inside, so it's becomes
        // 'it''s'. The result can be spliced into a WHERE clause as a single SQL string literal.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /*
     * Insert Project
     */
    public long insertProject(Project project) {
        // A null project writes nothing and returns -1, the same value SQLiteDatabase.insert gives
        // on failure. A caller testing for -1 therefore catches both cases.
        if (project != null) {
            ContentValues values = new ContentValues();
            values.put("name", project.getProjectName());
            values.put("job_number", project.getReference());
            values.put("duration", project.getDuration());
            // start_date and end_date are stored exactly as the Project supplies them. Later range
            // filters on other tables compare such strings as text.
            values.put("start_date", project.getProjectStartDate());
            values.put("end_date", project.getProjectEndDate());
            values.put("address", project.getAddress());
            values.put("client_name", project.getClientName());
            values.put("auditor_name", project.getAuditorName());
            values.put("auditor_company", project.getAuditorCompanyName());
            // created_by and modified_by receive the project's created and modified dates, not
            // user names. getAllProject sorts on created_by when the dateCreated preference is
            // set.
            values.put("created_by", project.getCreatedDate());
            values.put("modified_by", project.getModifiedDate());
            // orderby is the manual position that getAllProjectOrderBy and the preference-free
            // branch of getAllProject sort on. getMaxProjectOrderByValue reports the current
            // highest value among undeleted projects.
            values.put("orderby", project.getOrderby());
            values.put("project_photo", project.getProjectImage());
            values.put("project_drawing", project.getProjectDrawingImage());
            values.put("company_logo", project.getCompanyLogo());
            values.put("auditor_signature", project.getAuditorSignImage());

            // Returns the new row id on success or -1 on failure. The id is the key that
            // updateProject, getProjectDetailById and deleteProject later match on.
            return db.insert(DBStructureQuery.TABLE_NAME_PROJECT, null, values);
        }

        return -1;
    }

    /*
     * Update Project
     */
    public long updateProject(Project project, int id) {
        // Starts at -1 so that a null project reports failure. Otherwise update returns how many
        // rows matched the id, which is 0 when no row has it.
        long result = -1;
        if (project != null) {
            ContentValues values = new ContentValues();
            values.put("name", project.getProjectName());
            values.put("job_number", project.getReference());
            values.put("duration", project.getDuration());
            // Dates, images and names are rewritten, but created_by is not in this set. A
            // project's creation date therefore survives edits.
            values.put("address", project.getAddress());
            values.put("start_date", project.getProjectStartDate());
            values.put("end_date", project.getProjectEndDate());
            values.put("client_name", project.getClientName());
            values.put("auditor_name", project.getAuditorName());
            values.put("auditor_signature", project.getAuditorSignImage());
            values.put("project_photo", project.getProjectImage());
            values.put("project_drawing", project.getProjectDrawingImage());
            values.put("company_logo", project.getCompanyLogo());
            values.put("auditor_company",
                    project.getAuditorCompanyName());
            values.put("modified_by",
                    project.getModifiedDate());
            values.put("orderby", project.getOrderby());

            // The id is bound to the ? placeholder as text rather than concatenated into the SQL.
            // For id 7 the argument array is {"7"}.
            result = db.update(DBStructureQuery.TABLE_NAME_PROJECT, values,
                    "id= ?", new String[]{String.valueOf(id)});
        }

        return result;
    }

    public Project getProjectDetailById(int id) {
        // The is_deleted filter makes a soft-deleted project look absent. The method then returns
        // null, exactly as for an id that was never used.
        String qry = "Select * from " + DBStructureQuery.TABLE_NAME_PROJECT + " WHERE id = " + id + " AND is_deleted = 0";

        Project projectDetail = null;
        Cursor cursor = db.rawQuery(qry, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                projectDetail = new Project();
                projectDetail.setId(cursor.getInt(cursor.getColumnIndex("id")));
                // The snag total comes from a second COUNT query over the issues table, returned
                // as text. For three undeleted issues it is "3", which is parsed to 3 below. The
                // isEmpty guard keeps a null count away from parseInt.
                String count = getProjectSnagCount("" + id);
                if (!TextUtils.isEmpty(count)) {
                    projectDetail.setSnagCount(Integer.parseInt(count));
                }
                projectDetail.setProjectName(cursor.getString(cursor.getColumnIndex("name")));
                projectDetail.setReference(cursor.getString(cursor.getColumnIndex("job_number")));
                projectDetail.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                projectDetail.setProjectStartDate(cursor.getString(cursor.getColumnIndex("start_date")));
                projectDetail.setProjectEndDate(cursor.getString(cursor.getColumnIndex("end_date")));
                projectDetail.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                projectDetail.setClientName(cursor.getString(cursor.getColumnIndex("client_name")));
                projectDetail.setProjectImage(cursor.getString(cursor.getColumnIndex("project_photo")));
                projectDetail.setProjectDrawingImage(cursor.getString(cursor.getColumnIndex("project_drawing")));
                projectDetail.setCompanyLogo(cursor.getString(cursor.getColumnIndex("company_logo")));
                projectDetail.setAuditorSignImage(cursor.getString(cursor.getColumnIndex("auditor_signature")));
                projectDetail.setAuditorName(cursor.getString(cursor.getColumnIndex("auditor_name")));
                projectDetail.setAuditorCompanyName(cursor.getString(cursor.getColumnIndex("auditor_company")));
                projectDetail.setCreatedDate(cursor.getString(cursor.getColumnIndex("created_by")));
                // orderby is not copied onto the returned project, unlike in getAllProject.
                projectDetail.setModifiedDate(cursor.getString(cursor.getColumnIndex("modified_by")));
            }
        }

        return projectDetail;
    }

    /*
     * Select Sorted records from project table.
     */
    public ArrayList<Project> getAllProject() {
        // The list is created before querying, so an empty table yields an empty list rather than
        // null.
        ArrayList<Project> projectlist = new ArrayList<>();
        String query = null;
        // The preference is re-read on every call. a_to_z orders by name, jobNo by job_number and
        // dateCreated by the created_by date column. With no saved preference the manual orderby
        // sequence is used.
        String sortPreference = preferenceUtility.getProjectSharedPreference(mContext);
        if (sortPreference != null) {
            if (sortPreference.equalsIgnoreCase("a_to_z")) {
                query = "SELECT  * FROM "
                        + DBStructureQuery.TABLE_NAME_PROJECT
                        + " WHERE is_deleted=0 ORDER BY name ASC";
            } else if (sortPreference.equalsIgnoreCase("jobNo")) {
                query = "SELECT  * FROM "
                        + DBStructureQuery.TABLE_NAME_PROJECT
                        + " WHERE is_deleted=0 ORDER BY job_number ASC";
            } else if (sortPreference.equalsIgnoreCase("dateCreated")) {
                query = "SELECT  * FROM "
                        + DBStructureQuery.TABLE_NAME_PROJECT
                        + " WHERE is_deleted=0 ORDER BY created_by ASC";
            }
        } else {
            // The no-preference branch gives the same order as getAllProjectOrderBy.
            query = "SELECT  * FROM " + DBStructureQuery.TABLE_NAME_PROJECT
                    + " WHERE is_deleted=0 ORDER BY orderby ASC";
        }

        Log.d("TAG", "" + query);
        Cursor cursor = db.rawQuery(query, null);
        // moveToFirst returns false for an empty result, so the do/while body is skipped and the
        // empty list is returned.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Project project = new Project();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                project.setId(id);
                // Each project triggers its own COUNT query, so listing n projects runs n+1
                // queries in total.
                String count = getProjectSnagCount("" + id);
                if (!TextUtils.isEmpty(count)) {
                    project.setSnagCount(Integer.parseInt(count));
                }
                project.setProjectName(cursor.getString(cursor
                        .getColumnIndex("name")));
                project.setReference(cursor.getString(cursor
                        .getColumnIndex("job_number")));
                project.setDuration(cursor.getString(cursor
                        .getColumnIndex("duration")));
                project.setProjectStartDate(cursor.getString(cursor
                        .getColumnIndex("start_date")));
                project.setProjectEndDate(cursor.getString(cursor
                        .getColumnIndex("end_date")));
                project.setAddress(cursor.getString(cursor
                        .getColumnIndex("address")));
                project.setClientName(cursor.getString(cursor
                        .getColumnIndex("client_name")));
                project.setProjectImage(cursor.getString(cursor
                        .getColumnIndex("project_photo")));
                project.setProjectDrawingImage(cursor.getString(cursor
                        .getColumnIndex("project_drawing")));
                project.setCompanyLogo(cursor.getString(cursor.getColumnIndex("company_logo")));
                project.setAuditorSignImage(cursor
                        .getString(cursor
                                .getColumnIndex("auditor_signature")));
                project.setAuditorName(cursor.getString(cursor
                        .getColumnIndex("auditor_name")));
                project.setAuditorCompanyName(cursor
                        .getString(cursor
                                .getColumnIndex("auditor_company")));
                project.setCreatedDate(cursor.getString(cursor
                        .getColumnIndex("created_by")));
                project.setModifiedDate(cursor.getString(cursor
                        .getColumnIndex("modified_by")));
                // Among the project readers in this class, only this one copies orderby back onto
                // each Project.
                project.setOrderby(cursor.getInt(cursor.getColumnIndex("orderby")));

                projectlist.add(project);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return projectlist;
    }

    /*
     * Select all data from project table order by order by clause
     */
    public ArrayList<Project> getAllProjectOrderBy() {
        // Ignores the sort preference and always orders by the manual orderby column. It therefore
        // returns the same sequence whatever display order the user chose.
        ArrayList<Project> projectOrderbyList = new ArrayList<>();
        String query = "SELECT  * FROM " + DBStructureQuery.TABLE_NAME_PROJECT
                + " WHERE is_deleted=0 ORDER BY orderby ASC";

        Log.d("TAG", "" + query);
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Project project = new Project();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                project.setId(id);
                // Same per-project COUNT lookup as in getAllProject. The isEmpty guard protects
                // parseInt from a null count.
                String count = getProjectSnagCount("" + id);
                if (!TextUtils.isEmpty(count)) {
                    project.setSnagCount(Integer.parseInt(count));
                }
                project.setProjectName(cursor.getString(cursor
                        .getColumnIndex("name")));
                project.setReference(cursor.getString(cursor
                        .getColumnIndex("job_number")));
                project.setDuration(cursor.getString(cursor
                        .getColumnIndex("duration")));
                project.setProjectStartDate(cursor.getString(cursor
                        .getColumnIndex("start_date")));
                project.setProjectEndDate(cursor.getString(cursor
                        .getColumnIndex("end_date")));
                project.setAddress(cursor.getString(cursor
                        .getColumnIndex("address")));
                project.setClientName(cursor.getString(cursor
                        .getColumnIndex("client_name")));
                project.setProjectImage(cursor.getString(cursor
                        .getColumnIndex("project_photo")));
                project.setProjectDrawingImage(cursor.getString(cursor
                        .getColumnIndex("project_drawing")));
                project.setCompanyLogo(cursor.getString(cursor.getColumnIndex("company_logo")));
                project.setAuditorSignImage(cursor
                        .getString(cursor
                                .getColumnIndex("auditor_signature")));
                project.setAuditorName(cursor.getString(cursor
                        .getColumnIndex("auditor_name")));
                project.setAuditorCompanyName(cursor
                        .getString(cursor
                                .getColumnIndex("auditor_company")));
                // Every column mapped in getAllProject is mapped here except orderby, so these
                // Project objects carry no position read from the row.
                project.setCreatedDate(cursor.getString(cursor
                        .getColumnIndex("created_by")));
                project.setModifiedDate(cursor.getString(cursor
                        .getColumnIndex("modified_by")));

                projectOrderbyList.add(project);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return projectOrderbyList;
    }

    /*
     * Select max order value from project table
     */
    public String getMaxProjectOrderByValue() {
        // Default for the case where the cursor yields no row at all.
        String orderby = "0";
        // MAX over zero undeleted projects still returns one row, whose orderby is NULL. The value
        // read below can therefore be null rather than "0" when no undeleted project exists.
        String query = "SELECT MAX(orderby) AS orderby FROM "
                + DBStructureQuery.TABLE_NAME_PROJECT + " WHERE is_deleted=0";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                try {
                    int columnIndex = cursor.getColumnIndex("orderby");
                    // The maximum is returned as text, so a caller needing arithmetic must parse
                    // it. For undeleted projects with orderby 1, 2 and 5 the result is "5".
                    orderby = cursor.getString(columnIndex);
                    Log.d("orderby", "" + orderby);
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return orderby;
    }

    /*
     * Delete Project from project table.
     */
    public long deleteProject(ContentValues values, String id) {
        // Performs an update, not a DELETE: the columns the caller puts in values are written to
        // the row whose id matches. The row leaves the project lists only if values sets
        // is_deleted to a nonzero value. Returns the number of rows changed, 0 for an unknown id.
        return db.update(DBStructureQuery.TABLE_NAME_PROJECT, values, " id = ?", new String[]{id});
    }

    /*
     * Insert issues title items in usual title table.
     */
    public long addIssuesTitle(ContentValues value) {
        // values go into the table unchanged. getAllIssuesTitle reads back id, name, created_date
        // and modified_date, so name and the two dates are the keys a caller fills. Returns the
        // new row id or -1, also stored in result.
        result = db.insert(DBStructureQuery.TABLE_NAME_USUAL_TITLE, null, value);
        return result;
    }

    /*
     * Delete issues title items from usual title table.
     */
    public long deleteIssuesTitle(ContentValues values, String id) {
        // Same statement as updateIssuesTitle. Soft deletion depends entirely on the caller
        // placing is_deleted in values, and the return is the count of rows changed.
        long result = db.update(DBStructureQuery.TABLE_NAME_USUAL_TITLE,
                values, "id= ?", new String[]{id});
        return result;
    }

    /*
     * Update issues title items in usual title table.
     */
    public long updateIssuesTitle(ContentValues values, String id) {
        // Returns the number of rows updated, 0 when no title has that id. The id string is bound
        // as an argument, not concatenated.
        long result = db.update(DBStructureQuery.TABLE_NAME_USUAL_TITLE,
                values, "id= ?", new String[]{id});
        return result;
    }

    /*
     * Select records from issues title table.
     */
    public ArrayList<IssuesTitle> getAllIssuesTitle() {
        ArrayList<IssuesTitle> issuesTitleList = new ArrayList<>();
        // Soft-deleted titles are excluded and the rest are sorted by name, so pick lists appear
        // alphabetically.
        String query =
                "SELECT  * FROM "
                        + DBStructureQuery.TABLE_NAME_USUAL_TITLE
                        + " WHERE is_deleted=0 ORDER BY name ASC";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    IssuesTitle issuesTitle = new IssuesTitle();
                    // id is read as text and converted with Integer.parseInt. For an integer
                    // column this gives the same value getInt would.
                    issuesTitle
                            .setId(Integer.parseInt(cursor.getString(cursor
                                    .getColumnIndex("id"))));
                    issuesTitle.setName(cursor.getString(cursor
                            .getColumnIndex("name")));
                    issuesTitle.setCreatedDate(cursor.getString(cursor
                            .getColumnIndex("created_date")));
                    issuesTitle.setModifiedDate(cursor.getString(cursor
                            .getColumnIndex("modified_date")));

                    issuesTitleList.add(issuesTitle);
                } while (cursor.moveToNext());
            }
            // The cursor is closed only when it is non-null. A query with no rows still returns
            // the empty list created above.
            cursor.close();
        }
        return issuesTitleList;
    }

    /*
    * Insert default status items in usual status table.
    */
    public long addDefaultStatus(ContentValues value, SQLiteDatabase statusDb) {
        // Inserts through the statusDb handle supplied by the caller instead of the instance's db.
        // This lets statuses be written to a database the caller already holds. The new row id, or
        // -1, is both stored in result and returned.
        result = statusDb.insert(DBStructureQuery.TABLE_NAME_USUAL_STATUS, null, value);
        return result;
    }

    /*
     * Insert status items in usual status table.
     */
    public long addStatus(ContentValues value) {
        // Same insert as addDefaultStatus but through the instance's own handle.
        result = db.insert(DBStructureQuery.TABLE_NAME_USUAL_STATUS, null, value);
        return result;
    }

    /*
     * Update status items in usual status table.
     */
    public long updateStatus(ContentValues values, String id) {
        // Returns how many status rows matched the id and were changed.
        long result = db.update(DBStructureQuery.TABLE_NAME_USUAL_STATUS,
                values, "id= ?", new String[]{id});
        return result;
    }

    /*
     * Delete status items from usual status table.
     */
    public long deleteStatus(ContentValues values, String id) {
        // An update like updateStatus. A status vanishes from getAllStatus only when values sets
        // is_deleted to a nonzero value.
        long result = db.update(DBStructureQuery.TABLE_NAME_USUAL_STATUS,
                values, "id= ?", new String[]{id});
        return result;
    }

    /*
     * Select records from status table.
     */
    public ArrayList<Status> getAllStatus() {
        // Mirrors getAllIssuesTitle over the status table: undeleted rows sorted by name, and an
        // empty list when nothing matches.
        ArrayList<Status> statusList = new ArrayList<>();
        String query =
                "SELECT  * FROM "
                        + DBStructureQuery.TABLE_NAME_USUAL_STATUS
                        + " WHERE is_deleted=0 ORDER BY name ASC";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Status status = new Status();
                    // Each status carries id, name and the two date strings. No other column is
                    // mapped.
                    status.setId(Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex("id"))));
                    status.setName(cursor.getString(cursor
                            .getColumnIndex("name")));
                    status.setCreatedDate(cursor.getString(cursor
                            .getColumnIndex("created_date")));
                    status.setModifiedDate(cursor.getString(cursor
                            .getColumnIndex("modified_date")));
                    statusList.add(status);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return statusList;
    }

    /*
     * Insert assigned to items in usual assigned to table.
     */
    public long addAssignedTo(ContentValues value) {
        // Stores an assignee name row. Its name is what getAllAssignedTo returns, sorted
        // alphabetically.
        result = db.insert(DBStructureQuery.TABLE_NAME_USUAL_ASSIGN_TO, null, value);
        return result;
    }

    /*
     * Update assigned to items in usual assigned to table.
     */
    public long updateAssignedTo(ContentValues values, String id) {
        // Returns the count of assignee rows changed for the id.
        long result = db.update(
                DBStructureQuery.TABLE_NAME_USUAL_ASSIGN_TO, values,
                "id= ?", new String[]{id});
        return result;
    }

    /*
     * Delete assigned to items from usual assigned to table.
     */
    public long deleteAssignedTo(ContentValues values, String id) {
        // Soft deletion through update. The row only disappears from getAllAssignedTo when values
        // sets is_deleted to a nonzero value.
        long result = db.update(
                DBStructureQuery.TABLE_NAME_USUAL_ASSIGN_TO, values,
                "id= ?", new String[]{id});
        return result;
    }

    /*
     * Select records from assigned to table.
     */
    public ArrayList<AssignedTo> getAllAssignedTo() {
        // Undeleted assignees in name order. The result is never null, only possibly empty.
        ArrayList<AssignedTo> assignedList = new ArrayList<>();
        String query =
                "SELECT  * FROM "
                        + DBStructureQuery.TABLE_NAME_USUAL_ASSIGN_TO
                        + " WHERE is_deleted=0 ORDER BY name ASC";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    AssignedTo assignedTo = new AssignedTo();
                    // Same four-column mapping as the title and status lists.
                    assignedTo.setId(Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex("id"))));
                    assignedTo.setName(cursor.getString(cursor
                            .getColumnIndex("name")));
                    assignedTo.setCreatedDate(cursor.getString(cursor
                            .getColumnIndex("created_date")));
                    assignedTo.setModifiedDate(cursor.getString(cursor
                            .getColumnIndex("modified_date")));
                    assignedList.add(assignedTo);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return assignedList;
    }

    /*
     * Insert issues items in usual issues table.
     */
    public long addCommonDefect(ContentValues value) {
        // Inserts a reusable defect name into the usual issues table and records the new row id in
        // result.
        result = db.insert(DBStructureQuery.TABLE_NAME_USUAL_ISSUES, null, value);
        return result;
    }

    /*
     * Update defect in usual issues table.
     */
    public long updateCommonDefect(ContentValues values, String id) {
        // Returns the number of defect rows updated for the id.
        long result = db.update(
                DBStructureQuery.TABLE_NAME_USUAL_ISSUES, values,
                "id= ?", new String[]{id});
        return result;
    }

    /*
     * Delete defect from usual issues table.
     */
    public long deleteCommonDefect(ContentValues values, String id) {
        // An update with caller values, identical in statement to updateCommonDefect.
        long result = db.update(
                DBStructureQuery.TABLE_NAME_USUAL_ISSUES, values,
                "id= ?", new String[]{id});
        return result;
    }

    /*
     * Select records from usual issues table.
     */
    public ArrayList<CommonDefect> getAllCommonDefect() {
        // Lists undeleted common defects alphabetically. The table is separate from the issues
        // table where actual snags live.
        ArrayList<CommonDefect> issuesList = new ArrayList<>();
        String query =
                "SELECT  * FROM "
                        + DBStructureQuery.TABLE_NAME_USUAL_ISSUES
                        + " WHERE is_deleted=0 ORDER BY name ASC";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    CommonDefect issues = new CommonDefect();
                    // Only id, name and the two dates are read for each defect.
                    issues.setId(Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex("id"))));
                    issues.setName(cursor.getString(cursor
                            .getColumnIndex("name")));
                    issues.setCreatedDate(cursor.getString(cursor
                            .getColumnIndex("created_date")));
                    issues.setModifiedDate(cursor.getString(cursor
                            .getColumnIndex("modified_date")));
                    issuesList.add(issues);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return issuesList;
    }

    /*
     * Add new location record in project location table.
     */
    public long addLocation(Location location) {
        // A null location writes nothing and returns -1. is_parent receives the parent location's
        // id, the key that getAllLocation, getAllSubLocation and createLocationQuery use to find
        // children.
        if (location != null) {
            ContentValues values = new ContentValues();
            values.put("location_name", location.getLocationName());
            values.put("project_id", location.getProjectId());
            values.put("is_parent", location.getIsParent());
            values.put("date_created", location.getCreatedDate());
            values.put("modified_date",
                    location.getModifiedDate());
            // Position among siblings. getMaxLocationOrder returns the current maximum for the
            // same project and parent.
            values.put("orderby", location.getOrderBy());

            // Returns the new row id, which becomes the parent id stored in is_parent for any
            // child added later.
            return db.insert(DBStructureQuery.TABLE_NAME_PROJECT_LOCATION, null, values);
        }

        return -1;
    }

    /*
     * Select max order by value from project location table.
     */
    public int getMaxLocationOrder(int projectId, int parentId) {
        // Scoped to one project and one parent, so each level of the location tree keeps its own
        // sequence. For siblings with orderby 1, 2 and 3 the result is 3. With no undeleted
        // siblings MAX yields a NULL value.
        int orderby = 0;
        String query = "SELECT MAX(orderby) AS orderby FROM "
                + DBStructureQuery.TABLE_NAME_PROJECT_LOCATION
                + " WHERE project_id= " + projectId + " AND is_parent="
                + parentId + " AND is_deleted=0";
        // projectId and parentId are integers concatenated into the SQL, so no quoting is needed.
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                try {
                    int columnIndex = cursor.getColumnIndex("orderby");
                    orderby = cursor.getInt(columnIndex);
                    Log.d("orderby", "" + orderby);
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return orderby;
    }

    /*
     * Get max order by value from project location table.
     */
    public String getMaxLocationOrderByValue() {
        // Unlike getMaxLocationOrder, this spans every project and every parent and returns text.
        // Undeleted rows holding orderby 2 and 7 yield "7".
        String orderby = "0";
        String query = "SELECT MAX(orderby) AS orderby FROM "
                + DBStructureQuery.TABLE_NAME_PROJECT_LOCATION
                + " WHERE is_deleted=0";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                try {
                    int columnIndex = cursor.getColumnIndex("orderby");
                    orderby = cursor.getString(columnIndex);
                    Log.d("orderby", "" + orderby);
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return orderby;
    }

    /*
     * Get location name from location table by using location id.
     */
    public String getLocationNameWithId(int locationId, int projectId) {
        // Returns null when no undeleted location matches both the id and the project. A location
        // id from another project is therefore not found.
        String locationName = null;
        Cursor cursor = null;

        String query = "SELECT location_name FROM "
                + DBStructureQuery.TABLE_NAME_PROJECT_LOCATION
                + " WHERE is_deleted=0 AND id = " + locationId + " AND project_id="
                + projectId;

        Log.i("TAG", query);
        // At most the first row is read, because ids are matched by equality.
        cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                try {
                    int columnIndex = cursor.getColumnIndex("location_name");
                    locationName = cursor.getString(columnIndex);
                    Log.d("locationName", "" + locationName);
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return locationName;
    }

    public String getLocationName(int locationId) {
        // Same lookup as getLocationNameWithId without the project condition, so it matches on the
        // location id alone. Returns null when that location is missing or soft-deleted.
        String locationName = null;
        Cursor cursor = null;

        String query = "SELECT location_name FROM "
                + DBStructureQuery.TABLE_NAME_PROJECT_LOCATION
                + " WHERE is_deleted=0 AND id = " + locationId;

        Log.i("TAG", query);
        cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                try {
                    int columnIndex = cursor.getColumnIndex("location_name");
                    locationName = cursor.getString(columnIndex);
                    Log.d("locationName", "" + locationName);
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return locationName;
    }

    /*
     * Get All location from project location table using project id, parent id
     */
    public ArrayList<Location> getAllLocationList(int projectId, int parentId) {
        // The list is created first, so no matching children gives an empty list.
        ArrayList<Location> location = new ArrayList<>();
        Cursor cursor = null;

        String query = null;
        // Location sort preference: a_to_z orders by location_name and dateCreated by
        // date_created. With nothing saved, the manual orderby is used.
        String sortPreference = preferenceUtility.getLocationSharedPreference(mContext);
        if (sortPreference != null) {
            if (sortPreference.equalsIgnoreCase("a_to_z")) {
                query = "SELECT  * FROM "
                        + DBStructureQuery.TABLE_NAME_PROJECT_LOCATION
                        + " WHERE is_deleted=0 AND project_id = " + projectId
                        + " AND is_parent = " + parentId
                        + " ORDER BY location_name ASC";
            } else if (sortPreference.equalsIgnoreCase("dateCreated")) {
                query = "SELECT  * FROM "
                        + DBStructureQuery.TABLE_NAME_PROJECT_LOCATION
                        + " WHERE is_deleted=0 AND project_id = " + projectId
                        + " AND is_parent = " + parentId
                        + " ORDER BY date_created ASC";
            }
        } else {
            query = "SELECT  * FROM "
                    + DBStructureQuery.TABLE_NAME_PROJECT_LOCATION
                    + " WHERE is_deleted=0 AND project_id = " + projectId
                    + " AND is_parent = " + parentId
                    + " ORDER BY orderby ASC";
        }

        // Children are selected by is_parent equal to parentId, so a call returns a single level
        // of the tree.
        Log.i("TAG", query);
        cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Location locationObject = new Location();
                int locationID = cursor.getInt(cursor.getColumnIndex("id"));
                locationObject.setId(locationID);

                int projectID = cursor.getInt(cursor
                        .getColumnIndex("project_id"));
                locationObject.setProjectId(projectID);

                // is_parent is read as an int, turned into text and parsed back, which leaves the
                // same integer. That integer is the parent location's id.
                String isParent = String.valueOf(cursor.getInt(cursor
                        .getColumnIndex("is_parent")));
                locationObject.setIsParent(Integer.parseInt(isParent));

                // The count here is recursive, starting the running total at 0. It adds the snags
                // of this location and of every descendant. For a location with 2 snags whose one
                // sublocation has 3, the stored count is 5. getAllLocation, by contrast, counts
                // only snags filed directly on the location.
                locationObject.setLocation_snag_count(getSubLocationSnagCount(projectID, locationID, 0));

                locationObject.setLocationName(cursor.getString(cursor
                        .getColumnIndex("location_name")));
                locationObject.setCreatedDate(cursor.getString(cursor
                        .getColumnIndex("date_created")));
                locationObject.setModifiedDate(cursor.getString(cursor
                        .getColumnIndex("modified_date")));
                // orderby is copied so a caller can show or adjust the manual sibling order.
                locationObject.setOrderBy(cursor.getInt(cursor
                        .getColumnIndex("orderby")));

                location.add(locationObject);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return location;
    }

    /**
     * Adds to the total passed in and returns the new total. getLocationForCopy loads the location
     * with its own snags and full subtree. The loop then recurses into each direct child by id,
     * which reloads that child's subtree from the database, so deep trees cost repeated queries. A
     * missing or soft-deleted location adds nothing and returns the total unchanged.
     */
    private int getSubLocationSnagCount(int projectID, int locationID, int locationSnagCount) {
        Location location = getLocationForCopy(locationID, projectID);
        if (location != null) {
            // getAllSnag returns null rather than an empty list for a location with no snags,
            // hence the check before size().
            if (location.getSnags() != null) {
                locationSnagCount += location.getSnags().size();
            }
            ArrayList<Location> list = location.getSubLocations();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    // getLocationForCopy can leave null in the sublocation list for a child it
                    // could not re-read, so each entry is checked.
                    Location subLocation = list.get(i);
                    if (subLocation != null) {
                        // The returned total replaces the running value, so counts from earlier
                        // siblings carry forward. Under a parent with 2 snags whose children hold
                        // 1 and 4, the total goes 2, 3, 7.
                        locationSnagCount = getSubLocationSnagCount(projectID, subLocation.getId(), locationSnagCount);
                    }
                }
            }

        }
        return locationSnagCount;
    }

    /*
         * Get All location from project location table using project id, parent id
         */
    public ArrayList<Location> getAllLocation(int projectId, int parentId) {
        // Same query and sort rules as getAllLocationList. The difference lies only in how the
        // snag count is computed.
        ArrayList<Location> location = new ArrayList<>();
        Cursor cursor = null;

        String query = null;
        String sortPreference = preferenceUtility.getLocationSharedPreference(mContext);
        if (sortPreference != null) {
            if (sortPreference.equalsIgnoreCase("a_to_z")) {
                query = "SELECT  * FROM "
                        + DBStructureQuery.TABLE_NAME_PROJECT_LOCATION
                        + " WHERE is_deleted=0 AND project_id = " + projectId
                        + " AND is_parent = " + parentId
                        + " ORDER BY location_name ASC";
            } else if (sortPreference.equalsIgnoreCase("dateCreated")) {
                query = "SELECT  * FROM "
                        + DBStructureQuery.TABLE_NAME_PROJECT_LOCATION
                        + " WHERE is_deleted=0 AND project_id = " + projectId
                        + " AND is_parent = " + parentId
                        + " ORDER BY date_created ASC";
            }
        } else {
            query = "SELECT  * FROM "
                    + DBStructureQuery.TABLE_NAME_PROJECT_LOCATION
                    + " WHERE is_deleted=0 AND project_id = " + projectId
                    + " AND is_parent = " + parentId
                    + " ORDER BY orderby ASC";
        }
        Log.i("TAG", query);
        cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Location locationObject = new Location();
                int locationID = cursor.getInt(cursor
                        .getColumnIndex("id"));
                locationObject.setId(locationID);

                int projectID = cursor.getInt(cursor
                        .getColumnIndex("project_id"));
                locationObject.setProjectId(projectID);

                String isParent = String.valueOf(cursor.getInt(cursor
                        .getColumnIndex("is_parent")));
                locationObject.setIsParent(Integer.parseInt(isParent));

                // Counts only issues whose location_id is this location, so snags filed in its
                // sublocations are not included. The count is parsed from the COUNT text, so "4"
                // becomes 4.
                String count = getLocationSnagCount(projectID, locationID);
                if (!TextUtils.isEmpty(count)) {
                    locationObject.setLocation_snag_count(Integer
                            .parseInt(count));
                }
                locationObject.setLocationName(cursor.getString(cursor
                        .getColumnIndex("location_name")));
                locationObject.setCreatedDate(cursor.getString(cursor
                        .getColumnIndex("date_created")));
                locationObject.setModifiedDate(cursor.getString(cursor
                        .getColumnIndex("modified_date")));
                // The manual position is carried on each Location regardless of which sort order
                // produced the list.
                locationObject.setOrderBy(cursor.getInt(cursor
                        .getColumnIndex("orderby")));

                location.add(locationObject);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return location;
    }

    /*
         * Get All location from project location table using project id, parent id
         */
    public ArrayList<Location> getAllLocationOrderBy(int projectId, int parentId) {
        // Ignores the sort preference so the list follows the stored orderby positions. It still
        // carries the recursive descendant-inclusive snag count used by getAllLocationList.
        ArrayList<Location> location = new ArrayList<>();
        Cursor cursor = null;

        String query = "SELECT  * FROM "
                + DBStructureQuery.TABLE_NAME_PROJECT_LOCATION
                + " WHERE is_deleted=0 AND project_id = " + projectId
                + " AND is_parent = " + parentId
                + " ORDER BY orderby ASC";
        Log.i("TAG", query);
        cursor = db.rawQuery(query, null);
        // An empty level leaves the loop unentered and the empty list is returned.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Location locationObject = new Location();
                int locationID = cursor.getInt(cursor
                        .getColumnIndex("id"));
                locationObject.setId(locationID);

                int projectID = cursor.getInt(cursor
                        .getColumnIndex("project_id"));
                locationObject.setProjectId(projectID);

                String isParent = String.valueOf(cursor.getInt(cursor
                        .getColumnIndex("is_parent")));
                locationObject.setIsParent(Integer.parseInt(isParent));

                // Same recursive count as in getAllLocationList, beginning at 0.
                locationObject.setLocation_snag_count(getSubLocationSnagCount(projectID, locationID, 0));

                locationObject.setLocationName(cursor.getString(cursor
                        .getColumnIndex("location_name")));
                locationObject.setCreatedDate(cursor.getString(cursor
                        .getColumnIndex("date_created")));
                locationObject.setModifiedDate(cursor.getString(cursor
                        .getColumnIndex("modified_date")));
                locationObject.setOrderBy(cursor.getInt(cursor
                        .getColumnIndex("orderby")));

                location.add(locationObject);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return location;
    }

     /*
     * Get the parent id of a location in a project.
     */
    public Integer getLocationParentId(int projectId, int locationParentId) {
        // Finds the location whose id is locationParentId within the project and returns its
        // is_parent value, the id of that location's own parent. Returns null when no undeleted
        // row matches.
        ArrayList<Location> location = new ArrayList<>();
        Cursor cursor = null;
        Integer isParent = null;

        String query = "SELECT  * FROM "
                + DBStructureQuery.TABLE_NAME_PROJECT_LOCATION
                + " WHERE is_deleted=0 AND project_id = " + projectId
                + " AND id = " + locationParentId;
        Log.i("TAG", query);
        cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first row is read, and the boxed Integer stays null if moveToFirst fails.
            isParent = cursor.getInt(cursor.getColumnIndex("is_parent"));
        }

        return isParent;
    }

    /*
     * Get All Sub Location from project location table using project id and parent id
     */
    public ArrayList<Location> getAllSubLocation(String projectId,
                                                 String parentId) {
        // The string ids are concatenated straight into the SQL, and there is no ORDER BY.
        // Children therefore come back in whatever order SQLite returns them, not by preference or
        // orderby.
        ArrayList<Location> location = new ArrayList<>();
        Cursor cursor = null;

        String query = "SELECT  * FROM "
                + DBStructureQuery.TABLE_NAME_PROJECT_LOCATION
                + " WHERE is_deleted=0 AND project_id = " + projectId
                + " AND is_parent = " + parentId;
        Log.i("TAG", "Sub location : " + query);

        cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Location locationObject = new Location();
                int locationID = cursor.getInt(cursor
                        .getColumnIndex("id"));
                locationObject.setId(locationID);

                // project_id goes from int to String and back to int, ending as the same value,
                // which is then reused for the count query.
                String projectID = String.valueOf(cursor.getInt(cursor
                        .getColumnIndex("project_id")));
                locationObject.setProjectId(Integer.parseInt(projectID));

                String isParent = String.valueOf(cursor.getInt(cursor
                        .getColumnIndex("is_parent")));
                locationObject.setIsParent(Integer.parseInt(isParent));

                // Direct snag count for this child only, not including its own sublocations.
                String count = getLocationSnagCount(
                        Integer.parseInt(projectID), locationID);
                if (!TextUtils.isEmpty(count)) {
                    locationObject.setLocation_snag_count(Integer
                            .parseInt(count));
                }
                locationObject.setLocationName(cursor.getString(cursor
                        .getColumnIndex("location_name")));
                locationObject.setCreatedDate(cursor.getString(cursor
                        .getColumnIndex("date_created")));
                locationObject.setModifiedDate(cursor.getString(cursor
                        .getColumnIndex("modified_date")));
                locationObject.setOrderBy(cursor.getInt(cursor
                        .getColumnIndex("orderby")));

                location.add(locationObject);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return location;
    }

    /*
     * Update location in project location table.
     */
    public long updateLocation(ContentValues values, int id) {
        // Returns the number of location rows changed for the id. Writing a new is_parent through
        // values moves the location under another parent.
        long result = db.update(DBStructureQuery.TABLE_NAME_PROJECT_LOCATION,
                values, "id= ?",
                new String[]{String.valueOf(id)});
        return result;
    }

    /*
     * Delete location from project location table.
     */
    public long deleteLocation(ContentValues values, int projectId, int id) {
        // Soft deletion scoped by both project and id. Only this row changes, so its sublocations
        // and snags keep their own is_deleted values unless the caller updates them as well.
        long result = db.update(DBStructureQuery.TABLE_NAME_PROJECT_LOCATION,
                values, "project_id=? AND id=?", new String[]{String.valueOf(projectId),
                        String.valueOf(id)});
        Log.d("TAG", "location : " + result);

        return result;
    }

    /**
     * Writes to the issues table, matching both project and snag id. A snag id belonging to
     * another project changes nothing, and the method returns 0.
     */
    public long deleteLocationSnag(ContentValues values, int snagId, int projectId) {
        long result = db.update(DBStructureQuery.TABLE_NAME_ISSUES,
                values, "project_id=? AND id=?", new String[]{String.valueOf(projectId),
                        String.valueOf(snagId)});

        return result;
    }

    /*
     * Insert issues record into issues table.
     */
    public long addSnag(Snag snag) {
        // A null snag returns -1 without a write. reference_no and orderby are taken from the Snag
        // as given. getMaxSnagReference and getMaxSnagOrder report the current maxima for the
        // project, and for the project and location, respectively.
        if (snag != null) {
            ContentValues values = new ContentValues();
            values.put("reference_no", snag.getReferenceNo());
            values.put("project_id", snag.getProjectId());
            values.put("location_id", snag.getLocationId());
            values.put("title", snag.getTitle());
            values.put("assignto", snag.getAssignedTo());
            values.put("description", snag.getDescription());
            values.put("image_name", snag.getImageName());
            values.put("image_original_timestamp", snag.getImageOriginalTimestamp());
            values.put("date_raised", snag.getDateRaised());
            values.put("fix_by_date", snag.getFixByDate());
            values.put("created_date", snag.getCreatedDate());
            values.put("status", snag.getStatus());
            values.put("fix_by_date", snag.getFixByDate());
            values.put("modified_date", snag.getModifiedDate());
            values.put("orderby", snag.getOrderBy());

            // Returns the new issue id or -1 on failure.
            return db.insert(DBStructureQuery.TABLE_NAME_ISSUES, null, values);
        }

        return -1;
    }

    /*
     * Get Max order by from Issues table for each project or location
     */
    public int getMaxSnagOrder(int projectId, int locationId) {
        // Order positions are tracked per project and location, so snags in different locations
        // can hold the same position number.
        int orderby = 0;
        String query = "SELECT MAX(orderby) AS orderby FROM "
                + DBStructureQuery.TABLE_NAME_ISSUES
                + " WHERE project_id= " + projectId + " AND location_id="
                + locationId + " AND is_deleted=0";
        // Both ids are integers concatenated into the SQL text.
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                try {
                    int columnIndex = cursor.getColumnIndex("orderby");
                    orderby = cursor.getInt(columnIndex);
                    Log.d("orderby", "" + orderby);
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return orderby;
    }

    /*
         * Get max reference number from Issues table for a project
         */
    public int getMaxSnagReference(int projectId) {
        int referenceNo = 0;
        // Reference numbers span the whole project across all its locations. For undeleted snags
        // numbered 1 to 12 the result is 12. Soft-deleted snags are left out of the maximum.
        String query = "SELECT MAX(reference_no) AS reference_no FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                + " WHERE project_id= " + projectId + " AND is_deleted = 0";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                try {
                    cursor.getColumnIndex("reference_no");
                    // Reads column 0, the only column this query returns.
                    referenceNo = cursor.getInt(0);
                    Log.d("reference no", "" + referenceNo);
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return referenceNo;
    }

    /*
         * Get max reference number from clearance notice table
         */
    public int getMaxClearanceSnagReference() {
        int referenceNo = 0;
        // Clearance notices carry no project id in this query, so their reference sequence covers
        // every undeleted notice in the table.
        String query = "SELECT MAX(reference_no) AS reference_no FROM " + DBStructureQuery.TABLE_NAME_CLEARANCE_NOTICE
                + " WHERE is_deleted = 0";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                try {
                    cursor.getColumnIndex("reference_no");
                    referenceNo = cursor.getInt(0);
                    Log.d("reference no", "" + referenceNo);
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return referenceNo;
    }

    /*
     * Select max order value from Issues table
     */
    public String getMaxSnagOrderByValue() {
        String orderby = "0";
        // Covers every undeleted issue in every project and returns text, unlike the per-location
        // getMaxSnagOrder.
        String query = "SELECT MAX(orderby) AS orderby FROM "
                + DBStructureQuery.TABLE_NAME_ISSUES + " WHERE is_deleted=0";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                try {
                    int columnIndex = cursor.getColumnIndex("orderby");
                    orderby = cursor.getString(columnIndex);
                    Log.d("orderby", "" + orderby);
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return orderby;
    }

    /*
     * Update snag in issues table.
     */
    public long updateSnag(ContentValues values, int id) {
        // Returns the count of issue rows changed for the id. The values decide which columns
        // change.
        long result = db.update(DBStructureQuery.TABLE_NAME_ISSUES, values,
                "id= ?", new String[]{String.valueOf(id)});
        return result;
    }

    /*
     * Delete issues from issues table using id.
     */
    public long deleteSnag(ContentValues values, int id) {
        // An update, not a DELETE. The issue disappears from the snag lists and counts only when
        // values sets is_deleted to a nonzero value.
        long result = db.update(DBStructureQuery.TABLE_NAME_ISSUES, values,
                "id= ?",
                new String[]{String.valueOf(id)});

        return result;
    }

    /*
     * Delete notice from clearance notice table using id.
     */
    public long deleteClearanceNotice(ContentValues values, String id) {
        // Same soft-delete pattern for notices. The id arrives as a string and is bound as the ?
        // argument.
        long result = db.update(DBStructureQuery.TABLE_NAME_CLEARANCE_NOTICE, values,
                "id= ?", new String[]{id});

        return result;
    }

    /*
     * Select issues from issues table searching by projectId and locationId
     */
    public ArrayList<Snag> getAllSnag(int locationId, int projectId) {
        // Starts as null and stays null when no row matches, so callers must handle null rather
        // than an empty list.
        ArrayList<Snag> snagArrayList = null;
        String query = null;
        // Snag sort preference: a_to_z sorts by title, dateCreated by created_date, jobNo by the
        // assignto column, and status by status text. Any other saved value, and no saved value,
        // fall back to orderby.
        String sortPreference = preferenceUtility.getProjectSnagSharedPreference(mContext);
        if (sortPreference != null) {
            if (sortPreference.equalsIgnoreCase("a_to_z")) {
                query = "SELECT  * FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                        + " WHERE is_deleted=0 AND location_id=" + locationId
                        + " AND project_id=" + projectId + " ORDER BY title ASC";
            } else if (sortPreference.equalsIgnoreCase("dateCreated")) {
                query = "SELECT  * FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                        + " WHERE is_deleted=0 AND location_id=" + locationId
                        + " AND project_id=" + projectId
                        + " ORDER BY created_date ASC";
            } else if (sortPreference.equalsIgnoreCase("jobNo")) {
                query = "SELECT  * FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                        + " WHERE is_deleted=0 AND location_id=" + locationId
                        + " AND project_id=" + projectId + " ORDER BY assignto ASC";
            } else if (sortPreference.equalsIgnoreCase("status")) {
                query = "SELECT  * FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                        + " WHERE is_deleted=0 AND location_id=" + locationId
                        + " AND project_id=" + projectId
                        + " ORDER BY status ASC";
            } else {
                query = "SELECT  * FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                        + " WHERE is_deleted=0 AND location_id=" + locationId
                        + " AND project_id=" + projectId
                        + " ORDER BY orderby ASC";
            }
        } else {
            query = "SELECT  * FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                    + " WHERE is_deleted=0 AND location_id=" + locationId
                    + " AND project_id=" + projectId
                    + " ORDER BY orderby ASC";
        }
        Log.d("TAG", "location Snag: " + query);
        // Only undeleted issues filed directly on this location and project are returned.
        // Sublocation issues need their own call.
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0) {
            // Any exception during mapping is swallowed, leaving the list with the rows mapped so
            // far. The finally block closes the cursor on both paths.
            try {
                snagArrayList = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        Snag snag = new Snag();
                        snag.setId(cursor.getInt(cursor
                                .getColumnIndex("id")));
                        snag.setTitle(cursor.getString(cursor
                                .getColumnIndex("title")));
                        snag.setAssignedTo(cursor
                                .getString(cursor
                                        .getColumnIndex("assignto")));
                        snag.setDescription(cursor
                                .getString(cursor
                                        .getColumnIndex("description")));
                        snag.setImageName(cursor
                                .getString(cursor
                                        .getColumnIndex("image_name")));
                        snag.setDateRaised(cursor
                                .getString(cursor
                                        .getColumnIndex("date_raised")));
                        snag.setFixByDate(cursor
                                .getString(cursor
                                        .getColumnIndex("fix_by_date")));
                        snag.setStatus(cursor.getString(cursor
                                .getColumnIndex("status")));
                        snag.setCreatedDate(cursor
                                .getString(cursor
                                        .getColumnIndex("created_date")));
                        snag.setModifiedDate(cursor
                                .getString(cursor
                                        .getColumnIndex("modified_date")));
                        snag.setReferenceNo(cursor
                                .getInt(cursor
                                        .getColumnIndex("reference_no")));
                        // This mapping fills orderby, the original image timestamp and both ids,
                        // which the date-filtered project queries below do not set.
                        snag.setOrderBy(cursor.getInt(cursor
                                .getColumnIndex("orderby")));
                        snag.setImageOriginalTimestamp(cursor.getString(cursor
                                .getColumnIndex("image_original_timestamp")));
                        snag.setProjectId(cursor.getInt(cursor
                                .getColumnIndex("project_id")));
                        snag.setLocationId(cursor.getInt(cursor
                                .getColumnIndex("location_id")));

                        snagArrayList.add(snag);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
            }
        }

        return snagArrayList;
    }

    public ArrayList<Snag> getAllSnagOrderBy(int locationId, int projectId) {
        // Same mapping as getAllSnag but fixed to orderby order and without the catch, so a
        // mapping error propagates to the caller. Returns null when nothing matches.
        ArrayList<Snag> snagArrayList = null;
        String query = "SELECT  * FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                + " WHERE is_deleted=0 AND location_id=" + locationId
                + " AND project_id=" + projectId
                + " ORDER BY orderby ASC";
        Log.d("TAG", "getAllSnag: " + query);
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0) {
            snagArrayList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    Snag snag = new Snag();
                    snag.setId(cursor.getInt(cursor
                            .getColumnIndex("id")));
                    snag.setTitle(cursor.getString(cursor
                            .getColumnIndex("title")));
                    snag.setAssignedTo(cursor.getString(cursor
                            .getColumnIndex("assignto")));
                    snag.setDescription(cursor.getString(cursor
                            .getColumnIndex("description")));
                    snag.setImageName(cursor.getString(cursor
                            .getColumnIndex("image_name")));
                    snag.setDateRaised(cursor.getString(cursor
                            .getColumnIndex("date_raised")));
                    snag.setFixByDate(cursor.getString(cursor
                            .getColumnIndex("fix_by_date")));
                    snag.setStatus(cursor.getString(cursor
                            .getColumnIndex("status")));
                    snag.setCreatedDate(cursor.getString(cursor
                            .getColumnIndex("created_date")));
                    snag.setModifiedDate(cursor.getString(cursor
                            .getColumnIndex("modified_date")));
                    snag.setReferenceNo(cursor.getInt(cursor
                            .getColumnIndex("reference_no")));
                    snag.setOrderBy(cursor.getInt(cursor
                            .getColumnIndex("orderby")));
                    snag.setImageOriginalTimestamp(cursor.getString(cursor
                            .getColumnIndex("image_original_timestamp")));
                    snag.setProjectId(cursor.getInt(cursor
                            .getColumnIndex("project_id")));
                    snag.setLocationId(cursor.getInt(cursor
                            .getColumnIndex("location_id")));

                    snagArrayList.add(snag);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return snagArrayList;
    }

    /*
     * Select all assigned to values of issues for particular projectId
     */
    public ArrayList<Snag> getProjectAssignedTo(String projectId) {
        ArrayList<Snag> snagArrayList = null;
        // DISTINCT yields each assignee of the project once, in ascending text order. The
        // projectId string is concatenated into the SQL.
        String query = "SELECT DISTINCT assignto FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                + " WHERE is_deleted=0 AND project_id=" + projectId
                + " ORDER BY assignto ASC";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                snagArrayList = new ArrayList<>();

                do {
                    Snag snag = new Snag();
                    String assignedTo = cursor.getString(cursor
                            .getColumnIndex("assignto"));

                    // Null or empty assignees are skipped, so the list can be non-null yet empty
                    // when every distinct value is blank. It is null when the query returns no
                    // rows. Each entry is a Snag whose only field set is assignedTo.
                    if (!TextUtils.isEmpty(assignedTo)) {
                        snag.setAssignedTo(assignedTo);
                        snagArrayList.add(snag);
                    }
                } while (cursor.moveToNext());
            }
        }
        return snagArrayList;
    }

    /*
     * Get snag count from Issues table for particular project
     */
    public String getProjectSnagCount(String projectId) {
        String count = null;
        // COUNT always returns exactly one row, so the loop runs once. count ends as the number of
        // undeleted issues in the project as text, "0" when there are none.
        String query = "SELECT COUNT(id) AS issue_count FROM "
                + DBStructureQuery.TABLE_NAME_ISSUES
                + " WHERE is_deleted=0 AND project_id=" + projectId;

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    count = cursor.getString(cursor
                            .getColumnIndex("issue_count"));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return count;
    }

    /*
     * Get snag count from Issues table for particular location or sublocaiton
     */
    public String getLocationSnagCount(int projId, int loctId) {
        String count = null;
        // Counts undeleted issues with this exact project and location. Issues in child locations
        // are not included; getSubLocationSnagCount provides the recursive total.
        String query = "SELECT COUNT(id) AS issue_count FROM "
                + DBStructureQuery.TABLE_NAME_ISSUES
                + " WHERE is_deleted=0 AND project_id=" + projId
                + " AND location_id=" + loctId;

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    count = cursor.getString(cursor
                            .getColumnIndex("issue_count"));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return count;
    }

    public ArrayList<Snag> getAllProjectSnagWithAssingToAndBetweenTwoDates(int projectId,
                                                                           String assignTo, String fromDate,
                                                                           String toDate) {
        // Result stays null when nothing matches or when an exception is caught below.
        Cursor cursor = null;
        ArrayList<Snag> snagList = null;

        try {
            String query = null;
            // Three query shapes: only fromDate gives a lower bound, and only toDate gives an
            // upper bound. Every other combination takes the final branch with both bounds, which
            // is the branch used when both dates are given.
            if (!TextUtils.isEmpty(fromDate) && TextUtils.isEmpty(toDate)) {
                query = "SELECT * FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                        + " WHERE is_deleted=0 AND project_id = "
                        + projectId + " AND assignto LIKE " + quote(assignTo)
                        + " AND date_raised >= " + quote(fromDate)
                        + " ORDER BY orderby ASC";
            } else if (TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate)) {
                query = "SELECT * FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                        + " WHERE is_deleted=0 AND project_id = "
                        + projectId + " AND assignto LIKE " + quote(assignTo)
                        + " AND date_raised <= " + quote(toDate)
                        + " ORDER BY orderby ASC";
            } else {
                // date_raised is compared as text. The bounds behave as a date range only when the
                // stored format sorts like time, as year-month-day order does. For example,
                // 2-digit months padded with zeros keep "…-02-…" before "…-10-…".
                query = "SELECT * FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                        + " WHERE is_deleted=0 AND project_id = "
                        + projectId + " AND assignto LIKE " + quote(assignTo)
                        + " AND date_raised >= " + quote(fromDate)
                        + " AND  date_raised <= " + quote(toDate)
                        + " ORDER BY orderby ASC";
            }

            cursor = db.rawQuery(query, null);
            Log.i("CURSORTAG", "" + cursor.getCount());
            if (cursor != null && cursor.getCount() > 0) {
                snagList = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        Snag snag = new Snag();

                        snag.setId(cursor.getInt(cursor
                                .getColumnIndex("id")));
                        snag.setTitle(cursor.getString(cursor
                                .getColumnIndex("title")));
                        snag.setAssignedTo(cursor
                                .getString(cursor
                                        .getColumnIndex("assignto")));
                        snag.setDescription(cursor
                                .getString(cursor
                                        .getColumnIndex("description")));
                        snag.setImageName(cursor
                                .getString(cursor
                                        .getColumnIndex("image_name")));
                        snag.setDateRaised(cursor
                                .getString(cursor
                                        .getColumnIndex("date_raised")));
                        snag.setFixByDate(cursor
                                .getString(cursor
                                        .getColumnIndex("fix_by_date")));
                        snag.setStatus(cursor.getString(cursor
                                .getColumnIndex("status")));
                        snag.setCreatedDate(cursor
                                .getString(cursor
                                        .getColumnIndex("created_date")));
                        snag.setModifiedDate(cursor
                                .getString(cursor
                                        .getColumnIndex("modified_date")));
                        // is_deleted is read as text and parsed. Together with reference_no, these
                        // two are the only fields beyond the basic text columns that these
                        // project-level queries set. orderby, project id, location id and the
                        // original image timestamp are left unset.
                        snag.setIsDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_deleted"))));
                        snag.setReferenceNo(cursor.getInt(cursor.getColumnIndex("reference_no")));

                        snagList.add(snag);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            // Any failure in building, running or mapping is logged. The method then returns
            // whatever list exists, or null.
            e.printStackTrace();
        }

        return snagList;
    }

    /**
     * No date filter and no try/catch, so an exception from the query or mapping reaches the
     * caller. Returns null when no issue matches the assignee.
     */
    public ArrayList<Snag> getAllProjectSnagWithAssingTo(int projectId, String assignTo) {
        Cursor cursor = null;
        ArrayList<Snag> snagList = null;
        String query = "SELECT * FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                + " WHERE is_deleted=0 AND project_id = "
                + projectId + " AND assignto LIKE " + quote(assignTo)
                + " ORDER BY orderby ASC";

        cursor = db.rawQuery(query, null);
        Log.i("CURSORTAG", "" + cursor.getCount());
        if (cursor != null && cursor.getCount() > 0) {
            snagList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    Snag snag = new Snag();
                    snag.setId(cursor.getInt(cursor
                            .getColumnIndex("id")));
                    snag.setTitle(cursor.getString(cursor
                            .getColumnIndex("title")));
                    snag.setAssignedTo(cursor.getString(cursor
                            .getColumnIndex("assignto")));
                    snag.setDescription(cursor.getString(cursor
                            .getColumnIndex("description")));
                    snag.setImageName(cursor.getString(cursor
                            .getColumnIndex("image_name")));
                    snag.setDateRaised(cursor.getString(cursor
                            .getColumnIndex("date_raised")));
                    snag.setFixByDate(cursor.getString(cursor
                            .getColumnIndex("fix_by_date")));
                    snag.setStatus(cursor.getString(cursor
                            .getColumnIndex("status")));
                    snag.setCreatedDate(cursor.getString(cursor
                            .getColumnIndex("created_date")));
                    snag.setModifiedDate(cursor.getString(cursor
                            .getColumnIndex("modified_date")));
                    snag.setIsDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_deleted"))));
                    snag.setReferenceNo(cursor.getInt(cursor.getColumnIndex("reference_no")));

                    snagList.add(snag);
                } while (cursor.moveToNext());
            }
        }

        return snagList;
    }

    public ArrayList<Snag> getAllProjectSnagBetweenTwoDates(int projectId, String fromDate,
                                                            String toDate) {
        Cursor cursor = null;
        ArrayList<Snag> snagList = null;

        try {
            String query = null;
            // Same three-way branch as the assignee variant but with no assignee condition. It
            // covers every undeleted issue in the project within the bounds.
            if (!TextUtils.isEmpty(fromDate) && TextUtils.isEmpty(toDate)) {
                query = "SELECT * FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                        + " WHERE is_deleted=0 AND project_id = "
                        + projectId + " AND date_raised  >= " + quote(fromDate)
                        + " ORDER BY orderby ASC";
            } else if (TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate)) {
                query = "SELECT * FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                        + " WHERE is_deleted=0 AND project_id = "
                        + projectId + " AND date_raised  <= " + quote(toDate)
                        + " ORDER BY orderby ASC";
            } else {
                query = "SELECT * FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                        + " WHERE is_deleted=0 AND project_id = "
                        + projectId + " AND date_raised  >= " + quote(fromDate)
                        + " AND  date_raised <= " + quote(toDate)
                        + " ORDER BY orderby ASC";
            }

            // The list is created only when at least one row comes back, so zero matches return
            // null.
            cursor = db.rawQuery(query, null);
            Log.i("CURSORTAG", "" + cursor.getCount());
            if (cursor != null && cursor.getCount() > 0) {
                snagList = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        Snag snag = new Snag();

                        snag.setId(cursor.getInt(cursor
                                .getColumnIndex("id")));
                        snag.setTitle(cursor.getString(cursor
                                .getColumnIndex("title")));
                        snag.setAssignedTo(cursor
                                .getString(cursor
                                        .getColumnIndex("assignto")));
                        snag.setDescription(cursor
                                .getString(cursor
                                        .getColumnIndex("description")));
                        snag.setImageName(cursor
                                .getString(cursor
                                        .getColumnIndex("image_name")));
                        snag.setDateRaised(cursor
                                .getString(cursor
                                        .getColumnIndex("date_raised")));
                        snag.setFixByDate(cursor
                                .getString(cursor
                                        .getColumnIndex("fix_by_date")));
                        snag.setStatus(cursor.getString(cursor
                                .getColumnIndex("status")));
                        snag.setCreatedDate(cursor
                                .getString(cursor
                                        .getColumnIndex("created_date")));
                        snag.setModifiedDate(cursor
                                .getString(cursor
                                        .getColumnIndex("modified_date")));
                        // Same partial mapping as the assignee variant: is_deleted and
                        // reference_no are set, position and ids are not.
                        snag.setIsDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_deleted"))));
                        snag.setReferenceNo(cursor.getInt(cursor.getColumnIndex("reference_no")));

                        snagList.add(snag);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return snagList;
    }

    /**
     * Adds a status LIKE condition to the assignee and date conditions, and all of them must hold.
     * With only fromDate set, the WHERE clause becomes is_deleted=0, the project test, the two
     * quoted LIKE tests and date_raised >= the quoted fromDate.
     */
    public ArrayList<Snag> getAllProjectSnagWithStatusAndBetweenDates(int projectId, String assignTo, String status,
                                                                      String fromDate,
                                                                      String toDate) {

        Cursor cursor = null;
        ArrayList<Snag> snagList = null;

        try {
            String query = null;
            // Branch choice follows the same rule as the other date-filtered queries: one-sided
            // when exactly one bound is non-empty, two-sided otherwise.
            if (!TextUtils.isEmpty(fromDate) && TextUtils.isEmpty(toDate)) {
                query = "SELECT * FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                        + " WHERE is_deleted=0 AND project_id = "
                        + projectId + " AND assignto LIKE " + quote(assignTo)
                        + " AND status LIKE " + quote(status)
                        + " AND date_raised  >= " + quote(fromDate)
                        + " ORDER BY orderby ASC";
            } else if (TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate)) {
                query = "SELECT * FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                        + " WHERE is_deleted=0 AND project_id = "
                        + projectId + " AND assignto LIKE " + quote(assignTo)
                        + " AND status LIKE " + quote(status)
                        + " AND date_raised  <= " + quote(toDate)
                        + " ORDER BY orderby ASC";

            } else {
                query = "SELECT * FROM " + DBStructureQuery.TABLE_NAME_ISSUES
                        + " WHERE is_deleted=0 AND project_id = "
                        + projectId + " AND assignto LIKE " + quote(assignTo)
                        + " AND status LIKE " + quote(status)
                        + " AND date_raised >= " + quote(fromDate)
                        + " AND  date_raised <= " + quote(toDate)
                        + " ORDER BY orderby ASC";
            }

            // The query always has a non-null value by this point because one of the three
            // branches runs.
            cursor = db.rawQuery(query, null);
            Log.i("CURSORTAG", "" + cursor.getCount());
            if (cursor != null && cursor.getCount() > 0) {
                snagList = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        Snag snag = new Snag();

                        snag.setId(cursor.getInt(cursor
                                .getColumnIndex("id")));
                        snag.setTitle(cursor.getString(cursor
                                .getColumnIndex("title")));
                        snag.setAssignedTo(cursor
                                .getString(cursor
                                        .getColumnIndex("assignto")));
                        snag.setDescription(cursor
                                .getString(cursor
                                        .getColumnIndex("description")));
                        snag.setImageName(cursor
                                .getString(cursor
                                        .getColumnIndex("image_name")));
                        snag.setDateRaised(cursor
                                .getString(cursor
                                        .getColumnIndex("date_raised")));
                        snag.setFixByDate(cursor
                                .getString(cursor
                                        .getColumnIndex("fix_by_date")));
                        snag.setStatus(cursor.getString(cursor
                                .getColumnIndex("status")));
                        snag.setCreatedDate(cursor
                                .getString(cursor
                                        .getColumnIndex("created_date")));
                        snag.setModifiedDate(cursor
                                .getString(cursor
                                        .getColumnIndex("modified_date")));
                        snag.setIsDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_deleted"))));
                        snag.setReferenceNo(cursor.getInt(cursor.getColumnIndex("reference_no")));
                        snagList.add(snag);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return snagList;
    }

    /*
     *  Insert Notice into notice table.
     */
    public long addClearanceNotice(ClearanceNotice notice) {
        // A null notice returns -1 without writing. Unlike snags, notices store no project or
        // location id in this insert.
        if (notice != null) {
            ContentValues values = new ContentValues();
            values.put("title", notice.getTitle());
            values.put("assignto", notice.getAssignedTo());
            values.put("description", notice.getDescription());
            values.put("image_name", notice.getImageName());
            values.put("action_by_date", notice.getActionByDate());
            values.put("created_date", notice.getCreatedDate());
            values.put("status", notice.getStatus());
            values.put("modified_date", notice.getModifiedDate());
            values.put("orderby", notice.getOrderBy());
            values.put("reference_no", notice.getReferenceNo());
            // image_timestamp is written only when the captured value is non-empty and made solely
            // of digits. "12345" is stored, while "12:30" or an empty string leaves the column
            // unset.
            if (!TextUtils.isEmpty(notice.getCapturedImagedateTime()) && TextUtils.isDigitsOnly(notice.getCapturedImagedateTime()))
                values.put("image_timestamp", notice.getCapturedImagedateTime());

            return db.insert(DBStructureQuery.TABLE_NAME_CLEARANCE_NOTICE, null, values);
        }

        return -1;
    }

    /*
     * Update notice in notice table.
     */
    public long updateClearanceNotice(ContentValues values, String id) {
        // Returns the number of notice rows changed for the id.
        return db.update(DBStructureQuery.TABLE_NAME_CLEARANCE_NOTICE, values,
                "id= ?", new String[]{id});

    }

    public String getMaxClearanceOrderByValue() {
        // Text maximum of orderby over undeleted notices. "0" covers a cursor with no row, and the
        // value can come back null when no undeleted notice exists, since MAX then yields NULL.
        String orderby = "0";
        String query = "SELECT MAX(orderby) AS orderby FROM "
                + DBStructureQuery.TABLE_NAME_CLEARANCE_NOTICE
                + " WHERE is_deleted=0";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                try {
                    int columnIndex = cursor.getColumnIndex("orderby");
                    orderby = cursor.getString(columnIndex);
                    Log.d("orderby", "" + orderby);
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return orderby;
    }

    public ArrayList<ClearanceNotice> getAllClearanceNotice() {
        // Starts as an empty list, so an empty table returns an empty list rather than null. When
        // rows exist, the list is replaced by a fresh one before being filled.
        ArrayList<ClearanceNotice> noticeList = new ArrayList<ClearanceNotice>();
        String query = "SELECT  * FROM "
                + DBStructureQuery.TABLE_NAME_CLEARANCE_NOTICE
                + " WHERE is_deleted=0 ORDER BY reference_no ASC";
        Log.d("TAG", "getAllNotice: " + query);
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            noticeList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    ClearanceNotice notice = new ClearanceNotice();
                    notice.setId(cursor.getInt(cursor
                            .getColumnIndex("id")));
                    notice.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    notice.setAssignedTo(cursor.getString(cursor
                            .getColumnIndex("assignto")));
                    notice.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    notice.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
                    notice.setActionByDate(cursor.getString(cursor.getColumnIndex("action_by_date")));
                    notice.setStatus(cursor.getString(cursor
                            .getColumnIndex("status")));
                    notice.setCreatedDate(cursor.getString(cursor.getColumnIndex("created_date")));
                    notice.setModifiedDate(cursor.getString(cursor.getColumnIndex("modified_date")));
                    // image_timestamp comes back as text. It can be null for notices saved without
                    // a digit-only captured time.
                    notice.setCapturedImagedateTime(cursor.getString(cursor.getColumnIndex("image_timestamp")));
                    notice.setReferenceNo(cursor.getInt(cursor.getColumnIndex("reference_no")));

                    noticeList.add(notice);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return noticeList;
    }

    public Location getLocation(int locationId, int projectId) {
        // Matches on location id and is_deleted only; projectId is accepted but takes no part in
        // the query. Returns null when no undeleted row has that id. Snags and sublocations are
        // left unset for getLocationForCopy to fill.
        Location locationObject = null;
        String query = "Select * from " + DBStructureQuery.TABLE_NAME_PROJECT_LOCATION + " WHERE id = " + locationId + " AND is_deleted = 0";
        Log.d("TAG", " Location Query : " + query);
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                locationObject = new Location();
                locationObject.setId(cursor.getInt(cursor.getColumnIndex("id")));
                locationObject.setIsParent(cursor.getInt(cursor.getColumnIndex("is_parent")));
                locationObject.setProjectId(cursor.getInt(cursor.getColumnIndex("project_id")));
                locationObject.setLocationName(cursor.getString(cursor
                        .getColumnIndex("location_name")));
                locationObject.setOrderBy(cursor.getInt(cursor
                        .getColumnIndex("orderby")));
                locationObject.setModifiedDate(cursor.getString(cursor
                        .getColumnIndex("modified_date")));
                locationObject.setCreatedDate(cursor.getString(cursor
                        .getColumnIndex("date_created")));
            }
        }
        // The cursor is closed on every path, including an empty result.
        cursor.close();

        return locationObject;
    }

    public Location getLocationForCopy(int locationId, int projectId) {
        // Builds an in-memory copy of a location subtree. It holds the location itself, its snags
        // from getAllSnag (ordered by the snag preference and null when empty), and each direct
        // child replaced by a recursive copy with its own snags and children. Returns null when
        // the location is missing or soft-deleted. The recursion stops at locations with no
        // children, so the is_parent links must not form a cycle.
        Location locationObject = getLocation(locationId, projectId);
        if (locationObject != null) {
            ArrayList<Snag> snags = getAllSnag(locationId, projectId);
            locationObject.setSnags(snags);

            // Children are the undeleted rows of the same project whose is_parent equals this
            // location's id.
            ArrayList<Location> allSubLocations = getAllSubLocation("" + projectId, "" + locationObject.getId());
            if (allSubLocations != null && allSubLocations.size() > 0) {
                for (int i = 0; i < allSubLocations.size(); i++) {
                    Location location = allSubLocations.get(i);
                    int locId = location.getId();
                    Location updatedLocation = getLocationForCopy(locId, projectId);
                    // The shallow child from getAllSubLocation is swapped in place for its deep
                    // copy. A child that cannot be re-read becomes null in the list.
                    allSubLocations.set(i, updatedLocation);
                }
            }
            // The list is attached even when empty, so a leaf location carries an empty
            // sublocation list rather than null.
            locationObject.setSubLocations(allSubLocations);
        }

        return locationObject;
    }

    public Setting getAllSettingList() {
        // Reads every row of the settings table, with no is_deleted filter. Each row overwrites
        // the previous one in setting, so the returned object is the last row mapped, and null
        // when the table is empty.
        String query = null;
        query = "SELECT * FROM " + DBStructureQuery.TABLE_NAME_SETTING;

        Setting setting = null;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    setting = new Setting();
                    setting.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    setting.setAuditorCompanyName(cursor.getString(cursor.getColumnIndex("company_name")));
                    setting.setAuditorCompanyLogo(cursor.getString(cursor.getColumnIndex("company_logo")));
                    setting.setIssueTitle(cursor.getString(cursor.getColumnIndex("issue_title")));
                    setting.setIssueTitlePlural(cursor.getString(cursor.getColumnIndex("issue_title_plural")));
                    setting.setPdfSpecifier(cursor.getString(cursor.getColumnIndex("pdf_specifier")));
                    setting.setPreparedFor(cursor.getString(cursor.getColumnIndex("prepared_for")));
                    setting.setAssignTo(cursor.getString(cursor.getColumnIndex("assign_to")));
                    setting.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                    setting.setActionByDate(cursor.getString(cursor.getColumnIndex("action_by_date")));
                    setting.setDateRaised(cursor.getString(cursor.getColumnIndex("date_raised")));
                    setting.setFixByDate(cursor.getString(cursor.getColumnIndex("fix_by_date")));
                    // Yes/no options such as page numbers, cover page and split report are stored
                    // as integers and passed through unchanged.
                    setting.setShowPageNoOnReport(cursor.getInt(cursor.getColumnIndex("show_page_no_on_report")));
                    setting.setIsSaveintoCameraRoll(cursor.getInt(cursor.getColumnIndex("is_saveinto_cameraoll")));
                    setting.setReportWithCoverPage(cursor.getInt(cursor.getColumnIndex("report_with_cover_page")));
                    setting.setIsSplitReport(cursor.getInt(cursor.getColumnIndex("is_split_report")));
                    setting.setIsShowAddressOnReport(cursor.getInt(cursor.getColumnIndex("is_show_address_on_report")));
                    setting.setShowTimestampOnReportPhotos(cursor.getInt(cursor.getColumnIndex("show_timestamp_on_report_photos")));
                    setting.setDateFormat(cursor.getString(cursor.getColumnIndex("date_format")));
                    setting.setReportFooter(cursor.getString(cursor.getColumnIndex("report_footer")));
                    setting.setShowFixByDateAheadDate(cursor.getInt(cursor.getColumnIndex("show_fix_by_date_ahead_date")));
                    setting.setFixByAheadDate(cursor.getInt(cursor.getColumnIndex("fix_by_ahead_date")));
                    setting.setImageQuality(cursor.getInt(cursor.getColumnIndex("image_quality_on_report")));

                } while (cursor.moveToNext());
            }
        }
        return setting;
    }

    /**
     * Like addDefaultStatus, inserts through a handle the caller supplies and records the new row
     * id in result.
     */
    public long addSetting(ContentValues values, SQLiteDatabase settingDb) {
        result = settingDb.insert(DBStructureQuery.TABLE_NAME_SETTING, null, values);
        return result;
    }

    public long updateSetting(ContentValues values, int id) {
        // Returns the number of setting rows changed for the id.
        long result = db.update(DBStructureQuery.TABLE_NAME_SETTING, values,
                "id= ?", new String[]{String.valueOf(id)});
        return result;
    }

    public ArrayList<Snag> getPdfReportData(ReportCriteria reportCriteria) {
        // Runs the project-wide report query built by createReportQuery. Each row is mapped to a
        // Snag with the same fields getAllSnag fills. Returns null for null criteria or when
        // nothing matches.
        ArrayList<Snag> arrayList = null;
        if (reportCriteria != null) {
            String subQuery = createReportQuery(reportCriteria);
            Cursor cursor = db.rawQuery(subQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    arrayList = new ArrayList<>();
                    do {
                        Snag snagObject = new Snag();
                        snagObject.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        snagObject.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        snagObject.setAssignedTo(
                                cursor.getString(cursor.getColumnIndex("assignto")));
                        snagObject.setDescription(
                                cursor.getString(cursor.getColumnIndex("description")));
                        snagObject.setImageName(
                                cursor.getString(cursor.getColumnIndex("image_name")));
                        snagObject.setDateRaised(
                                cursor.getString(cursor.getColumnIndex("date_raised")));
                        snagObject.setFixByDate(
                                cursor.getString(cursor.getColumnIndex("fix_by_date")));
                        snagObject.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        snagObject.setCreatedDate(
                                cursor.getString(cursor.getColumnIndex("created_date")));
                        snagObject.setModifiedDate(
                                cursor.getString(cursor.getColumnIndex("modified_date")));
                        snagObject.setReferenceNo(cursor.getInt(cursor.getColumnIndex("reference_no")));
                        snagObject.setOrderBy(cursor.getInt(cursor.getColumnIndex("orderby")));
                        snagObject.setImageOriginalTimestamp(
                                cursor.getString(cursor.getColumnIndex("image_original_timestamp")));
                        snagObject.setProjectId(cursor.getInt(cursor.getColumnIndex("project_id")));
                        snagObject.setLocationId(cursor.getInt(cursor.getColumnIndex("location_id")));

                        arrayList.add(snagObject);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return arrayList;
    }

    public ArrayList<Snag> getAllSnagForReport(int locationId, int projectId, ReportCriteria reportCriteria) {
        // Like getPdfReportData, but the location comes from the locationId argument instead of
        // the criteria. A negative locationId drops the location filter and reports the whole
        // project.
        ArrayList<Snag> arrayList = null;
        String subQuery = snagReportQuery(locationId, projectId, reportCriteria);
        Log.i("Select Snag", " : " + subQuery);
        Cursor cursor = db.rawQuery(subQuery, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                arrayList = new ArrayList<>();
                do {
                    Snag snagObject = new Snag();
                    snagObject.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    snagObject.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    snagObject.setAssignedTo(
                            cursor.getString(cursor.getColumnIndex("assignto")));
                    snagObject.setDescription(
                            cursor.getString(cursor.getColumnIndex("description")));
                    snagObject.setImageName(
                            cursor.getString(cursor.getColumnIndex("image_name")));
                    snagObject.setDateRaised(
                            cursor.getString(cursor.getColumnIndex("date_raised")));
                    snagObject.setFixByDate(
                            cursor.getString(cursor.getColumnIndex("fix_by_date")));
                    snagObject.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    snagObject.setCreatedDate(
                            cursor.getString(cursor.getColumnIndex("created_date")));
                    snagObject.setModifiedDate(
                            cursor.getString(cursor.getColumnIndex("modified_date")));
                    snagObject.setReferenceNo(cursor.getInt(cursor.getColumnIndex("reference_no")));
                    snagObject.setOrderBy(cursor.getInt(cursor.getColumnIndex("orderby")));
                    snagObject.setImageOriginalTimestamp(
                            cursor.getString(cursor.getColumnIndex("image_original_timestamp")));
                    snagObject.setProjectId(cursor.getInt(cursor.getColumnIndex("project_id")));
                    snagObject.setLocationId(cursor.getInt(cursor.getColumnIndex("location_id")));

                    arrayList.add(snagObject);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Builds the query for the undeleted direct children of locationId in a project, comparing the
     * id with is_parent. For locationId 4 and projectId 2 it yields SELECT * FROM the location
     * table Where is_parent=4 AND project_id=2 AND is_deleted= 0.
     */
    private String createLocationQuery(int locationId, int projectId) {
        String subQuery;
        subQuery = "SELECT * FROM " + DBStructureQuery.TABLE_NAME_PROJECT_LOCATION;

        String isParent = "is_parent=" + locationId;
        String projectID = "project_id=" + projectId;

        subQuery = subQuery + " Where " + isParent + " AND " + projectID + " AND is_deleted= 0";

        return subQuery;
    }

    /**
     * Starts from the fixed project and is_deleted conditions. It appends an AND condition for
     * each criterion that is set and ends with ORDER BY orderby. Returns null for null criteria.
     */
    private String createReportQuery(ReportCriteria reportCriteria) {
        String query = null;
        if (reportCriteria != null) {
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append("SELECT * FROM " + DBStructureQuery.TABLE_NAME_ISSUES + " Where project_id="
                    + reportCriteria.getProjectId());

            queryBuilder.append(" AND ");
            queryBuilder.append("is_deleted=0");

            // An empty or null assignee adds no condition, so every assignee is included.
            if (!TextUtils.isEmpty(reportCriteria.getProjectAssignedTo())) {
                queryBuilder.append(" AND ");
                queryBuilder.append("assignto LIKE " + quote(reportCriteria.getProjectAssignedTo()));
            }
            Integer locationId = null;
            // The narrowest location level wins, but only when each level above it is set and all
            // digits. locationId 4, subLocationId 9 and subLocation1Id 15 give location_id = 15,
            // and locationId 4 with no subLocationId gives 4. A negative id such as -1 contains a
            // minus sign, fails isDigitsOnly, and stops the descent at the level above, or drops
            // the filter at the top level.
            if (reportCriteria.getLocationId() != null) {
                if (TextUtils.isDigitsOnly(reportCriteria.getLocationId().toString())) {
                    locationId = reportCriteria.getLocationId();
                    if (reportCriteria.getSubLocationId() != null) {
                        if (TextUtils.isDigitsOnly(reportCriteria.getSubLocationId().toString())) {
                            locationId = reportCriteria.getSubLocationId();
                            if (reportCriteria.getSubLocation1Id() != null) {
                                if (TextUtils.isDigitsOnly(reportCriteria.getSubLocation1Id().toString())) {
                                    locationId = reportCriteria.getSubLocation1Id();
                                }
                            }
                        }
                    }
                }
            }
            if (locationId != null) {
                queryBuilder.append(" AND ");
                queryBuilder.append("location_id = " + locationId);
            }

            // Status is matched with LIKE on the quoted text, so the whole status must match apart
            // from ASCII case.
            if (!TextUtils.isEmpty(reportCriteria.getStatus())) {
                queryBuilder.append(" AND ");
                queryBuilder.append("status LIKE " + quote(reportCriteria.getStatus()));
            }

            // With both dates, the start bounds date_raised and the end bounds fix_by_date. An
            // issue qualifies when it was raised on or after the start and is due on or before the
            // end. The three date blocks have mutually exclusive conditions, so at most one
            // applies.
            if (!TextUtils.isEmpty(reportCriteria.getStartDate()) && !TextUtils.isEmpty(reportCriteria.getEndDate())) {
                queryBuilder.append(" AND ");
                queryBuilder.append("date_raised>=" + quote(reportCriteria.getStartDate()));
                queryBuilder.append(" AND ");
                queryBuilder.append("fix_by_date<=" + quote(reportCriteria.getEndDate()));
            }
            // Start date alone limits only when the issue was raised.
            if (!TextUtils.isEmpty(reportCriteria.getStartDate()) && TextUtils.isEmpty(reportCriteria.getEndDate())) {
                queryBuilder.append(" AND ");
                queryBuilder.append("date_raised>=" + quote(reportCriteria.getStartDate()));
            }

            // End date alone limits only the fix-by date, never date_raised.
            if (TextUtils.isEmpty(reportCriteria.getStartDate()) && !TextUtils.isEmpty(reportCriteria.getEndDate())) {
                queryBuilder.append(" AND ");
                queryBuilder.append("fix_by_date<=" + quote(reportCriteria.getEndDate()));
            }
            queryBuilder.append(" ORDER BY orderby ASC");
            query = queryBuilder.toString();
            Log.d("TAG", "Report Query : " + query);
        }

        return query;
    }

    /**
     * Builds the same filters as createReportQuery for a location the caller names directly,
     * ignoring the location fields of the criteria. Returns null for null criteria.
     */
    private String snagReportQuery(int locationId, int projectId, ReportCriteria reportCriteria) {
        String query = null;
        if (reportCriteria != null) {
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append("SELECT * FROM " + DBStructureQuery.TABLE_NAME_ISSUES + " Where ");

            queryBuilder.append("is_deleted=0");

            queryBuilder.append(" AND ");
            queryBuilder.append("project_id=" + projectId);

            if (!TextUtils.isEmpty(reportCriteria.getProjectAssignedTo())) {
                queryBuilder.append(" AND ");
                queryBuilder.append("assignto LIKE " + quote(reportCriteria.getProjectAssignedTo()));
            }
            // locationId is boxed, so the null test never fails and the >= 0 test decides. Passing
            // -1 reports every location of the project, while 0 filters on location_id = 0.
            Integer locId = locationId;
            if (locId != null && locId >= 0) {
                queryBuilder.append(" AND ");
                queryBuilder.append("location_id = " + locId);
            }

            if (!TextUtils.isEmpty(reportCriteria.getStatus())) {
                queryBuilder.append(" AND ");
                queryBuilder.append("status LIKE " + quote(reportCriteria.getStatus()));
            }

            // Date rules match createReportQuery: the start bounds date_raised and the end bounds
            // fix_by_date, compared as text.
            if (!TextUtils.isEmpty(reportCriteria.getStartDate()) && !TextUtils.isEmpty(reportCriteria.getEndDate())) {
                queryBuilder.append(" AND ");
                queryBuilder.append("date_raised>=" + quote(reportCriteria.getStartDate()));
                queryBuilder.append(" AND ");
                queryBuilder.append("fix_by_date<=" + quote(reportCriteria.getEndDate()));
            }
            if (!TextUtils.isEmpty(reportCriteria.getStartDate()) && TextUtils.isEmpty(reportCriteria.getEndDate())) {
                queryBuilder.append(" AND ");
                queryBuilder.append("date_raised>=" + quote(reportCriteria.getStartDate()));
            }

            if (TextUtils.isEmpty(reportCriteria.getStartDate()) && !TextUtils.isEmpty(reportCriteria.getEndDate())) {
                queryBuilder.append(" AND ");
                queryBuilder.append("fix_by_date<=" + quote(reportCriteria.getEndDate()));
            }
            // Report rows always follow the manual snag order, whatever sort preference is saved.
            queryBuilder.append(" ORDER BY orderby ASC");
            query = queryBuilder.toString();
            Log.d("TAG", "Report Query : " + query);
        }

        return query;
    }


}
