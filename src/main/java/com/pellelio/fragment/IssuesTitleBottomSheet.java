package com.pellelio.fragment;

import android.content.ContentValues;
import android.util.Log;

import com.pellelio.database.DBOperations;

/**
 * Options sheet for one issue title: edit, copy or delete, as for a common defect but on the
 * issue-title list.
 */
public class IssuesTitleBottomSheet extends CommonDefectBottomSheet {

    @Override
    protected void refreshCommonDefect() {
        activity.refresh(IssuesTitleFragment.ISSUES_TITLE);
    }

    @Override
    protected String launchScreen() {
        return "issues_title";
    }

    /**
     * Passes is_deleted = 1 as the values to write for this id; the returned count is only logged.
     */
    @Override
    protected void deleteCommonDefect() {
        ContentValues cv = new ContentValues();
        cv.put("is_deleted", 1);
        long result = new DBOperations(activity).deleteIssuesTitle(cv, id);
        Log.d("Result", "Issues title deleted : " + result);
    }
}
