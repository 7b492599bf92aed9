/*
 * Wraps one SharedPreferences file whose preferences object and editor live in static fields, so
 * every MyPref instance shares them. getInstance keeps a single MyPref and rebinds both fields
 * from the given context on each call. Either getInstance or MyPref(Context) must run before any
 * read or write, because the no-argument constructor leaves the statics unset. Writes use commit,
 * which stores the change synchronously on the calling thread.
 */
package com.pellelio.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPref {

    /**
     * Changing this name points at a different preferences file, so values stored under the old
     * name are no longer found.
     */
    private static final String PERFERENCE_NAME = "AuditBricks";
    private static MyPref _instance;
    private static SharedPreferences _sPrefs;
    private static SharedPreferences.Editor _editor;
    public static final String LANG_TYPE_PREF = "language_pref";
    static Context mContext;

    public MyPref() {
    }

    /**
     * Assigns the static fields, so this affects every existing MyPref object, not only the new
     * one.
     */
    public MyPref(Context c) {
        _sPrefs = c.getSharedPreferences(PERFERENCE_NAME, Context.MODE_PRIVATE);
        _editor = _sPrefs.edit();

    }

    public static MyPref getInstance(Context c) {
        mContext = c;
        if (_instance == null) {
            _instance = new MyPref();
        }

        _sPrefs = c.getSharedPreferences(PERFERENCE_NAME, Context.MODE_PRIVATE);
        _editor = _sPrefs.edit();
        return _instance;
    }

    /**
     * Replaces the shared instance only. The preferences and editor bound by the last getInstance
     * call stay in place.
     */
    public static void setInstance(MyPref _instance) {
        MyPref._instance = _instance;
    }

    /***
     * Read preferences
     */
    public String readPrefs(String key) {
        // A missing key yields an empty string.
        return _sPrefs.getString(key, "");
    }

    public String readPrefs(String key, String defValue) {
        return _sPrefs.getString(key, defValue);
    }

    /***
     * write preferences
     */
    public void writePrefs(String key, String data) {
        _editor.putString(key, data);
        // The boolean that commit returns is ignored, so a failed write goes unnoticed.
        _editor.commit();
    }

    /***
     * clear preferences
     */
    public void clearPrefs() {
        // Removes every key in this preferences file, including LANG_TYPE_PREF.
        _editor.clear();
        _editor.commit();
    }

    /***
     * read boolean preferences
     */
    public boolean readBooleanPrefs(String key) {
        return _sPrefs.getBoolean(key, false);
    }

    public boolean readBooleanPrefs(String key, boolean value) {
        return _sPrefs.getBoolean(key, value);
    }

    /**
     * A missing key yields -1 here, while readIntegerPrefsGeo yields 0.
     */
    public int readIntegerPrefs(String key) {
        return _sPrefs.getInt(key, -1);
    }

    public int readIntegerPrefsGeo(String key) {
        return _sPrefs.getInt(key, 0);
    }

    public int readIntegerPrefs(String key, int value) {
        return _sPrefs.getInt(key, value);
    }

    public long readLongPrefs(String key, long value) {
        return _sPrefs.getLong(key, value);
    }

    /***
     * write boolean preferences
     */
    public void writeBooleanPrefs(String key, boolean data) {
        _editor.putBoolean(key, data);
        _editor.commit();
    }

    public void writeIntegerPref(String key, int data) {
        _editor.putInt(key, data);
        _editor.commit();
    }

    public void writeLongPref(String key, long data) {
        _editor.putLong(key, data);
        _editor.commit();
    }

    /*
     * Remove the pref by key
     */
    public void removePref(String key) {
        _editor.remove(key);
        _editor.commit();
    }
}
