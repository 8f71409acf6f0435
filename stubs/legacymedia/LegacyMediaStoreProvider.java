package legacymedia;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in, for runs under Robolectric, for the MediaStore of the older Android that the app
 * targets, which took an image's _data path on insert (Robolectric's own refuses that, as Android
 * 10 and later do). It holds only what the wallpaper export uses: an insert with _data, and the
 * query of _id by _data.
 */
public class LegacyMediaStoreProvider extends ContentProvider {
    private final List<String> paths = new ArrayList<String>();

    /** Registers a new, empty store for the authority "media". */
    public static LegacyMediaStoreProvider register() {
        return Robolectric.setupContentProvider(LegacyMediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The row ids are 1 and up, in the order of insertion. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    /** Answers the export's "_data=? " selection with the _id of the row holding that path. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID});
        int id = paths.indexOf(selectionArgs[0]) + 1;
        if (id > 0) {
            cursor.addRow(new Object[]{id});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
