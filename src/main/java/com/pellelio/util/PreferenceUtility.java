package com.pellelio.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * This class is to handle shared preferences
 */
public class PreferenceUtility {

    /**
     * Declaring preference class
     */
    private SharedPreferences sharedPreferences;

    /**
     * Declaring preference key
     */
    private final String MY_PREFERENCE = "MyPrefs";
    /**
     * Two files: issue order, location sort, report colour and photos per row go in
     * MyPrefsProjectIssues; everything else goes in MyPrefs.
     */
    private final String MY_PREFERENCE_PROJECT_ISSUES = "MyPrefsProjectIssues";

    private final String Value = "value";

    private final String PROJECT_SORT = "project_sort";
    private final String SNAG_SORT = "snag_sort";
    private final String LOCATION_SORT = "location_sort";

    private final String KEY_SNAG = "snag";
    /**
     * These key strings are what is stored on the device; changing any of them, including the
     * spelling "fist_time", loses values already saved.
     */
    private final String KEY_FIRST_TIME = "fist_time";
    private final String KEY_SHOW_RATE_US = "show_rate_us";
    private final String KEY_VERSION_14_FIRST_TIME = "version_fourteen_fist_time";
    private final String KEY_VERSION_15_FIRST_TIME = "version_fifteen_fist_time";

    private final String KEY_REPORT_COLOR = "report_color";
    private final String KEY_REPORT_INCLUDE_PHOTO = "include_photo";
    private final String KEY_REPORT_PER_ROW = "report_per_row";

    // Change language settings to current locale when instance state restored
    public static Context onAttach(Context context) {
        // Reapplies the saved language; setLocale also writes it back to preferences.
        String lang = getPersistedData(context, Locale.getDefault().getLanguage());
        return setLocale(context, lang);
    }

    // Retrieve the last language set by user
    private static String getPersistedData(Context context, String defaultLanguage) {
        // The language lives in the default shared preferences, not in MyPrefs.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    /**
     * Set user's language as Application's default language
     *
     * @param context The current context
     * @param language The selected language
     *
     * @return Locale context with updated changes
     */
    public static Context setLocale(Context context, String language) {
        // Saved before applying; apply() writes to disk in the background.
        persist(context, language);

        // From Android N a new context is returned and must be used; older versions change the
        // given context's resources in place and return that context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return updateResources(context, language);

        return updateResourcesLegacy(context, language);
    }

    /**
     * Persist user's selected language to shared preferences
     *
     * @param context The current context
     * @param language The selected language
     */
    private static void persist(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SELECTED_LANGUAGE, language);
        editor.apply();
    }

    /**
     * Update resources from app context on devices with Android version N+
     *
     * @param context The current context
     * @param language The selected language
     *
     * @return The updated localized context
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language) {
        Locale locale;
        // For example "pt-BR" becomes language pt and country BR; parts after the second are
        // ignored.
        if (language.contains("-")) {
            String[] splittedLocale = language.split("-");
            String languageCode = splittedLocale[0];
            String countryCode = splittedLocale[1];
            locale = new Locale(languageCode, countryCode);
        } else {
            locale = new Locale(language);
        }
        // Locale.setDefault changes the process-wide default, which also affects formatting
        // outside Android resources.
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }

    /**
     * Update resources from app context on devices with Android version lower N
     *
     * @param context The current context
     * @param language The selected language
     *
     * @return The updated localized context
     */
    @SuppressWarnings("deprecation")
    private static Context updateResourcesLegacy(Context context, String language) {
        // The string is used whole as the language, without splitting on a hyphen.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        // setLayoutDirection exists only from API 17, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            configuration.setLayoutDirection(locale);

        // Changes the resources of this context in place.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }

    /**
     * The key for shared preference
     */
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    /**
     * Set snag count in shared preference
     *
     * @param snagCount The number of snag
     * @param context   the context of the caller
     */
    public void setSnagCount(int snagCount, Context context) {

        // The field is reassigned on every call, so it only refers to the file used last.
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_SNAG, snagCount);
        // apply() saves asynchronously; setReportColor and setReportPerRow use commit() instead,
        // which blocks until the data is written.
        editor.apply();
    }

