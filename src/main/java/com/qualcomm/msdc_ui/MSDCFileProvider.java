package com.qualcomm.msdc_ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.qualcomm.msdc_ui.logger.MSDCUILog;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Gives read-only access to downloaded files through content:// Uris, so a viewer that gets
 * FLAG_GRANT_READ_URI_PERMISSION can open a file without access to this app's storage. The
 * provider is not exported; only the Uri grant lets another app in.
 */
public class MSDCFileProvider extends ContentProvider {

    /* Must match android:authorities of the provider in AndroidManifest.xml */
    private static final String AUTHORITY = "com.qualcomm.msdc_ui.fileprovider";

    /**
     * The Uri path is the file's absolute path, for example "/sdcard/a b.mp4" gives
     * "content://com.qualcomm.msdc_ui.fileprovider/sdcard/a%20b.mp4".
     */
    public static Uri getUriForFile(String absolutePath) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY)
                .path(absolutePath).build();
    }

    private static File getFile(Uri uri) {
        return new File(uri.getPath());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        MSDCUILog.i("openFile : uri = " + uri + " mode = " + mode);
        // Only reading is offered, whatever mode is asked for.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        String _extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String _mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(_extension.toLowerCase());
        return (_mimeType != null) ? _mimeType : "application/octet-stream";
    }

    /**
     * Viewers ask for the display name and size of the file before opening it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        File _file = getFile(uri);
        if (projection == null) {
            projection = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };
        }
        MatrixCursor _cursor = new MatrixCursor(projection, 1);
        Object[] _row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                _row[i] = _file.getName();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                _row[i] = _file.length();
            }
        }
        _cursor.addRow(_row);
        return _cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read-only provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider");
    }
}
