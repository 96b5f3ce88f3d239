/*
 * Opens the SQLite database named db_recipe at schema version 2 and builds the recipe table when
 * the database is first created. TableRecipe gets its writable handle through this helper.
 */
package com.fentetro.nastarecipe.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String databaseName = "db_recipe";

    public DatabaseHelper(Context context) {
        super(context, databaseName, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file does not yet exist, and the statement itself also uses
        // IF NOT EXISTS.
        sqLiteDatabase.execSQL(TableRecipe.CREATE_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