    /**
     * Set first time in shared preference
     *
     * @param firstTime The boolean obj
     */
    public void setFirstTime(boolean firstTime, Context context) {

        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_FIRST_TIME, firstTime);
        editor.apply();
    }

    /**
     * Get the first time from shared preference
     */
    public boolean getFirstTime(Context context) {

        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);

        // An absent key means the first run, so the default is true.
        return sharedPreferences.getBoolean(KEY_FIRST_TIME, true);
    }

    /**
     * To get the snag count from shared preference
     *
     * @param context the context of the caller
     * @return The snag count
     */
    public int getSnagCount(Context context) {

        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
        // Defaults to 1 when no count has been saved.
        return sharedPreferences.getInt(KEY_SNAG, 1);
    }

    /**
     * Set project order
     */
    public void setProjectSharedPreference(String projectOrder, Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PROJECT_SORT, projectOrder);
        editor.apply();
    }

    /**
     * Get project order
     */
    public String getProjectSharedPreference(Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
        // Null until an order has been saved.
        return sharedPreferences.getString(PROJECT_SORT, null);
    }

    /**
     * Set project issues order
     */
    public void setProjectSnagSharedPreference(String projectIssuesOrder, Context context) {
        // Passing null removes the key; this is how finishing an order change clears it.
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE_PROJECT_ISSUES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SNAG_SORT, projectIssuesOrder);
        editor.apply();
    }

    /**
     * Get Project Snag Shared Preferece
     */
    public String getProjectSnagSharedPreference(Context context) {

        // Returns null when no order is saved and an empty string only if reading fails, so
        // callers should check for both.
        String sortOrder = "";

        try {
            sharedPreferences = context.getSharedPreferences(MY_PREFERENCE_PROJECT_ISSUES, Context.MODE_PRIVATE);
            sortOrder = sharedPreferences.getString(SNAG_SORT, null);

        } catch (Exception e) {
            // Fall back to an empty sort order
            sortOrder = "";
        }

        return sortOrder;
    }

    /**
     * To set the location sort value in preference
     */
    public void setLocationSharedPreference(String locationValue, Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE_PROJECT_ISSUES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LOCATION_SORT, locationValue);
        editor.apply();
    }

    /**
     * To get the location sort from preference
     */

    public String getLocationSharedPreference(Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE_PROJECT_ISSUES, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCATION_SORT, null);
    }

    /**
     * Check and set shown rate us popup
     */
    public void setRateUs(boolean shown, Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_SHOW_RATE_US, shown);
        editor.apply();
    }

    /**
     * Check if need to shown rate us popup
     */

    public boolean isShowRateUs(Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
        // Shown by default until setRateUs stores false.
        return sharedPreferences.getBoolean(KEY_SHOW_RATE_US, true);
    }


    /**
     * Set app version 14 first time in shared preference
     *
     * @param firstTime The boolean obj
     */
    public void setAppVersion14FirstTimeInstall(boolean firstTime, Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_VERSION_14_FIRST_TIME, firstTime);
        editor.apply();
    }

    /**
     * Get the app version 14 first time from shared preference
     */
    public boolean getVersion14FirstTimeInstall(Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
        // True until set, so both version flags read as a first run on any install that lacks
        // them.
        return sharedPreferences.getBoolean(KEY_VERSION_14_FIRST_TIME, true);
    }


    /**
     * Set app version 15 first time in shared preference
     *
     * @param firstTime The boolean obj
     */
    public void setAppVersion15FirstTimeInstall(boolean firstTime, Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_VERSION_15_FIRST_TIME, firstTime);
        editor.apply();
    }

    /**
     * Get the app version 15 first time from shared preference
     */
    public boolean getVersion15FirstTimeInstall(Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_VERSION_15_FIRST_TIME, true);
    }

    /**
     * Set report color
     */
    public void setReportColor(String color, Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE_PROJECT_ISSUES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_REPORT_COLOR, color);
        // commit() blocks until the data is written; its success result is ignored.
        editor.commit();
    }

    /**
     * Get report color
     */
    public String getReportColor(Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE_PROJECT_ISSUES, Context.MODE_PRIVATE);
        // Defaults to "Black" when no colour has been saved.
        return sharedPreferences.getString(KEY_REPORT_COLOR, "Black");
    }

    /**
     * Set include photo flag to report
     */
    public void setReportIncludePhoto(boolean includePhoto, Context context) {
        // Stored in MyPrefs, unlike the colour and per-row settings.
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_REPORT_INCLUDE_PHOTO, includePhoto);
        editor.apply();
    }

    /**
     * get include photo flag to report
     */
    public boolean getReportIncludePhoto(Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_REPORT_INCLUDE_PHOTO, true);
    }

    /**
     * Set number of photo per row to report
     */
    public void setReportPerRow(String photoPerRow, Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE_PROJECT_ISSUES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_REPORT_PER_ROW, photoPerRow);
        editor.commit();
    }

    /**
     * get number of photo per row to report
     */
    public String getReportPerRow(Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE_PROJECT_ISSUES, Context.MODE_PRIVATE);
        // Stored and defaulted as the literal label "Small (4 item)".
        return sharedPreferences.getString(KEY_REPORT_PER_ROW, "Small (4 item)");
    }


}
