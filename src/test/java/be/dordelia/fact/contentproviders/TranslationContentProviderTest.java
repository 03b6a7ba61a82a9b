/*
 * Tests the translations provider through the application's content resolver on CONTENT_URI: the
 * aliased column names it answers under, the row counts of its writes, and the change
 * notifications those writes send. row builds one insertable "nl" word and titles reads every
 * title back ordered by element id. notified counts notifications from Robolectric's shadow
 * resolver, so its value grows through a test and each assertion expects the running total. Any
 * URI with an extra path segment, such as the one insert returns, is refused by each operation
 * with IllegalArgumentException.
 */
package be.dordelia.fact.contentproviders;

import static be.dordelia.fact.contentproviders.TranslationContentProvider.CONTENT_URI;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import be.dordelia.fact.database.TranslationsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The provider through the content resolver, on the one URI of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class TranslationContentProviderTest {

    /**
     * Every query, write and notification count in this class goes through this one resolver.
     */
    private final ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();

    /**
     * Values for one row with locale "nl", parent 0 and type "word"; the weight is given as the
     * string "3", yet the first test reads it back as an integer column.
     */
    private static ContentValues row(Integer elementId, String title) {
        ContentValues values = new ContentValues();
        values.put(TranslationsTable.COLUMN_LOCALE, "nl");
        values.put(TranslationsTable.COLUMN_ELEMENTID, elementId);
        values.put(TranslationsTable.COLUMN_PARENTID, 0);
        values.put(TranslationsTable.COLUMN_TITLE, title);
        values.put(TranslationsTable.COLUMN_WEIGHT, "3");
        values.put(TranslationsTable.COLUMN_TYPE, "word");
        return values;
    }

    /** The titles in the table, by element id. */
    private String titles() {
        // The projection names the full column, but the cursor answers under its alias, so the
        // value is looked up by the alias name.
        try (Cursor cursor = resolver.query(CONTENT_URI, new String[]{TranslationsTable.COLUMN_TITLE_FULL}, null, null,
                TranslationsTable.COLUMN_ELEMENTID)) {
            StringBuilder titles = new StringBuilder();
            while (cursor.moveToNext()) {
                titles.append(cursor.getString(cursor.getColumnIndexOrThrow(TranslationsTable.COLUMN_TITLE_ALIAS))).append(' ');
            }
            // Titles are joined with single spaces, e.g. "appel banaan"; an empty table gives "".
            return titles.toString().trim();
        }
    }

    /** How often CONTENT_URI was notified so far. */
    private long notified() {
        // Only notifications for exactly CONTENT_URI count, not those for other URIs.
        return shadowOf(resolver).getNotifiedUris().stream().filter(n -> n.uri.equals(CONTENT_URI)).count();
    }

    @Test
    public void queryAnswersUnderTheAliasesAndEveryWriteThatChangesRowsNotifies() {
        // One insert adds one notification, so the total is 1.
        Uri inserted = resolver.insert(CONTENT_URI, row(101, "appel"));
        assertEquals(1, notified());
        try (Cursor cursor = resolver.query(CONTENT_URI, new String[]{TranslationsTable.COLUMN_TITLE_FULL,
                TranslationsTable.COLUMN_WEIGHT_FULL}, "elementId = ?", new String[]{"101"}, null)) {
            // A projection of full column names comes back as the "translations_" aliases, in the
            // order asked.
            assertArrayEquals(new String[]{"translations_title", "translations_weight"}, cursor.getColumnNames());
            cursor.moveToFirst();
            assertEquals("appel", cursor.getString(0));
            assertEquals(Cursor.FIELD_TYPE_INTEGER, cursor.getType(1));
        }
        try (Cursor cursor = resolver.query(CONTENT_URI, null, null, null, null)) {
            List<String> names = Arrays.asList(cursor.getColumnNames());
            // A null projection returns all 14 columns, each under its "translations_" alias.
            assertEquals(14, names.size());
            assertTrue(names.toString(), names.stream().allMatch(name -> name.startsWith("translations_")));
            assertTrue(names.contains(TranslationsTable.COLUMN_ELEMENTID_ALIAS));
        }

        ContentValues title = new ContentValues();
        title.put(TranslationsTable.COLUMN_TITLE, "peer");
        // An update matching one row returns 1 and adds a notification, bringing the total to 2.
        assertEquals(1, resolver.update(CONTENT_URI, title, "elementId = ?", new String[]{"101"}));
        assertEquals("peer", titles());
        assertEquals(2, notified());
        // Writes that match no row return 0 and add no notification, so the total stays 2.
        assertEquals(0, resolver.update(CONTENT_URI, title, "elementId = ?", new String[]{"999"}));
        assertEquals(0, resolver.delete(CONTENT_URI, "elementId = ?", new String[]{"999"}));
        assertEquals(2, notified());
        // A null selection deletes every row, here the single one, and notifies a third time.
        assertEquals(1, resolver.delete(CONTENT_URI, null, null));
        assertEquals("", titles());
        assertEquals(3, notified());

        // The row URI that insert returns has a path segment, which the provider refuses.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(inserted, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(inserted, row(102, "banaan")));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(inserted, title, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(inserted, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.bulkInsert(inserted, new ContentValues[]{row(102, "banaan")}));
    }

    @Test
    public void bulkInsertCountsTheRowsAndRollsBackABatchWithARowLackingItsElementId() {
        // Both rows are inserted and counted, but the batch sends a single notification rather
        // than one per row.
        assertEquals(2, resolver.bulkInsert(CONTENT_URI, new ContentValues[]{row(101, "appel"), row(102, "banaan")}));
        assertEquals("appel banaan", titles());
        assertEquals(1, notified());

        // The row is built with a null element id and then the key is removed, so the column is
        // absent rather than null.
        ContentValues broken = row(null, "koffie");
        broken.remove(TranslationsTable.COLUMN_ELEMENTID);
        // One bad row makes the whole batch return 0: row 103, before it, is not kept either, and
        // no notification is sent.
        assertEquals(0, resolver.bulkInsert(CONTENT_URI, new ContentValues[]{row(103, "peer"), broken, row(104, "thee")}));
        assertEquals("appel banaan", titles());
        assertEquals(1, notified());
    }
}
