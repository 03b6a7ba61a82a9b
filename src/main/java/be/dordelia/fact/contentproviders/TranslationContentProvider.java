/*
 * Exposes the translations table through a content provider with a single collection URI. Each
 * read and write first checks the URI against the matcher and throws IllegalArgumentException if
 * it doesn't match, then works on the database from the helper built in onCreate. Writes that
 * change at least one row call notifyChange on CONTENT_URI, and query cursors are registered on
 * that same URI, so open cursors hear of changes from every write path.
 */
package be.dordelia.fact.contentproviders;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import be.dordelia.fact.database.DatabaseHelper;
import be.dordelia.fact.database.TranslationsTable;

public class TranslationContentProvider extends ContentProvider {

    private static final String PROVIDER_NAME = "be.dordelia.fact.contentproviders.TranslationContentProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/");

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int TRANSLATION = 1;

    static {
        // A null path registers the bare authority, so only URIs with no path segments match, as
        // CONTENT_URI does; anything with a further segment, such as the row URI insert returns,
        // gets NO_MATCH.
        URI_MATCHER.addURI(PROVIDER_NAME, null, TRANSLATION);
    }

    private DatabaseHelper databaseHelper;

    @Override
    public boolean onCreate() {
        // Only builds the helper; SQLiteOpenHelper waits to open or create fact.db until the first
        // getReadableDatabase or getWritableDatabase call.
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case TRANSLATION:
                return "vnd.android.cursor.dir/" + PROVIDER_NAME;
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (URI_MATCHER.match(uri) != TRANSLATION) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TranslationsTable.TABLE_NAME);
        // With a projection map set, projection columns are given in table.column form and come
        // back under their translations_ aliases; a null projection returns every mapped column.
        qb.setProjectionMap(TranslationsTable.PROJECTION_MAP);

        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor on CONTENT_URI so the notifyChange calls made by writes reach
        // observers of this cursor.
        c.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (URI_MATCHER.match(uri) != TRANSLATION) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        // replace inserts a new row, or overwrites the existing one when the values carry a
        // conflicting _id, and returns the row id or -1 on error.
        long row = db.replace(TranslationsTable.TABLE_NAME, null, values);

        // Any positive row id counts as success; -1 falls through to the SQLException below and no
        // change is announced.
        if (row > 0) {
            ContentResolver cr = getContext().getContentResolver();
            cr.notifyChange(CONTENT_URI, null);
            return Uri.withAppendedPath(CONTENT_URI, String.valueOf(row));
        }
        throw new SQLException("Failed to add a record into " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (URI_MATCHER.match(uri) != TRANSLATION) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        int count = db.delete(TranslationsTable.TABLE_NAME, selection, selectionArgs);

        // Observers are told only when rows actually changed, so a delete that matches nothing
        // does not wake them.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (URI_MATCHER.match(uri) != TRANSLATION) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        int count = db.update(TranslationsTable.TABLE_NAME, values, selection, selectionArgs);

        if (count > 0) {
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }

        return count;
    }

    /**
     * Inserts every non-null entry in one transaction through an InsertHelper, binding thirteen
     * columns by name and leaving _id for SQLite to assign; a null array or null entries are
     * skipped. Any exception while binding or executing, for instance unboxing a missing elementId
     * or parentId, abandons the transaction so no row of the batch stays, and the method then
     * reports 0.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = 0;

        switch (URI_MATCHER.match(uri)) {
            case TRANSLATION:
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, TranslationsTable.TABLE_NAME);
                // One transaction for the whole batch means a single commit rather than one per
                // row, and lets the catch below discard every row at once.
                db.beginTransaction();
                try {
                    if (values != null) {
                        for (ContentValues cv : values) {
                            if (cv != null) {
                                ih.prepareForInsert();
                                ih.bind(ih.getColumnIndex(TranslationsTable.COLUMN_LOCALE), cv.getAsString(TranslationsTable.COLUMN_LOCALE));
                                ih.bind(ih.getColumnIndex(TranslationsTable.COLUMN_DIRECTORY), cv.getAsString(TranslationsTable.COLUMN_DIRECTORY));
                                ih.bind(ih.getColumnIndex(TranslationsTable.COLUMN_ELEMENTID), cv.getAsInteger(TranslationsTable.COLUMN_ELEMENTID).intValue());
                                ih.bind(ih.getColumnIndex(TranslationsTable.COLUMN_PARENTID), cv.getAsInteger(TranslationsTable.COLUMN_PARENTID).intValue());
                                ih.bind(ih.getColumnIndex(TranslationsTable.COLUMN_TITLE), cv.getAsString(TranslationsTable.COLUMN_TITLE));
                                ih.bind(ih.getColumnIndex(TranslationsTable.COLUMN_IMAGE), cv.getAsString(TranslationsTable.COLUMN_IMAGE));
                                ih.bind(ih.getColumnIndex(TranslationsTable.COLUMN_IMAGETYPE), cv.getAsString(TranslationsTable.COLUMN_IMAGETYPE));
                                // Weight is read and bound as text; the column's integer affinity
                                // makes SQLite store numeric text as an integer.
                                ih.bind(ih.getColumnIndex(TranslationsTable.COLUMN_WEIGHT), cv.getAsString(TranslationsTable.COLUMN_WEIGHT));
                                ih.bind(ih.getColumnIndex(TranslationsTable.COLUMN_TRANSLATION), cv.getAsString(TranslationsTable.COLUMN_TRANSLATION));
                                ih.bind(ih.getColumnIndex(TranslationsTable.COLUMN_TEXTDESCRIPTION), cv.getAsString(TranslationsTable.COLUMN_TEXTDESCRIPTION));
                                ih.bind(ih.getColumnIndex(TranslationsTable.COLUMN_AUDIO), cv.getAsString(TranslationsTable.COLUMN_AUDIO));
                                ih.bind(ih.getColumnIndex(TranslationsTable.COLUMN_TYPE), cv.getAsString(TranslationsTable.COLUMN_TYPE));
                                ih.bind(ih.getColumnIndex(TranslationsTable.COLUMN_LTR), cv.getAsString(TranslationsTable.COLUMN_LTR));
                                // execute returns the new row id, or -1 when the insert fails
                                // without throwing; such a row is not counted.
                                if (ih.execute() != -1) {
                                    count++;
                                }
                            }
                        }
                    }
                    // Reached only when every row was handled without an exception; without it
                    // endTransaction rolls the whole batch back.
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    // the transaction is rolled back, so nothing was inserted
                    count = 0;
                } finally {
                    db.endTransaction();
                    ih.close();
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // notify all listeners of changes and return itemCount
        if (count > 0) {
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }
        return count;
    }
}
