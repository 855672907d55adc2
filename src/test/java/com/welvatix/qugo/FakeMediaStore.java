/*
 * Serves an in-memory SQLite table of images under the media authority, so app code that reads
 * images gets the rows a test put there. install registers the provider, and registration runs
 * onCreate, which builds the table that addImage, insert and call write into. Each row carries a
 * volume taken from the first path segment of the URI. query turns the URI, projection, selection
 * and sort order back into one SQL statement. call records a file on the external volume and
 * returns the content URI of its new row.
 */
package com.welvatix.qugo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * Test stand-in for the platform MediaStore provider ("media"): one SQLite table of images per
 * volume, queried the way MediaProvider does it (the caller's selection inside parentheses, so the
 * gallery's "1) GROUP BY 1,(2" trick works as on a device).
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Created in onCreate with no path, so it lives only in memory and only as long as this
     * provider.
     */
    private SQLiteDatabase db;

    /** Registers the provider under the "media" authority and returns it for adding rows. */
    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    public void addImage(String volume, String bucket, long dateTaken, String path) {
        ContentValues v = new ContentValues();
        v.put("volume", volume);
        // The bucket id is the bucket name's hashCode, so images added with the same bucket name
        // share an id and group together.
        v.put(MediaStore.Images.ImageColumns.BUCKET_ID, bucket.hashCode());
        v.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucket);
        v.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        v.put(MediaStore.Images.ImageColumns.DATA, path);
        db.insert("images", null, v);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, volume TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, datetaken INTEGER, _data TEXT, mime_type TEXT, _size INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String sql = "SELECT " + String.join(",", projection) + " FROM images WHERE volume = '"
                + uri.getPathSegments().get(0) + "'" + (uri.getPathSegments().size() > 3 ? " AND _id = " + ContentUris.parseId(uri) : "") + (selection == null ? "" : " AND (" + selection + ")")
                + (sortOrder == null ? "" : " ORDER BY " + sortOrder);
        return db.rawQuery(sql, args);
    }

    /** MediaStore.scanFile (used when a file:// camera output is handed on): adds the file. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        File file = new File(arg);
        // The parent folder's name becomes the bucket, so arg needs a parent directory.
        // File.lastModified gives 0 for a missing file, and that 0 becomes the date taken.
        addImage("external", file.getParentFile().getName(), file.lastModified(), arg);
        // delete never removes rows, so the largest _id is the row addImage just inserted.
        long id = DatabaseUtils.longForQuery(db, "SELECT max(_id) FROM images", null);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // The volume always comes from the URI and replaces any volume in the caller's values.
        row.put("volume", uri.getPathSegments().get(0));
        // SQLiteDatabase.insert returns -1 when it fails, and that -1 then ends the returned URI.
        return ContentUris.withAppendedId(uri, db.insert("images", null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Rows are never deleted, and the count reported is always 0.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
