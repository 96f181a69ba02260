package com.qualcomm.ltebc.aidl;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage helpers for file delivery paths.
 */
public class FileDownloadUtils {

    private static FileDownloadUtils ourInstance;

    public static synchronized FileDownloadUtils getInstance() {
        if (ourInstance == null) {
            ourInstance = new FileDownloadUtils();
        }
        return ourInstance;
    }

    private FileDownloadUtils() {
    }

    /**
     * Returns the root of the storage volume that holds path, for example "/storage/emulated/0"
     * for "/storage/emulated/0/Download/fd". A null or empty path, or one on no known volume,
     * gives "".
     */
    public String extractMountPointFromPath(String path, Context context) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        String target = replaceMultipleSlash(new File(path).getAbsolutePath());
        List<File> roots = new ArrayList<File>();
        if (context != null && Build.VERSION.SDK_INT >= 30) {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (storageManager != null) {
                for (StorageVolume volume : storageManager.getStorageVolumes()) {
                    if (volume.getDirectory() != null) {
                        roots.add(volume.getDirectory());
                    }
                }
            }
        }
        roots.add(Environment.getExternalStorageDirectory());
        roots.add(Environment.getDataDirectory());

        // The longest root that contains the path wins, so a volume nested below another is found.
        String mountPoint = "";
        for (File root : roots) {
            String rootPath = replaceMultipleSlash(root.getAbsolutePath());
            if ((target.equals(rootPath) || target.startsWith(rootPath + "/"))
                    && rootPath.length() > mountPoint.length()) {
                mountPoint = rootPath;
            }
        }
        Log.d("AIDL", "extractMountPointFromPath " + path + " -> " + mountPoint);
        return mountPoint;
    }

    /**
     * Logs free and total space of the storage holding path. A path that does not exist yet is
     * measured at its nearest existing parent.
     */
    public void printStorageStatus(String path, Context context) {
        if (path == null || path.isEmpty()) {
            Log.d("AIDL", "printStorageStatus: no path");
            return;
        }
        File dir = new File(path);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            Log.d("AIDL", "printStorageStatus: no existing directory for " + path);
            return;
        }
        Log.d("AIDL", "printStorageStatus " + path + " free: " + dir.getUsableSpace()
                + " bytes of " + dir.getTotalSpace() + " bytes");
    }

    /**
     * Collapses each run of slashes into one, so "a//b///c" becomes "a/b/c". Null stays null.
     */
    public String replaceMultipleSlash(String path) {
        if (path == null) {
            return null;
        }
        return path.replaceAll("/{2,}", "/");
    }
}
