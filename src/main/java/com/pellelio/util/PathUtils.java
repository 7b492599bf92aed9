package com.pellelio.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Turns app files into content URIs that other apps may open.
 */
public class PathUtils {

    /**
     * Returns a FileProvider URI for the file, under the authority "<package>.provider" declared
     * in the manifest. The file must lie in one of the provider's configured paths.
     */
    public static Uri uriFromFile(Context context, File file) {
        return FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".provider", file);
    }
}
