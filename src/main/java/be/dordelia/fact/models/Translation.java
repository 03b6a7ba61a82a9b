/*
 * Turns the rows of a translations cursor into Translation objects, one per row and in cursor
 * order. A private helper reads each text column by alias, and read-only getters expose the
 * values.
 */
package be.dordelia.fact.models;

import android.database.Cursor;

import be.dordelia.fact.database.TranslationsTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the translations table: a dictionary, category or word in one locale.
 */
public class Translation implements Serializable {
    private String locale;
    private int elementId;
    private String title;
    private String image;
    private String imageType;
    private String translation;
    private String textDescription;
    private String audio;
    private String type;

    /**
     * Reads every row of a provider cursor, whose columns carry the *_ALIAS names.
     */
    public static ArrayList<Translation> constructListFromCursor(Cursor cursor) {
        ArrayList<Translation> list = new ArrayList<>();
        // Rewinds to before the first row, so a cursor that was already read is still read from
        // its start; an empty cursor yields an empty list.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            Translation t = new Translation();
            t.locale = string(cursor, TranslationsTable.COLUMN_LOCALE_ALIAS);
            // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks an
            // alias, so a projection without all nine aliases fails here instead of leaving fields
            // unset.
            t.elementId = cursor.getInt(cursor.getColumnIndexOrThrow(TranslationsTable.COLUMN_ELEMENTID_ALIAS));
            t.title = string(cursor, TranslationsTable.COLUMN_TITLE_ALIAS);
            t.image = string(cursor, TranslationsTable.COLUMN_IMAGE_ALIAS);
            t.imageType = string(cursor, TranslationsTable.COLUMN_IMAGETYPE_ALIAS);
            t.translation = string(cursor, TranslationsTable.COLUMN_TRANSLATION_ALIAS);
            t.textDescription = string(cursor, TranslationsTable.COLUMN_TEXTDESCRIPTION_ALIAS);
            t.audio = string(cursor, TranslationsTable.COLUMN_AUDIO_ALIAS);
            t.type = string(cursor, TranslationsTable.COLUMN_TYPE_ALIAS);
            list.add(t);
        }
        return list;
    }

    /**
     * Reads one text column of the current row, found by its alias name, with the same throwing
     * lookup as elementId.
     */
    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public String getLocale() {
        return locale;
    }

    public int getElementId() {
        return elementId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getImageType() {
        return imageType;
    }

    public String getTranslation() {
        return translation;
    }

    public String getTextDescription() {
        return textDescription;
    }

    public String getAudio() {
        return audio;
    }

    public String getType() {
        return type;
    }
}
