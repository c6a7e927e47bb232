package com.melsaro.mobilepoker.theme;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Where the app keeps its own files.
 */
public class FileManager {

    /**
     * The app's files folder, ending in a path separator.
     */
    public String getBasePath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * A content Uri through which other apps may read one of the app's files.
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
