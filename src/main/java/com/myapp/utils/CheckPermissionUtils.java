package com.myapp.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Each check returns the permissions of its group that are not granted yet.
 */
public class CheckPermissionUtils {

    public static String[] checkPermissionDownload(Context context) {
        return notGranted(context, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    public static String[] checkPermissionScan(Context context) {
        return notGranted(context, new String[]{Manifest.permission.CAMERA});
    }

    public static String[] checkPermissionVideo(Context context) {
        return notGranted(context, new String[]{Manifest.permission.CAMERA});
    }

    private static String[] notGranted(Context context, String[] perms) {
        List<String> missing = new ArrayList<String>();
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing.toArray(new String[0]);
    }
}
