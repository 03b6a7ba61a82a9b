/*
 * Defines the translations table: its column names, a qualified and an aliased form of each, the
 * projection map used by the content provider's queries, and the create and upgrade steps called
 * from DatabaseHelper. Callers name columns as table.column, and the projection map rewrites each
 * one to table.column AS table_column, so cursors expose the aliased names. Upgrading doesn't
 * migrate data; it rebuilds the table empty.
 */
package be.dordelia.fact.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class TranslationsTable {
    public static final String TABLE_NAME = "translations";

    /**
     * Filled by autoincrement; the provider's bulk insert never binds it, so each inserted row
     * gets a fresh id.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_LOCALE = "locale";
    public static final String COLUMN_DIRECTORY = "directory";
    public static final String COLUMN_ELEMENTID = "elementId";
    public static final String COLUMN_PARENTID = "parentId";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_IMAGETYPE = "imageType";
    public static final String COLUMN_WEIGHT = "weight";
    public static final String COLUMN_TRANSLATION = "translation";
    public static final String COLUMN_TEXTDESCRIPTION = "textDescription";
    public static final String COLUMN_AUDIO = "audio";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_LTR = "ltr";

    /**
     * Table-qualified names, e.g. translations.locale; a query projection must use these as keys
     * to hit PROJECTION_MAP.
     */
    public static final String COLUMN_ID_FULL = TABLE_NAME + "." + COLUMN_ID;
    public static final String COLUMN_LOCALE_FULL = TABLE_NAME + "." + COLUMN_LOCALE;
    public static final String COLUMN_DIRECTORY_FULL = TABLE_NAME + "." + COLUMN_DIRECTORY;
    public static final String COLUMN_ELEMENTID_FULL = TABLE_NAME + "." + COLUMN_ELEMENTID;
    public static final String COLUMN_PARENTID_FULL = TABLE_NAME + "." + COLUMN_PARENTID;
    public static final String COLUMN_TITLE_FULL = TABLE_NAME + "." + COLUMN_TITLE;
    public static final String COLUMN_IMAGE_FULL = TABLE_NAME + "." + COLUMN_IMAGE;
    public static final String COLUMN_IMAGETYPE_FULL = TABLE_NAME + "." + COLUMN_IMAGETYPE;
    public static final String COLUMN_WEIGHT_FULL = TABLE_NAME + "." + COLUMN_WEIGHT;
    public static final String COLUMN_TRANSLATION_FULL = TABLE_NAME + "." + COLUMN_TRANSLATION;
    public static final String COLUMN_TEXTDESCRIPTION_FULL = TABLE_NAME + "." + COLUMN_TEXTDESCRIPTION;
    public static final String COLUMN_AUDIO_FULL = TABLE_NAME + "." + COLUMN_AUDIO;
    public static final String COLUMN_TYPE_FULL = TABLE_NAME + "." + COLUMN_TYPE;
    public static final String COLUMN_LTR_FULL = TABLE_NAME + "." + COLUMN_LTR;

    /**
     * Underscore aliases, e.g. translations_locale, are the column names the returned cursor
     * carries, so readers look columns up by these rather than by the bare names. COLUMN_ID_ALIAS
     * comes out as translations__id, with two underscores.
     */
    public static final String COLUMN_ID_ALIAS = TABLE_NAME + "_" + COLUMN_ID;
    public static final String COLUMN_LOCALE_ALIAS = TABLE_NAME + "_" + COLUMN_LOCALE;
    public static final String COLUMN_DIRECTORY_ALIAS = TABLE_NAME + "_" + COLUMN_DIRECTORY;
    public static final String COLUMN_ELEMENTID_ALIAS = TABLE_NAME + "_" + COLUMN_ELEMENTID;
    public static final String COLUMN_PARENTID_ALIAS = TABLE_NAME + "_" + COLUMN_PARENTID;
    public static final String COLUMN_TITLE_ALIAS = TABLE_NAME + "_" + COLUMN_TITLE;
    public static final String COLUMN_IMAGE_ALIAS = TABLE_NAME + "_" + COLUMN_IMAGE;
    public static final String COLUMN_IMAGETYPE_ALIAS = TABLE_NAME + "_" + COLUMN_IMAGETYPE;
    public static final String COLUMN_WEIGHT_ALIAS = TABLE_NAME + "_" + COLUMN_WEIGHT;
    public static final String COLUMN_TRANSLATION_ALIAS = TABLE_NAME + "_" + COLUMN_TRANSLATION;
    public static final String COLUMN_TEXTDESCRIPTION_ALIAS = TABLE_NAME + "_" + COLUMN_TEXTDESCRIPTION;
    public static final String COLUMN_AUDIO_ALIAS = TABLE_NAME + "_" + COLUMN_AUDIO;
    public static final String COLUMN_TYPE_ALIAS = TABLE_NAME + "_" + COLUMN_TYPE;
    public static final String COLUMN_LTR_ALIAS = TABLE_NAME + "_" + COLUMN_LTR;

    /**
     * Read by SQLiteQueryBuilder in the provider: each requested key is replaced by its value, so
     * asking for translations.title yields translations.title AS translations_title. A null
     * projection selects every value in the map.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<>();

    static {
        PROJECTION_MAP.put(COLUMN_ID_FULL, COLUMN_ID_FULL + " AS " + COLUMN_ID_ALIAS);
        PROJECTION_MAP.put(COLUMN_LOCALE_FULL, COLUMN_LOCALE_FULL + " AS " + COLUMN_LOCALE_ALIAS);
        PROJECTION_MAP.put(COLUMN_DIRECTORY_FULL, COLUMN_DIRECTORY_FULL + " AS " + COLUMN_DIRECTORY_ALIAS);
        PROJECTION_MAP.put(COLUMN_ELEMENTID_FULL, COLUMN_ELEMENTID_FULL + " AS " + COLUMN_ELEMENTID_ALIAS);
        PROJECTION_MAP.put(COLUMN_PARENTID_FULL, COLUMN_PARENTID_FULL + " AS " + COLUMN_PARENTID_ALIAS);
        PROJECTION_MAP.put(COLUMN_TITLE_FULL, COLUMN_TITLE_FULL + " AS " + COLUMN_TITLE_ALIAS);
        PROJECTION_MAP.put(COLUMN_IMAGE_FULL, COLUMN_IMAGE_FULL + " AS " + COLUMN_IMAGE_ALIAS);
        PROJECTION_MAP.put(COLUMN_IMAGETYPE_FULL, COLUMN_IMAGETYPE_FULL + " AS " + COLUMN_IMAGETYPE_ALIAS);
        PROJECTION_MAP.put(COLUMN_WEIGHT_FULL, COLUMN_WEIGHT_FULL + " AS " + COLUMN_WEIGHT_ALIAS);
        PROJECTION_MAP.put(COLUMN_TRANSLATION_FULL, COLUMN_TRANSLATION_FULL + " AS " + COLUMN_TRANSLATION_ALIAS);
        PROJECTION_MAP.put(COLUMN_TEXTDESCRIPTION_FULL, COLUMN_TEXTDESCRIPTION_FULL + " AS " + COLUMN_TEXTDESCRIPTION_ALIAS);
        PROJECTION_MAP.put(COLUMN_AUDIO_FULL, COLUMN_AUDIO_FULL + " AS " + COLUMN_AUDIO_ALIAS);
        PROJECTION_MAP.put(COLUMN_TYPE_FULL, COLUMN_TYPE_FULL + " AS " + COLUMN_TYPE_ALIAS);
        PROJECTION_MAP.put(COLUMN_LTR_FULL, COLUMN_LTR_FULL + " AS " + COLUMN_LTR_ALIAS);
    }

    /**
     * IF NOT EXISTS lets this run against a database that already holds the table without failing.
     * The elementId, parentId and weight columns are integer; every other data column besides _id
     * is text.
     */
    private static final String CREATE_TABLE = "create table IF NOT EXISTS " + TABLE_NAME + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_LOCALE + " text, "
            + COLUMN_DIRECTORY + " text, "
            + COLUMN_ELEMENTID + " integer, "
            + COLUMN_PARENTID + " integer, "
            + COLUMN_TITLE + " text, "
            + COLUMN_IMAGE + " text, "
            + COLUMN_IMAGETYPE + " text, "
            + COLUMN_WEIGHT + " integer, "
            + COLUMN_TRANSLATION + " text, "
            + COLUMN_TEXTDESCRIPTION + " text, "
            + COLUMN_AUDIO + " text, "
            + COLUMN_TYPE + " text, "
            + COLUMN_LTR + " text"
            + ");";

    /**
     * Runs CREATE_TABLE; it is called by DatabaseHelper.onCreate and again after each drop in
     * onUpgrade.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE);
    }

    /**
     * Drops and recreates once per version step, so going from 1 to 3 runs the pair twice. The
     * second pass only rebuilds an already empty table, and every row stored before the upgrade is
     * gone. When oldVersion is not below newVersion, the loop body never runs.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        for (int version = oldVersion; version < newVersion; version++) {
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(database);
        }
    }
}
