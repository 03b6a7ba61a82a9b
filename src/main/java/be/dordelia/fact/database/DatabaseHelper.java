/*
 * Opens the fact.db SQLite file and hands table creation and version upgrades to
 * TranslationsTable.
 */
package be.dordelia.fact.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "fact.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops and recreates the
     * translations table and loses the stored rows.
     */
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TranslationsTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TranslationsTable.onUpgrade(db, oldVersion, newVersion);
    }
}
