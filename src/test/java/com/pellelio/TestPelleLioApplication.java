package com.pellelio;

import androidx.core.content.FileProvider;

import com.pellelio.database.DBOpenHelper;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric runs each test in a new application with its own data folder, while statics live
 * on: this test application (Robolectric picks it by its name) drops the database singleton and
 * FileProvider's cached roots, so every test starts on a fresh database and finds its own files.
 */
public class TestPelleLioApplication extends PelleLioApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        DBOpenHelper.instance = null;
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
