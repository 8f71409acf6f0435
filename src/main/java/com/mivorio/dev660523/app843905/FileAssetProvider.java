/*
 * Serves files from the app's assets through a content provider, reporting each as image/jpeg. The
 * URI path minus its leading slash names the asset. query builds a one-row cursor with name, size
 * when known, type and data; openAssetFile and openTypedAssetFile return the asset's descriptor or
 * throw FileNotFoundException with a localized message. Insert, update and delete change nothing.
 */
package com.mivorio.dev660523.app843905;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Strips the leading slash: a URI path "/img/a.jpg" becomes asset name "img/a.jpg".
        String path = uri.getPath().substring(1);
        String dataColumn = "_data";
        String mimeTypeColumn = "mime_type";
        String sizeColumn = "_size";
        String displayNameColumn = "_display_name";
        long length = 0;
        if (path != null) {
            try {
                // AssetManager.openFd succeeds only for assets stored uncompressed; for others it
                // throws, length stays 0 and the size column is left out.
                AssetFileDescriptor descriptor = this.assetManager.openFd(path);
                if (descriptor != null) {
                    length = descriptor.getLength();
                    descriptor.close();
                }
            } catch (IOException e) {
            }
        }
        // The cursor's columns depend on the length: _size appears only when a nonzero length was
        // read.
        String[] columns = length == 0 ? new String[]{displayNameColumn, mimeTypeColumn, dataColumn} : new String[]{displayNameColumn, sizeColumn, mimeTypeColumn, dataColumn};
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        if (length == 0) {
            // _data holds the last path segment, e.g. "a.jpg", not a file system path.
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        }
        return matrixCursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed type for every URI, whatever the asset is.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // The caller receives the open descriptor and is responsible for closing it.
                return this.assetManager.openFd(path);
            } catch (IOException e) {
            }
        }
        // Reached when openFd throws, e.g. for a missing asset.
        throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle bundle) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return this.assetManager.openFd(path);
            } catch (IOException e) {
            }
        }
        throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    private static String buildOpenErrorMessage(Uri uri) {
        // The URI is passed as the format argument of the unable_to_open_file string.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
