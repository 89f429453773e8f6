/*
 * Stand-in for Android's media store (the MediaProvider behind authority "media"), which
 * Robolectric lacks. It answers the image queries the photo pickers make, from the image files
 * under the folder named by the system property "media.folder", when set, and under external
 * storage, where the app saves its pictures (the real media store holds those too). Each file's folder
 * is its album (bucket). Columns: _id, _data, _display_name, bucket_id, bucket_display_name,
 * date_added; a selection "column = ?" and a sort "column [ASC|DESC]". Deleting by "_data = ?"
 * removes that file, as the media store does for its rows. Tests and the start command register
 * it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers image queries by scanning the folders again on every call, so a file's _id is its place
 * in path order and shifts as files come and go, unlike the media store's lasting row ids;
 * date_added here is the file's last-modified time in seconds, not when a row was added.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS =
            {"_id", "_data", "_display_name", "bucket_id", "bucket_display_name", "date_added"};
    private static final Pattern SELECTION = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");
    private static final Pattern SORT = Pattern.compile("\\s*(\\w+)(\\s+(ASC|DESC))?\\s*", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean onCreate() {
        return true;
    }

    public static List<File> folders() {
        List<File> folders = new ArrayList<>();
        String folder = System.getProperty("media.folder");
        if (folder != null) {
            folders.add(new File(folder));
        }
        folders.add(Environment.getExternalStorageDirectory());
        return folders;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Object[]> rows = matching(selection, selectionArgs);
        if (sortOrder != null) {
            Matcher m = SORT.matcher(sortOrder);
            if (!m.matches()) {
                throw new IllegalArgumentException("unsupported sort: " + sortOrder);
            }
            int column = column(m.group(1));
            Comparator<Object[]> order = Comparator.comparing(row -> (Comparable) row[column]);
            rows.sort("DESC".equalsIgnoreCase(m.group(3)) ? order.reversed() : order);
        }
        String[] names = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(names, rows.size());
        for (Object[] row : rows) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = row[column(names[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = 0;
        for (Object[] row : matching(selection, selectionArgs)) {
            if (new File((String) row[1]).delete()) {
                deleted++;
            }
        }
        return deleted;
    }

    private List<Object[]> matching(String selection, String[] selectionArgs) {
        List<File> files = new ArrayList<>();
        for (File folder : folders()) {
            collect(folder, files);
        }
        files.sort(Comparator.comparing(File::getAbsolutePath));
        int column = -1;
        if (selection != null) {
            Matcher m = SELECTION.matcher(selection);
            if (!m.matches()) {
                throw new IllegalArgumentException("unsupported selection: " + selection);
            }
            column = column(m.group(1));
        }
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            File parent = file.getParentFile();
            Object[] row = {(long) i + 1, file.getAbsolutePath(), file.getName(),
                    (long) parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode(),
                    parent.getName(), file.lastModified() / 1000};
            if (column < 0 || String.valueOf(row[column]).equals(selectionArgs[0])) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.ROOT);
            if (child.isDirectory()) {
                collect(child, out);
            } else if (name.matches(".*\\.(jpe?g|png|webp|gif|bmp)")) {
                out.add(child);
            }
        }
    }

    private static int column(String name) {
        int index = Arrays.asList(COLUMNS).indexOf(name);
        if (index < 0) {
            throw new IllegalArgumentException("unknown column: " + name);
        }
        return index;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Adds no row and returns null, unlike the media store, whose insert makes a row and
        // returns its uri.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
