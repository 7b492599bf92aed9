/*
 * Loads the settings record from the database once, in the constructor, and hands out its report
 * and PDF fields through plain getters. The getters only read the object held in the setting field
 * and never query the database again.
 */
package com.pellelio.util;

import android.content.Context;

import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Setting;

/**
 * This CustomValues is created to get all pdf parameters from setting.
 */
public class CustomValues {

    /**
     * Get Values From Database
     */
    private DBOperations dbOperations;
    private Setting setting;

    /**
     * Constructor which loads the setting from the database
     */
    public CustomValues(Context context) {
        dbOperations = new DBOperations(context);
        setting = new Setting();
        // If this returns null, every getter below throws a NullPointerException.
        setting = dbOperations.getAllSettingList();
    }

    public String getIssueTitle() {
        return setting.getIssueTitle();
    }

    public String getIssueTitlePlural() {
        return setting.getIssueTitlePlural();
    }

    public String getPdfSpecifier() {
        return setting.getPdfSpecifier();
    }

    public String getPreparedFor() {
        return setting.getPreparedFor();
    }

    public String getAssignTo() {
        return setting.getAssignTo();
    }

    public String getLocation() {
        return setting.getLocation();
    }

    public String getDateRaised() {
        return setting.getDateRaised();
    }

    public String getActionByDate() {
        return setting.getActionByDate();
    }

    /**
     * Both Integer getters pass the boxed value through, so a null setting value reaches the
     * caller as null.
     */
    public Integer getFixByDateAsAheadDate() {
        return setting.getShowFixByDateAheadDate();
    }

    public Integer getFixByDateAheadValue() {
        return setting.getFixByAheadDate();
    }
}
